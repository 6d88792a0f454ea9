/* Stand-in for the HeyTap heymedia DLNA SDK (casting): there is no DLNA service here, so no device is found and every player call fails. */
package com.heytap.heymediadlna.api;

import com.heytap.heymediadlna.bean.HMDevice;

import java.util.List;

/** Told of the devices found so far while a search runs. */
public interface IHMDeviceSearchListener {
    void onDevicesFound(List<HMDevice> devices);
}
