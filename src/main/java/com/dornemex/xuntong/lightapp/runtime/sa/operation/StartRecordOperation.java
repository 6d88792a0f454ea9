/*
 * Starts audio recording for a JavaScript bridge request and reports the outcome through the
 * response. dispose reads an optional duration in minutes and attaches a headless lifecycle
 * fragment that fails and stops the recording if the activity pauses. On the main thread it
 * registers this operation as a RecordService callback, then either starts recording or requests
 * the permission and fails with code 100. The final result comes later through onRecordFinish or
 * onRecordError. Every exit path unregisters the callback. The RecordService is held statically,
 * so every instance and both fragment types share it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.service.RecordService;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始录音
 */

public class StartRecordOperation extends BaseJsAppIdOperation implements IRecordService.ICallback {

    /**
     * Static and shared: each constructor overwrites it with the factory's service, and the
     * fragments read it through getRecordService.
     */
    private static RecordService recordService;

    /**
     * Minutes; startRecord receives it times 60. Stays 0 if no duration is given.
     */
    private int duration;

    private Activity activity;
    JSONObject recordInfo;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Output files are saved under a directory keyed by this light app's id.
     */
    public StartRecordOperation(Activity act, Object... params) {
        super(act, params);
        recordService = (RecordService) BizServiceFactory.getRecordService();
        recordService.setSaveDir(getAppId());
        activity = act;
    }

