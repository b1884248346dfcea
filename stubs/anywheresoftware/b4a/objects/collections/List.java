// Stand-in for the B4A runtime's List: a wrapper around a java.util.List.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;

public class List extends AbsObjectWrapper<java.util.List<Object>> {
	/**
	 * Empty at once; B4A's List needs Initialize first.
	 */
	public List() {
		setObject(new ArrayList<>());
	}

	public Object Get(int index) {
		return getObject().get(index);
	}

	public void RemoveAt(int index) {
		getObject().remove(index);
	}

	public int IndexOf(Object o) {
		return getObject().indexOf(o);
	}

	public int getSize() {
		return getObject().size();
	}
}
