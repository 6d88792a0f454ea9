/*
 * Shows a transparent, lightly dimmed dialog whose layout is data-bound to a progress model
 * created when the view is built. Callers push progress through setProgress, which forwards to
 * that model, and an optional Runnable runs on each dismissal. setProgress needs onCreateView to
 * have run first, because the model is null until then.
 */
package com.melvenix.android.ui.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.viewmodel.MtpProgressDialogModel;
import com.melvenix.client.databinding.MtpProgressDialogFragBinding;
import com.ocrm.im.R;

public class MtpProgressDialogFragment extends DialogFragment {
    private MtpProgressDialogModel progressModel;
    private Runnable stopListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clearing the window background lets only the inflated layout show, without the default
        // dialog backdrop.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        MtpProgressDialogFragBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.mtp_progress_dialog_frag, container, false);
        progressModel = new MtpProgressDialogModel();
        dataBinding.setModel(progressModel);
        return dataBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // This is set in onStart, once the dialog window exists, and dims whatever lies behind by
        // 0.3 on the 0 to 1 scale.
        params.dimAmount = 0.3f;
        window.setAttributes(params);
    }

    /**
     * Run when the dialog goes away, whether the work finished or the user closed it.
     */
    public void setStopListener(Runnable stopListener) {
        this.stopListener = stopListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after the superclass has handled the dismissal, and only when one was
        // set.
        if (stopListener != null) {
            stopListener.run();
        }
    }

    public void setProgress(int progress) {
        progressModel.setProgress(progress);
    }
}
