/*
 * Runs the portrait-mode control overlay of a live meeting: a top bar, bottom function buttons, a
 * comment list with an input panel, and a side list of connected users. onViewCreated sets up each
 * area in order: top bar, bottom functions, guest controls, connected-user list, then comments. It
 * then subscribes to many meetingViewModel streams, and their callbacks look views up with
 * findViewById each time. Comments pass from the view model through CommentDiffResultHelper, whose
 * callback swaps the backing list and dispatches the diff. Connected-user lists pass through
 * ConMikeAdapterHelper into LiveConAdapter, while keyboard and control-visibility changes
 * translate and fade the panels.
 */
package com.zennoria.meeting.app.ui.main.live

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.melvenix.android.ui.UIutils
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.DensityUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.ActionClickHelper
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.adapter.ConMikeAdapterHelper
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity
import com.zennoria.meeting.app.ui.info.LiveMainScreenData
import com.zennoria.meeting.app.ui.info.ShowTypeBean
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance
import com.zennoria.meeting.app.ui.main.VolumeMap
import com.zennoria.meeting.app.ui.main.live.comment.CommentAdapter
import com.zennoria.meeting.app.ui.main.live.comment.CommentDiffResultHelper
import com.zennoria.meeting.app.ui.main.live.comment.NameSpan
import com.zennoria.meeting.app.ui.attendee.action.SingleAttendeeActionDialogFragment
import com.zennoria.meeting.app.ui.widget.CommentLayout
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout
import com.zennoria.meeting.app.ui.widget.OnRecyclerViewSpaceClickListener

/**
 * 直播竖屏下的控制栏界面
 */
class LivePortraitControlFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments; all state comes from the MeetingViewModel obtained from the activity
         * in onViewCreated.
         */
        fun newInstance(): LivePortraitControlFragment {
            return LivePortraitControlFragment()
        }
    }

    /**
     * Assigned in onViewCreated before any init method runs; every observer and click handler
     * reads it.
     */
    private lateinit var meetingViewModel: MeetingViewModel

    /**
     * One instance serves both the comment RecyclerView and the scroll decision in
     * commentDiffResultHelper. stackFromEnd anchors items to the bottom, so the newest comments
     * sit next to the input area.
     */
    private val layoutManager:LinearLayoutManager by lazy {
        LinearLayoutManager(activity).apply {
            stackFromEnd = true
        }
    }

    /**
     * Handed to CommentAdapter by reference. Its contents change only inside the diff result
     * callback, right before dispatchUpdatesTo, which keeps the adapter and the diff in step.
     */
    private val comments = mutableListOf<CommentCtoModel>()

    /**
     * Created lazily with activity!!, so its first access must happen while the fragment is
     * attached; initCommentArea is that first access. Tapping a commenter's name maps the model
     * through meetingViewModel and opens the single-attendee action dialog.
     */
    private val commentAdapter by lazy {
        CommentAdapter(activity!!, comments,object :NameSpan.OnClickListener{
            override fun onNameClick(meetingUserStatusModel: MeetingUserStatusModel) {
                val model = meetingViewModel.getMeetingUserStatusModel(meetingUserStatusModel)
                val dialog =SingleAttendeeActionDialogFragment.create(model)
                dialog.show(fragmentManager!!,"AttendeeActionDialogFragment")
            }
        })
    }

    private val commentDiffResultHelper by lazy {
        CommentDiffResultHelper().apply {
            setOnResultListener {
                val dataList = it.getList()
                // comments still holds the previous list here. Example: the list was touched 3 s
                // ago and the last fully visible position is 10 of 15 items (10 != 14). It then
                // scrolls only if the first entry of the new list belongs to the current user. If
                // the last touch was more than 5 s ago, or the last item is fully visible, it
                // scrolls.
                var beScrollToLast = false
                if (dataList.isNullOrEmpty()) {
                    //如果最后是空的
                } else {
                    //如果后五秒不进行操作，则最后一定会滚动到最后
                    //如果最近一条不是自己发送的，并且用户正在浏览历史item
                    if (System.currentTimeMillis() - lastTouchTime <= 5_000 &&
                        layoutManager.findLastCompletelyVisibleItemPosition() != comments.size -1) {
                        if (it.getList().first().meetingUserStatusModel?.isMe == true) {
                            beScrollToLast = true
                        }
                    } else {
                        beScrollToLast = true
                    }
                }

                // The list is swapped before dispatching because the adapter reads comments when
                // it is notified. Dispatching first would bind positions against the old contents.
                comments.clear()
                comments.addAll(it.getList())
                it.getDiffResult().dispatchUpdatesTo(commentAdapter)
                if (beScrollToLast) {
                    // comments.size is the new size at this point, so this targets the newest
                    // item.
                    layoutManager.scrollToPosition(comments.size - 1)
                }
            }
        }
    }

    private lateinit var conMikeAdapterHelper: ConMikeAdapterHelper
    private lateinit var liveConAdapter: LiveConAdapter
    /**
     * Epoch millis of the last touch on the comment list, written by recordTouchTime. The starting
     * value of 0 makes the 5 s check fail, so early updates auto-scroll.
     */
    private var lastTouchTime = 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.meeting_fra_live_portrait_control,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the init calls below, because each of them reads meetingViewModel.
        meetingViewModel = MeetingViewModel.obtain(activity)

        //topControl
        view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top).apply {
            // Padding by the status bar height keeps the bar's content below the status bar while
            // the background stays transparent.
            setPadding(0, UIutils.getStatusBarHeight(activity), 0, 0)
            setBackgroundResource(android.R.color.transparent)
            bind(meetingViewModel, this@LivePortraitControlFragment,true)
        }
        // These init methods rely on view!!, which is set by now. initCommentArea also makes the
        // first access to the lazy commentAdapter.
        initBottomFunctions()
        initGuestControls()
        initConAdapter()
        initCommentArea()

        view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
            .setLiveStyle()

        view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop).apply {
            visibility = View.GONE //隐藏，在点击分享时再显示
            ShakeViewUtils.setAntiShakeClick(this) {
                onStopClicked()
            }
        }

        meetingViewModel.meetingLiveData.mikeStatusData.observe(this,::updateMikeState)
        meetingViewModel.meetingLiveData.getTitleData().observeEntity(this,::updateTitle)
        meetingViewModel.meetingLiveData.getShareName().observeEntity(this,::updateShareTitle)
        // onShowTypeChanged later decides whether the stop button is shown, and with which label.
        meetingViewModel.meetingLiveData.getShowType().observe(this,::onShowTypeChanged)
        meetingViewModel.meetingLiveData.getMainScreenData().observeEntity(this,::onMainScreenUpdated)
        meetingViewModel.meetingLiveData.keyboardData.observe(this,::onKeyboardChanged)
        meetingViewModel.meetingLiveData.getControlVisible().reset()
        meetingViewModel.meetingLiveData.getControlVisible().observeEntity(this,::onInputVisibilityChanged)

        ShakeViewUtils.setAntiShakeClick(view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom)) {
            onBottomLayoutClick()
        }
    }

    private fun onBottomLayoutClick() {

    }


    /**
     * The touch listener only records a time and returns false, so no click handling is involved;
     * the lint warning about performClick is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initCommentArea() {
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment)
            .run {
                setOnTouchListener(this@LivePortraitControlFragment::recordTouchTime)
            }

        // The area above the input panel acts as a dismiss target: tapping it closes the keyboard
        // and hides the panel.
        ShakeViewUtils.setAntiShakeClick(view!!.findViewById<View>(R.id.meeting_fra_live_portrait_input_top)) {
            hideInputPanel()
        }
        ShakeViewUtils.setAntiShakeClick(view!!.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_input_bottom)) {
            onInputBottomClick()
        }
        ShakeViewUtils.setAntiShakeClick(view!!.findViewById<ImageView>(R.id.meeting_fra_live_portrait_input_like)) {
            likeComment()
        }

        ShakeViewUtils.setAntiShakeClick(view!!.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_input_send)) {
            sendComment()
        }

        // The shared layoutManager is attached here, and the diff callback queries it for the last
        // fully visible position.
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment).apply {
            layoutManager = this@LivePortraitControlFragment.layoutManager
            adapter = commentAdapter
        }

        // Registered after the adapter and layout manager are attached, so submitted comments have
        // a list to dispatch into.
        meetingViewModel.meetingLiveData.getComments().observeEntity(this, this::onCommentsChanged)
    }

    /**
     * INVISIBLE keeps the panel's layout space, unlike GONE; onKeyboardChanged then moves it back
     * into view.
     */
    private fun hideInputPanel() {
        KeyboardUtil.hideSoftInput(activity)
        view!!.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_ly_input)
            .visibility = View.INVISIBLE
    }


    /**
     * Blank or whitespace-only text is ignored and left in the field. Otherwise the untrimmed text
     * is sent and the field is cleared.
     */
    private fun sendComment() {
        val content = view!!.findViewById<EditText>(R.id.meeting_fra_live_portrait_input_et).text.toString()
        if (content.trim().isNotEmpty()) {
            meetingViewModel.getCommentHelper().sendComment(content)
            view!!.findViewById<EditText>(R.id.meeting_fra_live_portrait_input_et).setText("")
        }
    }

    private fun likeComment() {
        meetingViewModel.getCommentHelper().sendLike()
    }

    private fun onInputBottomClick() {

    }


    /**
     * Applies the meeting title only when nothing is being shared; while sharing, updateShareTitle
     * sets the title.
     */
    private fun updateTitle(it: String) {
        if (!MeetingShowingInstance.getInstance().isSharing()){
            view!!.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                .setTitle(it)
        }
    }

    /**
     * Puts the share name into a file or screen title format. If neither kind of sharing is
     * active, the title is left as it was.
     */
    private fun updateShareTitle(it: String) {
        if (MeetingShowingInstance.getInstance().isSharingFile()) {
            view!!.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                .setTitle(AndroidUtils.getFormattedString(R.string.meeting_share_file_format_title,it))
        } else if(MeetingShowingInstance.getInstance().isSharingScreen()){
            view!!.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                .setTitle(AndroidUtils.getFormattedString(R.string.meeting_share_screen_format_title,it))
        }
    }

    /**
     * Beans whose isUpdated is false are ignored. The normal view hides the stop button and
     * restores the meeting title. Any other view binds rotate, shows stop only to the host or the
     * user who is sharing, and labels it for a file or a screen. Both branches refresh the
     * connected list, because its filter depends on sharing state.
     */
    private fun onShowTypeChanged(it: ShowTypeBean) {
        if (it.isUpdated()) {
            view!!.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                .setNormalView(it.isNormal())
            if (it.isNormal()) {
                view!!.findViewById<TextView>(R.id.meeting_fra_live_portrait_control_stop).visibility =
                    View.GONE
                view!!.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                    .setTitle(meetingViewModel.title)
            } else {
                // The rotate click captures this snapshot, not the live bean, and rotates from it.
                val bean = it.snapshot()
                view!!.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                    .getIvRotate().setOnClickListener { view->
                        onRotateClicked(bean,view)
                    }
                view!!.findViewById<TextView>(R.id.meeting_fra_live_portrait_control_stop).visibility =
                    if (meetingViewModel.isHost() || MeetingShowingInstance.getInstance().isSelfSharing()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                view!!.findViewById<TextView>(R.id.meeting_fra_live_portrait_control_stop).setText(
                    if (MeetingShowingInstance.getInstance().isSharingFile()){
                        R.string.meeting_share_stop_file
                    }else{
                        R.string.meeting_share_stop_screen
                    })
            }
            refreshConList()
        }
    }

    private fun onRotateClicked(bean: ShowTypeBean,view:View){
        val mainLiveData = meetingViewModel.meetingLiveData.getShowType()
        // Writing the rotated bean back into the show-type data feeds onShowTypeChanged again
        // through its observer.
        mainLiveData.value = bean.rotate(meetingViewModel.getScreenInfo().getOrientation())
    }


    private fun onMainScreenUpdated(it: LiveMainScreenData) {
        refreshConList()
    }

    /**
     * first is used as a pixel height and second as a shown flag. A zero height or a false flag
     * resets the input panel and the comment list. Otherwise the panel is lifted above the
     * keyboard and the connected list slides away.
     */
    private fun onKeyboardChanged(it: Pair<Int, Boolean>) {
        YZJLog.error("keyBoardLiveData", ":" + it.first + "," + it.second + " ")
        // Both fields are asserted non-null; a null in either throws here.
        val height = it.first!!
        if (height == 0 || !it.second!!) {
            view!!.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_ly_input).let {
                it.visibility = View.INVISIBLE
                it.translationY = 0f
            }
            view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment)
                .translationY = 0f
            restoreConList()
        } else {
            view!!.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_ly_input).let {
                it.visibility = View.VISIBLE
                // Lifting the input panel by exactly the reported height places its bottom on the
                // keyboard's top edge.
                it.translationY = -height.toFloat()
            }
            view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment)
                .let {
                    // Example: a bottom layout of 180 px, a comment list of 400 px, a keyboard of
                    // 700 px, an input bar of 120 px and a 30 px spacing give 180-400-700-120-30 =
                    // -1070. The comment list moves 1070 px up, to sit above the lifted input bar.
                    val targetHeight =
                        view!!.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom).height -
                                it.height -
                                height - view!!.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_input_bottom).height -
                                resources.getDimension(R.dimen.v10_spacing_dz3)
                    it.translationY = targetHeight
                }
            // Moves the connected list 96 dp to the right; restoreConList brings it back when the
            // keyboard closes.
            slideConListOut()

        }

    }

    /**
     * true animates the backgrounds, top bar, stop button and bottom layout back to zero offset
     * and full alpha. false slides each one off its edge and fades it out.
     */
    private fun onInputVisibilityChanged(it: Boolean) {
        if (it) { //进入显示状态
            view!!.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_top)
                .animate()
                .translationY(0f).alpha(1f).start()
            view!!.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_bottom)
                .animate()
                .translationY(0f).alpha(1f).start()
            view!!.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                .animate().translationY(0f).alpha(1f).start()
            view!!.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop)
                .animate().translationY(0f).alpha(1f).start()
            view!!.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom)
                .animate().translationY(0f).alpha(1f).start()
            restoreConList()
        } else { //隐藏状态
            // A 150 px top bar moves to -150, just above its resting place.
            view!!.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                .animate()
                .translationY(-view!!.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top).height.toFloat())
                .alpha(0f).start()
            // The offset is -(top + height). For top 200 and height 60 that gives -260, which
            // lifts the button's bottom edge to the parent's top.
            view!!.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop)
                .animate().translationY((-view!!.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop).top -
                        view!!.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop).height).toFloat())
                .alpha(0f).start()
            // Moves down by the layout's height minus 10 dp. For a 200 px layout at 3x density
            // that is about 200 - 30 = 170 px, and alpha 0 hides it.
            view!!.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom)
                .animate().translationY(view!!.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom).height.toFloat()
                        - DensityUtil.dip2px(context,10f)).alpha(0f).start()

            slideConListOut()

            view!!.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_top)
                .animate()
                .translationY(-view!!.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_top).height.toFloat())
                .alpha(0f).start()
            view!!.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_bottom)
                .animate().translationY(view!!.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_bottom).height.toFloat())
                .alpha(0f).start()
        }

    }

    /**
     * The connected row or the guest row is chosen by getSelfState().isConnected(); the mike value
     * matters only for guests. There, exactly 3 selects the raised-hand icon and the cancel-apply
     * label. Any other value, null included, selects the apply variant.
     */
    private fun updateMikeState(it: Int?) {
        if (meetingViewModel.getSelfState().isConnected()){
            view!!.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_connected)
                .visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_guest)
                .visibility = View.GONE
        }else {
            view!!.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_connected)
                .visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_guest)
                .visibility = View.VISIBLE

            val needApply = it == 3

            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_apply)
                .setImageResource(if (needApply) {
                    R.drawable.meeting_bottom_hand_on
                } else {
                    R.drawable.meeting_bottom_hand
                })
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_apply)
                .setText(
                    if (needApply) {
                        R.string.meeting_audio_bottom_cancel_apply
                    } else {
                        R.string.meeting_audio_bottom_apply
                    }
                )
        }
    }

    private fun onStopClicked() {
        meetingViewModel.getAttendeeActionViewModelAdapter().stopShare()
    }

    private fun onConListChanged(it: List<MeetingUserStatusModel>?) {
        // A null list throws at the assertion.
        updateConList(it!!)
    }

    private fun onVolumeChanged(it: VolumeMap?) {
        conMikeAdapterHelper.updateVolume(it)
    }

    private fun onLiveDataChanged(it: LiveMainScreenData?) {
        refreshConList()
    }

    private fun onPayloadChanged(it: MutableMap<String, String>?) {
        conMikeAdapterHelper.updatePayloads(it)
    }

    private fun onApplyStateChanged(it: Boolean?) {
        // A null apply state throws at the assertion.
        liveConAdapter.setApplyState(it!!)
    }


    /**
     * The guest row's more button opens the same dialog as the host row, and its apply button
     * calls applyConMike. This CommentLayout binds to the same input EditText as the connected
     * row's, so both rows feed one field.
     */
    private fun initGuestControls() {
        ShakeViewUtils.setAntiShakeClick(view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_more)) {
            onGuestMoreClicked()
        }

        ShakeViewUtils.setAntiShakeClick(view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_apply)
            .lyAction) {
            onGuestApplyClicked()
        }

        //包含了发言、commentList
        view!!.findViewById<CommentLayout>(R.id.meeting_fra_live_portrait_control_guest_cl)
            .let {
                val inputEt = view!!.findViewById<EditText>(R.id.meeting_fra_live_portrait_input_et)
                it.bind(meetingViewModel, this, inputEt)
            }


    }

    private fun onGuestMoreClicked() {
        val fragment = MoreDialogFragment.newInstance()
        fragment.show(fragmentManager!!, MoreDialogFragment.TAG)
    }

    private fun onGuestApplyClicked() {
        meetingViewModel.applyConMike()
    }

    private fun initBottomFunctions() {
        //麦克风，摄像头，更多，与会者/申请连麦
        view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_camera)
            .let {
                // Hands the camera view, the mike view and the mike's progress and action areas to
                // ActionClickHelper, which wires their clicks to meetingViewModel.
                ActionClickHelper.bindActions(
                    meetingViewModel,
                    this,
                    null,
                    it,
                    view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_mike),
                    view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_mike).rectProgressView,
                    view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_mike).lyAction
                    )
            }

        // Runs once now and again on every hostData change, so the target button follows host
        // status.
        updateTargetButton()
        meetingViewModel.meetingLiveData.hostData.observe(this, this::onMeetingStateChanged)

        ShakeViewUtils.setAntiShakeClick(view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)) {
            onTargetClicked()
        }

        ShakeViewUtils.setAntiShakeClick(view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_more)) {
            onMoreClicked()
        }

        //包含了发言、commentList
        view!!.findViewById<CommentLayout>(R.id.meeting_fra_live_portrait_control_connected_cl)
            .let {
                val inputEt = view!!.findViewById<EditText>(R.id.meeting_fra_live_portrait_input_et)
                it.bind(meetingViewModel, this, inputEt)
            }

        // The red point uses INVISIBLE, not GONE, so the button keeps its layout size.
        meetingViewModel.meetingLiveData.attendeeRedPointData.observe(
            this,
            object : ThreadMutableLiveData.EntityObserver<Boolean>() {

                override fun onEntityChanged(data: Boolean) {
                    setPointVisible(data)
                }

                protected open fun setPointVisible(visible: Boolean) {
                    view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
                        .pointView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                }
            })
    }

    private fun onMeetingStateChanged(it:Boolean?) {
        updateTargetButton()
    }

    /**
     * One button with two roles: the host opens the attendee screen, and anyone else disconnects.
     * updateTargetButton keeps the icon and label matched to this branch.
     */
    private fun onTargetClicked(){
        if (meetingViewModel.isHost()) {
            LiveAttendeeActivity.start(activity!!)
        } else {
            meetingViewModel.getAttendeeActionViewModelAdapter().disconnect()
        }
    }

    private fun onMoreClicked(){
        val fragment = MoreDialogFragment.newInstance()
        fragment.show(fragmentManager!!, MoreDialogFragment.TAG)
    }

    private fun updateTargetButton() {
        if (meetingViewModel.isHost()) {
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
                .setImageResource(R.drawable.meeting_bottom_attendee)
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
                .setText(R.string.meeting_function_attendee)
        } else {
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
                .setImageResource(R.drawable.meeting_bottom_apply_off)
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
                .setText(R.string.meeting_live_disconnect)
        }
    }

    private fun initConAdapter() {
        // The same list instance is given to LiveConAdapter, ConMikeAdapterHelper and
        // ConItemListener.
        val data = mutableListOf<MeetingUserStatusModel>()
        liveConAdapter = LiveConAdapter(activity!!, data)
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con)
            .let {
                it.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(activity)
                        .sizeResId(R.dimen.v10_spacing_dz1)
                        .showLastDivider()
                        .colorResId(android.R.color.transparent)
                        .build()
                )
                it.adapter = liveConAdapter
            }

        conMikeAdapterHelper = ConMikeAdapterHelper(liveConAdapter, data)

        // A full list change is filtered again. Volume and payload changes go straight to the
        // helper, and a main-screen change reruns the filter, which depends on the main user id.
        meetingViewModel.meetingLiveData.getConList().observe(this, Observer<MutableList<MeetingUserStatusModel>?> {
            onConListChanged(it)
        })
        meetingViewModel.meetingLiveData.getVolumeMap().observeEntity(this, Observer<VolumeMap?> {
            onVolumeChanged(it)
        })
        meetingViewModel.meetingLiveData.getMainScreenData().observe(this, Observer<LiveMainScreenData?> {
            onLiveDataChanged(it)
        })
        meetingViewModel.meetingLiveData.getPayloads().observeEntity(this, Observer<MutableMap<String, String>?> {
            onPayloadChanged(it)
        })
        meetingViewModel.meetingLiveData.getApplyState().observeEntity(this, Observer<Boolean?> {
            onApplyStateChanged(it)
        })

        liveConAdapter.setOnItemClickListener(ConItemListener(data, this))


        // Touches on empty space in the list are reported to meetingViewModel.onBlankClick.
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con)
            .setOnTouchListener(object : OnRecyclerViewSpaceClickListener() {
                override fun onSpaceClick(view: View) {
                    this@LivePortraitControlFragment.meetingViewModel.onBlankClick()
                }
            })
    }

    /**
     * When not sharing, the main-screen user is left out. Example: [A, B, C] with main user B
     * gives [A, C]. While sharing, the whole list is kept.
     */
    private fun updateConList(updateList:List<MeetingUserStatusModel>) {
        val list =
            if (!MeetingShowingInstance.getInstance().isSharing()){
                val list = mutableListOf<MeetingUserStatusModel>()
                updateList.forEach {
                    if(it.userId != MeetingShowingInstance.getInstance().getMainUserId()){
                        list.add(it)
                    }
                }
                list
            }else{
                updateList.toMutableList()
            }
        // The helper diffs the new list against its state, and the result goes to liveConAdapter.
        val result = conMikeAdapterHelper.calculateDiff(list)
        result.dispatchUpdatesTo(liveConAdapter)
    }

    /**
     * Filters the latest cached list again; it does nothing if no list has arrived yet.
     */
    private fun refreshConList(){
        val list = meetingViewModel.meetingLiveData.getConList().value
        if (list != null){
            updateConList(list)
        }
    }


    /**
     * The 96 dp offset is converted to pixels, about 288 px at 3x density.
     */
    private fun slideConListOut(){
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con).animate()
            .translationX(DensityUtil.dip2px(context,96f).toFloat()).start()
    }

    private fun restoreConList(){
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con).animate()
            .translationX(0f).start()
    }


    private fun onCommentsChanged(it: List<CommentCtoModel>) {
        // The backing list changes only later, when the helper's result listener fires.
        commentDiffResultHelper.submit(it)
    }

    /**
     * Returns false so the event is not consumed and the RecyclerView still scrolls.
     */
    private fun recordTouchTime(view: View, event: MotionEvent): Boolean {
        lastTouchTime = System.currentTimeMillis()
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the diff helper together with the view. If no comment ever arrived, this access
        // first creates the lazy helper.
        commentDiffResultHelper.release()
    }
}
