/*
 * Key-value storage per app id over the MtpDatabase hybrid storage DAO. An empty or null app id
 * maps to "LocalStorage", and operations given an empty key return null or false without touching
 * the database. Each value is stored with its length, so an app's total size can be summed in the
 * database.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.HybridStorageDBEntity;
import com.melvenix.android.util.StringUtils;
import com.galvonex.database.MtpDatabase;
import com.galvonex.database.dao.HybridStorageDao;
import com.galvonex.database.entity.HybridStorage;

public class HybridStorageDataHelper {

    public HybridStorageDataHelper(Context context) {
    }

    private HybridStorageDao hybridStorageDao() {
        return MtpDatabase.getInstance().getHybridStorageDao();
    }

    private String normalizeAppId(String appId) {
        return TextUtils.isEmpty(appId) ? "LocalStorage" : appId;
    }

    /**
     * Returns true however many rows were deleted, including none.
     */
    public boolean removeApp(String appId) {
        appId = normalizeAppId(appId);
        hybridStorageDao().deleteByAppId(appId);
        return true;
    }

    public boolean clearAll() {
        hybridStorageDao().clearAll();
        return true;
    }

    public String getValue(String appId, final String key) {
        appId = normalizeAppId(appId);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return hybridStorageDao().findValue(appId, key);
    }

    /**
     * The summed length is clamped to Integer.MAX_VALUE, e.g. 3,000,000,000 returns 2,147,483,647.
     */
    public int getStorageSize(String appId) {
        appId = normalizeAppId(appId);
        long result = hybridStorageDao().sumValueLength(appId);
        if (result > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) result;
    }

    /**
     * This method does not normalize the app id: a null mAppId is stored as an empty string, not
     * "LocalStorage". mValueLength is stored as given, not recomputed from mValue.
     */
    public boolean saveEntity(@NonNull HybridStorageDBEntity entity) {
        HybridStorage temp = new HybridStorage(StringUtils.nullToEmpty(entity.mAppId),
                StringUtils.nullToEmpty(entity.mKey),
                StringUtils.nullToEmpty(entity.mValue),
                entity.mValueLength);
        hybridStorageDao().upsert(temp);
        return true;
    }

    public boolean removeValue(String appId, String key) {
        appId = normalizeAppId(appId);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // True only when at least one row was removed.
        return hybridStorageDao().deleteByKey(appId, key) > 0;
    }

    public boolean putValue(@Nullable String appId, @NonNull String key, @Nullable String value) {
        appId = normalizeAppId(appId);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        HybridStorageDBEntity temp = new HybridStorageDBEntity();
        temp.mAppId = appId;
        temp.mKey = key;
        temp.mValue = value;
        // The length counts UTF-16 chars, and a null value gets length 0 and is stored as an empty
        // string.
        temp.mValueLength = value != null ? value.length() : 0;

        return saveEntity(temp);
    }
}
