/*
 * Stores and loads one Java-serialized object per file in the app's private files directory.
 * Saving null data deletes that file instead. Every failure is logged rather than thrown, so
 * callers see only a skipped write or a null read.
 */
package com.prinomex.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheUtil {

	/**
	 * Synchronized on the class, so saves from different threads run one at a time; the read
	 * methods take no lock.
	 */
	public synchronized static void saveDataToCache(Context context, String file,
			Object data) {
		if (context == null || data == null) {
			// Deleting the cache file when the data is null
			if (context != null) {
				File f = new File(context.getFilesDir(), file);
				try {
					if (f.exists())
						f.delete();
				} catch (Exception e) {
					MyLogger.getLogger("CacheUtil").e(
							"saveDataToCache file is :" + file + " "
									+ e.toString());
				}
			}
			return;
		}
		File f = new File(file);
		try {
			if (f.exists())
				f.delete();
			
			// MODE_PRIVATE overwrites any existing file.
			FileOutputStream fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			try {
				// data must be Serializable; otherwise writeObject throws and the error is only
				// logged.
				ObjectOutputStream oos = new ObjectOutputStream(fos);

				oos.writeObject(data);
				oos.flush();
				oos.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			MyLogger.getLogger("CacheUtil").e(
					"saveDataToCache file is :" + file + " " + e.toString());
		}
	}

	/**
	 * Returns null when context is null, when the file is missing, or when reading or
	 * deserializing fails.
	 */
	public static Object getDataFromCache(Context context, String file) {
		Object data = null;
		if (context == null)
			return data;

		try {
			InputStream fis = context.openFileInput(file);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);

				data = ois.readObject();

				ois.close();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			MyLogger.getLogger("CacheUtil").e(
					"getDataFromCache file is :" + file + " " + e.toString());
		}

		return data;
	}

	/**
	 * Does the same read as the two-argument overload, but builds an ObjectInputStreamEx with the
	 * given classLoader instead of a plain ObjectInputStream.
	 */
	public static Object getDataFromCache(Context context, String file,
			ClassLoader classLoader) {
		Object data = null;
		if (context == null)
			return data;

		try {
			InputStream fis = context.openFileInput(file);
			try {
				ObjectInputStream ois = new ObjectInputStreamEx(fis, classLoader);

				data = ois.readObject();

				ois.close();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			MyLogger.getLogger("CacheUtil").e(
					"getDataFromCache file is :" + file + " " + e.toString());
		}

		return data;
	}
}
