import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas T shows the image I, which the screens draw on through G.
 */
public class M extends Canvas
{
	public static Random RNG = new Random();
	public static M T;
	public static Image I;
	public static Graphics G;

	protected void paint( Graphics g )
	{
		g.drawImage( I, 0, 0, Graphics.TOP | Graphics.LEFT );
	}
}
