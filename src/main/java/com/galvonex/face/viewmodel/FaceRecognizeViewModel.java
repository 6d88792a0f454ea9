/*
 * Activity-scoped view model for face recognition that creates a LiveData for FaceCompareWrapper
 * results in its constructor.
 */
package com.galvonex.face.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.face.business.scene.IFaceViewModelComm;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;

public class FaceRecognizeViewModel extends AndroidViewModel implements IFaceViewModelComm {
    private MutableLiveData<FaceCompareWrapper> compareLiveData;

    /**
     * Returns the instance held by the activity's ViewModelStore, so repeated calls with one
     * activity share a single view model.
     */
    public static FaceRecognizeViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FaceRecognizeViewModel.class);
    }

    public FaceRecognizeViewModel(@NonNull Application application) {
        super(application);
        compareLiveData = new MutableLiveData<>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
