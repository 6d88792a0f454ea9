/*
 * Wraps the inflated toast layout in a LinearLayout sized to three fifths of the screen width. It
 * exposes the layout's text and icon views for OppoToastUtils to fill.
 */
package com.melvenix.android.util.toast

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.DeviceTool
import com.ocrm.im.R

class ToastView : LinearLayout {

    private var textView: TextView? = null
    private var iconView: ImageView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Width is three fifths of the screen, measured from the current Activity when there is
        // one and otherwise from display metrics. On a 1080 px wide screen, 1080 * 3 / 5 = 648.
        var params = LayoutParams(0, 0)
        // 设置容器宽度为屏幕宽度的3/5
        if (MelvenixApplication.myself().getCurrentActivity() != null) {
            params.width = DeviceTool.getScreenWidth(MelvenixApplication.myself().getCurrentActivity()) * 3 / 5
        } else {
            params.width = AndroidUtils.Screen.getDisplayMetrics2().widthPixels*3/5
        }
        // 设置容器高度为包裹内容
        params.height = LayoutParams.WRAP_CONTENT
        // 设置容器居中
        params.gravity = Gravity.CENTER_HORIZONTAL
        // These margins are raw pixels, not dp.
        params.marginStart = 30 // 左边距
        params.marginEnd = 30   // 右边距
        params.bottomMargin = 8 // 底部边距
        
        // The layout is inflated with no parent, so the params above decide its size when it is
        // added.
        val view = View.inflate(context, R.layout.oppo_toast_layout, null)
        addView(view, params)
        // If either id is missing, the field is null and the matching setter does nothing.
        textView = findViewById(R.id.tv_oppo_toast_text)
        iconView = findViewById(R.id.iv_oppo_toast_icon)
    }

    fun setIcon(resId: Int) {
        iconView?.setImageResource(resId)
    }

    fun setText(text: String) {
        textView?.text = text
    }
}
