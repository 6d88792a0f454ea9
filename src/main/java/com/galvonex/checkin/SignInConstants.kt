package com.galvonex.checkin

/**
 * Keys of the check-in settings kept in SignInAppPrefs.
 */
object SignInConstants {
    /** The check-in points (cell geofences) as JSON. */
    const val KEY_GEOFENCE_LIST = "geofence_list"

    /** Whether the cell geofences are registered. */
    const val KEY_GEOFENCE_ENABLED = "geofence_enabled"

    /** The check-in Wi-Fi networks (WifiConfig list) as JSON. */
    const val KEY_WIFI_CONFIG_LIST = "wifi_config_list"
}
