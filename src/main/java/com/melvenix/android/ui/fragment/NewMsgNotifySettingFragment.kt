/*
 * Shows a notification-settings screen on the "im_setting_notify" Flutter route and lets the user
 * switch five push flags on or off. The current config is a JSONObject held in the fragment. It
 * comes either from the "pushConfigParam" URL parameter or from SubscriptionDisturbByGetRequest.
 * Each toggle edits that object and sends it with ReminderSetPushConfigRequest, then copies the
 * flags into UserPrefs; the check icons are drawn from UserPrefs. The companion object serves
 * Flutter method calls without an instance: it runs a blocking save-and-reload on the HTTP
 * executor and returns the resulting JSON string to the MethodChannel result.
 */
package com.melvenix.android.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.flutter.FlutterBoostNormalFragment
import com.melvenix.android.ui.view.TitleBar
import com.melvenix.client.databinding.FragmentNewMsgNotifySettingBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.ReminderSetPushConfigRequest
import com.galvonex.request.SubscriptionDisturbByGetRequest
import com.galvonex.utils.RxUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap

import org.json.JSONObject

/**
 * @Desc 消息接收设置页面
 **/
open class NewMsgNotifySettingFragment : FlutterBoostNormalFragment() {

    /**
     * Every access goes through safe calls, so while this is null the click bindings and icon
     * updates do nothing.
     */
    private var binding: FragmentNewMsgNotifySettingBinding? = null

    /**
     * Holds keys such as "pushAllMsg" with 1 meaning on. Null means the config is not loaded yet,
     * and togglePushConfig then fetches before toggling.
     */
    private var pushConfig: JSONObject? = null
    private var titleBar: TitleBar? = null

