package com.calnetec.view.dlna.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The page the DLNA panel shows (state: 1 searching, 2 no device, 3 no WLAN, 4 device list) and
 * the panel's action (2 closes it).
 */
public class DLNAStateViewModel extends ViewModel {
    public final MutableLiveData<Integer> state = new MutableLiveData<>();
    public final MutableLiveData<Integer> action = new MutableLiveData<>();

    public void cancel() {
        action.setValue(2);
    }

    public void retry() {
        state.setValue(1);
    }
}
