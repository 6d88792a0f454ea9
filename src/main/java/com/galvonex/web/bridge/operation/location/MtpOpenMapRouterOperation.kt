/*
 * Handles a web bridge call that asks to plan a route with a map app. handle checks the call's
 * args, then on the UI thread showMapPopup builds a bottom popup of map apps and shows it over a
 * dimmed window. createPopupWindow asks MapRouteUtil which map apps are installed. If some are,
 * bindMapOptions shows their entries and wires each to a MapRouteUtil routing call built from the
 * args JSON; if none are, Baidu, Tencent and Gaode download links are offered instead. Every click
 * handler calls dismissPopup first, and the dismiss listener clears popupShowing and restores
 * window brightness.
 */
package com.galvonex.web.bridge.operation.location

import android.animation.ValueAnimator
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.func.jsbridge.h5.utils.MapRouteUtil
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONException
import org.json.JSONObject

class MtpOpenMapRouterOperation : BaseOperation() {
    /**
     * Null until showMapPopup builds it; dismissPopup sets it back to null so the next call builds
     * a fresh popup bound to the new args.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * True only between showAtLocation and the dismiss listener; it keeps showMapPopup from
     * showing twice and dismissPopup from dismissing a hidden window.
     */
    private var popupShowing = false

    /**
     * 遍历可用的导航软件 显示相对应的导航软件
     */
    @Throws(Exception::class)
    private fun bindMapOptions(
        mapInstalled: List<String?>?, mapParam: String, tvGaode: View, tvBaidu: View,
        tvTencent: View, tvGoogle: View
    ) {
        // Entries are shown only for these four package names, and other names are ignored. This
        // loop runs before the JSON is parsed, so a JSONException below leaves these entries
        // visible.
        for (packageName in mapInstalled!!) {
            when (packageName) {
                "com.autonavi.minimap" -> tvGaode.visibility = View.VISIBLE
                "com.baidu.BaiduMap" -> tvBaidu.visibility = View.VISIBLE
                "com.tencent.map" -> tvTencent.visibility = View.VISIBLE
                "com.google.android.apps.maps" -> tvGoogle.visibility = View.VISIBLE
            }
        }
        // Throws JSONException when mapParam is not a JSON object, and createPopupWindow catches
        // it. optString gives an empty string for any missing key.
        val json = JSONObject(mapParam)
        val startLat = json.optString("slat")
        val startLng = json.optString("slon")
        val startName = json.optString("sname")
        val endLat = json.optString("dlat")
        val endLng = json.optString("dlon")
        val endName = json.optString("dname")
        val mode = json.optString("mode")
        // mode is expected to be an integer. An empty or non-numeric value leaves each app's
        // strategy empty.
        val modeType = mode.toIntOrNull()
        YZJLog.debugDefault("handlerClickMap#jsonParam:$mapParam")
        tvGaode.setOnClickListener {
            dismissPopup()
            // Gaode takes the raw mode string. The other three apps take a strategy looked up from
            // modeType.
            MapRouteUtil.toGaoDeRoute(
                activity,
                "alnedex",
                "",
                startLat,
                startLng,
                startName,
                "",
                endLat,
                endLng,
                endName,
                "0",
                mode
            )
        }
        tvBaidu.setOnClickListener {
            dismissPopup()
            // Builds Baidu's endpoint text. With sname "A", slat "30.1" and slon "120.2" the start
            // is "name:A|latlng:30.1,120.2"; with only a name it is "name:A|", and with neither it
            // is empty. Coordinates are added only when both latitude and longitude are non-empty.
            val start = StringBuilder()
            if (!TextUtils.isEmpty(startName)) {
                start.append("name:").append(startName).append("|")
            }
            if (!TextUtils.isEmpty(startLat) && !TextUtils.isEmpty(startLng)) {
                start.append("latlng:").append(startLat).append(",").append(startLng)
            }
            val end = StringBuilder()
            if (!TextUtils.isEmpty(endName)) {
                end.append("name:").append(endName).append("|")
            }
            if (!TextUtils.isEmpty(endLat) && !TextUtils.isEmpty(endLng)) {
                end.append("latlng:").append(endLat).append(",").append(endLng)
            }
            // A mode of "2" gives getModeByBaiduType(2); an empty or non-numeric mode gives an
            // empty strategy.
            val strategy = modeType?.let { MapRouteUtil.getModeByBaiduType(it) } ?: ""
            // The last argument names gcj02 as the coordinate system of the latitude and longitude
            // passed in.
            MapRouteUtil.toBaiDuDirection(
                activity,
                start.toString(),
                end.toString(),
                strategy,
                "",
                "",
                "",
                "",
                "",
                "",
                "gcj02"
            )
        }
        tvTencent.setOnClickListener {
            dismissPopup()
            val strategy = modeType?.let { MapRouteUtil.getModeByTecentType(it) } ?: ""
            val start = StringBuilder()
            // Tencent gets names as separate arguments, so the point text is just "lat,lng", e.g.
            // "30.1,120.2", or empty if either part is missing.
            if (!TextUtils.isEmpty(startLat) && !TextUtils.isEmpty(startLng)) {
                start.append(startLat).append(",").append(startLng)
            }
            val end = StringBuilder()
            if (!TextUtils.isEmpty(endLat) && !TextUtils.isEmpty(endLng)) {
                end.append(endLat).append(",").append(endLng)
            }
            MapRouteUtil.toTenCent(
                activity,
                strategy,
                startName,
                start.toString(),
                endName,
                end.toString()
            )
        }
        tvGoogle.setOnClickListener {
            dismissPopup()
            val strategy = modeType?.let { MapRouteUtil.getModeByGoogleType(it) } ?: ""
            MapRouteUtil.toGoogleRoute(
                activity,
                startLat,
                startLng,
                startName,
                endLat,
                endLng,
                endName,
                strategy
            )
        }
    }

