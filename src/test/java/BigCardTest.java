import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A card of more than 301 songs in more than 26 folders, one of 36 minutes and one that cannot
 * be read: the scan takes them all, and deleting a song keeps each folder playlist on its songs.
 */
public class BigCardTest
{
	@Test
	public void scanTakesAllAndDeleteKeepsFolderPlaylists() throws Exception {
		for (int i = 0; i < 300; i++) {
			Phone.put("plain.mp3", "b/Folder " + i / 10 + "/Artist - " + i + ".mp3");
		}
		// 1000 times the 2.16 s of plain.mp3
		byte[] plain = Files.readAllBytes(new File(Phone.class.getResource("/plain.mp3").toURI()).toPath());
		ByteArrayOutputStream sound = new ByteArrayOutputStream();
		for (int i = 0; i < 1000; i++) {
			sound.write(plain);
		}
		new File(Phone.card, "b/Long").mkdirs();
		Files.write(new File(Phone.card, "b/Long/long.mp3").toPath(), sound.toByteArray());
		new File(Phone.card, "b/Other").mkdirs();
		Files.write(new File(Phone.card, "b/Other/broken.mp3").toPath(), "no sound".getBytes());
		Phone.launch();
		assertEquals(302, forms.i_songs);
		Song long_ = StartTest.song("/b/Long/long.mp3");
		assertTrue("lasts " + long_.time, long_.time >= 2150000 && long_.time <= 2170000);
		// encoded at 8 kbit/s
		assertTrue("bitrate " + long_.bitrate, long_.bitrate >= 7 && long_.bitrate <= 8);
		assertEquals(0, StartTest.song("/b/Other/broken.mp3").time);

		Phone.pick("Список песен", "OK");
		Phone.await("Список песен", "Опции");
		Phone.pick(forms.songs[0].artist + " - " + forms.songs[0].title, "Опции");
		Phone.await("Выберите действие", "OK");
		Phone.pick("Удалить из всех списков", "OK");
		Phone.await("Удалить?", "Да");
		Phone.press("Да");
		Phone.await("Список песен", "Опции");
		assertEquals(301, forms.i_songs);
		// songs 10, 20 and on are kept, and each playlist's indices move down with its songs
		int kept = 0;
		for (int i = 1; i < forms.i_playlists; i++) {
			for (String item : forms.playlists[i].items.split("\\|")) {
				kept++;
				String file = forms.songs[Integer.parseInt(item)].filename;
				assertEquals(file, forms.playlists[i].title, new File(file).getParentFile().getName());
			}
		}
		assertEquals(33, forms.i_playlists);
		assertEquals(301, kept);
	}
}
