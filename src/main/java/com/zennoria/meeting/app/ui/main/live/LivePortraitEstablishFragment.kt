/*
 * Shows the portrait setup screen that comes before a live broadcast starts. It takes the shared
 * MeetingViewModel from the host activity, fills in the hint, and passes submit, close and
 * camera-switch clicks to that model. The title field's text shows or hides the hint, and its Done
 * action hides the keyboard. Two LiveData streams from the model drive the rest: keyboard height
 * lifts the bottom panel, and speaker status swaps the speaker icon. Every view lookup goes
 * through findCachedView, whose cache onDestroyView clears so a recreated view hierarchy never
 * gets old views.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.flyco.roundview.RoundTextView
import com.melvenix.android.ui.UIutils
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.ShakeViewUtils
import com.galvonex.widget.SampleTextWatcher
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel

/**
 * 竖屏幕会议建立界面
 */
class LivePortraitEstablishFragment : Fragment() {

    companion object {

        /**
         * 创建实例
         */
        fun newInstance(): LivePortraitEstablishFragment {
            return LivePortraitEstablishFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.meeting_fra_live_portrait_establish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置上边距
        findCachedView<RelativeLayout>(R.id.meeting_fra_live_portrait_establish_root)!!
            .setPadding(0, UIutils.getStatusBarHeight(activity), 0, 0)
        // The model comes from the activity, so this fragment and its sibling fragments share one
        // instance and its live data.
        val viewModel = MeetingViewModel.obtain(activity)
        findCachedView<TextView>(R.id.meeting_fra_live_portrait_establish_hint)!!.text =
            viewModel.establishHint()
        // Each button is wrapped by ShakeViewUtils so that rapid repeat taps are filtered out
        // before they reach the model.
        ShakeViewUtils.setAntiShakeClick(
            findCachedView<RoundTextView>(R.id.meeting_fra_live_portrait_establish_submit)
        ) { submitEstablish(viewModel) }
        ShakeViewUtils.setAntiShakeClick(
            findCachedView<PressAlphaImageView>(R.id.meeting_fra_live_portrait_establish_close)
        ) { onCloseClick(viewModel) }
        ShakeViewUtils.setAntiShakeClick(
            findCachedView<PressAlphaImageView>(R.id.meeting_fra_live_portrait_establish_switch)
        ) { onSwitchClick(viewModel) }
        viewModel.meetingLiveData.keyboardData.observe(viewLifecycleOwner) { onKeyboardChanged(it) }
        findCachedView<EditText>(R.id.meeting_fra_live_portrait_establish_title)!!.let {
            // Done hides the keyboard, clears focus and consumes the event. A hardware Enter key
            // is also consumed but does nothing, so no default handling runs. Any other action is
            // left to the system.
            it.setOnEditorActionListener { _, actionId, event ->
                val resultDone = actionId == EditorInfo.IME_ACTION_DONE
                val resultEnter =
                    event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                return@setOnEditorActionListener when {
                    resultDone -> {
                        KeyboardUtil.hideKeyboard(activity)
                        findCachedView<EditText>(R.id.meeting_fra_live_portrait_establish_title)!!
                            .clearFocus()
                        true
                    }
                    resultEnter -> {
                        true
                    }
                    else -> false
                }
            }
            it.addTextChangedListener(object : SampleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    super.onTextChanged(s, start, before, count)
                    // The hint stays visible only while the title is empty. INVISIBLE rather than
                    // GONE keeps its space in the layout.
                    if (s.isNullOrEmpty()) {
                        findCachedView<TextView>(R.id.meeting_fra_live_portrait_establish_hint)!!.visibility =
                            View.VISIBLE
                    } else {
                        findCachedView<TextView>(R.id.meeting_fra_live_portrait_establish_hint)!!.visibility =
                            View.INVISIBLE
                    }
                }
            })
        }
        viewModel.meetingLiveData.speakerStatusData.observeEntity(viewLifecycleOwner) {
            onSpeakerChanged(it)
        }
    }

    /**
     * The pair carries the keyboard height first and a flag second, and only the height is used
     * here.
     */
    private fun onKeyboardChanged(it: Pair<Int, Boolean>) {
        YZJLog.error("keyBoardLiveData", ":" + it.first + "," + it.second + " ")
        val height = it.first!!
        // A nonzero height moves the bottom panel up by the keyboard height minus a fixed
        // dimension. If that dimension resolves to 300px and the keyboard is 800px tall,
        // translationY becomes -500. A height of zero means the keyboard has closed, so the panel
        // returns to place and the title loses focus.
        if (height != 0) {
            findCachedView<RelativeLayout>(R.id.meeting_fra_live_portrait_establish_ly_bottom)!!
                .translationY =
                context!!.resources!!.getDimension(R.dimen.meeting_dp_100) - height
        } else {
            findCachedView<RelativeLayout>(R.id.meeting_fra_live_portrait_establish_ly_bottom)!!.translationY =
                0F
            findCachedView<EditText>(R.id.meeting_fra_live_portrait_establish_title)!!.clearFocus()
        }
    }

    /**
     * Status 0 shows the headset icon, and any other value shows the speaker icon.
     */
    private fun onSpeakerChanged(it: Int) {
        if (it == 0) {
            findCachedView<PressAlphaImageView>(R.id.meeting_fra_live_portrait_establish_speaker)!!.setImageResource(
                R.drawable.meeting_nav_headset
            )
        } else {
            findCachedView<PressAlphaImageView>(R.id.meeting_fra_live_portrait_establish_speaker)!!.setImageResource(
                R.drawable.meeting_nav_speaker
            )
        }
    }

    /**
     * Sends the title text exactly as typed, which may be empty, together with the checkbox state.
     */
    private fun submitEstablish(viewModel: MeetingViewModel) {
        viewModel.startLive(
            findCachedView<EditText>(R.id.meeting_fra_live_portrait_establish_title)!!.text.toString(),
            findCachedView<CheckBox>(R.id.meeting_fra_live_portrait_establish_cb)!!.isChecked
        )
    }

    private fun onCloseClick(viewModel: MeetingViewModel) {
        viewModel.handOff()
    }

    private fun onSwitchClick(viewModel: MeetingViewModel) {
        viewModel.switchCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here drops the references to views of the destroyed hierarchy.
        clearViewCache()
    }

    /**
     * Cache of looked-up views keyed by resource id, valid only for the current view hierarchy.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        views.clear()
    }

    /**
     * Returns the cached view for the id if there is one. Otherwise it searches the fragment's
     * root view and caches any hit. A null result is not cached, so a later call tries the lookup
     * again. It returns null before the view exists or after it is gone.
     */
    fun <T : View> findCachedView(id: Int): T? =
        views[id] as? T ?: let {
            val view = view?.findViewById<T>(id)
            if (view != null) {
                views[id] = view
            }
            view
        }
}