    /**
     * Passing true fades the window alpha from 1.0 to 0.4 and false fades it from 0.4 back to 1.0,
     * over 100 ms. FLAG_DIM_BEHIND is set on every call. The same attributes object is changed and
     * reassigned on each frame so the window picks up the new alpha.
     */
    fun setBackgroundDimmed(brighter: Boolean) {
        val window = activity.window
        val params = window.attributes
        window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        val animator =
            if (brighter) ValueAnimator.ofFloat(1.0f, 0.4f) else ValueAnimator.ofFloat(0.4f, 1.0f)
        animator.duration = 100
        animator.addUpdateListener { animation ->
            params.alpha = animation.animatedValue as Float
            window.attributes = params
        }
        animator.start()
    }

    fun dismissPopup() {
        // Does nothing unless a popup exists and is showing. Clearing the field makes the next
        // showMapPopup rebuild the popup.
        if (popupWindow != null && popupShowing) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    /**
     * 显示popuwindow
     */
    private fun showMapPopup(mapParam: String) {
        // An existing popup is reused as is, with the click handlers bound when it was built.
        if (popupWindow == null) {
            createPopupWindow(mapParam)
        }
        if (!popupShowing) {
            // Anchored to the decor view at the bottom with no offset; the background is then
            // dimmed to match.
            popupWindow!!.showAtLocation(
                activity.window.decorView,
                Gravity.BOTTOM, 0, 0
            )
            popupShowing = true
            setBackgroundDimmed(true)
        }
    }

    /**
     * 初始化弹出窗口
     */
    private fun createPopupWindow(mapParam: String) {
        val popupView = View.inflate(activity, R.layout.map_select_pop, null)
        val cancel = popupView.findViewById<TextView>(R.id.pop_cancle)
        val tvGaode = popupView.findViewById<TextView>(R.id.map_gaode)
        val tvBaidu = popupView.findViewById<TextView>(R.id.map_baidu)
        val tvTencent = popupView.findViewById<TextView>(R.id.map_tencent)
        val tvGoogle = popupView.findViewById<TextView>(R.id.map_google)
        //弹出过程中点击取消
        cancel.setOnClickListener { dismissPopup() }
        // An empty list leads to the download branch, a non-empty one to bindMapOptions.
        val mapInstalled = MapRouteUtil.getMapInstalled(activity)
        if (mapInstalled!!.isNotEmpty()) {
            try {
                bindMapOptions(
                    mapInstalled,
                    mapParam,
                    tvGaode,
                    tvBaidu,
                    tvTencent,
                    tvGoogle
                )
            } catch (e: JSONException) {
                dismissPopup()
                YZJLog.errorDefault("WebViewActivity#handlerClickMap 数据传入异常")
            } catch (e: Exception) {
                dismissPopup()
                YZJLog.errorDefault("WebViewActivity#handlerClickMap 地图被偷偷摸摸卸载了")
            }
        } else {
            // With no map app installed, Baidu, Tencent and Gaode are shown with a localized
            // not-installed suffix, as name(not installed), and each click opens the download for
            // that package. Google's entry is left as the layout has it.
            tvBaidu.visibility = View.VISIBLE
            tvBaidu.text = FlutterMultiLangModel.getFormattedText("map_baidu", null)
                .toString() + "(" + FlutterMultiLangModel.getFormattedText("app_not_install", null).toString() + ")"
            tvBaidu.setOnClickListener {
                dismissPopup()
                MapRouteUtil.jumpDownloadMapApk(activity, "com.baidu.BaiduMap")
            }
            tvTencent.visibility = View.VISIBLE
            tvTencent.text = FlutterMultiLangModel.getFormattedText("map_tecent", null)
                .toString() + "(" + FlutterMultiLangModel.getFormattedText("app_not_install", null).toString() + ")"
            tvTencent.setOnClickListener {
                dismissPopup()
                MapRouteUtil.jumpDownloadMapApk(activity, "com.tencent.map")
            }
            tvGaode.visibility = View.VISIBLE
            tvGaode.text = FlutterMultiLangModel.getFormattedText("map_gaode", null)
                .toString() + "(" + FlutterMultiLangModel.getFormattedText("app_not_install", null).toString() + ")"
            tvGaode.setOnClickListener {
                dismissPopup()
                MapRouteUtil.jumpDownloadMapApk(activity, "com.autonavi.minimap")
            }
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the popup spans the full width and is as
        // tall as its content.
        popupWindow = PopupWindow(popupView, -1, -2)
        popupWindow!!.isTouchable = true
        popupWindow!!.setBackgroundDrawable(PaintDrawable())
        popupWindow!!.animationStyle = R.style.anim_menu_bottombar
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        // Runs on every dismissal, whether from a click handler or an outside touch, so state and
        // brightness are restored in one place.
        popupWindow!!.setOnDismissListener {
            popupShowing = false
            setBackgroundDimmed(false)
        }
        // The popup is built hidden; showMapPopup sets the flag once it is on screen.
        popupShowing = false
    }

    override fun handle() {
        val mapParam = model.args
        // Missing args are reported as PARAMS_ERROR and no popup is shown.
        if (mapParam == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // Popup work must run on the UI thread. SUCCESS is sent right after posting, before the
        // popup appears or any map is chosen.
        activity.runOnUiThread { showMapPopup(mapParam.toString()) }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
