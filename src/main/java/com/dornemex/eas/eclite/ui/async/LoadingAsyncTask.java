package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.melvenix.android.util.ActivityUtils;

public abstract class LoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Activity activity;
    protected LoadingCallback loadingCallback;

    @Override
    protected void onPostExecute(Result result) {

        if (loadingCallback != null) {
            loadingCallback.dismiss();
        }

        ActivityUtils.isActivityFinishing(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When ActivityUtils.isActivityFinishing(activity) is true no loading indicator is shown, but the task still
        // runs and onPostExecute still calls dismiss.
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        if (loadingCallback != null) {
            loadingCallback.show();
        }
    }


}
