/*
 * A lazily created singleton wraps the app-wide preference file "EMP_SHELL_SP_KEY". Its typed get
 * and put helpers commit each write immediately and return false, 0 or an empty string for missing
 * keys. On top of these it keeps version codes keyed by package name, with an empty name mapped to
 * "release". It also holds the open token and the current cust3gNo, which it caches in memory.
 * ShellSPConfigModule uses that cust3gNo to suffix its per-account keys, and SetShortPhoneRequest
 * sends the open token.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvenix.android.util.StringUtils;
import com.galvonex.core.YzjFoundationEnv;

/**
 * App SharedPreference Conf Moudle
 */
public class AppSPConfigModule {

    /**
     * Created on the first getInstance call, without locking.
     */
    public static AppSPConfigModule instance;
    /** 3G用户名 */
    private String cust3gNo;
    private Context context;

    private AppSPConfigModule() {
        // Holds the application context, so YzjFoundationEnv must already have its application
        // when the singleton is first built.
        this.context = YzjFoundationEnv.getApplication().getApplicationContext();
    }

    public static AppSPConfigModule getInstance() {
        if (instance == null) {
            instance = new AppSPConfigModule();
        }
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    private SharedPreferences getPreferences() {
        // Looked up on each access rather than kept in a field.
        return context.getSharedPreferences("EMP_SHELL_SP_KEY", Context.MODE_PRIVATE);
    }

    public void clear2() {
        // Clears every key in this file, including the open token and "latestCust3gNo", but leaves
        // the in-memory cust3gNo, so getCust3gNo can still return the old value afterwards.
        getEditor().clear().commit();
    }

    public boolean getBoolean2(String key) {
        return getBooleanWithDefault(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public int getInt2(String key) {
        return getPreferences().getInt(key, 0);
    }

    public long getLong2(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public String getString2(String key) {
        return getPreferences().getString(key, "");
    }

    public String getDownloadVersionCode(String packageName) {
        String realpackageName;
        // An empty or null package name maps to "release", so getDownloadVersionCode(null) reads
        // the key "hasdownloadversionCode_release".
        if (TextUtils.isEmpty(packageName)) {
            realpackageName = "release";
        } else {
            realpackageName = packageName;
        }
        return getInstance().getString2("hasdownloadversionCode_" + realpackageName);
    }


    public String getVersionCode(String packageName) {
        String realpackageName;
        if (TextUtils.isEmpty(packageName)) {
            realpackageName = "release";
        } else {
            realpackageName = packageName;
        }
        // The key is "versionCode_" plus the name, e.g. package "a.b" reads "versionCode_a.b", and
        // an unset key gives the empty string.
        return getInstance().getString2("versionCode_" + realpackageName);
    }

    public String getCust3gNo() {
        // A non-empty cached value wins. Otherwise the stored "latestCust3gNo" is loaded and
        // returned, which can itself be empty.
        if (!StringUtils.isEmpty(cust3gNo)) {
            return cust3gNo;
        }
        loadCust3gNo();
        return cust3gNo;
    }

    public String getOpenToken(){
        // Returns the empty string until setOpenToken has stored a token.
        return getString2("openToken");
    }

    public String getPreVersionCode(String packageName) {
        String realpackageName;
        if (TextUtils.isEmpty(packageName)) {
            realpackageName = "release";
        } else {
            realpackageName = packageName;
        }
        return getInstance().getString2("preVersionCode");
    }

    public String getPreVersionName(String packageName) {
        String realpackageName;
        if (TextUtils.isEmpty(packageName)) {
            realpackageName = "release";
        } else {
            realpackageName = packageName;
        }
        return getInstance().getString2("preVersionName");
    }


    public void loadCust3gNo() {
        // Reloads from storage and replaces any cached value, even with an empty one.
        cust3gNo = getPreferences().getString("latestCust3gNo", "");
    }

    public boolean putBoolean2(String key, boolean value) {
        // commit writes synchronously and returns whether it succeeded, so callers can check the
        // boolean.
        return getEditor().putBoolean(key, value).commit();
    }

    public boolean putInt2(String key, int value) {
        return getEditor().putInt(key, value).commit();
    }

    public boolean putLong2(String key, long value) {
        return getEditor().putLong(key, value).commit();
    }

    public boolean putString2(String key, String value) {
        return getEditor().putString(key, value).commit();
    }

    public void remove2(String key) {
        getEditor().remove(key).commit();
    }


    public void setDownloadVersionCode(String packageName, String version) {
        String realpackageName;
        if (TextUtils.isEmpty(packageName)) {
            realpackageName = "release";
        } else {
            realpackageName = packageName;
        }
        getInstance().putString2("hasdownloadversionCode_" + realpackageName, version);
    }

    public void setVersionCode(String packageName, String versionCode) {
        String realpackageName;
        if (TextUtils.isEmpty(packageName)) {
            realpackageName = "release";
        } else {
            realpackageName = packageName;
        }
        getInstance().putString2("versionCode_" + realpackageName, versionCode);
    }

    public void setCust3gNo(String cust3gNo) {
        // The memory copy changes only after the write succeeds, so a failed write leaves the
        // cached value as it was.
        if (getEditor().putString("latestCust3gNo", cust3gNo).commit()) {
            this.cust3gNo = cust3gNo;
        }
    }

    public void setOpenToken(String token){
        putString2("openToken",token);
    }

    public void setPreVersion(String packageName, String versionCode, String versionName) {
        // packageName is not part of either key, so each call overwrites the single stored pair
        // whatever package is passed.
        getInstance().putString2("preVersionCode", versionCode);
        getInstance().putString2("preVersionName", versionName);
    }
}
