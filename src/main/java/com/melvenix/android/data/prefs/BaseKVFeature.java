/*
 * Base for named key-value features, each backed by its own multi-process MMKV file chosen by the
 * name passed in. Every typed read and write goes to that one store. Reads fall back to 0, false,
 * null or the given default when the store is null or the key is missing, and writes do nothing
 * without a store. Null parcelables and null string sets remove their key instead of being
 * encoded.
 */
package com.melvenix.android.data.prefs;

import android.content.SharedPreferences;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Set;

public class BaseKVFeature implements  IFeatureRule {

    /**
     * Opened once in the constructor and never reassigned, so the null checks below only matter if
     * mmkvWithID returned null.
     */
    private MMKV store;
    private String name;

    /**
     * Features built with equal names open the same MMKV file and so share keys; the name is kept
     * for getName, which GlobalPrefs compares to decide whether to rebuild a feature.
     */
    protected BaseKVFeature(String name) {
        this.name = name;
        this.store = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
    }

    public String getName() {
        return name;
    }

    /** The store as SharedPreferences (MMKV implements it), e.g. to clear it at once. */
    public SharedPreferences getPreferences() {
        return store;
    }


    @Override
    public void putBoolean(String key, boolean value) {
        if(store!=null){
            store.encode(key, value);
        }

    }

    @Override
    public boolean getBoolean(String key) {
        if(store!=null){
            return store.decodeBool(key);
        }
        return false;
    }

    @Override
    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if(store!=null){
            return store.decodeBool(key,defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int getInt(String key) {
        if(store!=null){
            return store.decodeInt(key);
        }
        return 0;

    }

    @Override
    public int getIntOrDefault(String key, int defaultValue) {
        if(store!=null){
            return store.decodeInt(key,defaultValue);
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key) {
        if(store!=null){
            return store.decodeLong(key);
        }
        // Returns 0 when there is no store, matching MMKV's own result for a missing key.
        return 0;
    }

    @Override
    public void putInt(String key, int value) {
        if(store!=null){
            store.encode(key, value);
        }

    }

    @Override
    public MMKV getStore() {
        return store;
    }

    @Override
    public void putLong(String key, long value) {
        if(store!=null){
            store.encode(key, value);
        }

    }

    @Override
    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        if(store!=null){
            return store.decodeParcelable(key,tClass);
        }
        return null;
    }

    @Override
    public String getString(String key) {
        if(store!=null){
            // Unlike AppPrefs.getString, a missing key returns null here, not "".
            return store.decodeString(key);
        }
        return null;
    }

    @Override
    public Set<String> getStringSet(String key) {
        if(store!=null){
            return store.decodeStringSet(key);
        }
        return null;
    }

    @Override
    public Set<String> getStringSetOrDefault(String key, Set<String> defaultVale) {
        if(store!=null){
            return store.decodeStringSet(key,defaultVale);
        }
        return defaultVale;
    }

    /** Same as getStringSetOrDefault. */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getStringSetOrDefault(key, defaultValue);
    }

    @Override
    public void putParcelable(String key, Parcelable value) {
        if(store!=null){
            // A null value removes the key, so a later getParcelable returns null rather than an
            // older stored value.
            if(value==null){
                store.remove(key);
            }else{
                store.encode(key, value);
            }

        }
    }

    @Override
    public void putString(String key, String value) {
        if(store!=null){
            store.encode(key, value);
        }

    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        if(store!=null){
            // Same removal rule as putParcelable; getStringSetOrDefault then returns its default.
            if(value==null){
                store.remove(key);
            }else{
                store.encode(key, value);
            }

        }
    }
}
