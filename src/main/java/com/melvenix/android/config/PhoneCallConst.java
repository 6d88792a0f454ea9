/*
 * Holds two call labels, resolved from localized text when the interface initializes, each paired
 * with a fixed array of phone numbers.
 */
package com.melvenix.android.config;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public interface PhoneCallConst {
    String customerServiceCallNumber = FlutterMultiLangModel.getFormattedText("yzj_customer_service_call", null);
    String[] customerServiceNumbers = {"4000000001", "02100000001", "02100000002", "02000000001", "02000000002", "02000000003", "075500000001", "075500000002"};
    String remindCallNumber = FlutterMultiLangModel.getFormattedText("yzj_remind_call", null);
    String[] remindNumbers = {"057100000001", "057100000002", "057100000003"};
}
