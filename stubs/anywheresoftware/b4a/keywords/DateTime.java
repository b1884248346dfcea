// Stand-in for the B4A runtime's DateTime keywords: one instance holds the date format.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;

public class DateTime {
	private static final DateTime inst = new DateTime();
	// Replaced by reflection in libs.setDateLocale.
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	public static DateTime getInst() {
		return inst;
	}

	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static String Date(long ticks) {
		return inst.dateFormat.format(new java.util.Date(ticks));
	}

	public static String getDateFormat() {
		return inst.dateFormat.toPattern();
	}

	public static void setDateFormat(String pattern) {
		inst.dateFormat.applyPattern(pattern);
	}
}
