/*
 * In a playlist, the delete action asks about the file in that playlist only. Yes removes the song
 * from Music, and all five songs stay in the all-songs playlist.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 8: removing a song from one playlist only. */
public class RemoveFromPlaylistTest
{
	@Test
	public void yesRemovesFromThisPlaylistOnly() throws Exception {
		Phone.start();
		Phone.pick("Плейлисты", "OK");
		Phone.await("Плейлисты", "Опции");
		Phone.pick("Music", null);
		Phone.await("Music", "Опции");
		Phone.pick("Some Artist - Some Song", "Опции");
		Phone.await("Выберите действие", "OK");
		Phone.pick("Удалить из всех списков", "OK");
		Phone.await("Удалить?", "Да");
		assertEquals("Вы точно хотите удалить файл Some Artist - Some Song.mp3 из плейлиста Music?", Phone.text());
		Phone.press("Да");
		Phone.await("Music", "Опции");
		assertEquals("[Tag Artist - Tagged Song]", Phone.rows().toString());
		// The all-songs playlist still counts five items, so only Music lost the song.
		assertEquals(5, forms.arrcount(forms.playlists[0].items));
	}
}
