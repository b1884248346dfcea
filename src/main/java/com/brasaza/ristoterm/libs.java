/*
 * Gathers static helpers used across the app: parsing and formatting numbers, times and text,
 * looking up translations in main.translations, reading encrypted settings from main._prog_setups,
 * AES/CBC encryption framed as salt + IV + message in base64, bitmap conversions, and small
 * reflection calls into Android and Java classes. A setting travels through getSetting, which
 * base64-decodes the stored text and hands it to decryptWithPassword and decrypt, which split it
 * with splitCipherParts. translateFormJson builds on getSetting to load a form and label its
 * fields through fieldTranslationId and translate. State shared between calls is the global
 * DateTime date format, which currentMinuteOfDay swaps and restores and setDateLocale replaces,
 * plus one SecureRandom used by the random byte helpers.
 */
package com.brasaza.ristoterm;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.CompressedStreams;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.bitmapcreator;
import b4a.example.dateutils;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Holds only static helpers that each take a BA context; the instance fields below refer to other
 * modules.
 */
public class libs {
	private static libs mostCurrent = new libs();
	/**
	 * One generator shared by randomPrintableBytes and randomBytes, so salts and IVs come from a
	 * cryptographic random source.
	 */
	private static final SecureRandom secureRandom = new SecureRandom();

	/**
	 * Shared timer; it stays null until _process_globals creates it.
	 */
	public static Timer timer = null;
	/**
	 * References to other modules; nothing in this file assigns them, so they keep their null
	 * start values here.
	 */
	public Common __c = null;
	public dateutils dateUtils = null;
	public main mainModule = null;
	public dbutils dbUtils = null;
	public starter starter = null;
	public b4xcollections b4xCollections = null;
	public httputils2service httpUtils2Service = null;
	public xuiviewsutils xuiViewsUtils = null;

	/**
	 * Calling it always throws, since this module hands out no object.
	 */
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	// Formats a duration in milliseconds as h:mm:ss
	public static String formatDuration(BA ba, long l) throws Exception {
		// Hours come from whole divisions by 3,600,000 ms and are not wrapped at 24, while minutes
		// and seconds come from remainders padded to two digits. Example: 3,725,000 ms gives 1
		// hour, the 125,000 ms left give 2 minutes, the 5,000 ms left give 5 seconds, so
		// "1:02:05".
		return Common.SmartStringFormatter("1.0", (int) (l / 3.6E06)) + ":"
				+ Common.SmartStringFormatter("2.0", (int) (l % 3600000L / 60000.0)) + ":"
				+ Common.SmartStringFormatter("2.0", (int) (l % 60000L / 1000.0));
	}

