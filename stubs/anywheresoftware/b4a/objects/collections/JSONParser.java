// Stand-in for the B4A JSON library: parsing and writing over org.json.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	public Map NextObject() throws Exception {
		return (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), toJava(new JSONObject(text)));
	}

	// Objects become java.util.Map and arrays java.util.List.
	private static Object toJava(Object o) throws Exception {
		if (o instanceof JSONObject) {
			JSONObject object = (JSONObject) o;
			java.util.Map<String, Object> map = new LinkedHashMap<>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		}
		if (o instanceof JSONArray) {
			JSONArray array = (JSONArray) o;
			java.util.List<Object> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		return o;
	}

	// Writes a wrapped java.util.Map as compact JSON.
	public static class JSONConverter extends AbsObjectWrapper<Object> {
		public String ToCompactString() {
			return new JSONObject((java.util.Map<?, ?>) getObject()).toString();
		}
	}

	public static class JSONGenerator extends JSONConverter {
		public void Initialize(Map map) {
			setObject(map.getObject());
		}

		public String ToString() {
			return ToCompactString();
		}
	}
}
