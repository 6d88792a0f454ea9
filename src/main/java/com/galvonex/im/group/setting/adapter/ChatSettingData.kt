/*
 * One settings row: its type, label, icon resource and red-point flag.
 */
package com.galvonex.im.group.setting.adapter

data class ChatSettingData(val type: Int, val tvText: String, val tvImgId: Int , var showRedImg :Boolean)
