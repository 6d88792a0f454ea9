/*
 * Shows a smart-recognize card in a focusable PopupWindow, centered horizontally and placed above
 * or below the anchor depending on which half of the screen the anchor is in. BpmCardViewModel
 * builds the card view. Its button callback sends a delete request through BpmCardHelper and
 * closes on SUCCESS, closes on FAILURE, and forwards CLICKED to the caller's onCardEventInter. The
 * shown popup is stored in currentPopup and registered with GloabDialogHelp. Its dismiss listener
 * clears both and calls inter.onDismiss. All view work runs on Dispatchers.Main, and an exception
 * is logged.
 */
package com.galvonex.im.util

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import com.easyfloat.utils.DisplayUtils
import com.melvenix.android.fold.GloabDialogHelp
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.bean.SmartRecognizeData
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardButtonCallback
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardButtonEvent
import com.galvonex.im.chat.adapter.viewholder.bpm.ButtonResult
import com.galvonex.im.chat.model.BpmCardViewModel
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * des  卡片的消息浮层View
 */
object BpmCardFloatingView {
    /**
     * Set only after the popup has been shown; nulled by dismissPopup and by the dismiss listener.
     */
    var currentPopup: PopupWindow? = null

    /**
     * Receives forwarded CLICKED button events and notice that the popup closed.
     */
    interface onCardEventInter {
        fun onButtonEvent(event: BpmCardButtonEvent)
        fun onDismiss()
    }

    /**
     * dismiss fires the dismiss listener, which also calls inter.onDismiss; the null assignment
     * also covers a popup that is already gone.
     */
    fun dismissPopup() {
        currentPopup?.dismiss()
        currentPopup = null
    }

