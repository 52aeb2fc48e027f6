/*
 * Stand-in for the phone's media system, whose Manager in MicroEmulator gives no player for a
 * file. createPlayer reads a card file through the host's file connection and hands it to
 * jaudiotagger for its length and tags. Nothing is played.
 */
package javax.microedition.media;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.MetaDataControl;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.microemu.midp.media.BasicPlayer;

public final class Manager
{
	/**
	 * locator is "file:/" followed by a card path, such as "file://b/Music/a.mp3".
	 */
	public static Player createPlayer( String locator ) throws IOException, MediaException
	{
		String path = locator.substring( "file:/".length() );
		FileConnection c = (FileConnection) Connector.open( "file://" + path, Connector.READ );
		// jaudiotagger reads a File and picks its reader by the name's extension
		File copy = File.createTempFile( "card", path.substring( path.lastIndexOf( '.' ) ) );
		try {
			InputStream in = c.openInputStream();
			Files.copy( in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING );
			in.close();
			return new FilePlayer( AudioFileIO.read( copy ) );
		} catch( IOException e ) {
			throw e;
		} catch( Exception e ) {
			throw new MediaException( e.getMessage() );
		} finally {
			c.close();
			copy.delete();
		}
	}

	static class FilePlayer extends BasicPlayer implements MetaDataControl
	{
		private final AudioFile file;

		FilePlayer( AudioFile file )
		{
			this.file = file;
		}

		/**
		 * Microseconds, or TIME_UNKNOWN.
		 */
		public long getDuration()
		{
			double seconds = file.getAudioHeader().getPreciseTrackLength();
			return seconds > 0 ? (long) ( seconds * 1000000 ) : TIME_UNKNOWN;
		}

		public Control getControl( String type )
		{
			return "MetaDataControl".equals( type ) ? this : null;
		}

		public Control[] getControls()
		{
			return new Control[] { this };
		}

		public String getKeyValue( String key )
		{
			Tag tag = file.getTag();
			FieldKey field = "title".equals( key ) ? FieldKey.TITLE
				: "author".equals( key ) ? FieldKey.ARTIST
				: "album".equals( key ) ? FieldKey.ALBUM : null;
			if( tag == null || field == null || tag.getFirst( field ).length() == 0 )
				return null;
			return tag.getFirst( field );
		}

		public String getContentType()
		{
			return null;
		}

		public void close()
		{
			setState( CLOSED );
		}
	}
}
