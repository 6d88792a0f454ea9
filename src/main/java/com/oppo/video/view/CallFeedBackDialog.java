/*
 * Shows a bottom-sheet form that collects a thumbs-up or thumbs-down rating after a call, with
 * optional issue checkboxes and a free-text comment, all gathered into one FeedBackBean.
 * showDialog attaches the sheet to the current FragmentActivity and starts a 5-second
 * auto-dismiss, which a thumbs-down cancels by clearing isViewCreated. A thumbs-up dismisses after
 * 500 ms with rating 0, while a thumbs-down sets rating 1 and reveals the issue options and the
 * comment box. Keyboard callbacks swap between two comment inputs and copy the text across, and a
 * global layout listener measures the keyboard height that pads the compact input layout. Each way
 * of closing the sheet goes through dismissAllowingStateLoss, which sends the bean.
 */
package com.oppo.video.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardModel;
import com.oppo.video.R;
import com.oppo.video.request.CallVideoRequestUtils;
import com.oppo.video.request.FeedBackBean;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ShakeViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The no-argument constructor leaves callId and callType null, so only instances built through
 * newInstance or the two-argument constructor carry call identifiers into the submitted feedback.
 */
public class CallFeedBackDialog extends BottomSheetDialogFragment {
    private EditText otherInput;
    private EditText otherInput2;
    private TextView confirmButton;

    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private TextView option6;
    /**
     * Option selection is keyed by each option's displayed text, so membership here decides both
     * the highlight and the 0/1 issue flag written to the bean.
     */
    private List<String> selectedItems = new ArrayList<>();
    private ImageView goodIcon;
    private ImageView badIcon;
    private TextView goodTip;
    private LinearLayout itemLayout;
    private LinearLayout otherLayout;
    private LinearLayout actionLayout;
    private RelativeLayout rootGroup;
    private FeedBackBean feedBack;
    private String callType;
    private String callId;
    /**
     * Set true when the view is inflated and cleared by a thumbs-down; the scheduled auto-dismiss
     * only closes the sheet while it is still true, so choosing thumbs-down keeps the form open
     * past five seconds.
     */
    private boolean isViewCreated;
    /**
     * Guards dismissAllowingStateLoss so the feedback is submitted only once, even if the timer,
     * the confirm button and the close button all fire.
     */
    private boolean dismissed;
    /**
     * Kept as one instance so removeCallbacks can cancel a pending thumbs-up dismissal; it writes
     * rating 0 just before dismissing, so the submitted bean carries that rating.
     */
    private final Runnable goodDismissRunnable = new Runnable() {
        @Override
        public void run() {
            feedBack.setRating(0);
            dismissAllowingStateLoss();
        }
    };
    /**
     * Auto-dismiss delay in milliseconds, 5000 meaning five seconds.
     */
    private static final int SHOW_TIME = 5000;

