/*
 * Runnable that sets the activity's scan status view to the localized "scanning_result_processing"
 * text from FlutterMultiLangModel.
 */
package com.galvonex.scan;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

class HuaWeiSdkCameraMultiScanCodeActivity$35 implements Runnable {
    final HuaWeiSdkCameraMultiScanCodeActivity activity;

    HuaWeiSdkCameraMultiScanCodeActivity$35(HuaWeiSdkCameraMultiScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The view is fetched through the activity's static accessor on every run, and no format
        // arguments are passed.
        HuaWeiSdkCameraMultiScanCodeActivity.getScanCheckStatusView(this.activity).setText(FlutterMultiLangModel.getFormattedText("scanning_result_processing", null));
    }
}
