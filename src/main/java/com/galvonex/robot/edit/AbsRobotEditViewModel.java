/*
 * Holds the submit flow shared by the robot edit screens. Empty input shows a tip supplied by the
 * subclass. Other input goes through the shouldIntercept hook or is published on resultLiveData,
 * which the activity observes to return the text. loadingLiveData carries a loading tip, where
 * null means hide.
 */
package com.galvonex.robot.edit;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.ToastUtils;

public abstract class AbsRobotEditViewModel extends AndroidViewModel {

    private MutableLiveData<String> resultLiveData = new MutableLiveData<>();
    private MutableLiveData<String> loadingLiveData = new MutableLiveData<>();

    public AbsRobotEditViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getLoadingLiveData() {
        return loadingLiveData;
    }

    abstract protected String getEmptyTipText();

    public MutableLiveData<String> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Final so every subclass keeps the empty check; subclasses change behaviour only through
     * getEmptyTipText and shouldIntercept.
     */
    public final void submit(String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.showShortToastText(getApplication(), getEmptyTipText());
        } else if (!shouldIntercept(inputText)) {
            resultLiveData.setValue(inputText);
        }
    }

    /**
     * Returns true when the subclass handles the input itself instead of publishing it as the result.
     */
    protected boolean shouldIntercept(String inputText) {
        return false;
    }
}
