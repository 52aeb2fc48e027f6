import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host on a card folder that the test makes, and
 * works its screens through their own commands. The program's state is static: one start a JVM.
 */
public class Phone
{
	/** The folder that holds b/, the host's file root; empty until start. */
	static File card;
	/** The screen that await last found; the commands act on it. */
	static Displayable screen;

	static {
		try {
			File home = Files.createTempDirectory("phone").toFile();
			System.setProperty("user.home", home.getPath());
			card = new File(home, ".microemulator/filesystem");
			new File(card, "b").mkdirs();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fills the card: tagged, "Artist - Song" and plain mp3s, an mp4 in b/, an m4a in a folder
	 * named audio, a text file, an mp3 two folders deep, and the database folder. Then starts.
	 */
	static void start() throws Exception {
		put("tagged.mp3", "b/Music/tagged.mp3");
		put("plain.mp3", "b/Music/Some Artist - Some Song.mp3");
		put("plain.mp3", "b/Rock/plainname.MP3");
		put("song.m4a", "b/clip.mp4");
		put("song.m4a", "b/audio/song.m4a");
		put("plain.mp3", "b/Music/deep/deeper.mp3");
		Files.write(new File(card, "b/notes.txt").toPath(), "text".getBytes());
		new File(card, "b/iTunes/iTunes_Control/iTunes").mkdirs();
		launch();
	}

	/** Starts the MIDlet on the card as it is and waits for the main menu. */
	static void launch() throws Exception {
		Thread host = new Thread(() -> Headless.main(new String[] { "--appclassloader", "system",
				"--impl", "org.microemu.cldc.file.FileSystem", "FW" }));
		host.setDaemon(true);
		host.start();
		await("Меню", "OK");
	}

	static void put(String resource, String path) throws Exception {
		File f = new File(card, path);
		f.getParentFile().mkdirs();
		Files.copy(Phone.class.getResourceAsStream("/" + resource), f.toPath());
	}

	/** Waits for a new screen with this title and command. */
	static Displayable await(String title, String command) throws Exception {
		Displayable d = null;
		for (int i = 0; i < 600; i++) {
			d = FW.fw == null ? null : Display.getDisplay(FW.fw).getCurrent();
			if (d != null && d != screen && Objects.equals(title, d.getTitle()) && command(d, command) != null) {
				screen = d;
				return d;
			}
			Thread.sleep(50);
		}
		fail("no screen " + title + " with " + command + "; showing " + (d == null ? null : d.getTitle()));
		return null;
	}

	/** Waits for the host to have ended the MIDlet. */
	static void awaitEnd() throws Exception {
		for (int i = 0; i < 200 && MIDletBridge.getMIDletContext(FW.fw) != null; i++) {
			Thread.sleep(50);
		}
		assertNull("the MIDlet still runs", MIDletBridge.getMIDletContext(FW.fw));
	}

	static Command command(Displayable d, String label) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		for (Object c : (Vector<?>) m.invoke(d)) {
			if (((Command) c).getLabel().equals(label)) {
				return (Command) c;
			}
		}
		return null;
	}

	/** Gives the screen's command as the host does when its key is pressed. */
	static void press(String label) throws Exception {
		act(command(screen, label));
	}

	static void act(Command c) {
		MIDletBridge.getMIDletAccess(FW.fw).getDisplayAccess().commandAction(c, screen);
	}

	/** Selects the row, then gives the command, or the list's select command when null. */
	static void pick(String row, String label) throws Exception {
		int i = rows().indexOf(row);
		assertTrue(row + " in " + rows(), i >= 0);
		((List) screen).setSelectedIndex(i, true);
		if (label == null) {
			act(List.SELECT_COMMAND);
		} else {
			press(label);
		}
	}

	static ArrayList<String> rows() {
		List l = (List) screen;
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.size(); i++) {
			rows.add(l.getString(i));
		}
		return rows;
	}

	static ArrayList<String> sorted(String... rows) {
		ArrayList<String> l = new ArrayList<String>(Arrays.asList(rows));
		l.sort(null);
		return l;
	}

	static ArrayList<String> sortedRows() {
		ArrayList<String> l = rows();
		l.sort(null);
		return l;
	}

	/** The text field of the form with this label. */
	static TextField field(String label) {
		Form f = (Form) screen;
		for (int i = 0; i < f.size(); i++) {
			if (label.equals(f.get(i).getLabel())) {
				return (TextField) f.get(i);
			}
		}
		fail("no field " + label);
		return null;
	}

	/** The form's first text. */
	static String text() {
		return ((StringItem) ((Form) screen).get(0)).getText();
	}
}
