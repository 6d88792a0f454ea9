/*
 * Bridges Flutter requests for encryption and decryption to the native crypto helpers, reading the
 * payload and a key id from a Map argument. Binary output goes back as Base64 text, so it can
 * cross the channel as a String. A non-Map argument, a missing source value or any Exception from
 * the helpers ends in result.success with an empty string, not result.error. The empty string is
 * therefore the only failure signal Dart receives.
 */
package com.melvenix.android.flutter.channel.handler.utils

import com.oppo.im.IMSecurity
import com.oppo.im.encrypt.EncryptUtil
import io.flutter.plugin.common.MethodChannel
import java.nio.charset.StandardCharsets
import java.util.Base64

class DataEncryptChannelMethod {
    companion object {
        @JvmStatic
        fun decryptData(arguments: Any, result: MethodChannel.Result) {
            try {
                if (arguments is Map<*, *>) {
                    val toBeDecodeString = arguments["src"] as String?
                    val keyId = arguments["key"] as String?
                    toBeDecodeString?.let {
                        // src must be Base64 text: it is decoded to bytes and decrypted with
                        // keyId, which may be null, and the plain bytes are Base64-encoded again
                        // for the reply.
                        val decodeResult = EncryptUtil.decrypt(Base64.getDecoder()
                                .decode(it.toByteArray(StandardCharsets.UTF_8)), keyId)
                        result.success(
                                String(
                                        Base64.getEncoder().encode(decodeResult),
                                        StandardCharsets.UTF_8
                                )
                        )
                        // Returning here skips the empty fallback reply below, so result is
                        // answered once.
                        return
                    }

                }
            } catch (ignore: java.lang.Exception) {
            }
            result.success("")
        }

        @JvmStatic
        fun encryptData(arguments: Any, result: MethodChannel.Result) {
            try {
                if (arguments is Map<*, *>) {
                    val toBeEncodeString = arguments["src"] as String?
                    val keyId = arguments["key"] as String?
                    toBeEncodeString?.let {
                        // Here src is raw text: its UTF-8 bytes are encrypted directly, and only
                        // the cipher output is Base64-encoded.
                        val encodeResult =
                                EncryptUtil.encrypt(it.toByteArray(StandardCharsets.UTF_8), keyId)
                        result.success(
                                String(
                                        Base64.getEncoder().encode(encodeResult),
                                        StandardCharsets.UTF_8
                                )
                        )
                        return
                    }
                }
            } catch (ignore: java.lang.Exception) {
            }
            result.success("")
        }

        @JvmStatic
        fun encryptWithControl(arguments: Any, result: MethodChannel.Result) {
            // Unlike the other two methods, this one reads "value", passes no key id and turns the
            // returned bytes straight into a String, with no Base64 encoding.
            val encodeResult = try {
                if (arguments is Map<*, *>) {
                    val toBeEncodeString = arguments["value"] as String?
                    toBeEncodeString?.let {
                        String(
                                IMSecurity.getInstance()
                                        .encryptControl(it.toByteArray(charset("utf-8"))))
                    }
                } else null
            } catch (ignore: java.lang.Exception) {
                null
            }
            result.success(encodeResult ?: "")
        }

    }
}