	// Maps a field name to the id of its translated label (0 if unknown, -1 for the site registration)
	public static int fieldTranslationId(BA ba, String s) throws Exception {
		// The position of a name in this array is its case number in the switch below. Several
		// names share one id, for example vatno and vat_code both give 242, and "city" is listed
		// twice, at positions 51 and 81, with the ids 671 and 249.
		Object[] os = new Object[103];
		int i = 0;
		os[0] = "description";
		os[1] = "id_printer";
		os[2] = "copies";
		os[3] = "linespacing";
		os[4] = "printspace";
		os[5] = "ip";
		os[6] = "port";
		os[7] = "device_type";
		os[8] = "id_add_cat";
		os[9] = "multiselect";
		os[10] = "price";
		os[11] = "id_vat";
		os[12] = "id_destination";
		os[13] = "eh_cat_id";
		os[14] = "displayorder";
		os[15] = "id_course";
		os[16] = "fixedprice";
		os[17] = "fixedprice_flag";
		os[18] = "covercharge_id_product";
		os[19] = "eh_status_id";
		os[20] = "service_start_minutes";
		os[21] = "service_end_minutes";
		os[22] = "eh_dailymenu_id";
		os[23] = "type";
		os[24] = "id_products_cats";
		os[25] = "allergens";
		os[26] = "condiments_required";
		os[27] = "preps_required";
		os[28] = "vat_percent";
		os[29] = "name";
		os[30] = "surname";
		os[31] = "cellphone";
		os[32] = "phone_number";
		os[33] = "eh_zones_id";
		os[34] = "id_client";
		os[35] = "eh_client_id";
		os[36] = "language_code";
		os[37] = "serverips";
		os[38] = "serverport";
		os[39] = "termpassword";
		os[40] = "eurohotel_flag";
		os[41] = "visualorder";
		os[42] = "companyname";
		os[43] = "vatno";
		os[44] = "vat_code";
		os[45] = "codfisc";
		os[46] = "tax_code";
		os[47] = "lottery_code";
		os[48] = "address";
		os[49] = "postcode";
		os[50] = "cities";
		os[51] = "city";
		os[52] = "countries";
		os[53] = "provinces_text2";
		os[54] = "province";
		os[55] = "cities_text2";
		os[56] = "searchcity";
		os[57] = "countries_id";
		os[58] = "codepa";
		os[59] = "gov_invoicing_code";
		os[60] = "pec";
		os[61] = "email_certified";
		os[62] = "tel";
		os[63] = "printer_draft";
		os[64] = "printer_receipts";
		os[65] = "printer_invoices";
		os[66] = "tablenumber";
		os[67] = "floorplan_row";
		os[68] = "floorplan_col";
		os[69] = "templatefile";
		os[70] = "notes";
		os[71] = "notes_printout";
		os[72] = "waiters_present";
		os[73] = "has_tables";
		os[74] = "booktime";
		os[75] = "bookdate";
		os[76] = "minordervalue";
		os[77] = "maxordervalue";
		os[78] = "sitereg";
		os[79] = "email";
		os[80] = "id_country";
		os[81] = "city";
		os[82] = "country";
		os[83] = "address_number";
		os[84] = "product_categories";
		os[85] = "max_level";
		os[86] = "allow_draft_bill_print";
		os[87] = "unzip_prog_path";
		os[88] = "check_updates_auto";
		os[89] = "id_table_obligatory";
		os[90] = "id_location";
		os[91] = "id_paytypes";
		os[92] = "amount";
		os[93] = "id_paytype";
		os[94] = "id_group";
		os[95] = "code";
		os[96] = "status_color";
		os[97] = "cupsqueue";
		os[98] = "prog_country_code";
		os[99] = "invcompanyreg";
		os[100] = "invprogressivesend";
		os[101] = "autofontsize";
		os[102] = "fontsizefactor";
		// Names missing from the array fall to default and keep i = 0; "sitereg" is the only case
		// giving -1, which translateFormJson turns into a composed label.
		switch (BA.switchObjectToInt(s, os)) {
			case 0:
				i = 35;
				break;
			case 1:
				i = 36;
				break;
			case 2:
				i = 37;
				break;
			case 3:
				i = 38;
				break;
			case 4:
				i = 39;
				break;
			case 5:
				i = 40;
				break;
			case 6:
				i = 661;
				break;
			case 7:
				i = 41;
				break;
			case 8:
			case 24:
				i = 42;
				break;
			case 9:
				i = 43;
				break;
			case 10:
				i = 44;
				break;
			case 11:
				i = 45;
				break;
			case 12:
				i = 46;
				break;
			case 13:
				i = 47;
				break;
			case 14:
			case 41:
				i = 48;
				break;
			case 15:
				i = 49;
				break;
			case 16:
				i = 50;
				break;
			case 17:
				i = 51;
				break;
			case 18:
				i = 52;
				break;
			case 19:
				i = 53;
				break;
			case 20:
				i = 54;
				break;
			case 21:
				i = 55;
				break;
			case 22:
				i = 56;
				break;
			case 23:
				i = 57;
				break;
			case 25:
				i = 58;
				break;
			case 26:
				i = 59;
				break;
			case 27:
				i = 60;
				break;
			case 28:
				i = 61;
				break;
			case 29:
				i = 62;
				break;
			case 30:
				i = 63;
				break;
			case 31:
			case 32:
				i = 64;
				break;
			case 33:
				i = 65;
				break;
			case 34:
				i = 126;
				break;
			case 35:
				i = 306;
				break;
			case 36:
				i = 172;
				break;
			case 37:
				i = 173;
				break;
			case 38:
				i = 174;
				break;
			case 39:
				i = 175;
				break;
			case 40:
				i = 176;
				break;
			case 42:
				i = 233;
				break;
			case 43:
			case 44:
				i = 242;
				break;
			case 45:
			case 46:
				i = 243;
				break;
			case 47:
				i = 244;
				break;
			case 48:
				i = 245;
				break;
			case 49:
				i = 246;
				break;
			case 50:
			case 55:
			case 81:
				i = 249;
				break;
			case 51:
				i = 671;
				break;
			case 52:
			case 57:
			case 80:
			case 82:
				i = 252;
				break;
			case 53:
				i = 248;
				break;
			case 54:
				i = 670;
				break;
			case 56:
				i = 251;
				break;
			case 58:
			case 59:
				i = 253;
				break;
			case 60:
			case 61:
				i = 254;
				break;
			case 62:
				i = 234;
				break;
			case 63:
				i = 271;
				break;
			case 64:
				i = 272;
				break;
			case 65:
				i = 273;
				break;
			case 66:
				i = 310;
				break;
			case 67:
				i = 312;
				break;
			case 68:
				i = 313;
				break;
			case 69:
				i = 320;
				break;
			case 70:
				i = 323;
				break;
			case 71:
				i = 322;
				break;
			case 72:
				i = 326;
				break;
			case 73:
				i = 327;
				break;
			case 74:
				i = 584;
				break;
			case 75:
				i = 585;
				break;
			case 76:
				i = 604;
				break;
			case 77:
				i = 605;
				break;
			case 78:
				i = -1;
				break;
			case 79:
				i = 616;
				break;
			case 83:
				i = 617;
				break;
			case 84:
				i = 620;
				break;
			case 85:
				i = 622;
				break;
			case 86:
				i = 637;
				break;
			case 87:
				i = 640;
				break;
			case 88:
				i = 641;
				break;
			case 89:
				i = 648;
				break;
			case 90:
				i = 647;
				break;
			case 91:
			case 93:
				i = 264;
				break;
			case 92:
				i = 653;
				break;
			case 94:
				i = 662;
				break;
			case 95:
				i = 665;
				break;
			case 96:
				i = 677;
				break;
			case 97:
				i = 627;
				break;
			case 98:
				i = 685;
				break;
			case 99:
				i = 690;
				break;
			case 100:
				i = 691;
				break;
			case 101:
				i = 699;
				break;
			case 102:
				i = 700;
				break;
			default:
				break;
		}
		return i;
	}

