/*
 * Checks the tag editor on the tagged song, opened once by selecting its row and once through its
 * options. Cancel keeps the old tags, and OK saves the new tags into the song list and the song's
 * record.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 5: the tag editor; Cancel keeps the tags, OK saves them. */
public class TagEditorTest
{
	@Test
	public void cancelKeepsAndOkSaves() throws Exception {
		Phone.start();
		Phone.pick("Список песен", "OK");
		Phone.await("Список песен", "Опции");
		// Selecting a row with the list's select command goes straight to the tag editor, without
		// the action list.
		Phone.pick("Tag Artist - Tagged Song", null);
		Phone.await("Редактор тегов", "OK");
		assertEquals("Tag Artist|Tag Album|Tagged Song", Phone.field("Исполнитель").getString() + "|"
				+ Phone.field("Альбом").getString() + "|" + Phone.field("Песня").getString());
		Phone.field("Исполнитель").setString("Lost");
		// The edit to the artist field must be dropped; the song list below still shows the old
		// row.
		Phone.press("Отмена");
		Phone.await("Список песен", "Опции");
		Phone.pick("Tag Artist - Tagged Song", "Опции");
		Phone.await("Выберите действие", "OK");
		Phone.pick("Редактировать теги", "OK");
		Phone.await("Редактор тегов", "OK");
		Phone.field("Исполнитель").setString("New Artist");
		Phone.field("Альбом").setString("New Album");
		Phone.field("Песня").setString("New Song");
		// OK saves all three fields, and the rows below show the new artist and title.
		Phone.press("OK");
		Phone.await("Список песен", "Опции");
		assertEquals(Phone.sorted("New Artist - New Song", "Some Artist - Some Song",
				"Неизвестный иполнитель - plainname.MP3", "Неизвестный иполнитель - song.m4a",
				"Неизвестный иполнитель - clip.mp4"), Phone.sortedRows());
		// The album does not appear in the rows, so it is checked on the song record itself.
		assertEquals("New Album", StartTest.song("/b/Music/tagged.mp3").album);
	}
}
