/*
 * Shows the current speaker in a large anchor view and the local camera in a small draggable
 * preview. notifySpeaker and notifyUserInfoChange take UserInfo updates, choose a screen or camera
 * stream from MeetingState peer view data, and hand it to the anchor render methods and to
 * videoRenderMeView. preSpeaker and preSelfVideo remember the last speaker and whether the anchor
 * shows self, which decides how later updates, zoom resets and gesture enabling behave. The view
 * lookups in initView must run before initData, bindEvent or any render call, because those all
 * dereference the views.
 */
package com.oplus.ortc.meeting.business.conference.room;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.base.BaseFragment2;
import com.oplus.ortc.meeting.base.BasePresenter2;
import com.oplus.ortc.meeting.baselib.util.DisplayUtil2;
import com.oplus.ortc.meeting.baselib.util.Logger2;
import com.oplus.ortc.meeting.bean.PeerViewData;
import com.oplus.ortc.meeting.widget.TouchVisibleListener;
import com.oplus.ortc.meeting.widget.destureview.GestureViewBinder;
import com.oplus.ortc.meeting.widget.view.AnchorView;
import com.oplus.ortc.meeting.widget.view.DragLinearLayout;
import com.oplus.ortc.meeting.widget.view.MeVideoView;

/**
 * 说话者 view
 */
public class SpeakerViewFragment extends BaseFragment2 {
    /**
     * Small self preview inside dragLayout; resetMeView resizes it when the orientation changes.
     */
    MeVideoView mMeView;
    /**
     * Created in bindEvent; the render methods and resetAnchorView call it, so they need bindEvent
     * to have run first.
     */
    GestureViewBinder gestureViewBinder;
    /**
     * Holds the self preview; its visibility is switched together with the preview video.
     */
    private DragLinearLayout dragLayout;
    private AnchorView mAnchorView;
    private FrameLayout groupView;
    private final MeetingState meetingState = MeetingState.getInstance();
    private TouchVisibleListener mTouchVisibleListener;
    /**
     * Speaker last passed to notifySpeaker, replaced by newer records in notifyUserInfoChange;
     * null means no speaker, and its fields decide zoom reset and gesture enabling.
     */
    private UserInfo preSpeaker;
    /**
     * True after the anchor was last rendered with the local user, false after a remote render;
     * notifyUserInfoChange uses it for self updates.
     */
    private boolean preSelfVideo;
    /**
     * Starts at 80 dp converted to pixels and grows by the status bar height in initData.
     */
    private int topMargin = DisplayUtil2.dp2px(80f);

    /**
     * Dereferences dragLayout without a null check, so it only works after initView; the
     * one-argument overload tolerates a missing layout.
     */
    public void setControlTouch(TouchVisibleListener listener, boolean conferenceVisible) {
        dragLayout.setVisibilityController(listener, conferenceVisible);
    }

    public void setControlTouch(boolean conferenceVisible) {
        if (dragLayout != null) {
            dragLayout.setControlTouch(conferenceVisible);
        }
    }

