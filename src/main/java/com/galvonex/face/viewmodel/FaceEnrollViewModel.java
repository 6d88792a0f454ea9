/*
 * Holds one LiveData of enrollment results for an activity. startEnroll hands an image file path
 * to FaceSceneUtils.enrollFace. When the adapter's onEnrollResult fires, the success flag,
 * message, data and the status code, sub code and extra are packed into one FaceEnrollWrapper and
 * published with setValue. Observers read results through getEnrollLiveData.
 */
package com.galvonex.face.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.face.business.FaceCheckStatus;
import com.galvonex.face.business.SimpleFaceCheckAdapter;
import com.galvonex.face.business.scene.IFaceViewModelComm;
import com.galvonex.face.data.FaceEnrollData;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.util.network.FaceSceneUtils;

public class FaceEnrollViewModel extends AndroidViewModel implements IFaceViewModelComm {
    private MutableLiveData<FaceEnrollWrapper> enrollLiveData;

    /**
     * ViewModelProviders.of(activity) scopes the instance to the activity's ViewModelStore, so
     * every caller passing the same activity gets the same view model and the same LiveData.
     */
    public static FaceEnrollViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FaceEnrollViewModel.class);
    }

    public FaceEnrollViewModel(@NonNull Application application) {
        super(application);
        enrollLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<FaceEnrollWrapper> getEnrollLiveData() {
        return enrollLiveData;
    }

    public void startEnroll(String file) {
        FaceSceneUtils.enrollFace(file, new SimpleFaceCheckAdapter() {
            @Override
            public void onEnrollResult(boolean result, String msg, FaceEnrollData data, FaceCheckStatus status) {
                // setValue, unlike postValue, throws when called off the main thread, so this
                // relies on onEnrollResult being delivered on the main thread.
                enrollLiveData.setValue(FaceEnrollWrapper.wrap(result, status.code, status.subCode, status.extra, msg, data));
            }
        });
    }
    @Override
    protected void onCleared() {
        super.onCleared();
    }

}
