/*
 * Mutable holder for a single permission JSON object, null until set.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import org.json.JSONObject

/** BPM 权限数据 */
class PermissionData {
    var permissionJson: JSONObject? = null
}
