/*
 * Wraps one named SharedPreferences file opened in private mode. Every write makes a fresh editor
 * and commits it synchronously, and the mEditor field holds only the most recent one. sp stays
 * null when the context is null; only the two-argument string getter and the int getter check for
 * that.
 */
package com.valdetec.flutter_inappwebview_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsHelper {
    private SharedPreferences sp;
    private SharedPreferences.Editor mEditor;
    private static final String TAG = "SharedPrefsHelper";

    public SharedPrefsHelper(String spName, Context context) {
        this(spName, Context.MODE_PRIVATE, context);
    }

    private SharedPrefsHelper(String spName, int mode, Context context) {
        if (context != null) {
            sp = context.getSharedPreferences(spName, mode);
        }
    }

    public String getStringValue(String key) {
        return sp.getString(key, "");
    }

    /**
     * With no preferences open, this returns "" rather than defaultValue.
     */
    public String getStringValue(String key, String defaultValue) {
        if (sp != null) {
            return sp.getString(key, defaultValue);
        }
        return "";
    }

    public int getInterValue(String key) {
        if (sp != null) {
            return sp.getInt(key, 0);
        }
        return 0;
    }

    /**
     * Returns commit()'s result, which is false when the write to disk failed.
     */
    public boolean putStringValue(String key, String value) {
        mEditor = sp.edit();
        mEditor.putString(key, value);
        return mEditor.commit();
    }

    /**
     * 添加
     */
    public void add(Map<String,String> map){
        // All entries are written in a single commit rather than one commit each.
        mEditor = sp.edit();
        for(Map.Entry<String,String> entry:map.entrySet()){
            mEditor.putString(entry.getKey(),entry.getValue());
        }
        mEditor.commit();
    }

    /**
     * 判断是否包含
     */
    public boolean contains(String key){
        return sp.contains(key);
    }

    /**
     * 删除
     */
    public void delete(String key){
        mEditor = sp.edit();
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * 删除所有
     */
    public void deleteAll(){
        mEditor = sp.edit();
        mEditor.clear();
        mEditor.commit();
    }


    /**
     * 获取Editor
     */
    public SharedPreferences.Editor getEditor() {
        // Each call returns a new editor, and the caller must commit or apply it.
        return sp.edit();
    }

    /**
     * 获取SharedPreferences
     */
    public SharedPreferences getSp() {
        return sp;
    }


}
