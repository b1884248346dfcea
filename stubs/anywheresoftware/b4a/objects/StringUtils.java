// Stand-in for the B4A StringUtils library: only the base64 members that libs calls.
package anywheresoftware.b4a.objects;

import java.util.Base64;

public class StringUtils {
	public String EncodeBase64(byte[] bs) {
		return Base64.getEncoder().encodeToString(bs);
	}

	public byte[] DecodeBase64(String s) {
		return Base64.getDecoder().decode(s);
	}
}
