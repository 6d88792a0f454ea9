/*
 * The view model gives its repository a listener when it is built. A Wi-Fi connection stores the
 * ssid and posts 1, and a lost network posts -1. The other methods hand the context to the
 * repository to check the network or register its receiver.
 */
package com.calnetec.view.dlna.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calnetec.view.dlna.repo.DLNANetworkRepository;

/**
 * The network line of the DLNA panel: wifiState 1 with the Wi-Fi's ssid when on Wi-Fi, -1 when not.
 */
public class DLNAHeaderViewModel extends ViewModel {
    public final MutableLiveData<Integer> wifiState = new MutableLiveData<>();
    /**
     * Assigned before 1 is posted, so an observer that reacts to 1 can read the new ssid.
     */
    public String ssid;

    private final DLNANetworkRepository repository = new DLNANetworkRepository();

    public DLNAHeaderViewModel() {
        repository.setListener(new DLNANetworkRepository.Listener() {
            @Override
            public void onWifiConnected(String connectedSsid) {
                ssid = connectedSsid;
                wifiState.postValue(1);
            }

            @Override
            public void onNetworkDisconnected() {
                // ssid keeps the last connected value.
                wifiState.postValue(-1);
            }
        });
    }

    /**
     * 1 Wi-Fi, 2 network without Wi-Fi, -1 no network.
     */
    public int getNetworkState(Context context) {
        return repository.checkNetwork(context);
    }

    public void refresh(Context context) {
        // Runs the same check as getNetworkState but discards the result.
        repository.checkNetwork(context);
    }

    public void registerWifiReceiver(Context context) {
        // Should be paired with unregisterWifiReceiver using the same context.
        repository.register(context);
    }

    public void unregisterWifiReceiver(Context context) {
        repository.unregister(context);
    }
}
