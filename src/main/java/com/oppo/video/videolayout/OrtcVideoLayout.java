/*
 * Builds a video tile from an inflated layout that holds a render view, a name label, a no-signal
 * frame and a controller bar with video and audio mute buttons and a volume bar. Pressing a mute
 * button flips the matching enabled flag, swaps the button's icon and reports the new mute state
 * to a listener held through a weak reference. Drags (when moveable) and taps are handled by the
 * gesture listener classes, which read the package-private moveable, userClickListener and
 * gestureDetector fields.
 */
package com.oppo.video.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oplus.ortc.engine.view.VideoRenderView;
import com.oppo.video.R;

import java.lang.ref.WeakReference;

public class OrtcVideoLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives mute changes made through the tile's own buttons; true means muted or closed.
     */
    public interface IVideoLayoutListener {

        void onAudioMuteChanged(OrtcVideoLayout layout, boolean isMute);

        void onVideoMuteChanged(OrtcVideoLayout layout, boolean isClosed);
    }

    GestureDetector gestureDetector;
    private ViewGroup contentView;
    private VideoRenderView videoView;
    private FrameLayout noSignalLayout;
    private TextView nameView;
    private LinearLayout controllerLayout;
    private Button videoMuteButton;
    private Button audioMuteButton;
    private ProgressBar audioVolumeBar;

    /**
     * When false, drags on the tile are ignored; it is set through setMoveable.
     */
    boolean moveable;

    /**
     * Held weakly so the tile does not keep the listener alive; a null or cleared reference makes
     * button presses do nothing.
     */
    public WeakReference<IVideoLayoutListener> listenerRef;

    /**
     * Both flags start enabled and are flipped by the buttons, and the button icons follow them.
     */
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    /**
     * Receives single taps from the gesture listener rather than through normal view click
     * handling.
     */
    View.OnClickListener userClickListener;

    public OrtcVideoLayout(Context context) {
        this(context, null);
    }

    public void setVideoViewVisibility(int visibility) {
        if (videoView != null) {
            videoView.setVisibility(visibility);
        }
    }

    public void setAudioVolumeProgress(int progress) {
        if (audioVolumeBar != null) {
            audioVolumeBar.setProgress(progress);
        }
    }

    public void setNameVisibility(int visibility) {
        if (nameView != null) {
            nameView.setVisibility(visibility);
        }
    }

    public void setName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void setBottomControllerVisibility(int visible) {
        if (controllerLayout != null) {
            controllerLayout.setVisibility(visible);
        }
    }

    /**
     * Sets the audio flag and icon without notifying the listener, so the next button press
     * toggles from this state.
     */
    public void setAudioMuted(boolean isMuted) {

        audioEnabled = !isMuted;
        if (audioEnabled) {
            audioMuteButton.setBackgroundResource(R.drawable.remote_audio_enable);
        } else {
            audioMuteButton.setBackgroundResource(R.drawable.remote_audio_disable);
        }

    }

    /**
     * Passing null drops any stored listener.
     */
    public void setIVideoLayoutListener(IVideoLayoutListener listener) {

        if (listener == null) {
            listenerRef = null;
            return;
        }

        listenerRef = new WeakReference<>(listener);
    }

    public OrtcVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        //从XML加载布局
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_view_group, this, true);
        // Each lookup depends on the ids in layout_video_view_group. A missing id leaves the field
        // null; the setters guard against this for the name, video, volume and controller views,
        // but not for the two buttons.
        nameView = (TextView) contentView.findViewById(R.id.name);
        videoView = (VideoRenderView) contentView.findViewById(R.id.ortc_video_view);
        noSignalLayout = (FrameLayout) contentView.findViewById(R.id.ortc_fl_no_signal);

        controllerLayout = (LinearLayout) contentView.findViewById(R.id.ortc_ll_controller);
        videoMuteButton = (Button) contentView.findViewById(R.id.mute_video);
        audioVolumeBar = (ProgressBar) contentView.findViewById(R.id.ortc_pb_audio);

        videoMuteButton.setOnClickListener(this);
        audioMuteButton = contentView.findViewById(R.id.mute_audio);
        audioMuteButton.setOnClickListener(this);
    }

    public VideoRenderView getVideoView() {
        return videoView;
    }

    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }

    @Override
    public void onClick(View v) {

        // Without a live listener the press is ignored, so neither the flag nor the icon changes.
        IVideoLayoutListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.mute_video) {
            videoEnabled = !videoEnabled;
            if (videoEnabled) {
                v.setBackgroundResource(R.drawable.remote_video_enable);
            } else {
                v.setBackgroundResource(R.drawable.remote_video_disable);
            }
            // The listener gets the inverted flag, so turning video off reports isClosed as true.
            listener.onVideoMuteChanged(this, !videoEnabled);
        }
        else if (id == R.id.mute_audio) {

            audioEnabled = !audioEnabled;
            if (audioEnabled) {
                v.setBackgroundResource(R.drawable.remote_audio_enable);
            } else {
                v.setBackgroundResource(R.drawable.remote_audio_disable);
            }
            listener.onAudioMuteChanged(this, !audioEnabled);
        }
    }

    /**
     * Overridden so the listener is not registered with the view; taps reach it through
     * onSingleTapUp in the gesture listener.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        userClickListener = l;
    }
}
