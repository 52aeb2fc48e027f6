import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet implements CommandListener, Runnable
{
	public static FW fw;
	public static Form form;
	public static List list;
	public static Displayable current;
	/**
	 * The last command given. The screens of forms poll it without sleeping, so it is volatile.
	 */
	public static volatile Command lastCommand;

	/**
	 * Clears lastCommand if it still holds read, the command that a screen has just read. A command
	 * given between the read and the clear is kept for the next read instead of being lost.
	 */
	public static synchronized void clearLastCommand( Command read )
	{
		if( lastCommand == read )
			lastCommand = null;
	}

	public void startApp()
	{
		fw = this;
		ImageCanvas.canvas = new ImageCanvas();
		ImageCanvas.canvas.setCommandListener( this );
		ImageCanvas.image = Image.createImage( ImageCanvas.canvas.getWidth(), ImageCanvas.canvas.getHeight() );
		ImageCanvas.graphics = ImageCanvas.image.getGraphics();
		form = new Form( "" );
		form.setCommandListener( this );
		Display.getDisplay( this ).setCurrent( form );
		current = form;
		// The screens wait for commands in loops, so they run off the host's event thread.
		new Thread( this ).start();
	}

	public void run()
	{
		try {
			forms.getsongs( "/b/" );
			forms.autopls();
			forms.mainmenu();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commandAction( Command c, Displayable d )
	{
		synchronized( FW.class ) {
			lastCommand = c;
		}
	}

	public void pauseApp()
	{
	}

	public void destroyApp( boolean unconditional )
	{
		notifyDestroyed();
	}
}
