/*
 * Works a playlist's options from the playlists screen. Rock is shown, renamed to Metal and then
 * deleted, with No tried before Yes. Three new playlists are then made in two steps each, and the
 * first one is opened to check its songs. The helpers expect the playlists screen to be current
 * when they are called, and create leaves it current again.
 */
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** Job 9: a playlist's options: show, rename, delete, and a new playlist in two steps. */
public class PlaylistOptionsTest
{
	/**
	 * Selects the playlist row, opens its options with the options command, and then confirms the
	 * chosen action with OK.
	 */
	static void options(String playlist, String action) throws Exception {
		Phone.pick(playlist, "Опции");
		Phone.await("Выберите действие", "OK");
		Phone.pick(action, "OK");
	}

	/**
	 * Starts from the Music row, since any playlist's options offer the new-playlist action. Step
	 * 1 takes the name, and step 2 is a list in which each named song is selected before OK.
	 */
	static void create(String name, String... songs) throws Exception {
		options("Music", "Создать новый плейлист");
		Phone.await("Создание плейлиста. Шаг 1", "Далее");
		// The name field must start with the default name before it is overwritten.
		assertEquals("Новый плейлист", Phone.field("Введите имя плейлиста:").getString());
		Phone.field("Введите имя плейлиста:").setString(name);
		Phone.press("Далее");
		Phone.await("Выберите песни", "OK");
		List<String> rows = Phone.rows();
		// A song that is not among the rows gives index -1, and setSelectedIndex throws on an
		// index out of range.
		for (String song : songs) {
			((javax.microedition.lcdui.List) Phone.screen).setSelectedIndex(rows.indexOf(song), true);
		}
		Phone.press("OK");
		Phone.await("Плейлисты", "Опции");
	}

	@Test
	public void showRenameDeleteAndNew() throws Exception {
		Phone.start();
		Phone.pick("Плейлисты", "OK");
		Phone.await("Плейлисты", "Опции");
		options("Rock", "Показать плейлист");
		Phone.await("Rock", "Опции");
		assertEquals("[Неизвестный иполнитель - plainname.MP3]", Phone.rows().toString());
		Phone.press("Назад");
		Phone.await("Плейлисты", "Опции");

		options("Rock", "Переименовать плейлист");
		Phone.await("Введите новое имя", "OK");
		Phone.field("Введите новое имя").setString("Metal");
		Phone.press("OK");
		Phone.await("Плейлисты", "Опции");
		// The renamed playlist keeps its place, so the other folder playlists and the all-songs
		// list are unchanged.
		assertEquals(Phone.sorted("Все песни", "Music", "Metal", "b"), Phone.sortedRows());

		options("Metal", "Удалить");
		Phone.await("Удалить?", "Да");
		// No returns to the action list rather than the playlists, so the delete is picked again
		// from there.
		Phone.press("Нет");
		Phone.await("Выберите действие", "OK");
		Phone.pick("Удалить", "OK");
		Phone.await("Удалить?", "Да");
		Phone.press("Да");
		Phone.await("Плейлисты", "Опции");
		assertEquals(Phone.sorted("Все песни", "Music", "b"), Phone.sortedRows());

		// Two songs are chosen, so the check at the end can see that both were stored in Mix.
		create("Mix", "Some Artist - Some Song", "Неизвестный иполнитель - song.m4a");
		// after a delete, each new playlist still gets a slot of its own
		create("Mix 2", "Tag Artist - Tagged Song");
		create("Mix 3", "Неизвестный иполнитель - clip.mp4");
		assertEquals(Phone.sorted("Все песни", "Music", "b", "Mix", "Mix 2", "Mix 3"), Phone.sortedRows());
		// A null command gives the list's select command, which opens the playlist.
		Phone.pick("Mix", null);
		Phone.await("Mix", "Опции");
		assertEquals(Phone.sorted("Some Artist - Some Song", "Неизвестный иполнитель - song.m4a"), Phone.sortedRows());
	}
}
