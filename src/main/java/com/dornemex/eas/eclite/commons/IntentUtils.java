/*
 * Opens the phone dialer with a number filled in, and shows a localized toast when the activity
 * cannot start.
 */
package com.dornemex.eas.eclite.commons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public class IntentUtils {
    /**
     * 打电话
     */
    public static void dial(Context context, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            // NEW_TASK lets a context that is not an Activity, such as the application context,
            // start the dialer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            //无权限
            AndroidUtils.showToast(String.format(FlutterMultiLangModel.getFormattedText("ext_no_permission_to_call", null), FlutterMultiLangModel.getFormattedText("app_name_all", null)));
        }
    }


}