    companion object{
        /**
         * Only the "pushConfigParam" string is copied into the URL params. With null args or no
         * such key the map is empty, and onCreate will fetch the config instead.
         */
        fun newInstance(args: Bundle?): NewMsgNotifySettingFragment {

            val params = hashMapOf<String, Any?>().apply {
                args?.getString("pushConfigParam")?.let {
                    put("pushConfigParam",it)
                }
            }

           // The builder is given this class, and the cast back to NewMsgNotifySettingFragment
           // relies on that.
           return FlutterBoostFragment.CachedEngineFragmentBuilder(NewMsgNotifySettingFragment::class.java)
                .url("im_setting_notify")
               .urlParams(params)
               .build() as NewMsgNotifySettingFragment
        }

        /**
         * Runs runUpdatePushConfig on OCDThreadUtils.httpExecutorService so that its synchronous
         * network calls leave the caller's thread free. Only onNext answers the channel, through
         * result.success.
         */
        fun syncUpdatePushConfig(call: MethodCall?, result: MethodChannel.Result) {
            RxUtils.subscribeOnExecutor<String>({ emitter: ObservableEmitter<String> ->
                runUpdatePushConfig(call, emitter)
            }, object : Observer<String> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(s: String) {
                    result.success(s)
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            }, OCDThreadUtils.httpExecutorService)

        }

        /**
         * A null call makes all three arguments null. Any exception is logged and nothing is
         * emitted.
         */
        private fun runUpdatePushConfig(call: MethodCall?, emitter: ObservableEmitter<String>) {
            try {
                val type: Int? = call?.argument<Int>("type")
                val state: Boolean? = call?.argument<Boolean>("state")
                val requestJson: String? = call?.argument<String>("requestJson")
                val result = NewMsgNotifySettingFragment.updatePushConfig(type, state, requestJson)
                result?.let {
                    emitter.onNext(it)
                }
            } catch (e: java.lang.Exception) {
                YZJLog.errorDefault(Log.getStackTraceString(e))
            }
        }

        /**
         * Blocking: it saves requestJson and, only if that save succeeds, reads the config back.
         * The listeners passed to executeSync do nothing, because the outcome is read from the
         * responses it returns. Malformed requestJson throws JSONException, which is caught and
         * logged, and requestJson comes back unchanged.
         */
        fun updatePushConfig(type: Int?, state: Boolean?, requestJson: String?): String? {
            // Falls back to the request JSON when saving or re-reading the config fails
            var result: String? = requestJson
            try{
            val resp = NetManager.getInstance()
                .executeSync(ReminderSetPushConfigRequest(JSONObject(requestJson),
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject?) {

                        }

                        override fun onFail(exception: NetworkException) {

                        }

                    }))
            if (resp.isSuccess) {
                val response = NetManager.getInstance()
                    .executeSync(
                        SubscriptionDisturbByGetRequest(object :
                            Response.Listener<JSONObject>() {
                            override fun onSuccess(json: JSONObject?) {

                            }

                            override fun onFail(exception: NetworkException) {

                            }

                        })
                    )
                if (response.isSuccess) {
                    // The cast assumes the result is a JSONObject; any other type throws
                    // ClassCastException, which the catch below logs.
                    val pushConfig: JSONObject? =
                        (response.result as JSONObject).optJSONObject("pushConfig")

                    // UserPrefs is updated only when the server config contains a "pushConfig"
                    // object.
                    pushConfig?.let { savePushPrefs(it) }

                    // When the response has no "pushConfig" object, the request JSON is returned.
                    result = pushConfig?.toString() ?: requestJson
                }
            }
        } catch (e: java.lang.Exception) {
            YZJLog.errorDefault(Log.getStackTraceString(e))
        } finally {
                // Because this runs in finally, the analytics event is sent after success, failure
                // or an exception alike. Example: type 2 with state true tracks "setNotification"
                // with {is_open_myfollow: true}. A null type or any code outside 0–3 and -1 sends
                // nothing.
                val map: HashMap<String, Boolean?> = HashMap<String, Boolean?>()
                when (type) {
                    0 -> {

                        map.put("is_open_at_me", state)
                        SensorsManager.track2("setNotification", map)
                    }
                    1 -> {

                        map.put("is_open_at_all", state)
                        SensorsManager.track2("setNotification", map)
                    }
                    2 -> {

                        map.put("is_open_myfollow", state)
                        SensorsManager.track2("setNotification", map)
                    }
                    3 -> {

                        map.put("is_open_singlechat", state)
                        SensorsManager.track2("setNotification", map)
                    }
                    -1 -> {

                        map.put("is_openall", state)
                        SensorsManager.track2("setNotification", map)
                    }
                    else -> {
                    }
                }


        }
            // The value assigned in try is returned after the tracking in finally has run.
            return result
        }

        /**
         * Each flag is true only when its value equals 1, and a missing key defaults to 1, so
         * absent flags count as on. Example: {"pushAtMe":0} stores pushAtMe as false and the other
         * four flags as true.
         */
        private fun savePushPrefs(config: JSONObject) {
            UserPrefs.setPushAllMsg(config.optInt("pushAllMsg", 1) == 1)
            UserPrefs.setPushAtMe(config.optInt("pushAtMe", 1) == 1)
            UserPrefs.setPushAtAll(config.optInt("pushAtAll", 1) == 1)
            UserPrefs.setPushFav(config.optInt("pushFav", 1) == 1)
            UserPrefs.setPushSingle(config.optInt("pushSingle", 1) == 1)
        }
    }

    /**
     * Reads "pushConfigParam" from the "url_param" argument map. A value that is not a String is
     * ignored. Unparsable JSON or a map of the wrong type is swallowed by the catch, which leaves
     * pushConfig null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val params: HashMap<String?, Any?>? =
                arguments?.getSerializable("url_param") as HashMap<String?, Any?>?
            params?.get("pushConfigParam")?.let {
                 val pushConfigParam: String? = it as? String

                if (pushConfigParam != null) {
                    pushConfig = JSONObject(pushConfigParam.toString())
                }
            }
        } catch (e: Exception) {
            //ignore
        }

        // The empty type makes fetchPushConfig only store the config and redraw the icons, without
        // toggling anything.
        if (pushConfig == null) {
            fetchPushConfig("")
        }
    }

    /**
     * The icons are drawn from UserPrefs straight away, before a pending fetch has finished;
     * fetchPushConfig redraws them once it succeeds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitleBar(view)
        updateCheckIcons()
        bindClickListeners()

    }

    fun getPushConfig(): JSONObject? {
        return pushConfig
    }

    /**
     * Setting null makes the next togglePushConfig call fetch the config again.
     */
    fun setPushConfig(pushConfig: JSONObject?) {
        this.pushConfig = pushConfig
    }


    protected fun initTitleBar(view: View) {
        titleBar = view.findViewById<TitleBar>(R.id.titlebar)
        titleBar?.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar?.setTopTitle(FlutterMultiLangModel.getFormattedText("notification_channel_im",null))
        titleBar?.setTopLeftClickListener { onBackClick(this, it) }

    }

    /**
     * Flips one key between 1 and 0. If the config is not loaded, it fetches first, and
     * fetchPushConfig calls back here with the same type. If the fetched response has no
     * "pushConfig", that toggle is dropped.
     */
    fun togglePushConfig(type: String) {
        YZJLog.infoWithTag("NewMsgNotifySetting", "setPushConfig[type]$type")
        if (TextUtils.isEmpty(type)) return

        // The local copy gives the listener closures a non-null object that stays the same even if
        // the field is replaced later.
        val pushConfig = pushConfig
        if (pushConfig == null) {
            fetchPushConfig(type)
            return
        }
        try {
            YZJLog.infoWithTag("NewMsgNotifySetting", "1 setPushConfig[pushConfig]$pushConfig")
            // Both reads default to 1, so a missing key counts as on and the first toggle writes
            // 0. Example: {"pushFav":1} gives previous 1 and state 0; a failed save puts 1 back.
            val previous = pushConfig.optInt(type, 1)
            var state = pushConfig.optInt(type, 1)
            state = if (state == 1) 0 else 1
            // The change is made in place before the request is sent, and it is undone if the
            // save fails.
            pushConfig.put(type, state)

            YZJLog.infoWithTag(
                "NewMsgNotifySetting",
                "2 setPushConfig[pushConfig]" + this.pushConfig
            )

            // The request is sent asynchronously. The icons change only in onSuccess, so a failed
            // save leaves them as they were.
            NetManager.getInstance().enqueue(
                ReminderSetPushConfigRequest(pushConfig,
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(response: JSONObject) {
                            // All five flags are copied from the edited object, so UserPrefs
                            // matches what was sent.
                            savePushPrefs(pushConfig)
                            updateCheckIcons()
                        }
                        override fun onFail(exception: NetworkException) {
                            pushConfig.put(type, previous)
                        }
                    }
                )
            )
        } catch (e: Exception) {
            YZJLog.errorDefault(Log.getStackTraceString(e))
        }
    }


    /**
     * A loaded config's five flags are first copied into UserPrefs. Then, with a non-empty type,
     * the config is toggled for that key; with an empty one, the icons are redrawn. A response
     * without "pushConfig" sets the field to null.
     */
    private fun fetchPushConfig(type: String) {
        NetManager.getInstance().enqueue(
            SubscriptionDisturbByGetRequest(object :
                Response.Listener<JSONObject>() {
                override fun onSuccess(json: JSONObject?) {
                    // A null body or an onFail call leaves pushConfig, UserPrefs and the icons
                    // unchanged.
                    if (json != null) {
                        try {
                            setPushConfig(json.optJSONObject("pushConfig"))
                            if (getPushConfig() != null) {
                                getPushConfig()?.let { savePushPrefs(it) }
                                if (!TextUtils.isEmpty(type)) {
                                    // The field has already been set here, so togglePushConfig
                                    // finds a non-null config and does not fetch again.
                                    togglePushConfig(type)
                                } else {
                                    YZJLog.logDebug(
                                        "NewMsgNotifySetting",
                                        "getPushConfig[pushConfig]" + getPushConfig()
                                    )
                                    updateCheckIcons()
                                }
                            }
                        } catch (e: Throwable) {
                            YZJLog.errorDefault(Log.getStackTraceString(e))
                        }

                    }
                }

                override fun onFail(exception: NetworkException) {

                }
            })
        )

    }

    /**
     * Each push row passes its fixed config key to togglePushConfig. The expand row only shows or
     * hides the detail section.
     */
    private fun bindClickListeners() {
        binding?.layoutPushAllMsg?.setOnClickListener { onPushAllMsgClick(this, it) }
        binding?.layoutNotifyExpand?.setOnClickListener { onToggleExpandClick(this, it) }
        binding?.layoutPushAtMe?.setOnClickListener { onPushAtMeClick(this, it) }
        binding?.layoutPushAtAll?.setOnClickListener { onPushAtAllClick(this, it) }
        binding?.layoutPushFav?.setOnClickListener { onPushFavClick(this, it) }
        binding?.layoutPushSingle?.setOnClickListener { onPushSingleClick(this, it) }
    }

    /**
     * Returns early while the fragment has no activity, because reading resources from a detached
     * fragment throws IllegalStateException.
     */
    private fun updateCheckIcons() {
        activity?.let {
            binding?.ivPushAllMsg?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources ,
                    if (UserPrefs.isPushAllMsg())
                        R.drawable.common_select_check
                    else
                        R.drawable.common_select_uncheck,
                    null
                )
            )

            binding?.ivPushAtMe?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources ,
                    if (UserPrefs.isPushAtMe())
                        R.drawable.common_select_check
                    else
                        R.drawable.common_select_uncheck,
                    null
                )
            )
            binding?.ivPushAtAll?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources ,
                    if (UserPrefs.isPushAtAll())
                        R.drawable.common_select_check
                    else
                        R.drawable.common_select_uncheck,
                    null
                )
            )
            binding?.ivPushFav?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources ,
                    if (UserPrefs.isPushFav())
                        R.drawable.common_select_check
                    else
                        R.drawable.common_select_uncheck,
                    null
                )
            )
            binding?.ivPushSingle?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources ,
                    if (UserPrefs.isPushSingle())
                        R.drawable.common_select_check
                    else
                        R.drawable.common_select_uncheck,
                    null
                )
            )

            // The custom icon is checked only when all-messages is off and at least one specific
            // flag is on. Example: pushAllMsg false with pushFav true shows it checked; pushAllMsg
            // true shows it unchecked whatever the others are.
            if(UserPrefs.isPushAllMsg()) {
                binding?.ivPushCustom?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources ,
                        R.drawable.common_select_uncheck,
                        null
                    )
                )
            }else{
                binding?.ivPushCustom?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources ,
                        if (UserPrefs.isPushAtMe() || UserPrefs.isPushAtAll() || UserPrefs.isPushFav() || UserPrefs.isPushSingle())
                            R.drawable.common_select_check
                        else
                            R.drawable.common_select_uncheck,
                        null
                    )
                )
            }
        }
    }

    private fun onPushAllMsgClick(fragment: NewMsgNotifySettingFragment, it: View) {
        fragment.togglePushConfig("pushAllMsg")
    }

    /**
     * Anything other than VISIBLE, including INVISIBLE, becomes VISIBLE.
     */
    private fun onToggleExpandClick(fragment: NewMsgNotifySettingFragment, view: View) {
        fragment.binding?.layoutNotifyDetail?.let{
            it.visibility = if(it.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun onPushAtMeClick(fragment: NewMsgNotifySettingFragment, it: View) {
        fragment.togglePushConfig("pushAtMe")
    }

    private fun onPushAtAllClick(fragment: NewMsgNotifySettingFragment, it: View) {
        fragment.togglePushConfig("pushAtAll")
    }

    private fun onPushFavClick(fragment: NewMsgNotifySettingFragment, it: View) {
        fragment.togglePushConfig("pushFav")
    }

    private fun onPushSingleClick(fragment: NewMsgNotifySettingFragment, it: View) {
        fragment.togglePushConfig("pushSingle")
    }

    /**
     * Finishes the whole host activity with RESULT_OK instead of only leaving this fragment.
     */
    private fun onBackClick(fragment: NewMsgNotifySettingFragment, it: View) {
        fragment.activity?.setResult(Activity.RESULT_OK)
        fragment.activity?.finish()
    }
}
