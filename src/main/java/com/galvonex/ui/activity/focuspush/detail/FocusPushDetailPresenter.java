/*
 * Connects the detail screen to its model, the focus-push manager and the network. The model
 * derives the mode and the option list from the intent; the presenter pushes them into the view.
 * Each save goes to the server first and only on success writes local preferences, hands a result
 * to the view and finishes the page; a failure shows a toast and leaves the page open.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetMultiAttrRequest;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushUtil;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusPushDetailPresenter implements IFocusPushDetailStub.Presenter {
    private IFocusPushDetailStub.View view;
    private FocusPushDetailModel model;

    public FocusPushDetailPresenter(IFocusPushDetailStub.View view) {
        this.view = view;
        model = new FocusPushDetailModel(this);
    }

    @Override
    public int getModeFromIntent(Intent intent) {
        return model.getMode(intent);
    }

    @Override
    public void loadWorkdays(int mode) {
        List<BaseConfigInfo> workdays = model.getConfigInfoList(mode);
        view.updateWorkdayRecycleView(workdays,mode);
    }

    @Override
    public void refreshOpenState() {
        boolean openState = FocusPushUtil.isMeetingMode();
        view.handleUIFocusPushOpenDetails(openState);
    }

    @Override
    public void saveWorkingDays(String workingDays, String indices) {
        // Read once so the value sent to the server and the one stored locally are the same.
        String serviceTimeState = TimeUtil.getTimeZone();
        Map<String,String> params = new HashMap<>();
        // indices is the merged "first,second" pair; workingDays, the raw selection, is only
        // returned to the caller.
        params.put("working_day",indices);
        params.put("timezone", serviceTimeState);
        NetManager.getInstance().enqueue(new SetMultiAttrRequest(params,new Response.Listener<String>(){
            @Override
            protected void onSuccess(String result) {
                FocusPushUtil.saveWorkingDays(indices);
                FocusPushUtil.saveTimezone(serviceTimeState);
                Intent intent = new Intent();
                intent.putExtra("extra_data_def_off_work_days",workingDays);
                setResultBack(Activity.RESULT_OK,intent);
                finishPage();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(MelvenixApplication.getContext(),exception.getErrorMessage());
            }
        }));
    }

    @Override
    public void exitFocusPush() {
        // Asks the server to switch the state to "none".
        FocusPushManager.getInstance().switchPushFocusState("none", new FocusPushManager.IResultCallBack() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception) {
                if(success && info != null) {
                    // Local state is cleared only when the server echoes "none": reset stores
                    // state "none" and a null tip, and the broadcast tells in-process listeners
                    // focus push is off. Any other echoed state shows a parse-error toast.
                    if(TextUtils.equals("none",info.getState())) {
                        FocusPushUtil.reset();
                        //send broadcast
                        FocusPushUtil.sendStateChangeBroadcast(false);
                        finishPage();
                    } else {
                        ToastUtils.showShortToastText(MelvenixApplication.getContext(),FlutterMultiLangModel.getFormattedText("ext_data_analyzing_error",null));
                    }
                } else if (exception != null) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(),exception.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void saveMeetingDuration(BaseConfigInfo current) {
        // The item's index is sent as text, e.g. index 2 becomes "2", which
        // getMeetingDurationLabel maps to the two-hour label.
        FocusPushManager.getInstance().setPushFocusAttr("meeting_duration",String.valueOf(current.getIndex()), new FocusPushManager.IResultCallBack() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception) {
                if(success && info != null) {
                    // Success also requires the response to name the same attribute; the value
                    // saved locally is the one the server returned, not the local index.
                    if(TextUtils.equals(info.getType(),"meeting_duration")) {
                        FocusPushUtil.saveMeetingDuration(info.getValue());
                        Intent intent = new Intent();
                        intent.putExtra("extra_data_def_meeting_duration",current);
                        setResultBack(Activity.RESULT_OK,intent);
                        finishPage();
                    } else {
                        ToastUtils.showShortToastText(MelvenixApplication.getContext(),FlutterMultiLangModel.getFormattedText("ext_data_analyzing_error",null));
                    }
                } else if (exception != null) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(),exception.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void updateUiForMode(int mode) {
        // Layout before title, so mode 0 starts loading the open state before the title bar is
        // touched.
        view.initContentLayout(mode);
        view.updateTitleBar(mode);
    }

    public void finishPage() {
        view.finishItself();
    }

    public void setResultBack(int resultCode, Intent resultIntent) {
        view.setActivityResultBack(resultCode,resultIntent);
    }
}
