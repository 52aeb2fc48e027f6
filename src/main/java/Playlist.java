/**
 * Playlist holding item and title strings and a tag; Copy fills this object from r and returns it.
 */
public class Playlist
{
	public String items = new String();
	public String title = new String();
	public int tag = 0;
	public Playlist Copy(Playlist r)
	{
		String items = r.items;
		this.items = new String(items);
		String title = r.title;
		this.title = new String(title);
		this.tag = r.tag;
		return this;
	}
}
