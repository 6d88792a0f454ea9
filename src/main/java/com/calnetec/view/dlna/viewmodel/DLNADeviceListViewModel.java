/*
 * The view model holds the DLNA service given by setService and one search listener that every
 * search reuses. Each onDevicesFound wraps every device in a DLNADeviceInfo and marks the one
 * whose id matches castingDevice as connected. It then posts the whole list, replacing the
 * previous one.
 */
package com.calnetec.view.dlna.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calnetec.common.log.LogEx;
import com.calnetec.view.dlna.bean.DLNADeviceInfo;
import com.heytap.heymediadlna.api.IHMDeviceSearchListener;
import com.heytap.heymediadlna.api.IHeyMediaDlnaService;
import com.heytap.heymediadlna.bean.HMDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The device search of the DLNA panel: the devices found, the one the user picked, and the one
 * already casting (shown as connected in the list).
 */
public class DLNADeviceListViewModel extends ViewModel {
    private static final String TAG = "DLNADeviceListViewModel";

    public final MutableLiveData<List<DLNADeviceInfo>> deviceList = new MutableLiveData<>();
    public final MutableLiveData<DLNADeviceInfo> selectedDevice = new MutableLiveData<>();
    /**
     * Set from outside and read on each search callback; when it is null, no device is marked.
     */
    public DLNADeviceInfo castingDevice;
    /**
     * Updated on every startSearch call, even when there is no service.
     */
    public long searchStartTime;

    private IHeyMediaDlnaService service;

    private final IHMDeviceSearchListener searchListener = new IHMDeviceSearchListener() {
        @Override
        public void onDevicesFound(List<HMDevice> devices) {
            // Built anew on each callback, so row states from an earlier list are not kept; a null
            // device list posts an empty list.
            List<DLNADeviceInfo> infos = new ArrayList<>();
            if (devices != null) {
                for (HMDevice device : devices) {
                    DLNADeviceInfo info = new DLNADeviceInfo(device);
                    // Matched by deviceId, and a device without an id never matches; for example,
                    // with casting id "a" and found ids "a" and "b", the states are 2 and 0.
                    if (castingDevice != null && info.deviceId != null && info.deviceId.equals(castingDevice.deviceId)) {
                        info.state = 2;
                    }
                    infos.add(info);
                }
            }
            // postValue is used because the callback may come off the main thread; several posts
            // before delivery reach observers as the last one only.
            deviceList.postValue(infos);
        }
    };

    public void setService(IHeyMediaDlnaService service) {
        this.service = service;
    }

    /**
     * False when there is no DLNA service yet or it could not start searching.
     */
    public boolean startSearch() {
        searchStartTime = System.currentTimeMillis();
        if (service == null) {
            LogEx.debug(TAG, "startSearch: no service");
            return false;
        }
        return service.startSearch(searchListener);
    }

    public void stopSearch() {
        // With no service this does nothing.
        if (service != null) {
            service.stopSearch();
        }
    }
}
