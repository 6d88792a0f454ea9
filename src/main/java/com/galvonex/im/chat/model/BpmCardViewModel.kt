/*
 * Builds and caches the Android views that show BPM card messages. getCardView is the entry point:
 * it returns the cached container for a message id, or builds one through createCardView.
 * createCardView shows a loading view, asks BpmCardDataManager for the card model, and then swaps
 * in either the rendered BpmCardView or an error view with a retry button. The view cache, the
 * cardViews map and the retry counters are all keyed by message id and are cleared together by
 * removeCard, clearAll and the cache's eviction hook. createSmartRecognizeCardView renders a card
 * from text and stays outside this caching.
 */
package com.galvonex.im.chat.model

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.collection.LruCache
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardButtonCallback
import com.galvonex.im.chat.adapter.viewholder.bpm.getSmartRecognizeCardModelV2
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardDataManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardModel
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardState
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardView
import com.galvonex.im.chat.entity.BpmCardMsgEntity
import com.galvonex.networksdk.exception.NetworkException

class BpmCardViewModel {
    // ==================== 卡片视图管理 ====================
    private val cardViews = linkedMapOf<String, BpmCardView>()

    // ==================== 视图缓存相关 ====================
    private val maxCacheSize = 50 // 最大缓存项数
    /**
     * Maps message id to the container returned by getCardView. LruCache's default sizeOf counts
     * each entry as 1, so maxCacheSize means 50 views: putting a 51st evicts the least recently
     * used one.
     */
    private val cardViewCache = object : LruCache<String, View>(maxCacheSize) {
        // Keeps cardViews in step with the cache. An entry dropped for space, or by evictAll, also
        // resets and forgets its BpmCardView.
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: View, newValue: View?) {
            // An explicit remove() or a replacing put() arrives here with evicted false and does
            // nothing. That is why removeCard and removeCardView clean cardViews themselves.
            if (evicted) {
                // 缓存被清除时，清理对应的视图
                cardViews[key]?.reset()
                cardViews.remove(key)
            }
        }
    }

    /**
     * Retry attempts per message id. An entry is dropped when a retry succeeds, when attempts run
     * out, or when removeCard is called.
     */
    private val retryCounts = mutableMapOf<String, Int>()
    private val maxRetries = 3


    /**
     * Refers to the BpmCardDataManager object itself rather than a new instance, so its model
     * caches are shared by every user of that object.
     */
    private val dataManager: BpmCardDataManager = BpmCardDataManager

    /**
     * Replaces whatever the container shows (loading or error) with the rendered card. It also
     * registers the BpmCardView under the message id so that eviction and removal can reset it
     * later.
     */
    private fun renderCard(container: LinearLayout, model: BpmCardModel, activity: Activity, msgEntity: BpmCardMsgEntity) {
        container.removeAllViews()
        // The padding and minimum height are zeroed so the card fills the container exactly.
        // showLoadingView does not touch these values.
        container.setPadding(0, 0, 0, 0)
        container.minimumHeight = 0

        val cardView = BpmCardView(activity)
        // The message entity is set before render() so the render call can use it.
        cardView.setMsgEntity(msgEntity) // 设置消息实体

        container.addView(cardView.render(model))
        cardViews[msgEntity.msgId] = cardView
    }

    /**
     * Returns the container at once, in whatever placeholder state applies. For NONE, LOADING and
     * SUCCESS, the real content arrives later through the data manager callback, which fills this
     * same container in place.
     */
    private fun createCardView(msgEntity: BpmCardMsgEntity, activity: Activity, extraData: Any?, position: Int): View {
        val container = WrapContentLinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        val msgId = msgEntity.msgId
        val cardId = msgEntity.cardId
        val fdTemplateId = msgEntity.fdTemplateId
        val interfaceVersion = msgEntity.interfaceVersion
        // 根据状态显示不同UI
        when (msgEntity.state) {
            // SUCCESS is also fetched through the data manager, so a card already loaded before
            // still goes through the loading view and the callback.
            BpmCardState.NONE, BpmCardState.LOADING, BpmCardState.SUCCESS -> {
                showLoadingView(container, activity)

                val callback = object : BpmCardDataManager.CardModelCallback {
                    override fun onResult(model: BpmCardModel?) {
                        // A null model counts as a load failure and offers a retry, which goes
                        // through retryLoadCard and its attempt limit.
                        if (model == null) {
                            showErrorView(container, activity,
                                activity.getString(R.string.bpm_error_title)) {
                                retryLoadCard(container, activity, msgEntity)
                            }
                        } else {
                            renderCard(container, model, activity, msgEntity)
                        }
                    }
                }


                dataManager.getBpmCardModel(msgId, cardId, fdTemplateId, callback, interfaceVersion)
            }

            // A message already marked FAILED skips the fetch and shows the error view with retry
            // straight away. Any other state leaves the container empty.
            BpmCardState.FAILED -> {
                showErrorView(container, activity, activity.getString(R.string.bpm_error_title)) {
                    retryLoadCard(container, activity, msgEntity)
                }
            }

            else -> {}
        }

        return container
    }

    /**
     * Counts attempts per message id. With maxRetries 3, the first three presses set the count to
     * 1, 2 and 3 and reload. The fourth press makes it 4, which is over the limit, so it shows the
     * error view without a button.
     */
    private fun retryLoadCard(container: LinearLayout, activity: Activity, msgEntity: BpmCardMsgEntity) {
        val msgId = msgEntity.msgId
        // 重试逻辑
        val retryCount = (retryCounts[msgId] ?: 0) + 1
        // Once attempts run out, the error view is built with a null onRetry, so no retry button
        // is added. The counter is then dropped, so a later fresh load of this id starts counting
        // again from zero.
        if (retryCount > maxRetries) {
            showErrorView(container, activity, activity.getString(R.string.bpm_error_title), null)
            retryCounts.remove(msgId)
            return
        }

        // The count is stored before the request starts, so a failure callback that calls this
        // method again sees the updated value.
        retryCounts[msgId] = retryCount
        showLoadingView(container, activity)
        val cardId = msgEntity.cardId
        val fdTemplateId = msgEntity.fdTemplateId
        val interfaceVersion = msgEntity.interfaceVersion

        // 清除缓存以强制重新加载
        dataManager.clearCardCache(msgId)

        // The model cache for this id is cleared just before, so the data manager cannot answer
        // with the stale result that caused the failure.
        dataManager.getBpmCardModel(msgId, cardId, fdTemplateId,
            object : BpmCardDataManager.CardModelCallback {
                override fun onResult(model: BpmCardModel?) {
                    if (model == null) {
                        showErrorView(container, activity,
                            activity.getString(R.string.bpm_error_title)) {
                            retryLoadCard(container, activity, msgEntity)
                        }
                    } else {
                        // On success the attempt count resets, and a later failure gets a full
                        // three retries again.
                        retryCounts.remove(msgId)
                        renderCard(container, model, activity, msgEntity)
                    }
                }
            }, interfaceVersion)
    }

    /**
     * Clears the container and shows an icon, a title with the given message and a fixed subtitle.
     * A retry button is added only when onRetry is non-null.
     */
    private fun showErrorView(container: LinearLayout, activity: Activity, message: String, onRetry: (() -> Unit)?) {
        container.removeAllViews()
        container.setPadding(0, 0, 0, 0)
        container.minimumHeight = 0

        val scaleUtils = BpmCardUtils
        val padding = scaleUtils.dpToPx(activity, 12f)

        val errorLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
        }

        // 错误图标
        val iconSize = scaleUtils.dpToPx(activity, 56f)
        val iconView = ImageView(activity).apply {
            setImageResource(R.drawable.bpm_state_failed_icon)
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        errorLayout.addView(iconView)

        // 标题
        val titleView = TextView(activity).apply {
            text = message
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(SkinManager.getColor(R.color.bpm_black))
            gravity = Gravity.CENTER

            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(0, scaleUtils.dpToPx(activity, 12f), 0, 0)
            }
        }
        errorLayout.addView(titleView)

        // 副标题
        val subtitleView = TextView(activity).apply {
            text = activity.getString(R.string.bpm_error_subtitle)
            textSize = 13f
            setTextColor(SkinManager.getColor(R.color.bpm_dark_gray))
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(0, scaleUtils.dpToPx(activity, 4f), 0, 0)
            }
        }
        errorLayout.addView(subtitleView)
        // The button is a TextView with a transparent, 1dp-bordered, 6dp-rounded background. It
        // fills the width, is 32dp tall and sits 12dp below the subtitle.
        if (onRetry != null) {
            val retryBtnTextColor = SkinManager.getColor(R.color.bpm_retry_btn_text)
            val retryBtnBorderColor = SkinManager.getColor(R.color.bpm_retry_btn_border)
            val retryBtnHeightPx = scaleUtils.dpToPx(activity, 32.0f) // 按钮高度 32dp
            // 创建按钮
            val retryButton = TextView(activity).apply {
                text = activity.getString(R.string.bpm_error_retry)
                textSize = 14f // 按钮文字大小
                setTextColor(retryBtnTextColor)
                gravity = Gravity.CENTER
                // ==================== 按钮背景样式 ====================
                // 创建圆角边框背景
                val backgroundDrawable = GradientDrawable().apply {
                    // 背景色：透明
                    setColor(Color.TRANSPARENT)
                    // 边框：宽度1dp
                    setStroke(scaleUtils.dpToPx(activity,1.0f), retryBtnBorderColor)
                    // 圆角：弧度6dp
                    cornerRadius = scaleUtils.dpToPx(activity,6.0f).toFloat()
                }
                // 应用背景
                background = backgroundDrawable
                // ==================== 布局参数 ====================
                // 宽度填满父容器，高度固定为 32dp
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, // 宽度：填满父容器
                    retryBtnHeightPx // 高度：按钮高度 32dp
                ).apply {
                    // 顶部间距：12dp
                    setMargins(0,scaleUtils.dpToPx(activity,12.0f), 0, 0)
                }

                setOnClickListener {
                    onRetry()
                }
            }

            errorLayout.addView(retryButton)
        }

        container.addView(errorLayout)
    }

    /**
     * Replaces the container content with a spinner and a loading text. This view is used both on
     * first load and before each retry.
     */
    private fun showLoadingView(container: LinearLayout, activity: Activity) {
        container.removeAllViews()

        val scaleUtils = BpmCardUtils
        val padding = scaleUtils.dpToPx(activity, 16f)

        val loadingLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
        }

        // 加载指示器
        val indicatorSize = scaleUtils.dpToPx(activity, 32f)
        val indicatorView = ProgressBar(activity).apply {
            isIndeterminate = true
            layoutParams = LinearLayout.LayoutParams(indicatorSize, indicatorSize).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        loadingLayout.addView(indicatorView)

        // 加载文本
        val loadingText = TextView(activity).apply {
            text = activity.getString(R.string.bpm_loading)
            textSize = 13f
            setTextColor(SkinManager.getColor(R.color.bpm_dark_gray))
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(0, scaleUtils.dpToPx(activity, 8f), 0, 0)
            }
        }
        loadingLayout.addView(loadingText)

        container.addView(loadingLayout)
    }

    // ==================== 资源清理 ====================

    fun clearAll() {
        // Each view is reset before the map is cleared. The evictAll call that follows then finds
        // no cardViews entries left to reset.
        cardViews.values.forEach { it.reset() }
        cardViews.clear()
        cardViewCache.evictAll()

        // This also empties the data manager caches for every card, not only those shown by this
        // view model.
        dataManager.clearAllCaches()

    }

    /**
     * The argument is used as the key in the same maps where getCardView stores the message id.
     * Removal through cache.remove() does not trigger the eviction hook, so the view is reset here
     * directly.
     */
    fun removeCard(cardId: String) {
        cardViews[cardId]?.reset()
        cardViews.remove(cardId)
        cardViewCache.remove(cardId) // 清理缓存
        retryCounts.remove(cardId)

        // The data manager's cached model for this key is also dropped, so the next getCardView
        // fetches the card again.
        dataManager.clearCardCache(cardId)
    }


    /**
     * 移除卡片视图（通用方法）
     */
    fun removeCardView(cardId: String) {
        // Does the same view cleanup as removeCard but keeps the retry count and the data
        // manager's cached model, so a rebuilt view can reuse the cached model.
        cardViews[cardId]?.reset()
        cardViews.remove(cardId)
        cardViewCache.remove(cardId) // 清理缓存
    }

    /**
     * 创建识别卡片视图（直接使用Activity版本）
     */
    @Throws(NetworkException::class)
    suspend fun createSmartRecognizeCardView(
        smartText: String,
        activity: Activity,
        callback: BpmCardButtonCallback?
    ): View {
        // 获取卡片模型
        val model = getSmartRecognizeCardModelV2(smartText)

        // 创建卡片容器
        val container = WrapContentLinearLayout(activity).apply {
            // The @Throws annotation declares NetworkException for Java callers of this suspend
            // function. The container and card view built here are never put in cardViewCache or
            // cardViews, so clearAll and removeCard never reset them.
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, 0, 0, 0)
            minimumHeight = 0
        }

        // 创建并渲染卡片
        val cardView = BpmCardView(activity)
        // The button callback is set before render() so it is in place when the card is built.
        cardView.setButtonCallback(callback)

        // 渲染卡片
        container.addView(cardView.render(model))

        return container
    }

    fun getCardView(
        msgEntity: BpmCardMsgEntity,
        activity: Activity,
        extraData: Any?,
        position: Int,
        isUpdate: Boolean
    ): View {
        val msgId = msgEntity.msgId
        // An update drops the cached view, the retry count and the model cache for this message,
        // so the lookup below misses and the card is fetched and built again.
        if (isUpdate) {
            removeCard(msgId)
        }
        // 先检查缓存
        val cachedView = cardViewCache.get(msgId)
        // A hit returns the same container object the cache holds, in whatever state its callback
        // last left it: loading, error or rendered.
        if (cachedView != null) {
            return cachedView
        }

        // 缓存中没有，创建新视图
        val view = createCardView(msgEntity, activity, extraData, position)

        // 放入缓存
        cardViewCache.put(msgId, view)

        // The new container is cached while its load may still be in progress. A second call for
        // the same id therefore returns this container instead of starting another fetch.
        return view
    }
}
