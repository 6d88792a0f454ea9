/*
 * Static helpers that read and change the focus-attention mode and do-not-disturb settings on the
 * server. Each reports its outcome by posting a FocusEvent or a NoDisturbDetailEvent on the shared
 * bus. The first event argument is 0 for fetch results and 1 for update results. Observable
 * requests are observed on the Android main thread. refreshFocusAttention gates the sync path with
 * the "focus_attention" time in TeamPrefs, which syncFocusAttention stores only after a successful
 * response.
 */
package com.galvonex.im.focusAttention;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.UpdateDoNotDisturbRequest;
import com.dornemex.eas.eclite.message.UpdateDoNotDisturbResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.domain.DoNotDisturbInfo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetDoNotDisturbRequest;
import com.galvonex.request.GetFocusAttentionRequest;
import com.galvonex.request.ToggleFocusAttentionRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class FocusAttentionManager {

    /**
     * Zero-pads each part to two digits, e.g. (9, 5) gives "09:05" and (14, 30) gives "14:30";
     * values of 100 or more are kept in full.
     */
    public static String formatTime(int hour, int minute){
        StringBuilder sb = new StringBuilder();
        sb.append(hour<10 ? "0" + hour : String.valueOf(hour));
        sb.append(":");
        sb.append(minute<10 ? "0" + minute : String.valueOf(minute));
        return sb.toString();
    }

    /**
     * 初次获取专注的设置
     */
    public static void fetchFocusAttention(){
        GetFocusAttentionRequest request = new GetFocusAttentionRequest(null);
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetFocusAttentionRequest.Response>>() {
                    @Override
                    public void accept(Response<GetFocusAttentionRequest.Response> response){
                        if (response.isSuccess()) {
                            YZJLog.debugDefault("getFocusAttention2 invoke:" + response.getResult().importantMsg);
                            // Compares whether the "is_focus_attention" key exists, as "true" or
                            // "false", not its stored value, with the server's importantMsg. An
                            // event is posted only when they differ, e.g. key present and server
                            // "false".
                            if (!TextUtils.equals(String.valueOf(TeamPrefs.containsKey("is_focus_attention")), response
                                    .getResult().importantMsg)) {
                                // Only the exact string "true" counts as on; null or any other
                                // text gives false.
                                boolean importantMsg = TextUtils.equals(response
                                        .getResult().importantMsg, String.valueOf(true)) ? true : false;
                                BusProvider.getBus().post(new FocusEvent(0, true, importantMsg, null));
                            }
                        } else {
                            // Failure posts the three-argument FocusEvent with success false.
                            BusProvider.getBus().post(new FocusEvent(0, false, false));
                        }
                    }
                });
    }

    /**
     * Same request as fetchFocusAttention, but on success it first records the given time under
     * "focus_attention". Then, if that time is positive, refreshFocusAttention won't resync for it
     * or any earlier time.
     */
    private static void syncFocusAttention(final long time){
        GetFocusAttentionRequest request = new GetFocusAttentionRequest(null);
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetFocusAttentionRequest.Response>>() {
                    @Override
                    public void accept(Response<GetFocusAttentionRequest.Response> response){
                        if (response.isSuccess()) {
                            YZJLog.debugDefault("getFocusAttention1 invoke:" + response.getResult().importantMsg);
                            TeamPrefs.setLong("focus_attention", time);

                            // The stored time is kept even when this early return skips the event.
                            if(TextUtils.equals(String.valueOf(TeamPrefs.containsKey("is_focus_attention")), response.getResult().importantMsg))
                                return;

                            boolean importantMsg = TextUtils.equals(response.getResult().importantMsg, String.valueOf(true)) ? true : false;
                            BusProvider.getBus().post(new FocusEvent(0, true, importantMsg, null));
                        } else {
                            BusProvider.getBus().post(new FocusEvent(0, false, false));
                        }
                    }
                });
    }

    public static void fetchDoNotDisturb() {
        GetDoNotDisturbRequest request = new GetDoNotDisturbRequest(new Response.Listener<DoNotDisturbInfo>() {
            @Override
            protected void onSuccess(DoNotDisturbInfo data) {
                // A success with null data is reported like a failure, as a NoDisturbDetailEvent
                // with false.
                if (data != null) {
                    YZJLog.debugDefault("getRemoteDisallowDisturb invoke:" + data.getEnable());
                    BusProvider.getBus().post(new NoDisturbDetailEvent(0, data));
                } else {
                    BusProvider.getBus().post(new NoDisturbDetailEvent(0, false));
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                BusProvider.getBus().post(new NoDisturbDetailEvent(0, false));
            }
        });
        // Asynchronous: results arrive only through the listener's bus posts.
        NetManager.getInstance().enqueue(request);
    }

    public static void refreshFocusAttention(final long lastFetchTime) {

        long nowFetchTime = TeamPrefs.getLongValue("focus_attention");
        // Skips the sync when a positive time is stored and the caller's time is not newer. With
        // 1000 stored, 1000 or 900 returns and 1001 syncs; a stored 0 always syncs.
        if(nowFetchTime > 0 && lastFetchTime <= nowFetchTime)
            return;
        syncFocusAttention(lastFetchTime);
    }

    public static void setFocusAttention(final boolean open){
        // Tracking is reported before the request, so it fires whether or not the toggle succeeds.
        TrackUtil.reportKeyValue("focusmodel", open == true ? "focusmodel_open" : "focusmodel_close");
        ToggleFocusAttentionRequest request = new ToggleFocusAttentionRequest(null);
        // The toggle state is sent as the string "true" or "false".
        request.setParam(String.valueOf(open));
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ToggleFocusAttentionRequest.Response>>() {
                       @Override
                       public void accept(Response<ToggleFocusAttentionRequest.Response> response) {
                           if(response.isSuccess()){
                               YZJLog.debugDefault("setFocusAttention invoke:" + response.getResult().importantMsgPush);
                               // Success posts the server's importantMsgPush flag, not the
                               // requested open value.
                               boolean isPushDisturbConf = TextUtils.equals(response.getResult().importantMsgPush, String.valueOf(true)) ? true : false;
                               BusProvider.getBus().post(new FocusEvent(1, true, isPushDisturbConf));
                           } else {
                               // The failure text follows the requested direction: quit_focus_fail
                               // when turning off, open_focus_fail when turning on.
                               String hint = FlutterMultiLangModel.getFormattedText(!open ? "quit_focus_fail" : "open_focus_fail", null);
                               BusProvider.getBus().post(new FocusEvent(1, false, hint));
                           }
                       }
                    });
    }

    /**
     * 免打扰接口
     *
     * @param enable  是否为开启状态
     * @param start   免打扰开启时间
     * @param end     免打扰时间关闭时间
     * @param isSetTime    是否为设置时间接口
     */
    public static void updateDoNotDisturb(final boolean enable, final String start, final String end, final boolean isSetTime) {
        UpdateDoNotDisturbRequest request = new UpdateDoNotDisturbRequest();
        request.setEnable(enable);
        request.setFrom(start);
        request.setTo(end);
        // The time zone from TimeUtil goes with the request and is reused in the DoNotDisturbInfo
        // on success.
        String timeZone = TimeUtil.getTimeZone();
        request.setTimezone(timeZone);

        NetInterface.executeAsync(request, new UpdateDoNotDisturbResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response updateDoNotDisturbResponse) {
                        if (updateDoNotDisturbResponse.isSuccess()) {
                            YZJLog.debugDefault("UpdateDoNotDisturbRequest invoke:" + enable);
                            // Local state is rebuilt from the requested values, not read back from
                            // the response, with enable mapped to 1 or 0.
                            DoNotDisturbInfo info = new DoNotDisturbInfo(enable ? 1 : 0, start, end, timeZone);
                            BusProvider.getBus().post(new NoDisturbDetailEvent(1, info));
                        } else {
                            // Time-setting failures use ext_failed_to_config; toggle failures
                            // reuse the focus quit or open texts, chosen by enable.
                            String hint = isSetTime ? (FlutterMultiLangModel.getFormattedText("ext_failed_to_config", null)) :
                                    (!enable ? FlutterMultiLangModel.getFormattedText("quit_focus_fail", null) :
                                             FlutterMultiLangModel.getFormattedText("open_focus_fail", null));
                            BusProvider.getBus().post(new NoDisturbDetailEvent(1, false, hint));
                        }
                    }
                });
    }
}
