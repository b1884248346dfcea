// Stand-in for the B4A runtime's Canvas and Bitmap types: only Bitmap.Initialize2, which libs calls.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;

public class CanvasWrapper {
	public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
		public void Initialize2(InputStream in) {
			// Undecodable data leaves null here; B4A throws.
			setObject(BitmapFactory.decodeStream(in));
		}
	}
}
