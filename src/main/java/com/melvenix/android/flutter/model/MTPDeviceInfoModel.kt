package com.melvenix.android.flutter.model

/**
 * The ids identifying this installation to the MTP services: the client (app) id and the device
 * id.
 */
class MTPDeviceInfoModel {
    var clientId: String? = null
    var deviceId: String? = null
}
