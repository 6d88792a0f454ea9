/*
 * Shows the gesture unlock screen and manages the app-wide lock state kept in RuntimeConfig and
 * AppPrefs. A drawn pattern is checked through LockPatternUtils. A match, with the key file
 * present, clears the lock flags and finishes; each mismatch counts toward five tries, after which
 * the lock is switched off and the user must log in again. Other activities call the static
 * helpers: parseActResume uses isNeedShowLockAct to decide on resume whether to launch this
 * screen, and the startRunLockTime methods restart a five-minute timer through Utils. A caller
 * that passes "from" as "validate" gets a success or failure status back as the activity result.
 */
package com.melvenix.android.unlockgesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnlockGesturePasswordActivity extends MelveNixFragmentActivity {

    public static final String REGISTER_FROMWHERE = "from_register";
    public static final String MOBILE_PHONE_NUMBER = "mPhone";
    public static final String MOBILE_PHONE_ACTION = "action";

    /**
     * Result extra key and its two values, sent back only to a caller that started this screen
     * with PAGE_FROM set to "validate".
     */
    public static final String VERIFY_CODE_STATUS = "status";
    public static final int VERIFY_CODE_FAILED = -1;
    public static final int VERIFY_CODE_SUCCESS = 1;
    public static final String PAGE_FROM = "from";

    private LockPatternView patternView;
    private TextView wrongPwdTv;
    private Animation shakeAnimation;
    /**
     * Mismatched patterns drawn on this instance; the fifth one triggers the relogin dialog.
     */
    private int wrongCount = 0;
    private TextView forgetTv;
    private ImageView avatarView;
    private TextView usernameTv;

    public static int COUNTDOWNTIME = 30000;

    private CountDownTimer countDownTimer = null;
    private MyDialogBtnEdit dialog = null;

    private String fromPage;


    private Bundle extrasBundle = new Bundle();
    private String tempText = "";


    /**
     * Removed whenever a new pattern starts or is cleared, so that a queued clear cannot wipe a
     * stroke that is in progress.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        private void onPatternEnd() {

        }

        @Override
        public void onPatternStart() {
            patternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            // Besides matching the stored pattern, success also needs the gesture.key file in the
            // app's files directory.
            if (LockPatternUtils.getInstance(UnlockGesturePasswordActivity.this).checkPattern(pattern)) {
                String filePath = getFilesDir().getAbsolutePath();

                File file = new File(filePath, "gesture.key");
                if (file.exists()) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // -1 marks the lock timer as stopped, which isNeedShowLockAct checks, and
                    // clearing screenLocked lets parseActResume show the lock screen again later.
                    RuntimeConfig.lockTimerStartTime = -1L;
                    RuntimeConfig.canLockFlag = false;
                    RuntimeConfig.screenLocked = false;

                    // Only a "validate" caller receives an explicit success status; every other
                    // caller just sees the screen close.
                    if (!TextUtils.isEmpty(fromPage) && "validate".equals(fromPage)) {
                        Intent intent = new Intent();
                        intent.putExtra(VERIFY_CODE_STATUS, VERIFY_CODE_SUCCESS);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    // Match without a key file: the view is disabled, and only a "validate" caller
                    // gets a failure result and a finished activity; otherwise the screen stays
                    // open.
                    patternView.clearPattern();
                    patternView.setEnabled(false);
                    returnFailedResult();
                }
            } else {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                wrongCount++;
                // Example: the third miss gives leftTimes 2 and shows that count; the fifth gives
                // 0 and opens the relogin dialog. Later misses make it negative, so no message is
                // shown.
                int leftTimes = 5 - wrongCount;

                if (leftTimes >= 0) {
                    if (leftTimes == 0) {
                        showReloginDialog();
                        return;
                    } else {
                        wrongPwdTv.setText(getWrongPasswordText(leftTimes));
                        wrongPwdTv.setTextColor(getResources().getColor(R.color.unlock_tv_wrongpwd));
                        wrongPwdTv.startAnimation(shakeAnimation);
                    }
                }
            }
        }

        @Override
        public void onPatternCleared() {
            patternView.removeCallbacks(clearPatternRunnable);
            onPatternEnd();
        }
    };

    /**
     * Finishes only for "validate" callers, because other callers must not get past the lock.
     */
    private void returnFailedResult() {
        if (!TextUtils.isEmpty(fromPage) && "validate".equals(fromPage)) {
            Intent intent = new Intent();
            intent.putExtra(VERIFY_CODE_STATUS, VERIFY_CODE_FAILED);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds the nested parameter list the formatter expects; count 2 gives [["count", "2"]] for
     * the "incorrect_password" text.
     */
    private String getWrongPasswordText(int count) {
        List parameterParray = new ArrayList<>();
        ArrayList<String> parameterList = new ArrayList<>(Arrays.asList("count", count + ""));
        parameterParray.add(parameterList);
        return FlutterMultiLangModel.getFormattedText("incorrect_password", parameterParray);
    }


    /**
     * Ignores the context and relies only on the application's foreground flag.
     */
    private static boolean isInBackground(Context context) {
        return !MelvenixApplication.isForeground();
    }

    /**
     * The in-app timer starts only while the app is in the foreground and the gesture lock is
     * enabled.
     */
    private static boolean shouldStartLockTimer(Context context) {
        return !isInBackground(context) && AppPrefs.isLocked();
    }


    /**
     * Lock state is cleared and relogin flagged before the dialog appears, so the gesture lock
     * stays off even if the dialog is never confirmed; the button then starts the relogin flow.
     */
    private void showReloginDialog() {
        AppPrefs.setLocked(false);
        AppPrefs.setNeedRelogin(true);
        UserPrefs.setGestureStatusEnabled(false);
        EmotionDataManager.destroy();
        String title = FlutterMultiLangModel.getFormattedText("hint", null);
        String content = FlutterMultiLangModel.getFormattedText("re_login_with_password", null);
        String okBtnTxt = FlutterMultiLangModel.getFormattedText("re_login", null);

        DialogFactory.createDialog(UnlockGesturePasswordActivity.this, title, content, okBtnTxt, new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                RegisterFlowUtil.getInstance().reLogin(UnlockGesturePasswordActivity.this);
            }
        }, false, false);
    }

    /**
     * Cancel does nothing. Only the confirm button clears the lock state and starts relogin,
     * unlike showReloginDialog, which changes state at once.
     */
    private void showResetGestureDialog() {
        String hintTxt = FlutterMultiLangModel.getFormattedText("gesture_password_12", null);
        String contentTxt = FlutterMultiLangModel.getFormattedText("gesture_password_11", null);
        //取消
        String cancelTxt = FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null);
        String okTxt = FlutterMultiLangModel.getFormattedText("gesture_password_13", null);
        DialogFactory.createNormalDialog(UnlockGesturePasswordActivity.this, hintTxt, contentTxt, cancelTxt, new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
            }
        }, okTxt, new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                AppPrefs.setLocked(false);
                AppPrefs.setNeedRelogin(true);
                UserPrefs.setGestureStatusEnabled(false);
                RegisterFlowUtil.getInstance().reLogin(UnlockGesturePasswordActivity.this);
            }
        }, true, true);
    }

    @Override
    public void finish() {
        // Records that the unlock screen has closed, whether after success or a failed validation.
        RuntimeConfig.unlockFinishCode = 200;
        super.finish();
    }

    /**
     * Decides whether the given activity should be covered by the lock screen. The lock screen
     * itself and KDBaseActivity subclasses that disable unlocking are exempt.
     */
    public static boolean isNeedShowLockAct(Activity context) {
        if (UnlockGesturePasswordActivity.class.isInstance(context)) {
            return false;
        }
        if ((context instanceof KDBaseActivity) && (!(((KDBaseActivity) context).enableUnlock()))) {
            return false;
        }
        // Expired when a timer was started and more than 300000 ms (five minutes) have passed; for
        // example, a start 301000 ms ago counts as expired.
        boolean timeExpired = ((RuntimeConfig.lockTimerStartTime != -1L)
                && (System.currentTimeMillis() - RuntimeConfig.lockTimerStartTime > 300000L)) ? true : false;
        // When the timer has not expired, canLockFlag alone decides.
        boolean shouldLock = (timeExpired) ? timeExpired : RuntimeConfig.canLockFlag;
        boolean loggedIn = AccountUtil.isLoggedIn();
        boolean needLock = (shouldLock && loggedIn);
        YZJLog.error("im-lock", "time = " + (System.currentTimeMillis() - RuntimeConfig.lockTimerStartTime) + ", canLockFlag = " + RuntimeConfig.canLockFlag);
        // Even when the timing and login checks pass, the lock applies only while the gesture lock
        // is enabled.
        if (needLock) {
            needLock = AppPrefs.isLocked();
        }
        return needLock;
    }

    /**
     * Called on activity resume; screenLocked stops a second lock screen from being launched while
     * one is already showing.
     */
    public static void parseActResume(Activity context) {
        boolean isLockActivity = UnlockGesturePasswordActivity.class.isInstance(context);
        boolean lockShowing = RuntimeConfig.screenLocked;
        if (!isLockActivity && !lockShowing) {
            if (isNeedShowLockAct(context)) {
                context.startActivity(new Intent(context, UnlockGesturePasswordActivity.class));
                RuntimeConfig.screenLocked = true;
            } else if (FoldUtils.getHomeActivity() != null || !AccountUtil.isLoggedIn()) {
                YZJLog.error("im-lock", "stop timer, name = " + context.getClass().getSimpleName());
                RuntimeConfig.lockTimerStartTime = -1L;
                RuntimeConfig.canLockFlag = false;
            }
        }
    }

    /**
     * Cancels any running timer first so the five-minute window restarts from this call.
     */
    public static void startRunLockTime(Context context) {
        if (!shouldStartLockTimer(context)) {
            return;
        }
        if (context instanceof Activity) {
            if (context instanceof UnlockGesturePasswordActivity) {
                return;
            }
        }
        YZJLog.error("im-lock", "start run lock timer, name = " + context.getClass().getSimpleName());
        Utils.cancelTimer();
        Utils.startTimer(300000);
    }

    /**
     * Mirror of startRunLockTime for screen-off: it runs only when the app is in the background.
     */
    public static void startRunLockTimeWhenScreenOff(Context context) {
        if (!isInBackground(context) || !AppPrefs.isLocked()) {
            return;
        }
        YZJLog.error("im-lock", "start run lock timer, name = " + context.getClass().getSimpleName());
        Utils.cancelTimer();
        Utils.startTimer(300000);
    }

    /**
     * Must run after initViews and after avatarView is found in onCreate, because it uses
     * forgetTv, usernameTv and avatarView.
     */
    public void initEvent() {
        forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetGestureDialog();
            }
        });

        ImageLoaderUtils.loadAvatarActivity(this, ImageUtils.getAvatarUrl(Me.get().photoUrl), avatarView, R.drawable.common_img_people);

        usernameTv.setText(Me.get().name);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    public void initViews() {
        forgetTv = (TextView) findViewById(R.ViewId.gesturepwd_unlock_forget);
        forgetTv.setText(FlutterMultiLangModel.getFormattedText("gesture_pwd_unlock_forget_text", null));
        usernameTv = (TextView) findViewById(R.ViewId.gesturepwd_username_tv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below can be looked up only after the layout is set.
        DataBindingUtil.setContentView(this, R.layout.gesturepassword_unlock);
        avatarView = (ImageView) findViewById(R.ViewId.gesturepwd_user_im);
        patternView = (LockPatternView) findViewById(R.ViewId.gesturepwd_unlock_lockview);
        // The listener is attached before GesturePasswordHelper configures the view.
        patternView.setOnPatternListener(patternListener);
        GesturePasswordHelper.initLockView(this, patternView);
        patternView.setTactileFeedbackEnabled(true);
        wrongPwdTv = (TextView) findViewById(R.ViewId.gesturepwd_wrongpwd_tv);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        initViews();
        initEvent();

        // Read here and used only once a pattern is detected, to decide whether to return a
        // result.
        fromPage = getIntent().getStringExtra(PAGE_FROM);
        UIutils.applyStatusBarStyle(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown so it cannot tick after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back goes to the home screen instead of leaving the lock screen
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // A new task flag is needed to start the launcher from here; returning true consumes
            // the key so this activity is not finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
