/*
 * Static access to one preferences helper, created on first use, for the "euterpe_pref" file. It
 * stores whether MediaPlayer is used for playback. init must be called with a Context first.
 */
package com.galvonex.euterpelib.utils;

import android.content.Context;

public class EuterpePrefs {

	private static SharedPrefsHelper prefsHelper;

	private static SharedPrefsHelper getHelper() {
		if (prefsHelper == null) {
			prefsHelper = new SharedPrefsHelper(
					"euterpe_pref");
		}
		return prefsHelper;
	}

	public static void init(Context cxt) {
		getHelper().init(cxt);
	}

	// 是否使用MediaPlayer播放
	public static boolean isUseMediaPlay() {
		// After init, an unset key reads as true.
		return getHelper().getBoolean("is_use_meidaplay",true);
	}

	// 设置是否使用MediaPlayer播放
	public static void setUseMediaPlay(boolean isUse) {
		getHelper().putBoolean3("is_use_meidaplay", isUse);
	}
}
