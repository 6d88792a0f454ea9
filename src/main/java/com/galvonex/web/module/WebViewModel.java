/*
 * Lifecycle ViewModel holding one public SingleLiveData that carries Bundle values to its
 * observers.
 */
package com.galvonex.web.module;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.galvonex.utils.SingleLiveData;

public class WebViewModel extends ViewModel {

    public SingleLiveData<Bundle> bundleData = new SingleLiveData<>();
}
