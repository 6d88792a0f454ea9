/*
 * Keeps the state of one upgrade download in a private SharedPreferences file. saveDownloadInfo
 * writes every field in a single editor batch and resets the pending-install flag. The getters
 * read the values back with defaults of empty string, false or -1. Clearing wipes the whole file,
 * so only one download's state exists at a time.
 */
package com.alnedex.upgrade

import android.content.Context
import android.content.SharedPreferences
import com.melvenix.android.config.MelvenixApplication

object UpgradePrefs {
    private const val KEY_CHANNEL: String = "channel"
    private const val KEY_DOWNLOAD_ID: String = "download_id"
    private const val KEY_FILE_NAME: String = "file_name"
    private const val KEY_FORCE: String = "force"
    private const val KEY_PENDING_INSTALL: String = "pending_install"
    private const val KEY_UPDATE_INFO: String = "update_info"
    private const val KEY_URL: String = "url"
    private const val KEY_VERSION_CODE: String = "version_code"
    private const val KEY_VERSION_NAME: String = "version_name"
    private const val PREFS_NAME: String = "tt_upgrade_download"

    /**
     * The preferences are looked up again on each access instead of being held in a field.
     */
    private val prefs: SharedPreferences
        get() = MelvenixApplication.getContext().getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )

    val versionCode: String
        get() = prefs.getString(KEY_VERSION_CODE, "") ?: ""

    val channel: String
        get() = prefs.getString(KEY_CHANNEL, "") ?: ""

    val versionName: String
        get() = prefs.getString(KEY_VERSION_NAME, "") ?: ""

    val updateInfo: String
        get() = prefs.getString(KEY_UPDATE_INFO, "") ?: ""

    val isForce: Boolean
        get() = prefs.getBoolean(KEY_FORCE, false)

    val isPendingInstall: Boolean
        get() = prefs.getBoolean(KEY_PENDING_INSTALL, false)

    /**
     * apply writes asynchronously, but reads in the same process see the new value at once.
     */
    fun setPendingInstall(z: Boolean) {
        val preferences: SharedPreferences = prefs
        val edit: SharedPreferences.Editor = preferences.edit()
        edit.putBoolean(KEY_PENDING_INSTALL, z)
        edit.apply()
    }

    fun getMd5(): String {
        return prefs.getString("", "") ?: ""
    }

    fun saveDownloadInfo(
        downloadId: Long,
        versionCode: String,
        versionName: String?,
        md5: String,
        url: String,
        channel: String,
        force: Boolean,
        updateInfo: String?,
        fileName: String
    ) {
        // Chaining every put on one editor makes the values land together. It also resets
        // pending-install to false for each new download.
        val edit: SharedPreferences.Editor? =
            prefs.edit().putLong(KEY_DOWNLOAD_ID, downloadId).putString(KEY_VERSION_CODE, versionCode).putString(
                KEY_VERSION_NAME, versionName ?: ""
            ).putString("", md5).putString(KEY_URL, url).putString(KEY_CHANNEL, channel)
                .putBoolean(KEY_FORCE, force).putString(KEY_UPDATE_INFO, updateInfo ?: "")
                .putString(KEY_FILE_NAME, fileName).putBoolean(KEY_PENDING_INSTALL, false)
        edit?.apply()
    }

    /**
     * A value of -1 means no download id has been stored.
     */
    val downloadId: Long
        get() = prefs.getLong(KEY_DOWNLOAD_ID, -1)

    /**
     * A caller holding a different id leaves the stored state untouched. For example, with id 42
     * stored, a call with 41 does nothing.
     */
    fun clearIfDownloadId(j: Long) {
        if (downloadId == j) {
            clearDownloadState()
        }
    }

    fun clearDownloadState() {
        val preferences: SharedPreferences = prefs
        val edit: SharedPreferences.Editor = preferences.edit()
        // clear removes every key in this file, including the pending-install flag and the version
        // fields.
        edit.clear()
        edit.apply()
    }
}
