/*
 * Stand-in for the phone's MMAPI MetaDataControl, which MicroEmulator lacks. Manager's player
 * answers it from the tags that jaudiotagger reads.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MetaDataControl extends Control
{
	/**
	 * The value of key ("title", "author", "album"), or null when the file has no such tag.
	 */
	String getKeyValue( String key );
}
