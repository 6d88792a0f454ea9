/*
 * Handles a JavaScript bridge call that sets up the web page's title bar buttons from JSON
 * arguments. handle() copies the arguments into fields, finds the title bar through the
 * IWebViewTitleBar handler, and then posts refreshTitleBar to the UI thread. Because the fields
 * are written before that post, the UI-thread methods read the values from the current call.
 * refreshTitleBar takes one of three paths: expanded mode applies the firstRight and secondRight
 * configs, a non-empty optionMenu fills the right-hand buttons, and otherwise the pop-up title
 * button is set up. Each button click reports back to the page with a SUCCESS callback carrying
 * its configured callback id.
 */
package com.galvonex.web.bridge.operation.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.TextView

import com.melvenix.android.ui.view.TitleBar
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.StringUtils
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpAppMoreBtn
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar
import com.ocrm.im.R
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.language.AppLanguageManager
import com.galvonex.ui.view.cn.qqtheme.framework.util.ConvertUtils
import com.galvonex.utils.BitmapUtil
import com.galvonex.utils.PatternUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CreatePopOperation : BaseOperation() {

    /**
     * Text for the pop-up button; null or empty hides that button in setupPopUpButton.
     */
    private var popTitle: String? = null
    private var popTitleCallBackId: String? = null

    private var shareTitle: String? = null
    private var shareDescription: String? = null
    private var shareAppLogo: String? = null
    private var shareAppName: String? = null
    private var shareUrl: String? = null
    private var showExt = true

    private var items: JSONArray? = null
    private var menuList: JSONArray? = null
    private var optionMenu: JSONArray? = null
    /**
     * Per-button configs read with the keys visible, iconBase64, title, textColor and callbackId;
     * they are applied only when expanded is true.
     */
    private var firstRight: JSONObject? = null
    private var secondRight: JSONObject? = null

    /**
     * When true, refreshTitleBar applies firstRight and secondRight and skips the option menu and
     * pop-up title paths.
     */
    private var expanded = false
    private var enableFloat = false

    private var webTitleBar: IWebViewTitleBar? = null
    private var titleBar: TitleBar? = null

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, so callers wrap this call
     * or validate the string first.
     */
    private fun decodeBase64Bitmap(base64Icon: String): Bitmap {
        val iconByte = Base64.decode(base64Icon, Base64.DEFAULT)
        return ConvertUtils.toBitmap(iconByte)
    }


    /**
     * An icon takes priority over a title for each button; text and text colour are applied only
     * when no iconBase64 is given.
     */
    private fun applyTitleBarButtons(titleBar: TitleBar) {
        firstRight?.let {
            if (it.optBoolean("visible")) {
                titleBar.getBtnPopUp().visibility = View.VISIBLE;
            } else {
                titleBar.getBtnPopUp().visibility = View.GONE;
            }
            val popUpBtnBitmapBase64 = it.optString("iconBase64");
            if (!TextUtils.isEmpty(popUpBtnBitmapBase64)) {
                try {
                    // This decode only validates the string; on failure it sends FAILED and
                    // returns, which also skips the click listener and the whole secondRight
                    // block.
                    Base64.decode(popUpBtnBitmapBase64, Base64.DEFAULT)
                } catch (e: Throwable) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                    return
                }
                // The compressed result is itself Base64 and is decoded again; an empty result
                // leaves the current icon unchanged.
                val decodeIcon = BitmapUtil.compressBase64ImageDp(popUpBtnBitmapBase64, 52)
                if (!TextUtils.isEmpty(decodeIcon)) {
                    titleBar.setPopUpBtnBitmap(decodeBase64Bitmap(decodeIcon!!))
                }
            } else {
                val firstRightTitle = it.optString("title");
                if (!TextUtils.isEmpty(firstRightTitle)) {
                    titleBar.setPopUpBtnText(firstRightTitle);
                    val firstRightTitleColor = it.optString("textColor")
                    if (!TextUtils.isEmpty(firstRightTitleColor)) {
                        titleBar.setPopUpBtnTextColor(firstRightTitleColor)
                    }
                }
            }
            // The listener reads firstRight when clicked, takes the id from the "callbackId" key,
            // and sends it to the page under "callBackId".
            titleBar.setTopPopClickListener { v: View? ->
                try {
                    val body = JSONObject()
                    body.put("callBackId", firstRight!!.optString("callbackId"))
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, body, false)
                } catch (e: JSONException) {
                    webJSCallHandler
                        .sendCallback(model, JSCallbackCode.FAILED)
                }
            }
        }

        secondRight?.let {
            val secondRightTitle = it.optString("title");
            if (it.optBoolean("visible")) {
                titleBar.setRightBtnStatus(View.VISIBLE)
            } else {
                titleBar.setRightBtnStatus(View.GONE)
            }
            // A decode failure sends FAILED and returns before the click listener below is
            // installed.
            if (!TextUtils.isEmpty(it.optString("iconBase64"))) {
                val rightBtnBitmapBase64 = it.optString("iconBase64");
                if (rightBtnBitmapBase64 != null && !TextUtils.isEmpty(rightBtnBitmapBase64.trim())) {
                    try {
                        titleBar.setRightBtnBitmap(decodeBase64Bitmap(rightBtnBitmapBase64))
                    } catch (e: Exception) {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                        return
                    }
                }
            } else {
                if (!TextUtils.isEmpty(secondRightTitle)) {
                    titleBar.setRightBtnText(secondRightTitle)
                    val titleColor = it.optString("textColor")
                    if (!TextUtils.isEmpty(titleColor)) {
                        try {
                            // A colour that cannot be applied is ignored, so the text stays in its
                            // default colour.
                            titleBar.setRightBtnTextColor(titleColor)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            // 设置响应事件    btn_top_right
            titleBar.setTopRightClickListener { view: View? ->
                try {
                    val body = JSONObject()
                    body.put("callBackId", secondRight!!.optString("callbackId"))
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, body, false)
                } catch (e: JSONException) {
                    webJSCallHandler
                        .sendCallback(model, JSCallbackCode.FAILED)
                }
            }
        }

    }

    /**
     * Hides the pop-up button, then maps the entries: one entry goes to the top-right button,
     * while two or more put entry 0 on icon two and entry 1 on the top-right button. Entries
     * beyond the second are not read.
     */
    private fun applyOptionMenus(titleBar: TitleBar?, optionMenuArray: JSONArray) {
        if (titleBar == null) return
        if (titleBar.getPopUpBtn() != null) {
            titleBar.getPopUpBtn().visibility = View.GONE
        }
        if (optionMenuArray.length() == 1) {
            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().visibility = View.VISIBLE
                try {
                    // getJSONObject throws if the entry is not an object; the exception is
                    // swallowed, leaving the button visible but not set up.
                    val optionMenuObject = optionMenuArray.getJSONObject(0)
                    if (optionMenuObject != null && titleBar.getTopRightBtn() != null) {
                        setOptionMenu(optionMenuObject, titleBar.getTopRightBtn() as TextView)
                    }
                } catch (e: JSONException) {
                }
            }
            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().visibility = View.INVISIBLE
            }
        } else if (optionMenuArray.length() >= 2) {
            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().visibility = View.VISIBLE
                try {
                    val optionMenuObject = optionMenuArray.getJSONObject(0)
                    if (optionMenuObject != null && titleBar.getRightBtnIconTwo() != null) {
                        setOptionMenu(optionMenuObject, titleBar.getRightBtnIconTwo())
                    }
                } catch (e: JSONException) {
                }
            }
            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().visibility = View.VISIBLE
                try {
                    val optionMenuObject = optionMenuArray.getJSONObject(1)
                    if (optionMenuObject != null && titleBar.getTopRightBtn() != null) {
                        setOptionMenu(optionMenuObject, titleBar.getTopRightBtn() as TextView)
                    }
                } catch (e: JSONException) {
                }
            }
        } else {
            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().visibility = View.INVISIBLE
            }
            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().visibility = View.VISIBLE
            }
            if (titleBar.getPopUpBtn() != null) {
                titleBar.getPopUpBtn().visibility = View.VISIBLE
            }
        }
    }

    private fun refreshTitleBar(args: JSONObject) {
        // The method runs later on the UI thread, so it returns early if the activity has gone
        // away in the meantime.
        if (activity2.isFinishing || activity2.isDestroyed) return

        if (expanded) {
            applyTitleBarButtons(titleBar!!)
        } else {
            optionMenu?.let {
                // An empty optionMenu array falls through to the pop-up title path, just as a
                // missing one does.
                if (it.length() > 0) {
                    applyOptionMenus(titleBar, it)
                    // Returning here skips both the pop-up title setup and the more-button
                    // handler.
                    return
                }
            }
            setupPopUpButton(titleBar!!)
            // The more-button handler receives the raw args and this operation only in the pop-up
            // title path.
            findHandlerOfType(IMtpAppMoreBtn::class.java)?.handleMoreBtn(args, this)
        }
    }


    /**
     * Installs the click listener before the icon is loaded, so the button responds even while its
     * icon is still decoding or has failed.
     */
    @SuppressLint("CheckResult")
    private fun setOptionMenu(optionMenuObject: JSONObject, topButton: TextView) {
        val title = optionMenuObject.optString("text")
        // Unlike firstRight and secondRight, the option menu entries use the key "callBackId" for
        // their id.
        val callBackId = optionMenuObject.optString("callBackId")
        val iconBase64 = optionMenuObject.optString("icon")

        topButton.setOnClickListener { v: View? ->
            val body = JSONObject()
            try {
                body.put("callBackId", callBackId)
            } catch (e: JSONException) {
            }
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, body, false)
        }

        // Without an icon the button shows plain text, and any previous drawable is cleared.
        if (TextUtils.isEmpty(iconBase64)) {
            topButton.text = title;
            topButton.setCompoundDrawables(null, null, null, null);
        } else {
            // Decoding and scaling run on the IO scheduler, and the result is applied to the view
            // on the main thread.
            Observable.create<Bitmap> { emitter: ObservableEmitter<Bitmap> ->
                var fixIconBase64 = iconBase64
                // For a data URI such as a value beginning "data:image/png;base64,", only the part
                // after "base64," is decoded.
                if (iconBase64.startsWith("data:")) {
                    val split = "base64,".toRegex().split(iconBase64, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (split.size > 1) {
                        fixIconBase64 = PatternUtils.toRegex("base64,").split(iconBase64, 0).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                    }
                }
                val topBitmap = BitmapUtil.decodeBitmap(Base64.decode(fixIconBase64, Base64.DEFAULT))
                // The icon is scaled to a 24 dp square, converted to pixels for the activity's
                // screen density.
                val iconBitmap = Bitmap.createScaledBitmap(topBitmap,
                    DensityUtil.dip2px(activity2, 24f),
                    DensityUtil.dip2px(activity2, 24f), true)
                emitter.onNext(iconBitmap)
                emitter.onComplete()
            }
                .subscribeOn(OCDSchedulers.ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ iconBitmap ->
                    topButton.text = "";
                    // The text is cleared, and the icon becomes the button's left compound
                    // drawable with bounds set to its own size.
                    topButton.setCompoundDrawablePadding(0);
                    val topDrawable = BitmapDrawable(activity2.resources, iconBitmap)
                    // 下面这两个参数，一定是用于设定图标图片呈现的大小的。
                    topDrawable.setBounds(0, 0, topDrawable.minimumWidth, topDrawable.minimumHeight)
                    topButton.setCompoundDrawables(topDrawable, null, null, null);
                }, {
                    // An icon that cannot be decoded leaves the button as it was.
                })
        }
    }

    /**
     * Worked example: with a Chinese UI and a title that contains Chinese characters, the limit is
     * 15, so a 20-character title becomes its first 15 characters plus "...". Any other title is
     * cut at 30 characters.
     */
    private fun setupPopUpButton(titleBar: TitleBar) {
        var popUpTitle = popTitle
        var finalTitle = ""
        if (popUpTitle == null || popUpTitle.isEmpty()) {
            titleBar.getBtnPopUp().visibility = View.GONE;
            return
        } else {
            titleBar.getBtnPopUp().visibility = View.VISIBLE;
            // 中文环境下含中文的标题截断得更短
            var maxLength = if (AppLanguageManager.isChinese() && StringUtils.containsChinese(popUpTitle)) {
                15
            } else {
                30
            }
            if (popUpTitle.length > maxLength) {
                popUpTitle = popUpTitle.substring(0, maxLength) + "..."
            }
            finalTitle = popUpTitle
        }

        (titleBar.getPopUpBtn() as TextView).let {
            // Removes any previous icon and background so that only the truncated text is shown.
            it.setCompoundDrawables(null, null, null, null);
            it.setBackgroundResource(0);
            it.text = finalTitle
        }

        // 设置响应事件
        titleBar.setTopPopClickListener { view: View? ->
            try {
                val body = JSONObject()
                body.put("callBackId", popTitleCallBackId)
                // The pop-up list opens only when its adapter has entries, but the SUCCESS
                // callback is sent in either case.
                if (titleBar.getPopUpWindow().getListView().adapter.count > 0) {
                    titleBar.getPopUpWindow().showBelow(titleBar.getPopUpBtn())
                }
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, body, false)
            } catch (e: JSONException) {
                // A JSON failure while building the body is reported as PARAMS_ERROR rather than
                // FAILED.
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            }
        }

    }

    override fun handle() {
        // Missing args are answered with PARAMS_ERROR, and no title bar state is touched.
        val args = model.args ?: run {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return;
        }
        //创建pop数据处理
        popTitle = args.optString("popTitle")
        popTitleCallBackId = args.optString("popTitleCallBackId")

        val shareData = args.optJSONObject("shareData")
        shareData?.let {
            shareTitle = it.optString("title")
            shareDescription = it.optString("description")
            shareAppLogo = it.optString("appLogo")
            shareAppName = it.optString("appName")
            shareUrl = it.optString("url")
            // showExt stays true unless the share data sets isShowExt to false.
            showExt = it.optBoolean("isShowExt", true)
        }
        items = args.optJSONArray("items")
        menuList = args.optJSONArray("menuList")
        optionMenu = args.optJSONArray("optionMenu")
        //是否展开 true 表示展开 false 表示不展开
        expanded = args.optBoolean("isExpand")

        firstRight = args.optJSONObject("firstRight")
        secondRight = args.optJSONObject("secondRight")
        enableFloat = args.optBoolean("enableFloat")

        webTitleBar = findHandlerOfType(IWebViewTitleBar::class.java)
        // A page without a title-bar handler gets an exception with a localised message instead of
        // a callback.
        if (webTitleBar == null) {
            throw IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar))
        }

        // With no title bar available, the method returns without any callback to the page.
        if (webTitleBar?.titleBar == null) {
            return
        }

        titleBar = webTitleBar?.titleBar

        // All view changes happen on the UI thread, after every field above has been set.
        activity2.runOnUiThread {
            refreshTitleBar(args)
        }
    }

    companion object {
        const val MAX_ICON_COUNT = 8
    }
}
