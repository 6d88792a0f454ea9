/*
 * Holds observable call-screen values in an AndroidViewModel so they outlive configuration
 * changes, and screens read and post through the getters. Each getter returns the field instance
 * itself, so whatever is posted to it reaches every observer of that getter.
 */
package com.oppo.video.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.oplus.ortc.engine.def.UserInfo;
import com.galvonex.livedata.FilterLiveData;
import com.galvonex.livedata.ThreadMutableLiveData;

import org.jetbrains.annotations.NotNull;

public class LiveCallDateModel extends AndroidViewModel {
    private ThreadMutableLiveData<Integer> meetState = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> joinedFlag = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> ringing = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> cameraEnabled = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> micEnabled = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> speakerEnabled = new ThreadMutableLiveData<>();
    private FilterLiveData<String> roomId = new FilterLiveData<>();
    private FilterLiveData<Boolean> floatingVisible = new FilterLiveData<>();
    private FilterLiveData<String> meetingName = new FilterLiveData<>();
    private FilterLiveData<String> inviterName = new FilterLiveData<>();
    private FilterLiveData<String> hostId = new FilterLiveData<>();
    private ThreadMutableLiveData<UserInfo> firstJoinedUser = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<UserInfo> lastLeftUser = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<UserInfo> currentUser = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> recording = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> screenSharing = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> callEnded = new ThreadMutableLiveData<>();


    /**
     * The application is passed to AndroidViewModel so that getApplication() returns it.
     */
    public LiveCallDateModel(@NonNull @NotNull Application application) {
        super(application);
    }

    /**
     * Shares the currentUser holder. A posted UserInfo replaces the previous one for all
     * observers.
     */
    public ThreadMutableLiveData<UserInfo> getCurrentUser() {
        return currentUser;
    }

    /**
     * True once the other side has joined and the call is connected.
     */
    public ThreadMutableLiveData<Boolean> getConnectedStatusLiveData() {
        return joinedFlag;
    }

    /**
     * Mic, camera and speaker flags are separate holders, so each control can be observed on its
     * own.
     */
    public ThreadMutableLiveData<Boolean> getMicEnabled() {
        return micEnabled;
    }

    public FilterLiveData<Boolean> getFloatingVisible() {
        return floatingVisible;
    }

    public ThreadMutableLiveData<Boolean> getCameraEnabled() {
        return cameraEnabled;
    }

    public ThreadMutableLiveData<Boolean> getSpeakerEnabled() {
        return speakerEnabled;
    }

    /**
     * The user who last left the call.
     */
    public ThreadMutableLiveData<UserInfo> getUserLeaveLiveData() {
        // Backed by lastLeftUser, which holds one UserInfo, so a later departure replaces the
        // earlier one.
        return lastLeftUser;
    }

    /**
     * Set when the call ends.
     */
    public ThreadMutableLiveData<Boolean> getCallEndLiveData() {
        // Exposes the callEnded holder, the same instance on every call.
        return callEnded;
    }

    public FilterLiveData<String> getTimeLiveData() {
        // Returns the roomId holder, so this getter carries the room id string.
        return roomId;
    }
}
