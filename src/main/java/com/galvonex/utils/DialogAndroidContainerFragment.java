/*
 * Dialog fragment that takes its content view from one of three providers and lays out its window
 * as a non-focusable panel centered at the top. onCreateView builds the view, then wires dismissal
 * by outside touch and the back key. onStart reapplies the window layout unless the window
 * callback handles it, and dismiss detaches the listeners before delegating.
 */
package com.galvonex.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.oppo.im.ttverify.dialog.IDialogInterface;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.utils.dialog.HookAndroidDialogFragment;
import com.galvonex.utils.dialog.IDialogFragmentInterface;

public class DialogAndroidContainerFragment extends HookAndroidDialogFragment {

    /**
     * -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
     */
    private int width = -1;
    private int height = -2;

    private IDialogInterface dialogInterface;

    private DialogContainerFragment.ISetWindowDialogInterface windowCallback;

    /**
     * When true, outside touches dismiss the dialog; when false, the dialog is made
     * non-cancelable.
     */
    private boolean touchDismissEnabled = true;

    private void setupDialogWindow(final Dialog dialog) {
        Window window = dialog.getWindow();
        getDialog().setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // NOT_TOUCH_MODAL lets touches outside pass to windows behind, and WATCH_OUTSIDE_TOUCH
        // delivers ACTION_OUTSIDE to the decor view so the listener can dismiss. Returning true
        // consumes touches that reach the decor view itself.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        View view = window.getDecorView();

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });
    }

    private IDialogFragmentInterface fragmentInterface;

    public IDialogFragmentInterface getFragmentInterface() {
        IDialogFragmentInterface dialogFragmentInterface = fragmentInterface;
        if (dialogFragmentInterface == null) {
            return null;
        } else {
            return dialogFragmentInterface;
        }
    }

    public void setFragmentInterface(IDialogFragmentInterface initializer) {
        fragmentInterface = initializer;
    }

    public void applyWindowLayout() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DialogContainerFragment.ISetWindowDialogInterface windowCallback = this.windowCallback;
        // A callback that returns true takes over window configuration entirely.
        if (windowCallback != null && windowCallback.configureWindow(window)) {
            return;
        }
        WindowManager.LayoutParams p = window.getAttributes();
        // Uses the shorter screen side so rotation does not widen the panel. On a phone it is that
        // side minus 40dp, e.g. 1080px at density 3 gives 960px. An unfolded foldable or a pad
        // gets a fixed 486dp, e.g. 972px at density 2.
        int width = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        boolean isFullWidth = FoldUIConfigUtils.isFoldPhone(getActivity())
                && FoldUIConfigUtils.isNotFolded(getActivity());
        if (!isFullWidth && !AutoApplication.isPad(getActivity())) {
            p.width = (int) (width - 40 * ScreenUtils.getDensity());
            p.height = -2;
        } else {
            p.width = (int) (486 * ScreenUtils.getDensity());
            p.height = -2;
        }

        p.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        p.format = PixelFormat.TRANSLUCENT;

        // Keeps only the two touch flags set by setupDialogWindow from the existing flags, drops
        // the rest, and adds NO_LIMITS and NOT_FOCUSABLE.
        p.flags = (p.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH))
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        p.x = 0;
        p.y = 0;

        p.windowAnimations = R.style.in_app_head_notification_animation;

        window.setAttributes(p);
        // A transparent background so only the content view is visible.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void dismiss() {
        // Clears the key and touch listeners, which capture the dialog, before dismissing.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(null);
            getDialog().getWindow().getDecorView().setOnTouchListener(null);
        }
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = null;
        // instanceof is false for null. Priority order is fragmentInterface, then windowCallback,
        // then dialogInterface.
        if (fragmentInterface instanceof IDialogFragmentInterface) {
            v = fragmentInterface.createView(this, inflater, container, getDialog());
        } else if (null != windowCallback) {
            v = windowCallback.initView(inflater, container, getDialog());
        } else if (dialogInterface != null) {
            v = dialogInterface.initView(inflater, container, getDialog());
        }

        // Touch-dismiss wiring happens only when some provider returned a view.
        if (v != null) {
            if (touchDismissEnabled) {
                setupDialogWindow(getDialog());
            } else {
                getDialog().setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
            }
        }

        // The back key dismisses the dialog and is consumed; other keys fall through to default
        // handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return true;
                }
                return false;//默认返回 false
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The window and dialog callbacks are dropped with the view; fragmentInterface is kept.
        dialogInterface = null;
        windowCallback = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after the dialog window exists, so the layout is reapplied each
        // time.
        applyWindowLayout();
    }

}
