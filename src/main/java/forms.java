/*
 * Keeps a music library in static tables, fills it from the phone's file system, lets the user
 * browse and edit it through a chain of LCDUI screens, and writes it out as a binary database of
 * tagged records. getsongs lists the audio files and hands each one to readsong, which fills the
 * next Song slot from the file's metadata; autopls groups the song indices into playlists, one per
 * parent folder plus a list of all songs. Each screen method builds a Form or List, makes FW.fw
 * its listener, polls FW.lastCommand until a command it wants arrives, and then calls the next
 * screen directly instead of returning. Playlists hold song indices as '|'-terminated text, so
 * deleting a song means renumbering them. makedb writes the tables out through buildtracklist,
 * with each record built as a String of chars.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;

public class forms 
{		
	
	/**
	 * Number of filled song slots. songs[0..i_songs-1] are real entries, and readsong writes the
	 * next one at songs[i_songs].
	 */
	public static int i_songs;
	/**
	 * Starts with 301 slots, all filled with blank records by the static block. readsong doubles
	 * it when it is full, so any slot past i_songs still holds a blank Song.
	 */
	public static Song[] songs = new Song[301];
	
	/**
	 * Number of real playlists. The slot at playlists[i_playlists] is kept as a free record, which
	 * addplaylist, playlistnew2 and the title searches use.
	 */
	public static int i_playlists;
	/**
	 * Resized only by growplaylists, and every slot up to its length holds a Playlist.
	 */
	public static Playlist[] playlists;
	
	static
	{
		// 301 song slots and 26 playlist slots are filled up front, so songs[0..300] and
		// playlists[0..25] start non-null.
		int i=0;
		while(true)
		{
			songs[i]=new Song();
			i++;
			if(i>300)break;
		}
		
		
		playlists = new Playlist[26];
		i=0;
		while(true)
    	{
			playlists[i] = new Playlist();
    		i++;
    		if(i>25)
    			break;
    	}
		
		
		i_songs = 0;
		
		i_playlists = 0;
		
	}
	
	/**
	 * Wraps the result of Lib_math.get_utf8 in a String. build_dohm_text measures its text after
	 * this conversion, so its length fields count the converted chars.
	 */
	public static String get_utf8( String text_ ) throws Exception
	{
		return new String( Lib_math.get_utf8( text_ ) );
		
	}
	
	/**
	 * Returns the part after the first '=' (char 61): "title=Song" gives "Song" and "title=" gives
	 * "". With no '=' the index is -1, so a non-empty text comes back whole and an empty one comes
	 * back as "".
	 */
	public static String getvalue( String text_ ) throws Exception
	{
		String res = new String();
		
		if( ( text_.indexOf( String.valueOf( (char) 61 ) ) + 1 ) >= text_.length() )
			res=new String( "" );
		else
		{
			res = text_.substring( text_.indexOf( String.valueOf( (char) 61 ) ) + 1, text_.length() );
			res=new String( res );
		}
		
		return res;
	}
	
	/**
	 * Returns the part before the first '=', so "album=X" gives "album". With no '=' the end index
	 * is -1 and substring throws, so readsong needs every info entry to carry an '='.
	 */
	public static String getkey( String text_ ) throws Exception
	{
		
		String res = new String();
		
		res = text_.substring( 0, text_.indexOf( String.valueOf( (char) 61 ) ) );
		res=new String( res );
		
		return res;
	}
	
	/**
	 * Works on a copy and rewrites one char at a time through Chars.replace. readsong runs every
	 * metadata string through it before splitting the string into entries.
	 */
	public static String ansitoutf8( String text_ ) throws Exception
	{
		String result = new String();
		
		result=new String( text_ );
		
		int i =0;
		
		// shift single-byte Cyrillic (cp1251) into the Unicode Cyrillic block
		for( i = 0; i <= result.length()-1; i++ )
    	{
			// 168 (Ё) becomes 1025 and 184 (ё) 1105. Values 192 to 255 get +848, so 192 becomes
			// 1040. The rest of 128-191 and text above 255 stay as they are.
			if( ( Chars.at( result, i ) == 168 ) | ( Chars.at( result, i ) == 184 ) )
				result=Chars.replace( result, Chars.at( result, i ) == 168 ? 1025 : 1105, i );
			else if( ( Chars.at( result, i ) > 191 ) & ( Chars.at( result, i ) < 256 ) )
				result=Chars.replace( result, Chars.at( result, i ) + 1040 - 192, i );
    	}
		
		return new String( result );
	}

	
	
	
	/**
	 * Removes the first whole item equal to item i_. If that text is not found, the result is "".
	 */
	public static String arrdelitem( String text_, int i_ )throws Exception
	{
		
		String res = new String();
		
		String itemstring = new String();
		// The item is looked up by position and then deleted by its text. If the same text appears
		// earlier in the list, that earlier copy is the one removed.
		itemstring = forms.getarritem( text_, i_ ) + (char) 124;
		
		String itemstring_ = new String( itemstring );
		
		// Whole items only: "5|" is matched at the start or after a '|', so not inside "25|".
		int at = ( (char) 124 + text_ ).indexOf( (char) 124 + itemstring_ );
		if( at > -1 )
		{
		
			// at is both the match position in the prefixed text and the item's start in text_,
			// because the added '|' shifts both by one. Deleting "5" from "3|5|7|" finds "|5|" at
			// 2 and joins "3|" with "7|".
			res = text_.substring( 0, at ) + text_.substring( at + itemstring_.length(), text_.length() );
			res=new String( res );
		}
		return res;
	}
	
	/**
	 * Removes the first whole item equal to str_. If absent, text_ comes back unchanged.
	 */
	public static String arrdelitembyname( String text_, String str_ )throws Exception
	{
		
		String res = new String( text_ );
		
		// The terminator makes "5" match the whole entry "5|", so it never matches the start of
		// "50|".
		String itemstring_ = str_ + (char) 124;
		itemstring_=new String( itemstring_ );
		
		// Whole items only, as in arrdelitem.
		int at = ( (char) 124 + text_ ).indexOf( (char) 124 + itemstring_ );
		if( at > -1 )
		{
			res = text_.substring( 0, at ) + text_.substring( at + itemstring_.length(), text_.length() );
			res=new String( res );
		}
		
		return res;
	}

	
	
	/**
	 * Counts the '|' chars, which for a '|'-terminated list is its item count, e.g. 2 for "a|b|".
	 */
	public static int arrcount( String str_ ) throws Exception
	{
		
		int i =0;
		int count=0;
		
		for( i = 0; i <=  str_.length();i++ )
		{
			if( Chars.at( str_, i ) == 124 )
				count++;
		}
		
		return count;
	}
	
	/**
	 * Takes item i_ (counted from 0) by cutting the text after the next '|' i_ times, then keeping
	 * what comes before the following '|'. For "a|bb|c|" and i_ = 1 the text becomes "bb|c|" and
	 * the result is "bb". i_ must be below arrcount, or the last indexOf gives -1 and substring
	 * throws.
	 */
	public static String getarritem( String text_, int i_ ) throws Exception
	{
		String result = new String();
		
		int i =0;
		
		String text = new String( text_ );
		
		if( i_ == 0 )
			result = text_.substring( 0, text_.indexOf( String.valueOf( (char) 124 ) ) );
		else
		{
			for( i = 1; i_ >= i; i++ )
			{
				text = text.substring( text.indexOf( String.valueOf( (char) 124 ) ) + 1, text.length() );
				text=new String( text );
				
			}
			result = text.substring( 0, text.indexOf( String.valueOf( (char) 124 ) ) );
			result=new String( result );
			
		}
		
		return result;
	}
	
	/**
	 * Scans back to the last '/' (char 47) and returns what follows it: "/e/Music/a.mp3" gives
	 * "a.mp3". With no '/' the loop ends at -1, so the whole string comes back.
	 */
	public static String extractfilename( String str_ ) throws Exception
	{
		
		String res = new String();
		
		int i =0;
		
		for( i = str_.length()-1; 0 <= i; i-- )
    	{
			if( Chars.at( str_, i ) == 47 )
				break;
    	}
		
		res = str_.substring( i + 1, str_.length() );
		res=new String( res );
		
		return res;
	}
	
	/**
	 * Uses the same backward scan but keeps everything up to and including the last '/':
	 * "/e/Music/a.mp3" gives "/e/Music/", and a name with no '/' gives "".
	 */
	public static String extractfilepath( String str_ ) throws Exception
	{
		
		String res = new String();
		
		int i =0;
		
		for( i = str_.length()-1; 0 <= i; i-- )
    	{
			if( Chars.at( str_, i ) == 47 )
				break;
    	}
		
    	res = str_.substring( 0, i + 1 );
    	res=new String( res );
    	
		return res;
	}
	
	/**
	 * Fills songs[i_songs] for the file at filename_, a path given without the "file:/" prefix.
	 * Metadata comes from Lib_player.get_info as a '|'-terminated list of key=value entries, which
	 * goes through ansitoutf8 before it is split.
	 */
	public static void readsong( String filename_ ) throws Exception
	{
		
		String name = new String();
		
		int i =0;
		String res = new String();
		String extracted = new String();
		
		System.out.println( "reading song:" + filename_ );
		
		// A full table doubles, and its new slots start non-null as in the static block.
		if( i_songs == songs.length )
		{
			Song[] more = new Song[ songs.length * 2 ];
			System.arraycopy( songs, 0, more, 0, songs.length );
			for( i = songs.length; more.length - 1 >= i; i++ )
				more[ i ] = new Song();
			songs = more;
		}
		
		// The path becomes a file URL here, while Lib_jsr75i.file_size below takes the bare path.
		res = Lib_player.get_info( "file:/" + filename_ );
		
		res = ansitoutf8( res );
		
		res=new String( res );
		
    	ImageCanvas.canvas.repaint();
    	ImageCanvas.canvas.serviceRepaints();
    	
    	// Keys other than author, title, album and time are skipped. An entry without '=' makes
    	// getkey throw, and a time that is not a decimal long makes parseLong throw; either
    	// exception propagates out through getsongs.
    	for( i = 0; arrcount( res ) - 1 >= i; i++ )
    	{
    		extracted = getarritem( res, i );
    		extracted=new String( extracted );
    		
    		if( getkey( extracted ).compareTo( "author" ) == 0 )
				songs[ i_songs ].artist=getvalue( extracted );
			if( getkey( extracted ).compareTo( "title" ) == 0 )
				songs[ i_songs ].title=getvalue( extracted );
			if( getkey( extracted ).compareTo( "album" ) == 0 )
				songs[ i_songs ].album=getvalue( extracted );
			// The stored time is the "time" value (microseconds) divided by 1000, so milliseconds.
			if( getkey( extracted ).compareTo( "time" ) == 0 )
				songs[ i_songs ].time = (int) ( Long.parseLong( getvalue( extracted ) ) / 1000 );
    	}
    	
    	songs[ i_songs ].size = Lib_jsr75i.file_size( filename_ );
    	// Kbit/s in integer maths, left to right: 4194304 bytes and a time of 262000 ms give 4096 *
    	// 8000 / 262000 = 125. An unknown time of 0 gives 0.
    	songs[ i_songs ].bitrate = songs[ i_songs ].time == 0 ? 0
    		: (int) ( songs[ i_songs ].size / 1024 * 8000L / songs[ i_songs ].time );
    	
    	songs[ i_songs ].filename=filename_;
    	
    	name = extractfilename( songs[ i_songs ].filename );
    	name=new String( name );
    	
    	// no tags: take "artist - title" from the file name
    	if( ( songs[ i_songs ].artist.compareTo( "" ) == 0 ) & 
    		( songs[ i_songs ].title.compareTo( "" ) == 0 )  & 
    		( name.indexOf( String.valueOf( (char) 45 ) ) > 0 ) )
		{
			// The artist is the text before the first '-' and the title is the text after it minus
			// the last four chars, so "Band - Song.mp3" gives "Band " and " Song" before
			// Lib_math.trim. The & operators evaluate all three tests, and indexOf > 0 rules out a
			// name that starts with '-'.
			songs[ i_songs ].artist= Lib_math.trim(
				name.substring( 0, name.indexOf( String.valueOf( (char) 45 ) ) ) );
			songs[ i_songs ].title= Lib_math.trim( name.substring(
				name.indexOf( String.valueOf( (char) 45 ) ) + 1, name.length() - 4 ) );
		}
		else
		{
			// When any tag is present, a missing title falls back to the whole file name,
			// extension included, and a missing artist falls back to a fixed label.
			if( songs[ i_songs ].title.compareTo( "" ) == 0 )
				songs[ i_songs ].title=name;
			if( songs[ i_songs ].artist.compareTo( "" ) == 0 )
				songs[ i_songs ].artist="Неизвестный иполнитель";		
		}
    	
		// The count moves only after every field is set, so an exception above leaves i_songs
		// pointing at the same slot.
		i_songs = i_songs + 1;	
		
		
	}
	
	/**
	 * Reads each file ending in .MP3, .M4A or .MP4 (in any case) from path_ and from the
	 * directories listed under it into the song table, showing progress through a gauge.
	 */
	public static void getsongs( String path_ ) throws Exception
	{
		int i =0;
		
		int audio = 0;
		
		String files = new String();
		String dirs = new String();
		
		int progress_handle=0;
		
		String ext = "";
		String ext2 = "";
		
		
		System.out.println( "geting list of files" );
		
    	files = Lib_jsr75i.get_files_with_path( path_ );
		files=new String( files );
		
		dirs = Lib_jsr75i.get_dirs_with_path( path_ );
		dirs=new String( dirs );
	
		int i_dirs = arrcount( dirs );
		
		if( i_dirs > 0 )
		{
			for( i = 0; i_dirs - 1 >= i; i++ )
			{
				// Both listings are '|'-terminated lists, so appending keeps files one list. Only
				// path_ and the directories listed by get_dirs_with_path are read.
				files += Lib_jsr75i.get_files_with_path( getarritem( dirs, i ) );
				files=new String( files );
				
			}
		}
		
		
		Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
		
		// The gauge runs from 0 to the file count minus one, the same bounds as the loop index
		// that is passed to setGauge.
		progress_handle = FormItems.gauge( "Чтение песен...", 0, arrcount( files ) - 1, 0 );
		
		
		ImageCanvas.canvas.repaint();
    	ImageCanvas.canvas.serviceRepaints();
		
	
		for( i = 0; arrcount( files ) - 1 >= i; i++ )
		{
			
			audio = 0;		
			
			String extracted = getarritem( files, i );
			extracted=new String( extracted );
			
			ext = new String( extracted );
			// The last four chars, upper-cased, decide the type, so "a.Mp3" gives ".MP3". A name
			// shorter than four chars makes substring throw.
			ext2=ext.toUpperCase().substring( extracted.length()-4, extracted.length() );
			// Each match ORs in -1, so audio is non-zero when any of the three extensions matched.
			audio = audio
				| ( ext2.compareTo( ".MP3" ) == 0 ? -1 : 0 )
				| ( ext2.compareTo( ".M4A" ) == 0 ? -1 : 0 )
				| ( ext2.compareTo( ".MP4" ) == 0 ? -1 : 0 );
			if( audio != 0 )
			{
				readsong( extracted );
			}
			
			// (i / 2 & 1) parses as ((i / 2) & 1) and is true when i / 2 is odd: i = 2, 3, 6, 7,
			// 10, 11 and so on. The gauge and the repaint therefore run on about half of the
			// files.
			if( ( ( i / 2 & 1 ) * ( -1 ) ) != 0 )
			{
			
				FormItems.setGauge( progress_handle, i );
				
				ImageCanvas.canvas.repaint();
		    	ImageCanvas.canvas.serviceRepaints();
				
			}
		}
		
		System.out.println( "get_songs finished" );
		
	}
	
	
	
	/**
	 * Doubles the playlist table when only one slot is left, so the free slot at i_playlists that
	 * the searches read always exists. New slots start non-null, as in the static block.
	 */
	public static void growplaylists()
	{
		// With 26 slots the table grows when i_playlists reaches 25, doubling to 52 slots before
		// slot 25 is handed out.
		if( i_playlists + 1 == playlists.length )
		{
			Playlist[] more = new Playlist[ playlists.length * 2 ];
			System.arraycopy( playlists, 0, more, 0, playlists.length );
			for( int i = playlists.length; more.length - 1 >= i; i++ )
				more[ i ] = new Playlist();
			playlists = more;
		}
	}
	
	/**
	 * Names the free slot at i_playlists, which growplaylists keeps present, and returns its index
	 * before counting it. With 3 playlists, the new one goes in slot 3 and i_playlists becomes 4.
	 */
	public static int addplaylist( String title_ ) throws Exception
	{
		
		int res =0;
		
		growplaylists();
		playlists[ i_playlists ].title=title_;
		
		res=i_playlists;
		i_playlists=i_playlists + 1;
		
		return res;
	}
	
	/**
	 * Returns -1 when any slot from 0 up to and including i_playlists has exactly this title, and
	 * 0 otherwise. -1 stands for true here, which is the value autopls tests for.
	 */
	public static int playlistexists( String title_ ) throws Exception
	{
		
		int res =0;
		
		int i =0;
		
		for( i = 0; i_playlists >= i; i++ )
		{
			if( playlists[ i ].title.compareTo( title_ ) == 0 )
				res=-1;
		}
		
		return res;
	}
	
	/**
	 * Walks from slot 0 and stops at the first exact title match, returning its index. autopls
	 * calls it only after playlistexists has reported a match.
	 */
	public static int getplaylistbyname( String title_ ) throws Exception
	{
		
		int res =0;
		
		int i =0;
		
		while( i_playlists >= i )
		{
			if( playlists[ i ].title.compareTo( title_ ) == 0 )
				break;
			else
				i = i + 1;	
		}
		
		if( i == i_playlists )
			res=-1;
		else
			res=i;
		
		return res;
	}
	
	/**
	 * Rebuilds the playlists from the song table. Slot 0 is named as the all-songs list and gets
	 * every index, and resetting i_playlists to 1 drops any other playlists. Each song's parent
	 * folder name then picks the playlist its index is appended to, or creates one through
	 * addplaylist.
	 */
	public static void autopls() throws Exception
	{
		
		String path = new String();
		
		int i =0;
		int index =0;
		
		
		playlists[ 0 ].title="Все песни";
		i_playlists=1;
		
		// one playlist per parent folder, except the "audio" folder
		for( i = 0; i_songs - 1  >= i; i++ )
		{
			// Every song goes into slot 0 before the folder test, so songs skipped below still
			// appear there.
			playlists[ 0 ].items=playlists[ 0 ].items + i +"|";
			
			path = extractfilepath( songs[ i ].filename );
			path=new String( path );
			
			// Dropping the trailing '/' lets extractfilename return the folder.
			// "/e/Music/Rock/a.mp3" gives "/e/Music/Rock/", then "/e/Music/Rock", then "Rock".
			path=path.substring( 0, path.length()-1 );
			
			path = extractfilename( path );
			path=new String( path );
			
			// A parent folder named audio, in any case, gets no playlist of its own.
			if( path.toLowerCase().compareTo( "audio" ) == 0 )
				continue;
			
			if( playlistexists( path ) == -1 )
				index = getplaylistbyname( path );
			else
				index = addplaylist( path );
				
			// Indices are written in song order with a '|' after each one, e.g. "0|4|9|".
			playlists[ index ].items=playlists[ index ].items + i + "|";
			
		}
		
		
		// Prints the playlist count, the titles and the item lists to standard output.
		System.out.println( "i_playlists=" + i_playlists );
		for( i = 0; i_playlists - 1 >= i; i++ )
		{
			System.out.println( playlists[ i ].title );
		}
		
		for( i = 0; i_playlists - 1 >= i; i++ )
		{
			System.out.println( playlists[ i ].items );
		}
		
		
	}
	
	
	/**
	 * Returns one field of song i_ as text, chosen by j_: 0 artist, 1 title, 2 album, 4 time, 5
	 * size, 6 file name, 7 bitrate. 3 and 8 give fixed texts, and any other j_ gives "".
	 * buildtracklist parses the numeric fields back with Integer.parseInt.
	 */
	public static String getitem( int i_, int j_ ) throws Exception
	{
		String res = new String();
		
    	if( j_ == 0 )
    	{
    		res=new String( songs[ i_ ].artist );
    	}
    	if( j_ == 1 )
    	{
    		res=new String( songs[ i_ ].title );
    	}
    	if( j_ == 2 )
    	{
    		res=new String( songs[ i_ ].album );
    	}
    	if( j_ == 3 )
    		res=new String( "other" );
    	if( j_ == 4 )
    		res=new String( songs[ i_ ].time + "" );
    	if( j_ == 5 )
    		res=new String( songs[ i_ ].size + "" );
    	if( j_ == 6 )
    	{
    		res=new String( songs[ i_ ].filename );
    	}
    	if( j_ == 7 )
    		res=new String( songs[ i_ ].bitrate + "" );
    	if( j_ == 8 )
    		res=new String( "44100" );
    	
		return res;
	}	
	
	
	
	/**
	 * Shows a message screen with a single Back command and opens the main menu once Back is
	 * pressed.
	 */
	public static void notyet() throws Exception
	{
    	
    	FW.form = new Form("");
    	
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
		
		
		FW.form.append("Этой фичи ещё нема! Вернитесь сюда чуть позже :)");
		
		
    	Command backCommand = new Command( "Назад", Command.BACK, 1  );
    	FW.current.addCommand( backCommand);
    	
    	ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();

    	
    	// Polls every 100 ms. FW.lastCommand is read and reset to null, so each command is handled
    	// once and any other command is dropped.
    	while( true )
    	{
    		Thread.sleep( 100 );
    		Command c = FW.lastCommand;
    		FW.lastCommand = null;
    		if( c == backCommand )
    		{
    			break;
    		}
    	}
    	
    	
    	mainmenu();
    	
	}
	
	/**
	 * Draws the about screen directly onto ImageCanvas.graphics while ImageCanvas.canvas is shown.
	 * It waits for Back, then puts FW.form back and opens the main menu.
	 */
	public static void aboutform() throws Exception
	{
        
        Image iAppIcon = null;
        
        String str = new String();
        
        Display.getDisplay( FW.fw ).setCurrent( ImageCanvas.canvas );
		FW.current=ImageCanvas.canvas;
        
        // The icon is loaded from the application's resources, and Image.createImage throws if it
        // is missing.
        iAppIcon = Image.createImage( "/itunes_big.png" );
		// x is the left edge. It is centred by taking half the image or text width from half of
		// ImageCanvas.image's width.
		ImageCanvas.graphics.drawImage( iAppIcon, ( ImageCanvas.image.getWidth() / 2 ) - ( iAppIcon.getWidth() / 2 ), 5, Graphics.TOP | Graphics.LEFT );
		
		str="motoTunes MOBILE";
		// The text lines sit 20 pixels apart, starting at y = 75. On a 240-pixel-wide image, a
		// 100-pixel string starts at 120 - 50 = 70.
		ImageCanvas.graphics.drawString( str, ( ImageCanvas.image.getWidth() / 2 ) - ( ImageCanvas.graphics.getFont().stringWidth( str ) / 2 ), 75,  Graphics.TOP | Graphics.LEFT );
		
		str="Автор: Qw7";
		ImageCanvas.graphics.drawString( str, ( ImageCanvas.image.getWidth() / 2 ) - ( ImageCanvas.graphics.getFont().stringWidth( str ) / 2 ), 95,  Graphics.TOP | Graphics.LEFT );
		
		str="http://tunes-app.example";
		ImageCanvas.graphics.drawString( str, ( ImageCanvas.image.getWidth() / 2 ) - ( ImageCanvas.graphics.getFont().stringWidth( str ) / 2 ), 115,  Graphics.TOP | Graphics.LEFT );
		
		str="Спасибо за помощь:";
		ImageCanvas.graphics.drawString( str, ( ImageCanvas.image.getWidth() / 2 ) - ( ImageCanvas.graphics.getFont().stringWidth( str ) / 2 ), 135,  Graphics.TOP | Graphics.LEFT );
		
		str="Falcon, Rook";
		ImageCanvas.graphics.drawString( str, ( ImageCanvas.image.getWidth() / 2 ) - ( ImageCanvas.graphics.getFont().stringWidth( str ) / 2 ), 155,  Graphics.TOP | Graphics.LEFT );
        
		
		Command Abtbackcommand = new Command( "Назад", Command.BACK, 1  );
    	FW.current.addCommand( Abtbackcommand);
    	
    	ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();
    	
    	Command command=null;
		
		while(true)
    	{
			
    		Thread.sleep( 100 );
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if(command==Abtbackcommand)
    		{
    			break;
    		}
    		
    	}
    	
		
		// The canvas is swapped back for FW.form before mainmenu, which builds its own screens.
		Display.getDisplay( FW.fw ).setCurrent( FW.form );
		FW.current=FW.form;
		
		mainmenu();
		
	}
	
	/**
	 * Asks the user to confirm removing song item. No returns to the song's option list. Yes
	 * removes the song from the table and from every playlist, renumbers the stored indices, and
	 * then shows the track list.
	 */
	public static void formdelete( int item ) throws Exception
	{
		
		int i =0;
		
		Command yesCommand;
    	Command noCommand;
        
    	FW.form = new Form("");
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
		
		FW.form.setTitle( "Удалить?" );
		FW.form.append( "Вы точно хотите удалить файл " + songs[ item ].filename + "?" );
		
		noCommand = new Command( "Нет", Command.CANCEL, 1 );
    	yesCommand = new Command( "Да", Command.OK, 1 );
    	
    	FW.current.addCommand( noCommand);
    	FW.current.addCommand( yesCommand);
    	
    	ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();
    	
    	Command command=null;
		
		// Only Yes or No ends the wait. Any other command read from FW.lastCommand is passed to
		// clearLastCommand and does not end the wait.
		while(true)
    	{
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if((command==yesCommand)|(command==noCommand))
    		{
    			break;
    		}
    		
    	}
    	
    	
    	if( command == noCommand )
    	{
    		songoptions( item );
    	}
		
		
    	if( command == yesCommand )
    	{
			// The song's index is removed from every playlist before the songs shift. Item 5
			// removes the entry "5|", and the later indices drop by one with their songs.
			for( i = 0; i_playlists >= i; i++ )
			{
				playlists[ i ].items = arrdelitembyname( playlists[ i ].items, item + "" );
				// Each list is rebuilt item by item, so deleting song 5 turns "2|5|7|" into "2|7|"
				// and then into "2|6|".
				String items = "";
				for( int j = 0; arrcount( playlists[ i ].items ) - 1 >= j; j++ )
				{
					int songnum = Integer.parseInt( getarritem( playlists[ i ].items, j ) );
					items = items + ( songnum > item ? songnum - 1 : songnum ) + "|";
				}
				playlists[ i ].items = items;
			}
			
			// Songs after item move down one slot, the last slot gets a fresh record and the
			// count drops by one.
			for( i = item; i_songs - 2 >= i; i++ )
				songs[ i ] = songs[ i + 1 ];
			// After the shift, songs[i_songs - 2] and songs[i_songs - 1] refer to the same Song.
			// The new record stops a later readsong at that slot from also changing the moved
			// song.
			songs[ i_songs - 1 ] = new Song();
			i_songs = i_songs - 1;
			
			showtracklist();
    	}
		
		
	}

	
	/**
	 * Opens a tag editor for song item with text fields for artist, album and title. OK copies the
	 * three fields back and Cancel keeps the old values; both then return to the track list.
	 */
	public static void editsong( int item ) throws Exception
	{

        Command yesCommand;
        Command noCommand;
       
    	FW.form = new Form( "" );
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
		
		FW.form.setTitle( "Редактор тегов" );
		
		
		// The handles are read only on OK, so Cancel leaves the song as it was.
		int artistField = FormItems.textField( "Исполнитель", songs[ item ].artist, 40, 0 );
		int albumField = FormItems.textField( "Альбом", songs[ item ].album, 40, 0 );
		int titleField = FormItems.textField( "Песня", songs[ item ].title, 40, 0 );
	
		
		FW.form.append( "Файл: " + songs[ item ].filename );
		
		
		noCommand = new Command( "Отмена", Command.CANCEL, 1 );
    	yesCommand = new Command( "OK", Command.OK, 1 );
        
    	
    	FW.current.addCommand( noCommand);
    	FW.current.addCommand( yesCommand);
    	
    	ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();
    	
    	Command command=null;
		
		while(true)
    	{
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if((command==yesCommand)|(command==noCommand))
    		{
    			break;
    		}
    		
    	}
		
    	
    	if( command == noCommand )
    	{
    		showtracklist();
    	}

    	
    	if( command == yesCommand )
    	{
    		songs[ item ].artist=FormItems.text( artistField );
    		songs[ item ].title=FormItems.text( titleField );
    		songs[ item ].album=FormItems.text( albumField );
    		
    		showtracklist();
    	}
    	

 	}
	
	/**
	 * Lists two actions for song item. Back returns to the track list, and any other command acts
	 * on the selected row by opening either the tag editor or the delete confirmation.
	 */
	public static void songoptions( int item ) throws Exception
	{
		
    	FW.list=new List("Выберите действие",Choice.IMPLICIT);
    	
    	Display.getDisplay(FW.fw).setCurrent(FW.list);
		
    	FW.current=FW.list;
		
    	FW.list.setCommandListener( FW.fw );
		
		
		int editcommand = FW.list.append( "Редактировать теги" , null);
    	int deletecommand = FW.list.append( "Удалить из всех списков", null);
    	
    	Command backCommand = new Command( "Назад", Command.BACK, 1  );
        Command okCommand = new Command( "OK", Command.OK, 1  );
    	
        FW.current.addCommand( backCommand);
        FW.current.addCommand( okCommand);
        
        ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();
    	
    	Command command=null;
		
		while(true)
    	{
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if(command!=null)
    		{
    			break;
    		}
    		
    	}
    	
    	

        if( command == backCommand )
        {
        	showtracklist();
        }
        else
        {
        	if( editcommand == FW.list.getSelectedIndex() )
        	{
        		editsong( item );
        	}
        	if( deletecommand == FW.list.getSelectedIndex() )
        	{
        		formdelete( item );
        	}
        }	
		
	}	
	
	/**
	 * Offers the same actions as songoptions for a song opened from playlist ipls. Delete goes to
	 * formdeleteplaylistsong, which removes the song from that playlist only, while Back returns
	 * to the full track list.
	 */
	public static void songoptionspls( int item, int ipls ) throws Exception
	{
		
    	FW.list=new List("Выберите действие",Choice.IMPLICIT);
    	
    	Display.getDisplay(FW.fw).setCurrent(FW.list);
		
    	FW.current=FW.list;
		
    	FW.list.setCommandListener(FW.fw);
		
		int editcommand = FW.list.append( "Редактировать теги" , null);
    	int deletecommand = FW.list.append( "Удалить из всех списков", null);
    	
        Command backCommand = new Command( "Назад", Command.BACK, 1  );
        Command okCommand = new Command( "OK", Command.OK, 1  );
    	
        FW.current.addCommand( backCommand);
        FW.current.addCommand( okCommand);
        
        ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();

        Command command=null;
		
		while(true)
    	{
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if(command!=null)break;
    	}
		
    	
        if( command == backCommand )
        {
        	showtracklist();
        }
        else
        {
        	if( editcommand == FW.list.getSelectedIndex() )
        	{
        		editsong( item );
        	}
        	if( deletecommand == FW.list.getSelectedIndex() )
        	{
        		formdeleteplaylistsong( item, ipls );
        	}
        }
		
	}
	
	/**
	 * Shows every song as "artist - title" and stores each row index in the song's tag, so the
	 * selected row can be mapped back to a song index.
	 */
	public static void showtracklist() throws Exception
	{
		
		int i =0;
		int item =0;
		
    	FW.list = new List( "Список песен", Choice.IMPLICIT );
    	
    	Display.getDisplay(FW.fw).setCurrent(FW.list);
		
    	FW.current=FW.list;
		
    	FW.list.setCommandListener(FW.fw);
		
		for( i = 0; i_songs - 1 >= i; i++ )
		{
			songs[ i ].tag = FW.list.append( songs[ i ].artist + " - " + songs[ i ].title, null);
		}
		
    	Command backCommand = new Command( "Назад", Command.BACK, 1  );
        Command okCommand = new Command( "Опции", Command.OK, 1  );
    	
    	FW.current.addCommand( backCommand);
        FW.current.addCommand( okCommand);
        
        ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();

        Command command=null;
		
		while(true)
    	{
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if(command!=null)break;
    	}
    	
    	if(command == backCommand)
    	{
    		mainmenu();
    	}
    	else
    	{

    	// Searches linearly for the song whose tag equals the selected row. If none matches, item
    	// stays 0 and song 0 is opened.
    	for( i = 0; i_songs-1 >= i; i++ )
    	{
    		if( songs[ i ].tag == FW.list.getSelectedIndex() )    			
    		{
    			item = i;
    			break;
    		}
    	}
    	
    	// The Options command opens the action list. Any other command that is not Back goes
    	// straight to the tag editor.
    	if( command == okCommand )
    	{
        	songoptions( item );
    	}
    	else
    	{
    		editsong( item );
    	}
    	
    	}
		
	}
	
	/**
	 * Asks the user to confirm removing song item from playlist index. Only that playlist's text
	 * changes and the song table keeps its order, so no other list needs renumbering. No returns
	 * to songoptionspls, and Yes shows the updated playlist.
	 */
	public static void formdeleteplaylistsong( int item, int index ) throws Exception
	{
		
		Command yesCommand;
    	Command noCommand;
    	
    	FW.form = new Form("");
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
		
		FW.form.setTitle( "Удалить?" );
		FW.form.append( "Вы точно хотите удалить файл " + extractfilename( songs[ item ].filename ) + " из плейлиста " + playlists[ index ].title + "?" );
		
		noCommand = new Command( "Нет", Command.CANCEL, 1 );
    	yesCommand = new Command( "Да", Command.OK, 1 );
    	
    	FW.current.addCommand( noCommand);
    	FW.current.addCommand( yesCommand);
		
    	ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();
    	
    	Command command=null;
		
		while(true)
    	{
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if((command==yesCommand)|(command==noCommand))
    		{
    			break;
    		}
    		
    	}
    	
    	
    	if( command == noCommand )
    	{
    		songoptionspls( item, index );
    	}

    	
    	if( command == yesCommand )
    	{
			// item is a song index, stored by value in the playlist
			playlists[ index ].items = arrdelitembyname( playlists[ index ].items, item + "" );
			
			showplaylist( index );
    	}
		
		
	}
	
	/**
	 * Shows the songs of playlist index in the order of its items and maps rows back to song
	 * indices through Song.tag.
	 */
	public static void showplaylist( int index ) throws Exception
	{
		int i =0;
		
    	FW.list = new List( playlists[ index ].title, Choice.IMPLICIT );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.list );
		
    	FW.current=FW.list;
    	
    	FW.list.setCommandListener( FW.fw );
		
		// songs that are not in this playlist get no list entry
		for( i = 0; i_songs - 1 >= i; i++ )
		{
			songs[ i ].tag = -1;
		}
		
		int songnum =0;
		for( i = 0; ( arrcount( playlists[ index ].items ) - 1 ) >= i; i++ )
		{
			// Each item must be a decimal index below i_songs, because parseInt throws on other
			// text. A song listed twice keeps the row of its last entry in tag.
			songnum=Integer.parseInt( getarritem( playlists[ index ].items, i ) );
			songs[ songnum ].tag=FW.list.append( songs[ songnum ].artist + " - " + songs[ songnum ].title,
					null);
			
		}
		
       
        Command backCommand = new Command( "Назад", Command.BACK, 1  );
        Command okCommand = new Command( "Опции", Command.OK, 1  );
    	
    	FW.current.addCommand( backCommand);
        FW.current.addCommand( okCommand);
        
        ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();
    	
    	Command command=null;
		
		while(true)
    	{
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if(command!=null)break;
    	}
		
		
    	int item = 0;
    	
    	// Any command except Back opens the options of the selected song. If no tag matches, item
    	// stays 0.
    	if( command != backCommand )
    	{
			for( i = 0; i_songs - 1 >= i; i++ )
			{
				if( songs[ i ].tag == FW.list.getSelectedIndex() )
				{
					item = i;
					break;
				}
			}
			
			songoptionspls( item, index );
    	}
    	else
    	{
    		showplaylists();
    	}
    	
		
	}
	
	/**
	 * Shows the playlist names and stores each row in Playlist.tag. Back opens the main menu, OK
	 * opens the options of the selected playlist, and any other command opens the playlist itself.
	 */
	public static void showplaylists() throws Exception
	{
    	
		int i =0;
		
    	// This blank Form is replaced by the List straight away, but FW.form keeps pointing to it.
    	FW.form = new Form("");
    	
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
    	
    		
			FW.list = new List("Плейлисты", Choice.IMPLICIT);
	    	
	    	Display.getDisplay( FW.fw ).setCurrent(FW.list);
			
	    	FW.current=FW.list;
			
	    	FW.list.setCommandListener( FW.fw );
			
			
	    	for(i=0;i_playlists-1>=i;i++)
	    	{
	    		playlists[i].tag=FW.list.append(playlists[i].title,null);
	    	}
	    	
	    	Command backCommand = new Command( "Назад", Command.BACK, 1  );
	        Command okCommand = new Command( "Опции", Command.OK, 1  );
	    	
	    	FW.current.addCommand( backCommand);
	        FW.current.addCommand( okCommand);
	        
	        ImageCanvas.canvas.repaint();
			ImageCanvas.canvas.serviceRepaints();
	    	
	    	Command command=null;
			
			while(true)
	    	{
	    		command=FW.lastCommand;
	    		FW.clearLastCommand( command );
	    		if(command!=null)break;
	    	}
	    	
	    	if( command == backCommand )
	    	{
	    		mainmenu();
	    		return;
	    	}
	    	
	    	 int pls=0;
	     	
	    	 // If no tag matches, pls stays 0.
	    	 for(i=0;i_playlists-1>=i;i++)
	     	{
	     		if(playlists[i].tag==FW.list.getSelectedIndex())
	     		{
	     			pls=i;
	     			break;
	     		}
	     	}
	    	
	    	if( command == okCommand )
	    	{
	    		playlistoptions( pls );
	    	}
	    	else
	    	{
	    		showplaylist( pls );
	    	}
			        	
	}
	
	/**
	 * Lists four actions for one playlist and calls the screen for the selected row. Back returns
	 * to the playlist list.
	 */
	public static void playlistoptions( int playlist ) throws Exception 
	{
		
    	FW.form = new Form( "" );
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
    	
		
			FW.list = new List("Выберите действие", Choice.IMPLICIT);
	    	
	    	Display.getDisplay( FW.fw ).setCurrent(FW.list);
			
	    	FW.current=FW.list;
			
	    	FW.list.setCommandListener( FW.fw );
	    	
	    	int showlist = FW.list.append( "Показать плейлист", null);
	    	int renamelist = FW.list.append( "Переименовать плейлист", null);
	    	int listdelete = FW.list.append( "Удалить", null);
	    	int createnewlist = FW.list.append( "Создать новый плейлист", null);
			
	    	Command backCommand = new Command( "Назад", Command.BACK, 1  );
	        Command okCommand = new Command( "OK", Command.OK, 1  );
	    	
	    	FW.current.addCommand( backCommand);
	        FW.current.addCommand( okCommand);
	        
	        ImageCanvas.canvas.repaint();
			ImageCanvas.canvas.serviceRepaints();

	    	Command command=null;
			
			while(true)
	    	{
	    		command=FW.lastCommand;
	    		FW.clearLastCommand( command );
	    		if(command!=null)break;
	    	}
	    	
	    	if( command == backCommand )
	    	{
	    		showplaylists();
	    	}
	    	else
	    	{
			
				if( showlist == FW.list.getSelectedIndex() )
					showplaylist( playlist );
				if( listdelete == FW.list.getSelectedIndex() )
					formdeleteplaylist( playlist );
				if( renamelist == FW.list.getSelectedIndex() )
					playlistrename( playlist );
				// Creating a new list does not use playlist; it starts the two-step wizard with a
				// default name.
				if( createnewlist == FW.list.getSelectedIndex() )
					playlistnew( "Новый плейлист" );
	    	}
	    	
			
	}
	
	/**
	 * First step of playlist creation. It edits a name prefilled with str and then hands the
	 * entered text to playlistnew2, or goes back to the playlist list.
	 */
	public static void playlistnew( String str ) throws Exception
	{
    	
    	FW.form = new Form("");
    	FW.form.setCommandListener(FW.fw);
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
    	
		
			int nameLine =0;
	    	
	    	Command backCommand = new Command( "Назад", Command.BACK, 1  );
	        Command okCommand = new Command( "Далее", Command.OK, 1  );
			
			Display.getDisplay( FW.fw ).setCurrent(FW.form);
	    	
	    	FW.current=FW.form;
	    	
	    	
	    	FW.form.setTitle( "Создание плейлиста. Шаг 1" );
	    	nameLine=FormItems.textField( "Введите имя плейлиста:", str, 40, 0 );
	    	
	        
	    	FW.current.addCommand( backCommand);
	        FW.current.addCommand( okCommand);
	        
	        ImageCanvas.canvas.repaint();
			ImageCanvas.canvas.serviceRepaints();
			
	    	Command command=null;
			
			while(true)
	    	{
	    		command=FW.lastCommand;
	    		FW.clearLastCommand( command );
	    		if((command==backCommand)|(command==okCommand))
	    		{
	    			break;
	    		}
	    		
	    	}
	    	
	    	if( command == backCommand )
	    	{
	    		showplaylists();
	    	}
	    	
	    	if( command == okCommand )
	    	{
	    		playlistnew2( FormItems.text( nameLine ) );
	    	}
	}
	
	/**
	 * Second step of playlist creation. It shows every song in a multiple-choice list. OK stores a
	 * new playlist named str that holds the checked songs, and Back returns to step one with the
	 * same name.
	 */
	public static void playlistnew2( String str ) throws Exception
	{
		int i =0;
            
	    	FW.form = new Form("");
	    	
	    	FW.form.setCommandListener( FW.fw );
	    	
	    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
			
			FW.current=FW.form;
			
			
			FW.list=new List( "Выберите песни", Choice.MULTIPLE );
			
			Display.getDisplay( FW.fw ).setCurrent( FW.list );
			
			FW.current=FW.list;
			
	    	FW.list.setCommandListener( FW.fw );
			
			
			for( i = 0; i_songs - 1 >= i; i++ )
				songs[ i ].tag=FW.list.append( songs[ i ].artist + " - " + songs[ i ].title, null);
			
			Command backCommand = new Command( "Назад", Command.BACK, 1  );
            Command okCommand = new Command( "OK", Command.OK, 1  );
			
			FW.current.addCommand( backCommand);
            FW.current.addCommand( okCommand);
            
            ImageCanvas.canvas.repaint();
			ImageCanvas.canvas.serviceRepaints();
			

	    	Command command=null;
			
			while(true)
	    	{
	    		command=FW.lastCommand;
	    		FW.clearLastCommand( command );
	    		if((command==backCommand)|(command==okCommand))
	    		{
	    			break;
	    		}
	    		
	    	}
	    	
	    	
	    	if(command==backCommand)
	    	{
	    		playlistnew(str);
	    	}
	    	
			
	    	if( command ==okCommand )
	    	{
	    		// The new playlist is written into the free slot at i_playlists, which
	    		// growplaylists keeps present, and it is counted only once its items are in.
	    		growplaylists();
	    		playlists[ i_playlists ].title=str;
				for( i = 0; i_songs - 1 >= i; i++ )
				{
					// Checked songs are appended in song order, whatever order they were ticked
					// in, so checking songs 3 and 0 gives "0|3|".
					if( FW.list.isSelected( songs[ i ].tag ) )
					{
						playlists[ i_playlists ].items=playlists[ i_playlists ].items + i + "|";
					}
				}
				
				i_playlists=i_playlists + 1;
				showplaylists();
	    	}
			
	}
	
	/**
	 * Asks the user to confirm deleting playlist item. No goes back to its options, and Yes
	 * removes the playlist and shows the playlist list. Song indices inside other playlists are
	 * not touched.
	 */
	public static void formdeleteplaylist( int item ) throws Exception
	{
		int i =0;
		
    	Command yesCommand;
    	Command noCommand;
    	
    	FW.form = new Form( "" );
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
		
		FW.form.setTitle( "Удалить?" );
		FW.form.append( "Вы действительно хотите удалить плейлист " + playlists[ item ].title + "?" );
		
		noCommand = new Command( "Нет", Command.CANCEL, 1 );
    	yesCommand = new Command( "Да", Command.OK, 1 );
    	
    	FW.current.addCommand( noCommand);
    	FW.current.addCommand( yesCommand);
		
    	ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();

    	Command command=null;
		
		while(true)
    	{
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if((command==yesCommand)|(command==noCommand))
    		{
    			break;
    		}
    		
    	}
    	
    	
    	if( command == noCommand )
    		playlistoptions( item );
    	
    	if( command == yesCommand )
    	{
			// Playlists after item move down one slot, and the last slot gets a fresh record,
			// before the count drops.
			for( i = item; i_playlists - 2 >= i; i++ )
				playlists[ i ] = playlists[ i + 1 ];
			// Without the fresh record, the old last slot and the one before it would be the same
			// Playlist, so the next addplaylist, which writes to the free slot, would rename the
			// moved playlist. With 4 playlists, deleting slot 1 moves slots 2 and 3 down and
			// leaves 3 playlists.
			playlists[ i_playlists - 1 ] = new Playlist();

			i_playlists=i_playlists - 1;
			
			showplaylists();
    	}
		
	}
	
	/**
	 * Edits the title of playlist item in a text field. OK stores the new text and shows the
	 * playlist list, and Cancel returns to the options without changing anything.
	 */
	public static void playlistrename( int item ) throws Exception
	{
    	
    	FW.form = new Form("");
    	
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
		
		FW.form.setTitle( "Введите новое имя" );

    	int nameLine=0;
    	
    	nameLine=FormItems.textField( "Введите новое имя", playlists[ item ].title, 40, 0 );
    	
    	Command backCommand = new Command( "Отмена", Command.BACK, 1  );
        Command okCommand = new Command( "OK", Command.OK, 1  );
    	
    	FW.current.addCommand( backCommand);
        FW.current.addCommand( okCommand);
		
        ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();
    	
    	Command command=null;
		
		while(true)
    	{
    		command=FW.lastCommand;
    		FW.clearLastCommand( command );
    		if((command==okCommand)|(command==backCommand))
    		{
    			break;
    		}
    		
    	}
    	
    	
    	if( command == backCommand )
    	{
    		playlistoptions( item );
    	}

    	
    	if( command == okCommand )
    	{
    		playlists[ item ].title= FormItems.text( nameLine );
    		showplaylists();
    	}
    	
	}
	
	/**
	 * Builds a five-entry menu List and, after any command, runs the screen for the selected row.
	 */
	public static void mainmenu() throws Exception
	{
		
    	FW.form = new Form( "" );
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
		
		
			FW.list = new List( "Меню", Choice.IMPLICIT );
			
			Display.getDisplay( FW.fw ).setCurrent( FW.list );
			
			FW.current=FW.list;
			
			FW.list.setCommandListener( FW.fw );
			
			int songlist = FW.list.append( "Список песен", null);
	    	
	    	int playlistlist = FW.list.append( "Плейлисты", null);
	    	
	    	int createdb = FW.list.append( "Создать базу iTunes", null);
	    	
	    	int about = FW.list.append( "О программе", null);
			
	    	int exitCmd = FW.list.append( "Выход", null);
	    	
	        Command okCommand = new Command( "OK", Command.OK, 1  );
	    	
	    	FW.current.addCommand( okCommand);
	        
	        ImageCanvas.canvas.repaint();
			ImageCanvas.canvas.serviceRepaints();
	        
	        Command command=null;
			
			while( true )
	    	{
	    		command=FW.lastCommand;
	    		FW.clearLastCommand( command );
	    		if( command != null)
	    			break;
	    	}
	    	
	    	if( songlist == FW.list.getSelectedIndex() )
	    		showtracklist();
	    	if( playlistlist == FW.list.getSelectedIndex() )
	    		showplaylists();
	    	if( createdb == FW.list.getSelectedIndex() )
	    		makedb();
	    	if( about == FW.list.getSelectedIndex() )
	    		aboutform();
	    	
	    	
	    	if( exitCmd == FW.list.getSelectedIndex() )
	    	{
	    		// After destroyApp, joining the current thread waits for that same thread to end,
	    		// so control does not move past this point.
	    		FW.fw.destroyApp( true );
	    		Thread.currentThread().join();
	    		Thread.sleep( 1000 );
	    	}
		
	}
	
	/**
	 * Returns count NUL chars (char 0), so 3 gives three of them, and zero or a negative count
	 * gives "". The record builders use it for runs of zero padding.
	 */
	public static String pastezerobytes(int count) throws Exception
	{
		String res = new String();
		
		int i=0;
		String tmp="";
		
		tmp=new String("");
		
		for(i=1;count>=i;i++)
		{
			tmp=tmp + (char)(0);
			tmp=new String(tmp);
		}
		
		res=tmp;
		res=new String(res);
		
		return res;
	}
	

	/**
	 * The record builders count each writeint result as four chars. build_dshm, for one, reaches
	 * its stated 96 only that way (4 + 4 + 4 + 4 + 80).
	 */
	public static String writeint( int i ) throws Exception
	{
		return new String( Lib_math.write_int( i ) );
		
	}
	
	
	// iTunesDB file header record
	public static String build_dbhm( int size_ ) throws Exception
	{
		String str = new String();
		
		// The record is 104 chars long: 4 for the tag, 4 more, 4 for size_, then fixed fields, an
		// eight-char text and a single char, and finally 71 zeros. buildtracklist(0) passes 104,
		// and makedb later hands write_file_a a 12-char start carrying the file's real size.
		str=str+"dbhm"+(char)(0)+(char)(0)+(char)(0)+(char)(104)+
		writeint( size_ )+
		(char)(0)+(char)(0)+(char)(0)+(char)(1)+
		(char)(0)+(char)(0)+(char)(0)+
		(char)(13)+(char)(0)+(char)(0)+
		(char)(0)+(char)(3)+
		"Qw7_Tune"+(char)(2)+
		pastezerobytes(71)
		;
		
		str=new String(str);
		
		return str;
		
	}
	
	// dataset record; db_type_ selects tracks (1), playlists (2) or podcasts (3)
	public static String build_dshm( int size_, int db_type_ ) throws Exception
	{
		String str = new String();
		
		
		System.out.println( "build_dshm" );
		
		// The record is 96 chars: the tag, four chars, size_, four chars ending in db_type_, and
		// 80 zeros. buildtracklist passes 96 plus the length of the block that follows, so size_
		// covers this record and that block.
		str=str+"dshm"+(char)(0)+(char)(0)+(char)(0)+(char)(96)+
		writeint( size_ )+
		(char)(0)+(char)(0)+(char)(0)+(char)(db_type_)+
		pastezerobytes(80);
		
		str=new String(str);
		
		return str;
		
	}
	
	/**
	 * Builds a 92-char record carrying the song count, followed by 80 zeros. The track records
	 * follow it directly.
	 */
	public static String build_tlhm( int tracks ) throws Exception
	{
		String str = new String();
	
		str=str+"tlhm"+(char)(0)+(char)(0)+(char)(0)+(char)(92)+
		writeint(tracks)+pastezerobytes(80);
		
		
		str=new String(str);
		
		return str;
	}

	/**
	 * Builds one track record, whose chars add up to 244, the same amount buildtracklist adds to
	 * the text records' length for tag_size_. Fields follow in argument order from tag_size_ to
	 * bitrate_, then samplerate_ comes as a high char and a low char: 44100 gives 172 and 68,
	 * since 172 * 256 + 68 = 44100. dbid_ is written twice.
	 */
	public static String build_tihm( int tag_size_, int tag_count_, int uid_,
		int filesize_, int time_, int year_,
		int bitrate_, int samplerate_, int dbid_, int start_ ) throws Exception
	{
		String str = new String();

		str=str+"tihm"+(char)(0)+(char)(0)+(char)(0)+
		(char)(244)+
		writeint(tag_size_)+writeint(tag_count_)+
		writeint(uid_)+
		(char)(0)+(char)(0)+(char)(0)+(char)(1)+
		pastezerobytes(4)+(char)(0)+(char)(1)+
		pastezerobytes(2)+
		writeint( Integer.MAX_VALUE )+
		writeint(filesize_)+
		writeint(time_)+
		pastezerobytes(8)+
		writeint(year_)+
		writeint(bitrate_)+
		(char)(samplerate_/0x100)+(char)(samplerate_%0x100)+
		pastezerobytes(42)+
		(char)(191)+(char)(166)+(char)(183)+(char)(206)+
		pastezerobytes(4)+

		(char)(160)+(char)(216)+(char)(22)+(char)(165)+
		writeint(dbid_)+
		pastezerobytes(4)+
		(char)(0)+(char)(0)+
		(char)(255)+(char)(255)+
		pastezerobytes(16)+
		writeint(start_)+pastezerobytes(16)+
		(char)(2)+(char)(0)+(char)(0)+(char)(0)+
		(char)(160)+(char)(216)+(char)(22)+
		(char)(165)+writeint(dbid_)+
		pastezerobytes(68);
		
		str=new String(str);
		
		return str;
		
	}
	
	/**
	 * Builds one text record: 40 chars of header followed by the converted text, with both 40 plus
	 * the text length and the text length itself stored in the header. buildtracklist uses type_ 1
	 * for titles, 2 for the file location, 3 for the album and 4 for the artist.
	 */
	public static String build_dohm_text( int type_, String text_ ) throws Exception
	{
		String str = new String();
		
		
		String ext = "";
		
		int i_ =0;
		
		ext=new String( text_ );
		
		// type 2 is the file location: drop the drive prefix, '/' becomes ':'
		if( type_ == 2 )
		{
			// For type 2, "/e/Music/a.mp3" loses its first two chars to become "/Music/a.mp3" and
			// then reads ":Music:a.mp3".
			ext=ext.substring( 2, ext.length() );
			ext=new String( ext );
			
			for( i_ = 0; ext.length()-1 >= i_; i_++ )
			{
				if( Chars.at( ext, i_ ) == 47 )
				{
					ext=Chars.replace( ext, 0x003A, i_ );
					ext=new String( ext );
				}
			}
			
		}
		
		ext = get_utf8( ext );
		ext=new String( ext );
		
		str=str+"dohm"+(char)(0)+(char)(0)+(char)(0)+(char)(24)+
		writeint(40+ext.length())+writeint(type_)+pastezerobytes(8)+
		(char)(0)+(char)(0)+
		(char)(0)+(char)(2)+writeint(ext.length())+
		writeint(16777216)+pastezerobytes(4)+ext;
		
		str=new String(str);
		
		return str;
		
	}
	
	/**
	 * Builds a fixed block that takes no parameters: one 648-char record followed by five records
	 * of 80 chars, 1048 chars in all. buildtracklist builds it once and copies it into every
	 * playlist, counting its length in the pyhm size.
	 */
	public static String build_dohm_pl_index() throws Exception
	{
		
		String str = new String();
		
		str=str+"dohm"+(char)(0)+(char)(0)+(char)(0)+(char)(24)+
		(char)(0)+(char)(0)+
		(char)(2)+(char)(136)+
		
		(char)(0)+(char)(0)+(char)(0)+(char)(100)+
		pastezerobytes(24)+
		(char)(0)+(char)(132)+
		
		(char)(0)+(char)(1)+
		
		(char)(0)+(char)(0)+
		(char)(0)+(char)(1)+
		(char)(0)+(char)(0)+(char)(0)+
		(char)(9)+pastezerobytes(4)+
		(char)(0)+(char)(1)+
		(char)(0)+(char)(35)+pastezerobytes(12)+
		
		(char)( 0 )+(char)(2)+
		(char)(0)+(char)(200)+
		pastezerobytes(12)+
		
		(char)(0)+(char)(13)+
		(char)(0)+(char)(59)+
		pastezerobytes(12)+
		
		(char)(0)+(char)(4)+
		(char)(0)+(char)(125)+
		pastezerobytes(12)+
		
		(char)(0)+(char)(3)+
		(char)(0)+(char)(125)+
		pastezerobytes(12)+
		
		(char)(0)+(char)(8)+
		(char)(0)+(char)(80)+
		pastezerobytes(12)+
		
		(char)(0)+(char)(23)+
		(char)(0)+(char)( 79 )+
		(char)(1)+(char)(0)+(char)(0)+(char)(0)+
		pastezerobytes(8)+
		(char)(1)+
		
		(char)(20)+
		
		(char)( 0 )+(char)(80)+
		(char)(1)+(char)(0)+(char)(0)+(char)(0)+
		pastezerobytes(8)+
		(char)(0)+(char)(21)+
		
		(char)(0)+(char)(125)+
		(char)(1)+(char)(0)+(char)(0)+(char)(0)+
		
		pastezerobytes( 456 )+
		
		"dohm"+(char)(0)+(char)(0)+(char)(0)+(char)(24)+
		(char)(0)+(char)(0)+(char)(0)+(char)(80)+
		
		(char)(0)+(char)(0)+(char)(0)+(char)(52)+
		pastezerobytes(8)+
		writeint(50331648 )+
		writeint(33554432 )+
		pastezerobytes(40)+
		writeint(16777216 )+
		pastezerobytes(4)+
		
		
		"dohm"+(char)(0)+(char)(0)+(char)(0)+(char)(24)+
		(char)(0)+(char)(0)+(char)(0)+(char)(80)+
		
		(char)(0)+(char)(0)+(char)(0)+(char)(52)+
		pastezerobytes(8)+
		writeint(83886080 )+
		writeint(33554432 )+
		pastezerobytes(40)+
		writeint(16777216 )+
		pastezerobytes(4)+
		
		"dohm"+(char)(0)+(char)(0)+(char)(0)+(char)(24)+
		(char)(0)+(char)(0)+(char)(0)+(char)(80)+
		
		(char)(0)+(char)(0)+(char)(0)+(char)(52)+
		pastezerobytes(8)+
		writeint(67108864)+
		writeint(33554432 )+
		pastezerobytes(40)+
		writeint(16777216 )+
		pastezerobytes(4)+
		
		"dohm"+(char)(0)+(char)(0)+(char)(0)+(char)(24)+
		(char)(0)+(char)(0)+(char)(0)+(char)(80)+
		
		(char)(0)+(char)(0)+(char)(0)+(char)(52)+
		pastezerobytes(8)+
		writeint(117440512 )+
		writeint(33554432)+
		pastezerobytes(40)+
		writeint(16777216)+
		pastezerobytes(4)+
		
		
		"dohm"+(char)(0)+(char)(0)+(char)(0)+(char)(24)+
		(char)(0)+(char)(0)+(char)(0)+(char)(80)+
		
		(char)(0)+(char)(0)+(char)(0)+(char)(52)+
		pastezerobytes(8)+
		writeint( 301989888)+
		writeint(33554432)+
		pastezerobytes(40)+
		writeint(16777216)+
		pastezerobytes(4)
		;
		
		
		str=new String(str);
		
		return str;
	}
	
	/**
	 * Builds a 44-char record holding index_, the 1-based position of a song within its playlist.
	 * buildtracklist places one after each pihm.
	 */
	public static String build_dohm_pl_item( int index_ ) throws Exception
	{
	
		String str = new String();
		
		str=str+"dohm"+(char)(0)+(char)(0)+(char)(0)+(char)(24)+
		(char)(0)+(char)(0)+(char)(0)+(char)(44)+
		(char)(0)+(char)(0)+(char)(0)+(char)(100)+
		pastezerobytes(8)+
		writeint(index_)+
		pastezerobytes(16)
		;
		
		str=new String(str);
		
		return str;
	}

	/**
	 * Builds a 92-char record carrying the playlist count. The playlist records follow it.
	 */
	public static String build_plhm( int item_count ) throws Exception
	{
		String str = new String();
		
		str=str+"plhm"+(char)(0)+(char)(0)+(char)(0)+(char)(92)+
		writeint(item_count)+pastezerobytes(80);
		
		str=new String(str);
		
		
		return str;
	}
	
	/**
	 * Builds a 108-char playlist header. object_size_ covers the whole playlist record.
	 * items_count_ appears both as a four-char int and as a high and low char (300 gives 1 and
	 * 44), and the third argument fills one char.
	 */
	public static String build_pyhm( int object_size_, int items_count_, int hidden_itunes_in_it_ ) throws Exception
	{
		String str = new String();
		
		str=str+"pyhm"+(char)(0)+(char)(0)+(char)(0)+(char)(108)+
		writeint(object_size_)+
		(char)(0)+(char)(0)+(char)(0)+
		(char)(7)+writeint(items_count_)+
		(char)(hidden_itunes_in_it_)+
		pastezerobytes(19)+
		(char)(items_count_/0x100)+(char)(items_count_%0x100)+
		(char)(0)+(char)(0)+(char)(0)+(char)(0)+(char)(0)+(char)(1)+
		pastezerobytes(60);
		
		str=new String(str);
		
		return str;
	}

	/**
	 * Builds a 76-char record for one playlist entry; itemid_ is the track uid that buildtracklist
	 * assigned. Two chars come from ImageCanvas.random, so two builds of the same playlist differ
	 * in them.
	 */
	public static String build_pihm( int itemid_ ) throws Exception
	{
		String str = new String();
		
		// The two random chars are masked with Integer.MAX_VALUE first, which clears the sign bit,
		// so % 0xFF then gives 0..254.
		str=str+"pihm"+(char)(0)+(char)(0)+(char)(0)+(char)(76)+
		(char)(0)+(char)(0)+
		(char)(0)+(char)(120)+
		(char)(0)+(char)(0)+(char)(0)+(char)(1)+
		pastezerobytes(6)+
		(char)( ( ImageCanvas.random.nextInt() & Integer.MAX_VALUE ) % 0xFF )+(char)( ( ImageCanvas.random.nextInt() & Integer.MAX_VALUE ) % 0xFF )+
		
		writeint(itemid_)+
		(char)(0xBF)+(char)(0xA7)+(char)(0xEA)+(char)(0xE1)+
		pastezerobytes(44)
		;
		
		str=new String(str);
		
		return str;
	}
	
	/**
	 * Writes the whole database file. It deletes and recreates the file, writes the header, the
	 * track list and the playlists built by buildtracklist in that order, and closes it. It then
	 * stores the real file size in the header and waits for Exit, which ends the application.
	 */
	public static void makedb() throws Exception
	{

		String header = new String();
        
		Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
    	
        FW.form = new Form("");
        
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
    	FW.form.append( "Идет создание БД! ЖДИТЕ!" );
    	
    	
    	ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();
        
		
	{
			
		// Deleting and recreating the file makes it start empty before the three parts are
		// written.
		Lib_jsr75i.delete_file( "/b/iTunes/iTunes_Control/iTunes/iTunesDB" );
			
		Lib_jsr75i.file_create( "/b/iTunes/iTunes_Control/iTunes/iTunesDB" );
		
		Lib_jsr75i.open_file( "/b/iTunes/iTunes_Control/iTunes/iTunesDB" );
			
		System.out.println( "writing db header" );
		// Part 0 is a header whose size field holds only its own 104 chars, because the real size
		// is known only after all parts are written.
		Lib_jsr75i.write_data( buildtracklist( 0 ) );

		System.out.println( "MP:flushing" );
    	Lib_jsr75i.flush();
				
		System.out.println( "writing tracklist" );
		// Part 1 empties the songs' names and file names once it is built, so the songs show blank
		// names afterwards. Part 2 needs only the playlist items and titles.
		Lib_jsr75i.write_data( buildtracklist( 1 ) );

		System.out.println( "MP:flushing" );
    	Lib_jsr75i.flush();
    	
		System.out.println( "finish writing tracklist" );
		System.out.println( "writing playlist" );
		Lib_jsr75i.write_data( buildtracklist( 2 ) );

		Lib_jsr75i.flush();
		System.out.println( "end writing playlist" );
		
		Lib_jsr75i.close_file( "/b/iTunes/iTunes_Control/iTunes/iTunesDB" );

	
	}
		
	int already_written =0;
		
    	FW.form = new Form( "" );
    	FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
    	
		FW.form.append( "Запись размера базы iTunes" );
		
		ImageCanvas.canvas.repaint();
		ImageCanvas.canvas.serviceRepaints();
		
		
		// the header is rewritten with the final file size
		System.out.println( "getting size of DB" );
		// already_written is the finished file's size, read back after close_file.
		already_written = Lib_jsr75i.file_size( "/b/iTunes/iTunes_Control/iTunes/iTunesDB" );
		
		// Only the first 12 chars of a dbhm record are rebuilt: the tag, the same four chars as
		// build_dbhm, and then the size.
		header = "dbhm"+(char)(0)+(char)(0)+(char)(0)+(char)(104)+
		writeint(already_written);
		header=new String( header );
		
		System.out.println( "start fixing size of the DB" );
		Lib_jsr75i.write_file_a( "/b/iTunes/iTunes_Control/iTunes/iTunesDB", header );
		

		FW.form = new Form( "" );
		FW.form.setCommandListener( FW.fw );
    	
    	Display.getDisplay( FW.fw ).setCurrent( FW.form );
		
		FW.current=FW.form;
		
		FW.form.append( "Работа завершена. Перезагрузите телефон." );
		
		Command exitCommand = new Command( "Выход", Command.EXIT, 1  );
	    	
	    	FW.current.addCommand( exitCommand);
	        
	        ImageCanvas.canvas.repaint();
			ImageCanvas.canvas.serviceRepaints();
	        
			
			// Waits for the Exit command only, sleeping 100 ms between reads.
			while( true )
	    	{
	    		Command command=FW.lastCommand;
	    		FW.clearLastCommand( command );
	    		if( command ==exitCommand)
	    		{
	    			break;
	    		}
	    		Thread.sleep( 100 );
	    		
	    	}
	    	
	    	
	    		// Joining the current thread waits on itself, so nothing after destroyApp moves
	    		// on.
	    		FW.fw.destroyApp( true );
	    		Thread.currentThread().join();
	    		Thread.sleep( 1000 );
		
	}
	
	
	// part: 0 = database header, 1 = track list, 2 = playlists
	public static String buildtracklist(int part) throws Exception
	{
		String res = new String();
		
		int i =0;
		
		String item = new String();
		String filename = new String();
		
		String tl = new String();
		String buffer = new String();
		
		tl=new String( "" );
		buffer=new String( "" );
		
		// This branch appends to FW.form, so FW.form must be the form on screen. Any part other than
		// 0, 1 or 2 returns "".
		if( part == 1 )
		{
		
			FW.form.append( new Spacer(10, 10) );
			
			
			int progress_handle=0;
			progress_handle = FormItems.gauge( "Создание списка песен", 0, i_songs - 1, 0 );
			
			ImageCanvas.canvas.repaint();
			ImageCanvas.canvas.serviceRepaints();
			
			
			// Each track is a tihm record followed by its text records, and only fields that have
			// text get a record, counted in i_containers. For example, records of 50, 48, 46 and
			// 70 chars make item 214 chars long, tag_size_ 458 and i_containers 4.
			for( i = 0; i_songs - 1 >= i; i++ )
			{
				System.out.println( "start reading song:" + i );
				
				item=new String( "" );
				int i_containers = 0;
				// getitem 4 is the time in milliseconds set by readsong, stored as decimal text
				// and parsed back here.
				int time = Integer.parseInt( getitem( i, 4 ) );
				
				if( getitem( i, 0 ).compareTo( "" ) != 0 )
				{
					item=item + build_dohm_text( 4, getitem( i, 0 ) );
					i_containers=i_containers + 1;
				}
				
				if( getitem( i, 1 ).compareTo( "" ) != 0 )
				{
					item=item + build_dohm_text( 1, getitem( i, 1 ) );
					i_containers=i_containers + 1;
				}
				
				if( getitem( i, 2 ).compareTo( "" ) != 0 )
				{
					item=item + build_dohm_text( 3, getitem( i, 2 ) );
					i_containers=i_containers + 1;
				}

				
				if( getitem( i, 6 ).compareTo( "" ) != 0 )
				{
					filename=getitem( i, 6 );
					
					item= item + build_dohm_text( 2, filename );
					i_containers=i_containers + 1;
					
				}
				
				// The uid 92 + i is the number part 2 uses to point playlist items at this track.
				// The year 2005 and start 0xC0000 are the same for every song, samplerate comes
				// from getitem 8 as 44100, and dbid is i + 143.
				String tihm_buffer = build_tihm( item.length() + 244, i_containers, 92 + i, Integer.parseInt( getitem( i, 5 ) ), time, 2005,
					Integer.parseInt( getitem( i, 7 )), Integer.parseInt( getitem( i, 8 ) ), i + 143, 0xC0000 );
				tihm_buffer=new String( tihm_buffer );
				
				tl=tl + tihm_buffer + item;
				
				tl=new String( tl );
				
				// Same every-other-pair gauge update as in getsongs.
				if( ( ( i / 2 & 1 ) * ( -1 ) ) != 0 )
				{
					FormItems.setGauge( progress_handle, i );
					
					ImageCanvas.canvas.repaint();
					ImageCanvas.canvas.serviceRepaints();
					
				}
			}
			
			item=new String( tl );
			
			
			tl=new String( "" );
			
			// The track records get a single tlhm header with the song count, and a type 1 dshm
			// then wraps both.
			tl=build_tlhm( i_songs ) + item;
			
			
			item=new String( tl );
			
			
			tl=new String( "" );
			
			
			// The declared size is the 96-char dshm header plus the tlhm block in item.
			System.out.println( "build_dshm_tracklist" );
			tl=new String( build_dshm( 96 + item.length(), 1 ) + item );
			
			
			System.out.println( "end building tracklist" );
			
			// The names, album and file name of every song are emptied once the list is built. The
			// song count and the indices stay, and they are all that part 2 reads.
			for( i = 0; i_songs - 1 >= i; i++ )
			{
				songs[ i ].artist="";
				songs[ i ].title="";
				songs[ i ].album="";
				songs[ i ].filename="";
					
			}
			
			res=new String( tl );
			
		}
		else if( part == 2 )
		{
		
			String tmp_=new String();
			
			System.out.println( "build playlists" );
			item=new String();
			
			
			// The fixed 1048-char block is built once, and tmp_ keeps a copy to insert into every
			// playlist.
			tl=build_dohm_pl_index();
			
			tmp_=new String( tl );
			
			
			// A new FW.form replaces the one part 1 put its gauge on. The gauge range of
			// i_playlists + 3 leaves room for the steps after the loop.
			FW.form=new Form("");
			
			FW.form.setCommandListener(FW.fw);
	    	
	    	Display.getDisplay(FW.fw).setCurrent(FW.form);
			
	    	FW.current=FW.form;
			
			FW.form.append(new Spacer(10, 10));
			
			
			int progress_handle=0;
			progress_handle=FormItems.gauge("Создание плейлистов",0,i_playlists+3,0);
			
			ImageCanvas.canvas.repaint();
	    	ImageCanvas.canvas.serviceRepaints();
				
			tl="";
			
			for(i=0;i_playlists-1>=i;i++)
			{
					
				System.out.println("playlist="+i);
				
				buffer="";
				// Each item becomes a pihm with the song's uid (index + 92, as assigned in part 1)
				// and a dohm with its 1-based position. Items "0|4|" give uids 92 and 96 at
				// positions 1 and 2.
				for(int j_=0;arrcount(playlists[i].items)-1>=j_;j_++)
				{
						
					item=build_pihm(Integer.parseInt(getarritem(playlists[i].items,j_))+92);
					buffer=buffer+item;
					
					item=build_dohm_pl_item(j_+1);
					
					buffer=buffer+item;
						
				}
				
				item=buffer;
					
				buffer=build_dohm_text(1,playlists[i].title);
					
				// The size covers the 108-char header, the title record, the fixed block and the
				// items. Two items of 120 chars each (76 + 44) with a 44-char title record give
				// 108 + 44 + 1048 + 240 = 1440.
				String pyhm=build_pyhm(108+tmp_.length()+item.length()+buffer.length(),arrcount(playlists[i].items),0);
				
				// The parts are written in the order header, title record, fixed block, then the
				// item pairs, the same parts the size adds up.
				tl=tl+pyhm+buffer+tmp_+item;
					
				FormItems.setGauge(progress_handle,i);
					
				ImageCanvas.canvas.repaint();
	    		ImageCanvas.canvas.serviceRepaints();
				
				}
		

			System.out.println( "plhm" );
			item=new String( tl );
			
			tl=new String( "" );
			// All playlist records go under one plhm carrying the playlist count.
			tl=build_plhm( i_playlists ) + item;
			
			tmp_=new String( tl );		
			
			FormItems.setGauge( progress_handle, i_playlists );
			
			ImageCanvas.canvas.repaint();
	    	ImageCanvas.canvas.serviceRepaints();

	        
			System.out.println( "dshm podcast" );
			// The same plhm block is wrapped twice, first in a dshm of type 3 and then in one of
			// type 2, each sized 96 plus the block. The two are joined in that order.
			tl=new String( build_dshm( tmp_.length() + 96, 3 ) + tmp_ );

			FormItems.setGauge( progress_handle, i_playlists + 1 );
			
			ImageCanvas.canvas.repaint();
	    	ImageCanvas.canvas.serviceRepaints();
			
			tl=new String( tl + build_dshm( tmp_.length() + 96, 2 ) + tmp_ );
			
			System.out.println( "dshm playlist" );
			item=tl;
			tl=new String(  );

			FormItems.setGauge( progress_handle, i_playlists + 2 );
			
			res=new String( item );
			
			ImageCanvas.canvas.repaint();
	    	ImageCanvas.canvas.serviceRepaints();
				
		}
		else if(part==0)
		{
			System.out.println( "dbhm" );
			// Builds the header alone, sized 104; makedb sets the real size later.
			tl=new String( build_dbhm( 104 ) );
			res=new String( tl );
		}
		
		return res;
		
	}
		
}
