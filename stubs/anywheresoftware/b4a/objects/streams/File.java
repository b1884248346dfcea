// Stand-in for the B4A runtime's File streams: only the in-memory streams that libs uses.
package anywheresoftware.b4a.objects.streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import anywheresoftware.b4a.AbsObjectWrapper;

public class File {
	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void InitializeToBytesArray(int size) {
			setObject(new ByteArrayOutputStream(size));
		}

		public void Close() throws IOException {
			getObject().close();
		}

		public byte[] ToBytesArray() {
			return ((ByteArrayOutputStream) getObject()).toByteArray();
		}
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
		public void InitializeFromBytesArray(byte[] bs, int start, int length) {
			setObject(new ByteArrayInputStream(bs, start, length));
		}
	}
}
