/*
 * Keeps wiki-related user settings in local storage and opens the wiki Flutter page.
 * fetchWikiSettings enqueues a settings request. On success it writes each returned flag to
 * UserPrefs or MMkv, with defaults for empty photo and video status, and copies every
 * settingSwitchMap entry into MMkv. applySetting handles a single key pushed later and notifies
 * EventBus or the Flutter channel for some keys. Both end in refreshFoldSwitch, which reads
 * "fold_switch_setting_key" from MMkv, so a fold value saved by either path takes effect right
 * away. openWikiPage launches a transparent Flutter activity on the "im_wiki_page" route.
 */
package com.melvenix.android.ui.viewmodel.wiki

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.event.WikiSwitchEvent
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.flutter.channel.handler.biz.UserSettingChannelMethod
import com.melvenix.android.ui.activity.FlutterWikiTransparentActivity
import com.melvenix.android.ui.homeskin.utils.SkinUtil
import com.dornemex.eas.eclite.model.Group
import com.ocrm.im.R
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.im.chat.ui.ChatFragment
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.SettingGetRequest
import com.galvonex.utils.MMkvUtil
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

object WikiDataHelper {
    @JvmStatic
    fun refreshFoldSwitch() {
        // Devices that are not foldable skip the whole check.
        if (FoldUIConfigUtils.isFoldDevice(MelvenixApplication.getContext())) {
            // desired setting is saved in MMkv
            val desiredStateInt: String? =
                MMkvUtil.getValue(
                    MelvenixApplication.getContext(),
                    "fold_switch_setting_key"
                )

            // Any stored value other than "1" or "0", including null, leaves the window state
            // alone.
            if (desiredStateInt == "1" || desiredStateInt == "0") {
                // The current state comes from FoldUIConfigUtils.inMagicWindow. When that is null,
                // the AppPrefs value is used, defaulting to true.
                val value = FoldUIConfigUtils.inMagicWindow ?: AppPrefs.isInMagicWindowOrDefault(true)
                val isSame = value == ("1" == desiredStateInt)
                // The setter is called only when the desired state differs from the current one.
                // For example, with "0" stored and the window on, setInMagicWindowPhone(false) is
                // called.
                if (!isSame) {
                    UserSettingChannelMethod.setInMagicWindowPhone("1" == desiredStateInt)
                }
            }
        }
    }

