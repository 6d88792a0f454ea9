/*
 * Shows a bottom sheet form built from a ProcessCollectionResult, with its fields in a
 * RecyclerView fed by AssistantProcessCollectionAdapter, either as a vertical list ("single") or
 * as horizontally snapping pages ("wizard"). showResult must run before show, because show does
 * nothing until hasData is set. Page state (currentPage, pageCount) and the adapter's counts
 * (currentPosition, itemCount) feed updatePageIndicator and updateControls, which decide which
 * navigation and submit controls appear. Submit and close both turn the result's ids and the
 * adapter's selections into a JSON string for the host callbacks. hide drops the keyboard and
 * notifies the visibility listener and the dismiss callback.
 */
package com.galvonex.voiceassistant.wigdet

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.activity.AssistantProcessCollectionAdapter
import com.galvonex.voiceassistant.data.ProcessCollectionResult
import org.json.JSONObject

/**
 * 流程收集底部 Sheet 容器，负责协调标题区域、字段列表和底部操作按钮。
 *
 * 它同时接管字段列表滚动、向导翻页、安全区适配以及提交或关闭结果的回传。
 */
class ProcessCollectionBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Filled only by the adapter's count listener and used only by the non-wizard indicator as
     * "position/total".
     */
    private var itemCount = 0
    private var currentPosition = 0

    private var onSubmitCallback: ((String) -> Unit)? = null
    private var onCloseCallback: ((String) -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null
    private var onVisibilityChangedListener: ((Boolean) -> Unit)? = null
    private var onWindowInsetsChangedListener: ((WindowInsetsCompat) -> Unit)? = null

    private var currentResult: ProcessCollectionResult? = null
    /**
     * Holds "single" or "wizard". It is declared before adapter, so the adapter is built with
     * "single".
     */
    private var layoutMode: String = "single"
    /**
     * Stays false until the first showResult, and show returns early while it is false.
     */
    private var hasData = false
    /**
     * Zero-based wizard page index, kept within 0..pageCount-1 by goNext, goPrevious and the snap
     * scroll listener.
     */
    private var currentPage = 0
    private var submitting = false
    private var pageCount = 0
    /**
     * One helper for the lifetime of the view, attached only in wizard mode, with snapAttached
     * recording whether it is currently attached.
     */
    private val snapHelper = PagerSnapHelper()
    private val adapter = AssistantProcessCollectionAdapter(
        items = emptyList(),
        layout = layoutMode
    )
    private var snapAttached = false

    private lateinit var sheetRoot: View
    private lateinit var titleTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var pageIndicator: TextView
    private lateinit var previousButton: TextView
    private lateinit var nextButton: TextView
    private lateinit var previousIcon: ImageView
    private lateinit var nextIcon: ImageView
    private lateinit var submitButton: TextView
    private lateinit var closeButton: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var showLayout: LinearLayout

    /**
     * The order matters: the layout must be inflated before bindViews can find its children, and
     * updateControls needs every view bound.
     */
    init {
        visibility = GONE
        val themedInflater = LayoutInflater.from(context)
        // attachToParent is true, so the inflated layout becomes a child of this FrameLayout.
        DataBindingUtil.inflate<ViewDataBinding>(
            themedInflater, R.layout.assistant_process_collection_dialog_main, this, true
        )
        bindViews()
        applySkin()
        setupRecyclerView()
        setupInsetsListener()
        updateControls()
    }

    private fun bindViews() {
        sheetRoot = findRequiredView(R.id.assistant_process_collection_sheet)
        recyclerView = findRequiredView(R.id.assistant_process_collection_recycler_view)
        showLayout = findRequiredView(R.id.assistant_process_collection_show_layout)
        closeButton = findRequiredView(R.id.btnClose)
        titleTextView = findRequiredView(R.id.assistant_process_collection_title)
        descTextView = findRequiredView(R.id.assistant_process_collection_desc)
        submitButton = findRequiredView(R.id.btnSubmit)
        pageIndicator = findRequiredView(R.id.tvPageIndicator)
        previousButton = findRequiredView(R.id.btnPrevious)
        nextButton = findRequiredView(R.id.btnNext)
        previousIcon = findRequiredView(R.id.ivPrevious)
        nextIcon = findRequiredView(R.id.ivNext)

        previousButton.setOnClickListener { goPrevious() }
        previousIcon.setOnClickListener { goPrevious() }
        nextButton.setOnClickListener { goNext() }
        nextIcon.setOnClickListener { goNext() }
        // Closing also sends the current selections, so the host receives whatever was entered
        // before the sheet was closed.
        closeButton.setOnClickListener {
            val resultJson = buildResultJson()
            YZJLog.error("ProcessCollectionBottomView", "closeButton resultJson $resultJson")
            onCloseCallback?.invoke(resultJson)
        }
        submitButton.setOnClickListener { onSubmitCallback?.invoke(buildResultJson()) }
    }

    private fun isWizard(): Boolean = layoutMode == "wizard"

    /**
     * Moves one page forward unless already on the last page. With a page size of 1, going from
     * page 1 to page 2 smooth-scrolls to adapter item 2.
     */
    private fun goNext() {
        if (isWizard() && currentPage < pageCount - 1) {
            currentPage++
            recyclerView.smoothScrollToPosition(currentPage * getWizardPageSize())
            updatePageIndicator()
            updateControls()
        }
    }

    private fun goPrevious() {
        if (isWizard() && currentPage > 0) {
            currentPage--
            recyclerView.smoothScrollToPosition(currentPage * getWizardPageSize())
            updatePageIndicator()
            updateControls()
        }
    }

    /**
     * Captures currentPage before rebinding every item. In wizard mode it then jumps without
     * animation to the first item of that page, and page 0 needs no jump.
     */
    private fun restoreScrollPosition() {
        if (adapter.itemCount <= 0) return
        val pos = currentPage
        adapter.notifyDataSetChanged()
        if (isWizard() && pos > 0) {
            recyclerView.scrollToPosition(pos * getWizardPageSize())
        }
    }

    /**
     * Uses ceiling division in wizard mode: 5 fields with a page size of 2 give 3 pages, and with
     * a page size of 1 give 5. Single mode has one page, or none when there are no fields.
     */
    private fun updatePageCount() {
        pageCount = if (isWizard()) {
            val pageSize = getWizardPageSize()
            if (adapter.data.size % pageSize == 0) adapter.data.size / pageSize
            else adapter.data.size / pageSize + 1
        } else {
            if (adapter.data.isEmpty()) 0 else 1
        }
    }

    /**
     * Fails fast with IllegalStateException naming the resource entry when the inflated layout
     * lacks the id.
     */
    private fun <T : View> findRequiredView(id: Int): T {
        return findViewById<T>(id)
            ?: throw IllegalStateException(
                "Missing required view: ${context.resources.getResourceEntryName(id)}"
            )
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = adapter
        // In wizard mode a completed field advances to the next page on its own.
        adapter.setOnCompletedListener { if (isWizard()) goNext() }
        // The lambda parameter shadows the field, which is why the assignment goes through
        // this.currentPosition.
        adapter.setOnCountChangedListener { currentPosition, total ->
            currentPosition.also { this.currentPosition = it }
            itemCount = total
            updatePageIndicator()
            updateControls()
        }
        // Installs the layout manager for the initial "single" mode before the scroll listener is
        // added.
        setLayoutMode(layoutMode)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once a swipe settles, the page is read back from the snapped view, so manual
                // swipes keep currentPage and the controls in sync.
                if (isWizard() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val pos = getCurrentSnappedPosition()
                    if (pos != RecyclerView.NO_POSITION && pos != currentPage) {
                        currentPage = pos
                        updatePageIndicator()
                        updateControls()
                    }
                }
            }
        })

        updatePageCount()
        updatePageIndicator()
    }

    private fun setupInsetsListener() {
        // The insets are forwarded to the host and returned unconsumed, so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            onWindowInsetsChangedListener?.invoke(insets)
            insets
        }
    }

    private fun updateHeader(result: ProcessCollectionResult) {
        // 向导模式下收起 header 区。
        if (resolveLayoutMode(result) == "wizard") {
            titleTextView.visibility = GONE
            descTextView.visibility = GONE
            return
        }

        // A null definition or missing text yields an empty string, and an empty string hides its
        // TextView.
        val definition = result.definition
        val title = definition?.title.orEmpty()
        val description = definition?.description.orEmpty()
        titleTextView.text = title
        titleTextView.visibility = if (title.isNotEmpty()) VISIBLE else GONE
        descTextView.visibility = if (description.isNotEmpty()) VISIBLE else GONE
        descTextView.text = description
    }

    /**
     * Returns early if the views are not bound yet. In wizard mode on page 0 of 3, previous is
     * hidden, next is shown and submit is hidden. On the last page next hides and submit appears.
     * In single mode submit is always shown.
     */
    private fun updateControls() {
        if (!::pageIndicator.isInitialized) return
        val wizard = isWizard()
        updateIndicatorMargins(wizard)
        pageIndicator.visibility = if (wizard || itemCount > 0) VISIBLE else GONE
        previousIcon.visibility = if (wizard) VISIBLE else GONE
        nextIcon.visibility = if (wizard) VISIBLE else GONE
        previousButton.visibility = if (wizard && currentPage > 0) VISIBLE else GONE
        nextButton.visibility = if (wizard && currentPage < pageCount - 1) VISIBLE else GONE
        submitButton.visibility = if (!wizard || currentPage >= pageCount - 1) VISIBLE else GONE
        previousButton.isEnabled = wizard && currentPage > 0
        previousIcon.isEnabled = previousButton.isEnabled
        nextButton.isEnabled = wizard && currentPage < pageCount - 1
        nextIcon.isEnabled = nextButton.isEnabled
        // Disabled navigation controls are dimmed to half opacity, and each icon mirrors its text
        // button.
        previousButton.alpha = if (previousButton.isEnabled) 1f else 0.5f
        previousIcon.alpha = previousButton.alpha
        nextButton.alpha = if (nextButton.isEnabled) 1f else 0.5f
        nextIcon.alpha = nextButton.alpha
    }

    /**
     * Wizard mode shows a one-based page such as "2/3", or "0/0" when there are no pages. Single
     * mode shows the adapter's position over its total, or nothing when the total is zero.
     */
    private fun updatePageIndicator() {
        val wizard = isWizard()
        if (wizard) {
            pageIndicator.text = if (pageCount > 0) {
                "${currentPage + 1}/$pageCount"
            } else {
                "0/0"
            }
        } else {
            pageIndicator.text = if (itemCount > 0) "${currentPosition.toString()}/$itemCount" else ""
        }
    }

    /**
     * Side margins are 8dp in wizard mode and 16dp otherwise. When they already match, the method
     * returns without reassigning layoutParams, which avoids a needless layout request.
     */
    private fun updateIndicatorMargins(wizard: Boolean) {
        val layoutParams = pageIndicator.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val sideMargin = dpToPx(if (wizard) 8 else 16)
        if (layoutParams.leftMargin == sideMargin && layoutParams.rightMargin == sideMargin) {
            return
        }
        layoutParams.setMargins(
            /* left = */ sideMargin,
            /* top = */ layoutParams.topMargin,
            /* right = */sideMargin,
            /* bottom = */ layoutParams.bottomMargin
        )
        pageIndicator.layoutParams = layoutParams
    }

    /**
     * Gives the list a 220dp minimum height in wizard mode and none otherwise. This applies only
     * when it sits in a ConstraintLayout with match-constraint sizing.
     */
    private fun updateRecyclerHeight() {
        val layoutParams = recyclerView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val minHeight = dpToPx(if (isWizard()) 220 else 0)
        if (layoutParams.matchConstraintMinHeight != minHeight) {
            layoutParams.matchConstraintMinHeight = minHeight
            recyclerView.layoutParams = layoutParams
        }
    }

    /**
     * Converts the snapped item's adapter position into a page index by dividing by the page size.
     * It returns NO_POSITION if the layout manager is not a grid or nothing is snapped.
     */
    private fun getCurrentSnappedPosition(): Int {
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return RecyclerView.NO_POSITION
        val snapView = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        val snappedAdapterPosition = layoutManager.getPosition(snapView)
        return snappedAdapterPosition / getWizardPageSize()
    }

    /**
     * The span count serves as the page size. The grid built in setLayoutMode has one span, so
     * each page holds one field.
     */
    private fun getWizardPageSize(): Int {
        return (recyclerView.layoutManager as? GridLayoutManager)?.spanCount ?: 1
    }

    /**
     * Each call installs a new layout manager, and the snap helper is attached only for wizard
     * mode so single mode scrolls freely.
     */
    private fun setLayoutMode(mode: String) {
        layoutMode = mode
        updateRecyclerHeight()
        if (isWizard()) {
            // wizard 模式使用横向 pager 语义。
            recyclerView.isVerticalScrollBarEnabled = false
            recyclerView.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
            attachSnapHelper()
        } else {
            detachSnapHelper()
            recyclerView.isVerticalScrollBarEnabled = true
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        updateControls()
    }

    /**
     * Called at init and on every show, so colors and drawables are re-read from SkinManager each
     * time the sheet appears.
     */
    private fun applySkin() {
        if (!::sheetRoot.isInitialized) return
        val skinManager = SkinManager
        val titleColor = skinManager.getColor(R.color.text_common_base_1)
        val descColor = skinManager.getColor(R.color.text_common_base_3)
        val nextText = skinManager.getColor(R.color.assistant_process_collection_next_text)
        val submitText = skinManager.getColor(R.color.assistant_process_collection_submit_text)
        val sheetBg = skinManager.getDrawable(R.drawable.assistant_process_collection_bottom_sheet_bg)
        sheetRoot.background = sheetBg
        titleTextView.setTextColor(titleColor)
        descTextView.setTextColor(descColor)
        pageIndicator.setTextColor(descColor)
        previousButton.setTextColor(nextText)
        nextButton.setTextColor(nextText)
        submitButton.setTextColor(submitText)
        previousButton.background = skinManager.getDrawable(R.drawable.process_collection_page_bg)
        nextButton.background = skinManager.getDrawable(R.drawable.process_collection_page_bg)
        submitButton.background = skinManager.getDrawable(R.drawable.process_collection_submit_bg)
        closeButton.setImageDrawable(skinManager.getDrawable(R.drawable.assistant_process_collection_close))
        previousIcon.setImageDrawable(skinManager.getDrawable(R.drawable.assistant_process_collection_previous))
        nextIcon.setImageDrawable(skinManager.getDrawable(R.drawable.assistant_process_collection_next))
        // The scrollbar thumb setter exists only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recyclerView.verticalScrollbarThumbDrawable =
                skinManager.getDrawable(R.drawable.assistant_process_collection_scrollbar_thumb)
        }
        restoreScrollPosition()
    }

    /**
     * The flag keeps attach and detach paired, so the helper is never attached twice or detached
     * when not attached.
     */
    private fun attachSnapHelper() {
        if (!snapAttached) {
            snapHelper.attachToRecyclerView(recyclerView)
            snapAttached = true
        }
    }

    private fun detachSnapHelper() {
        if (snapAttached) {
            snapHelper.attachToRecyclerView(null)
            snapAttached = false
        }
    }

    /**
     * Missing ids become empty strings when no result has been shown yet. The values and custom
     * inputs come from the adapter's current state.
     */
    private fun buildResultJson(): String {
        val result = currentResult
        return JSONObject().apply {
            put("formId", result?.formId.orEmpty())
            put("messageId", result?.messageId.orEmpty())
            put("groupId", result?.groupId.orEmpty())
            put("taskId", result?.taskId.orEmpty())
            put("values", adapter.toSelectionJson())
            put("customInputs", adapter.toCustomInputJson())
        }.toString()
    }

    /**
     * Rounds to the nearest pixel: 220dp at density 2.625 is 577.5, plus 0.5 gives 578.
     */
    private fun dpToPx(value: Int): Int {
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Any layout other than "wizard", including a missing definition, falls back to "single".
     */
    private fun resolveLayoutMode(result: ProcessCollectionResult): String {
        val definition = result.definition
        return if (definition?.layout == "wizard") {
            "wizard"
        } else {
            "single"
        }
    }

    /**
     * Uses the focused child's window token, falling back to this view's own token, then clears
     * focus so the keyboard does not reopen.
     */
    private fun hideKeyboard() {
        val focusedView = findFocus()
        val windowToken = focusedView?.windowToken ?: windowToken
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        focusedView?.clearFocus()
    }

    /**
     * True only while the sheet is visible and showing the form with the same formId.
     */
    fun isShowingForm(formId: String): Boolean {
        return visibility == VISIBLE &&
                currentResult?.formId == formId
    }

    /**
     * Resets the submitting state and the page, hands the fields to the adapter before switching
     * layout mode, and recomputes the page count only after the adapter holds the new fields. It
     * does not make the sheet visible.
     */
    fun showResult(processCollectionResult: ProcessCollectionResult) {
        setSubmitting(false)
        hasData = true
        currentResult = processCollectionResult
        updateHeader(processCollectionResult)
        currentPage = 0
        val mode = resolveLayoutMode(processCollectionResult)
        val fields = processCollectionResult.definition?.fields.orEmpty()
        adapter.update(fields, mode)
        setLayoutMode(mode)
        if (fields.isNotEmpty()) recyclerView.scrollToPosition(0)
        updatePageCount()
        updatePageIndicator()
        updateControls()
    }

    /**
     * Insets are requested again in a posted runnable, which runs after the visibility change has
     * been handled.
     */
    fun show() {
        YZJLog.error("ProcessCollectionBottomView", "showView() hasData = $hasData")
        if (!hasData) return
        applySkin()
        visibility = VISIBLE
        onVisibilityChangedListener?.invoke(true)
        ViewCompat.requestApplyInsets(this)
        post { ViewCompat.requestApplyInsets(this) }
    }

    fun setCallbacks(
        onSubmit: ((String) -> Unit),
        onClose: ((String) -> Unit),
        onDismiss: (() -> Unit),
    ) {
        onSubmitCallback = onSubmit
        onCloseCallback = onClose
        onDismissCallback = onDismiss
    }

    fun setOnVisibilityChangedListener(listener: (Boolean) -> Unit) {
        onVisibilityChangedListener = listener
    }

    fun setOnWindowInsetsChangedListener(listener: (WindowInsetsCompat) -> Unit) {
        onWindowInsetsChangedListener = listener
    }

    /**
     * Does nothing if the state is unchanged. While a submission is pending, both close and submit
     * are disabled and dimmed.
     */
    fun setSubmitting(isSubmitting: Boolean) {
        if (submitting == isSubmitting) return
        submitting = isSubmitting
        closeButton.isEnabled = !isSubmitting
        closeButton.alpha = if (isSubmitting) 0.5f else 1f
        submitButton.isEnabled = !isSubmitting
        submitButton.alpha = if (isSubmitting) 0.5f else 1f
    }

    /**
     * The submitting state is reset even when the sheet is already hidden. The early return means
     * the keyboard, listeners and dismiss callback are touched only on a visible-to-gone change.
     */
    fun hide() {
        YZJLog.error("ProcessCollectionBottomView", "hideView() visibility = $visibility")
        setSubmitting(false)
        if (visibility == GONE) return
        hideKeyboard()
        visibility = GONE
        onVisibilityChangedListener?.invoke(false)
        ViewCompat.requestApplyInsets(this)
        onDismissCallback?.invoke()
    }
}
