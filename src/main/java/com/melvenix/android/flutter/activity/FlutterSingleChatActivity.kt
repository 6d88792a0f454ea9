/*
 * Hosts one-to-one chat Flutter pages, mainly the voice/video call page, in a FlutterBoost
 * container whose status bar is re-tinted on create and on each resume. Every launcher in the
 * companion builds a cached-engine intent from route options; they differ in where the arguments
 * come from and how the activity starts. The startByScheme variants fetch a PersonDetail
 * asynchronously through the router's database service and then call the PersonDetail overload,
 * which turns that person into the call's argument map. When given an Activity context, the
 * launchers start for a result with SINGLE_TOP; other contexts also get NEW_TASK and receive no
 * result.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.data.prefs.UserGroupPrefs
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.melvenix.android.util.AppUtil
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.router.app.AppRouterManager
import com.alnedex.im.router.inter.IRouterCallBack
import com.galvonex.common.util.BarUtils
import com.galvonex.logsdk.YZJLog
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.util.ArrayList
import java.util.HashMap

/**
 * 单聊加载 flutter 界面
 */

class FlutterSingleChatActivity : FlutterBoostFixedActivity() {
    companion object {
        const val SINGLE_CHAT_VOICE = "single_chat_voice"

        /**
         * Compile-time constant that is copied into every PersonDetail-based argument map; as
         * declared, that flag is always false.
         */
        const val supportFlutterBreenoCall = false

        fun start(
            hashMap: HashMap<String, Any>,
            requestCode: Int,
            pageName: String,
            context: Context
        ) {
            val options =
                FlutterBoostRouteOptions.Builder().pageName(pageName).arguments(hashMap).opaque(true)
                    .build()

            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterSingleChatActivity::class.java
            )
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(
                    options.arguments()
                )
                .build(context)
            // SINGLE_TOP reuses an instance already on top of the task instead of stacking a
            // second page. NEW_TASK is added only for non-Activity contexts, which cannot start
            // into an existing task.
            intent.addFlags(if (context is Activity) Intent.FLAG_ACTIVITY_SINGLE_TOP else Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }

        fun startByScheme(
            personId: String,
            groupId: String,
            context: Context
        ) {
            // The lookup is asynchronous, and the page opens only once the callback delivers a
            // PersonDetail. Any other data, including null, opens nothing, and code is not
            // consulted. requestCode 0 is used, so an Activity context still starts for a result
            // with code 0.
            AppRouterManager.Db.getAppDbService().loadData(personId, IRouterCallBack { data, code ->
                if (data is PersonDetail) {
                    start(
                        personDetail = data,
                        groupId = groupId,
                        requestCode = 0,
                        pageName = SINGLE_CHAT_VOICE,
                        context = context
                    )
                }
                null
            })
        }

        fun startByScheme(
            personId: String,
            wbid: Boolean,
            groupId: String,
            context: Context
        ) {
            // Same flow as the loadData variant, but the person comes from syncData with the wbid
            // flag passed through.
            AppRouterManager.Db.getAppDbService()
                .syncData(personId, wbid, IRouterCallBack { data, code ->
                    if (data is PersonDetail) {
                        start(
                            personDetail = data,
                            groupId = groupId,
                            requestCode = 0,
                            pageName = SINGLE_CHAT_VOICE,
                            context = context
                        )
                    }
                    null
                })
        }

        /**
         * 单聊发起音视频
         */
        fun start(
            personDetail: PersonDetail,
            groupId: String,
            requestCode: Int,
            pageName: String,
            context: Context
        ) {
            AppUtil.startTencentMeeting(context)
            val map: MutableMap<String, Any> = HashMap()
            val personEid = personDetail.eid
            YZJLog.debugDefault("startVideoCall#personDetail:${personDetail.name}" + "personEid" + personEid + "MeEid" + Me.get().open_eid)
            map["meetingType"] = 4
            //是否开启会议铃声，默认为是
            map["muteRing"] = false
            val mSupport = 2
            map["support"] = mSupport
            map["groupId"] = groupId
            // True when the current user's open_eid differs from the callee's eid.
            // TextUtils.equals treats two nulls as equal, so two null ids give false, while one
            // null id gives true.
            map["differentCircle"] = !TextUtils.equals(Me.get().open_eid,personDetail.eid)
            // Null name, photoUrl and department become empty strings, so these three entries
            // never put null into urlParams.
            map["userName"] = personDetail.name ?: ""
            map["photoUrl"] = personDetail.photoUrl ?: ""
            map["department"] = personDetail.department ?: ""
            map["isTencentSingleChatVoiceCall"] = supportFlutterBreenoCall
            val inviteeList: ArrayList<String?> = ArrayList()
            // Exactly one invitee id is added, and the group preference decides which PersonDetail
            // field supplies it. That id may itself be null, which the ArrayList<String?> type
            // allows.
            if (UserGroupPrefs.getInstance().isSingleChatVoiceUseTencent) {
                //腾讯:使用oid
                inviteeList.add(personDetail.oid)
            } else {
                //H5:使用wbUserId
                inviteeList.add(personDetail.wbUserId)
            }
            map["inviteeIds"] = inviteeList
            val options =
                FlutterBoostRouteOptions.Builder().pageName(pageName).arguments(map).opaque(true)
                    .build()

            // From here the launch is the same as the map-based start, only with the map built
            // above as its arguments.
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterSingleChatActivity::class.java
            )
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(
                    options.arguments()
                )
                .build(context)
            intent.addFlags(if (context is Activity) Intent.FLAG_ACTIVITY_SINGLE_TOP else Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * This overload uses the context from FlutterBoost.instance().currentActivity(), which is not an Activity. So
         * it needs NEW_TASK, and no result comes back.
         */
        fun start(options: FlutterBoostRouteOptions) {
            // Unlike the other launchers, this one destroys the engine when the activity finishes.
            // It builds and starts from FlutterBoost's current activity instead of a
            // caller-supplied context.
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterSingleChatActivity::class.java
            )
                .destroyEngineWithActivity(true)
                .uniqueId(options.uniqueId())
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(
                    options.arguments()
                )
                .build(FlutterBoost.instance().currentActivity())
            // The flags are set unconditionally because this path always uses startActivity and
            // never waits for a result.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            FlutterBoost.instance().currentActivity().startActivity(intent)
        }

        /**
         * This only builds the intent and the caller decides how to start it. It passes "" where
         * the other builders pass options.uniqueId().
         */
        fun getIntent(hashMap: HashMap<String, Any>,pageName: String, context: Context): Intent {
            val options =
                FlutterBoostRouteOptions.Builder().pageName(pageName).arguments(hashMap).opaque(true).build()

            // The engine is kept like in the start overloads. NEW_TASK and SINGLE_TOP are always
            // set, whatever kind of context is passed, so the caller can start the intent from
            // anywhere.
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterSingleChatActivity::class.java
            )
                .destroyEngineWithActivity(false)
                .uniqueId("")
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(
                    options.arguments()
                )
                .build(context)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)// 不允许 滑动返回
        //沉浸式状态栏
        BarUtils.setStatusBarColor(
            this,
            SkinManager.getColor(R.color.fcu4_95),
            0
        )
        BarUtils.setStatusBarLightMode(this, true)
    }

    /**
     * The tint from onCreate is applied again in both onPostResume and onResume, so the status bar
     * is restored each time the activity returns to the foreground, not only when it is created.
     */
    override fun onPostResume() {
        super.onPostResume()
        //沉浸式状态栏
        BarUtils.setStatusBarColor(
            this,
            SkinManager.getColor(R.color.fcu4_95),
            0
        )
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun onResume() {
        super.onResume()
        //沉浸式状态栏
        BarUtils.setStatusBarColor(
            this,
            SkinManager.getColor(R.color.fcu4_95),
            0
        )
        BarUtils.setStatusBarLightMode(this, true)
    }



}