    /**
     * Derived from how much the visible window frame shrank; with a first measured height of 2000
     * px and a later one of 1200 px it becomes 800.
     */
    private int softKeyboardHeight;
    /**
     * Zero means no baseline yet; the first layout pass stores the visible height here and it is
     * not updated afterwards, so every later height is compared with that first one.
     */
    private int lastScreenHeight = 0;
    /**
     * Held in a field so the same listener instance can be removed again during dismissal.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> updateKeyboardHeight();

    public CallFeedBackDialog() {
    }

    public CallFeedBackDialog(String callId, String callType) {
        this.callId = callId;
        this.callType = callType;
    }

    public static CallFeedBackDialog newInstance(String callId, String callType) {
        return new CallFeedBackDialog(callId, callType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the style is in place before the dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetEdit);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewDataBinding callFeedBackVideoBinding = DataBindingUtil.inflate(inflater, R.layout.call_feed_back_video, container, false);
        View view = callFeedBackVideoBinding.getRoot();
        // The parent only exists after the view is attached to the bottom sheet container, so its
        // background is cleared in a posted task rather than right away.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Resize mode makes the window shrink when the soft keyboard opens, which changes the
        // visible frame that updateKeyboardHeight measures.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        isViewCreated = true;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ShakeViewUtils.setAntiShakeClickById(view, R.id.feed_back_close, () -> closeDialog());

        goodIcon = view.findViewById(R.id.feed_back_action_good);
        badIcon = view.findViewById(R.id.feed_back_action_bad);
        option1 = view.findViewById(R.id.feed_back_item_1);
        option2 = view.findViewById(R.id.feed_back_item_2);
        option3 = view.findViewById(R.id.feed_back_item_3);
        option4 = view.findViewById(R.id.feed_back_item_4);
        option5 = view.findViewById(R.id.feed_back_item_5);
        option6 = view.findViewById(R.id.feed_back_item_6);

        goodIcon.setOnClickListener(v -> onGoodClicked(v));
        badIcon.setOnClickListener(v -> onBadClicked(v));
        itemLayout = view.findViewById(R.id.feed_back_item);
        otherLayout = view.findViewById(R.id.feed_back_other);
        confirmButton = view.findViewById(R.id.feed_back_confirm_btn);
        goodTip = view.findViewById(R.id.feed_back_good_tip);
        actionLayout = view.findViewById(R.id.feed_back_action);
        otherInput = view.findViewById(R.id.feed_back_other_input);
        otherInput2 = view.findViewById(R.id.feed_back_other_input_2);
        // The bean is created here, so feedBack is only set once onViewCreated has run.
        feedBack = new FeedBackBean();
        feedBack.setFeedbackId(callId);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the visible input holds the latest text, because the two inputs take turns
                // being shown as the keyboard opens and closes.
                if (otherInput2.getVisibility() == View.VISIBLE) {
                    feedBack.setComment(otherInput2.getText().toString());
                } else {
                    feedBack.setComment(otherInput.getText().toString());
                }
                // Dismissal is delayed by 300 ms and then submits the bean with the comment that
                // was just read.
                HandlerUtil.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                }, 300);
            }
        });

        rootGroup = view.findViewById(R.id.root_view_group);
        view.findViewById(R.id.root_view);

        bindListeners();

        listenKeyboard(rootGroup);
        // Registered on the dialog window's decor view, so it fires on every layout pass of the
        // sheet, including those caused by the keyboard.
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        option1.setOnClickListener(v -> onOption1Clicked(v));
        option2.setOnClickListener(v -> onOption2Clicked(v));
        option3.setOnClickListener(v -> onOption3Clicked(v));
        option4.setOnClickListener(v -> onOption4Clicked(v));
        option5.setOnClickListener(v -> onOption5Clicked(v));
        option6.setOnClickListener(v -> onOption6Clicked(v));
        otherInput2.setOnTouchListener((v, event) -> onOtherInput2Touch(v, event));
        otherInput.setOnTouchListener((v, event) -> onOtherInputTouch(v, event));
    }

    /**
     * Stops the parent from taking the drag so the multi-line text can scroll; returning false
     * still lets the EditText handle the touch for focus and cursor placement.
     */
    private static boolean onOtherInput2Touch(View input, MotionEvent event) {
        //自己设置父控件在子控件点击时继续滑动文本。
        if (input.getId() == R.id.feed_back_other_input_2) {
            input.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    private static boolean onOtherInputTouch(View input, MotionEvent event) {
        //自己设置父控件在子控件点击时继续滑动文本。
        if (input.getId() == R.id.feed_back_other_input) {
            input.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    private void closeDialog() {
        dismissAllowingStateLoss();
    }

    private void onGoodClicked(View goodIcon) {
        setFeedbackState(true);
    }

    private void onBadClicked(View badIcon) {
        setFeedbackState(false);
    }


    /**
     * Any pending thumbs-up dismissal is removed before it is rescheduled or cancelled, so
     * repeated taps never stack runnables. Tapping thumbs-up after thumbs-down still dismisses
     * after 500 ms and overwrites the rating with 0.
     */
    private void setFeedbackState(boolean isGood) {
        if (isGood) {
            goodIcon.setImageResource(R.drawable.feed_back_good);
            goodIcon.setBackground(getResources().getDrawable(R.drawable.feed_back_good_bg));
            badIcon.setImageResource(R.drawable.feed_back_bad);
            badIcon.setBackground(getResources().getDrawable(R.drawable.feed_back_bad_normal_bg));
            HandlerUtil.getHandler().removeCallbacks(goodDismissRunnable);
            HandlerUtil.getHandler().postDelayed(goodDismissRunnable, 500);
        } else {
            HandlerUtil.getHandler().removeCallbacks(goodDismissRunnable);
            feedBack.setRating(1);
            goodIcon.setImageResource(R.drawable.feed_back_good_normal);
            goodIcon.setBackground(getResources().getDrawable(R.drawable.feed_back_bad_normal_bg));
            badIcon.setImageResource(R.drawable.feed_back_bad_normal_avalible);
            badIcon.setBackground(getResources().getDrawable(R.drawable.feed_back_bad_bg));

            goodTip.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);
            itemLayout.setVisibility(View.VISIBLE);
            // Clearing this flag makes the pending five-second auto-dismiss do nothing, giving the
            // user time to fill in the form.
            isViewCreated = false;
        }
    }

    /**
     * The option is toggled first and membership is read afterwards, so the flag reflects the new
     * state: a first tap writes 1, and a second tap writes 0.
     */
    private void onOption1Clicked(View view) {
        toggleSelection(option1);
        if (selectedItems.contains(option1.getText().toString())) {
            feedBack.setCameraIssue(1);
        } else {
            feedBack.setCameraIssue(0);
        }
    }

    private void onOption2Clicked(View view) {
        toggleSelection(option2);
        if (selectedItems.contains(option2.getText().toString())) {
            feedBack.setMicIssue(1);
        } else {
            feedBack.setMicIssue(0);
        }
    }

    private void onOption3Clicked(View view) {
        toggleSelection(option3);
        if (selectedItems.contains(option3.getText().toString())) {
            feedBack.setEchoIssue(1);
        } else {
            feedBack.setEchoIssue(0);
        }
    }

    private void onOption4Clicked(View view) {
        toggleSelection(option4);
        if (selectedItems.contains(option4.getText().toString())) {
            feedBack.setNoiseIssue(1);
        } else {
            feedBack.setNoiseIssue(0);
        }
    }

    private void onOption5Clicked(View view) {
        toggleSelection(option5);
        if (selectedItems.contains(option5.getText().toString())) {
            feedBack.setFreezeIssue(1);
        } else {
            feedBack.setFreezeIssue(0);
        }
    }

    private void onOption6Clicked(View view) {
        toggleSelection(option6);
        if (selectedItems.contains(option6.getText().toString())) {
            feedBack.setLagIssue(1);
        } else {
            feedBack.setLagIssue(0);
        }
    }

    /**
     * Adds the text and switches to the selected color and background, or removes it and restores
     * the normal look; the two branches keep the list and the visuals in step.
     */
    private void toggleSelection(TextView option) {
        String optionText = option.getText().toString();
        if (!selectedItems.contains(optionText)) {
            selectedItems.add(optionText);
            option.setTextColor(getResources().getColor(R.color.feed_back_item_select));
            option.setBackground(getResources().getDrawable(R.drawable.feed_back_item_select_bg));

        } else {
            selectedItems.remove(optionText);
            option.setTextColor(getResources().getColor(R.color.feed_back_item_normal));
            option.setBackground(getResources().getDrawable(R.drawable.feed_back_item_bg));

        }
    }

    /**
     * Keyboard show and hide events switch between the full form and a compact layout with only
     * the comment input.
     */
    public void listenKeyboard(View rootView) {
        KeyboardModel.getInstance().registerKeyboardListener(rootView, new KeyboardModel.IListener() {
            @Override
            public void onKeyboardHidden() {
                showTextDisplay(rootView);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                showEditInput(rootView, keyboardHeight);

            }

            @Override
            public void onKeyboardHeightChanged() {
            }
        }, false);
    }

    /**
     * After a 100 ms delay this restores the full form, whether or not a thumbs-down was chosen.
     * It copies the compact input's text back into the main input and drops the bottom margin to
     * 0.
     */
    private void showTextDisplay(View view) {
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
                otherInput.setText(otherInput2.getText().toString());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度
                        ViewGroup.LayoutParams.WRAP_CONTENT // 高度
                );
                layoutParams.bottomMargin = 0;
                rootGroup.setLayoutParams(layoutParams);
            }
        }, 100);
    }

    /**
     * After a 100 ms delay this hides the options and rating icons and moves the text into the
     * compact input. The bottom margin comes from the softKeyboardHeight field measured by
     * updateKeyboardHeight.
     */
    private void showEditInput(View view, int keyboardHeight) {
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
                // Places the cursor at the end of the copied text, whose length equals that of the
                // main input.
                otherInput2.setSelection(otherInput.getText().toString().length());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度
                        ViewGroup.LayoutParams.WRAP_CONTENT // 高度
                );
                // 底部外边距为软键盘高度
                layoutParams.bottomMargin = softKeyboardHeight;
                rootGroup.setLayoutParams(layoutParams);
            }
        }, 100);
    }

    /**
     * The sheet is shown only when the current activity is a FragmentActivity, and only then is
     * auto-dismiss scheduled. Exceptions from show, such as a commit after the state is saved, are
     * logged rather than thrown.
     */
    public void showDialog() {
        try {
            Activity activity = YzjFoundationEnv.getCurrentActivity();
            if ((YzjFoundationEnv.getCurrentActivity() instanceof FragmentActivity) && activity != null) {
                FragmentActivity fragmentActivity = (FragmentActivity) YzjFoundationEnv.getCurrentActivity();
                this.show(fragmentActivity.getSupportFragmentManager(), CallFeedBackDialog.class.getCanonicalName());
                scheduleAutoDismiss();
            }
        } catch (Exception e) {
            YZJLog.errorDefault("CallFeedBackDialog#showDialogByActivity:" + e);
        }
    }

    /**
     * Uses the shared handler, so the runnable still runs after the sheet closes;
     * dismissAllowingStateLoss then returns at once because dismissed is set.
     */
    private void scheduleAutoDismiss() {
        HandlerUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YZJLog.debugDefault("CallFeedBackDialog#autoDismiss:" + isViewCreated);
                if (isViewCreated) {
                    dismissAllowingStateLoss();
                }
            }
        }, SHOW_TIME);
    }

    /**
     * With a baseline of 2000 px and a current visible height of 1200 px the keyboard height
     * becomes 800. When the keyboard closes and the height returns to 2000, the difference is 0
     * and the stored height goes back to 0.
     */
    private void updateKeyboardHeight() {
        Rect screenRect = new Rect();
        // 获取屏幕的可见区域
        getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(screenRect);
        int currentHeight = screenRect.height();
        // 根据布局的变化判断是否是软键盘
        if (lastScreenHeight == 0) {
            // 第一次调用，记录初始屏幕高度
            lastScreenHeight = currentHeight;
        } else if (lastScreenHeight != currentHeight) {
            // 屏幕高度与初始高度的差值即为软键盘高度
            int heightChange = lastScreenHeight - currentHeight;
            softKeyboardHeight = heightChange;
            YZJLog.debugDefault("CallFeedBackDialog#softKeyboardHeight:" + softKeyboardHeight);
        }
    }

    /**
     * Every dismissal path ends here (close button, confirm, a "good" rating, auto-dismiss); the
     * feedback is submitted on the first call only. The layout listener is removed first so no
     * height updates run during teardown. Submission happens before the isAdded check, so it is
     * sent even when the fragment is already detached.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (getDialog() != null) {
            getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Both calls receive the same bean, so any rating, issue flags and comment set by now go
        // into each submission.
        CallVideoRequestUtils.submitQuestionnaire(feedBack, null);
        CallVideoRequestUtils.sendMeetingFeedBack(feedBack, callId, callType);
        if (!isAdded()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }
}
