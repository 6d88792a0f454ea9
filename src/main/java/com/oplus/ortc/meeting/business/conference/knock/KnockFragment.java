/*
 * Drives the waiting screen shown to a participant who asks to be let into a meeting, using one
 * status field (START, WAITING, REFUSE, ALLOW) both to choose what updateUI draws and to decide
 * what the main button does in onClick. knock() moves to WAITING, asks the hosting
 * MeetingRoomActivity to join, starts a looping ringtone and arms a 30-second timeout message.
 * refused() stops the timer and ringtone, leaves the room and redraws the refusal state, while
 * allow() only records ALLOW. onDestroy stops the timer and ringtone and leaves the meeting unless
 * the status is ALLOW.
 */
package com.oplus.ortc.meeting.business.conference.knock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearOutlineButton;
import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.base.BaseFragment2;
import com.oplus.ortc.meeting.base.BasePresenter2;
import com.oplus.ortc.meeting.business.conference.room.MeetingRoomActivity;
import com.oplus.ortc.meeting.business.conference.room.MeetingState;
import com.oplus.ortc.meeting.manager.OMeetLeaveType;
import com.oplus.ortc.meeting.util.AppContextHolder;
import com.oplus.ortc.meeting.util.RingtonePlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The type 敲门 fragment.
 */
public class KnockFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Secondary button, visible in START and WAITING and hidden in REFUSE, where the main button
     * takes over leaving.
     */
    @BindView(R.id.nbt_cancel)
    NearOutlineButton nbtCancel;
    /**
     * Main button whose action depends on status: knock in START, leave in REFUSE, nothing in
     * WAITING or ALLOW.
     */
    @BindView(R.id.nbt_knock)
    NearButton nbtAllow;
    @BindView(R.id.knock_title)
    TextView knockTitle;
    @BindView(R.id.knock_label)
    TextView knockLabel;
    @BindView(R.id.knock_img)
    ImageView knockImg;
    /**
     * Status values kept in the status field; ALLOW has no drawing branch in updateUI, so reaching
     * it leaves the screen as last drawn.
     */
    private final int START = 0;
    private final int WAITING = 1;
    private final int REFUSE = 2;
    private final int ALLOW = 3;
    private NearRotatingSpinnerDialog dialog;
    private int status = START;
    /**
     * One Timer per fragment; a java.util.Timer rejects new tasks once cancelled, so knock has to
     * run before refused or onDestroy cancel it.
     */
    private Timer timer = new Timer();

    /**
     * Sets WAITING before updateUI so the waiting layout is drawn, then starts the timeout and
     * ringtone that refused or onDestroy later stop.
     */
    private void knock() {
        status = WAITING;
        ((MeetingRoomActivity) getActivity()).joinRoom();
        updateUI();
        // The task runs on the Timer's own thread, so the label change is posted to the view;
        // after 30000 ms (30 s) only the text changes, while status and the room stay as they are.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                knockLabel.post(() -> knockLabel.setText(R.string.omeet_waiting_timeout));
            }
        }, 30000);
        // The ringtone loops until refused or onDestroy calls stopRingtone.
        RingtonePlayer.getInstance().playRingtone(RingtonePlayer.loopMode, START);
    }

    /**
     * new instance fragment.
     *
     * @return the fragment
     */
    public static KnockFragment newInstance() {
        return new KnockFragment();
    }

    @Override
    public int getResLayoutId() {
        return R.layout.omeet_activity_konck;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Redraws title, button text and colour, image, label and cancel visibility from status; each
     * branch sets every element it uses so no leftovers from an earlier state remain.
     */
    private void updateUI() {
        switch (status) {
            case START:
                knockTitle.setText(R.string.omeet_knock_title);
                nbtAllow.setText(R.string.omeet_knock);
                nbtAllow.setButtonDrawableColor(AppContextHolder.getAppContext().getResources().getColor(R.color.omeet_color_green_00DFA9));
                knockImg.setImageResource(R.drawable.omeet_img_knock);
                // Empty label clears any waiting or timeout text left from an earlier state.
                knockLabel.setText("");
                nbtCancel.setVisibility(View.VISIBLE);
                break;
            case WAITING:
                knockTitle.setText(R.string.omeet_knocking);
                nbtAllow.setText(R.string.omeet_knocking);
                nbtAllow.setButtonDrawableColor(AppContextHolder.getAppContext().getResources().getColor(R.color.omeet_color_green_00B288));
                knockImg.setImageResource(R.drawable.omeet_img_knocking);
                knockLabel.setText(R.string.omeet_waiting_to_open);
                nbtCancel.setVisibility(View.VISIBLE);
                break;
            case REFUSE:
                knockTitle.setText(R.string.omeet_refused);
                nbtAllow.setText(R.string.omeet_leave);
                knockLabel.setText("");
                knockImg.setImageResource(R.drawable.omeet_img_knock_no);
                nbtAllow.setButtonDrawableColor(AppContextHolder.getAppContext().getResources().getColor(R.color.omeet_color_red_FA3842));
                // In REFUSE the main button already reads leave, so the cancel button is hidden.
                nbtCancel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Allow.
     */
    public void allow() {
        // Only records admission; its effect is that onDestroy then skips leaveMeet.
        status = ALLOW;
    }

    @OnClick({R.id.nbt_knock, R.id.nbt_cancel})
    @Override
    public void onClick(View v) {
        // Both buttons land here through the view binding and are told apart by id.
        int id = v.getId();
        if (id == R.id.nbt_knock) {
            switch (status) {
                case START:
                    knock();
                    break;
                case REFUSE:
                    // In REFUSE the main button ends the meeting session, which the room was
                    // already left for in refused.
                    MeetingState.getInstance().leaveMeet(false, null, OMeetLeaveType.NORMAlLY);
                    break;
            }
        } else if (id == R.id.nbt_cancel) {
            // Cancel leaves the meeting in any status in which it is visible.
            MeetingState.getInstance().leaveMeet(false, null, OMeetLeaveType.NORMAlLY);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps a pending timeout task from posting to views after the fragment
        // is gone.
        timer.cancel();
        RingtonePlayer.getInstance().stopRingtone();
        super.onDestroy();
        // Closing the screen while not admitted (START, WAITING or REFUSE) also leaves the
        // meeting.
        if (status != ALLOW) {
            MeetingState.getInstance().leaveMeet(false, null, OMeetLeaveType.NORMAlLY);
        }
    }

    /**
     * The screen has no presenter or contract; both getters return null.
     */
    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    @Override
    public Object getContract() {
        return null;
    }

    /**
     * Stops the timer and ringtone before leaving the room, then redraws the refusal state so the
     * main button becomes leave.
     */
    public void refused() {
        status = REFUSE;
        timer.cancel();
        RingtonePlayer.getInstance().stopRingtone();
        MeetingState.getInstance().leaveRoom();
        updateUI();
    }
}
