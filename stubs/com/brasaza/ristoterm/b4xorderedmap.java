// Stand-in for the B4XCollections library's B4XOrderedMap class module: keys in insertion order.
package com.brasaza.ristoterm;

import java.util.LinkedHashMap;

public class b4xorderedmap {
	private final LinkedHashMap<Object, Object> map = new LinkedHashMap<>();

	public String _put(Object key, Object value) {
		map.put(key, value);
		return "";
	}

	// null when the key is missing
	public Object _get(Object key) {
		return map.get(key);
	}

	public boolean _containskey(Object key) {
		return map.containsKey(key);
	}
}
