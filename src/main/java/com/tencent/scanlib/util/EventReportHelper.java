/*
 * Configures the shared EventReporter with a device-info endpoint and an error-report endpoint on
 * one report host, tagged with business, origin and SDK version strings. reportError relies on the
 * reporter that init set up and passes it the code and message with an empty third argument.
 */
package com.tencent.scanlib.util;

import android.content.Context;

import com.tencent.could.component.common.ai.eventreport.api.EventReportConfig;
import com.tencent.could.component.common.ai.eventreport.api.EventReporter;

public class EventReportHelper {

    public static void init(Context context) {
        String domain = "https://sdk.report-host.example" ;
        String errorInfoUrl = domain + "/api/common/error-report";
        String deviceInfoUrl = domain + "/api/v1/data/device-info";
        // compose EventReportConfig
        // init event report
        EventReportConfig eventReportConfig = EventReportConfig.builder()
                .setDeviceInfoUrl(deviceInfoUrl)
                .setErrorInfoUrl(errorInfoUrl)
                .setBusiness("qbar")
                .setOrigin("sdk")
                .setSdkVersion("QBarCode-v1.0.11.5").create();
        EventReporter.getInstance().initEventReporter(context, eventReportConfig);
    }

    public static void reportError(String code, String error) {
        EventReporter.getInstance().doReportErrorInfo(code, error, "");
    }
}
