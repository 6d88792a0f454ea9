/*
 * Singleton entry point for the focus push server calls: reading or setting one attribute, reading
 * the current state and switching it. Each request method wraps the caller's IResultCallBack in a
 * network listener and hands the request to NetManager's queue. The listener reports success as
 * (true, response, null) and failure as (false, null, exception). syncFocusPushState builds on
 * getPushFocusState to copy the server state into local storage and notify the rest of the app.
 */
package com.galvonex.ui.activity.focuspush;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.event.UpdateFocusPushEvent;
import com.galvonex.ui.activity.focuspush.request.GetPushFocusAttrRequest;
import com.galvonex.ui.activity.focuspush.request.GetPushFocusStateRequest;
import com.galvonex.ui.activity.focuspush.request.SetPushFocusAttrRequest;
import com.galvonex.ui.activity.focuspush.request.SwitchPushFocusStateRequest;

import org.greenrobot.eventbus.EventBus;

public class FocusPushManager {

    private FocusPushManager() {
    }
    /**
     * Holder idiom: the instance is created when the holder class is first loaded on the first
     * getInstance call, and class loading makes that happen only once.
     */
    private static class SingletonHolder {
        private static final FocusPushManager INSTANCE = new FocusPushManager();

        static FocusPushManager getInstance() {
            return INSTANCE;
        }
    }
    public static FocusPushManager getInstance() {
        return SingletonHolder.getInstance();
    }
    /**
     * 同步设置专注推送状态
     */
    public static void syncFocusPushState() {
        FocusPushManager.getInstance().getPushFocusState(new FocusPushManager.IResultCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseFocusPushInfo state, NetworkException e) {
                // Nothing happens on failure or on an empty state, so the saved values and any
                // listeners keep their previous state.
                if (isSuccess && state != null && !TextUtils.isEmpty(state.getState())) {
                    // When the server reports a focus type, its type and time are stored, and any
                    // other state clears the saved focus data through reset.
                    boolean isInFocusPushState = FocusPushUtil.isFocusPushType(state.getState());
                    if (isInFocusPushState) {
                        FocusPushUtil.saveFocusPushType(state.getState());
                        FocusPushUtil.saveFocusPushTip(state.getTime());
                    } else {
                        FocusPushUtil.reset();
                    }
                    // The broadcast and the EventBus event are both sent for either outcome, and
                    // both say whether focus push is now active.
                    FocusPushUtil.sendStateChangeBroadcast(isInFocusPushState);
                    EventBus.getDefault().post(new UpdateFocusPushEvent(isInFocusPushState));
                }
            }
        });
    }

    /**
     * Queries the one attribute named by type, which FocusPushSettingModel passes as
     * "meeting_duration". The callback may be null.
     */
    public void getPushFocusAttr(String type, final IResultCallBack callBack) {

        GetPushFocusAttrRequest request = new GetPushFocusAttrRequest(new Response.Listener<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo response) {
                if (callBack != null) {
                    callBack.onResult(true, response, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callBack != null) {
                    callBack.onResult(false, null, exception);
                }
            }
        });
        request.setType(type);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 获取专注推送状态的请求
     * @param callBack 回调接口
     */
    public void getPushFocusState(IResultCallBack callBack) {
        GetPushFocusStateRequest request = new GetPushFocusStateRequest(new Response.Listener<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo response) {
                if (callBack != null) {
                    callBack.onResult(true, response, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callBack != null) {
                    callBack.onResult(false, null, exception);
                }
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 设置专注推送属性的请求
     * @param type 类型
     * @param value 相应属性的新值
     * @param callBack 回调接口
     */
    public void setPushFocusAttr(String type, String value, final IResultCallBack callBack) {
        SetPushFocusAttrRequest request = new SetPushFocusAttrRequest(new Response.Listener<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo response) {
                if (callBack != null) {
                    callBack.onResult(true, response, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callBack != null) {
                    callBack.onResult(false, null, exception);
                }
            }
        });
        request.setTypeAndValue(type, value);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Shared by all four request methods: baseFocusPushInfo is null on failure and e is null on
     * success.
     */
    public interface IResultCallBack{
        void onResult(boolean isSuccess, BaseFocusPushInfo baseFocusPushInfo, NetworkException e);
    }

    public interface IResultCallBack2 {
    }

    /**
     * 切换专注推送状态
     *
     * @param state    状态
     * @param callBack 回调接口
     */
    public void switchPushFocusState(String state, final IResultCallBack callBack) {
        SwitchPushFocusStateRequest request = new SwitchPushFocusStateRequest(new Response.Listener<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo response) {
                if (callBack != null) {
                    callBack.onResult(true, response, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callBack != null) {
                    callBack.onResult(false, null, exception);
                }
            }
        });
        request.setState(state);
        NetManager.getInstance().enqueue(request);
    }

}
