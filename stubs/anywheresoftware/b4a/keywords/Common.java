// Stand-in for the B4A runtime's Common keywords: only the members that libs calls.
package anywheresoftware.b4a.keywords;

import java.security.SecureRandom;
import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class Common {
	public static final Object Null = null;
	private static final SecureRandom random = new SecureRandom();

	// format is "minIntegers.decimals"
	public static String SmartStringFormatter(String format, Object value) {
		String[] parts = format.split("\\.");
		int decimals = Integer.parseInt(parts[1]);
		return NumberFormat2(((Number) value).doubleValue(), Integer.parseInt(parts[0]), decimals, decimals, false);
	}

	public static char Chr(int i) {
		return (char) i;
	}

	public static String NumberFormat(double d, int minIntegers, int maxFractions) {
		return NumberFormat2(d, minIntegers, maxFractions, 0, true);
	}

	public static String NumberFormat2(double d, int minIntegers, int maxFractions, int minFractions,
			boolean grouping) {
		java.text.NumberFormat format = java.text.NumberFormat.getInstance(Locale.US);
		format.setMinimumIntegerDigits(minIntegers);
		format.setMaximumFractionDigits(maxFractions);
		format.setMinimumFractionDigits(minFractions);
		format.setGroupingUsed(grouping);
		return format.format(d);
	}

	public static String BytesToString(byte[] bs, int start, int length, String charset) throws Exception {
		return new String(bs, start, length, charset);
	}

	public static long Round(double d) {
		return Math.round(d);
	}

	// max is exclusive
	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static double Power(double base, double exponent) {
		return Math.pow(base, exponent);
	}

	public static boolean IsNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static Map createMap(Object[] keysAndValues) {
		Map map = new Map();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.Put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	public static void ReturnFromResumableSub(BA.ResumableSub sub, Object value) {
		// Only stores the value; B4A's also completes the sub and raises its Complete event.
		sub.result = value;
	}

	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
		// The value the sub returned, once it has completed.
		public Object getResult() {
			return getObject().result;
		}
	}
}
