import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

/**
 * Items on FW.form. Each returns the item's index, the handle that setGauge and text take.
 */
public class FormItems
{
	/**
	 * A progress bar up to max. Gauges count from 0, as min does at every caller. A gauge needs a
	 * maximum above 0, so a max of 0 or less (one file or none) gets 1.
	 */
	public static int gauge( String label, int min, int max, int value )
	{
		return FW.form.append( new Gauge( label, false, Math.max( max, 1 ), value ) );
	}

	public static void setGauge( int handle, int value )
	{
		( (Gauge) FW.form.get( handle ) ).setValue( value );
	}

	/**
	 * A text field holding text. Text longer than maxSize widens the field rather than throw.
	 */
	public static int textField( String label, String text, int maxSize, int constraints )
	{
		return FW.form.append( new TextField( label, text, Math.max( maxSize, text.length() ), constraints ) );
	}

	public static String text( int handle )
	{
		return ( (TextField) FW.form.get( handle ) ).getString();
	}
}
