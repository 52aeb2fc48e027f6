/*
 * Checks the state that the start leaves in forms: the main menu, which card files were taken as
 * songs, the tags, length and size read for each song, and the folder playlists built from them.
 * Every test here reads the same state from one start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1 to 3: the scan at start, the folder playlists and the main menu. */
public class StartTest
{
	/**
	 * The program's state is static and one start is allowed per JVM, so all tests in the class
	 * share one launch.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * Linear search by full card path. An AssertionError is thrown rather than null returned, so a
	 * missing song fails the test at once.
	 */
	static Song song(String file) {
		for (int i = 0; i < forms.i_songs; i++) {
			if (forms.songs[i].filename.equals(file)) {
				return forms.songs[i];
			}
		}
		throw new AssertionError("no song " + file);
	}

	/**
	 * Items are song indices, each followed by '|'. split drops the trailing empty piece, so
	 * "0|1|" gives two indices, while an empty items string gives one empty piece that parseInt
	 * rejects.
	 */
	static ArrayList<String> files(String items) {
		ArrayList<String> files = new ArrayList<String>();
		for (String i : items.split("\\|")) {
			files.add(forms.songs[Integer.parseInt(i)].filename);
		}
		files.sort(null);
		return files;
	}

	@Test
	public void menu() {
		assertEquals(Phone.sorted("Список песен", "Плейлисты", "Создать базу iTunes", "О программе", "Выход").toString(),
				Phone.sortedRows().toString());
		// Only the first row's position is fixed; the other rows are compared as a sorted set.
		assertEquals("Список песен", Phone.rows().get(0));
	}

	@Test
	public void scanTakesAudioOfRootAndItsFoldersOnly() {
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < forms.i_songs; i++) {
			files.add(forms.songs[i].filename);
		}
		files.sort(null);
		// deeper.mp3 lies two folders below b/ and notes.txt is not audio, so neither is among the
		// five songs.
		assertEquals(Phone.sorted("/b/Music/tagged.mp3", "/b/Music/Some Artist - Some Song.mp3",
				"/b/Rock/plainname.MP3", "/b/audio/song.m4a", "/b/clip.mp4"), files);
	}

	@Test
	public void scanReadsTagsNamesLengthAndSize() {
		Song tagged = song("/b/Music/tagged.mp3");
		assertEquals("Tag Artist|Tagged Song|Tag Album", tagged.artist + "|" + tagged.title + "|" + tagged.album);
		Song named = song("/b/Music/Some Artist - Some Song.mp3");
		assertEquals("Some Artist|Some Song|", named.artist + "|" + named.title + "|" + named.album);
		Song plain = song("/b/Rock/plainname.MP3");
		// With no tag and no " - " in the name, the artist is the fixed unknown-artist text and
		// the title is the whole file name, extension included.
		assertEquals("Неизвестный иполнитель|plainname.MP3", plain.artist + "|" + plain.title);
		Song m4a = song("/b/audio/song.m4a");
		assertEquals("Неизвестный иполнитель|song.m4a", m4a.artist + "|" + m4a.title);
		Song mp4 = song("/b/clip.mp4");
		assertEquals("Неизвестный иполнитель|clip.mp4", mp4.artist + "|" + mp4.title);
		for (Song s : new Song[] { tagged, named, plain, m4a, mp4 }) {
			// two seconds of sound, and the encoder's padding
			assertTrue(s.filename + " lasts " + s.time, s.time >= 1990 && s.time <= 2400);
			// The size is the file's byte count on the card.
			assertEquals(new File(Phone.card, s.filename).length(), s.size);
		}
	}

	@Test
	public void playlistsAllSongsThenOnePerFolderButAudio() {
		// Four playlists: all songs, then Music, Rock and b. The audio folder holds song.m4a but
		// gets no playlist of its own, and the check below expects exactly these titles.
		assertEquals(4, forms.i_playlists);
		assertEquals("Все песни", forms.playlists[0].title);
		assertEquals(5, files(forms.playlists[0].items).size());
		TreeMap<String, ArrayList<String>> folders = new TreeMap<String, ArrayList<String>>();
		for (int i = 1; i < forms.i_playlists; i++) {
			folders.put(forms.playlists[i].title, files(forms.playlists[i].items));
		}
		assertEquals("{Music=[/b/Music/Some Artist - Some Song.mp3, /b/Music/tagged.mp3], Rock=[/b/Rock/plainname.MP3], "
				+ "b=[/b/clip.mp4]}", folders.toString());
	}
}