    @JvmStatic
    fun openWikiPage(activity: Activity?, group: Group?, entry: String) {
        // A null activity makes the call return without doing anything.
        activity ?: return
        val flutterParams = HashMap<String, Any>()
        // Session analytics and session_name are added only when a group is given, so the "map"
        // extra may be empty.
        if (group != null) {
            ChatFragment.putSessionAnalytics(group, flutterParams)
            flutterParams["session_name"] = group.groupName
        }
        val bundle = Bundle()
        bundle.putSerializable("map", flutterParams)
        // The entry is sent twice: as the "wiki" extra and as a url parameter of the Flutter
        // route.
        bundle.putSerializable("wiki", entry)

        val urlParams = HashMap<String, Any>()
        urlParams["wiki"] = entry

        val builder = FlutterBoostActivity.CachedEngineIntentBuilder(
            FlutterWikiTransparentActivity::class.java
        )
            .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
            .destroyEngineWithActivity(true)
            .url("im_wiki_page")
            .urlParams(urlParams)
        val intent: Intent = builder.build(activity)
        intent.putExtras(bundle)
        activity.startActivity(intent)
        // The slide-up animation is set after startActivity so it applies to this transition.
        activity.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out)

    }

    @JvmStatic
    fun fetchWikiSettings() {
        val getWorkCircleSettingRequest = SettingGetRequest(object :
            Response.Listener<SettingGetRequest.Resp?>() {
            override fun onSuccess(t: SettingGetRequest.Resp?) {
                // Only an exact "0" turns the entry off. A null response or field counts as on,
                // since null != "0".
                UserPrefs.setEntrySwitch("0" != t?.entrySwitch)
                // Missing photo status defaults to "0", while missing video status below defaults
                // to "1".
                if (!TextUtils.isEmpty(t?.photoSaveStatus)) {
                    MMkvUtil.savePhotoSaveStatus(MelvenixApplication.getContext(), t?.photoSaveStatus)
                } else {
                    MMkvUtil.savePhotoSaveStatus(MelvenixApplication.getContext(), "0")
                }
                //换肤：
                if (!TextUtils.isEmpty(t?.skanSwitch)) {
                    // The skin setting changes only when skanSwitch is non-empty. "1" turns it on
                    // and any other value turns it off.
                    val userMMKV = MMkvUtil.getUserMMKV(MelvenixApplication.getContext())
                    userMMKV.putBoolean("skin_setting", "1" == t?.skanSwitch)
                    SkinUtil.setAvatarSetting("1" == t?.skanSwitch)
                }
                if (!TextUtils.isEmpty(t?.videoSaveStatus)) {
                    MMkvUtil.saveVideoSaveStatus(MelvenixApplication.getContext(), t?.videoSaveStatus)
                } else {
                    MMkvUtil.saveVideoSaveStatus(
                        MelvenixApplication.getContext(),
                        "1"
                    )
                }
                // Each returned pair is stored as a string under its own key, with no filtering.
                t?.settingSwitchMap?.forEach { (key, value) ->
                    MMkvUtil.saveString(MelvenixApplication.getContext(), key, value)
                }

                // Runs after all writes so a fold value just saved is picked up.
                refreshFoldSwitch()
            }

            // On failure, all previously stored settings stay as they were.
            override fun onFail(exception: NetworkException) {
            }
        })
        // The request is queued, so the settings are written later in onSuccess, not before this
        // returns.
        NetManager.getInstance().enqueue(getWorkCircleSettingRequest)

    }

    @JvmStatic
    fun applySetting(key: String, value: String) {
        // Keys disagree on encoding: entrySwitch and auto_audio_to_text are on unless "0", while
        // skanSwitch, atall and teampedia are on only for "1". So "2" means on for entrySwitch but
        // off for atall.
        if ("entrySwitch" == key) {
            UserPrefs.setEntrySwitch("0" != value)
            // Posts WikiSwitchEvent after the pref write so listeners read the new value.
            EventBus.getDefault().post(WikiSwitchEvent())
        } else if ("auto_audio_to_text" == key) {
            val autoAudioToText = "0" != value
            UserPrefs.setAutoAudioToText(autoAudioToText)
            val agrName = "refreshEfficiency"
            val map = HashMap<String, Any?>()
            map["key"] = key
            map["value"] = autoAudioToText
            // Flutter receives the converted boolean under the "refreshEfficiency" event, not the
            // raw string.
            ChannelManager.getInstance().sendDataEvent(agrName, map)
        } else if ("skanSwitch" == key) {
            //换肤
            val userMMKV = MMkvUtil.getUserMMKV(MelvenixApplication.getContext())
            userMMKV.putBoolean("skin_setting", "1" == value)
            SkinUtil.setAvatarSetting("1" == value)
        } else if ("atall" == key) {
            // atall 通知前端刷新
            val map = HashMap<String, Any?>()
            map["key"] = key
            map["value"] = "1" == value
            ChannelManager.getInstance().sendDataEvent("refreshEfficiency", map)
        } else if ("teampedia" == key) {
            // 前端团队维客入口
            val map = HashMap<String, Any?>()
            map["key"] = key
            map["value"] = "1" == value
            ChannelManager.getInstance().sendDataEvent("refreshEfficiency", map)
        } else if ("videoSaveStatus" == key) {
            //视频保存到相册设置处理
            MMkvUtil.saveVideoSaveStatus(MelvenixApplication.getContext(), value)
        } else if ("photoSaveStatus" == key) {
            //图片保存到相册设置处理
            MMkvUtil.savePhotoSaveStatus(MelvenixApplication.getContext(), value)
        } else {
            // Any other non-empty key is saved to MMkv even when its value is empty. The
            // user-scoped copy needs a non-empty value too.
            if (!TextUtils.isEmpty(key)) {
                MMkvUtil.saveString(MelvenixApplication.getContext(), key, value)
            }
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                UserPrefs.setUserScopedString(key, value)
            }
        }
        // Runs for every key, so a fold setting stored through the fallback branch is applied at
        // once.
        refreshFoldSwitch()
    }

}
