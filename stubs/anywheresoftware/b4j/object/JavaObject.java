// Stand-in for the JavaObject library over java.lang.reflect: only the members that libs calls.
package anywheresoftware.b4j.object;

import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JavaObject extends AbsObjectWrapper<Object> {
	public void InitializeStatic(String className) throws Exception {
		setObject(Class.forName(className));
	}

	public void InitializeNewInstance(String className, Object[] args) throws Exception {
		for (java.lang.reflect.Constructor<?> c : Class.forName(className).getConstructors()) {
			if (matches(c, args)) {
				setObject(c.newInstance(args));
				return;
			}
		}
		throw new NoSuchMethodException(className + ".<init>");
	}

	// On a class from InitializeStatic, runs a static method; else a method of the object.
	public Object RunMethod(String name, Object[] args) throws Exception {
		Object o = getObject();
		Class<?> type = o instanceof Class ? (Class<?>) o : o.getClass();
		for (Method m : type.getMethods()) {
			if (m.getName().equals(name) && matches(m, args)) {
				return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : o, args);
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name);
	}

	// Boxed arguments match primitive parameters: Float float, Integer int.
	private static boolean matches(Executable e, Object[] args) {
		Class<?>[] params = e.getParameterTypes();
		if (params.length != args.length) {
			return false;
		}
		for (int i = 0; i < params.length; i++) {
			Class<?> p = params[i].isPrimitive()
					? java.lang.invoke.MethodType.methodType(params[i]).wrap().returnType() : params[i];
			if (args[i] != null && !p.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
