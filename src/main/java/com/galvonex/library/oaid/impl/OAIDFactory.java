package com.galvonex.library.oaid.impl;

import android.content.Context;

import com.galvonex.library.oaid.inter.IGetter;
import com.galvonex.library.oaid.inter.IOAID;

/**
 * Gives the reader of the device's oaid. No maker-specific reader is in the app, so every device
 * gets one that reports an error; OaidDeviceIdManager then asks MSAHelper instead.
 */
public final class OAIDFactory {

    private OAIDFactory() {
    }

    public static IOAID create(Context context) {
        return new IOAID() {
            @Override
            public void getOaid(IGetter getter) {
                if (getter != null) {
                    getter.onError(new UnsupportedOperationException("no oaid reader for this device"));
                }
            }
        };
    }
}
