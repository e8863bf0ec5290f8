/* Stand-in for the Welvefen ad SDK (not served): a serializable JSON object of ad parameters. */
package com.welvefen.adlib_android;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBundle implements Serializable {

	private final HashMap<String, Object> map = new HashMap<String, Object>();

	public JsonBundle() {
	}

	public JsonBundle(String json) throws CheckedWrapper {
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, object.get(key));
			}
		} catch (JSONException e) {
			throw new CheckedWrapper(e);
		}
	}

	@SuppressWarnings("unchecked")
	public JsonBundle(HashMap params) {
		map.putAll(params);
	}

	public Object get(String key) throws CheckedWrapper {
		if (!map.containsKey(key)) {
			throw new CheckedWrapper(new JSONException("no " + key));
		}
		return map.get(key);
	}

	public String getString(String key) throws CheckedWrapper {
		return String.valueOf(get(key));
	}

	public int getInt(String key) throws CheckedWrapper {
		try {
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			throw new CheckedWrapper(e);
		}
	}

	public void remove(String key) {
		map.remove(key);
	}

	HashMap<String, Object> map() {
		return map;
	}

	@Override
	public String toString() {
		return new JSONObject(map).toString();
	}
}
