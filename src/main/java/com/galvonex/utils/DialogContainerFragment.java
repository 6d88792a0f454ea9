/*
 * Hosts a dialog whose content comes from one pluggable provider and whose window is either set up
 * by that provider or given a default top-anchored layout. The providers must be set before the
 * view is created, because onCreateView picks one in a fixed order: the window-configuring
 * interface, then the plain interface, then the fragment interface. onCreateView also applies the
 * cancel behaviour from cancelOutsideEnabled and installs a back-key handler. onStart then sizes
 * and places the window through applyWindowLayout.
 */
package com.galvonex.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.galvonex.utils.dialog.HookDialogFragment;
import com.galvonex.utils.dialog.IDialogFragmentInterface;

public class DialogContainerFragment extends HookDialogFragment {

    /**
     * Set by setDialogInterface only when the provider does not implement
     * ISetWindowDialogInterface; it supplies the view only when no window-configuring provider is
     * set.
     */
    private IDialogInterface plainDialogInterface;

    private IDialogFragmentInterface fragmentInterface;

    private ISetWindowDialogInterface windowDialogInterface;

    private int widthParam = ViewGroup.LayoutParams.MATCH_PARENT;
    private int heightParam = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Read only in onCreateView, so setCanCancelOutside must be called before the view is created
     * to have any effect.
     */
    private boolean cancelOutsideEnabled = true;

    /**
     * Makes the dialog dismiss on a touch outside it, while that outside touch still reaches the
     * windows behind.
     */
    private void setCancelListener(final Dialog cancelDialog) {
        Window window = cancelDialog.getWindow();
        getDialog().setCancelable(true);
        cancelDialog.setCanceledOnTouchOutside(true);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window pass to whatever lies behind, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE, which the listener
        // below turns into a dismiss.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    Dialog dialog = cancelDialog;
                    // Skips the dismiss once the dialog is already hidden, since outside touches
                    // can keep arriving.
                    if (dialog != null && dialog.isShowing()) {
                        cancelDialog.dismiss();
                    }
                }
                // Returns true for every event that reaches this listener, not only for outside
                // touches.
                return true;
            }
        });
    }

    /**
     * Prefers the window-configuring provider when both kinds have been set.
     */
    public IDialogInterface getDialogInterface() {
        return windowDialogInterface == null ? plainDialogInterface : windowDialogInterface;
    }

    public IDialogFragmentInterface getFragmentInterface() {
        return fragmentInterface == null ? null : fragmentInterface;
    }

    public void setFragmentInterface(IDialogFragmentInterface iDialogFragmentInterface) {
        fragmentInterface = iDialogFragmentInterface;
    }

    /**
     * setDialogInterface stores providers of this type separately. When one is set,
     * applyWindowLayout hands the window to configureWindow and skips the default sizing; the
     * boolean result is not read in this class.
     */
    public interface ISetWindowDialogInterface extends IDialogInterface {
        /**
         * Lets the implementation configure the dialog window instead of the default layout.
         *
         * @param window the dialog's Window
         */
        boolean configureWindow(Window window);
    }

    /**
     * apply the frame size
     */
    public void applyWindowLayout() {
        // Does nothing while no dialog or window exists, so an early call is harmless.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window wh = dialog.getWindow();
            if (wh != null) {
                if (windowDialogInterface != null) {
                    windowDialogInterface.configureWindow(wh);
                } else {
                    WindowManager.LayoutParams params = wh.getAttributes();
                    // Uses the shorter screen side so the width is the same in portrait and
                    // landscape.
                    int shortWidth = Math.min(com.galvonex.common.util.ScreenUtils.getScreenWidth(),
                            com.galvonex.common.util.ScreenUtils.getScreenHeight());
                    boolean isFold = FoldUIConfigUtils.isFoldDevice(getActivity()) &&
                            FoldUIConfigUtils.isUnfolded(getActivity());
                    // Unfolded foldables and tablets get a fixed width of 486 dp, e.g. 972 px at
                    // density 2.0.
                    if (isFold || AutoApplication.isPad(getActivity())) {
                        params.width = (int) (486 * com.galvonex.common.util.ScreenUtils.getDensity());
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        // Phones get the short side minus 40 dp, e.g. a 1080 px short side at
                        // density 3.0 gives 1080 - 120 = 960 px.
                        params.width = (int) (shortWidth - (40 * com.galvonex.common.util.ScreenUtils.getDensity()));
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }

                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.format = PixelFormat.TRANSLUCENT;
                    // Replaces the existing flags but keeps the outside-touch flags set in
                    // setCancelListener, because onCreateView runs before onStart.
                    params.flags = (params.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH))
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    // With TOP gravity and x and y at 0 the window sits at the top centre, and
                    // FLAG_LAYOUT_NO_LIMITS lets it be laid out beyond the usual screen bounds.
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    params.x = 0;
                    params.y = 0;
                    params.windowAnimations = R.style.in_app_head_notification_animation;
                    wh.setAttributes(params);
                    wh.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stays null when no provider is set, in which case the cancel settings below are left
        // untouched.
        View view = null;
        // init the view
        if (windowDialogInterface != null) {
            view = windowDialogInterface.initView(inflater, container,
                    getDialog());
        } else if (plainDialogInterface != null) {
            view = plainDialogInterface.initView(inflater, container, getDialog());
        } else if (fragmentInterface != null) {
            view = fragmentInterface.createView(this, inflater, container, getDialog());
        }

        // getDialog() is used without a null check throughout this method, so the fragment must be
        // shown as a dialog.
        if (null != view) {
            if (cancelOutsideEnabled) {
                setCancelListener(getDialog());
            } else {
                // With both turned off, neither an outside touch nor the default cancel path
                // closes the dialog.
                getDialog().setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
            }
        }

        // Back always dismisses, whatever cancelOutsideEnabled says. Returning true stops the
        // default handling, while other keys return false and keep it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The attributes are applied here because super.onStart() has shown the dialog window by
        // now. The size and flags therefore overwrite what the dialog set up at creation.
        applyWindowLayout();
    }

    public void setCanCancelOutside(boolean cancelOutside) {
        cancelOutsideEnabled = cancelOutside;
    }

    /**
     * Routes by type. A provider implementing ISetWindowDialogInterface replaces
     * windowDialogInterface, and anything else, null included, replaces plainDialogInterface, so
     * one of each kind can be held at once.
     */
    public void setDialogInterface(IDialogInterface frame) {

        if (frame instanceof ISetWindowDialogInterface) {
            windowDialogInterface = (ISetWindowDialogInterface) frame;
        } else {
            plainDialogInterface = frame;
        }
    }
}
