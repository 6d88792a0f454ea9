/*
 * Collects timing and environment figures for a page report and returns them to the page through
 * success. The figures come from the NewDataReport supplied by the view-side callback, not from
 * the page's call. The operation adds the network type and the app version name. It fails with an
 * empty message when no report is available.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.melvenix.android.network.util.NetUtil;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDataReportOperation extends BaseViewOperation<IProguard, NewDataReportOperation.OnDataReportCallback> {
    @Override
    protected void execute(IProguard iProguard, OnDataReportCallback onDataReportCallback) {
        NewDataReportOperation.NewDataReport newDataReport = onDataReportCallback.getData();
        if (newDataReport == null) {
            fail("");
            return;
        }

        JSONObject data = new JSONObject();
        try {
            // Times are sent as strings built by concatenating with "", so a clickPoint of 1500
            // arrives as "1500"; isHybrid stays a JSON boolean.
            data.put("clickPoint", "" + NewDataReport.getClickPoint(newDataReport));
            data.put("requestPoint", "" + NewDataReport.getRequestPoint(newDataReport));
            data.put("isHybrid", NewDataReport.isHybrid(newDataReport));
            data.put("networkType", NetUtil.getNetworkType(context));
            data.put("yzjVersion", AndroidUtils.getVersionName());
        } catch (JSONException e) {
        }
        // Put errors are swallowed, so success may carry only the fields written before an error.
        success(data);
    }

    /**
     * Implemented by the view side; returning null from getData makes the operation fail.
     */
    public interface OnDataReportCallback {
        NewDataReport getData();
    }


    /**
     * Plain holder filled through public setters. Its readers are static and package-level and
     * take the report as an argument, so only code in this package reads the values.
     */
    public static class NewDataReport implements IProguardKeeper {
        private long clickPoint;
        private long requestPoint;
        private boolean isHybrid;

        static long getClickPoint(NewDataReport report) {
            return report.clickPoint;
        }

        public void setClickPoint(long clickPoint) {
            this.clickPoint = clickPoint;
        }

        static long getRequestPoint(NewDataReport report) {
            return report.requestPoint;
        }

        static boolean isHybrid(NewDataReport report) {
            return report.isHybrid;
        }

        public void setRequestPoint(long requestPoint) {
            this.requestPoint = requestPoint;
        }

        public void setHybrid(boolean hybrid) {
            isHybrid = hybrid;
        }
    }
}