    /**
     * FragmentActivity is tested first because it is also an Activity, so it gets the support
     * fragment manager. Any non-Activity context gets no watcher, and null is returned.
     */
    private Object attachFragment(Context context, BaseJsResponse resp) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (context instanceof FragmentActivity) {
                return attachSupportLifeFragment((FragmentActivity) activity, resp);
            } else {
                return attachLifeFragment(activity, resp);
            }
        }

        return null;
    }

    private Object attachLifeFragment(Activity activity, BaseJsResponse resp) {
        final android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        // The fixed tag keeps at most one watcher per activity. An existing one is reused, and its
        // response is replaced with the current one.
        LifeFragment myFragment = (LifeFragment) fragmentManager.findFragmentByTag(
                "RECORD_LIFE_FRAG_TAG");
        if (myFragment == null) {
            myFragment = LifeFragment.newInstance(mResp);

            // Fragment transactions are committed on the main thread. Other threads post the
            // commit, so the fragment is added after this method returns.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                fragmentManager.beginTransaction().add(myFragment, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                final LifeFragment finalMyFragment = myFragment;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction().add(finalMyFragment, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        }

        myFragment.setResponse(resp);

        return myFragment;
    }

    /**
     * Same as attachLifeFragment, but for support fragments, sharing the same tag.
     */
    private Object attachSupportLifeFragment(FragmentActivity activity, BaseJsResponse resp) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SupportLifeFragment myFragment = (SupportLifeFragment) fragmentManager.findFragmentByTag(
                "RECORD_LIFE_FRAG_TAG");
        if (myFragment == null) {
            myFragment = SupportLifeFragment.newInstance(mResp);

            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                fragmentManager.beginTransaction().add(myFragment, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                final SupportLifeFragment finalMyFragment = myFragment;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction().add(finalMyFragment, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        }

        myFragment.setResponse(resp);

        return myFragment;
    }

    /**
     * A recording already in progress fails at once with 101 and detaches the callback. Otherwise
     * the start is handed to TaskManager. A failure there fails the response without an error
     * code. Success is reported later through the ICallback methods, which is why onSuccess is
     * empty.
     */
    private void startRecord(final long startTime, final int seconds) {
        if (recordService.recording) {
            mResp.setSuccess(false);
            mResp.setErrorCode(101);
            mResp.setErrorMessage("录音中");
            mResp.sendResult();
            recordService.removeClient(this);
        } else {
            TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
                @Override
                public void onFail(Object result, AbsException exc) {
                    mResp.setSuccess(false);
                    mResp.sendResult();
                    recordService.removeClient(StartRecordOperation.this);
                }

                @Override
                public void run(Object paramT) throws AbsException {
                    // The limit is in seconds. createOutputFile(null) runs before start on
                    // every call.
                    getRecordService().setMaxDuration(seconds);
                    getRecordService().createOutputFile(null);
                    getRecordService().start(startTime);
                }

                @Override
                public void onSuccess(Object result) {

                }
            });
        }
    }

    /**
     * A null params object sets an error and returns before anything is registered or started.
     */
    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject args = req.getParams();
        if (null == args) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }
        // optString gives "" for a missing key, which leaves duration unchanged. A non-numeric
        // value makes parseInt throw out of dispose.
        String durationStr = args.optString("duration");

        if (!TextUtils.isEmpty(durationStr)) {
            duration = Integer.parseInt(durationStr);
        }

        // Taken before the permission check and passed through to RecordService.start.
        final long startTime = System.currentTimeMillis();

        // Attached before recording starts, so a pause during recording is caught.
        attachFragment(activity, resp);

        mResp.setFinished(true);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Registered before recording starts so the callbacks reach this operation. Each
                // branch below that ends the request removes it again.
                getRecordService().addClient(StartRecordOperation.this);
                if (PermissionUtil.hasPermissions(getActivity(StartRecordOperation.this), Manifest.permission.RECORD_AUDIO)) {
                    startRecordWithDuration(StartRecordOperation.this, startTime, getDuration(StartRecordOperation.this) * 60);
                } else {
                    // The permission prompt is shown with request code 1, but this request fails
                    // immediately with 100 and does not wait for the user's choice.
                    PermissionUtil.requestPermissions2(getActivity(StartRecordOperation.this), 1, Manifest.permission.RECORD_AUDIO);
                    mResp.setSuccess(false);
                    mResp.setErrorCode(100);
                    mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.no_permission));
                    mResp.sendResult();
                    getRecordService().removeClient(StartRecordOperation.this);
                }
            }
        });
    }

    /**
     * OTHER_ERROR maps to 101, PERMISSION_ERROR to 100 and RECORD_ERROR to 200; any other type
     * keeps the previous code. The result is sent only when remove is true, but the callback is
     * always unregistered.
     */
    @Override
    public void onRecordError(IRecordService.ErrorType errorType, String content, boolean remove) {
        mResp.setSuccess(false);
        mResp.setErrorMessage(content);
        switch (errorType) {
            case OTHER_ERROR:
                mResp.setErrorCode(101);
                break;
            case PERMISSION_ERROR:
                mResp.setErrorCode(100);
                break;
            case RECORD_ERROR:
                mResp.setErrorCode(200);
                break;
            default:
                break;
        }
        if (remove) {
            mResp.sendResult();
        }
        recordService.removeClient(StartRecordOperation.this);
    }

    /**
     * A response is sent here only when the recording hit its time limit. In that case it succeeds
     * and carries the file info plus a message formatted with time. In every case the callback is
     * unregistered.
     */
    @Override
    public void onRecordFinish(String path, long len, String type,
                  long size, boolean isOverTime, final int time) {
        recordInfo = new JSONObject();
        try {
            recordInfo.put("localId", path);
            recordInfo.put("len", len);
            recordInfo.put("format", type);
            recordInfo.put("size", size);
        } catch (JSONException e) {
            // Nothing
        }

        if (isOverTime) {
            String message = String.format(MelvenixApplication.getContext().getString(R.string.overtime_after_60s_return), time);
            mResp.setSuccess(true);
            mResp.setErrorMessage(message);
            mResp.setData(recordInfo);
            mResp.sendResult();
        }
        recordService.removeClient(StartRecordOperation.this);
    }

    /**
     * Headless support fragment, added by tag without a view. If a recording is running when its
     * activity pauses, it fails the stored response with 200 and then stops the recording.
     */
    public static class SupportLifeFragment extends Fragment {
        BaseJsResponse response;

        /**
         * newInstance stores the response; the arguments bundle is empty.
         */
        public static SupportLifeFragment newInstance(BaseJsResponse response) {
            Bundle args = new Bundle();
            SupportLifeFragment fragment = new SupportLifeFragment();
            fragment.setResponse(response);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onPause() {
            if (null != response && null != getRecordService() && getRecordService().recording) {
                YZJLog.debug("StartRecordOperation", "onPause 录音被中断");
                response.setSuccess(false);
                response.setErrorMessage("录音被中断");
                response.setErrorCode(200);
                response.sendResult();
                getRecordService().stop(false, System.currentTimeMillis());
            }
            super.onPause();
        }

        public void setResponse(BaseJsResponse response) {
            this.response = response;
        }
    }

    /**
     * Framework-fragment twin of SupportLifeFragment, used for activities that are not
     * FragmentActivity.
     */
    public static class LifeFragment extends android.app.Fragment {
        BaseJsResponse response;

        public static LifeFragment newInstance(BaseJsResponse response) {
            Bundle args = new Bundle();
            LifeFragment fragment = new LifeFragment();
            fragment.setResponse(response);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onPause() {
            if (null != response && null != getRecordService() && getRecordService().recording) {
                YZJLog.debug("StartRecordOperation", "onPause 录音被中断");
                response.setSuccess(false);
                response.setErrorMessage("录音被中断");
                response.setErrorCode(200);
                response.sendResult();
                getRecordService().stop(false, System.currentTimeMillis());
            }
            super.onPause();
        }


        public void setResponse(BaseJsResponse response) {
            this.response = response;
        }
    }

    /**
     * These static accessors let the permission listener class in this package reach the private
     * fields and startRecord.
     */
    static Activity getActivity(StartRecordOperation recordOperation) {
        return recordOperation.activity;
    }

    static int getDuration(StartRecordOperation recordOperation) {
        return recordOperation.duration;
    }

    static void startRecordWithDuration(StartRecordOperation recordOperation, long startTime, int finishInSeconds) {
        recordOperation.startRecord(startTime, finishInSeconds);
    }

    static RecordService getRecordService() {
        return recordService;
    }
}
