/*
 * Holds named values for one owner object in a hash map, where setting an existing key replaces
 * its earlier value.
 */
package test.fawltygrid.royere.cwi.framework;

import java.util.HashMap;

/**
 * Named properties of an owner object.
 */
public class PropertyInfo {

	private Object owner;
	private HashMap<String, Object> properties = new HashMap<String, Object>();

	public PropertyInfo(Object owner) {
		this.owner = owner;
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
}
