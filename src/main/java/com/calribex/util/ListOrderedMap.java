/*
 * A string-to-string table backed by a LinkedHashMap, so values come back in first-insertion
 * order; putting an existing key replaces its value but keeps its place.
 */
package com.calribex.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 按放入顺序保存的键值表，可按键或按位置取值。
 */
public class ListOrderedMap {
	private final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		map.put(key, value);
	}

	public String getValue(String key) {
		return map.get(key);
	}

	/**
	 * Copies all values into a new list on every call and then indexes it, so an index outside
	 * 0..size()-1 throws IndexOutOfBoundsException.
	 */
	public String getValue(int index) {
		return getAllValueList().get(index);
	}

	public int size() {
		return map.size();
	}

	public List<String> getAllValueList() {
		return new ArrayList<String>(map.values());
	}
}
