import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11: the about screen draws the icon and the text, and Back leads to the menu. */
public class AboutTest
{
	@Test
	public void drawsIconAndTextThenBack() throws Exception {
		Phone.start();
		Phone.pick("О программе", "OK");
		Phone.await(null, "Назад");
		assertEquals(M.T, Phone.screen);
		int[] pixel = new int[1];
		M.I.getRGB(pixel, 0, 1, M.I.getWidth() / 2, 37, 1, 1);
		assertEquals(0xc0c0c0, pixel[0] & 0xffffff);
		int[] text = new int[M.I.getWidth() * 100];
		M.I.getRGB(text, 0, M.I.getWidth(), 0, 75, M.I.getWidth(), 100);
		int dark = 0;
		for (int p : text) {
			dark += (p & 0xffffff) == 0 ? 1 : 0;
		}
		assertTrue(dark > 100);
		Phone.press("Назад");
		Phone.await("Меню", "OK");
	}
}