	// Replaces #id# markers with the quoted translation of that id
	public static String translatePlaceholders(BA ba, String s) throws Exception {
		// The whole text is lowercased first, so the result is lowercase everywhere except in the
		// inserted translations.
		String s1 = s.toLowerCase();
		int indexOf = s1.indexOf("#");
		while (indexOf >= 0) {
			int i = indexOf + 1;
			int indexOf1 = s1.indexOf("#", i);
			// A missing closing '#' ends the scan and leaves the rest of the text unchanged; the
			// search starts after the opening '#', so the result is never 0.
			if (indexOf1 <= 0) {
				break;
			}
			String s2 = s1.substring(i, indexOf1);
			// Translations are wrapped in double quotes by default; an apostrophe inside the
			// marker, as in #'12#, switches to single quotes and is stripped before the id is
			// parsed.
			String s3 = BA.ObjectToString(Common.Chr(34));
			if (s2.contains("'")) {
				s2 = s2.replace("'", "");
				s3 = "'";
			}
			int i1 = toInt(ba, s2);
			// Markers whose id parses to 0 or less, including text that is not a number, stay as
			// they are. Example: in "abc #12# x" the replacement starts at the space before '#',
			// giving abc "T"  x, where T is translation 12 with its own double quotes removed; an
			// id missing from main.translations inserts "?".
			if (i1 > 0) {
				// The character before the marker is replaced too, unless the marker starts the text.
				if (indexOf > 0) {
					indexOf--;
				}
				String s4 = " " + s3 + translate(ba, BA.NumberToString(i1))
						.replace(BA.ObjectToString(Common.Chr(34)), "") + s3 + " ";
				s1 = s1.substring(0, indexOf) + s4 + s1.substring(indexOf1 + 1, s1.length());
				// The search resumes right after the inserted text.
				indexOf1 = indexOf + s4.length() - 1;
			}
			// Steps past the closing '#', so it never serves as the opening of the next marker.
			indexOf1++;
			indexOf = s1.indexOf("#", indexOf1);
		}
		return s1;
	}

	public static boolean toBoolean(BA ba, String s) throws Exception {
		// Goes through toInt, so "0", text that is not a number and "0,9" give false, while "2" or
		// "-1" give true.
		return toInt(ba, s) != 0;
	}

	// Formats an amount with two decimals and a decimal comma
	public static String formatPrice(BA ba, double d) throws Exception {
		// Always shows exactly two decimals, at least one integer digit and no grouping
		// separators; example: 3.5 gives "3,50".
		return Common.NumberFormat2(Double.parseDouble(BA.NumberToString(d)), 1, 2, 2, false).replace(".", ",");
	}

	// Converts yyyy-mm-dd to dd/mm/yyyy
	public static String formatDate(BA ba, String s) throws Exception {
		// Needs at least three dash-separated parts; fewer throw an index error, and any extra
		// parts are ignored.
		String[] ss = Regex.Split("-", s);
		return ss[2] + "/" + ss[1] + "/" + ss[0];
	}

	/**
	 * Any non-empty password text is set aside and main.keyBytes is used as the key; only an empty
	 * argument keeps its own UTF-8 bytes.
	 */
	public static String decryptWithPassword(BA ba, byte[] bs, String s) throws Exception {
		byte[] bytes = s.getBytes("utf8");
		if (!s.equals("")) {
			bytes = main.keyBytes;
		}
		return decrypt(ba, bs, bytes);
	}

	// Decrypts data laid out as salt (32 bytes), IV (16 bytes) and AES/CBC message
	public static String decrypt(BA ba, byte[] data, byte[] key) throws Exception {
		// Reverses encrypt: the key bytes are used directly as the AES key, the IV is bytes 32 to
		// 47, and the message is everything from byte 48 on.
		Map map = splitCipherParts(ba, data);
		byte[] iv = (byte[]) map.Get("iv");
		byte[] message = (byte[]) map.Get("message");
		CipherWrapper.KeyGeneratorWrapper keyGenerator = new CipherWrapper.KeyGeneratorWrapper();
		CipherWrapper cipher = new CipherWrapper();
		keyGenerator.Initialize("AES");
		keyGenerator.KeyFromBytes(key);
		cipher.Initialize("AES/CBC/PKCS5Padding");
		cipher.setInitialisationVector(iv);
		// A wrong key or altered data typically fails the padding check, and that exception
		// reaches the caller.
		byte[] decrypted = cipher.Decrypt(message, keyGenerator.getKey(), true);
		return Common.BytesToString(decrypted, 0, decrypted.length, "UTF8");
	}

