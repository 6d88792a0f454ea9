/*
 * Serializable holder of an app's flag, id and name, all nullable.
 */
package com.melvenix.android.data.permission

import java.io.Serializable

class AppInfoItem : Serializable {
    var appFlag: String? = null
    var appId: String? = null
    var appName: String? = null
}