    /**
     * The two argument keys are read back in initData, which fails with a null Bundle if the
     * fragment was not created here.
     */
    public static SpeakerViewFragment newInstance(boolean conferenceVisiable, int statusBarHeight) {
        Bundle args = new Bundle();
        SpeakerViewFragment fragment = new SpeakerViewFragment();
        args.putBoolean("intent_conference_visiable", conferenceVisiable);
        args.putInt("intent_status_bar_height", statusBarHeight);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the anchor to unzoomed, full-size, untranslated state; used for empty streams, for
     * self or camera-only speakers, and on rotation.
     */
    private void resetAnchorView() {
        gestureViewBinder.setScale(1f);
        mAnchorView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mAnchorView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        mAnchorView.setTranslationX(0);
        mAnchorView.setTranslationY(0);
    }

    /**
     * Landscape uses 185x120 dp and portrait 120x185 dp; any other orientation value keeps the
     * current size but still reapplies the params.
     */
    private void resetMeView(Configuration newConfig) {
        ViewGroup.LayoutParams mLayoutParams = mMeView.getLayoutParams();
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            mLayoutParams.width = DisplayUtil2.dp2px(185f);
            mLayoutParams.height = DisplayUtil2.dp2px(120f);
        } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            mLayoutParams.width = DisplayUtil2.dp2px(120f);
            mLayoutParams.height = DisplayUtil2.dp2px(185f);
        }
        mMeView.setLayoutParams(mLayoutParams);
    }

    private void videoRenderAnchorView(String videoConsumerId, String displayName) {
        Logger2.debug("BaseVideoView", "videoRenderAnchorView");
        if (!isAdded()) {
            return;
        }
        Logger2.debug("BaseVideoView", "videoRenderAnchorView " + videoConsumerId + " display name " + displayName);
        // A null or empty consumer id means there is no stream to show, so any zoom is dropped.
        if (TextUtils.isEmpty(videoConsumerId)) {
            resetAnchorView();
        }
        // Callers set preSpeaker before calling, so this is the speaker being rendered; with no
        // speaker the gesture state is left as it was.
        if (preSpeaker != null) {
            // Only a remote speaker sharing a screen keeps its zoom and gets pinch gestures; self
            // or camera-only speakers are reset and locked.
            if (preSpeaker.mIsMySelf || !(preSpeaker.mProducingScreenCount > 0)) {
                resetAnchorView();
            }
            if (!(preSpeaker.mProducingScreenCount > 0) || preSpeaker.mIsMySelf) {
                gestureViewBinder.setGestureEnabled(false);
            } else {
                gestureViewBinder.setGestureEnabled(true);
            }
        }
        mAnchorView.setPeerDisplayNameCenter(displayName);
        // The name is still passed when the id is empty, so the centred name stays visible without
        // video.
        mAnchorView.bindAnchorVideo(false, videoConsumerId, displayName, true);
        preSelfVideo = false;
    }

    private void videoRenderAnchorViewBySelf() {
        if (!isAdded()) {
            return;
        }
        UserInfo userInfo = meetingState.selfUserInfo;
        // While the local user shares the screen the anchor is left empty, and the early return
        // leaves preSelfVideo unchanged.
        if (userInfo != null && userInfo.mProducingScreenCount > 0) {
            mAnchorView.releaseVideo();
            return;
        } else {
            gestureViewBinder.setGestureEnabled(false);
            boolean isCamEnabled = meetingState.getEngine().isCamEnabled();
            // Camera on binds the local stream; camera off clears the anchor so only the centred
            // name remains.
            if (isCamEnabled) {
                mAnchorView.bindAnchorVideo(true, null, "self", true);
            } else {
                mAnchorView.releaseVideo();
            }
            if (meetingState.selfUserInfo != null) {
                mAnchorView.setPeerDisplayNameCenter(meetingState.selfUserInfo.mUserName);
            }
        }
        preSelfVideo = true;
    }

    private void videoRenderMeView(boolean isEnforceClose) {
        Logger2.debug("BaseVideoView", "videoRenderMeView isEnforceClose " + isEnforceClose);
        if (!isAdded()) {
            return;
        }
        // A forced close hides the whole draggable preview; otherwise the preview follows the
        // engine camera state.
        if (isEnforceClose) {
            mMeView.releaseVideo();
            dragLayout.setVisibility(View.GONE);
        } else {
            boolean camEnabled = meetingState.getEngine().isCamEnabled();
            if (camEnabled) {
                dragLayout.setVisibility(View.VISIBLE);
                mMeView.bindVideo(true, null, "self");
            } else {
                dragLayout.setVisibility(View.GONE);
                mMeView.releaseVideo();
            }
        }
    }

    @Override
    public void bindEvent() {
        // Pinch and drag on groupView transform the anchor view; scale changes are only logged.
        gestureViewBinder = new GestureViewBinder(mContext, groupView, mAnchorView);
        gestureViewBinder.setEnabled(true);
        gestureViewBinder.setOnScaleListener((v, scale) -> Logger2.info(TAG, "scale : " + scale));
    }

    public void bindSelfVideo() {
        // No-op before initView; releasing first lets the local stream be rebound from scratch.
        if (mMeView != null) {
            mMeView.releaseVideo();
            mMeView.bindVideo(true, null, "self");
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.omeet_fragment_speaker_view;
    }

    @Override
    public void initData() {
        boolean isVisiable = getArguments().getBoolean("intent_conference_visiable");
        int statusBarHeight = getArguments().getInt("intent_status_bar_height");
        // Passes whatever setTouchVisibleListener stored earlier, or null if it was never called.
        setControlTouch(mTouchVisibleListener, isVisiable);
        mMeView.setNeedUpdateState(false);
        mAnchorView.setRectBottomVisibility(false);
        mAnchorView.setOnClickListener(v -> {
            // The cast assumes the host activity is MeetingRoomActivity; each tap on the anchor
            // toggles its controls.
            MeetingRoomActivity activity = (MeetingRoomActivity) mContext;
            activity.animateVisibility(!activity.isVisible);
        });
        // Zero or negative heights leave the margin at its base value.
        if (statusBarHeight > 0) {
            topMargin += statusBarHeight;
        }
    }

    @Override
    public void initView() {
        mMeView = mContentView.findViewById(R.ResourceIds.meview);
        mAnchorView = mContentView.findViewById(R.ResourceIds.speaker_remote_peer);
        groupView = mContentView.findViewById(R.ResourceIds.groupView);
        dragLayout = mContentView.findViewById(R.ResourceIds.drag_layout);
    }

    @Override
    public Object getContract() {
        return null;
    }

    public void notifySpeaker(UserInfo speaker) {
        Logger2.debug("BaseVideoView", "notifySpeaker");
        // Stored before rendering because videoRenderAnchorView reads preSpeaker to decide zoom
        // reset and gestures.
        preSpeaker = speaker;
        if (speaker == null) {
            // With no speaker the empty id resets zoom, and the preview follows the camera.
            videoRenderAnchorView(null, "");
            videoRenderMeView(false);
            return;
        }
        Logger2.debug("BaseVideoView", "notifySpeaker " + speaker.mUserName + " video count " + speaker.mProducingVideoCount);
        if (speaker.mIsMySelf) {
            videoRenderAnchorViewBySelf();
            // The preview is forced closed when realUsers has at most one entry, since the anchor
            // already shows self; with three users it is shown if the camera is on.
            videoRenderMeView(meetingState.realUsers.size() <= 1);
        } else if (speaker.mProducingScreenCount > 0 || speaker.mProducingVideoCount > 0) {
            // The stream kind follows this speaker's counts. Missing view data yields an empty id,
            // which resets zoom.
            PeerViewData peerViewData = speaker.mProducingScreenCount > 0
                ? meetingState.getPeerViewData(speaker.mUserId, "screen")
                : meetingState.getPeerViewData(speaker.mUserId, "camera");
            String consumerId = peerViewData == null ? "" : peerViewData.getVideoConsumerId();
            // A shared screen gets no centred name and hides the self preview; a camera stream
            // shows the speaker's name.
            if (speaker.mProducingScreenCount > 0) {
                videoRenderAnchorView(consumerId, "");
                videoRenderMeView(true);
            } else {
                videoRenderAnchorView(consumerId, speaker.mUserName);
                videoRenderMeView(false);
            }
        } else {
            // A remote speaker with no video gets an empty anchor with a reset zoom and their
            // centred name.
            videoRenderAnchorView(null, speaker.mUserName);
            videoRenderMeView(false);
        }
    }

    public void notifyUserInfoChange(UserInfo userInfo) {
        Logger2.debug("BaseVideoView",
            "notifyUserInfoChange newUserInfo userId=" + userInfo.mUserId + ""
                + " ,userName=" + userInfo.mUserName + ""
                + " ,isMySelf=" + userInfo.mIsMySelf + ""
                + " ,AppUserId=" + userInfo.mAppUserId + ""
                + " ,CreateTime=" + userInfo.mCreateTime + ""
                + " ,VideoConnectState=" + userInfo.mVideoConnectState + ""
                + " ,ProducingVideoCount=" + userInfo.mProducingVideoCount + ""
                + " ,ProducingScreenCount=" + userInfo.mProducingScreenCount + ""
                + " ,ProducingAudioCount=" + userInfo.mProducingAudioCount + ""
                + " ,Role=" + userInfo.mRole + ""
                + " ,MetaDataStr=" + userInfo.mMetaDataStr);
        // For self updates, a self anchor is re-rendered with the preview hidden; otherwise the
        // preview stays hidden while any user shares the screen and follows the camera when nobody
        // does.
        if (userInfo.mIsMySelf) {
            if (preSelfVideo) {
                videoRenderAnchorViewBySelf();
                videoRenderMeView(true);
            } else {
                if (meetingState.shareScreenUser == null) {
                    videoRenderMeView(false);
                } else {
                    videoRenderMeView(true);
                }
            }
        } else if (preSpeaker != null && preSpeaker.mUserId.equals(userInfo.mUserId)) {
            // Only changes to the current speaker are rendered; preSpeaker takes the newer record.
            Logger2.debug("BaseVideoView", "notifyUserInfoChange preSpeaker " + preSpeaker.mUserName + " userId " + preSpeaker.mUserId);
            preSpeaker = userInfo;
            // Same routing as notifySpeaker: the screen takes priority over the camera, and an
            // empty id is used when no view data exists.
            if (userInfo.mProducingScreenCount > 0 || userInfo.mProducingVideoCount > 0) {
                PeerViewData peerViewData = userInfo.mProducingScreenCount > 0
                    ? meetingState.getPeerViewData(userInfo.mUserId, "screen")
                    : meetingState.getPeerViewData(userInfo.mUserId, "camera");
                String consumerId = peerViewData == null ? "" : peerViewData.getVideoConsumerId();
                if (userInfo.mProducingScreenCount > 0) {
                    videoRenderAnchorView(consumerId, "");
                    videoRenderMeView(true);
                } else {
                    videoRenderAnchorView(consumerId, userInfo.mUserName);
                    videoRenderMeView(false);
                }
            } else {
                videoRenderAnchorView(null, userInfo.mUserName);
                videoRenderMeView(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes can arrive while detached, when the views must not be touched.
        if (!isAdded()) {
            return;
        }
        // Rotation drops any zoom and resizes the preview for the new orientation.
        resetAnchorView();
        resetMeView(newConfig);
    }

    @Override
    public void onDestroy() {
        // Assumes initView ran; both views release their video before the fragment is torn down.
        mMeView.releaseVideo();
        mAnchorView.releaseVideo();
        super.onDestroy();
    }

    /**
     * Only read in initData, so it must be set before that runs to take effect.
     */
    public void setTouchVisibleListener(TouchVisibleListener touchVisibleListener) {
        mTouchVisibleListener = touchVisibleListener;
    }
}
