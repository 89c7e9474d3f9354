/*
 * Stores strings in a private SharedPreferences file through one shared editor. init must run
 * before putString or getString. putString commits synchronously, and getString returns an empty
 * default for missing keys.
 */
package com.baidu.naviapi.platform;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储
 */
public class PrefsStore {

	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("bd_navi_api", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	public static void putString(String key, String value) {
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}
	
	public static String getString(String key) {
		return prefs.getString(key, "");
	}


}
