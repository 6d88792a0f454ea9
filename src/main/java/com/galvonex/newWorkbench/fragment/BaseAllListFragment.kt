/*
 * Base fragment for the all-list screens, with an edit mode and an optional toolbar of its own.
 * The "arg_fold_right" argument is read in onCreate and decides whether that toolbar is shown; it
 * is meant for when the fragment sits in a fold screen's right pane. The view binding exists only
 * between onCreateView and onDestroyView, so every helper that touches it returns early when it is
 * null. Toolbar clicks go to abstract hooks that subclasses implement. Confirming runs the
 * subclass's runDoneCheck; on success it posts WorkbenchFrequentChangedEvent over EventBus, and on
 * failure it shows a no-network toast. setEditMode keeps the host activity, the subclass UI and
 * the toolbar buttons in the same state.
 */
package com.galvonex.newWorkbench.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.android.util.Utils
import com.melvenix.android.util.toast.OppoToastUtils
import com.melvenix.client.databinding.FragmentAllListBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.activity.BaseAllListActivity
import com.galvonex.newWorkbench.event.WorkbenchFrequentChangedEvent

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus

/**
 * 全部列表基础 Fragment
 * 实现 BaseAllListActivity.AllListToolbarCallback 接口。
 */
abstract class BaseAllListFragment : Fragment(), BaseAllListActivity.AllListToolbarCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or a missing key both give false, which hides the toolbar.
        foldRight = arguments?.getBoolean("arg_fold_right", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentAllListBinding.inflate(inflater, container, false)
        // The blank View fallback is only reached if the binding is null, and it was inflated on
        // the line above.
        return binding?.root ?: View(requireContext())
    }

    override fun onDestroyView() {
        // clear() disposes the current subscriptions but leaves the container usable, so a
        // recreated view can still add to this one instance.
        disposables.clear()
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the fragment always drops an unfinished edit through the subclass's
        // setEditState(false).
        if (isEditMode()) {
            YZJLog.debug("newWorkbench", "${this::class.java.simpleName}.onResume exit edit")
            setEditState(false)
        }
    }

    /**
     * 绑定折叠屏右侧 Toolbar（仅当 foldRight 时显示）
     */
    protected fun bindToolbar() {
        // Called with no view (before onCreateView or after onDestroyView), it does nothing.
        val toolbarBinding = binding?.foldToolbar ?: return
        if (!foldRight) {
            toolbarBinding.root.visibility = View.GONE
            return
        }
        toolbarBinding.root.visibility = View.VISIBLE

        activity?.let { UIutils.applyStatusBarPadding(it, toolbarBinding.rootToolbar) }

        toolbarBinding.foldTitleTextView.text = getToolbarTitle()
        toolbarBinding.foldDoneTextView.text =
            FlutterMultiLangModel.getFormattedText("workbench_done", null)
        toolbarBinding.foldCancelTextView.text =
            FlutterMultiLangModel.getFormattedText("cancel", null)

        toolbarBinding.rootToolbar.setNavigationOnClickListener {
            closeRightFragment()
        }
        // The search image button is the entry point into edit mode, not into search.
        toolbarBinding.foldSearchImageView.setOnClickListener { onEditClick() }
        toolbarBinding.foldDoneTextView.setOnClickListener { onConfirmEdit() }
        toolbarBinding.foldCancelTextView.setOnClickListener { onCancelEdit() }
    }

    /** 设置 TabLayout 为可滚动、靠左排列，并为各 Tab 设置间距。 */
    protected fun setupTabLayout() {
        val tabLayout = binding?.categoryTabLayout ?: return
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.tabGravity = TabLayout.GRAVITY_START
        // The work is posted to the message queue, so tabs added later in the same main-thread
        // pass still get their margins.
        tabLayout.post {
            val tabStrip = tabLayout.getChildAt(0)
            // The TabLayout's first child is the strip holding one view per tab; if it is not a
            // ViewGroup, spacing is skipped.
            val tabContainer = tabStrip as? ViewGroup ?: return@post
            val space = Utils.dp2px(requireContext(), 15f)
            // 除最后一个 Tab 外，每个 Tab 右侧留出间距
            for (i in 0 until tabContainer.childCount) {
                val tab = tabContainer.getChildAt(i) ?: continue
                val params = tab.layoutParams as? ViewGroup.MarginLayoutParams ?: continue
                // Example: three tabs with space = 15dp get end margins of 15dp, 15dp and 0.
                params.marginEnd = if (i < tabContainer.childCount - 1) space else 0
                tab.layoutParams = params
            }
        }
    }

    /**
     * This has no effect unless the host activity is a BaseFoldActivity.
     */
    protected fun closeRightFragment() {
        (activity as? BaseFoldActivity)?.removeRightFragment()
    }

    protected fun isFoldRight(): Boolean = foldRight

    override fun onCancelEdit() {
        YZJLog.debug(
            "newWorkbench",
            "${this::class.java.simpleName}.onCancelClick",
        )
        exitEditMode()
    }

    override fun onConfirmEdit() {
        val name = this::class.java.simpleName
        YZJLog.debug("newWorkbench", "$name.onDoneClick")
        // The subclass must call onResult; the event carries the frequent selection as it is at
        // callback time.
        runDoneCheck { isSuccess ->
            if (isSuccess) {
                EventBus.getDefault().post(
                    WorkbenchFrequentChangedEvent(isFrequentSelected())
                )
            } else {
                OppoToastUtils.showText(
                    getString(R.string.request_no_network_1),
                    context,
                )
            }
        }
    }

    protected abstract fun isEditMode(): Boolean
    protected abstract fun exitEditMode()
    protected abstract fun isFrequentSelected(): Boolean
    /**
     * Implementations report true for success; false makes the no-network toast appear.
     */
    protected abstract fun runDoneCheck(onResult: (Boolean) -> Unit)
    protected abstract fun getToolbarTitle(): String

    protected abstract fun setEditState(isEditing: Boolean)

    protected abstract fun updateEditUi(editMode: Boolean)

    /** 切换编辑态：同步 Activity 与子类 UI，折叠屏右侧时更新 Toolbar 按钮显隐 */
    protected fun setEditMode(enabled: Boolean) {
        (activity as? BaseAllListActivity)?.updateEditMode(enabled)
        updateEditUi(enabled)
        // Outside the right pane, only the activity and the subclass UI are updated.
        if (!foldRight) return
        val toolbarBinding = binding?.foldToolbar ?: return
        toolbarBinding.foldSearchImageView.visibility = if (enabled) View.GONE else View.VISIBLE
        toolbarBinding.foldDoneTextView.visibility = if (enabled) View.VISIBLE else View.GONE
        toolbarBinding.foldCancelTextView.visibility = if (enabled) View.VISIBLE else View.GONE
        // While editing, the back icon is removed, so Done and Cancel are the toolbar's only
        // actions.
        toolbarBinding.rootToolbar.navigationIcon =
            if (!enabled) requireContext().getDrawable(R.drawable.ic_workbench_nav_back) else null
    }

    /** 编辑入口：切换到编辑态。例：点击 foldSearchImageView */
    protected abstract fun onEditClick()

    /**
     * Shared with subclasses for their subscriptions and emptied in onDestroyView.
     */
    protected val disposables: CompositeDisposable = CompositeDisposable()
    private var _binding: FragmentAllListBinding? = null
    protected val binding: FragmentAllListBinding? get() = _binding
    /**
     * Set only in onCreate from the fragment arguments.
     */
    private var foldRight = false

    companion object
}
