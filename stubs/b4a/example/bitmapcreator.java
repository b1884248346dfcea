// Stand-in for the BitmapCreator library module: an ARGB pixel buffer over android.graphics.Bitmap.
package b4a.example;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class bitmapcreator {
	public int _mwidth = 0;
	public int _mheight = 0;
	private int[] pixels;

	public static class _argbcolor {
		public int a;
		public int r;
		public int g;
		public int b;
	}

	public String _initialize(BA ba, int width, int height) {
		_mwidth = width;
		_mheight = height;
		pixels = new int[width * height];
		return "";
	}

	// Copies the bitmap's pixels, scaled to this creator's size.
	public String _copypixelsfrombitmap(B4XViewWrapper.B4XBitmapWrapper bitmap) {
		Bitmap.createScaledBitmap(bitmap.getObject(), _mwidth, _mheight, false)
				.getPixels(pixels, 0, _mwidth, 0, 0, _mwidth, _mheight);
		return "";
	}

	public String _getargb(int x, int y, _argbcolor color) {
		int p = pixels[y * _mwidth + x];
		color.a = p >>> 24;
		color.r = (p >> 16) & 255;
		color.g = (p >> 8) & 255;
		color.b = p & 255;
		return "";
	}

	public String _setargb(int x, int y, _argbcolor color) {
		pixels[y * _mwidth + x] = color.a << 24 | color.r << 16 | color.g << 8 | color.b;
		return "";
	}

	public B4XViewWrapper.B4XBitmapWrapper _getbitmap() {
		Bitmap bitmap = Bitmap.createBitmap(pixels, _mwidth, _mheight, Bitmap.Config.ARGB_8888);
		return (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(),
				bitmap);
	}
}
