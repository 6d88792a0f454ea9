/*
 * Decides whether Flutter web pages replace native ones. initFlutterWebConfig reads a JSON string
 * from user preferences and picks the device class, checking fold first, then pad, then phone.
 * parseWebConfig turns that device's native flag into useFlutterWeb and two comma-separated id
 * lists. A job number listed in blackJobNos can force the flag on, and the final value is sent to
 * Flutter through setEasterEggEnabled. shouldUseFlutter then answers from blackAppIds and the
 * stored flag, so its answer follows the last initFlutterWebConfig or setEasterEggEnabled call.
 */
package com.melvenix.android.flutter.config

import android.text.TextUtils

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.flutter.channel.handler.biz.EasterEggChannelMethod
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.dornemex.eas.eclite.model.Me
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.logsdk.YZJLog
import com.melvenix.android.data.prefs.UserPrefs

import kotlin.jvm.JvmField

object FlutterSwitchConfig {

    /**
     * Comma-separated app ids, replaced on each initFlutterWebConfig call; a listed key turns
     * Flutter on even when useFlutterWeb is false.
     */
    private var blackAppIds = ""
    @JvmField
    var useFlutterWeb = false

    /**
     * A non-empty key must equal one of the comma-separated entries of the blackAppIds string.
     * A null or empty key falls back to the global useFlutterWeb flag alone.
     */
    fun shouldUseFlutter(key: String? = null): Boolean {
        return (!TextUtils.isEmpty(key) && isListed(blackAppIds, key.toString())) || useFlutterWeb
    }

    /**
     * Same test as shouldUseFlutter, but without the default argument.
     */
    fun shouldUseFlutterByKey(key: String?): Boolean {
        return (!TextUtils.isEmpty(key) && isListed(blackAppIds, key.toString())) || useFlutterWeb
    }

    /**
     * Entries are trimmed but item is not: for list "a, b", item "b" matches " b", while item " b"
     * matches nothing. An empty list splits into one empty entry, and a non-empty item never
     * equals it.
     */
    private fun isListed(list: String, item: String?): Boolean {
        return list.split(",").any { it.trim() == item }
    }

    fun initFlutterWebConfig() {
        // A failed read becomes an empty string, which parseWebConfig turns into the all-off
        // default.
        val webConfig: String = try {
            UserPrefs.getUseFlutterWeb()
        } catch (t: Throwable) {
            YZJLog.errorWithThrowable("FlutterSwitchConfig", "read Flutter Web shared config failed, fallback to native", t)
            ""
        }
        YZJLog.debug("FlutterSwitchConfig", "flutter config black config = $webConfig")

        val homeActivity = FoldUtils.getHomeActivity()
        val isFold = FoldUIConfigUtils.isFoldPhone(homeActivity)
        val isPad = AutoApplication.isPad(homeActivity)
        // A device that is both foldable and a pad counts as FOLD.
        val deviceType = when {
            isFold -> DeviceType.FOLD
            isPad -> DeviceType.PAD
            else -> DeviceType.PHONE
        }
        val webConfigModel = parseWebConfig(webConfig, deviceType)
        useFlutterWeb = webConfigModel.useFlutterWeb
        blackAppIds = webConfigModel.blackAppIds
        YZJLog.debug("im-flutter", "flutter config init web = $useFlutterWeb")
        val blackJobNos = webConfigModel.blackJobNos
        val jobNo = Me.get().jobNo
        if (!TextUtils.isEmpty(jobNo)) {
            // jobNo must equal one of the comma-separated entries of blackJobNos. A
            // match can only turn Flutter web on, never off.
            if (isListed(blackJobNos, jobNo)) {
                useFlutterWeb = true
            }
        }
        // Runs after the job-number override, so the flag holds its final value when the easterEgg
        // event is sent.
        setEasterEggEnabled(useFlutterWeb)
    }

    /**
     * Can be called on its own: it overwrites useFlutterWeb without touching blackAppIds, then
     * sends an easterEgg data event over the channel.
     */
    fun setEasterEggEnabled(enabled: Boolean) {
        useFlutterWeb = enabled
        val config = EasterEggChannelMethod.buildEasterEggConfig()
        ChannelManager.getInstance().sendDataEvent("easterEgg", config)
    }

    fun parseWebConfig(configText: String?, deviceType: DeviceType): FlutterWebConfig {
        // Blank text gives Flutter off on every device, but "{}" on a phone gives Flutter on,
        // because phone_native_enable defaults to false.
        if (configText.isNullOrBlank()) {
            return FlutterWebConfig()
        }

        return try {
            val config = JsonParser.parseString(configText).asJsonObject
            // The JSON flags say whether native is enabled, so useFlutterWeb is their negation;
            // for example, {"pad_native_enable": false} on a pad gives useFlutterWeb true.
            val sharedEnabled = when (deviceType) {
                DeviceType.FOLD -> config.getBooleanOrDefault("fold_native_enable", true)
                DeviceType.PAD -> config.getBooleanOrDefault("pad_native_enable", true)
                DeviceType.PHONE -> config.getBooleanOrDefault("phone_native_enable", false)
            }

            FlutterWebConfig(
                useFlutterWeb = sharedEnabled.not(),
                blackAppIds = config.get("blackAppIds")?.asString.orEmpty(),
                blackJobNos = config.get("blackJobNos")?.asString.orEmpty(),
            )
        } catch (t: Throwable) {
            // Any parse or type error, such as a top-level array, sends the whole config back to
            // the all-off default.
            YZJLog.errorWithThrowable("FlutterSwitchConfig", "parse Flutter Web shared config failed, fallback to native", t)
            FlutterWebConfig()
        }
    }

    /**
     * Only a JSON boolean counts; a missing key, a JSON null, or a string such as "true" gives the
     * default.
     */
    private fun JsonObject.getBooleanOrDefault(key: String, default: Boolean): Boolean {
        val element = get(key) ?: return default
        return if (element.isJsonPrimitive && element.asJsonPrimitive.isBoolean) {
            element.asBoolean
        } else {
            default
        }
    }

    enum class DeviceType {
        PHONE,
        FOLD,
        PAD
    }

    /**
     * The defaults mean Flutter off, with no listed app ids or job numbers.
     */
    data class FlutterWebConfig(
        val useFlutterWeb: Boolean = false,
        val blackAppIds: String = "",
        val blackJobNos: String = ""
    )
}
