/*
 * Moves a legacy token and token secret out of an older preference file into UserPrefs, then wipes
 * that file and five other preference stores. needsUpgrade reads both values and returns true only
 * when AppPrefs.isUpdatedTo30() is false and neither value is blank. runUpgrade reopens all six
 * stores itself, saves the pair, then clears each store. The preference fields are assigned inside
 * these two methods, not in the constructor, so they stay null until one of them has run.
 */
package com.melvenix.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils;

/**
 * 更新时自动判断本地是否有老数据，如果有，则转移数据，同时删除老数据。
 */
public class UpgradTo30 implements upgradTask {

	private SharedPreferences tokenPrefs;

	private SharedPreferences refreshLoginUserPrefs;

	private SharedPreferences readModePrefs;

	private SharedPreferences otherPrefs;

	private SharedPreferences signReminderPrefs;
	
	private SharedPreferences defaultPrefs;

	private Context context;

	public UpgradTo30(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean needsUpgrade() {
		tokenPrefs = context.getSharedPreferences("kingdee_weibo", 0);
		String token = tokenPrefs.getString("weibo4j.token", "");
		String tokenSecret = tokenPrefs.getString("weibo4j.tokenSecret", "");

		// Both values must be present; a token without its secret, or the reverse, leaves the old
		// data where it is.
		boolean needUpgrade = AppPrefs.isUpdatedTo30() == false && StringUtils.isNotBlank(token) && StringUtils.isNotBlank(tokenSecret);
		return needUpgrade;
	}

	@Override
	public void runUpgrade() {
		tokenPrefs = context.getSharedPreferences("kingdee_weibo", 0);
		refreshLoginUserPrefs = context.getSharedPreferences("melvenix.com.refreLoginUser", 0);
		readModePrefs = context.getSharedPreferences("melvenix.com.read_mode", 0);
		otherPrefs = context.getSharedPreferences("kingdee_weibo_other", 0);
		signReminderPrefs = context.getSharedPreferences("Mobile_Sign_Reminder", 0);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		String token = tokenPrefs.getString("weibo4j.token", "");
		String tokenSecret = tokenPrefs.getString("weibo4j.tokenSecret", "");
		// The pair is saved before the clears below; clearing first would leave only the
		// empty-string defaults to save.
		UserPrefs.saveToken(token, tokenSecret);

		// Each commit() writes synchronously, so every store is empty by the time runUpgrade
		// returns.
		tokenPrefs.edit().clear().commit();
		refreshLoginUserPrefs.edit().clear().commit();
		readModePrefs.edit().clear().commit();
		otherPrefs.edit().clear().commit();
		// The app's default preferences are cleared in full, including keys that have nothing to
		// do with the token.
		defaultPrefs.edit().clear().commit();
		signReminderPrefs.edit().clear().commit();
	}

}
