import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A card with one song, whose scan gauge spans 0, starts to the menu and lists the song. */
public class OneSongTest
{
	@Test
	public void startsWithOneSong() throws Exception {
		Phone.put("plain.mp3", "b/Music/only.mp3");
		Phone.launch();
		Phone.pick("Список песен", "OK");
		Phone.await("Список песен", "Опции");
		assertEquals("[Неизвестный иполнитель - only.mp3]", Phone.rows().toString());
	}
}
