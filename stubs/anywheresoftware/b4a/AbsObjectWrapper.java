// Stand-in for the B4A runtime's AbsObjectWrapper: a wrapper around one Java object.
package anywheresoftware.b4a;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbsObjectWrapper<T> {
	private Object object;

	public static AbsObjectWrapper ConvertToWrapper(AbsObjectWrapper wrapper, Object o) {
		wrapper.object = o;
		return wrapper;
	}

	// Null when unset; B4A's getObject throws instead.
	public T getObject() {
		return (T) object;
	}

	public void setObject(T o) {
		object = o;
	}
}
