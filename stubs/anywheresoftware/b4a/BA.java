// Stand-in for the B4A runtime's BA class: only the members that libs calls.
package anywheresoftware.b4a;

public class BA {
	public BA processBA;

	public static int switchObjectToInt(Object o, Object... options) {
		for (int i = 0; i < options.length; i++) {
			if (o.equals(options[i])) {
				return i;
			}
		}
		return -1;
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static String NumberToString(int i) {
		return Integer.toString(i);
	}

	public static String NumberToString(double d) {
		return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long) d) : Double.toString(d);
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> type, String name) {
		return Enum.valueOf(type, name);
	}

	// A compiled Sub that can pause; it keeps the value its Return hands on.
	public abstract static class ResumableSub {
		public int state;
		public Object result;

		public abstract void resume(BA ba, Object[] os) throws Exception;
	}
}
