/*
 * Checks the libs helpers by exact output under Robolectric: each test starts main, gets a fresh
 * key and four known translation ids, and stores settings encrypted through store.
 */
package com.brasaza.ristoterm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibsTest {
	/**
	 * Single-letter titles show in the expected output which items translateFormJson replaced.
	 */
	private static final String FORM = "{\"Items\":[{\"key\":\"name\",\"title\":\"n\"},{\"key\":\"eh_cat_id\",\"title\":\"e\"},"
			+ "{\"key\":\"price\",\"title\":\"p\"},{\"key\":\"sitereg\",\"title\":\"s\"}]}";
	private final BA ba = new BA();
	private main activity;

	@Before
	public void startApp() throws Exception {
		activity = Robolectric.buildActivity(main.class).setup().get();
		// A new key per test, so values another test encrypted no longer read back.
		main.keyBytes = libs.randomPrintableBytes(ba);
		// Reset because formKeepsEhItemsWithEhCode sets this static field.
		main.ehCode = "";
		for (String[] t : new String[][] {{"62", "Nome"}, {"64", "Telefono"}, {"615", "Sito"}, {"189", "Registro"}}) {
			main.translations.Put(t[0], t[1]);
		}
	}

	/**
	 * Encrypts with the current key, the form the settings readers expect in _prog_setups.
	 */
	private void store(String key, String value) throws Exception {
		main._prog_setups._put(key, libs.encrypt(ba, value.getBytes("UTF-8"), main.keyBytes));
	}

	private static List list(Object... items) {
		return (List) AbsObjectWrapper.ConvertToWrapper(new List(), Arrays.asList(items));
	}

	@Test
	public void timeAndDateText() throws Exception {
		// 3725000 ms is 1 h 2 min 5 s; hours are unpadded, minutes and seconds take two digits.
		assertEquals("1:02:05", libs.formatDuration(ba, 3725000));
		assertEquals("02:05", libs.minutesToTime(ba, 125));
		assertEquals(510, libs.timeToMinutes(ba, "08:30"));
		// Text without a colon gives 0.
		assertEquals(0, libs.timeToMinutes(ba, "8"));
		assertEquals("06/05/2024", libs.formatDate(ba, "2024-05-06"));
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Allows one minute for the clock turning over between the two reads.
		assertTrue(Math.abs(libs.currentMinuteOfDay(ba) - minute) <= 1);
		// Gives DateTime an Italian format with this pattern, so Date below prints Italian day and
		// month names.
		libs.setDateLocale(ba, "it", "IT", "EEEE d MMMM");
		now.set(2024, Calendar.MAY, 6);
		assertEquals("lunedì 6 maggio", DateTime.Date(now.getTimeInMillis()));
	}

	@Test
	public void numbersFromAndToText() throws Exception {
		// 12.7 gives 12, not 13; null and unparsable text give 0.
		assertEquals(12, libs.toInt(ba, "12,7"));
		assertEquals(0, libs.toInt(ba, null));
		assertEquals(123456789012L, libs.toLong(ba, "123456789012"));
		assertEquals(2.5, libs.toDouble(ba, "2.5"), 0);
		assertEquals(0, libs.toDouble(ba, "x"), 0);
		assertFalse(libs.toBoolean(ba, "0,9"));
		assertEquals(1, libs.boolToInt(ba, true));
		assertTrue(libs.isNull(ba, null));
		// Two decimals with a comma: 3.5 prints as 3,50.
		assertEquals("3,50", libs.formatPrice(ba, 3.5));
		assertEquals("1,2.5", libs.joinNumbers(ba, new double[] {1, 2.5}));
	}

	@Test
	public void fieldLabels() throws Exception {
		// Both phone field names share id 64; an unknown name gives 0, and sitereg gives -1, which
		// the form turns into two joined translations.
		assertEquals(64, libs.fieldTranslationId(ba, "cellphone"));
		assertEquals(64, libs.fieldTranslationId(ba, "phone_number"));
		assertEquals(0, libs.fieldTranslationId(ba, "unknown"));
		assertEquals(-1, libs.fieldTranslationId(ba, "sitereg"));
		// Spaces around the id are trimmed; an id without a translation gives ?.
		assertEquals("Nome", libs.translate(ba, " 62 "));
		assertEquals("?", libs.translate(ba, "1"));
		// The translation comes back quoted inside a lower-cased line, with an extra space after
		// it.
		assertEquals("call \"Telefono\"  now", libs.translatePlaceholders(ba, "Call #64# now"));
	}

	@Test
	public void formDefinition() throws Exception {
		store("orders_fj", FORM);
		// name gets id 62's text, sitereg the texts of ids 615 and 189 joined by a space, and
		// eh_cat_id is dropped while ehCode is empty.
		assertEquals("{\"Items\":[{\"key\":\"name\",\"title\":\"Nome\"},{\"key\":\"price\",\"title\":\"p\"},"
				+ "{\"key\":\"sitereg\",\"title\":\"Sito Registro\"}]}", libs.translateFormJson(ba, "orders", list("price")));
		// All eleven eh_ items go, and a name item without a title still gets one.
		store("tables_fj", "{\"Items\":[" + "{\"key\":\"eh_x\",\"title\":\"e\"},".repeat(11) + "{\"key\":\"name\"}]}");
		assertEquals("{\"Items\":[{\"key\":\"name\",\"title\":\"Nome\"}]}", libs.translateFormJson(ba, "tables", list()));
	}

	@Test
	public void formKeepsEhItemsWithEhCode() throws Exception {
		store("orders_fj", FORM);
		// A non-empty ehCode keeps eh_ items; eh_cat_id has no translation, so its title is ?.
		main.ehCode = "E1";
		assertTrue(libs.translateFormJson(ba, "orders", list()).contains("{\"key\":\"eh_cat_id\",\"title\":\"?\"}"));
	}

	@Test
	public void encryptedSettings() throws Exception {
		// Non-ASCII text survives the UTF-8 and encryption round trip, and var1_waiter is found
		// under the name waiter.
		store("var1_waiter", "Anna è qui");
		store("a_b", "plain name");
		assertEquals("Anna è qui", libs.getVarSetting(ba, "waiter"));
		assertEquals("plain name", libs.getVarSetting(ba, "a_b"));
		byte[] stored = new StringUtils().DecodeBase64(libs.encrypt(ba, "x".getBytes(), main.keyBytes));
		// One plaintext byte becomes 64 raw bytes once base64 is undone.
		assertEquals(64, stored.length);
		assertEquals("x", libs.decryptWithPassword(ba, stored, libs.buildPassword(ba)));
	}

	@Test
	public void settingErrors() throws Exception {
		// A missing key, a null key and an empty stored value all give empty text.
		assertEquals("", libs.getSetting(ba, "missing"));
		assertEquals("", libs.getSetting(ba, null));
		main._prog_setups._put("empty", "");
		assertEquals("", libs.getSetting(ba, "empty"));
		// Under another key, reading either fails on padding or gives other text; both pass.
		main._prog_setups._put("other", libs.encrypt(ba, "secret".getBytes(), libs.randomPrintableBytes(ba)));
		try {
			assertNotEquals("secret", libs.getSetting(ba, "other"));
		} catch (javax.crypto.BadPaddingException expected) {
		}
		// Forty bytes are too few for splitCipherParts, which fails with
		// NegativeArraySizeException.
		assertThrows(NegativeArraySizeException.class, () -> libs.splitCipherParts(ba, new byte[40]));
	}

	@Test
	public void textHelpers() throws Exception {
		Map values = Common.createMap(new Object[] {"name", "al", "table", "5"});
		// Names match in any case, and the surrounding text comes back lower-cased.
		assertEquals("for al at table 5", libs.replacePlaceholders(ba, "For #NAME# at table #table#", values));
		assertEquals("bc", libs.extractLastBracketed(ba, "x{a{b}c", new String[0]));
		// Digits in braces give the id; anything else gives 0.
		assertEquals(12, libs.extractBracedId(ba, "Table {12}"));
		assertEquals(0, libs.extractBracedId(ba, "Table {abc}"));
		assertEquals("ababab", libs.repeatString(ba, "ab", 3));
		assertEquals("abab", libs.replicate(ba, "ab", 2));
	}

	@Test
	public void replacePlaceholdersAtStartAndAfterShorterValue() throws Exception {
		Map values = Common.createMap(new Object[] {"name", "al", "table", "5", "tablenumber", "5", "waiter", "al"});
		// Covers a placeholder at the start, table as a prefix of tablenumber, values shorter than
		// their placeholders, and an unknown #x# left as it is.
		assertEquals("al at table 5", libs.replacePlaceholders(ba, "#name# at table #table#", values));
		assertEquals("table 5 waiter al", libs.replacePlaceholders(ba, "table #tablenumber# waiter #waiter#", values));
		assertEquals("#x# and al", libs.replacePlaceholders(ba, "#x# and #name#", values));
	}

	@Test
	public void randomValues() throws Exception {
		for (int i = 0; i < 50; i++) {
			// Bounds may come in either order; with one decimal the result stays from 2.0 to 4.9.
			double d = libs.randomBetween(ba, 5, 2, 1, false);
			assertTrue(d >= 2 && d <= 4.9);
		}
		// With the true flag the result is whole, so these narrow ranges give a single value.
		assertEquals(3, libs.randomBetween(ba, 3.2, 2.8, 2, true), 0);
		assertEquals(1, libs.randomBetween(ba, 0, 1, 0, true), 0);
		String uuid = libs.newUuid(ba);
		assertEquals(36, uuid.length());
		assertNotEquals(uuid, libs.newUuid(ba));
	}

	@Test
	public void packingText() throws Exception {
		// The result is base64 of gzip of the UTF-8 bytes, checked by undoing both.
		byte[] packed = Base64.getDecoder().decode(libs.compressToBase64Bytes(ba, "caffè caffè caffè"));
		assertArrayEquals("caffè caffè caffè".getBytes("UTF-8"),
				new GZIPInputStream(new ByteArrayInputStream(packed)).readAllBytes());
		assertEquals("tè", libs.decodeBase64String(ba, Base64.getEncoder().encodeToString("tè".getBytes("UTF-8"))));
	}

	@Test
	public void mapToJson() throws Exception {
		Map map = Common.createMap(new Object[] {"table", 5, "name", "al"});
		// Keys keep insertion order and numbers stay unquoted; an empty map gives empty text, not
		// {}.
		assertEquals("{\"table\":5,\"name\":\"al\"}", libs.mapToJson(ba, map).getResult());
		assertEquals("", libs.mapToJson(ba, new Map()).getResult());
	}

	@Test
	public void bitmaps() throws Exception {
		// Inversion turns each colour channel into 255 minus itself and keeps alpha: (30,100,255)
		// becomes (225,155,0), and alpha 200 stays.
		Bitmap source = Bitmap.createBitmap(new int[] {Color.rgb(30, 100, 255), Color.argb(200, 255, 0, 0)}, 2, 1,
				Bitmap.Config.ARGB_8888);
		B4XViewWrapper.B4XBitmapWrapper wrapper = (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper
				.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), source);
		Bitmap inverted = libs.invertBitmap(ba, wrapper).getObject();
		assertEquals(Color.rgb(225, 155, 0), inverted.getPixel(0, 0));
		assertEquals(Color.argb(200, 0, 255, 255), inverted.getPixel(1, 0));
		Bitmap big = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		// Density 320 means scale 2, so the creator is 200/2 by 100/2, that is 100 by 50.
		big.setDensity(320);
		wrapper.setObject(big);
		assertEquals(100, libs.createBitmapCreator(ba, wrapper)._mwidth);
		assertEquals(50, libs.createBitmapCreator(ba, wrapper)._mheight);
		// JPEG data starts with FF D8; decoding it gives back the full 200-pixel width, not the
		// creator's 100.
		byte[] jpeg = libs.bitmapToJpegBytes(ba, wrapper);
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals(200, libs.bytesToBitmap(ba, jpeg).getObject().getWidth());
	}

	@Test
	public void views() throws Exception {
		TextView text = new TextView(activity);
		// The wrappers hold a real TextView, so its own alpha and auto-size type are read back.
		libs.setAlpha(ba, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), text), 0.5f);
		assertEquals(0.5f, text.getAlpha(), 0);
		libs.setAutoSizeText(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), text));
		assertEquals(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM, text.getAutoSizeTextType());
	}

	@Test
	public void moduleStart() {
		assertNotNull(libs.timer);
		assertEquals(main.class.getName(), activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName())
				.getComponent().getClassName());
		assertNotNull(main._prog_setups);
		assertThrows(RuntimeException.class, libs::getObject);
	}
}
