/*
 * Declares what a key-value feature store offers: put and get pairs for boolean, int, long,
 * String, String-set and Parcelable values, plus getStore for the MMKV instance behind them. Some
 * getters take the value to return for a missing key; for the others, that value is left to each
 * implementation.
 */
package com.melvenix.android.data.prefs;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * What a key-value feature store offers: typed reads with defaults and writes.
 */
public interface IFeatureRule {

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key);

    boolean getBooleanOrDefault(String key, boolean defaultValue);

    int getInt(String key);

    int getIntOrDefault(String key, int defaultValue);

    long getLong(String key);

    void putInt(String key, int value);

    MMKV getStore();

    void putLong(String key, long value);

    <T extends Parcelable> T getParcelable(String key, Class<T> tClass);

    String getString(String key);

    Set<String> getStringSet(String key);

    Set<String> getStringSetOrDefault(String key, Set<String> defaultVale);

    void putParcelable(String key, Parcelable value);

    void putString(String key, String value);

    void putStringSet(String key, Set<String> value);
}
