/*
 * Handles a group-update command. It reads the server's lastUpdateTime, compares it with the
 * subclass's stored time and then runs a full group-list fetch, an incremental fetch or no fetch.
 * Subclasses choose the external (1) or internal (0) list and supply the local time. Each path
 * reports a receiving status through MarsServiceProxy before fetching.
 */
package com.galvonex.im.client;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

public abstract class IMCmdBaseHandler implements CmdHandler {

    @Override
    public void dispatch(JSONObject jsonObject) {
        // A missing payload or an empty lastUpdateTime ends here, with no status report and no
        // sync.
        if (jsonObject == null) {
            return;
        }
        String umLastUpdateTime = jsonObject.optString("lastUpdateTime");
        YZJLog.debug("IMCmdBaseHandler", "handleMessage lastUpdateTime: " + umLastUpdateTime);
        if (TextUtils.isEmpty(umLastUpdateTime)) {
            return;
        }
        String localLastUpdate = getLocalUpdateTime();
        // Times compare as strings, so "20" counts as newer than "100"; both need one fixed-length
        // format to follow time order.
        if (!TextUtils.isEmpty(localLastUpdate) && umLastUpdateTime.compareTo(localLastUpdate) > 0) {
            MarsServiceProxy.getInstance()
                    .updateReceivingStatus(isExtGroup() ? 1 : 0, 10, null, null, null);
        }
        syncGroupList(umLastUpdateTime);
    }

    @Override
    public void cancel() {

    }

    protected abstract boolean isExtGroup();

    protected abstract String getLocalUpdateTime();

    /**
     * 同步组数据（全量、增量）
     *
     * @param lastUpdate 服务端最后更新时间
     * @return 是否进行了增量同步
     */
    protected boolean syncGroupList(@NonNull final String lastUpdate) {
        // Returns true only on the incremental branch; a full fetch and the no-update case return
        // false.
        boolean isSync = false;
        String localUpdate = getLocalUpdateTime();
        if (TextUtils.isEmpty(localUpdate)) {
            YZJLog.debug("IMCmdBaseHandler", "fullGroupList lastUpdate: " + lastUpdate);
            // When this flag is present, a full fetch always requests the internal list with flag
            // 0, whatever isExtGroup returns.
            if (FeatureConfigsManager.getInstance().getString("disableFeatures", "")
                    .contains("disableExtGroup")) {//组织外部群
                MarsServiceProxy.getInstance()
                        .updateReceivingStatus(0, 200, null, null, null);
                IMClient.getInstance().fetchGroupList(false, null);
            } else {
                MarsServiceProxy.getInstance()
                        .updateReceivingStatus(isExtGroup() ? 1 : 0, 200, null, null, null);
                IMClient.getInstance().fetchGroupList(isExtGroup(), null);
            }
        } else {//增量拉取
            YZJLog.debug("IMCmdBaseHandler", "incGroupList lastUpdate: " + lastUpdate + ", localUpdate: " + localUpdate);
            // A newer server time fetches the range localUpdate to lastUpdate; otherwise status
            // 201 is reported and nothing is fetched.
            if (lastUpdate.compareTo(localUpdate) > 0) {
                MarsServiceProxy.getInstance()
                        .updateReceivingStatus(isExtGroup() ? 1 : 0, 200, null, null, null);
                IMClient.getInstance().fetchGroupListFrom(isExtGroup(), localUpdate, lastUpdate);
                isSync = true;
            } else {
                MarsServiceProxy.getInstance()
                        .updateReceivingStatus(isExtGroup() ? 1 : 0, 201, "figured_no_update", null, null);
            }
        }
        return isSync;
    }
}
