package com.galvonex.checkin

/**
 * A Wi-Fi network where the user may check in: its name and the access points (BSSIDs) that
 * belong to it. Stored as JSON under SignInConstants.KEY_WIFI_CONFIG_LIST.
 */
data class WifiConfig(
    val wifiName: String? = null,
    val bssidList: List<WifiAccessPoint>? = null,
) {
    /** One access point; ssid holds its BSSID (the key of its geofence state). */
    data class WifiAccessPoint(val ssid: String? = null)
}
