// Stand-in for the ByteConverter library: only the members that libs calls.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
	public void ArrayCopy(Object src, int srcOffset, Object dest, int destOffset, int count) {
		System.arraycopy(src, srcOffset, dest, destOffset, count);
	}

	public byte[] StringToBytes(String s, String charset) throws Exception {
		return s.getBytes(charset);
	}
}
