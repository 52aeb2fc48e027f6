/*
 * Opens the song list from the menu, checks that each row is shown as artist and title, and opens
 * one song's options. Two Backs then return through the song list to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 4: the song list and a song's options. */
public class SongListTest
{
	@Test
	public void listShowsArtistAndTitleAndOpensOptions() throws Exception {
		Phone.start();
		Phone.pick("Список песен", "OK");
		Phone.await("Список песен", "Опции");
		assertEquals(Phone.sorted("Tag Artist - Tagged Song", "Some Artist - Some Song",
				"Неизвестный иполнитель - plainname.MP3", "Неизвестный иполнитель - song.m4a",
				"Неизвестный иполнитель - clip.mp4"), Phone.sortedRows());
		Phone.pick("Some Artist - Some Song", "Опции");
		Phone.await("Выберите действие", "OK");
		assertEquals("[Редактировать теги, Удалить из всех списков]", Phone.rows().toString());
		// Each Back goes up one screen, first to the song list and then to the menu.
		Phone.press("Назад");
		Phone.await("Список песен", "Опции");
		Phone.press("Назад");
		Phone.await("Меню", "OK");
	}
}
