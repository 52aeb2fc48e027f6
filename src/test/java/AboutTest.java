/*
 * Opens the about screen from the main menu and checks that it is the canvas, with a grey pixel
 * and dark text on its image, then presses Back and waits for the menu to come back.
 */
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
		assertEquals(ImageCanvas.canvas, Phone.screen);
		int[] pixel = new int[1];
		// getRGB gives ARGB values, so the check below masks off the alpha byte before comparing
		// with the grey 0xc0c0c0.
		ImageCanvas.image.getRGB(pixel, 0, 1, ImageCanvas.image.getWidth() / 2, 37, 1, 1);
		assertEquals(0xc0c0c0, pixel[0] & 0xffffff);
		int[] text = new int[ImageCanvas.image.getWidth() * 100];
		ImageCanvas.image.getRGB(text, 0, ImageCanvas.image.getWidth(), 0, 75, ImageCanvas.image.getWidth(), 100);
		int dark = 0;
		for (int p : text) {
			// Counts the fully black pixels in the 100 rows starting at y 75; more than 100 of
			// them is taken as text having been drawn.
			dark += (p & 0xffffff) == 0 ? 1 : 0;
		}
		assertTrue(dark > 100);
		Phone.press("Назад");
		Phone.await("Меню", "OK");
	}
}
