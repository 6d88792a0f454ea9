/*
 * Bottom-anchored feedback sheet shown after a call: the user rates the call good or bad, may pick
 * reason chips and type a comment, and the answers gathered in a FeedBackBean are sent when the
 * dialog closes. A good rating closes the sheet after half a second. A bad rating opens the reason
 * chips, the comment box and the confirm button, and stops the timed close. When the sheet is
 * shown through showDialogByActivity, an untouched sheet closes itself after five seconds. A
 * global layout listener measures the soft keyboard height, and a keyboard listener swaps between
 * two comment boxes so the one being edited sits above the keyboard. Every way of closing goes
 * through dismissAllowingStateLoss, which submits the bean.
 */
package com.oppo.video.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardModel;
import com.oppo.video.R;
import com.oppo.video.request.CallVideoRequestUtils;
import com.oppo.video.request.FeedBackBean;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ShakeViewUtils;
import com.galvonex.utils.dialog.HookDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CallFeedBackPadDialog extends HookDialogFragment {
    private TextView feedbackItem1;
    private TextView feedbackItem2;
    private TextView feedbackItem3;
    private TextView feedbackItem4;
    private TextView feedbackItem5;
    private TextView feedbackItem6;
    private ImageView goodImage;
    private ImageView badImage;
    private LinearLayout otherLayout;
    private LinearLayout itemLayout;
    private LinearLayout actionLayout;
    private TextView confirmButton;
    private FeedBackBean feedBackBean;
    private TextView goodTip;
    private EditText otherInput;
    private EditText otherInput2;
    private RelativeLayout rootViewGroup;
    /**
     * Labels of the reason chips that are currently selected. A chip's text is added on the first
     * tap and removed on the next, and the item handlers set the matching bean flag from
     * membership here, so chips are compared by their displayed text.
     */
    private List<String> feebbacks = new ArrayList<>();
    /**
     * Set by updateKeyboardHeight from the visible frame and used as the bottom margin when the
     * keyboard shows; stays 0 until a height change has been observed.
     */
    private int softKeyboardHeight;
    private String callId;
    private String callSource;
    /**
     * Set true in onCreateView and cleared only by a bad rating; the five-second timer from
     * scheduleAutoDismiss closes the dialog only while it is still true.
     */
    private boolean autoDismissEnabled;
    /**
     * Visible frame height from the first layout pass, kept as the fixed reference for later
     * measurements; 0 means it has not been recorded yet.
     */
    private int lastScreenHeight = 0;
    /**
     * Latch that lets the body of dismissAllowingStateLoss run once, since the close button,
     * confirm, the good-rating timer and the auto-dismiss timer can each call it.
     */
    private boolean dismissed;

    /**
     * Posted 500 ms after a good tap; it records rating 0 and closes. It reads feedBackBean, which
     * exists only after onViewCreated.
     */
    private final Runnable goodDismissRunnable = new Runnable() {
        @Override
        public void run() {
            feedBackBean.setRating(0);
            dismissAllowingStateLoss();
        }
    };

    /**
     * The framework re-creates fragments through this constructor, and in that case callId and
     * callSource stay null.
     */
    public CallFeedBackPadDialog(){}

    public CallFeedBackPadDialog(String callId, String callSource){
        this.callId = callId;
        this.callSource = callSource;
    }

    @androidx.annotation.Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Data binding inflates the sheet layout without attaching it to the container, and the
        // root is returned for the dialog to host.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.call_feed_back_video, container, false);
        if (getDialog().getWindow() != null) {
            // ADJUST_RESIZE lets the window shrink when the keyboard opens, which changes the
            // visible frame that updateKeyboardHeight compares against its reference.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Auto-dismissal starts enabled each time the view is created; only a bad rating turns it
        // off.
        autoDismissEnabled = true;
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The close button goes through the anti-shake helper, and dismissDialog ends in
        // dismissAllowingStateLoss, so closing still submits whatever has been collected.
        ShakeViewUtils.setAntiShakeClickById(view, R.id.feed_back_close, this::dismissDialog);
        goodImage = view.findViewById(R.id.feed_back_action_good);
        badImage = view.findViewById(R.id.feed_back_action_bad);
        feedbackItem1 = view.findViewById(R.id.feed_back_item_1);
        feedbackItem2 = view.findViewById(R.id.feed_back_item_2);
        feedbackItem3 = view.findViewById(R.id.feed_back_item_3);
        feedbackItem4 = view.findViewById(R.id.feed_back_item_4);
        feedbackItem5 = view.findViewById(R.id.feed_back_item_5);
        feedbackItem6 = view.findViewById(R.id.feed_back_item_6);
        goodImage.setOnClickListener(this::onGoodClicked);
        badImage.setOnClickListener(this::onBadClicked);
        itemLayout = view.findViewById(R.id.feed_back_item);
        otherLayout = view.findViewById(R.id.feed_back_other);
        confirmButton = view.findViewById(R.id.feed_back_confirm_btn);
        goodTip = view.findViewById(R.id.feed_back_good_tip);
        actionLayout = view.findViewById(R.id.feed_back_action);
        otherInput = view.findViewById(R.id.feed_back_other_input);
        otherInput2 = view.findViewById(R.id.feed_back_other_input_2);
        // A new bean for each view creation, tagged with the call id; every handler below writes
        // into it and dismissal submits it.
        feedBackBean = new FeedBackBean();
        feedBackBean.setFeedbackId(callId);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box on screen holds the latest text: otherInput2 while the keyboard is up,
                // otherInput otherwise.
                if(otherInput2.getVisibility() == View.VISIBLE){
                    feedBackBean.setComment(otherInput2.getText().toString());
                }else {
                    feedBackBean.setComment(otherInput.getText().toString());
                }
                // Closing, and the submission that comes with it, follows 300 ms later on the
                // shared handler.
                HandlerUtil.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                },300);
            }
        });
        rootViewGroup = view.findViewById(R.id.root_view_group);
        view.findViewById(R.id.root_view);
        bindClickListeners();
        // Two keyboard mechanisms work together here. The KeyboardModel listener switches the
        // layout, and the global layout listener on the decor view supplies the height used for
        // the margin. That layout listener is removed again in dismissAllowingStateLoss.
        registerKeyboardListener(rootViewGroup);
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> updateKeyboardHeight();

    /**
     * Returns a new dialog that is not yet shown; showing it with showDialogByActivity also starts
     * the auto-dismiss timer.
     */
    public static CallFeedBackPadDialog newInstance(String callId, String callSource){
        return new CallFeedBackPadDialog(callId,callSource);
    }

    // The first visible height is the reference; a later difference is taken as the soft keyboard height.
    private void updateKeyboardHeight(){
        Rect rect = new Rect();
        getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = rect.height();
        if (lastScreenHeight == 0) {
            lastScreenHeight = screenHeight;
        } else if (lastScreenHeight != screenHeight) {
            // Example: a 2000 px reference and 1200 px visible with the keyboard open give
            // softKeyboardHeight 800. The reference is never updated, so when the keyboard closes
            // the height matches it again and the last value is kept.
            softKeyboardHeight = lastScreenHeight - screenHeight;
            YZJLog.debugDefault("CallFeedBackDialog#softKeyboardHeight:" + softKeyboardHeight);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        feedbackItem1.setOnClickListener(this::onItem1Clicked);
        feedbackItem2.setOnClickListener(this::onItem2Clicked);
        feedbackItem3.setOnClickListener(this::onItem3Clicked);
        feedbackItem4.setOnClickListener(this::onItem4Clicked);
        feedbackItem5.setOnClickListener(this::onItem5Clicked);
        feedbackItem6.setOnClickListener(this::onItem6Clicked);
        otherInput2.setOnTouchListener(CallFeedBackPadDialog::onOtherInput2Touch);
        otherInput.setOnTouchListener(CallFeedBackPadDialog::onOtherInputTouch);
    }

    @SuppressLint("ClickableViewAccessibility")
    private static boolean onOtherInput2Touch(View view, MotionEvent event) {
        // Stops the scrolling parent from taking over a drag that starts in this box, so the box
        // can scroll its own text.
        if (view.getId() == R.id.feed_back_other_input_2) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }


    /**
     * Switches both the thumb visuals and the flow. Good arms the delayed close. Bad cancels it,
     * records rating 1, and expands the reason chips, the comment area and the confirm button.
     */
    private void updateThumbState(boolean good) {
        if (good) {
            goodImage.setImageResource(R.drawable.feed_back_good);
            goodImage.setBackground(getResources().getDrawable(R.drawable.feed_back_good_bg));
            badImage.setImageResource(R.drawable.feed_back_bad);
            badImage.setBackground(getResources().getDrawable(R.drawable.feed_back_bad_normal_bg));
            // Cancelling before posting means repeated good taps restart the 500 ms wait instead
            // of queueing several closes.
            HandlerUtil.getHandler().removeCallbacks(goodDismissRunnable);
            HandlerUtil.getHandler().postDelayed(goodDismissRunnable, 500);
        } else {
            // Cancelling first means a bad tap within 500 ms of a good tap keeps the dialog open,
            // and the rating ends as 1.
            HandlerUtil.getHandler().removeCallbacks(goodDismissRunnable);
            feedBackBean.setRating(1);
            goodImage.setImageResource(R.drawable.feed_back_good_normal);
            goodImage.setBackground(getResources().getDrawable(R.drawable.feed_back_bad_normal_bg));
            badImage.setImageResource(R.drawable.feed_back_bad_normal_avalible);
            badImage.setBackground(getResources().getDrawable(R.drawable.feed_back_bad_bg));
            goodTip.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);
            itemLayout.setVisibility(View.VISIBLE);
            // From here the five-second timer no longer closes the dialog, so the user must
            // confirm or close.
            autoDismissEnabled = false;
        }
    }

    private void onItem1Clicked(View view) {
        // The toggle runs first, so the membership check sees the new state: the first tap sets
        // the setCameraIssue flag to 1, and a second tap sets it back to 0.
        toggleReasonSelection(feedbackItem1);
        if(feebbacks.contains(feedbackItem1.getText().toString())){
            feedBackBean.setCameraIssue(1);
        }else {
            feedBackBean.setCameraIssue(0);
        }
    }

    private void onItem2Clicked(View view) {
        // Same toggle-then-check pattern as item 1, driving the setMicIssue flag.
        toggleReasonSelection(feedbackItem2);
        if(feebbacks.contains(feedbackItem2.getText().toString())){
            feedBackBean.setMicIssue(1);
        }else {
            feedBackBean.setMicIssue(0);
        }
    }

    private void onItem3Clicked(View view) {
        // Same pattern, driving the setEchoIssue flag.
        toggleReasonSelection(feedbackItem3);
        if(feebbacks.contains(feedbackItem3.getText().toString())){
            feedBackBean.setEchoIssue(1);
        }else {
            feedBackBean.setEchoIssue(0);
        }
    }

    private void onItem4Clicked(View view) {
        // Same pattern, driving the setNoiseIssue flag.
        toggleReasonSelection(feedbackItem4);
        if(feebbacks.contains(feedbackItem4.getText().toString())){
            feedBackBean.setNoiseIssue(1);
        }else {
            feedBackBean.setNoiseIssue(0);
        }
    }

    private void onItem5Clicked(View view) {
        // Same pattern, driving the setFreezeIssue flag.
        toggleReasonSelection(feedbackItem5);
        if(feebbacks.contains(feedbackItem5.getText().toString())){
            feedBackBean.setFreezeIssue(1);
        }else {
            feedBackBean.setFreezeIssue(0);
        }
    }

    private void onItem6Clicked(View view) {
        // Same pattern, driving the setLagIssue flag.
        toggleReasonSelection(feedbackItem6);
        if(feebbacks.contains(feedbackItem6.getText().toString())){
            feedBackBean.setLagIssue(1);
        }else {
            feedBackBean.setLagIssue(0);
        }
    }


    private void onBadClicked(View view) {
        updateThumbState(false);
    }

    private void onGoodClicked(View view) {
        updateThumbState(true);
    }

    /**
     * Target of the close button's anti-shake click; it submits through dismissAllowingStateLoss
     * like every other exit.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    public void registerKeyboardListener(View rootView) {
        KeyboardModel.getInstance().registerKeyboardListener(rootView, new KeyboardModel.IListener() {
            @Override
            public void onKeyboardShown(int height) {
                showInputLayoutForKeyboard(rootView,height);
            }

            @Override
            public void onKeyboardHidden() {
                resetLayoutForKeyboardHidden(rootView);
            }

            @Override
            public void onKeyboardHeightChanged() {

            }
        }, false);

    }

    /**
     * Runs 100 ms after the keyboard hides. It restores the full layout with the lower comment box
     * and drops the bottom margin to 0. It also makes the reason chips visible whether or not a
     * bad rating was given.
     */
    private void resetLayoutForKeyboardHidden(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                goodTip.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                otherInput2.setVisibility(View.GONE);
                otherInput.setVisibility(View.VISIBLE);
                // Copies the text typed in otherInput2 back, so the box shown after the keyboard
                // closes holds the edits.
                otherInput.setText(otherInput2.getText().toString());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = 0; // 底部边距
                rootViewGroup.setLayoutParams(layoutParams);
            }
        },100);
    }

    /**
     * Runs 100 ms after the keyboard shows. It hides the chips and the rating row, moves editing
     * to otherInput2 and lifts the sheet by softKeyboardHeight. If no height change has been
     * measured yet, the margin is 0.
     */
    private void showInputLayoutForKeyboard(View view, int height) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                goodTip.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                otherInput2.setVisibility(View.VISIBLE);
                otherInput.setVisibility(View.GONE);
                otherInput2.requestFocus();
                otherInput2.setText(otherInput.getText().toString());
                // The text of otherInput was just copied into otherInput2, so a selection at its
                // length puts the cursor after the last character.
                otherInput2.setSelection(otherInput.getText().toString().length());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = softKeyboardHeight; // 底部边距
                rootViewGroup.setLayoutParams(layoutParams);
            }
        },100);
    }

    @SuppressLint("ClickableViewAccessibility")
    private static boolean onOtherInputTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.feed_back_other_input) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }


    /**
     * Selection is keyed by the chip's text. If the text is present the chip counts as selected,
     * so a tap removes it and restores normal colors; otherwise the tap adds it and applies the
     * selected colors.
     */
    private void toggleReasonSelection(TextView textView) {
        String text = textView.getText().toString();
        if (feebbacks.contains(text)) {
            feebbacks.remove(text);
            textView.setTextColor(getResources().getColor(R.color.feed_back_item_normal));
            textView.setBackground(getResources().getDrawable(R.drawable.feed_back_item_bg));
        } else {
            feebbacks.add(text);
            textView.setTextColor(getResources().getColor(R.color.feed_back_item_select));
            textView.setBackground(getResources().getDrawable(R.drawable.feed_back_item_select_bg));
        }
    }

    /**
     * Shows the dialog only when the current activity is a FragmentActivity, tagged with the
     * class's canonical name, and then starts the five-second auto-dismiss. With no such activity
     * nothing is shown and no timer starts. An exception from show is logged.
     */
    public void showDialogByActivity() {
        try {
            Activity currentActivity = YzjFoundationEnv.getCurrentActivity();
            if (YzjFoundationEnv.getCurrentActivity() instanceof FragmentActivity && currentActivity != null) {
                FragmentActivity topActivity = (FragmentActivity) YzjFoundationEnv.getCurrentActivity();
                String tag = CallFeedBackPadDialog.class.getCanonicalName();
                show(topActivity.getSupportFragmentManager(), tag);
                scheduleAutoDismiss();
            }
        } catch (Exception e) {
            YZJLog.errorDefault("CallFeedBackPadDialog#showDialogByActivity:" + e);
        }
    }

    private void scheduleAutoDismiss() {
        // The flag is checked when the timer fires, so a bad rating in the meantime keeps the
        // dialog open. If the dialog has already closed, the latch in dismissAllowingStateLoss
        // makes this call do nothing.
        HandlerUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YZJLog.debugDefault("CallFeedBackDialog#autoDismiss:" + autoDismissEnabled);
                if(autoDismissEnabled){
                    dismissAllowingStateLoss();
                }
            }
        },5000);
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Later calls return here, so the submission and the parent dismissal happen once per
        // instance.
        if (dismissed) {
            return;
        }
        dismissed = true;
        if(getDialog() != null){
            // Detaches the keyboard-height listener registered in onViewCreated; when no dialog
            // exists this step is skipped.
            getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Both requests are sent on the first call only, with the bean in whatever state it has reached.
        CallVideoRequestUtils.submitQuestionnaire(feedBackBean,null);
        CallVideoRequestUtils.sendMeetingFeedBack(feedBackBean,callId, callSource);
        super.dismissAllowingStateLoss();
    }
}
