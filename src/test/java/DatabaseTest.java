import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Job 10: the database file on the card, then Exit. */
public class DatabaseTest
{
	static String utf8(String s) {
		return new String(s.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}

	static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	public void writesRecordsAndPatchedSize() throws Exception {
		File file = new File(Phone.card, "b/iTunes/iTunes_Control/iTunes/iTunesDB");
		file.getParentFile().mkdirs();
		// a longer file from an earlier run is replaced
		Files.write(file.toPath(), new byte[100000]);
		Phone.start();
		Phone.pick("Создать базу iTunes", "OK");
		Phone.await("", "Выход");
		assertEquals("Работа завершена. Перезагрузите телефон.", Phone.text());
		byte[] db = Files.readAllBytes(file.toPath());
		String text = new String(db, StandardCharsets.ISO_8859_1);
		assertEquals("dbhm", text.substring(0, 4));
		assertEquals(db.length, ByteBuffer.wrap(db, 8, 4).getInt());
		// each dataset's declared size reaches the next dataset, or the end
		for (int at = text.indexOf("dshm"), next; at >= 0; at = next) {
			next = text.indexOf("dshm", at + 4);
			assertEquals(next < 0 ? db.length : next, at + ByteBuffer.wrap(db, at + 8, 4).getInt());
		}
		assertEquals(5, count(text, "tihm"));
		for (String title : new String[] { "Tagged Song", "Some Song", "plainname.MP3", "song.m4a", "clip.mp4", ":Music:tagged.mp3" }) {
			assertTrue(title, text.contains(title));
		}
		// Cyrillic goes out as UTF-8, one byte a char
		assertTrue(text.contains(utf8("Неизвестный иполнитель")));
		// the playlist block is written twice, as datasets 3 and 2
		assertEquals(2 * 4, count(text, "pyhm"));
		assertEquals(2, count(text, utf8("Все песни")));
		Phone.press("Выход");
		Phone.awaitEnd();
	}
}
