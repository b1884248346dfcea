// Stand-in for the B4A runtime's Timer: libs only creates one.
package anywheresoftware.b4a.objects;

public class Timer {
}
