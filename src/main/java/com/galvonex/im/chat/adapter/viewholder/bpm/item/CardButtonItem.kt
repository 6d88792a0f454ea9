/*
 * Builds one clickable button for a BPM card field and runs the action that the field's labelText
 * names when it is tapped. buildView draws the button from field data: hintText picks a border or
 * a fill, defaultValue gives the colour, labelStyle sets the text, and an optional helpText icon
 * sits left or right according to summary. On a click the result is first reported as CLICKED.
 * After that, jumpAction opens a scheme, a header sumbitAction validates and submits, and a footer
 * cancelAction cancels. performAction locks the card's fields, sends the form data through
 * BpmCardNetworkManager, then restores the button and reports a ButtonResult to the optional
 * callback.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenix.android.util.SchemeUtil
import com.melvenix.android.util.toast.OppoToastUtils
import com.dornemex.eas.eclite.model.PersonInfo
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardButtonCallback
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardButtonEvent
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardNetworkManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardView
import com.galvonex.im.chat.adapter.viewholder.bpm.ButtonResult
import com.galvonex.im.chat.adapter.viewholder.bpm.CardStatus
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.GetPersonInfoByJobNoRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * 按钮项
 */
class CardButtonItem(
    context: Context,
    cardField: BpmCardField,
    private val callback: BpmCardButtonCallback? 
) : CardBaseItem(context, cardField) {

    /**
     * 分发按钮点击/审批结果
     */
    private fun dispatchResult(result: ButtonResult) {
        // Null labelText or label become empty strings, while cardId and templateName stay null
        // when no card view or model is attached. With no callback the call does nothing.
        callback?.onButtonEvent(
            BpmCardButtonEvent(
                actionType = cardField.labelText ?: "",
                actionName = cardField.label ?: "",
                cardId = cardView?.getCardModel()?.tip,
                templateName = cardView?.getCardModel()?.name,
                result = result
            )
        )
    }

    /**
     * actionType arrives from the click handler as either "submit" or "cancel". Only "submit" dims
     * the tapped view and later restores it.
     */
    private fun performAction(actionType: String, view: View?) {
        val isSubmit = actionType == "submit"
        
        try {
            val cardView = this.cardView
            // Reading the property once into a local lets the null check hold inside the network
            // callbacks below, which capture this value rather than re-reading the property.
            if (cardView != null) {
                // 禁用所有字段
                cardView.disableFields()

                // 禁用按钮并显示加载状态 (仅submit时)
                if (isSubmit) {
                    // While a submit is in flight the button is greyed to 0.5 and cannot be
                    // tapped, so no second request starts until resetButton runs.
                    view?.apply {
                        isEnabled = false
                        isClickable = false
                        alpha = 0.5f
                    }
                }

                // 收集表单数据
                val formData = cardView.collectFormData()

                // 构建提交数据
                val cardModel = cardView.cardModel
                // Missing model values become empty strings, and a status enum is turned into its
                // key through CardStatus.toKey before sending.
                val tip = cardModel?.tip ?: ""
                val statusValueEnum = cardView.cardModel?.status
                val status = statusValueEnum?.let { CardStatus.toKey(it) } ?: ""
                val key = cardView.cardModel?.key ?: ""

                // 调用网络请求
                BpmCardNetworkManager.submit(actionType, tip, status, formData, object : BpmCardNetworkManager.NetworkCallback {
                    // On a transport error the fields are unlocked for another try, the
                    // no-response toast is shown, the button is restored and FAILURE is reported.
                    override fun onError(e: Throwable) {
                        cardView.enableFields()
                        val message = formatString(R.string.bpm_submit_no_response_retry)
                        OppoToastUtils.showText(message, context)
                        YZJLog.errorWithThrowable("CardButtonItem", "网络请求错误: " + e.message, e)
                        resetButton(isSubmit, view)
                        dispatchResult(ButtonResult.FAILURE)
                    }

                    // This runs when the request completes with an error message: the same
                    // recovery as onError, with a different toast.
                    override fun onFailure(errorMessage: String) {
                        cardView.enableFields()
                        val message = formatString(R.string.bpm_submit_network_failed_retry)
                        OppoToastUtils.showText(message, context)
                        YZJLog.error("CardButtonItem", "网络请求失败: $errorMessage")
                        resetButton(isSubmit, view)
                        dispatchResult(ButtonResult.FAILURE)
                    }

                    // The body must be a JSON object. optBoolean treats a missing or non-true
                    // "success" as false, so it is handled as a failure. On success the fields are
                    // deliberately left disabled, and only the button is restored.
                    override fun onSuccess(response: String) {
                        try {
                            val jsonResponse = JSONObject(response)
                            if (!jsonResponse.optBoolean("success", false)) {
                                cardView.enableFields()
                                val message = formatString(R.string.bpm_submit_failed_retry)
                                OppoToastUtils.showText(message, context)
                            } else {
                                val message = formatString(R.string.bpm_submit_success)
                                OppoToastUtils.showTextWithStyle(message, context, true)
                            }
                            resetButton(isSubmit, view)
                            // This reads the same "success" flag as the branch above, so the
                            // reported result always matches the toast shown.
                            dispatchResult(if (jsonResponse.optBoolean("success", false)) ButtonResult.SUCCESS else ButtonResult.FAILURE)
                        } catch (e: Exception) {
                            // When the body is not valid JSON, the fields are unlocked, the error
                            // is logged and FAILURE is reported. No toast is shown in this case.
                            cardView.enableFields()
                            YZJLog.errorWithThrowable("CardButtonItem", "解析响应数据失败: " + e.message, e)
                            resetButton(isSubmit, view)
                            dispatchResult(ButtonResult.FAILURE)
                        }
                    }
                }, key)
            } else {
                // With no card view attached nothing is sent and no result is reported; only the
                // button state is restored.
                resetButton(isSubmit, view)
            }
        } catch (e: JSONException) {
            // A JSONException raised while preparing the request is only logged. Fields that were
            // already disabled stay disabled, and no result is dispatched.
            YZJLog.error("CardButtonItem", "Error creating submit JSON: " + e.message)
            resetButton(isSubmit, view)
        }
    }

    /**
     * 重置按钮状态
     */
    fun resetButton(isSubmit: Boolean, view: View?) {
        // For cancel the view was never dimmed, so there is nothing to undo.
        if (!isSubmit) return
        if (view != null) {
            // The button is restored to the field's clickable flag rather than to true, so a field
            // marked non-clickable stays inert after a submit.
            view.isEnabled = cardField.clickable
            view.isClickable = cardField.clickable
            view.alpha = 1.0f
        }
    }

    @SuppressLint("CheckResult")
    override fun buildView(): View {
        // This must run before containerLayout and rootView are used below; rootView is
        // dereferenced with !! at the end.
        initContainer()

        // 按钮动作类型
        val funcName = cardField.labelText

        containerLayout?.orientation = LinearLayout.HORIZONTAL
        containerLayout?.gravity = Gravity.CENTER

        // 区分 Header 和 Footer 的布局样式
        if (isFooter()) {
            // Footer模式：
            // 1. 增加垂直方向上的间距，确保按钮在字段列表下方有足够的空间
            val topPadding = BpmCardUtils.dpToPx(context, 8f)
            // A footer button gets 8dp of top padding to separate it from the fields above, while
            // a header button gets none.
            containerLayout?.setPadding(0, topPadding, 0, 0)
        } else {
            // Header模式：
            // 保持原有样式
            containerLayout?.setPadding(0, 0, 0, 0)
        }

        // 按钮容器
        val buttonContainer = LinearLayout(context)
        buttonContainer.orientation = LinearLayout.HORIZONTAL
        buttonContainer.gravity = Gravity.CENTER

        val bgDrawable = GradientDrawable()
        bgDrawable.shape = GradientDrawable.RECTANGLE

        // defaultValue holds the colour string and hintText chooses how it is used. Any non-empty
        // hintText other than "border" or "background" matches neither branch, leaving the
        // drawable with no fill or stroke.
        val valueHex = cardField.defaultValue
        val hintType = cardField.hintText
        val strokeDp = BpmCardUtils.dpToPx(context, 1f)

        if (!hintType.isNullOrEmpty()) {
            when (hintType) {
                "border" -> {
                    bgDrawable.setColor(Color.TRANSPARENT)
                    if (!valueHex.isNullOrEmpty()) {
                        try {
                            // Color.parseColor throws on strings it cannot read, such as "#12",
                            // and the catch falls back to the light-gray stroke.
                            bgDrawable.setStroke(strokeDp, Color.parseColor(valueHex))
                        } catch (e: Exception) {
                            bgDrawable.setStroke(strokeDp, themeColor(R.color.bpm_light_gray))
                        }
                    } else {
                        bgDrawable.setStroke(strokeDp, themeColor(R.color.bpm_light_gray))
                    }
                }

                "background" -> {
                    if (!valueHex.isNullOrEmpty()) {
                        try {
                            bgDrawable.setColor(Color.parseColor(valueHex))
                        } catch (e: Exception) {
                            // An unreadable or empty colour with "background" falls back to the
                            // theme green, the same colour used when hintText is absent.
                            bgDrawable.setColor(themeColor(R.color.bpm_green))
                        }
                    } else {
                        bgDrawable.setColor(themeColor(R.color.bpm_green))
                    }
                }
            }
        } else {
            // 默认样式
            bgDrawable.setColor(themeColor(R.color.bpm_green))
        }

        bgDrawable.cornerRadius = BpmCardUtils.dpToPx(context, 6f).toFloat()
        bgDrawable.isFilterBitmap = true

        buttonContainer.background = bgDrawable

        // 非Footer中的cancelAction按钮样式修改
        if (!isFooter() && "cancelAction" == funcName) {
            // The drawable is already set as the background, so changing it here still restyles a
            // header cancelAction as a transparent button with a border-colour outline.
            bgDrawable.setColor(Color.TRANSPARENT)
            bgDrawable.setStroke(strokeDp, themeColor(R.color.bpm_border))
        }

        val padH = BpmCardUtils.dpToPx(context, 6f)
        val padV = BpmCardUtils.dpToPx(context, 2f)
        buttonContainer.setPadding(padH, padV, padH, padV)

        val btnText = TextView(context)
        btnText.text = cardField.label
        val labelStyleButton = cardField.labelStyle
        applyTextStyle(btnText, labelStyleButton, true)
        btnText.includeFontPadding = false
        btnText.setLineSpacing(0f, 1f)
        btnText.gravity = Gravity.CENTER

        // 尝试显示图标
        val iconSizeSp = (labelStyleButton.fontSize / 14f) * 12f
        // The icon scales with the label font so that a font size of 14 gives a 12 icon. For
        // example, a font size of 21 gives (21 / 14) × 12 = 18, which is then converted from dp to
        // pixels.
        val iconSize = BpmCardUtils.dpToPx(context, iconSizeSp)
        val iconPadding = BpmCardUtils.dpToPx(context, 4f)

        var iconView: View? = null
        // An icon is shown only for a required field with non-empty helpText. createIconView may
        // return null, in which case only the text is added.
        if (cardField.required && !cardField.helpText.isNullOrEmpty()) {
            iconView = createIconView(cardField.helpText!!, iconSizeSp)
            iconView?.layoutParams = LinearLayout.LayoutParams(
                iconSize, iconSize
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }

        // 组装文本和大小
        if (iconView != null && "left" == cardField.summary) {
            // When summary is "left" the icon comes before the text with a start margin. Any other
            // summary places the icon after the text with an end margin.
            buttonContainer.addView(iconView)
            btnText.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = iconPadding
                gravity = Gravity.CENTER_VERTICAL
            }
            buttonContainer.addView(btnText)
        } else if (iconView != null) {
            btnText.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = iconPadding
                gravity = Gravity.CENTER_VERTICAL
            }
            buttonContainer.addView(btnText)
            buttonContainer.addView(iconView)
        } else {
            buttonContainer.addView(btnText)
        }

        // 按钮是否响应交互
        buttonContainer.isEnabled = cardField.clickable
        buttonContainer.isClickable = cardField.clickable

        // Footer中的submit按钮初始化为禁用状态
        if (isFooter() && "sumbitAction" == funcName) {
            buttonContainer.isEnabled = false
            buttonContainer.isClickable = false
            buttonContainer.alpha = 0.5f
        }

        // 点击事件
        buttonContainer.setOnClickListener { view ->
            val actionName = cardField.labelText
            val targetUrl = cardField.valueText

            // 记录按钮点击
            dispatchResult(ButtonResult.CLICKED)

            // Every click reports CLICKED before anything else. A null or unrecognised labelText
            // stops there.
            if (actionName != null) {
                when (actionName) {
                    "jumpAction" -> if (targetUrl != null && targetUrl.isNotEmpty()) {
                        if (targetUrl.startsWith("userChat:")) {
                            // Every "userChat:" occurrence is removed and the rest trimmed, so
                            // "userChat: 1234 " gives the job number "1234". The person id is then
                            // looked up asynchronously.
                            val jobNo = targetUrl.replace("userChat:", "").trim()

                            val getPersonInfoRequest = GetPersonInfoByJobNoRequest(object: Response.Listener<PersonInfo?>() {
                                override fun onSuccess(personInfo: PersonInfo?) {
                                    var personId = personInfo?.id
                                    // An empty or missing person id falls back to the job number
                                    // itself, so the chat scheme is still opened.
                                    if (personId != null && personId.isEmpty()) {
                                        personId = null
                                    }
                                    if (personId == null) {
                                        personId = jobNo
                                    }
                                    try {
                                        val schemeStr = "gardavex://chat?personId=$personId"

                                        SchemeUtil.handleScheme(this@CardButtonItem.context, schemeStr, null)
                                    } catch (e: java.lang.Exception) {
                                        YZJLog.errorWithThrowable("CardButtonItem", "parseSchemeUri error: " + e.message, e)
                                    }
                                }

                                override fun onFail(exception: NetworkException) {
                                    // A failed lookup is only logged. No chat opens and no result
                                    // is reported.
                                    YZJLog.error("CardButtonItem", "getPersonInfoByJobNo fail: " + exception.message)
                                }
                            })

                            getPersonInfoRequest.setJobNo(jobNo)
                            NetManager.getInstance().enqueue(getPersonInfoRequest)
                        } else if (targetUrl.startsWith("groupChat:")) {
                            val groupId = targetUrl.replace("groupChat:", "").trim()
                            // A group target needs no lookup, and the trimmed id goes straight
                            // into the chat scheme.
                            val t = "gardavex://chat?groupId=$groupId"
                            SchemeUtil.handleScheme(context, t, null)
                        } else {
                            SchemeUtil.handleScheme(context, targetUrl, null)
                            // Only a plain URL jump reports SUCCESS. The two chat branches report
                            // nothing beyond CLICKED.
                            dispatchResult(ButtonResult.SUCCESS)
                        }
                    }

                    "sumbitAction" -> if (!isFooter()) {
                        // A header submit runs only when validateAndFocus passes. Otherwise the
                        // validation toast is shown and nothing is sent.
                        val cardView = cardView
                        if (cardView != null) {
                            // 校验表单
                            if (cardView.validateAndFocus()) {
                                performAction("submit", view)
                            } else {
                                val message = formatString(R.string.bpm_validate_failed_toast)
                                OppoToastUtils.showText(message, context)
                            }
                        }
                    }

                    "cancelAction" -> if (isFooter()) {
                        // cancelAction is acted on only in the footer. In the header it only
                        // changes the button's look.
                        performAction("cancel", view)
                    }
                }
            }
        }

        // The button fills the container's width at a fixed height of 32dp.
        val btnParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, BpmCardUtils.dpToPx(context, 32f)
        )
        buttonContainer.layoutParams = btnParams

        containerLayout?.setBackgroundColor(Color.TRANSPARENT)

        containerLayout?.setElevation(0f)

        containerLayout?.addView(buttonContainer)

        // 应用Container样式
        finishLayout(containerLayout)

        // This throws if the base class has not created rootView by this point.
        onViewBuilt(rootView!!)
        return rootView!!
    }

    /**
     * Whether the button sits in the card's footer (display mode "footer"); otherwise it is a
     * header button.
     */
    private fun isFooter(): Boolean = "footer" == cardField.mode

    /**
     * 创建占位View
     */
    override fun createContentView(): View {
        // This is an empty placeholder, since the whole button is assembled in buildView.
        return View(context)
    }
}
