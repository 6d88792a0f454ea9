/*
 * Wraps one SharedPreferences file opened through the app context, by default melvenix_common in
 * private mode. Plain getters return fixed defaults (false, 0 or null), while the ...OrDefault
 * variants take the caller's default. Each put writes its single value with a synchronous commit.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储
 */
public class SharedPrefsHelper {
	/**
	 * 默认配置文件名
	 * */
	private static String defaultName="melvenix_common";
	/**
	 * Wraps one SharedPreferences file. The public constructors always open it in MODE_PRIVATE,
	 * and the no-arg one opens "melvenix_common".
	 */
	private SharedPreferences prefs;
	/**
	 * Reassigned by each put call, so it only holds the editor from the most recent write on this
	 * instance.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Initialised before any constructor body runs, so the app context must already be available
	 * when a helper is created.
	 */
	private Context context=AndroidUtils.getAppContext();
	
	public SharedPrefsHelper() {
		this(defaultName);
	}
	public SharedPrefsHelper(String name) {
		this(name,Context.MODE_PRIVATE);
	}
	private SharedPrefsHelper(String name,int mode){
		prefs=context.getSharedPreferences(name, mode);
	}
	//是否存在
	public  boolean hasKey(String name){
		return prefs.contains(name);
	}
	//布尔 不存在默认假
	public  boolean getBoolean(String name){
		return prefs.getBoolean(name,false);
	}
	//布尔 不存在返回默认值
	public  boolean getBooleanOrDefault(String name, boolean deValue){
		return prefs.getBoolean(name,deValue);
	}
	/**
	 * Returns a new editor each time, and the caller must apply or commit its changes.
	 */
	public  SharedPreferences.Editor edit(){
		return prefs.edit();
	}
	
	public  int getInt(String name){
		return prefs.getInt(name, 0);
	}
	public  int getIntOrDefault(String name, int defValue){
		return prefs.getInt(name, defValue);
	}
	
	public  long getLong(String name){
		return prefs.getLong(name, 0);
	}
	public  long getLongOrDefault(String name, long defValue){
		return prefs.getLong(name, defValue);
	}
	
	//获取配置首选项
	public  SharedPreferences getPreferences(){
		return prefs;
	}
	public  String getString(String name) {
		return prefs.getString(name, null);
	}
	/**
	 * Returns an empty string, not the given default, when prefs is null.
	 */
	public  String getStringOrDefault(String name,String defaultValue) {
		if(prefs != null) {
			return prefs.getString(name, defaultValue);
		}else {
			return "";
		}
	}
	
	public  void putBoolean(String name, boolean value) {
		editor=prefs.edit();
		editor.putBoolean(name, value);
		// commit writes to disk synchronously and blocks the calling thread until it finishes.
		editor.commit();
	}
	
	public  void putInt(String name, int value) {
		editor=prefs.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	
	public  void putLong(String name, long value) {
		editor=prefs.edit();
		editor.putLong(name, value);
		editor.commit();
	}
	
	public  boolean putString(String name, String value) {
		editor=prefs.edit();
		editor.putString(name, value);
		// Only putString returns commit's success flag; the other put methods discard it.
		return editor.commit();
	}
	
	
}
