/*
 * Builds the activity so the shared maps exist, then stores encrypted settings and translations
 * the way the setup code would, and prints what several libs helpers return.
 */
package com.brasaza.ristoterm;

import android.graphics.Bitmap;
import android.graphics.Color;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Starts the app, does the setup code's part and prints what libs makes of it. Asserts nothing.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibsExample {
	@Test
	public void run() throws Exception {
		// Must run first: before onCreate the maps on main are null, and the Put calls below would
		// fail.
		Robolectric.buildActivity(main.class).setup();
		BA ba = new BA();
		// Each run makes a new key, and encrypt and the readers below must share it.
		main.keyBytes = libs.randomPrintableBytes(ba);
		main.translations.Put("62", "Nome");
		main.translations.Put("44", "Prezzo");
		// Stored under var1_waiter, the key that getVarSetting reads for the name waiter.
		main._prog_setups._put("var1_waiter", libs.encrypt(ba, "Anna".getBytes("UTF-8"), main.keyBytes));
		String form = "{\"Items\":[{\"key\":\"name\",\"title\":\"name\"},{\"key\":\"price\",\"title\":\"price\"},"
				+ "{\"key\":\"eh_cat_id\",\"title\":\"category\"}]}";
		// Read back by translateFormJson as products_fj; with ehCode empty, LibsTest shows the
		// eh_cat_id item is left out.
		main._prog_setups._put("products_fj", libs.encrypt(ba, form.getBytes("UTF-8"), main.keyBytes));

		System.out.println("waiter setting: " + libs.getVarSetting(ba, "waiter"));
		System.out.println("products form: " + libs.translateFormJson(ba, "products", new List()));
		System.out.println("price 12.5: " + libs.formatPrice(ba, 12.5));
		// 3,725,000 ms is 1 h 2 min 5 s, printed as 1:02:05.
		System.out.println("duration 3725000 ms: " + libs.formatDuration(ba, 3725000));
		System.out.println("placeholders: " + libs.replacePlaceholders(ba, "Table #table# for #name#",
				Common.createMap(new Object[] {"table", 7, "name", "Anna"})));
		System.out.println("map to JSON: "
				+ libs.mapToJson(ba, Common.createMap(new Object[] {"table", 7, "covers", 4})).getResult());
		// The colours fill the 2x2 bitmap row by row, so pixel (0,0) is rgb(30, 100, 200); by
		// LibsTest's rule that each colour channel becomes 255 minus itself, the inverted one
		// prints argb(255, 225, 155, 55).
		Bitmap bitmap = Bitmap.createBitmap(new int[] {Color.rgb(30, 100, 200), Color.WHITE, Color.BLACK, Color.RED},
				2, 2, Bitmap.Config.ARGB_8888);
		printBitmap("bitmap", bitmap);
		printBitmap("inverted", libs.invertBitmap(ba, (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper
				.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), bitmap)).getObject());
	}

	private static void printBitmap(String name, Bitmap bitmap) {
		int pixel = bitmap.getPixel(0, 0);
		System.out.println(name + ": " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", first pixel argb("
				+ Color.alpha(pixel) + ", " + Color.red(pixel) + ", " + Color.green(pixel) + ", " + Color.blue(pixel) + ")");
	}
}
