/*
 * Shows how much network data the app itself has received and sent. It looks up the app's Linux
 * uid, then reads the per-uid byte counters from TrafficStats and formats them as file sizes. The
 * title bar gets a localized title and no right button.
 */
package com.melvenix.android.ui.activity;

import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

public class TrafficMobileBytesActivity extends SwipeBackActivity {
    private TextView receiveMobileBytesView;
    private TextView receiveWifiBytesView;
    private TextView receiveTotalBytesView;
    private TextView sendMobileBytesView;
    private TextView sendWifiBytesView;
    private TextView sendTotalBytesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilebytes);
        initActionBar(this);
        initViews();
        showTrafficStats();
    }

    private void initViews() {

        receiveMobileBytesView = (TextView) findViewById(R.id.tv_receive_mobile_bytes);
        receiveWifiBytesView = (TextView) findViewById(R.id.tv_receive_wifi_bytes);
        receiveTotalBytesView = (TextView) findViewById(R.id.tv_receive_total_bytes);
        sendMobileBytesView = (TextView) findViewById(R.id.tv_send_mobile_bytes);
        sendWifiBytesView = (TextView) findViewById(R.id.tv_send_wifi_bytes);
        sendTotalBytesView = (TextView) findViewById(R.id.tv_send_total_bytes);
    }

    private void showTrafficStats() {
        try {
            // The counters are kept per uid, so the uid is read from this package's
            // ApplicationInfo. Any failure here leaves the totals empty.
            int uid = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_ACTIVITIES).uid;
            // TrafficStats counts since device boot, and returns UNSUPPORTED (-1) where per-uid
            // stats are unavailable.
            receiveTotalBytesView.setText(StringUtils.formatFileSize(TrafficStats.getUidRxBytes(uid)));
            sendTotalBytesView.setText(StringUtils.formatFileSize(TrafficStats.getUidTxBytes(uid)));
        } catch (Exception e) {
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("ext_flow_statistics", null));
    }
}
