package com.galvonex.navigatorlib;

import android.content.Context;
import android.os.Build;

import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;
import com.galvonex.utils.DistinguishRomX;

/**
 * Knows which phone the app runs on, for the permission setting guide.
 */
public class NavigatorManager {
    private static final NavigatorManager INSTANCE = new NavigatorManager();

    private PermissionPhoneBean phoneBean;

    public static NavigatorManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Nothing to set up: the phone is read from the system properties.
    }

    /**
     * Reads the phone once; later calls keep the first result.
     */
    public void loadPhoneInfo() {
        if (phoneBean == null) {
            refresh();
        }
    }

    /**
     * Reads the phone again.
     */
    public void refresh() {
        PermissionPhoneBean bean = new PermissionPhoneBean();
        bean.phoneName = DistinguishRomX.getRomName();
        bean.phoneOSVersion = Build.VERSION.RELEASE;
        phoneBean = bean;
    }

    /**
     * Null until loadPhoneInfo or refresh has run.
     */
    public PermissionPhoneBean getPhoneBean() {
        return phoneBean;
    }
}
