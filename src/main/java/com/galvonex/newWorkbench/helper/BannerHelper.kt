/*
 * Drives a workbench carousel view. updateBannerData filters ads by time window and image, caps
 * their number, and feeds them to a BannerImagerAdapter; when nothing is left it falls back to a
 * single placeholder slide or collapses the view. Clicks flow from the adapter through a 1000 ms
 * debounce to an optional listener, tracking, and a light-app web jump built from the ad.
 * initBanner must run first, because it creates the lateinit adapter and records the view's
 * original height and top margin, which showBanner restores after hideBanner zeroes them. The
 * context is held weakly and is cleared by cleanup.
 */
package com.galvonex.newWorkbench.helper

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.ocrm.im.R
import com.oppo.im.autosize.device.PadAndFoldUtils
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.ScreenUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.adapter.BannerImagerAdapter
import com.galvonex.newWorkbench.model.AdResponseBean
import com.galvonex.newWorkbench.model.WorkbenchBannerBean
import com.galvonex.newWorkbench.util.DensityCacheUtil
import com.galvonex.ui.view.banner.Banner
import com.galvonex.ui.view.banner.IndicatorView
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Banner管理帮助类
 * 职责：管理工作台Banner的展示、点击事件和生命周期
 */
class BannerHelper(
    context: Context,
    private val banner: Banner
) {
    companion object {
        private const val TAG = "newWorkbench"
        /**
         * Upper bound on slides: updateBannerData keeps only the first 8 valid ads in list order,
         * so with 10 valid ads the last 2 are dropped.
         */
        private const val maxBannerCount: Int = 8
        /** linkUrl of the placeholder entry built by showPlaceholderBanner. */
        private const val PLACEHOLDER_LINK_URL = "placeholder://default_banner"
    }

    /**
     * Held weakly so the helper does not keep the context alive; once cleanup clears it or it is
     * collected, context-dependent steps return early (no indicator, no jump, small images).
     */
    private val contextRef = WeakReference(context)
    /**
     * Original height in px, captured by initBanner; hideBanner zeroes the layout but not this
     * field, so showBanner can restore it. A value of 0 means unknown and is never written back to
     * the layout.
     */
    private var bannerHeight: Int = 0
    private var bannerTopMargin: Int = 0
    /**
     * Created in setupBannerAdapter; touching it before initBanner throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imageAdapter: BannerImagerAdapter
    private var onBannerClickListener: ((AdResponseBean) -> Unit)? = null
    private var bannerData: List<AdResponseBean> = emptyList()
    private val clickDebounceHelper = ClickDebounceHelper(1000)
    /**
     * Memo for shouldLoadLargeImage; null means nothing is cached, which keeps the initial key of
     * 0 from matching by accident.
     */
    private var cachedLargeImage: Boolean? = null
    private var cachedConfigKey: Int = 0

    /**
     * Returns true for a pad in portrait, or for a fold device whose magic-window pref reads false
     * (a missing pref counts as true) and whose width is at least 450dp. For example, 1800 px at
     * density 3.0 is 600dp, which gives true. A pad in landscape falls through to the fold check.
     */
    private fun isWideScreen(context: Context): Boolean {
        val isPad = PadAndFoldUtils.isPad(context)
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        if (isPad && isPortrait) return true

        if (FoldUIConfigUtils.isFoldDevice(context)) {
            val inMagicWindow = AppPrefs.isInMagicWindowOrDefault(true)
            if (!inMagicWindow) {
                val displayMetrics = context.resources.displayMetrics
                val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
                if (screenWidthDp >= 450) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The placeholder check comes before the debounce, so taps on the placeholder do not start the
     * 1000 ms window. A tap that passes notifies the listener, records tracking with the slide
     * index, then opens the link.
     */
    private fun handleBannerClick(ad: AdResponseBean, index: Int) {
        YZJLog.error(
            TAG,
            "BannerHelper.handleBannerClick: Banner点击，adId=${ad.adId}"
        )
        // The placeholder entry has no real target, so its clicks are neither tracked nor opened.
        if (ad.linkUrl == PLACEHOLDER_LINK_URL) {
            return
        }
        if (clickDebounceHelper.isDebounced()) {
            YZJLog.error(
                TAG,
                "BannerHelper.handleBannerClick: Banner点击防抖处理"
            )
            return
        }

        onBannerClickListener?.invoke(ad)

        // Tracking is sent even when linkUrl is empty, with the failure label; handleLinkJump then
        // stops at its own empty-link check.
        SensorsManager.AdClickNew.trackAdClick(
            "移动端工作台顶部轮播",
            ad.appId,
            ad.adId,
            ad.title,
            ad.linkUrl,
            if (TextUtils.isEmpty(ad.linkUrl)) "进入失败" else "进入",
            index
        )

        handleLinkJump(ad)
    }

    /**
     * Chooses between collapsing the view and showing one placeholder slide, depending on
     * isDrpOrPrimaryEnabled; reason only feeds the log.
     */
    private fun handleEmptyBannerData(reason: String) {
        if (AppUiDiffConfigUtils.isDrpOrPrimaryEnabled()) {
            hideBanner()
            YZJLog.error(
                TAG,
                "BannerHelper.handleEmptyBannerData: 海外版/OCRM版本：$reason，隐藏Banner"
            )
        } else {
            showPlaceholderBanner()
            YZJLog.error(
                TAG,
                "BannerHelper.handleEmptyBannerData: $reason，显示占位图"
            )
        }
    }

    private fun handleLinkJump(ad: AdResponseBean) {
        val linkUrl = ad.linkUrl
        // Returns without a jump when the link is missing, the context is gone, or the context is
        // not an Activity, because the web page is started from an Activity.
        if (linkUrl.isNullOrEmpty() || contextRef.get() == null) {
            YZJLog.error(
                TAG,
                "BannerHelper.handleLinkJump: Banner链接为空"
            )
            return
        }

        val activity = contextRef.get() as? Activity ?: return
        // Null, empty and "-1" become an empty string, which is left off WebParams but is still
        // written into the JSON payload.
        val jumpAppId = sanitizeAppId(ad.appId)

        SensorsManager.track2(
            "workbenchappClick",
            hashMapOf<String, String?>().apply {
                put("qing_app_name", ad.title.orEmpty())
                put("app_id", ad.appId)
                put("app_position", "banner")
                put("app_category", "")
                put("app_type", "轻应用")
            }
        )

        // A null openType is treated as 0, which is the only value that can take the fold payload.
        val openType = ad.openType ?: 0
        val webParams = WebParams.Builder()
            .setUrlParams(linkUrl)
        if (jumpAppId.isNotEmpty()) {
            webParams.setAppId(jumpAppId)
        }

        // Inside a fold activity with openType 0, the payload is the nested fold JSON with the
        // default openPage and foldTag and no openType key; otherwise it is a flat object that
        // carries openType.
        val messageExt = if (FoldJumpUtils.isAFoldActivity(activity) && openType == 0) {
            FoldJumpHelper.buildFoldJumpJson(jumpAppId, linkUrl)
        } else {
            JSONObject().apply {
                put("appId", jumpAppId)
                put("urlParam", linkUrl)
                put("openType", openType)
            }
        }

        YZJLog.error(
            TAG,
            "BannerHelper.handleLinkJump: rawAppId=${ad.appId}, jumpAppId=$jumpAppId, openType=$openType, linkUrl=$linkUrl"
        )

        LightAppUIHelper.startFoldWeb(activity, messageExt, webParams, null)
    }

    /**
     * Collapses the view to zero height and top margin rather than only setting GONE, stops
     * autoplay, and empties both the data and the adapter. Reassigning layoutParams makes the view
     * lay out again with the new values.
     */
    private fun hideBanner() {
        banner.visibility = View.GONE
        val layoutParams = banner.layoutParams
        if (layoutParams != null) {
            layoutParams.height = 0
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = 0
            }
            banner.layoutParams = layoutParams
        }

        pauseAutoPlay()

        bannerData = emptyList()
        imageAdapter.setNewData(emptyList<AdResponseBean>())

        YZJLog.error(
            TAG,
            "BannerHelper.hideBanner: 隐藏Banner，高度和顶部边距都设置为0"
        )
    }

    private fun sanitizeAppId(appId: String?): String {
        return when {
            appId.isNullOrEmpty() || appId == "-1" -> ""
            else -> appId
        }
    }

    /**
     * The large-image flag is set before the adapter is attached; later data updates apply it
     * again in case the configuration has changed.
     */
    private fun setupBannerAdapter() {
        imageAdapter = BannerImagerAdapter().apply {
            setLoadBigImage(shouldLoadLargeImage())
        }
        banner.setAdapter(imageAdapter)
    }

    /**
     * Must follow setupBannerAdapter, because it registers on the adapter that call creates.
     */
    private fun setupBannerClickListener() {
        imageAdapter.setAdClickListener { ad, index ->
            handleBannerClick(ad, index)
        }
    }

    private fun setupIndicator() {
        val context = contextRef.get() ?: return
        val indicator = IndicatorView(context)
            .setNormalColor(ContextCompat.getColor(context, R.color.v10_text_common_base_3))
            .setSelectedColor(ContextCompat.getColor(context, R.color.v10_green_common_2))
        banner.setIndicator(indicator)
    }

    /**
     * Returns false without touching the cache when the context is gone; otherwise it reuses the
     * cached answer while width, orientation and magic-window state are unchanged.
     */
    private fun shouldLoadLargeImage(): Boolean {
        val context = contextRef.get() ?: return false
        val config = context.resources.configuration
        val screenWidthKey = config.screenWidthDp.hashCode()
        val isMagicWindow = AppPrefs.isInMagicWindowOrDefault(true)
        val orientation = config.orientation.hashCode()

        // 方向、屏幕宽度和魔窗状态组合成缓存key
        val configKey = (screenWidthKey shl 16) + (if (isMagicWindow) 1 else 0) + orientation
        if (configKey == cachedConfigKey && cachedLargeImage != null) {
            return cachedLargeImage!!
        }

        val result = isWideScreen(context)
        cachedLargeImage = result
        cachedConfigKey = configKey
        return result
    }

    private fun isLoopEnabled(): Boolean {
        return ScreenUtils.isLoopEnabled()
    }

    /**
     * Shows one slide that the filter in updateBannerData would reject (its imgUrl is empty), with
     * endTime Long.MAX_VALUE and the placeholder link that handleBannerClick ignores. Autoplay is
     * off because there is nothing to rotate.
     */
    private fun showPlaceholderBanner() {
        showBanner()

        val shouldLoadLarge = shouldLoadLargeImage()
        imageAdapter.setLoadBigImage(shouldLoadLarge)

        val placeholderData = AdResponseBean(
            linkUrl = PLACEHOLDER_LINK_URL,
            title = "",
            startTime = 0,
            endTime = Long.MAX_VALUE,
            imgUrl = "",
            adId = ""
        )
        bannerData = listOf(placeholderData)
        imageAdapter.setNewData(bannerData)

        banner.setAutoPlay(false)

        YZJLog.error(
            TAG,
            "BannerHelper.showPlaceholderBanner: 显示Banner占位图，是否加载大图：$shouldLoadLarge"
        )
    }

    /**
     * Clears the listener, data and context and stops autoplay; the adapter and view keep their
     * last content, and afterwards context-dependent methods return early.
     */
    fun cleanup() {
        YZJLog.error(
            TAG,
            "BannerHelper.cleanup: 开始清理资源"
        )

        onBannerClickListener = null

        pauseAutoPlay()

        bannerData = emptyList()
        contextRef.clear()

        YZJLog.error(
            TAG,
            "BannerHelper.cleanup: 资源清理完成"
        )
    }

    /**
     * Forces the next shouldLoadLargeImage call to recompute, and hands the context, while it is
     * still held, to DensityCacheUtil.evict.
     */
    fun resetLayoutCache() {
        cachedLargeImage = null
        cachedConfigKey = 0
        contextRef.get()?.let { DensityCacheUtil.evict(it) }
    }

    fun initBanner() {
        YZJLog.error(
            TAG,
            "BannerHelper.initBanner: 开始初始化"
        )

        // The height is captured only while it is still unknown. A positive layout height is kept
        // as is; WRAP_CONTENT, MATCH_PARENT, 0 or missing params fall back to 132 × density, for
        // example 396 px at density 3.0. Without a density the value stays 0 and is tried again on
        // the next call.
        if (bannerHeight == 0) {
            val layoutParams = banner.layoutParams
            if (layoutParams != null && layoutParams.height > 0) {
                bannerHeight = layoutParams.height
            } else {
                val density = contextRef.get()
                    ?.let { DensityCacheUtil.getDensity(it) }
                if (density != null) {
                    bannerHeight = (density * 132).toInt()
                }
            }
        }

        // The top margin of MarginLayoutParams is taken even when it is 0, which leaves the field
        // at 0 so a later call tries again; other params fall back to 16 × density, which is 48 px
        // at density 3.0.
        if (bannerTopMargin == 0) {
            val layoutParams = banner.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                bannerTopMargin = layoutParams.topMargin
            } else {
                val density = contextRef.get()
                    ?.let { DensityCacheUtil.getDensity(it) }
                if (density != null) {
                    bannerTopMargin = (density * 16).toInt()
                }
            }
        }

        // Indicator, then adapter, then click listener: the listener step needs the adapter
        // created just before it.
        setupIndicator()
        setupBannerAdapter()
        setupBannerClickListener()

        YZJLog.error(
            TAG,
            "BannerHelper.initBanner: 初始化完成，原始高度=${bannerHeight}px，原始顶部边距=${bannerTopMargin}px"
        )
    }

    /**
     * Restores only saved values that are positive; an unknown (0) height or margin leaves the
     * current layout value alone.
     */
    fun showBanner() {
        banner.visibility = View.VISIBLE

        val layoutParams = banner.layoutParams
        if (layoutParams != null) {
            if (bannerHeight > 0) {
                layoutParams.height = bannerHeight
            }

            if (layoutParams is ViewGroup.MarginLayoutParams) {
                if (bannerTopMargin > 0) {
                    layoutParams.topMargin = bannerTopMargin
                }
            }

            banner.layoutParams = layoutParams
        }
    }

    fun resumeAutoPlay() {
        banner.startAutoPlay()
    }

    fun pauseAutoPlay() {
        banner.stopAutoPlay()
    }

    fun updateBannerData(data: WorkbenchBannerBean?) {
        YZJLog.error(
            TAG,
            "BannerHelper.updateBannerData: 开始更新，数据条数=${data?.adResponses?.size ?: 0}"
        )
        
        // Null data or null adResponses takes the empty path with its own reason, and so does a
        // list whose entries all fail the filter.
        data?.adResponses?.let { adResponses ->
            val currentTime = System.currentTimeMillis()
            
            val validAds = adResponses.filter { ad ->
                val startTime = ad.startTime
                val endTime = ad.endTime
                
                // Both ends are inclusive and are compared with System.currentTimeMillis, so an ad
                // whose endTime equals the current time still shows.
                val isTimeValid = currentTime >= startTime && currentTime <= endTime
                val hasValidImage = !ad.imgUrl.isNullOrEmpty()
                
                isTimeValid && hasValidImage
            }

            // List order is kept and only the first maxBannerCount entries survive; validAds.size
            // in the log below is the count before this cut.
            bannerData = validAds.take(maxBannerCount)

            if (bannerData.isNotEmpty()) {
                showBanner()

                val shouldLoadLarge = shouldLoadLargeImage()
                imageAdapter.setLoadBigImage(shouldLoadLarge)
                imageAdapter.setNewData(bannerData)

                val shouldLoop = isLoopEnabled()
                banner.setAutoPlay(true)
                // Rotates every 5000 ms.
                banner.setAutoPlayInterval(5000)

                YZJLog.error(
                    TAG,
                    "BannerHelper.updateBannerData: 数据加载成功，共${bannerData.size}条（原始数据${validAds.size}条），是否循环：$shouldLoop，是否加载大图：$shouldLoadLarge"
                )
            } else {
                handleEmptyBannerData("没有有效的Banner数据")
            }
        } ?: run {
            handleEmptyBannerData("Banner数据为空")
        }
    }
}
