/*
 * A process-wide single instance that shows the meeting status ball as an overlay window. show
 * builds a new window helper and drag helper, wires a tap to return to the chat page, and sets the
 * ball's text and icon. hide tears both helpers down. The shown flag makes hide and setStatusText
 * do nothing before show or after hide.
 */
package com.alnedex.breeno_meet.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.breeno_meet.R;
import com.alnedex.breeno_meet.breeno.BreenoMeetingManager;

import java.util.HashMap;

/**
 * 小球 WindowManager 实现
 */
public class FlutterMeetingFloatBall {
    @SuppressLint("StaticFieldLeak")
    private static FlutterMeetingFloatBall instance;
    private FlutterWindowManagerHelper windowHelper;
    private FlutterMeetingDragBallHelper dragBallHelper;
    private ImageView bigIcon;
    private TextView timeText;
    private boolean shown;

    public static FlutterMeetingFloatBall getInstance() {
        if (instance == null) {
            instance = new FlutterMeetingFloatBall();
        }
        return instance;
    }

    private void backToSingleChatPage() {
        // The ball is removed before the channel call is made, and the call carries an empty
        // argument map.
        hide();
        HashMap<String, Object> map = new HashMap<>();
        BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("backToSingleChatPage", map);
    }

    public void hide() {
        // Both helpers exist whenever shown is true, so this flag keeps hide from touching null
        // helpers before the first show.
        if (shown) {
            windowHelper.hide();
            dragBallHelper.release();
            shown = false;
        }
    }

    public void show(Context context) {
        // Any ball already on screen is removed first, so repeated show calls replace the window
        // instead of stacking new ones.
        hide();
        windowHelper = new FlutterWindowManagerHelper.Builder(context, R.layout.flutter_call_float_ball)
                .build();
        (dragBallHelper = new FlutterMeetingDragBallHelper(windowHelper))
                .setOnClickBallListener(() -> {
                    backToSingleChatPage();
                })
                .attachTouchListener();
        // The drag helper's constructor already wrote the starting position into the layout
        // params, so addView places the window there.
        windowHelper.show();
        // Views are looked up only after show, and the root view stays non-null until hide.
        timeText = windowHelper.getRootView().findViewById(R.id.meeting_float_ball_tv_time);
        timeText.setTextColor(context.getResources().getColor(R.color.green_common_2));
        timeText.setText(R.string.flutter_meeting_phone_float_waiting);
        bigIcon = windowHelper.getRootView().findViewById(R.id.meeting_float_ball_iv_big);
        bigIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.call_float_icon));
        bigIcon.setBackground(context.getResources().getDrawable(R.drawable.call_float_bg));
        shown = true;
    }

    public void setStatusText(String status) {
        if (shown) {
            // A null or empty status keeps the current text.
            if (!TextUtils.isEmpty(status))
                if (timeText != null) {
                    timeText.setText(status);
                }
        }
    }
}
