package com.galvonex.checkin

/**
 * Keys of the auto check-in state kept in SignInAppPrefs.
 */
object PrefKeyStore {
    /** When the auto check-in last fired (milliseconds; 0 when not in the current hour). */
    const val LAST_TRIGGER_TIME = "last_trigger_time"
}
