package fr.m2m.capture.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Properties read with the name of an enum constant as key.
 */
public class PropertiesHelper extends Properties {

	private static final long serialVersionUID = 1L;

	private String getValue(Enum<?> key) {
		// A missing key throws NullPointerException here; no caller gets a default.
		return getProperty(key.name()).trim();
	}

	public int getInt(Enum<?> key) {
		return Integer.parseInt(getValue(key));
	}

	public double getDouble(Enum<?> key) {
		return Double.parseDouble(getValue(key));
	}

	/**
	 * A list written with ';' between the values, such as 8;16;32;64.
	 */
	public List<Integer> getIntList(Enum<?> key) {
		List<Integer> list = new ArrayList<>();
		for (String value : getValue(key).split(";")) {
			// Items are trimmed, so "8; 16" parses; an empty item inside, as in 8;;16, throws.
			list.add(Integer.parseInt(value.trim()));
		}
		return list;
	}
}
