/*
 * Deletes clip.mp4 from every list through the song list's options. The confirmation names the
 * file's full path, and No returns to the action list without deleting. Yes returns to the song
 * list with four songs, and the all-songs playlist is renumbered.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 6: deleting a song from all lists, after No and then Yes. */
public class DeleteSongTest
{
	@Test
	public void noKeepsAndYesDeletesFromAllLists() throws Exception {
		Phone.start();
		Phone.pick("Список песен", "OK");
		Phone.await("Список песен", "Опции");
		Phone.pick("Неизвестный иполнитель - clip.mp4", "Опции");
		Phone.await("Выберите действие", "OK");
		Phone.pick("Удалить из всех списков", "OK");
		Phone.await("Удалить?", "Да");
		assertEquals("Вы точно хотите удалить файл /b/clip.mp4?", Phone.text());
		// No must lead back to the same action list, so the delete can be chosen again from there.
		Phone.press("Нет");
		Phone.await("Выберите действие", "OK");
		Phone.pick("Удалить из всех списков", "OK");
		Phone.await("Удалить?", "Да");
		Phone.press("Да");
		Phone.await("Список песен", "Опции");
		// Sorted comparison, so the test does not depend on the order of the list rows.
		assertEquals(Phone.sorted("Tag Artist - Tagged Song", "Some Artist - Some Song",
				"Неизвестный иполнитель - song.m4a",
				"Неизвестный иполнитель - plainname.MP3"), Phone.sortedRows());
		// The scan took five songs, so one delete leaves four.
		assertEquals(4, forms.i_songs);
		// the later songs' indices move down with them
		assertEquals("0|1|2|3|", forms.playlists[0].items);
	}
}
