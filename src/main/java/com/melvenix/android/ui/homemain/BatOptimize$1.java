/*
 * When the dialog button is clicked, opens the system screen that asks to exempt this app's
 * package from battery optimization. ctx must be set before a click happens.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.core.YzjFoundationEnv;

class BatOptimize$1 implements DialogInterface.OnClickListener {
        Activity ctx;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The package URI names this app, built from ctx's package name.
                intent.setData(Uri.parse("package:" + ctx.getPackageName()));
                ctx.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), FlutterMultiLangModel.getFormattedText("batt_optimize_not_supported", null));
            }
        }
    }
