import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas shows the image, which the screens draw on through graphics.
 */
public class ImageCanvas extends Canvas
{
	public static Random random = new Random();
	public static ImageCanvas canvas;
	public static Image image;
	public static Graphics graphics;

	protected void paint( Graphics g )
	{
		g.drawImage( image, 0, 0, Graphics.TOP | Graphics.LEFT );
	}
}