    /**
     * 显示PopupWindow弹窗
     * @param activity 上下文
     * @param anchorView 触发弹窗的锚定View（父项View）
     * @param cardId 渲染传入的CardId
     * @param smartRecognizeData 对象
     * @param groupId 群ID
     * @param msgId —— 消息id
     */
    fun showPopupWindow(
        activity: Activity,
        anchorView: View,
        cardId: String,
        smartRecognizeData: SmartRecognizeData,
        groupId: String,
        msgId: String,
        inter: onCardEventInter?
    ) {
        // Work is posted to the main thread, so the popup appears after this method returns.
        CoroutineScope(Dispatchers.Main).launch {
            // Dismissing the previous popup runs that popup's listener, so the earlier caller's
            // onDismiss fires before the new card is built.
            try {
                //关闭上一次的弹窗
                currentPopup?.dismiss()
                val viewModel = BpmCardViewModel()
                //获取一个初始化的View用于弹窗
                val cardContent = viewModel.createSmartRecognizeCardView(cardId,
                    activity,
                    BpmCardButtonCallback { eventInfo ->
                        when (eventInfo.result) {
                            // The delete request is sent before the popup closes, and only for
                            // SUCCESS.
                            ButtonResult.SUCCESS -> {
                                BpmCardHelper.sendSmartRecognizeDelRequest(smartRecognizeData, groupId, msgId)
                                dismissPopup()
                            }
                            ButtonResult.FAILURE -> {
                                dismissPopup()
                            }
                            // CLICKED only notifies the caller and leaves the popup open; other
                            // results are ignored.
                            ButtonResult.CLICKED -> {
                                inter?.onButtonEvent(eventInfo)
                            }
                            else -> {
                            }
                        }
                    })
                // The card fills the container width, and the close button is layered over its
                // top-end corner.
                val rootContainer = FrameLayout(activity).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    addView(
                        cardContent,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
                // The close button is size48 square, with padding18 on each side around the icon.
                val size48 = activity.resources.getDimensionPixelSize(R.dimen.dp48)
                val padding18 = activity.resources.getDimensionPixelSize(R.dimen.dp18)

                val closeButton = ImageView(activity).apply {
                    scaleType = ImageView.ScaleType.CENTER
                    setImageResource(R.drawable.selector_nav_btn_close)
                    setPadding(padding18, padding18, padding18, padding18)
                    setOnClickListener { dismissPopup() }
                }

                val closeParams = FrameLayout.LayoutParams(size48, size48).apply {
                    gravity = Gravity.END or Gravity.TOP
                }
                rootContainer.addView(closeButton, closeParams)

                // The margin is dp32 on each side; if dp32 resolves to 64 px,
                // dialogHorizontalMargin is 128.
                val dialogHorizontalMargin = activity.resources.getDimensionPixelSize(
                    R.dimen.dp32
                ) * 2
                val displayMetrics = activity.resources.displayMetrics
                val screenWidthPx = displayMetrics.widthPixels
                val density = displayMetrics.density
                // maxWidthPx is 450 dp rounded to pixels. At density 2 and 1080 px wide (540 dp >
                // 450), the width is min(900, 1080-128) = 900. At 720 px (360 dp), the width is
                // 720-128 = 592.
                val maxWidthPx = (450 * density + 0.5f).toInt()
                val screenWidthDp = (screenWidthPx / density).toInt()
                val dialogWidth = if (screenWidthDp > 450) {
                    Math.min(maxWidthPx, screenWidthPx - dialogHorizontalMargin)
                } else {
                    screenWidthPx - dialogHorizontalMargin
                }

                //使用rootContainer作为内容创建PopupWindow
                val popup = PopupWindow(
                    rootContainer,
                    dialogWidth,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    true//focusable
                ).apply {
                    //配置弹窗背景
                    val dialogBgColor = SkinManager.getColor(R.color.bpm_dialog_bg)
                    val drawable = GradientDrawable().apply {
                        setColor(dialogBgColor)
                        cornerRadius = activity.resources.getDimension(R.dimen.dp8)
                    }
                    setBackgroundDrawable(drawable)
                    // Touches outside the popup do not close it; only the close button, the card
                    // callbacks or a new popup do.
                    isOutsideTouchable = false // 禁止popup外点击关闭
                    isFocusable = true
                    isTouchable = true
                    // This runs on every dismissal path, so GloabDialogHelp, the caller and
                    // currentPopup are all released together.
                    setOnDismissListener {
                        GloabDialogHelp.getInstance().clearBpmCardFloatingPopupIf(this)
                        inter?.onDismiss()
                        currentPopup = null
                    }
                }
                //水平居中的偏移量
                val xOff = (screenWidthPx - dialogWidth) / 2
                // xOff is half the leftover width, which centers the popup; loc receives the
                // anchor's position in its window.
                val loc = IntArray(2)
                anchorView.getLocationInWindow(loc) // 锚定View在Window中的坐标
                val midScreenCount = DisplayUtils.getScreenHeight(activity) / 2//计算屏幕中部
                //计算锚定View的垂直中点,判断在屏幕上半部还是下半部
                val btnMidAll = loc[1] + anchorView.height / 2
                val vOff = activity.resources.getDimensionPixelSize(
                    R.dimen.dp10
                ) //偏移量10DP
                // When the anchor is in the lower half, BOTTOM gravity is used, so the y offset
                // counts upward from the decor bottom.
                if (btnMidAll > midScreenCount) {
                    //动态上移
                    val decor = activity.window.decorView//顶级DecorView
                    val screenPos = IntArray(2)
                    decor.getLocationOnScreen(screenPos)
                    val decorBottom = screenPos[1] + decor.height//获取decorView的下端边界
                    // With decorBottom 2000, anchor top 1500 and vOff 20, the offset is 520,
                    // putting the popup's bottom 20 px above the anchor.
                    val desiredYBottom = decorBottom - loc[1] + vOff//显示在锚定View上方，贴底部（左下）
                    popup.showAtLocation(
                        decor,
                        Gravity.START or Gravity.BOTTOM,
                        xOff,
                        desiredYBottom
                    )
                } else {
                    // With anchor top 300, height 100 and vOff 20, the popup's top is placed at
                    // 420, just below the anchor.
                    val yOff =
                        loc[1] + anchorView.height + vOff//显示在锚定View下方，顶部（左上）
                    popup.showAtLocation(
                        activity.window.decorView,
                        Gravity.START or Gravity.TOP,
                        xOff,
                        yOff
                    )
                }
                // The popup is registered and stored only after showAtLocation returns.
                GloabDialogHelp.getInstance().setBpmCardFloatingPopup(popup)
                currentPopup = popup
            } catch (e: Exception) {
                YZJLog.error("BpmCardFloatingView", "showPopupWindow e = $e")
            }
        }
    }
}
