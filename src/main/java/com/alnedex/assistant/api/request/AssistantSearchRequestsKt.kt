/*
 * Runs a JSONObject builder lambda on a fresh object and returns the serialized text, for use as a
 * request body.
 */
package com.alnedex.assistant.api.request

import org.json.JSONObject

private fun jsonOf(init: JSONObject.() -> Unit): String {
    val jsonObject = JSONObject()
    jsonObject.init()
    return jsonObject.toString()
}

/**
 * 构建请求体 JSON 字符串
 */
fun buildPureJson(onWrite: JSONObject.() -> Unit): String = jsonOf(onWrite)
