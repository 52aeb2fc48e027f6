/**
 * Song record holding artist, title, album and filename text plus integer time, size, bitrate and
 * tag. Copy overwrites all eight fields from r with new String objects and plain values and
 * returns this for chaining.
 */
public class Song
{
	public String artist = new String();
	public String title = new String();
	public String album = new String();
	public String filename = new String();
	public int time = 0;
	public int size = 0;
	public int bitrate = 0;
	public int tag = 0;

	public Song Copy(Song r)
	{
		String artist = r.artist;
		this.artist = new String(artist);
		String title = r.title;
		this.title = new String(title);
		String album = r.album;
		this.album = new String(album);
		String filename = r.filename;
		this.filename = new String(filename);
		this.time = r.time;
		this.size = r.size;
		this.bitrate = r.bitrate;
		this.tag = r.tag;
		return this;
	}
}