	/**
	 * Joins, in this order, passwordSalt, the "ver" setup value, each byte of main.keyBytes as one
	 * character, and the "date" setup value; a change to either setup value changes the result.
	 */
	public static String buildPassword(BA ba) throws Exception {
		StringBuilderWrapper wrapper = new StringBuilderWrapper();
		wrapper.Initialize();
		int i = main.keyBytes.length - 1;
		for (int i1 = 0; i1 <= i; i1++) {
			wrapper.Append(BA.ObjectToString(Common.Chr(main.keyBytes[i1])));
		}
		return passwordSalt(ba) + BA.ObjectToString(main._prog_setups._get("ver")) + wrapper.ToString()
				+ BA.ObjectToString(main._prog_setups._get("date"));
	}

	// Reads an encrypted setting and returns its decrypted value, or "" if missing
	public static String getSetting(BA ba, String s) throws Exception {
		// A null name, a name missing from the setups, and a null or empty stored value all give
		// an empty string.
		String s1 = "";
		if (s != null) {
			String s2;
			if (main._prog_setups._containskey(s)) {
				s2 = BA.ObjectToString(main._prog_setups._get(s));
				if (s2 != null) {
					if (s2.length() > 0) {
						// The stored text is base64 of salt + IV + message. The text from
						// buildPassword always starts with the non-empty value of passwordSalt, so
						// decryptWithPassword decrypts with main.keyBytes.
						s2 = decryptWithPassword(ba, new StringUtils().DecodeBase64(s2), buildPassword(ba));
					}
				} else {
					s2 = "";
				}
			} else {
				s2 = "";
			}
			if (s2 != null) {
				s1 = s2;
			}
		}
		return s1;
	}

	// Returns a random number between the two rounded bounds with the given number of random decimals
	public static double randomBetween(BA ba, double d, double d1, int i, boolean z) throws Exception {
		// Both bounds are rounded to whole numbers first, and their order does not matter because
		// the larger one ends up in d5.
		double d2 = Common.Round(d);
		double d3 = Common.Round(d1);
		double d4;
		if (i > 0) {
			// The decimal part is a whole number from 0 to 10^i - 1 divided by 10^i; with i = 2 it
			// is one of 0.00 to 0.99.
			d4 = Common.Rnd(0, (int) Common.Power(10.0, i)) / Common.Power(10.0, i);
		} else {
			d4 = 0.0;
		}
		// When the rounded bounds are equal, that bound is returned with no decimal part added.
		if (d2 == d3) {
			return d2;
		}
		double d5;
		if (d2 > d3) {
			d5 = d2;
		} else {
			d5 = d3;
			d3 = d2;
		}
		// Rnd excludes its upper limit, so the integer part runs from the lower bound up to one
		// below the upper one. Example: bounds 2 and 5 with i = 1 give 2, 3 or 4, plus 0.0 to 0.9,
		// so at most 4.9.
		double d7 = Common.Rnd(0, (int) (d5 - d3)) + d3 + d4;
		// With z set, an exact 0 result is drawn again. Bounds 0 and 1 without decimals can draw
		// only 0, so they give the upper bound 1.
		if (d7 == 0.0 && z) {
			return d5 - d3 == 1 && i <= 0 ? d5 : randomBetween(ba, d3, d5, i, z);
		}
		return d7;
	}

	public static String getVarSetting(BA ba, String s) throws Exception {
		// A plain name such as "x" is read as "var1_x"; a name that already holds an underscore is
		// used unchanged.
		return getSetting(ba, !s.contains("_") ? "var1_" + s : s);
	}

