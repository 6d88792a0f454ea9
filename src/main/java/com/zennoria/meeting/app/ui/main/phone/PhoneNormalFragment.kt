/*
 * Shows a phone-style meeting screen in one of two modes: an incoming-call view or the in-meeting
 * controls. In calling mode, onViewCreated fills in the caller's details from
 * MeetingCallingViewModel, wires reject and accept, and observes its close LiveData. When that
 * LiveData emits, onCallFinished drops the calling model and switches to the normal layout. The
 * normal layout observes meetingViewModel's LiveData for join state, mic, speaker, duration text
 * and loading, and sends button taps back to meetingViewModel. View lookups go through
 * findCachedView, which keeps views by id until onDestroyView clears the map.
 */
package com.zennoria.meeting.app.ui.main.phone

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment

import com.melvenix.android.image.ImageLoaderUtils
import com.melvenix.android.ui.UIutils
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.call.MeetingCallingViewModel
import com.galvonex.meeting.common.widget.PhoneIconView
import com.galvonex.utils.ImageRequest
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel

class PhoneNormalFragment : Fragment() {

    companion object {

        fun newInstance(): PhoneNormalFragment {
            return PhoneNormalFragment()
        }

        /**
         * apply sets the flag before the fragment is attached, so onViewCreated already sees
         * calling mode when it reads the flag once.
         */
        fun newCallingInstance(isCall: Boolean): PhoneNormalFragment {
            return PhoneNormalFragment().apply {
                setCallingMode(isCall)
            }
        }

    }

    /**
     * Read only in onViewCreated to pick the branch; the default false gives the in-meeting
     * layout, as newInstance does.
     */
    private var isCallingMode: Boolean = false

    /**
     * Lazy, so obtain(activity) runs on first use, after the fragment is attached.
     */
    private val meetingViewModel by lazy {
        MeetingViewModel.obtain(activity)
    }

    /**
     * Non-null only while the calling screen is active; once onCallFinished clears it, onPause,
     * onResume, reject and accept do nothing.
     */
    private var callingViewModel: MeetingCallingViewModel? = null

    /**
     * Maps view ids to views of the current hierarchy; onDestroyView empties it so views from a
     * destroyed hierarchy are not handed out again.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()



    private fun setCallingMode(isCall: Boolean) {
        this.isCallingMode = isCall
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.meeting_fra_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isCallingMode) {
            // 呼叫界面
            callingViewModel = MeetingCallingViewModel.obtain(activity!!)
            // If getCalling yields null, the caller fields keep their layout text, but the group
            // visibility and click wiring below still run.
            callingViewModel?.getCalling()?.let {
                ImageLoaderUtils.loadImageLegacy(
                    activity,
                    ImageLoaderUtils.addSpecToUrl(it.avatar, 180),
                    findCachedView<ImageView>(R.id.meeting_fra_phone_avatar),
                    R.drawable.common_img_people,
                    false, "", 12, 20, 35
                )
                findCachedView<TextView>(R.id.meeting_fra_phone_name)!!.setText(it.name)
                // A department that is empty or the literal text "null" is skipped, leaving the
                // part TextView as it is.
                if (!TextUtils.isEmpty(it.department) && "null" != it.department) {
                    findCachedView<TextView>(R.id.meeting_fra_phone_part)!!.setText(
                        it.department
                    )
                }
                findCachedView<TextView>(R.id.meeting_fra_phone_time)!!.setText(it.title)

                // The background shows a blurred copy of the same avatar, with a solid colour
                // placeholder while it loads.
                ImageRequest.fromFragment(this).blur()
                    .placeholder(R.color.fcu4_95)
                    .loadUrl(it.avatar)
                    .into(findCachedView<ImageView>(R.id.meeting_fra_phone_background)!!)

            }
            // The minimize button stays hidden while the call is ringing and only reappears
            // through showNormalLayout.
            findCachedView<PressAlphaImageView>(R.id.meeting_fra_phone_sus)!!.visibility = View.INVISIBLE
            findCachedView<Group>(R.id.meeting_fra_phone_group_calling)!!.visibility = View.VISIBLE
            findCachedView<Group>(R.id.meeting_fra_phone_group_normal)!!.visibility = View.GONE

            ShakeViewUtils.setAntiShakeClick(findCachedView<PhoneIconView>(R.id.meeting_fra_phone_reject)!!) {
                onRejectClicked()
            }
            ShakeViewUtils.setAntiShakeClick(findCachedView<PhoneIconView>(R.id.meeting_fra_phone_accept)!!) {
                onAcceptClicked()
            }

            // Any non-null value, true or false, ends the calling screen, because onCallFinished
            // ignores its argument.
            callingViewModel?.getCloseLiveData()
                ?.observeNotNull(this, ThreadMutableLiveData.NotNullObserver<Boolean> { onCallFinished(it) })

        }else {
            // 会中界面
            showNormalLayout(true)
        }
    }

    /**
     * isCreate is true on first creation and false when switching over from calling mode. When
     * false, userStatusData is not observed, so the caller details already shown stay in place.
     */
    private fun showNormalLayout(isCreate : Boolean) {
        findCachedView<Group>(R.id.meeting_fra_phone_group_calling)!!.visibility = View.GONE
        findCachedView<Group>(R.id.meeting_fra_phone_group_normal)!!.visibility = View.VISIBLE
        findCachedView<PressAlphaImageView>(R.id.meeting_fra_phone_sus)!!.visibility = View.VISIBLE
        // The status bar height is added to the existing top margin; for example, a topMargin of
        // 16px with a 72px status bar becomes 88px.
        val statusBarHeight = UIutils.getStatusBarHeight(activity)
        // topMargin 增加一个状态栏高度
        findCachedView<PressAlphaImageView>(R.id.meeting_fra_phone_sus)!!.apply {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
                it.setMargins(
                        it.leftMargin,
                        it.topMargin + statusBarHeight,
                        it.rightMargin,
                        it.bottomMargin
                )
                // Assigning layoutParams again requests a new layout, so the changed margin takes
                // effect.
                layoutParams = it
            }

        }
        // 根据入会状态更新时间和挂断按钮文字
        updateCallStatus()
        // Every observer here is registered with this fragment as owner, so it stops delivering
        // when the fragment's lifecycle ends.
        meetingViewModel.meetingLiveData.joinedData.observeNotNull(this) {
            onJoinedChanged(it)
        }
        if (isCreate) {
            meetingViewModel.meetingLiveData.userStatusData.observeNotNull(this) {
                updateUserInfo(it)
            }
        }

