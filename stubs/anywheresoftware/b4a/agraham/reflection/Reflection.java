// Stand-in for the Reflection library over java.lang.reflect: only the members that libs calls.
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.Field;

public class Reflection {
	public Object Target;

	// Runs a static method without arguments (libs passes no arguments or types).
	public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
		// args and types are ignored; the library passes them on.
		return Class.forName(className).getMethod(method).invoke(null);
	}

	public Object RunMethod(String method) throws Exception {
		return Target.getClass().getMethod(method).invoke(Target);
	}

	public void SetField2(String field, Object value) throws Exception {
		Field f = Target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(Target, value);
	}
}
