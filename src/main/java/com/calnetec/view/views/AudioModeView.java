package com.calnetec.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnetec.common.utils.PhoneUtils;
import com.calnetec.view.R;
import com.calnetec.view.utils.DimenUtils;

/**
 * The overlay shown while the video plays as audio only: the audio-mode picture with its
 * description. AudioModeViewManager adds it as a window at the right edge, centred vertically.
 */
public class AudioModeView extends FrameLayout {

    public AudioModeView(Context context) {
        super(context);
        init(context);
    }

    public AudioModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.ic_audio_mode_bg);
        TextView description = new TextView(context);
        description.setText(R.string.audio_mode_description);
        description.setTextColor(ContextCompat.getColor(context, R.color.audio_mode_bg_text_color));
        description.setGravity(Gravity.CENTER);
        addView(description, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Keeps the window at the right edge (16dp margin), centred vertically, for the new screen
     * size.
     */
    public void onOrientationChanged() {
        if (!(getLayoutParams() instanceof WindowManager.LayoutParams) || !isAttachedToWindow()) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        int windowW = PhoneUtils.getScreenWidth(getContext());
        int windowH = PhoneUtils.getScreenHeight(getContext());
        params.x = windowW - params.width - DimenUtils.dp2px(16.0F);
        params.y = (windowH - params.height) / 2;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(this, params);
    }
}
