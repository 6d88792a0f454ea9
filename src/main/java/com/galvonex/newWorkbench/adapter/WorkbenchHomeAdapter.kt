/*
 * Hosts the workbench home as a fixed list of sections: a banner, a custom-app widget and a web
 * container. When AppUiDiffConfigUtils.isPrimaryAltEnabled() is true, only the widget and the web
 * container are shown. onCreateViewHolder builds each section's view, keeps a reference to it and
 * checks whether every view the current mode needs exists. Once they all exist, the
 * OnViewsCreatedListener is told once, with all three references and a null banner in alt mode.
 * Callers fill the sections through those references or the getters, not through binding, and
 * release clears everything so a new set of views fires the listener again.
 */
package com.galvonex.newWorkbench.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.util.DensityCacheUtil
import com.galvonex.newWorkbench.widget.HomeCustomAppWidget
import com.galvonex.newWorkbench.widget.WorkbenchWebTouchLayout
import com.galvonex.ui.view.banner.Banner

class WorkbenchHomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        private const val TAG = "im-work"
    }

    /**
     * Holds the most recently created view of each section; null until its holder is created and
     * again after release.
     */
    private var banner: Banner? = null
    private var customAppWidget: HomeCustomAppWidget? = null
    private var webContainer: ViewGroup? = null
    
    // 接口：当ViewHolder创建完成后通知
    interface OnViewsCreatedListener {
        /**
         * Receives all section views at once; banner is null in alt mode.
         */
        fun onViewsCreated(
            banner: Banner?,
            widget: HomeCustomAppWidget?,
            container: ViewGroup?
        )
    }
    
    private var viewsCreatedListener: OnViewsCreatedListener? = null
    /**
     * Makes the views-ready callback fire only once until release resets it.
     */
    private var viewsCreated = false

    /**
     * 检查视图是否已创建完成，如果所有视图都已创建则通知监听器
     */
    private fun notifyViewsCreatedIfReady() {
        // Once the notice has fired, later view creations do not notify again until release. This
        // includes replacement views of a type already created.
        if (viewsCreated) return
        // This readiness rule is repeated in setOnViewsCreatedListener; both must change together.
        val isReady = if (AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
            // alt版不创建banner，banner始终为null
            customAppWidget != null && webContainer != null
        } else {
            // 原版需要banner、widget、container都创建
            banner != null && customAppWidget != null && webContainer != null
        }
        if (isReady) {
            viewsCreated = true
            viewsCreatedListener?.onViewsCreated(banner, customAppWidget, webContainer)
        }
    }

    /**
     * 清理资源，释放引用
     */
    fun release() {
        YZJLog.debug(
            TAG,
            "WorkbenchHomeAdapter.release: 开始清理资源"
        )
        // The widget is cleaned up before its reference is dropped. The listener is cleared too,
        // so a caller must register again after release.
        customAppWidget?.cleanup()
        viewsCreatedListener = null
        banner = null
        customAppWidget = null
        webContainer = null
        viewsCreated = false
        YZJLog.debug(
            TAG,
            "WorkbenchHomeAdapter.release: 资源清理完成"
        )
    }

    /**
     * These getters return null until the matching view has been created, and again after release.
     */
    fun getCustomAppWidget(): HomeCustomAppWidget? {
        return customAppWidget
    }

    fun getWebContainer(): ViewGroup? {
        return webContainer
    }

    /**
     * 设置视图创建监听器
     */
    fun setOnViewsCreatedListener(listener: OnViewsCreatedListener?) {
        // A listener registered after the views exist is called at once. This goes through
        // notifyViewsCreatedIfReady if the one-time notice has not fired, or straight to this
        // listener if it already has. If the views are not ready, the listener waits for
        // onCreateViewHolder. Passing null only clears the listener.
        viewsCreatedListener = listener
        val isReady = if (AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
            customAppWidget != null && webContainer != null
        } else {
            banner != null && customAppWidget != null && webContainer != null
        }
        if (isReady && !viewsCreated) {
            notifyViewsCreatedIfReady()
        } else if (isReady && viewsCreated && listener != null) {
            listener.onViewsCreated(banner, customAppWidget, webContainer)
        }
    }


    /**
     * Uses the same mode check as getItemViewType, so count and types stay in step.
     */
    override fun getItemCount(): Int = if (AppUiDiffConfigUtils.isPrimaryAltEnabled()) 2 else 3

    override fun getItemViewType(position: Int): Int {
        // View types are 0 for the banner, 1 for the custom-app widget and 2 for the web
        // container. Alt mode moves the widget to position 0 and the container to position 1.
        // Positions out of range fall back to the first section's type.
        return if (AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
            // alt版：只有CustomAppWidget和WebFragment
            when (position) {
                0 -> 1
                1 -> 2
                else -> 1
            }
        } else {
            when (position) {
                0 -> 0
                1 -> 1
                2 -> 2
                else -> 0
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        YZJLog.debug(
            TAG,
            "WorkbenchHomeAdapter.onCreateViewHolder: viewType=$viewType"
        )
        // Each branch stores its view and checks readiness at once, so the listener fires while
        // creating whichever required section comes last.
        return when (viewType) {
            0 -> BannerViewHolder(
                Banner(parent.context).apply {
                    val density = DensityCacheUtil.getDensity(parent.context)
                    // 16dp边距
                    val margin = (16 * density).toInt()
                    // The banner is 132dp tall with 16dp margins on the left, top and right and
                    // none below. For example, at density 2 the height is 264px and each margin is
                    // 32px.
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.MATCH_PARENT,
                        (132 * density).toInt()
                    ).apply {
                        setMargins(margin, margin, margin, 0)
                    }
                    visibility = View.VISIBLE
                }.also {
                    banner = it
                    notifyViewsCreatedIfReady()
                }
            )

            1 -> CustomAppViewHolder(
                HomeCustomAppWidget(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }.also {
                    customAppWidget = it
                    notifyViewsCreatedIfReady()
                }
            )

            2 -> {
                val container = WorkbenchWebTouchLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // The container stays at least 200dp tall even while empty. Its generated id
                    // makes it addressable by id.
                    minimumHeight = DensityUtil.dip2px(parent.context, 200.0f)
                    id = View.generateViewId()
                }
                webContainer = container
                notifyViewsCreatedIfReady()
                WebFragmentViewHolder(container)
            }

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Only the custom-app section has anything to bind here: its widget is made visible if it was
     * hidden. The banner and web sections are filled by whoever received the views.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        YZJLog.debug(
            TAG,
            "WorkbenchHomeAdapter.onBindViewHolder: position=$position, viewType=${holder.itemViewType}, holder=${holder.javaClass.simpleName}"
        )
        if (holder is CustomAppViewHolder) {
            YZJLog.debug(
                TAG,
                "WorkbenchHomeAdapter.onBindViewHolder: CustomAppViewHolder, widget visibility=${holder.widget.visibility}, parent=${holder.widget.parent}"
            )
            // 确保Widget可见
            if (holder.widget.visibility != View.VISIBLE) {
                YZJLog.warn(
                    TAG,
                    "WorkbenchHomeAdapter.onBindViewHolder: CustomAppWidget不可见，设置为VISIBLE"
                )
                holder.widget.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The attach, detach and recycle callbacks only log the holder's position, type and widget
     * visibility; they change no state.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        YZJLog.debug(
            TAG,
            "WorkbenchHomeAdapter.onViewAttachedToWindow: position=${holder.bindingAdapterPosition}, viewType=${holder.itemViewType}, holder=${holder.javaClass.simpleName}"
        )
        if (holder is CustomAppViewHolder) {
            YZJLog.debug(
                TAG,
                "WorkbenchHomeAdapter.onViewAttachedToWindow: CustomAppViewHolder, widget visibility=${holder.widget.visibility}"
            )
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        YZJLog.debug(
            TAG,
            "WorkbenchHomeAdapter.onViewDetachedFromWindow: position=${holder.bindingAdapterPosition}, viewType=${holder.itemViewType}, holder=${holder.javaClass.simpleName}"
        )
        if (holder is CustomAppViewHolder) {
            YZJLog.debug(
                TAG,
                "WorkbenchHomeAdapter.onViewDetachedFromWindow: CustomAppViewHolder, widget visibility=${holder.widget.visibility}"
            )
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        YZJLog.debug(
            TAG,
            "WorkbenchHomeAdapter.onViewRecycled: position=${holder.bindingAdapterPosition}, viewType=${holder.itemViewType}, holder=${holder.javaClass.simpleName}"
        )
        if (holder is CustomAppViewHolder) {
            YZJLog.debug(
                TAG,
                "WorkbenchHomeAdapter.onViewRecycled: CustomAppViewHolder, widget visibility=${holder.widget.visibility}"
            )
        }
    }


    /**
     * The holders only wrap the section views; the adapter itself keeps the references handed to
     * callers.
     */
    class BannerViewHolder(private val banner: Banner) : RecyclerView.ViewHolder(banner)

    class CustomAppViewHolder(customAppWidget: HomeCustomAppWidget) :
        RecyclerView.ViewHolder(customAppWidget) {
        val widget: HomeCustomAppWidget = customAppWidget
    }

    class WebFragmentViewHolder(private val container: ViewGroup) : RecyclerView.ViewHolder(container)
}
