/*
 * Holds the chat input's expanded flag as LiveData, starting at false; expand sets it and collapse
 * clears it.
 */
package com.oplus.ortc.meeting.widget.view.chatinput;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Whether the chat input's extension (the recipient picker row) is expanded.
 */
public class ChatInputViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> expandState = new MutableLiveData<>(false);

    public ChatInputViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Boolean> getExpandState() {
        return expandState;
    }

    public void expand() {
        // setValue must be called on the main thread.
        expandState.setValue(true);
    }

    public void collapse() {
        // Only a true value is changed, so collapsing a bar that is already collapsed notifies no
        // observer.
        if (Boolean.TRUE.equals(expandState.getValue())) {
            expandState.setValue(false);
        }
    }
}
