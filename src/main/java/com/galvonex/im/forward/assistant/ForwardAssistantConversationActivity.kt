/*
 * Lists the AI assistant's conversation history with paging and keyword search, and opens a
 * forward dialog for the row the user taps. onCreate builds the list and search box, then loads
 * page one. Typing is debounced into refreshList, and scrolling near the end calls loadMore. Both
 * share the paging fields and requestSeq, which lets late results from a superseded search be
 * dropped. A tap stores the row's task id in AssistantImForwardHelper before the dialog is built,
 * and a "please_finish_yourself" broadcast closes the screen with RESULT_OK.
 */
package com.galvonex.im.forward.assistant

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.ActForwardAssistantConversationBinding
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.common.util.NetworkUtils
import com.galvonex.im.forward.ForwardDialog
import com.galvonex.im.forward.ForwardDialogFactory
import com.galvonex.im.forward.IForwardData
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.multitask.AssistantImForwardHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ForwardAssistantConversationActivity : SwipeBackActivity() {
    companion object {
        const val EXTRA_TASK_ID = "extra_task_id"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_IS_NEW_CONVERSATION = "extra_is_new_conversation"

        /** Builds an intent carrying the caller's extras, targeted at this activity. */
        @JvmStatic
        fun createIntent(activity: Activity): Intent {
            // Intent(caller) copies the caller's action, data and extras, so the new screen
            // receives the same inputs; setClass only redirects the component.
            val caller = activity.getIntent()
            return Intent(caller).apply {
                setClass(activity, ForwardAssistantConversationActivity::class.java)
            }
        }
    }

    private lateinit var binding: ActForwardAssistantConversationBinding
    /**
     * Pending debounce job for the search box; each keystroke cancels and replaces it.
     */
    private var searchJob: Job? = null
    private var loadJob: Job? = null
    /**
     * Generation counter bumped by every refreshList. Loads capture it and discard their outcome
     * if it has moved on.
     */
    private var requestSeq = 0
    /**
     * Index of the last page applied, taken from the result's pageIndex; 0 means no page yet, and
     * loadMore requests nextPage + 1.
     */
    private var nextPage = 0
    private var hasMore = false
    /**
     * Set while a loadMore is in flight so scroll events don't start a second one.
     */
    private var loading = false
    private var keyword: String = ""
    /**
     * Dialog currently shown, used to ignore taps while it is open.
     */
    private var forwardDialog: ForwardDialog? = null

    private lateinit var adapter: ForwardPaConversationAdapter

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setTopTitle(getString(R.string.ai_assistant_nav_title))
    }

    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Other actions are ignored, and finishing twice is avoided if the screen is already
            // closing.
            if (intent?.action != "please_finish_yourself") return
            if (!isFinishing) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the permission the screen closes before any view, list or receiver is set up.
        if (!AppUiDiffConfigUtils.isUpmPermissionEnabled()) {
            finish()
            return
        }
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.act_forward_assistant_conversation
        )

        fullMyStatusBar()
        initActionBar(this)
        registerFinishReceiver()
        initList()
        initSearch()
        refreshList("")
    }

    override fun onDestroy() {
        searchJob?.cancel()
        loadJob?.cancel()
        // The try covers the case where onCreate returned early and the receiver was never
        // registered.
        try {
            unregisterReceiver(finishReceiver)
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    private fun initList() {
        adapter = ForwardPaConversationAdapter { item ->
            showForwardDialog(item)
        }
        binding.conversationsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.conversationsRecyclerView.adapter = adapter
        val density = resources.displayMetrics.density
        // The inset is 16 + 42 + 12 = 70 dp, e.g. 210 px at density 3, so dividers start after
        // that leading space.
        val dividerInsetStart = (16 * density + 42 * density + 12 * density).toInt()
        // The divider is half a dp, rounded: density 2 gives 1.5 → 1 px and density 3 gives 2 px;
        // the floor keeps low densities such as 0.75 (0.875 → 0) at 1 px.
        val dividerHeight = (0.5f * density + 0.5f).toInt().coerceAtLeast(1)
        binding.conversationsRecyclerView.addItemDecoration(
            ForwardPaConversationDividerDecoration(
                ContextCompat.getColor(this, R.color.forward_pa_divider),
                dividerHeight,
                dividerInsetStart
            )
        )
        binding.conversationsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls matter, and only while more pages exist and no page is
                // loading.
                if (dy <= 0 || !hasMore || loading) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Prefetches when the last visible row is within three of the end; with 20 rows,
                // position 17 or later triggers it.
                if (lastVisiblePosition >= layoutManager.itemCount - 3) {
                    loadMore()
                }
            }
        })
    }

    private fun initSearch() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                val newKeyword = editable?.toString().orEmpty()
                searchJob?.cancel()
                // The refresh runs only after 300 ms with no further edits; it runs in
                // lifecycleScope, so leaving the screen cancels it.
                searchJob = lifecycleScope.launch {
                    delay(300)
                    refreshList(newKeyword)
                }
            }
        })
    }

    private fun loadMore() {
        if (!hasMore || loading) return
        // The offline check applies only to a non-blank keyword; a blank keyword still attempts
        // the request.
        if (keyword.trim().isNotEmpty() && !NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast()
            return
        }
        // The current generation is captured without bumping it, so a refresh started meanwhile
        // makes this result stale.
        val requestId = requestSeq
        val targetPage = nextPage + 1
        loading = true
        loadJob = lifecycleScope.launch {
            try {
                val result = ForwardAssistantConversationRepository.loadPage(keyword, targetPage)
                if (requestId != requestSeq) return@launch
                // Rows already shown are skipped by checking each row's task id against the
                // adapter's collected keys; rows with no task id are dropped here.
                val existingKeys = adapter.collectTitles()
                val nextItems = result.history.filter {
                    val key = it.taskId.orEmpty()
                    key.isNotEmpty() && !existingKeys.contains(key)
                }
                if (nextItems.isNotEmpty()) {
                    adapter.addItems(nextItems)
                }
                nextPage = result.pageIndex
                hasMore = result.more
            } catch (e: Exception) {
                // Cancellation is rethrown so a cancelled job ends as cancelled instead of showing
                // a failure toast.
                if (e is CancellationException) throw e
                if (requestId != requestSeq) return@launch
                showRequestFailedToast()
            } finally {
                // A stale job must not clear the flag, since refreshList already reset it and a
                // newer loadMore may have set it again.
                if (requestId == requestSeq) {
                    loading = false
                }
            }
        }
    }

    /**
     * Starts a new generation: paging resets, the in-flight load is cancelled, and page 1 replaces
     * the whole list.
     */
    private fun refreshList(keyword: String) {
        this.keyword = keyword
        nextPage = 0
        hasMore = false
        loading = false
        val requestId = ++requestSeq
        loadJob?.cancel()
        // Offline with a keyword, the list is cleared and the empty state shown without a request.
        if (keyword.trim().isNotEmpty() && !NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast()
            adapter.replaceItems(emptyList())
            setEmptyState(true)
            return
        }
        loadJob = lifecycleScope.launch {
            try {
                val result = ForwardAssistantConversationRepository.loadPage(keyword, 1)
                if (requestId != requestSeq) return@launch
                val items = mutableListOf<ForwardAssistantConversationItem>()
                // With no keyword, the repository's emptyItem entry leads the list, so the empty
                // state appears only for searches.
                if (keyword.trim().isEmpty()) {
                    items.add(ForwardAssistantConversationRepository.emptyItem())
                }
                items.addAll(result.history)
                nextPage = result.pageIndex
                hasMore = result.more
                adapter.replaceItems(items)
                setEmptyState(items.isEmpty())
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                if (requestId != requestSeq) return@launch
                showRequestFailedToast()
                // On failure, a blank search still shows the leading entry, and paging is disabled
                // until the next refresh.
                val fallbackItems = if (keyword.trim().isEmpty()) {
                    listOf(ForwardAssistantConversationRepository.emptyItem())
                } else {
                    emptyList()
                }
                nextPage = 0
                hasMore = false
                adapter.replaceItems(fallbackItems)
                setEmptyState(fallbackItems.isEmpty())
            }
        }
    }

    private fun registerFinishReceiver() {
        val filter = IntentFilter("please_finish_yourself")
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this broadcast.
        registerReceiver(finishReceiver, filter, RECEIVER_NOT_EXPORTED)
    }

    private fun showForwardDialog(item: ForwardAssistantConversationItem) {
        // Taps are ignored while the screen is closing or a dialog from an earlier tap is still
        // showing.
        if (isFinishing) return
        forwardDialog?.let { dialog ->
            if (dialog.isShowing) {
                return
            }
        }
        // Only a non-blank task id is passed on to the forward flow
        val taskId: String? = if (item.isTaskIdEmpty()) {
            null
        } else {
            item.taskId?.takeIf { it.isNotBlank() }
        }
        // The pending id is set before the dialog exists; each early exit below clears it again.
        AssistantImForwardHelper.setPendingTaskId(taskId)
        val personDetail = PersonDetail().apply {
            id = VoiceAssistantTaskFragment.BOT_ID
            // A row with a task id is shown under its own title with the "pa_history_local" photo
            // marker; otherwise the assistant's title is used.
            if (!item.isTaskIdEmpty() && !taskId.isNullOrEmpty()) {
                name = item.title.trim()
                photoUrl = "pa_history_local"
            } else {
                name = getString(R.string.ai_assistant_nav_title)
            }
        }
        if (TextUtils.isEmpty(personDetail.id)) {
            AssistantImForwardHelper.setPendingTaskId(null)
            return
        }
        // A null dialog ends the flow, and the pending id is cleared first.
        val dialog = ForwardDialogFactory.createForwardDialog(
            this,
            arrayListOf<IForwardData>(personDetail),
            intent,
            -1
        ) ?: run {
            AssistantImForwardHelper.setPendingTaskId(null)
            return
        }
        forwardDialog = dialog
        dialog.setDismissCallBack(object : ForwardDialog.IDismiss() {
            override fun onDismiss(sendingContent: String) {
                // The identity check keeps a callback from an older dialog from clearing a newer
                // dialog's reference.
                if (forwardDialog === dialog) {
                    forwardDialog = null
                }
            }

            override fun onConfirm() {
                // Confirming clears the pending task id as well as the dialog reference.
                AssistantImForwardHelper.setPendingTaskId(null)
                if (forwardDialog === dialog) {
                    forwardDialog = null
                }
            }
        })
    }

    private fun showNoNetworkToast() {
        ToastUtils.showShortToastText(
            this,
            FlutterMultiLangModel.getTextByKey("request_no_network")
        )
    }

    private fun showRequestFailedToast() {
        // Connectivity is checked at failure time, so a drop during the request gives the
        // no-network message.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast()
            return
        }
        ToastUtils.showShortToastText(
            this,
            FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
        )
    }

    /**
     * The empty text and the list are shown one at a time, never both.
     */
    private fun setEmptyState(empty: Boolean) {
        binding.emptyTextView.visibility = if (empty) View.VISIBLE else View.GONE
        binding.conversationsRecyclerView.visibility = if (empty) View.GONE else View.VISIBLE
    }
}
