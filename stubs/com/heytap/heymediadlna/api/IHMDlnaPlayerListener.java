/* Stand-in for the HeyTap heymedia DLNA SDK (casting): there is no DLNA service here, so no device is found and every player call fails. */
package com.heytap.heymediadlna.api;

import com.heytap.heymediadlna.bean.HMPositionInfo;

import java.util.List;

public interface IHMDlnaPlayerListener {
    void getPositionInfo(List<HMPositionInfo> list);

    void getPlayStatus(List<Integer> list);
}
