/*
 * Parses a bridge message string from the web page into scheme, bridge name, callback id and
 * parameters, using one of two formats chosen by which alias the message contains. The URI format
 * takes the parts from the parsed Uri, while the colon format splits the string on ':'; both then
 * URL-decode the parameters and parse them as a JSON object into args.
 */
package com.galvonex.web.bridge.model

import android.net.Uri
import com.galvonex.web.constants.WebConstants
import com.galvonex.web.helper.WebLogHelper
import org.json.JSONObject
import java.net.URLDecoder

/**
 * web端的js 回调model
 */
data class WebJSCallModel(
    /**协议schema名  */
    val scheme: String,
    /**协议自定义host  */
    var host:String?,
    /** 为js回调名称/js调用方法名称 */
    val bridgeName: String?,
    /**通信标志  */
    val callbackId: String,
    /** 参数  */
    var params: String?,
    /** json化后的 参数 */
    var args: JSONObject?,
    /**原始的字符串信息  */
    private val rawMessage: String

){

    companion object{

        fun parse(message: String): WebJSCallModel? {
            // Checked first, so a message holding both kinds of alias is parsed as gardavex.
            if (message.contains(WebConstants.gardavexAlias)) {
                //cloudhub协议
                val uri = Uri.parse(message)

                // bridgeName is the first path segment and callbackId is the URI port as text, so
                // a URI with no port yields "-1" by Uri's convention.
                val jsCallModel = WebJSCallModel(
                    uri.scheme ?: "",
                    uri.host,
                    if (uri.pathSegments.isNotEmpty()) uri.pathSegments[0] else "",
                    uri.port.toString(),
                    uri.encodedQuery,
                    null,
                    message
                )
                try {
                    // A missing query becomes "{}" before decoding, so params and args end up as
                    // an empty object rather than null.
                    jsCallModel.params =
                        URLDecoder.decode(orEmptyJson(jsCallModel.params), "UTF-8")
                    jsCallModel.args = JSONObject(orEmptyJson(jsCallModel.params))
                } catch (e: Exception) {
                    // If decoding or parsing failed, parsing is retried on whatever params holds,
                    // undecoded if the decode itself threw; a second failure only logs and leaves
                    // args null.
                    try {
                        jsCallModel.args = JSONObject(orEmptyJson(jsCallModel.params))
                    } catch (ex: Exception) {
                        WebLogHelper.logWarnWithSubTag(
                            "im-web",
                            null,
                            ex.toString()
                        )
                    }
                }
                return jsCallModel
            }
            if (message.contains(WebConstants.xuntongAlias) || message.contains(WebConstants.ttcallAlias)) {
                val dataSplit = message.split(":")
                // At least scheme, bridge name and callback id are required, e.g. "a:b:c" gives
                // scheme a, bridgeName b, callbackId c.
                if (dataSplit.size < 3) throw IllegalArgumentException("参数无法解码,编码错误".toString())
                val jsCallModel = WebJSCallModel(
                    dataSplit[0],
                    "",
                        dataSplit[1],
                        dataSplit[2],
                    "",
                    null,
                    message
                )
                // Only the fourth colon-separated piece is used as params, so text after a further
                // colon is dropped; with no fourth piece params stays "" and args stays null.
                if (dataSplit.size > 3) {
                    try {
                        jsCallModel.params = URLDecoder.decode(dataSplit[3], "UTF-8")
                        jsCallModel.args = JSONObject(orEmptyJson(jsCallModel.params))
                    } catch (e: Exception) {
                        WebLogHelper.logWarnWithSubTag(
                            "im-web",
                            null,
                            e.toString()
                        )
                    }
                }

                return jsCallModel
            }


            // Messages that contain neither alias are not bridge calls and yield null.
            return null
        }

        fun orEmptyJson(ext: String?): String {
            return when {
                // Treats null, empty, and the JavaScript values "null" and "undefined" as no
                // arguments, mapping them to an empty JSON object.
                ext.isNullOrEmpty() || "null" == ext || "undefined" == ext -> "{}"
                else -> ext
            }
        }

    }

    /**原始字符串  */
    override fun toString() = rawMessage

}
