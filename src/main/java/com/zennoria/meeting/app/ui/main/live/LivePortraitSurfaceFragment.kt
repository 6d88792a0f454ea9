/*
 * Renders the portrait main screen of a live meeting. It watches the shared MeetingViewModel's
 * main-screen data and either binds the chosen user's video stream into a VideoViewContainer or
 * shows that user's avatar. The uid of the user on the main screen is kept in currentUid, which
 * the volume and debug-stats handlers read so they act only on that user. A tap anywhere on the
 * root view goes to the model as a blank click. View lookups go through a per-hierarchy cache that
 * onDestroyView clears.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.melvenix.android.image.ImageLoaderUtils
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.info.LiveMainScreenData
import com.zennoria.meeting.app.ui.widget.VideoViewContainer
import com.zennoria.meeting.sdk.basis.VideoStats

/**
 * 竖屏主界面
 */
class LivePortraitSurfaceFragment : Fragment() {

    companion object {

        /**
         * 创建实例
         */
        fun newInstance(): LivePortraitSurfaceFragment {
            return LivePortraitSurfaceFragment()
        }
    }

    private var currentUid = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.meeting_fra_live_portrait_surface, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = MeetingViewModel.obtain(activity)
        // The whole root view is the click target, and ShakeViewUtils filters out repeat taps.
        ShakeViewUtils.setAntiShakeClick(view) {
            onSurfaceClick(viewModel)
        }
        viewModel.meetingLiveData.mainScreenData.observe(viewLifecycleOwner) {
            onScreenDataChanged(viewModel, it)
        }
        viewModel.meetingLiveData.volumeData.observeEntity(viewLifecycleOwner) {
            onVolumeChanged(it)
        }
        viewModel.meetingLiveData.debugVisibleData.observeEntity(viewLifecycleOwner) {
            onDebugVisibilityChanged(it)
        }
        viewModel.meetingLiveData.videoStatsData.observeEntity(viewLifecycleOwner) {
            onStatsChanged(it)
        }
    }

    private fun onSurfaceClick(viewModel: MeetingViewModel) {
        viewModel.onBlankClick()
    }

    private fun onScreenDataChanged(
        viewModel: MeetingViewModel,
        it: LiveMainScreenData
    ) {
        // Recorded before the branch, so later volume and stats events match the newly shown user
        // even when only the avatar is displayed.
        currentUid = it.uid
        // Any type other than 0 means video is shown, and type 0 shows the avatar.
        if (it.type != 0) {
            findCachedView<ImageView>(R.id.meeting_fra_live_portrait_surface_avatar)!!.visibility =
                View.GONE
            val videoViewContainer =
                findCachedView<VideoViewContainer>(R.id.meeting_fra_live_portrait_surface_vvc)!!
            // The container's tag holds the uid its video is bound to. Repeated emissions for the
            // same user therefore skip tearing down and rebuilding the video view. A new uid
            // clears the container and sets up video with that uid's stream type and a flag for
            // whether it is the local user.
            val tag = videoViewContainer.tag
            if (tag != it.uid) {
                videoViewContainer.clear()
                videoViewContainer.tag = it.uid
                MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine().setupVideo(
                    videoViewContainer.getVideoView(
                        false
                    )
                    , it.uid, viewModel.getStreamType(it.uid)
                    , MeetingLifeCycleHelper.getInstance().isSelf(it.uid)
                )
            }
        } else {
            val videoViewContainer =
                findCachedView<VideoViewContainer>(R.id.meeting_fra_live_portrait_surface_vvc)!!
            videoViewContainer.clear()
            // Resetting the tag makes the next video emission bind again, even if the uid has not
            // changed.
            videoViewContainer.tag = null
            findCachedView<ImageView>(R.id.meeting_fra_live_portrait_surface_avatar)!!.let { imageView ->
                imageView.visibility = View.VISIBLE
                ImageLoaderUtils.loadImageCrossFade(
                    context,
                    viewModel.getAvatarUrl(it.personId),
                    imageView,
                    R.mipmap.meeting_rect_avatar
                )
            }
        }
    }

    private fun onVolumeChanged(pair: Pair<String, Int>) {
        // Volume is applied only when the event is for the local user and that user is the one on
        // the main screen. Every other event is ignored.
        if (MeetingLifeCycleHelper.getInstance().isSelf(pair.first)
            && TextUtils.equals(currentUid, pair.first)
        ) {
            MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine().adjustVolume(
                currentUid, pair.second!!
            )
        }
    }

    private fun onDebugVisibilityChanged(visibility: Boolean) {
        findCachedView<TextView>(R.id.meeting_fra_live_portrait_surface_debug)!!.visibility =
            if (visibility) View.VISIBLE else View.GONE
    }

    private fun onStatsChanged(data: Map<String, VideoStats>) {
        // Stats are written only while the debug text is visible. They are looked up by the stream
        // id of the main-screen user, and if there is no entry the previous text stays.
        findCachedView<TextView>(R.id.meeting_fra_live_portrait_surface_debug)!!.let {
            if (it.visibility == View.VISIBLE) {
                val videoStats = data[MeetingLifeCycleHelper.getInstance().getStreamId(currentUid)]
                if (videoStats != null) {
                    it.text = videoStats.info
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private val views: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        views.clear()
    }

    fun <T : View> findCachedView(id: Int): T? =
        views[id] as? T ?: let {
            val view = view?.findViewById<T>(id)
            if (view != null) {
                views[id] = view
            }
            view
        }

}
