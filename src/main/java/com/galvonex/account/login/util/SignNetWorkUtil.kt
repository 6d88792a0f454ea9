/*
 * Builds the signed Authorization and Request-Date headers for login and SSO calls.
 * buildSignedHeaders joins the service path, the HTTP date and the parameters into one string,
 * then signs it with hmacSha256 using a key decrypted by AESUtils. json2TreeMap yields a
 * key-sorted map that can serve as those parameters.
 */
package com.galvonex.account.login.util

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.DateUtils
import com.dornemex.eas.eclite.ui.utils.AESUtils
import com.galvonex.config.EnvConfig
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.TreeMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.codec.binary.Hex

object SignNetWorkUtil {

  /**
   * Any parse failure is logged and returns an empty map instead of throwing.
   */
  fun json2TreeMap(jsonStr: String): TreeMap<String, String> {
    return try {
      GsonUtils.fromJsonWithType(jsonStr, object : TypeToken<TreeMap<String, String>>() {})
    } catch (e: Exception) {
      YZJLog.error("SIGN_NETWORK", "json2TreeMap异常：${e.message}")
      TreeMap()
    }
  }

  fun hmacSha256(content: String, key: String): String? {
    val mac = Mac.getInstance("HmacSHA256")
    mac.init(SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "HmacSHA256"))
    // Output is lowercase hex, 64 characters for the 32-byte HMAC.
    return String(Hex.encodeHex(mac.doFinal(content.toByteArray(
        StandardCharsets.UTF_8))))
  }

  /**
   * 根据传入的url和建值对map 结合app_id和app_secret 和 Request-Date字段添加登录的请求头
   */
  fun buildSignedHeaders(paramsMap: Map<String, String?>, url: String): HashMap<String, String> {
    // Example: for a url ending in /sso-service/user/login, splitting on /sso-service and taking
    // part 1 gives /sso-service/user/login. The url must contain one of the two paths, or get(1)
    // throws.
    val service = if (url.contains("/login-service")) "/login-service" else "/sso-service"
    var headerStr = (service
        + url.split(service).toTypedArray().get(1))

    // Parameters become key=value pairs joined by & in map iteration order, so a TreeMap {a=1,
    // b=2} gives a=1&b=2. An empty map makes the trim call substring(0, -1) and throw.
    val keys: Iterator<*> = paramsMap.keys.iterator()
    val keyValue = StringBuffer()
    while (keys.hasNext()) {
      val key = keys.next() as String
      keyValue.append(key)
      keyValue.append("=")
      keyValue.append(paramsMap.get(key))
      keyValue.append("&")
    }
    val sign: String = keyValue.substring(0, keyValue.length - 1)
    val timeStamp = DateUtils.getHttpDateNow()
    headerStr += timeStamp + sign
    val DEFAULT_KEY = "YtdaS73N0IsAKBcQCKDzT2Bvp5+Plj8rjw1UcmOIwL6cMtsRe2dW/0Ic4am/TbJ5jGUZwwFQv3YAcRjtzTe3DDon8VF0+5zZq5cQ+CiAVUM="

    // 解密签名密钥
    val secretStr = AESUtils.decryptBase64(DEFAULT_KEY, EnvConfig.getTTAuthKey2())
    val token: String?
    YZJLog.debug("SignNetWorkUtil", "signStr = $headerStr")
    YZJLog.debug("SignNetWorkUtil",
        "BuildConfig.networkSignApp = TT-auth")
    token = if (secretStr != null) {
      hmacSha256(headerStr, secretStr)
    } else {
      null
    }
    val headers = HashMap<String, String>()
    headers["Authorization"] = "TT-auth $token"
    headers["Request-Date"] = timeStamp!!
    return headers
  }
}