	// Loads a form definition and translates the titles of its items
	public static String translateFormJson(BA ba, String s, List list) throws Exception {
		// The form is stored as an encrypted setting named with the suffix "_fj", and it must
		// decode to a JSON object whose "Items" list holds maps that each have a "key" entry.
		String s1 = getSetting(ba, s + "_fj");
		JSONParser parser = new JSONParser();
		parser.Initialize(s1);
		Map map = parser.NextObject();
		List list1 = (List) AbsObjectWrapper.ConvertToWrapper(new List(), map.Get("Items"));
		// Holds the indices of eh_ items to remove.
		int[] is = new int[list1.getSize()];
		int i = list1.getSize() - 1;
		int i2 = 0;
		for (int i3 = 0; i3 <= i; i3++) {
			Map map1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), list1.Get(i3));
			String s2 = BA.ObjectToString(map1.Get("key"));
			// Items whose key is in the given list are left untouched: they get no new title and
			// are never removed.
			if (list.IndexOf(s2) == -1) {
				// Without an ehCode, items whose key starts with eh_ are queued for removal,
				// though they still get a new title before they are removed.
				if (main.ehCode.equals("") && s2.startsWith("eh_")) {
					is[i2] = i3;
					i2++;
				}
				String s3 = BA.NumberToString(fieldTranslationId(ba, s2));
				// The sitereg id -1 gets a title made of translations 615 and 189 joined by a
				// space; id 0 keeps the existing title.
				if (s3.equals(BA.NumberToString(-1))) {
					map1.Put("title", translate(ba, BA.NumberToString(615)) + " " + translate(ba, BA.NumberToString(189)));
				} else if (Double.parseDouble(s3) > 0.0) {
					// The title is set on the wrapped item, which changes the map inside the
					// parsed structure, so the generated JSON carries it.
					map1.Put("title", translate(ba, s3));
				}
			}
		}
		if (i2 > 0) {
			// remove from the end so the collected indices stay valid
			for (int i1 = i2 - 1; i1 >= 0; i1--) {
				list1.RemoveAt(is[i1]);
			}
			map.Put("Items", list1.getObject());
		}
		// The output is regenerated from the whole parsed object, so all other top-level entries
		// pass through.
		JSONParser.JSONGenerator generator = new JSONParser.JSONGenerator();
		generator.Initialize(map);
		return generator.ToString();
	}

	public static String passwordSalt(BA ba) throws Exception {
		return "SALT_PLACEHOLDER";
	}

	// Returns the translation for the given id, or "?" if there is none
	public static String translate(BA ba, String s) throws Exception {
		String s1;
		// The key is trimmed before the lookup, so " 12 " finds "12"; a missing id gives "?",
		// which the placeholder code then inserts as plain text.
		if (main.translations.ContainsKey(s.trim())) {
			s1 = BA.ObjectToString(main.translations.Get(s.trim()));
		} else {
			s1 = "?";
		}
		return s1;
	}

	/**
	 * Places the parts at fixed offsets 0, 32 and 48, the layout splitCipherParts reads back; the
	 * salt and IV must be exactly 32 and 16 bytes.
	 */
	public static byte[] joinCipherParts(BA ba, byte[] bs, byte[] bs1, byte[] bs2) throws Exception {
		ByteConverter converter = new ByteConverter();
		byte[] bs3 = new byte[bs.length + bs1.length + bs2.length];
		converter.ArrayCopy(bs, 0, bs3, 0, 32);
		converter.ArrayCopy(bs1, 0, bs3, 32, 16);
		converter.ArrayCopy(bs2, 0, bs3, 48, bs2.length);
		return bs3;
	}

	public static Map splitCipherParts(BA ba, byte[] bs) throws Exception {
		ByteConverter converter = new ByteConverter();
		byte[] bs1 = new byte[32];
		byte[] bs2 = new byte[16];
		// Input shorter than 48 bytes gives a negative message length, and the allocation below
		// throws NegativeArraySizeException.
		int i = bs.length - 48;
		byte[] bs3 = new byte[i];
		converter.ArrayCopy(bs, 0, bs1, 0, 32);
		converter.ArrayCopy(bs, 32, bs2, 0, 16);
		converter.ArrayCopy(bs, 48, bs3, 0, i);
		// The keys "iv" and "message" are the names decrypt reads back.
		return Common.createMap(new Object[]{"salt", bs1, "iv", bs2, "message", bs3});
	}

	// 32 random printable ASCII bytes
	public static byte[] randomPrintableBytes(BA ba) throws Exception {
		byte[] bs = new byte[32];
		for (int i = 0; i <= 31; i++) {
			// nextInt(93) gives 0 to 92, so each byte is a code from 33 to 125, which leaves out
			// space and control characters.
			bs[i] = (byte) (33 + secureRandom.nextInt(93));
		}
		return bs;
	}

	public static byte[] randomBytes(BA ba, int i) throws Exception {
		byte[] bs = new byte[i];
		int i1 = i - 1;
		for (int i2 = 0; i2 <= i1; i2++) {
			// nextInt(256) - 127 spans -127 to 128, and the cast turns 128 into -128, so each of
			// the 256 byte values is equally likely.
			bs[i2] = (byte) (secureRandom.nextInt(256) - 127);
		}
		return bs;
	}

	// Encrypts with AES/CBC and returns base64 of salt + IV + message
	public static String encrypt(BA ba, byte[] data, byte[] key) throws Exception {
		// A fresh random salt and IV are made on every call, so the same text encrypts differently
		// each time. The AES key is the key bytes themselves, so they must be 16, 24 or 32 bytes.
		byte[] salt = randomBytes(ba, 32);
		byte[] iv = randomBytes(ba, 16);
		CipherWrapper.KeyGeneratorWrapper keyGenerator = new CipherWrapper.KeyGeneratorWrapper();
		CipherWrapper cipher = new CipherWrapper();
		StringUtils utils = new StringUtils();
		keyGenerator.Initialize("AES");
		keyGenerator.KeyFromBytes(key);
		cipher.Initialize("AES/CBC/PKCS5Padding");
		cipher.setInitialisationVector(iv);
		// Encrypt's ciphertext is framed by joinCipherParts and the whole frame is base64-encoded;
		// after base64 decoding, this is the input decrypt expects.
		return utils.EncodeBase64(joinCipherParts(ba, salt, iv, cipher.Encrypt(data, keyGenerator.getKey(), true)));
	}

	public static String newUuid(BA ba) throws Exception {
		Reflection reflection = new Reflection();
		// Calls UUID.randomUUID() through reflection; the returned text is the standard hyphenated
		// 36-character form.
		reflection.Target = reflection.RunStaticMethod("java.util.UUID", "randomUUID", (Object[]) Common.Null,
				(String[]) Common.Null);
		return BA.ObjectToString(reflection.RunMethod("toString"));
	}

	// Returns the number written in the last {...} of the text
	public static int extractBracedId(BA ba, String s) throws Exception {
		// Example: "Table {12}" gives "12" and so 12; text with no '{' gives "0" and so 0.
		return toInt(ba, extractLastBracketed(ba, s, new String[0]));
	}

	public static double toDouble(BA ba, String s) throws Exception {
		// Text that IsNumber rejects returns 0.0 instead of throwing.
		return Common.IsNumber(s) ? Double.parseDouble(s) : 0.0;
	}

	// Inverts the colors of a bitmap
	public static B4XViewWrapper.B4XBitmapWrapper invertBitmap(BA ba, B4XViewWrapper.B4XBitmapWrapper wrapper)
			throws Exception {
		// Works on a pixel copy held by the bitmap creator, so the given bitmap keeps its pixels
		// and a new bitmap is returned.
		bitmapcreator bitmapcreator1 = createBitmapCreator(ba, wrapper);
		bitmapcreator._argbcolor _argbcolor1 = new bitmapcreator._argbcolor();
		int i = bitmapcreator1._mwidth - 1;
		for (int i1 = 0; i1 <= i; i1++) {
			int i2 = bitmapcreator1._mheight - 1;
			for (int i3 = 0; i3 <= i2; i3++) {
				bitmapcreator1._getargb(i1, i3, _argbcolor1);
				// XOR with 255 flips each 8-bit channel, so red 200 becomes 55; alpha is not
				// touched, so transparency is kept.
				_argbcolor1.r = Bit.Xor(_argbcolor1.r, 255);
				_argbcolor1.g = Bit.Xor(_argbcolor1.g, 255);
				_argbcolor1.b = Bit.Xor(_argbcolor1.b, 255);
				bitmapcreator1._setargb(i1, i3, _argbcolor1);
			}
		}
		return bitmapcreator1._getbitmap();
	}

	public static bitmapcreator createBitmapCreator(BA ba, B4XViewWrapper.B4XBitmapWrapper wrapper) throws Exception {
		bitmapcreator bitmapcreator1 = new bitmapcreator();
		// Width and height are divided by the bitmap's scale, so the creator works in logical
		// units; processBA is used when it is present.
		bitmapcreator1._initialize(ba.processBA != null ? ba.processBA : ba,
				(int) (wrapper.getWidth() / wrapper.getScale()), (int) (wrapper.getHeight() / wrapper.getScale()));
		bitmapcreator1._copypixelsfrombitmap(wrapper);
		return bitmapcreator1;
	}

	public static byte[] bitmapToJpegBytes(BA ba, B4XViewWrapper.B4XBitmapWrapper wrapper) throws Exception {
		File.OutputStreamWrapper wrapper1 = new File.OutputStreamWrapper();
		// Writes into a growing in-memory byte stream, not into a file.
		wrapper1.InitializeToBytesArray(0);
		// JPEG at quality 100; any transparency in the bitmap is lost, since this format has no
		// alpha.
		wrapper.WriteToStream(wrapper1.getObject(), 100, BA.getEnumFromString(Bitmap.CompressFormat.class, "JPEG"));
		wrapper1.Close();
		return wrapper1.ToBytesArray();
	}

	public static B4XViewWrapper.B4XBitmapWrapper bytesToBitmap(BA ba, byte[] bs) throws Exception {
		File.InputStreamWrapper wrapper = new File.InputStreamWrapper();
		wrapper.InitializeFromBytesArray(bs, 0, bs.length);
		CanvasWrapper.BitmapWrapper wrapper1 = new CanvasWrapper.BitmapWrapper();
		wrapper1.Initialize2(wrapper.getObject());
		return (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(),
				wrapper1.getObject());
	}

	// Minutes elapsed since midnight
	public static int currentMinuteOfDay(BA ba) throws Exception {
		String dateFormat = DateTime.getDateFormat();
		// The date format belongs to all of DateTime, so it is set to HH:mm only for this one read
		// and restored before returning. Example: 14:35 gives 14 * 60 + 35 = 875.
		DateTime.setDateFormat("HH:mm");
		String[] ss = Regex.Split(":", DateTime.Date(DateTime.getNow()));
		int i = toInt(ba, ss[0]) * 60 + toInt(ba, ss[1]);
		DateTime.setDateFormat(dateFormat);
		return i;
	}

	// Gzips the text and returns it base64 encoded as UTF-8 bytes
	public static byte[] compressToBase64Bytes(BA ba, String s) throws Exception {
		ByteConverter converter = new ByteConverter();
		StringUtils utils = new StringUtils();
		byte[] bs = converter.StringToBytes(s, "utf8");
		// Encodes the text as UTF-8, gzips it and base64-encodes it, then returns that base64 text
		// as UTF-8 bytes.
		return utils.EncodeBase64(new CompressedStreams().CompressBytes(bs, "gzip")).getBytes("utf8");
	}

	public static String decodeBase64String(BA ba, String s) throws Exception {
		byte[] bs = new StringUtils().DecodeBase64(s);
		// Only base64-decodes and reads the bytes as UTF-8; it does not undo the gzip step of
		// compressToBase64Bytes.
		return Common.BytesToString(bs, 0, bs.length, "utf8");
	}

	// Replaces #key# markers with the values of the map
	public static String replacePlaceholders(BA ba, String s, Map map) throws Exception {
		// The whole text is lowercased, so map keys must be lowercase to match, while the inserted
		// values keep their case. Example: "Hi #NAME#" with name mapped to "X1" gives "hi X1".
		String s1 = s.toLowerCase();
		int indexOf = s1.indexOf("#");
		while (indexOf >= 0) {
			int i = indexOf + 1;
			int indexOf1 = s1.indexOf("#", i);
			if (indexOf1 <= 0) {
				break;
			}
			String s2 = s1.substring(i, indexOf1);
			// A marker with no map entry keeps its '#' signs, and the scan goes on after its
			// closing '#'.
			if (map.ContainsKey(s2)) {
				String s3 = BA.ObjectToString(map.Get(s2));
				s1 = s1.substring(0, indexOf) + s3 + s1.substring(indexOf1 + 1, s1.length());
				// The search resumes right after the inserted value.
				indexOf1 = indexOf + s3.length() - 1;
			}
			indexOf1++;
			indexOf = s1.indexOf("#", indexOf1);
		}
		return s1;
	}

	// Returns the text after the last opening delimiter without the closing one ("{" and "}" by default), or "0"
	public static String extractLastBracketed(BA ba, String s, String[] ss) throws Exception {
		// An empty delimiter array means the default pair; the fill with "" is overwritten right
		// away.
		if (ss.length == 0) {
			ss = new String[2];
			Arrays.fill(ss, "");
			ss[0] = "{";
			ss[1] = "}";
		}
		int lastIndexOf = s.lastIndexOf(ss[0]);
		String s2;
		if (lastIndexOf != -1) {
			// Skips exactly one character at the opener's position, so openers are treated as
			// single characters; every closer after it is removed and the rest trimmed. Example:
			// "a{b}c{ 7 }" gives "7".
			s2 = s.substring(lastIndexOf + 1).replace(ss[1], "").trim();
		} else {
			s2 = "0";
		}
		// An empty remainder, as in "x{}", becomes "0", so callers can always parse the result.
		return !s2.equals("") ? s2 : "0";
	}

	public static String joinNumbers(BA ba, double[] ds) throws Exception {
		StringBuilderWrapper wrapper = new StringBuilderWrapper();
		wrapper.Initialize();
		int i = ds.length - 1;
		for (int i1 = 0; i1 <= i; i1++) {
			// Gives the values comma-separated, with no spaces and no trailing comma; an empty
			// array gives an empty string.
			if (i1 == 0) {
				wrapper.Append(BA.NumberToString(ds[i1]));
			} else {
				wrapper.Append("," + BA.NumberToString(ds[i1]));
			}
		}
		return wrapper.ToString();
	}

	// Parses the integer part of a number, 0 if not a number
	public static int toInt(BA ba, String s) throws Exception {
		// Everything from the first comma on is dropped, so "12,5" parses as 12 and a decimal
		// comma loses its fraction.
		if (s == null) {
			s = "0";
		} else if (s.contains(",")) {
			s = Regex.Split(",", s)[0];
		}
		// The cast truncates toward zero, so "3.9" gives 3 and "-2.7" gives -2; values outside the
		// int range are clamped to Integer.MIN_VALUE or MAX_VALUE.
		return Common.IsNumber(s) ? (int) Double.parseDouble(s) : 0;
	}

	/**
	 * Follows the same rules as toInt but returns a long.
	 */
	public static long toLong(BA ba, String s) throws Exception {
		if (s == null) {
			s = "0";
		} else if (s.contains(",")) {
			s = Regex.Split(",", s)[0];
		}
		return Common.IsNumber(s) ? (long) Double.parseDouble(s) : 0L;
	}

	// Formats minutes as HH:MM
	public static String minutesToTime(BA ba, int i) throws Exception {
		// Hours are not wrapped at 24; for example, 125 gives "02:05" and 1500 gives "25:00".
		int i1 = (int) (i / 60.0);
		return Common.NumberFormat(i1, 2, 0) + ":" + Common.NumberFormat(i - i1 * 60, 2, 0);
	}

	// Parses HH:MM into minutes, 0 if the format does not match
	public static int timeToMinutes(BA ba, String s) throws Exception {
		String[] ss = Regex.Split(":", s);
		// Example: "08:30" gives 510. Text that does not split into exactly two parts returns 0,
		// but two parts that are not numbers throw NumberFormatException.
		return ss.length == 2 ? (int) (Double.parseDouble(ss[0]) * 60.0 + Double.parseDouble(ss[1])) : 0;
	}

	public static Common.ResumableSubWrapper mapToJson(BA ba, Map map) throws Exception {
		// The sub has no waits, so it finishes during this first resume and its result is ready
		// for whoever waits on the returned wrapper; it is built with no parent module.
		ResumableSub_MapToJson sub = new ResumableSub_MapToJson(null, ba, map);
		sub.resume(ba.processBA != null ? ba.processBA : ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
	}

	/**
	 * A count of zero or less gives an empty string, the same as replicate below.
	 */
	public static String repeatString(BA ba, String s, int i) throws Exception {
		StringBuilderWrapper wrapper = new StringBuilderWrapper();
		wrapper.Initialize();
		int i1 = i - 1;
		for (int i2 = 0; i2 <= i1; i2++) {
			wrapper.Append(s);
		}
		return wrapper.ToString();
	}

	public static String _process_globals() throws Exception {
		// Each call replaces any earlier timer object.
		timer = new Timer();
		return "";
	}

	/**
	 * Sets the alpha of the underlying Android view, where 0 is fully transparent and 1 fully
	 * opaque.
	 */
	public static String setAlpha(BA ba, B4XViewWrapper wrapper, float f) throws Exception {
		((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), wrapper.getObject()))
				.RunMethod("setAlpha", new Object[]{f});
		return "";
	}

	public static String setAutoSizeText(BA ba, ConcreteViewWrapper wrapper) throws Exception {
		JavaObject object = new JavaObject();
		object.InitializeStatic("androidx.core.widget.TextViewCompat");
		// The constant 1 is TextViewCompat's uniform auto-size type, so the text scales to fit the
		// view using the default size bounds.
		object.RunMethod("setAutoSizeTextTypeWithDefaults", new Object[]{wrapper.getObject(), 1});
		return "";
	}

	// Sets the DateTime date format with the given language, country and pattern
	public static String setDateLocale(BA ba, String language, String country, String pattern) throws Exception {
		JavaObject locale = new JavaObject();
		locale.InitializeNewInstance("java.util.Locale", new Object[]{language, country});
		JavaObject dateFormat = new JavaObject();
		dateFormat.InitializeNewInstance("java.text.SimpleDateFormat", new Object[]{pattern, locale.getObject()});
		Reflection reflection = new Reflection();
		reflection.Target = reflection.RunStaticMethod("anywheresoftware.b4a.keywords.DateTime", "getInst",
				(Object[]) Common.Null, (String[]) Common.Null);
		// Replaces the formatter inside DateTime's shared instance, so later DateTime date calls
		// format with this pattern and locale.
		reflection.SetField2("dateFormat", dateFormat.getObject());
		return "";
	}

	public static String replicate(BA ba, String s, int i) throws Exception {
		StringBuilderWrapper wrapper = new StringBuilderWrapper();
		wrapper.Initialize();
		for (int i1 = 1; i1 <= i; i1++) {
			wrapper.Append(s);
		}
		return wrapper.ToString();
	}

	public static String _class_globals(BA ba) throws Exception {
		return "";
	}

	public static int boolToInt(BA ba, boolean z) throws Exception {
		return !z ? 0 : 1;
	}

	public static boolean isNull(BA ba, Object o) throws Exception {
		return o == null;
	}

	/**
	 * Resumable form of mapToJson. State 0 clears the result, state 1 picks 3 when the map has
	 * entries or 4 when it is empty, state 3 builds compact JSON, and state 4 returns the result.
	 */
	public static class ResumableSub_MapToJson extends BA.ResumableSub {
		String _jsonstr = "";
		libs parent;
		BA _ba;
		Map _mp;

		public ResumableSub_MapToJson(libs parent, BA ba, Map map) {
			this.parent = parent;
			_ba = ba;
			_mp = map;
		}

		@Override
		public void resume(BA ba, Object[] os) throws Exception {
			while (true) {
				int state = this.state;
				// State -1 marks the sub as finished; leaving the loop this way returns null to
				// any waiter.
				if (state == -1) {
					break;
				}
				if (state != 0) {
					if (state != 1) {
						if (state != 3) {
							if (state != 4) {
								continue;
							}
							this.state = -1;
							Common.ReturnFromResumableSub(this, _jsonstr);
							return;
						}
						this.state = 4;
						_jsonstr = ((JSONParser.JSONConverter) AbsObjectWrapper.ConvertToWrapper(new JSONParser.JSONConverter(),
								_mp.getObject())).ToCompactString();
						continue;
					}
					this.state = 4;
					// An empty map skips the conversion, so the result is an empty string, not
					// "{}".
					if (_mp.getSize() > 0) {
						this.state = 3;
					}
					continue;
				}
				this.state = 1;
				_jsonstr = "";
			}
			Common.ReturnFromResumableSub(this, null);
		}
	}
}
