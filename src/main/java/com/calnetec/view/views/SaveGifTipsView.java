/*
 * Shows a small tips popup near the bottom of the screen after a GIF is saved, with a link that
 * opens the saved GIF. The popup is created on the first show and reused after that. Its theme is
 * refreshed from the current dark mode setting on every show. Any click on the view dismisses it,
 * and a click on the link opens the saved GIF first.
 */
package com.calnetec.view.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnetec.view.R;
import com.calnetec.view.utils.DarkModeUtils;
import com.calnetec.view.utils.GifSaveUtils;

public class SaveGifTipsView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private TextView goToSeeView;
    private TextView hasSavedView;

    public SaveGifTipsView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SaveGifTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Only the background and the saved-message colour change; the link text keeps the styling
     * from its layout.
     */
    private void updateTheme(boolean isDarkMode) {
        if (isDarkMode) {
            setBackgroundResource(R.drawable.save_gif_tips_view_darkmode_bg);
            hasSavedView.setTextColor(getResources().getColor(R.color.white));
        } else {
            setBackgroundResource(R.drawable.save_gif_tips_view_bg);
            hasSavedView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void init() {
        inflate(getContext(), R.layout.save_gif_tips_view, this);
        setOrientation(LinearLayout.VERTICAL);
        goToSeeView = this.findViewById(R.id.go_to_see_text);
        hasSavedView = this.findViewById(R.id.has_saved_text);
        if (goToSeeView != null) {
            goToSeeView.setOnClickListener(this);
        }
        // A tap anywhere on the tip goes through onClick and closes it.
        setOnClickListener(this);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        updateTheme(DarkModeUtils.isDarkMode(context));
        if (popupWindow == null) {
            popupWindow = new PopupWindow(SaveGifTipsView.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Outside touches together with the transparent background let a tap outside close the
        // popup, and being focusable lets it receive the back key.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.anim_save_gif_tips_view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // With an Activity the popup is shown against its decor view; for any other context the
        // view itself is passed as the parent.
        View anchor = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : SaveGifTipsView.this;
        // Centred horizontally, 50 px above the bottom edge.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_to_see_text) {
            GifSaveUtils.openSavedGif(context);
        }
        dismiss();
    }

}
