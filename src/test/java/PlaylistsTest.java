/*
 * Opens the playlists screen and checks that the all-songs list comes first, followed by one
 * playlist per folder. It then opens Music and Rock, and shows that a song's options inside a
 * playlist lead to a tag editor filled from that song.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: the playlists, one opened, and a song's options in it. */
public class PlaylistsTest
{
	@Test
	public void openPlaylistAndSongOptions() throws Exception {
		Phone.start();
		Phone.pick("Плейлисты", "OK");
		Phone.await("Плейлисты", "Опции");
		// Only the first row's position is checked; the rest are compared sorted.
		assertEquals("Все песни", Phone.rows().get(0));
		assertEquals(Phone.sorted("Все песни", "Music", "Rock", "b"), Phone.sortedRows());
		// A null command selects with the list's select command, which opens the playlist.
		Phone.pick("Music", null);
		Phone.await("Music", "Опции");
		assertEquals(Phone.sorted("Tag Artist - Tagged Song", "Some Artist - Some Song"), Phone.sortedRows());
		Phone.press("Назад");
		Phone.await("Плейлисты", "Опции");
		Phone.pick("Rock", null);
		Phone.await("Rock", "Опции");
		Phone.pick("Неизвестный иполнитель - plainname.MP3", "Опции");
		Phone.await("Выберите действие", "OK");
		assertEquals("[Редактировать теги, Удалить из всех списков]", Phone.rows().toString());
		Phone.pick("Редактировать теги", "OK");
		Phone.await("Редактор тегов", "OK");
		// The plain file has no tags and no "Artist - Song" name, so its title field holds the
		// file name.
		assertEquals("plainname.MP3", Phone.field("Песня").getString());
	}
}
