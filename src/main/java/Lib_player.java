/*
 * Opens a media locator with MIDP/MMAPI, prefetches it and reports its duration plus, for names
 * ending in "mp3", the non-blank title, author and album from MetaDataControl. The result is a
 * string such as "time=180000000|title=X|".
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.MetaDataControl;

public class Lib_player
{

	/**
	 * Builds "key=value|" pairs. On MediaException or IOException, the exception message is
	 * returned instead. The player is closed either way.
	 */
	public static String get_info(String fn) {
		String result = "";
		Player p = null;
		try {
			p = Manager.createPlayer(fn);
			// Prefetch comes before getDuration, which gives microseconds, or -1 when the length
			// is unknown.
			p.prefetch();
			result += "time=" + Long.toString(p.getDuration()) + "|";
	        String ext = fn.toLowerCase();
			String tmp = "";
	        // The match ignores case, and with no dot check a name like "xmp3" also qualifies.
	        if (ext.endsWith("mp3") == true) {
	        	MetaDataControl metaDatacontrol = (MetaDataControl) p.getControl("MetaDataControl");
	        	if (metaDatacontrol != null) {
	        		tmp = metaDatacontrol.getKeyValue("title");
	        		if (tmp != null) tmp = tmp.trim();
	        		// Null or blank values add nothing; the non-short-circuit `|` also works here,
	        		// as "".equals(null) is false.
	        		if (tmp == null | "".equals(tmp)) {
	        			;
	        		} else {
	        			result += "title=" + tmp + "|";
	        		}
	        		tmp = metaDatacontrol.getKeyValue("author");
	        		if (tmp != null) tmp = tmp.trim();
	        		if (tmp == null | "".equals(tmp)) {
	        			;
	        		} else {
	        			result += "author=" + tmp + "|";
	        		}
	        		tmp = metaDatacontrol.getKeyValue("album");
	        		if (tmp != null) tmp = tmp.trim();
	        		if (tmp == null | "".equals(tmp)) {
	        			;
	        		} else {
	        			result += "album=" + tmp + "|";
	        		}
	        	}
	        }
		} catch (MediaException pe) {
			result = pe.getMessage();
		} catch (IOException ioe) {
			result = ioe.getMessage();
		} finally {
			if (p != null) p.close();
		}
		return result;
	}
}
