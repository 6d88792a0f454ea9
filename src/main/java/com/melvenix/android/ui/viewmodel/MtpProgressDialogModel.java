package com.melvenix.android.ui.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * Observable data-binding model for a progress value: setProgress stores the value and calls
 * notifyPropertyChanged so bindings are told of the change.
 */
public class MtpProgressDialogModel extends BaseObservable {
    private int progress;

    @Bindable
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress){
        this.progress = progress;
        notifyPropertyChanged(8);
    }

}
