/*
 * Configures the right-hand buttons of a web page's title bar from a bridge request. handle()
 * checks the arguments and the IWebViewTitleBar handler, stores the parsed options in fields, and
 * then on the UI thread picks one mode. If isExpand is set, it shows the two labelled right items.
 * If optionMenu has entries, it shows up to two option buttons. Otherwise it sets up the pop-up
 * button and passes the request to an IMtpAppMoreBtn handler. Each click listener replies on the
 * same model with SUCCESS and a result whose key is "callBackId".
 */
package com.galvonex.web.bridge.operation.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.ui.view.TitleBar
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.StringUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpAppMoreBtn
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.language.AppLanguageManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.ui.view.cn.qqtheme.framework.util.ConvertUtils
import com.galvonex.utils.BitmapUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.callback.WebJsSensorUtils
import com.galvonex.web.bridge.operation.BaseOperation
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WebConfigNaviRightItemsOperation : BaseOperation(){

    /**
     * Set on every call, even when the handler lookup finds nothing, so a later failure still
     * leaves the stale handler visible to nothing else in this class.
     */
    private var webViewTitleBar: IWebViewTitleBar? = null
    /**
     * Only overwritten when the handler exposes a non-null titleBar, so a value from an earlier
     * assignment can survive.
     */
    private var titleBar: TitleBar? = null
    private var optionMenu: JSONArray? = null
    private var isExpand: Boolean = false
    private var popTitle: String? = null
    private var popTitleCallBackId: String? = null
    /**
     * firstRight, secondRight and customizeButton are read again inside click listeners, so they
     * must still hold the request's objects when a click happens.
     */
    private var firstRight: JSONObject? = null
    private var secondRight: JSONObject? = null
    private var customizeButton: JSONObject? = null

    /**
     * Used only when the app language is Chinese and the title contains Chinese. Otherwise
     * maxPopTitleLength applies.
     */
    private val maxTitleLength = 15
    private val maxPopTitleLength = 30

    override fun handle() {
        val params = model.args
        if (params == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // Without this handler there is no title bar to change, so the request fails with
        // NOT_SUPPORTED and a localized tip, or an empty string if none is found.
        val interfaceTitleBar = findHandlerOfType(IWebViewTitleBar::class.java)
        webViewTitleBar = interfaceTitleBar;
        if (interfaceTitleBar == null) {
            val tip = FlutterMultiLangModel.getFormattedText("not_support_use_by_i_webview_titlebar", null)
            webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, tip ?: "")
            return
        }
        webViewTitleBar?.let {
            if (it.titleBar != null) {
                titleBar = it.titleBar
            }
            // org.json optString returns an empty string for a missing key, so the strings stored
            // here are never null.
            optionMenu = params.optJSONArray("optionMenu")
            isExpand = params.optBoolean("isExpand", false)
            popTitle = params.optString("popTitle")
            popTitleCallBackId = params.optString("popTitleCallBackId")
            firstRight = params.optJSONObject("firstRight")
            secondRight = params.optJSONObject("secondRight")
            customizeButton = params.optJSONObject("customizeButton")
            // All view changes and listener installs must run on the UI thread, so the mode choice
            // happens inside this block.
            activity.runOnUiThread {
                // In expand mode the three standard buttons are hidden first, so only the first
                // and second right layouts remain. In the other modes they are made visible, and
                // the apply methods may hide them again.
                titleBar?.topRightBtn?.visibility = if (isExpand) View.GONE else View.VISIBLE
                titleBar?.rightBtnIconTwo?.visibility = if (isExpand) View.GONE else View.VISIBLE
                titleBar?.btnPopUp?.visibility = if (isExpand) View.GONE else View.VISIBLE
                if (isExpand) {
                    applyRightItems(titleBar)
                } else if ((optionMenu?.length() ?: 0) > 0) {
                    applyOptionMenus(titleBar, optionMenu)
                } else {
                    applyPopUpButton(titleBar)
                    // The IMtpAppMoreBtn handler receives the whole argument object and this
                    // operation, even after the pop-up button has been set up.
                    findHandlerOfType(IMtpAppMoreBtn::class.java)?.handleMoreBtn(
                            params, this)
                }
            }
        }
    }

    /**
     * Each right item is drawn by TitleBar from visible, title, textColor, iconBase64 and
     * unreadCount. A missing object hides its layout instead.
     */
    private fun applyRightItems(titleBar: TitleBar?) {
        firstRight?.let {
            val visible = it.optBoolean("visible")
            val title = it.optString("title")
            val textColorStr = it.optString("textColor")
            val unreadCount = it.optInt("unreadCount")
            val iconBase64 = it.optString("iconBase64")
            titleBar?.setRlFirstRight(visible, title, textColorStr, iconBase64, unreadCount)
            titleBar?.firstRightLayout?.setOnClickListener {
                try {
                    val result = JSONObject()
                    // Reads "callbackId" from the stored JSON at click time and sends it back
                    // under the key "callBackId".
                    result.put("callBackId", firstRight!!.optString("callbackId"))
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, result, false)
                } catch (e: JSONException) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, e.message.toString())
                }
            }
        } ?: run {
            titleBar?.firstRightLayout?.visibility = View.GONE
        }

        secondRight?.let {
            val visible = it.optBoolean("visible")
            val title = it.optString("title")
            val textColorStr = it.optString("textColor")
            val unreadCount = it.optInt("unreadCount")
            val iconBase64 = it.optString("iconBase64")
            titleBar?.setRlSecondRight(visible, title, textColorStr, iconBase64, unreadCount)
            titleBar?.secondRightLayout?.setOnClickListener {
                try {
                    val result = JSONObject()
                    result.put("callBackId", secondRight!!.optString("callbackId"))
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, result, false)
                } catch (e: JSONException) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, e.message.toString())
                }
            }
        } ?: run {
            titleBar?.secondRightLayout?.visibility = View.GONE
        }
    }

    /**
     * With one item, it goes on topRightBtn and rightBtnIconTwo becomes INVISIBLE, so it still
     * takes up space. With two or more, item 0 goes on rightBtnIconTwo and item 1 on topRightBtn,
     * and later items are ignored.
     */
    private fun applyOptionMenus(titleBar: TitleBar?, optionMenu: JSONArray?) {
        if (titleBar == null) {
            return
        }
        titleBar.popUpBtn?.visibility = View.GONE
        if ((optionMenu?.length() ?: 0) == 1) {
            titleBar.topRightBtn?.let {
                it.visibility = View.VISIBLE
                try {
                    optionMenu?.getJSONObject(0)?.let { item ->
                        titleBar.topRightBtn?.let {
                            setOptionMenu(item, it)
                        }
                    }
                } catch (e: JSONException) {
                }
            }
            titleBar.rightBtnIconTwo?.visibility = View.INVISIBLE
        } else if ((optionMenu?.length() ?: 0) >= 2) {
            titleBar.rightBtnIconTwo?.let {
                it.visibility = View.VISIBLE
                try {
                    optionMenu?.getJSONObject(0)?.let { item ->
                        titleBar.rightBtnIconTwo?.let {
                            setOptionMenu(item, it)
                        }
                    }
                } catch (e: JSONException) {
                }
            }
            titleBar.topRightBtn?.let {
                it.visibility = View.VISIBLE
                try {
                    optionMenu?.getJSONObject(1)?.let { item ->
                        titleBar.topRightBtn?.let {
                            setOptionMenu(item, it)
                        }
                    }
                } catch (e: JSONException) {
                }
            }
        } else {
            // A zero-length or null menu restores the default layout with the pop-up button shown.
            titleBar.topRightBtn?.visibility = View.INVISIBLE
            titleBar.rightBtnIconTwo?.visibility = View.VISIBLE
            titleBar.popUpBtn?.visibility = View.VISIBLE
        }
    }

    /**
     * Option items use the key "callBackId", unlike the "callbackId" key in the right items and
     * the custom button. An item with a non-empty icon is drawn as an image. Otherwise its text is
     * used.
     */
    private fun setOptionMenu(item: JSONObject, outBtn: TextView) {
        val text = item.optString("text")
        val callBackId = item.optString("callBackId")
        val icon = item.optString("icon")
        outBtn.setOnClickListener {
            val result = JSONObject()
            try {
                result.put("callBackId", callBackId)
            } catch (e: JSONException) {
            }
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, result, false)
            WebJsSensorUtils.trackNavigationClick(
                    "应用导航自定义按钮",
                    if (TextUtils.isEmpty(icon)) (text ?: "元素名为空") else "icon",
                    webJSCallHandler.webContext,
                    webJSCallHandler.jsBridgeHelper
            )
        }
        if (!TextUtils.isEmpty(icon)) {
            // Decoding and scaling run on the IO scheduler, and the bitmap is applied on the main
            // thread. A data URI such as "data:image/png;base64,<payload>" is cut down to the part
            // after "base64,". Any other string is decoded as it stands.
            val disposable = Observable.create<Bitmap> {
                var base64Bit = icon
                if (icon.startsWith("data:") && icon.split("base64,").size > 1) {
                    base64Bit = icon.split("base64,")[1]
                }
                // The icon is scaled to a 24dp square, whatever its source size.
                it.onNext(Bitmap.createScaledBitmap(BitmapUtil.decodeBitmap(Base64.decode(base64Bit, Base64.DEFAULT)),
                        DensityUtil.dip2px(activity, 24f), //设置图标宽高均为24dp
                        DensityUtil.dip2px(activity, 24f), true))
                it.onComplete()
            }.subscribeOn(OCDSchedulers.ioScheduler).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        outBtn.text = ""
                        outBtn.compoundDrawablePadding = 0
                        val drawable = BitmapDrawable(activity.resources, it)
                        // setCompoundDrawables draws nothing without bounds, so the intrinsic size
                        // is set here first.
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        outBtn.setCompoundDrawables(drawable, null, null, null)
                    }, {
                        // An icon that cannot be decoded leaves the button as it was.
                    })
            (activity as? BaseFragmentActivity)?.getCompositeDisposable()?.add(disposable)
        } else {
            // Clearing the drawables removes any icon from an earlier configuration of the same
            // button.
            outBtn.text = text
            outBtn.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * A missing customizeButton, or visible false or absent, hides the button. An icon takes
     * priority over the title. An empty title hides the button and returns before any click
     * listener is installed.
     */
    private fun applyPopUpButton(titleBar: TitleBar?) {
        if (customizeButton == null) {
            titleBar?.btnPopUp?.visibility = View.GONE
            return
        }
        if (customizeButton?.optBoolean("visible", false) == true) {
            titleBar?.btnPopUp?.visibility = View.VISIBLE
            var title = customizeButton!!.optString("title")
            val callbackId = customizeButton!!.optString("callbackId")
            val iconBase64 = customizeButton!!.optString("iconBase64")
            val textColorStr = customizeButton!!.optString("textColor")
            if (!TextUtils.isEmpty(iconBase64)) {
                titleBar?.btnPopUp?.text = ""
                // A non-empty iconBase64 whose compressed result is empty leaves the button
                // without text or a new bitmap. The button still stays visible.
                val iconSource = BitmapUtil.compressBase64ImageDp(iconBase64, 52)
                if (!TextUtils.isEmpty(iconSource) && titleBar != null) {
                    titleBar.setPopUpBtnBitmap(decodeBase64Bitmap(iconSource!!))
                }
            } else {
                /** 有自定义颜色时使用自定义文字颜色 */
                try {
                    if (!TextUtils.isEmpty(textColorStr)) {
                        // Color.parseColor throws on strings it does not recognize. Any exception
                        // in this block is logged, and the title is still applied.
                        val textColor = Color.parseColor(textColorStr)
                        (titleBar?.popUpBtn as TextView).setTextColor(textColor)
                    }
                } catch (e: Exception) {
                    YZJLog.errorDefault(e.toString())
                }
                if (TextUtils.isEmpty(title)) {
                    titleBar?.btnPopUp?.visibility = View.GONE
                    return
                }
                titleBar?.visibility = View.VISIBLE
                /** 按钮文字按语言截断：中文环境且含中文时最多15个字符，否则最多30个字符 */
                val limitLength = if (AppLanguageManager.isChinese() && StringUtils.containsChinese(title)) maxTitleLength else maxPopTitleLength
                // For example, a 20-character Chinese title in a Chinese app becomes its first 15
                // characters plus "...", 18 characters in all. A 40-character English title
                // becomes 30 characters plus "...".
                if (title.length > limitLength) {
                    title = title.substring(0, limitLength)
                    title += "..."
                }
                titleBar?.btnPopUp?.setCompoundDrawables(null, null, null, null) /** 清除图标和背景 */
                // Removing the background as well as the drawables makes an earlier icon
                // configuration disappear completely in text mode.
                titleBar?.btnPopUp?.setBackgroundResource(0)
                titleBar?.btnPopUp?.text = title
            }
            if (titleBar != null) {
                titleBar.setTopPopClickListener {
                    try {
                        val result = JSONObject()
                        result.put("callBackId", callbackId)
                        // The callback is sent on every click. The menu below the button opens
                        // only when its adapter has at least one item.
                        if (titleBar.popUpWindow.listView.adapter.count > 0) { /** 当菜单项的数量大于0的时候 才展示弹框 */
                            titleBar.popUpWindow.showBelow(titleBar.popUpBtn)
                        }
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null,
                                result, false)
                    } catch (e: JSONException) {
                        // A failure to build the result is reported as PARAMS_ERROR with a
                        // localized tip, and no SUCCESS is sent.
                        val tip = FlutterMultiLangModel.getFormattedText("js_bridge_23", null)
                        webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, tip)
                    }
                }
            }
        } else {
            titleBar?.btnPopUp?.visibility = View.GONE
        }
    }

    /**
     * Used only for the compressed custom-button icon. Base64.decode throws
     * IllegalArgumentException on malformed input, and it is not caught here.
     */
    private fun decodeBase64Bitmap(source: String): Bitmap {
        val imageBytes: ByteArray = Base64.decode(source, Base64.DEFAULT)
        return ConvertUtils.toBitmap(imageBytes);
    }
}
