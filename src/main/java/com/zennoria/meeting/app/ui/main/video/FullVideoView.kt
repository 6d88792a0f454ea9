/*
 * Shows one meeting participant full screen, as live video or as an enlarged avatar, and lets the
 * user drag it away to dismiss it. bind must run first; it stores the host view, installs the drag
 * handling and subscribes to the view model's user, volume and video-state streams. showUser then
 * grows the shown view from the on-screen position of the tapped view. Touch moves shrink and
 * shift that view and fade the host background. On release the view either snaps back or flies
 * into the view returned by OnDragListener, after which resetAndHide clears all state.
 */
package com.zennoria.meeting.app.ui.main.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.LifecycleOwner

import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.ImageRequest
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.main.VolumeMap
import com.zennoria.meeting.app.ui.widget.SmallMeetingVolumeView
import com.zennoria.meeting.app.ui.widget.VideoViewContainer

import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The layout inflated in init must contain every id passed to findCachedView here, because each
 * result is cast without a null check.
 */
class FullVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val logTag = FullVideoView::class.java.simpleName
    /**
     * Opening animation length in milliseconds; the fly-back on drag release runs 100 ms shorter.
     */
    private val animDuration = 300L
    private var parentView: View? = null

    var onDragListener: OnDragListener? = null

    private var statusModel: MeetingUserStatusModel? = null
    private var viewModel: MeetingViewModel? = null

    /**
     * Latest volume map from the view model, kept so showUser and refreshVideoOrAvatar can draw
     * the current level at once.
     */
    private var volumeMap: VolumeMap = VolumeMap()

    /**
     * Holds only views that were found; an id with no view is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        inflate(context, R.layout.meeting_ly_full_video, this)
    }

    /**
     * Call before showUser: until parentView is set, visibility and background changes have no
     * effect and no touch listener exists.
     */
    fun bind(
        parentView: View,
        owner: LifecycleOwner,
        meetingViewModel: MeetingViewModel
    ) {
        this.parentView = parentView
        this.viewModel = meetingViewModel
        bindTouchListeners()
        observeViewModel(owner, meetingViewModel)
    }

    /**
     * Makes parentView visible, fills in name, small avatar and audio, then animates the large
     * view from originalView's bounds to full size while the background and controls fade in from
     * alpha 0.
     */
    fun showUser(meetingUserStatusModel: MeetingUserStatusModel, originalView: View) {
        this.statusModel = meetingUserStatusModel
        parentView?.visibility = View.VISIBLE

        // 加载头像和名字
        ImageRequest.fromContext(context)
            .loadUrl(meetingUserStatusModel.getPersonAvatar())
            .roundedCorner(R.dimen.meeting_dp_4)
            .placeholder(R.mipmap.meeting_rect_avatar, true)
            .into(findCachedView(R.id.meeting_ly_full_video_small_avatar) as ImageView)

        (findCachedView(R.id.meeting_ly_full_video_name) as TextView).text = meetingUserStatusModel.getPersonName()

        (findCachedView(R.id.meeting_ly_full_video_smvv) as SmallMeetingVolumeView).updateUserAudio(
            meetingUserStatusModel, true, volumeMap
        )

        // Controls start fully transparent so the ObjectAnimator below can fade them in.
        setBgAndControlAlpha(0f)
        (findCachedView(R.id.meeting_ly_full_video_g_control) as Group).visibility = View.VISIBLE
        updateSwitchCameraView()
        (findCachedView(R.id.meeting_ly_full_video_call) as Group).visibility = View.GONE
        // isAnim = true leaves the video and avatar visibility to the posted block, which shows
        // only the view being animated.
        refreshVideoOrAvatar(meetingUserStatusModel, isAnim = true)
        val animView = getTargetAnimView()

        // Posting waits for layout, so the avatar's y and the sizes used by calcTargetParams are
        // real values.
        animView.post {
            if (!meetingUserStatusModel.isShowVideoView) {
                // Stores the avatar's laid-out top so getAvatarY skips its estimate and
                // calcTargetParams offsets by the true position.
                avatarY = (findCachedView(R.id.meeting_ly_full_video_avatar) as ImageView).y.toInt()
            }
            animView.visibility = View.VISIBLE
            // Starting transform places the full-size view over originalView; the animation then
            // returns every value to identity.
            val params = calcTargetParams(originalView, !meetingUserStatusModel.isShowVideoView)
            animView.pivotX = params.pivotX
            animView.pivotY = params.pivotY
            animView.scaleX = params.scaleX
            animView.scaleY = params.scaleY
            animView.translationX = params.translationX
            animView.translationY = params.translationY
            animView.animate()
                .scaleX(1f).scaleY(1f)
                .translationX(0f).translationY(0f)
                .setDuration(animDuration)
                .setListener(showUserAnimListener())
                .start()
            // The property name resolves by reflection to setBgAndControlAlpha, so it must stay in
            // step with that method's name.
            ObjectAnimator.ofFloat(this, "BgAndControlAlpha", 0f, 1f).start()
        }
    }

    private fun showControlGroup() {
        (findCachedView(R.id.meeting_ly_full_video_g_control) as Group).visibility = View.VISIBLE
        updateCallGroup()
        updateSwitchCameraView()
    }

    /**
     * Ends a drag that passed the release threshold; with no shown user or no target view it hides
     * at once, otherwise it shrinks into the target over 200 ms and then hides.
     */
    private fun handleDragRelease() {
        val user = statusModel ?: return resetAndHide()
        val target = onDragListener?.findDragTarget(user) ?: return resetAndHide()
        // The avatar flag follows the user's current video state, so the target scale matches
        // whichever view getTargetAnimView returns.
        val params = calcTargetParams(target, !user.isShowVideoView)
        YZJLog.error("upReadyToRelease", "$params ")
        getTargetAnimView()
            .apply {
                pivotX = params.pivotX
                pivotY = params.pivotY
            }
            .animate()
            .translationX(params.translationX)
            .translationY(params.translationY)
            .scaleX(params.scaleX)
            .scaleY(params.scaleY)
            .setDuration(animDuration - 100)
            .setListener(object : AnimatorListenerAdapter() {
                // Hiding only after the fly-back ends lets the shrink finish on screen before
                // resetAndHide clears the view.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    resetAndHide()
                }
            })
            .start()
    }

    /**
     * The switch-camera button appears only for the local user with video; INVISIBLE keeps its
     * layout space.
     */
    private fun updateSwitchCameraView() {
        statusModel?.run {
            YZJLog.error(logTag, "updateSwitchCameraView : apply")
            (findCachedView(R.id.meeting_ly_full_video_switch) as PressAlphaImageView).visibility =
                if (isMe && isHadVideo) View.VISIBLE else View.INVISIBLE
        } ?: run {
            YZJLog.error(logTag, "updateSwitchCameraView : null")
            (findCachedView(R.id.meeting_ly_full_video_switch) as PressAlphaImageView).visibility =
                View.INVISIBLE
        }
    }

    /**
     * Binds the video container when the model says to show video, otherwise stops video and loads
     * the large avatar, then updates audio and the call group.
     */
    private fun refreshVideoOrAvatar(statusModel: MeetingUserStatusModel, isAnim: Boolean = false) {
        val isMe = MeetingLifeCycleHelper.getInstance().isSelf(statusModel.uid)

        if (statusModel.isShowVideoView) {
            // The container's tag holds the uid currently rendered in it; it is cleared only when
            // another uid, or no uid, was bound, so a repeat refresh for the same user keeps its
            // view.
            if ((findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).tag != null) {
                if (!TextUtils.equals(statusModel.uid, (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).tag as String)) {
                    (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).clear()
                }
            } else {
                (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).clear()
            }
            // Stream type falls back to 1 when no view model is bound or it returns null.
            MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine().setupVideo(
                (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).getVideoView(true),
                statusModel.uid,
                viewModel?.getStreamType(statusModel.uid) ?: 1, isMe
            )
            (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).tag = statusModel.uid

            // During the opening animation visibility is set by showUser's posted block instead.
            if (!isAnim) {
                (findCachedView(R.id.meeting_ly_full_video_avatar) as ImageView).visibility = View.INVISIBLE
                (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).visibility = View.VISIBLE
            }
        } else {
            // Video is stopped and the tag nulled so a later switch back to video always clears
            // and rebinds.
            MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine().stopVideo(null, statusModel.uid, isMe)
            (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).clear()
            (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).tag = null
            if (!isAnim) {
                (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).visibility = View.INVISIBLE
                (findCachedView(R.id.meeting_ly_full_video_avatar) as ImageView).visibility = View.VISIBLE
            }
            // Resized to the screen width because the avatar is laid out as a square of that
            // width, which calcTargetParams also assumes.
            ImageRequest.fromContext(context)
                .loadUrl(statusModel.getPersonAvatar())
                .resize(getScreenWidth())
                .errorPlaceholder(R.mipmap.meeting_rect_avatar)
                .into(findCachedView(R.id.meeting_ly_full_video_avatar) as ImageView)
        }
        (findCachedView(R.id.meeting_ly_full_video_smvv) as SmallMeetingVolumeView).updateUserAudio(
            statusModel, true, volumeMap
        )
        (findCachedView(R.id.meeting_ly_full_video_call) as Group).visibility =
            if (statusModel.isCalling()) View.VISIBLE else View.GONE
    }

    /**
     * Zero means not measured yet; showUser sets it from the laid-out avatar.
     */
    private var avatarY = 0
    /**
     * Estimate centres a screen-width square vertically: on a 1080 x 2340 screen, (2340 - 1080) /
     * 2 = 630.
     */
    private fun getAvatarY(): Int {
        if (avatarY == 0) {
            avatarY = (getScreenHeight() - getScreenWidth()) / 2
        }
        return avatarY
    }

    /**
     * Returns the view that is animated and dragged; with no shown user it falls back to the
     * avatar.
     */
    private fun getTargetAnimView(): View {
        return if (statusModel?.isShowVideoView == true) {
            findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer
        } else {
            findCachedView(R.id.meeting_ly_full_video_avatar) as ImageView
        }
    }

    data class TargetViewParams(
        val pivotX: Float,
        val pivotY: Float,
        val scaleX: Float,
        val scaleY: Float,
        val translationX: Float,
        val translationY: Float
    )

    /**
     * Kept from shrinking so the ObjectAnimator in showUser can still find this setter by name;
     * also fades every view in the control group, the switch button and the call group.
     */
    @Keep
    fun setBgAndControlAlpha(alpha: Float) {
        parentView?.setBackgroundColor(alphaToColor(alpha))
        (findCachedView(R.id.meeting_ly_full_video_g_control) as Group).referencedIds.forEach {
            findViewById<View>(it).alpha = alpha
        }
        (findCachedView(R.id.meeting_ly_full_video_switch) as PressAlphaImageView).alpha = alpha
        (findCachedView(R.id.meeting_ly_full_video_call) as Group).alpha = alpha
        setBgAlpha(alpha)
    }

    /**
     * Builds opaque-to-clear black: alpha is clamped to 0..1, scaled by 255 and truncated, for
     * example 0.5 gives 127, hex "7f", colour "#7f000000".
     */
    private fun alphaToColor(alpha: Float): Int {
        val alphaHex = Integer.toHexString(min(1f, max(0f, alpha)).times(255).toInt())
        // Pads single-digit hex so the string is eight digits, for example 0.02 gives 5, "05".
        val alphaStr = "${alphaHex.lowercase(Locale.getDefault()).let { if (it.length < 2) "0" else "" }}${
            alphaHex.lowercase(Locale.getDefault())
        }"
        return "#${alphaStr}000000".run(Color::parseColor)
    }

    /**
     * Transform that maps the full-size animated view onto fromView, with the pivot at the
     * top-left corner.
     */
    private fun calcTargetParams(fromView: View, isAvatar: Boolean): TargetViewParams {
        val location = IntArray(2)
        fromView.getLocationOnScreen(location)
        // Example: a 270 x 270 view at screen (100, 500), avatar mode, width 1080, avatarY 630
        // gives scale 0.25 on both axes and translation (100, -130); video mode divides height by
        // the screen height and does not subtract avatarY.
        return TargetViewParams(
            0f,
            0f,
            fromView.width.toFloat() / getScreenWidth(),
            fromView.height.toFloat() / if (isAvatar) getScreenWidth() else getScreenHeight(),
            location[0].toFloat(),
            location[1].toFloat() - if (isAvatar) getAvatarY() else 0
        )
    }

    /**
     * Changes visibility only when the drag group is currently shown.
     */
    private fun hideDragGroup() {
        (findCachedView(R.id.meeting_ly_full_video_drag) as Group).run {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
    }

    /**
     * Run on every move event so nothing but the dragged view stays over the fading background.
     */
    private fun hideControlsAndCall() {
        (findCachedView(R.id.meeting_ly_full_video_g_control) as Group).visibility = View.GONE
        (findCachedView(R.id.meeting_ly_full_video_call) as Group).visibility = View.GONE
        (findCachedView(R.id.meeting_ly_full_video_switch) as PressAlphaImageView).visibility = View.INVISIBLE
    }

    /**
     * Subscriptions live as long as owner; each one acts only while a user is shown.
     */
    private fun observeViewModel(owner: LifecycleOwner, viewModel: MeetingViewModel) {
        // Updates only for a model equal to the shown one; when its isConMike check fails the view
        // closes, otherwise it is redrawn from the new model.
        viewModel.meetingLiveData.userStatusData.observeEntity(owner) { userStatusModel ->
            if (userStatusModel == statusModel) {
                if (userStatusModel.isConMike()) {
                    statusModel = userStatusModel
                    refreshVideoOrAvatar(userStatusModel)
                } else {
                    resetAndHide()
                }
            }
        }

        // The map is stored even with no shown user so the next showUser has current levels.
        viewModel.meetingLiveData.volumeMap.observeEntity(owner) { volumeMap ->
            this.volumeMap = volumeMap
            statusModel?.let {
                (findCachedView(R.id.meeting_ly_full_video_smvv) as SmallMeetingVolumeView).updateVolumeProgress(
                    it, true, volumeMap
                )
            }
        }

        // The state is forwarded only when the update's uid is both the local user and the user on
        // screen.
        viewModel.meetingLiveData.videoStateLiveData.observeEntity(owner) { pair ->
            statusModel?.run {
                if (MeetingLifeCycleHelper.getInstance().isSelf(pair.first) &&
                    TextUtils.equals(uid, pair.first)
                ) {
                    MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine().updateVideoState(uid, pair.second!!)
                }
            }
        }

        // Anti-shake wrapper guards against rapid repeat taps on the camera switch.
        ShakeViewUtils.setAntiShakeClick((findCachedView(R.id.meeting_ly_full_video_switch)) as PressAlphaImageView?) {
            viewModel.switchCamera()
        }

    }

    private fun showUserAnimListener(): Animator.AnimatorListener {
        return ShowUserAnimatorListener(this)
    }

    /**
     * Drag start coordinates live in these locals, shared by every event of the listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindTouchListeners() {
        var oriX = 0f
        var oriY = 0f
        // An empty click listener makes parentView clickable, so its own touch handling consumes
        // ACTION_DOWN and the move and up events keep reaching this listener even though it
        // returns false.
        parentView?.setOnClickListener { }
        parentView?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    oriX = event.rawX
                    oriY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    hideDragGroup()
                    hideControlsAndCall()
                    val distanceX = event.rawX - oriX
                    val distanceY = event.rawY - oriY
                    getTargetAnimView().apply {
                        pivotX = (width / 2).toFloat()
                        pivotY = (height / 2).toFloat()
                        translationX = distanceX
                        translationY = distanceY
                        // Shrinks by the larger relative offset: dragging down 585 px on a 2340 px
                        // screen with no sideways move gives min(0.75, 1.0) = 0.75, also used as
                        // background alpha.
                        val scale = min(1 - abs(distanceY) / getScreenHeight(), 1 - abs(distanceX) / getScreenWidth())
                        scaleX = scale
                        scaleY = scale
                        setBgAlpha(scale)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val distanceX = event.rawX - oriX
                    val distanceY = event.rawY - oriY
                    // Release threshold is a quarter of the screen height or a third of the width,
                    // for example 585 px down or 360 px sideways on a 1080 x 2340 screen; below
                    // both the view snaps back.
                    if (abs(distanceY) > getScreenHeight() / 4 || abs(distanceX) > getScreenWidth() / 3) {
                        handleDragRelease()
                    } else {
                        resetAnimViewTransform()
                    }
                }
            }
            v.performClick()
            false
        }
    }

    /**
     * Returns the view to its hidden, empty state and clears the video container so it can be
     * bound again.
     */
    private fun resetAndHide() {
        hideDragGroup()
        this.parentView?.visibility = View.GONE
        resetAnimViewTransform(true)
        (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).clear()
        (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).tag = null
        (findCachedView(R.id.meeting_ly_full_video_vvc) as VideoViewContainer).visibility = View.INVISIBLE
        (findCachedView(R.id.meeting_ly_full_video_avatar) as ImageView).visibility = View.INVISIBLE
        (findCachedView(R.id.meeting_ly_full_video_g_control) as Group).visibility = View.GONE
        (findCachedView(R.id.meeting_ly_full_video_call) as Group).visibility = View.GONE
        (findCachedView(R.id.meeting_ly_full_video_switch) as PressAlphaImageView).visibility = View.INVISIBLE
        // Must run before statusModel is nulled so the listener receives the user that was shown.
        statusModel?.let { onDragListener?.onDragFinished(it) }
        statusModel = null
    }

    /**
     * hideFast skips showing the controls again, which resetAndHide needs because it hides them
     * right after.
     */
    private fun resetAnimViewTransform(hideFast: Boolean = false) {
        getTargetAnimView().run {
            translationX = 0f
            translationY = 0f
            scaleX = 1f
            scaleY = 1f
            setBgAlpha(1f)
            if (!hideFast) {
                showControlGroup()
            }
        }
    }

    /**
     * The call group follows the shown user's calling state and is hidden when no user is shown.
     */
    private fun updateCallGroup() {
        (findCachedView(R.id.meeting_ly_full_video_call) as Group).visibility =
            if (statusModel?.isCalling() == true) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Shows the controls of the full-screen video once the user is shown (the opening
         * animation's end).
         */
        @JvmStatic
        fun showControlsFor(videoView: FullVideoView) {
            videoView.showControlGroup()
        }
    }

    /**
     * findDragTarget returning null makes a release hide without the fly-back; onDragFinished is
     * called each time resetAndHide runs with a user shown.
     */
    interface OnDragListener {
        fun findDragTarget(statusModel: MeetingUserStatusModel): View?
        fun onDragFinished(statusModel: MeetingUserStatusModel)
    }

    private fun setBgAlpha(alpha: Float) {
        parentView?.setBackgroundColor(alphaToColor(alpha))
    }

    /**
     * Lookups go through findViewById once per id, then come from viewCache.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }

    /**
     * Screen size is read once and reused for every scale and threshold above.
     */
    private val outMetrics: DisplayMetrics by lazy {
        context.resources.displayMetrics
    }

    private val screenHeightDelegate: Lazy<Int> = lazy { outMetrics.heightPixels }
    private fun getScreenHeight(): Int = screenHeightDelegate.value

    private val screenWidthDelegate: Lazy<Int> = lazy { outMetrics.widthPixels }
    private fun getScreenWidth(): Int = screenWidthDelegate.value
}
