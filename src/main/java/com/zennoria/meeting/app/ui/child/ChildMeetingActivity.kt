/*
 * Gives every meeting child screen the same frame: a title bar, a back button and right-hand text,
 * drawn around a layout the subclass supplies through a ViewStub. onCreate sets up the window,
 * inflates the subclass layout, wires the back button and then calls onViewCreated. After that it
 * listens on the shared view model: a close signal finishes the activity, and each title string is
 * shown as a toast. The view model is created lazily and scoped to this activity, so anything
 * asking with the same activity and class gets the same instance.
 */
package com.zennoria.meeting.app.ui.child

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.flyco.roundview.RoundRelativeLayout
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.UIutils
import com.galvonex.meeting.common.helper.MeetingToastHelper
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R

abstract class ChildMeetingActivity<T : ChildMeetingViewModel> : SwipeBackActivity() {
    abstract fun getTitleResId(): Int
    abstract fun getVsLayoutResId(): Int

    abstract fun onViewCreated()

    abstract fun viewModelClass(): Class<T>

    @ColorRes
    open fun getNavigationBarColorRes(): Int = R.color.meeting_dialog_bg

    protected fun setRightText(resId: Int) {
        findViewById<TextView>(R.id.meeting_abs_dialog_control_right)
                .setText(resId)
    }

    protected fun setTitle(title: String) {
        findViewById<TextView>(R.id.meeting_abs_dialog_control_title)
                .text = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is made full screen so content draws behind the status bar, and the title bar
        // is padded by the status bar height so its controls stay below it.
        setContentView(R.layout.meeting_abs_dialog_control)
        UIutils.setFullScreen(this)
        UIutils.setStatusBarColorSkin(this, android.R.color.transparent, false)
        findViewById<RoundRelativeLayout>(R.id.meeting_abs_dialog_control_ly_title).setPadding(
                0,
                UIutils.getStatusBarHeight(this),
                0,
                0
        )
        window.navigationBarColor = ContextCompat.getColor(this, getNavigationBarColorRes())
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The layout must be set before inflate. After inflating, the stub is gone from the
        // hierarchy, so this lookup cannot be repeated later.
        findViewById<ViewStub>(R.id.meeting_abs_dialog_control_vs).setLayoutResource(getVsLayoutResId())
        findViewById<ViewStub>(R.id.meeting_abs_dialog_control_vs).inflate()
        findViewById<TextView>(R.id.meeting_abs_dialog_control_title).setText(getTitleResId())

        // The back button goes through finishIfNotIntercepted, so a subclass can stop the close.
        ShakeViewUtils.setAntiShakeClick(findViewById<ImageView>(R.id.meeting_abs_dialog_control_left)) {
            finishIfNotIntercepted()
        }

        // This runs after the stub is inflated and the default title is set, so a subclass can
        // find its own views here and replace the title with setTitle.
        onViewCreated()
        // observeForever is not tied to the lifecycle, so the close signal finishes the activity
        // even while it is stopped. That is why onDestroy must remove the observer.
        viewModel.destroyedLiveData
                .observeForever(finishObserver)
        // A title pushed through setTitleRes appears as a toast; the title bar does not change.
        viewModel.titleLiveData.observeNotNull(this) { showToastMessage(it) }
    }

    /**
     * 如果不拦截点击就关闭弹窗
     */
    private fun finishIfNotIntercepted() {
        if (!interceptLeftClick(findViewById(R.id.meeting_abs_dialog_control_left))) {
            finish()
        }
    }

    /**
     * 点击时是否拦截点击，如果返回 true 后就由子类自行决定后续事宜，
     * 所以超类将不会处理后续关闭事件
     */
    protected open fun interceptLeftClick(left: View): Boolean {
        return false
    }

    /**
     * Without this removal, the view model's LiveData would keep a reference to this destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.destroyedLiveData
                .removeObserver(finishObserver)
    }

    /**
     * Finishes on any value it receives, true or false.
     */
    private val finishObserver = Observer<Boolean> {
        finish()
    }

    /**
     * Lazy, so the view model is looked up only after the activity is attached and first used, at
     * the earliest in onCreate.
     */
    private val viewModelLazy = lazy {
        ChildMeetingViewModel.obtainViewModel(this, viewModelClass())
    }

    protected val viewModel: T by viewModelLazy

    /**
     * Looked up again on every access; it is not cached.
     */
    protected val rightTextView: TextView
        get() {
            return findViewById<TextView>(R.id.meeting_abs_dialog_control_right)
        }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    protected fun setRightVisible(visible: Int) {
        rightTextView.visibility = visible
    }

    /**
     * Cached after the first lookup, so it should only be read once onCreate has built the view
     * tree.
     */
    private val rootViewLazy = lazy {
        findViewById<RelativeLayout>(R.id.meeting_child_root)
    }

    protected val rootView: View
            get() {
                return rootViewLazy.value
            }

    /**
     * Built on the first toast, using the phone bottom-margin dimension.
     */
    private val toastHelperLazy = lazy {
        MeetingToastHelper(this, R.dimen.meeting_common_toast_margin_bottom_phone)
    }

    private val toastHelper: MeetingToastHelper by toastHelperLazy

    private fun showToastMessage(message: String) {
        toastHelper.showToast(message)
    }
}
