/*
 * Reads and writes single values in one private preferences file. The typed call is chosen by the
 * runtime type of the value, or of the default when reading.
 */
package com.melnerix.client.indiana.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存参数
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "indiana";

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			// Every other type, including Long and null, is stored as its String.valueOf text, so
			// null becomes "null".
			editor.putString(key, String.valueOf(object));
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The default decides the read type, so reading a key stored as text with an Integer
		// default throws ClassCastException.
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		return sp.getString(key, String.valueOf(defaultObject));
	}
}
