/*
 * View model that loads the user's trusted devices and publishes their count as LiveData for the
 * UI to observe. Each loadTrustedDevices call enqueues one request. A null result or a failure
 * leaves the last value in place, and before the first success the value is null.
 */
package com.melvenix.android.ui.homemain;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.TrustDeviceBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetTrustedDeviceRequest;

import java.util.List;

public class MeViewControlViewModel extends AndroidViewModel {

    private MutableLiveData<Integer> trustedDeviceCount = new MutableLiveData<>();

    public MutableLiveData<Integer> getTrustedDeviceCount() {
        return trustedDeviceCount;
    }

    public MeViewControlViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadTrustedDevices() {
        GetTrustedDeviceRequest request=new GetTrustedDeviceRequest(MelvenixConfiguration.envConfig, new Response.Listener<List<TrustDeviceBean>>() {
            @Override
            protected void onSuccess(List<TrustDeviceBean> trustDeviceBeans) {
                if(trustDeviceBeans!=null){
                    // setValue is only allowed on the main thread, so this callback must run
                    // there; an empty list publishes 0.
                    trustedDeviceCount.setValue(trustDeviceBeans.size());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {

            }
        });

        NetManager.getInstance().enqueue(request);
    }
}
