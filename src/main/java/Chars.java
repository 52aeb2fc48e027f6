public class Chars
{
	/**
	 * The char code at i, or 0 past the end.
	 */
	public static int at( String s, int i )
	{
		if( i >= s.length() )
			return 0;
		return s.charAt( i );
	}

	/**
	 * s with the char at i replaced by code.
	 */
	public static String replace( String s, int code, int i )
	{
		return s.substring( 0, i ) + (char) code + s.substring( i + 1 );
	}
}
