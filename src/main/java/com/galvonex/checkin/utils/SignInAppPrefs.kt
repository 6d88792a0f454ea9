/*
 * Keeps one key-value store per signed-in user, backed by MMKV. getInstance builds a user key from
 * Me, and when that key differs from the remembered one it creates a new instance whose initMmkv
 * opens the matching store. The store handle and user key live in the companion, so every instance
 * reads and writes the same current store. The typed getters return their defaults and the putters
 * do nothing while no store is open. reset drops the shared state so that the next getInstance
 * opens a store again.
 */
package com.galvonex.checkin.utils

import com.dornemex.eas.eclite.model.Me
import com.tencent.mmkv.MMKV
import com.galvonex.logsdk.YZJLog

/**
 * @Description:   基于 MMKV 实现的 SharedPreferences 的替代品。
 * 这是一个单例类，按当前用户维护一个 MMKV 实例。
 *
 */
class SignInAppPrefs private constructor() {

    companion object {
        @Volatile
        private var instance: SignInAppPrefs? = null
        private val lock = Any()

        private var currentUser: String? = null

        private var kv: MMKV? = null

        fun getInstance(): SignInAppPrefs {
            val userId = try {
                val user = Me.get()
                // A missing or empty openId or open_eid, or any exception from Me.get(), gives
                // "default_user"; otherwise the key is the two values joined, so "a1" and "b2"
                // give "a1b2".
                if (user?.openId.isNullOrEmpty() || user?.open_eid.isNullOrEmpty()) {
                    "default_user"
                } else {
                    "${user.openId}${user.open_eid}"
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    "SignInAppPrefs",
                    "Failed to get user info, using default",
                    e
                )
                "default_user"
            }

            // 如果用户变了，重新初始化实例
            if (instance == null || currentUser != userId) {
                synchronized(lock) {
                    // This is checked again inside the lock so that two threads seeing the same
                    // user change build only one instance.
                    if (instance == null || currentUser != userId) {
                        instance = SignInAppPrefs()
                        initializePrefs(instance!!)
                    }
                }
            }
            return instance!!
        }

        private fun initializePrefs(prefs: SignInAppPrefs) {
            prefs.initMmkv()
        }
    }

    private fun initMmkv() {
        try {
            val user = Me.get()
            val userId = if (user?.openId.isNullOrEmpty() || user?.open_eid.isNullOrEmpty()) {
                YZJLog.warn("SignInAppPrefs", "User info incomplete, using default user")
                "default_user"
            } else {
                "${user.openId}${user.open_eid}"
            }

            // 如果用户没变，不重新创建实例
            if (currentUser == userId) return

            // This is set before the store is opened; if opening fails it becomes "fallback_user",
            // which no computed key matches, so the next getInstance rebuilds and tries again.
            currentUser = userId
            // 创建独立的MMKV实例
            val storeName = StringBuilder()
                .append("sign_in_app_prefs_")
                .append(userId)
                .toString()

            // The user key "a1b2" gives the store "sign_in_app_prefs_a1b2"; multi-process mode
            // lets other processes open the same store.
            kv = MMKV.mmkvWithID(storeName, MMKV.MULTI_PROCESS_MODE)
            YZJLog.debug("SignInAppPrefs", "MMKV initialized for user: $userId")

        } catch (e: Exception) {
            YZJLog.errorWithThrowable("SignInAppPrefs", "Failed to initialize MMKV, using fallback", e)
            // 如果 MMKV 初始化失败，改用 fallback 用户的实例
            currentUser = "fallback_user"
            val fallbackName = StringBuilder()
                .append("sign_in_app_prefs_")
                .append("fallback_user")
                .toString()

            try {
                kv = MMKV.mmkvWithID(
                    fallbackName,
                    MMKV.MULTI_PROCESS_MODE
                )
            } catch (fallbackException: Exception) {
                YZJLog.errorWithThrowable(
                    "SignInAppPrefs",
                    "Even fallback MMKV failed",
                    fallbackException
                )
            }
        }
    }

    fun clearAll() {
        kv?.clear()
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return kv?.decodeBool(key, def) ?: def
    }

    /**
     * This returns 0 for a stored 0, for a missing key and while no store is open.
     */
    fun getInt(key: String): Int = kv?.decodeInt(key, 0) ?: 0

    fun getIntOrDefault(key: String, def: Int): Int = kv?.decodeInt(key, def) ?: def

    fun getLongOrDefault(key: String, def: Long): Long = kv?.decodeLong(key, def) ?: def

    fun getStringOrDefault(key: String, def: String): String {
        return kv?.decodeString(key, def) ?: def
    }


    fun putBoolean(key: String, value: Boolean) {
        kv?.encode(key, value)
    }

    fun putInt(key: String, value: Int) {
        kv?.encode(key, value)
    }

    fun putLong(key: String, value: Long) {
        kv?.encode(key, value)
    }

    fun putString(key: String, value: String) {
        kv?.encode(key, value)
    }

    fun removeKey(key: String) {
        kv?.removeValueForKey(key)
    }

    /**
     * The shared state is cleared under the same lock used for creation, so the next getInstance
     * always builds a fresh instance.
     */
    fun reset() {
        synchronized(lock) {
            instance = null
            currentUser = null
            kv = null
        }
    }
}
