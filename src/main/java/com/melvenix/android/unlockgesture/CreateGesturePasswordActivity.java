/*
 * Builds a screen in code with a hint line above a square pattern grid, and asks for the pattern
 * twice. Each finished drawing goes to onPatternDrawn. A pattern under the minimum length is shown
 * as wrong, the first valid one is kept in firstPattern, and a second one that differs drops it so
 * the user starts over. A matching second pattern is hashed and saved, the lock flags are set, and
 * the page finishes with RESULT_OK. Wrong drawings are cleared a second later by
 * clearPatternRunnable, which the start or clear of a new drawing cancels.
 */
package com.melvenix.android.unlockgesture;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;

import java.util.List;

/**
 * Sets the gesture password: the pattern is drawn, then drawn again to confirm; when both match it
 * is stored (LockPatternUtils) and the app lock is turned on.
 */
public class CreateGesturePasswordActivity extends MelveNixFragmentActivity {

    private LockPatternView patternView;
    private TextView hintView;
    private List<LockPatternView.Cell> firstPattern;

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // A pending delayed clear is cancelled so it can't wipe the new drawing partway
            // through.
            patternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            patternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            onPatternDrawn(pattern);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // This is 24 dp in pixels, e.g. 48 px at density 2. The top padding is three times that.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding * 3, padding, padding);

        hintView = new TextView(this);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(R.string.gesture_pwd_create_draw);
        root.addView(hintView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        patternView = new LockPatternView(this);
        // The grid is a square as wide as the screen minus both side paddings, e.g. 1080 - 2 * 48
        // = 984 px.
        int side = getResources().getDisplayMetrics().widthPixels - 2 * padding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
        params.topMargin = padding;
        root.addView(patternView, params);
        setContentView(root);

        GesturePasswordHelper.initLockView(this, patternView);
        patternView.setOnPatternListener(patternListener);
        patternView.setTactileFeedbackEnabled(true);
        // This sets the file the pattern is saved to. Before it runs, saveLockPattern only logs
        // and stores nothing.
        LockPatternUtils.initialize(this);
    }

    private void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        // A too-short drawing keeps any first pattern, so the user can simply retry the
        // confirmation.
        if (pattern.size() < LockPatternUtils.MIN_LOCK_PATTERN_SIZE) {
            showWrong(getString(R.string.gesture_pwd_create_too_short));
            return;
        }
        if (firstPattern == null) {
            // The listener passes a copy of the view's list, so later drawings leave the kept
            // pattern unchanged.
            firstPattern = pattern;
            hintView.setTextColor(ContextCompat.getColor(this, R.color.fc5));
            hintView.setText(R.string.working_enter_gesture_again);
            patternView.clearPattern();
            return;
        }
        // Cells are the shared instances from Cell.of, so list equality checks for the same dots
        // in the same order.
        if (!firstPattern.equals(pattern)) {
            firstPattern = null;
            showWrong(getString(R.string.working_gesture_pwd_no_match));
            return;
        }
        LockPatternUtils.saveLockPattern(pattern);
        AppPrefs.setLocked(true);
        UserPrefs.setGestureStatusEnabled(true);
        ToastUtils.showShortToastById(this, R.string.working_gesture_setting_success);
        setResult(RESULT_OK);
        finish();
    }

    private void showWrong(String text) {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        hintView.setTextColor(ContextCompat.getColor(this, R.color.unlock_tv_wrongpwd));
        hintView.setText(text);
        // clearPattern also puts the grid back into Correct mode once the second has passed.
        patternView.postDelayed(clearPatternRunnable, 1000);
    }
}
