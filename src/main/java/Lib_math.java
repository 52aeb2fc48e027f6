/*
 * Helpers that turn strings, hex text and ints into other string or int forms. get_utf8 yields the
 * encoded UTF-8 bytes of a string, one char per byte. write_int packs an int into a four-byte
 * big-endian string.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class Lib_math
{
	public static String get_utf8(String string) {
		StringBuffer s = new StringBuffer();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// writeUTF uses modified UTF-8, so "é" becomes the bytes C3 A9 and a NUL char becomes
			// C0 80.
			dos.writeUTF(string);
			byte[] raw = baos.toByteArray();
			// skip the two-byte length prefix written by writeUTF
			byte[] result = new byte[raw.length - 2]; 
			System.arraycopy(raw, 2, result, 0, raw.length - 2);
			for (int i = 0; i < result.length; ++i) {
				byte b = result[i];
				// A byte ranges from -128 to 127, so each byte goes through the else branch:
				// masking with 0xff maps, say, -61 to 0xC3.
				if (b > 255) {
					int b1 = (b >> 8) & 0xff;
					int b2 = (b & 0xff);
					s.append((char)b1);
					s.append((char)b2);
				} else {
					s.append((char)(b & 0xff));
				}
			}
		} catch (Exception e) {
		}
		return s.toString();
	}
	public static int hex2int(String hex) {
		// Throws NumberFormatException for text that is not hex or exceeds 7fffffff; "1f" gives
		// 31.
		int tmp = Integer.parseInt(hex, 16);
		return tmp;
	}
	public static String int2hex(int value) {
	    return Integer.toHexString(value);
	}
	public static String trim(String s) {
		return s.trim();
	}
	public static String write_int(int base) {
		// For 258 this produces the bytes 00 00 01 02, most significant first.
		int firstByte = (base >> 24) & 0xff;
		int secondByte = (base >> 16) & 0xff;
		int thirdByte = (base >> 8) & 0xff;
		int fourthByte = base & 0xff;
		byte[] abyte0 = { (byte) firstByte, (byte) secondByte,
	   		      (byte) thirdByte, (byte) fourthByte };
		// Bytes are decoded with the platform default charset, so bytes above 7F may not come back
		// as the same char values.
		return new String(abyte0);
	}
}
