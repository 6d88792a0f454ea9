/*
 * Shows a three-part gesture tips overlay for fullscreen seeking, on a tinted background. The
 * three images come from the inflated layout. When the default language does not start with "zh",
 * they are swapped for an alternate drawable set. setIsPortrait then places the middle tip:
 * centered at the bottom, 169 dp up, in portrait, or centered with 40 dp side padding on the whole
 * view in landscape.
 */
package com.calnetec.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnetec.view.R;
import com.calnetec.view.utils.DimenUtils;

import java.util.Locale;

public class FullscreenSeekTipsView extends FrameLayout {
    private ImageView middleTip;

    public FullscreenSeekTipsView(@NonNull Context context) {
        this(context, null);
    }

    public FullscreenSeekTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullscreenSeekTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.web_video_player_fullscreen_seek_tips, this, true);
        ImageView leftTip = findViewById(R.id.web_seek_tips_l);
        middleTip = findViewById(R.id.web_seek_tips_m);
        ImageView rightTip = findViewById(R.id.web_seek_tips_r);

        // The language is checked once, when the view is built, so a later locale change does not
        // swap the images.
        if (!Locale.getDefault().getLanguage().startsWith("zh")) {
            leftTip.setImageResource(R.drawable.web_fullplay_tips_gesture_ov_l);
            middleTip.setImageResource(R.drawable.web_fullplay_tips_gesture_ov_m);
            rightTip.setImageResource(R.drawable.web_fullplay_tips_gesture_ov_r);
        }

        setBackgroundColor(getResources().getColor(R.color.web_video_player_seek_tips_bg));
    }

    /**
     * Changes only the middle tip's margin and gravity and the padding of the view; the side tips
     * keep their layout positions.
     */
    public void setIsPortrait(boolean isPortrait) {
        LayoutParams params = (LayoutParams) middleTip.getLayoutParams();

        if (isPortrait) {
            params.bottomMargin = DimenUtils.dp2px(169);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            setPadding(0, 0, 0, 0);
        } else {
            params.bottomMargin = 0;
            params.gravity = Gravity.CENTER;
            int hX = DimenUtils.dp2px(40);
            setPadding(hX, 0, hX, 0);
        }
        middleTip.setLayoutParams(params);
    }
}
