// Stand-in for COUI's com.coui.responsiveui.config.ResponsiveUIConfig (the COUI kit is not served): the
// fold status, worked out from the configuration's smallest screen width (600dp and more is an
// unfolded screen) and updated by onUIConfigChanged.
package com.coui.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ResponsiveUIConfig {
    private static final int UNFOLDED_MIN_WIDTH_DP = 600;
    private static volatile ResponsiveUIConfig instance;

    private final MutableLiveData<UIConfig.Status> uiStatus = new MutableLiveData<>();

    private ResponsiveUIConfig(Context context) {
        uiStatus.setValue(statusOf(context.getResources().getConfiguration()));
    }

    public static ResponsiveUIConfig getDefault(Context context) {
        if (instance == null) {
            synchronized (ResponsiveUIConfig.class) {
                if (instance == null) {
                    instance = new ResponsiveUIConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public LiveData<UIConfig.Status> getUiStatus() {
        return uiStatus;
    }

    public void onUIConfigChanged(Configuration configuration) {
        UIConfig.Status status = statusOf(configuration);
        if (status != uiStatus.getValue()) {
            uiStatus.postValue(status);
        }
    }

    private static UIConfig.Status statusOf(Configuration configuration) {
        if (configuration == null || configuration.smallestScreenWidthDp == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            return UIConfig.Status.UNKNOWN;
        }
        return configuration.smallestScreenWidthDp >= UNFOLDED_MIN_WIDTH_DP ? UIConfig.Status.UNFOLD : UIConfig.Status.FOLD;
    }
}
