/*
 * Read-only wrapper over the system partition's build.prop. newInstance loads the file once into a
 * Properties table, and each accessor forwards to that table. Creation throws IOException when the
 * file cannot be opened or read.
 */
package com.prinomex.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

@SuppressWarnings("serial")
class BuildProperties {

	private final Properties properties;

	private BuildProperties() throws IOException {
		properties = new Properties();

		// Environment.getRootDirectory() is the system root, so this reads build.prop there; the
		// finally block closes the stream even when load fails.
		File buildPropFile = new File(Environment.getRootDirectory(),"build.prop");
		FileInputStream inputStream = new FileInputStream(buildPropFile);
		try {
			properties.load(inputStream);
		} finally {
			inputStream.close();
		}
	}


	/**
	 *
	 * @return
	 *  指定键的值是否存在
	 */
	public boolean containsKey(final Object key) {
		return properties.containsKey(key);
	}

	public boolean containsValue(final Object value) {
		return properties.containsValue(value);
	}

	/**
	 * entrySet, keySet and values return views backed by the Hashtable, so changes made through
	 * them change the loaded properties.
	 */
	public Set<Map.Entry<Object, Object>> entrySet() {
		return properties.entrySet();
	}

	public String getProperty(final String name) {
		return properties.getProperty(name);
	}


	public String getProperty(final String name, final String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}

	public boolean isEmpty() {
		return properties.isEmpty();
	}

	public Enumeration<Object> keys() {
		return properties.keys();
	}


	public Set<Object> keySet() {
		return properties.keySet();
	}

	public int size() {
		return properties.size();
	}


	public Collection<Object> values() {
		return properties.values();
	}


	/**
	 * The only way to obtain an instance, since the constructor is private.
	 */
	public static BuildProperties newInstance() throws IOException {
		return new BuildProperties();
	}

}
