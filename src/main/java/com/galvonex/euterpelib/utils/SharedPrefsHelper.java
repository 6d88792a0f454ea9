/*
 * Wraps a SharedPreferences file opened in private mode, with its name fixed at construction. init
 * must supply a Context before reads or writes have any effect.
 */
package com.galvonex.euterpelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
	private SharedPreferences prefs = null;
	private Context context;
	private SharedPreferences.Editor editor;
	private String name;
	private int mode;

	/**
	 * Name used by the no-argument constructor.
	 */
	private static String defaultName = "melvenix_common";

	public SharedPrefsHelper() {
		this(defaultName, Context.MODE_PRIVATE);
	}

	public SharedPrefsHelper(String name) {
		this(name, Context.MODE_PRIVATE);
	}

	/**
	 * 构造函数
	 * 
	 * @param name
	 *            prefs的名字.
	 * @param mode
	 *            prefs的mode;
	 */
	private SharedPrefsHelper(String name, int mode) {
		this.name = name;
		this.mode = mode;
	}

	public boolean getBoolean(String key, boolean defValue) {
		// Before init, returns false whatever defValue is.
		if (prefs == null)
			return false;
		return prefs.getBoolean(key, defValue);
	}

	public void init(Context cxt) {
		context = cxt;
		prefs = context.getSharedPreferences(name, mode);
	}

	public void putBoolean3(String key, boolean val) {
		// Before init, the write is dropped without notice.
		if (prefs == null)
			return;
		editor = prefs.edit();
		editor.putBoolean(key, val);
		// commit writes synchronously.
		editor.commit();
		
	}

}
