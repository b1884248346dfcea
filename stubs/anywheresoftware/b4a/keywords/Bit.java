// Stand-in for the B4A runtime's Bit keywords: only Xor, which libs calls.
package anywheresoftware.b4a.keywords;

public class Bit {
	public static int Xor(int a, int b) {
		return a ^ b;
	}
}
