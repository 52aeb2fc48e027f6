import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Lib_jsr75i
{
	// the one file open for writing
	private static FileConnection fc;
	private static OutputStream os;

	private static FileConnection open(String path) throws IOException {
		return (FileConnection) Connector.open("file://" + path, Connector.READ_WRITE);
	}

	/**
	 * Full paths of the entries of dir, each followed by '|': folders (named with a trailing '/')
	 * or files. A folder that can't be read gives "".
	 */
	private static String list(String dir, boolean dirs) {
		StringBuffer s = new StringBuffer();
		try {
			FileConnection c = open(dir);
			Enumeration e = c.list();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				if (name.endsWith("/") == dirs) {
					s.append(dir).append(name).append('|');
				}
			}
			c.close();
		} catch (IOException e) {
		}
		return s.toString();
	}
	public static String get_files_with_path(String dir) {
		return list(dir, false);
	}
	public static String get_dirs_with_path(String dir) {
		return list(dir, true);
	}
	public static int file_size(String path) throws IOException {
		FileConnection c = open(path);
		int size = (int) c.fileSize();
		c.close();
		return size;
	}
	/**
	 * A file that is not there is no error.
	 */
	public static void delete_file(String path) throws IOException {
		FileConnection c = open(path);
		if (c.exists()) {
			c.delete();
		}
		c.close();
	}
	public static void file_create(String path) throws IOException {
		FileConnection c = open(path);
		c.create();
		c.close();
	}
	public static void open_file(String path) throws IOException {
		fc = open(path);
		os = fc.openOutputStream();
	}
	/**
	 * Each char is one byte, its low 8 bits.
	 */
	private static byte[] bytes(String data) {
		byte[] b = new byte[data.length()];
		for (int i = 0; i < b.length; ++i) {
			b[i] = (byte) data.charAt(i);
		}
		return b;
	}
	public static void write_data(String data) throws IOException {
		os.write(bytes(data));
	}
	public static void flush() throws IOException {
		os.flush();
	}
	public static void close_file(String path) throws IOException {
		os.close();
		fc.close();
	}
	/**
	 * Writes data over the first bytes of the file and keeps the rest. The host cuts a file where
	 * an output stream starts, so the whole file is read and written back.
	 */
	public static void write_file_a(String path, String data) throws IOException {
		FileConnection c = open(path);
		byte[] b = new byte[(int) c.fileSize()];
		DataInputStream in = c.openDataInputStream();
		in.readFully(b);
		in.close();
		System.arraycopy(bytes(data), 0, b, 0, data.length());
		OutputStream out = c.openOutputStream();
		out.write(b);
		out.close();
		c.close();
	}
}