        meetingViewModel.meetingLiveData.mikeStatusData.observeNotNull(this) {
            onMikeStateChanged(it)
        }
        meetingViewModel.meetingLiveData.speakerStatusData.observeNotNull(this) {
            onSpeakerStateChanged(it)
        }

        meetingViewModel.meetingLiveData.durationTextData.observeNotNull(this) {
            onTimeTextChanged(it)
        }
        meetingViewModel.meetingLiveData.loadingData.observeNotNull(this) {
            onLoadingChanged(it)
        }
        // The listener goes on the inner icon view, the same view that onLoadingChanged and
        // updateSpeakerIcon enable and disable.
        ShakeViewUtils.setAntiShakeClick(findCachedView<PhoneIconView>(R.id.meeting_fra_phone_mike)!!.getIconView()) {
            onMikeClicked()
        }
        ShakeViewUtils.setAntiShakeClick(findCachedView<PhoneIconView>(R.id.meeting_fra_phone_hand_off)!!.getIconView()) {
            onHandOffClicked()
        }
        ShakeViewUtils.setAntiShakeClick(findCachedView<PhoneIconView>(R.id.meeting_fra_phone_speaker)!!.getIconView()) {
            onSpeakerClicked()
        }
        ShakeViewUtils.setAntiShakeClick(findCachedView<PressAlphaImageView>(R.id.meeting_fra_phone_sus)!!) {
            onSusClicked()
        }
    }

    override fun onPause() {
        super.onPause()
        // Lets the calling model react to the screen going to the background while the call is
        // ringing.
        callingViewModel?.onPause()
    }

    override fun onResume() {
        super.onResume()
        callingViewModel?.onResume()
    }


    private fun onRejectClicked() {
        callingViewModel?.reject(activity!!)
    }

    private fun onAcceptClicked() {
        callingViewModel?.accept(activity!!)
    }

    /**
     * Removing the observers first keeps a later emission from running the switch again; the model
     * is then nulled and the normal layout is built with isCreate false.
     */
    private fun onCallFinished(event: Boolean) {
        callingViewModel?.getCloseLiveData()?.removeObservers(this@PhoneNormalFragment)
        callingViewModel = null

        showNormalLayout(false)
    }

    /**
     * While loading, minimize, mic and speaker are disabled and the time shows the joining text;
     * the hand-off button stays usable.
     */
    private fun onLoadingChanged(loading: Boolean) {
        // 加载中禁用操作按钮
        if (loading) {
            findCachedView<PressAlphaImageView>(R.id.meeting_fra_phone_sus)!!.setEnabled(
                false
            )
            findCachedView<PhoneIconView>(R.id.meeting_fra_phone_mike)!!.getIconView()
                .setEnabled(false)
            findCachedView<PhoneIconView>(R.id.meeting_fra_phone_speaker)!!.getIconView()
                .setEnabled(false)
            findCachedView<TextView>(R.id.meeting_fra_phone_time)!!.setText(R.string.meeting_phone_sdk_joining)
        } else {
            findCachedView<PressAlphaImageView>(R.id.meeting_fra_phone_sus)!!.setEnabled(true)
            findCachedView<PhoneIconView>(R.id.meeting_fra_phone_mike)!!.getIconView()
                .setEnabled(true)
            // When loading ends, the latest stored values are applied again, because the state
            // handlers below skip drawing while joining.
            meetingViewModel.meetingLiveData.mikeStatusData.value?.let {
                updateMikeIcon(it)
            }
            meetingViewModel.meetingLiveData.speakerStatusData.value?.let {
                // The speaker button is re-enabled only here through updateSpeakerIcon, so it
                // stays disabled for state 0 or when no speaker value exists.
                updateSpeakerIcon(it)
            }
            meetingViewModel.meetingLiveData.durationTextData.value?.let {
                updateTimeText(it)
            }
            if (meetingViewModel.meetingLiveData.joinedData != null) {
                updateTimeAndHandOff()
            }
        }
    }

    /**
     * Unlike the calling branch, the department name is set without filtering empty or "null"
     * values.
     */
    private fun updateUserInfo(user: MeetingUserStatusModel) {
        ImageLoaderUtils.loadImageLegacy(
                activity,
                ImageLoaderUtils.addSpecToUrl(user.getPersonAvatar(), 180),
                findCachedView<ImageView>(R.id.meeting_fra_phone_avatar),
                R.drawable.common_img_people, false, "", 12, 20, 35
        )
        findCachedView<TextView>(R.id.meeting_fra_phone_name)!!.setText(user.getPersonName())
        findCachedView<TextView>(R.id.meeting_fra_phone_part)!!.setText(user.getDepartmentName())


        ImageRequest.fromFragment(this).blur()
                .placeholder(R.color.fcu4_95)
                .loadUrl(user.personAvatar)
                .into(findCachedView<ImageView>(R.id.meeting_fra_phone_background)!!)
    }

    /**
     * Mic states that arrive while joining are not drawn here; onLoadingChanged reads the latest
     * value again when loading ends.
     */
    private fun onMikeStateChanged(mikeState: Int) {
        if (!meetingViewModel.isJoining()) {
            updateMikeIcon(mikeState)
        }
    }

    private fun onSpeakerStateChanged(mikeState: Int) {
        if (!meetingViewModel.isJoining()) {
            updateSpeakerIcon(mikeState)
        }
    }

    /**
     * Same gating as the mic handler, so the joining text is not overwritten by a duration.
     */
    private fun onTimeTextChanged(text: String) {
        if (!meetingViewModel.isJoining()) {
            // 只有不在入会中才需要更新
            updateTimeText(text)
        }
    }

    private fun onJoinedChanged(joined: Boolean) {
        updateCallStatus()
    }

    /**
     * While joining, the time shows the joining text and the hand-off button is labelled as
     * cancel.
     */
    private fun updateCallStatus() {
        if (!meetingViewModel.isJoining()) {
            updateTimeAndHandOff()
        } else {
            // 入会中
            findCachedView<TextView>(R.id.meeting_fra_phone_time)!!.setText(R.string.meeting_phone_sdk_joining)
            findCachedView<PhoneIconView>(R.id.meeting_fra_phone_hand_off)!!.setText(R.string.meeting_cancel)
        }
    }

    /**
     * Only state 1 shows the mic as on; for example, 0 or 2 both show it as off.
     */
    private fun updateMikeIcon(mikeState: Int) {
        //1 麦克风开，其余为关
        if (mikeState == 1) {
            findCachedView<PhoneIconView>(R.id.meeting_fra_phone_mike)!!.setImageResource(
                R.drawable.meeting_surface_mike_on
            )
        } else {
            findCachedView<PhoneIconView>(R.id.meeting_fra_phone_mike)!!.setImageResource(
                R.drawable.meeting_surface_mike_off
            )
        }
    }

    /**
     * State 0 shows the headset icon and disables the button, 1 shows the speaker on, and any
     * other value shows it off; both of those leave the button enabled.
     */
    private fun updateSpeakerIcon(speakStatus: Int) {
        // 这里分三种情况，扬声器，关闭扬声器，耳机
        when (speakStatus) {
            0 -> findCachedView<PhoneIconView>(R.id.meeting_fra_phone_speaker)!!.apply {
                setImageResource(R.drawable.meeting_surface_headset)
                getIconView().setEnabled(false)
            }
            1 -> findCachedView<PhoneIconView>(R.id.meeting_fra_phone_speaker)!!.apply {
                setImageResource(R.drawable.meeting_surface_speaker_on)
                getIconView().setEnabled(true)
            }
            else -> findCachedView<PhoneIconView>(R.id.meeting_fra_phone_speaker)!!.apply {
                setImageResource(R.drawable.meeting_surface_speaker_off)
                getIconView().setEnabled(true)
            }
        }
    }

    /**
     * The given duration text is shown only when the meeting has started and is no longer waiting
     * for others; otherwise the waiting text replaces it.
     */
    private fun updateTimeText(text: String) {
        if (!MeetingLifeCycleHelper.getInstance()
                        .isWaitingOthers() && meetingViewModel.hasStarted()) {
            // 入会成功
            findCachedView<TextView>(R.id.meeting_fra_phone_time)!!.setText(text)
        } else {
            // 还未入会成功，等待中
            findCachedView<TextView>(R.id.meeting_fra_phone_time)!!.setText(R.string.meeting_phone_waiting_join)
        }
    }

    private fun updateTimeAndHandOff() {
        // A creator sees a cancel label and waiting text until the meeting has started and others
        // have joined. After that, the hand-off label and the live duration are shown.
        if (meetingViewModel.meetingModel.isCreator) {
            if (!MeetingLifeCycleHelper.getInstance()
                            .isWaitingOthers() && meetingViewModel.hasStarted()) {
                // 入会成功
                findCachedView<PhoneIconView>(R.id.meeting_fra_phone_hand_off)!!.setText(R.string.meeting_function_hand_off)
                findCachedView<TextView>(R.id.meeting_fra_phone_time)!!.text = MeetingLifeCycleHelper.getInstance().getDurationText()
            } else {
                findCachedView<PhoneIconView>(R.id.meeting_fra_phone_hand_off)!!.setText(R.string.meeting_cancel)
                findCachedView<TextView>(R.id.meeting_fra_phone_time)!!.setText(R.string.meeting_phone_waiting_join)
            }
        } else {
            // A non-creator sees the duration once the meeting has started and empty text before
            // that. The button always reads as hand-off.
            if (meetingViewModel.hasStarted()) {
                findCachedView<TextView>(R.id.meeting_fra_phone_time)!!.text = MeetingLifeCycleHelper.getInstance().getDurationText()
            } else {
                findCachedView<TextView>(R.id.meeting_fra_phone_time)!!.text = ""
            }
            findCachedView<PhoneIconView>(R.id.meeting_fra_phone_hand_off)!!.setText(R.string.meeting_function_hand_off)
        }
    }

    private fun onMikeClicked() {
        meetingViewModel.switchMike()
    }

    private fun onHandOffClicked() {
        meetingViewModel.handOff()
    }

    private fun onSpeakerClicked() {
        meetingViewModel.switchSpeaker()
    }

    private fun onSusClicked() {
        meetingViewModel.minimize(activity)
    }

    /**
     * Also called from onDestroyView; after clearing, the next lookup searches the view hierarchy
     * again.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The cast is unchecked, so a T that does not match the real view type only fails where the
     * result is used. It returns null when no view exists yet or the id is absent, and a null
     * result is not cached, so a later call looks again.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(viewId: Int): T? {
        var view = viewCache[viewId]
        if (view == null) {
            view = this.view?.findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }

        return view as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears after super so the next onCreateView starts with an empty cache.
        clearViewCache()
    }

}
