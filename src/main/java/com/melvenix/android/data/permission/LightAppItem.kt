/*
 * Serializable holder of a light app's id, client type, index, name and AppInfoItem list.
 */
package com.melvenix.android.data.permission

import java.io.Serializable

class LightAppItem : Serializable {
    var id: String? = null
    var clientType: String? = null
    var index: String? = null
    var name: String? = null
    var info: List<AppInfoItem>? = null
}
