/*
 * Debug screen that shows, as one block of text, the distribution channel, fixed build labels and
 * five values read from EnvConfig. onCreate sets the layout, then sets up the action bar, then
 * finds the text view and finally fills it. initViews must run before initData because initData
 * writes into dataView.
 */
package com.melvenix.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.channel.YzjChannel;
import com.ocrm.im.R;
import com.galvonex.config.EnvConfig;

public class DebugDataActivity extends SwipeBackActivity {

   private TextView  dataView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_data);

        initActionBar(this);
        initViews();
        initData();
    }

    private void initData(){
        String Channel= YzjChannel.getChannel();
        String ConsumerKey=EnvConfig.getConsumerKey2();
        String ConsumerSecret=EnvConfig.getConsumerSecret2();
        String ShareKey=EnvConfig.getShareKey2();
        String HeaderSignature=EnvConfig.getHeaderSignature2();
        String EncryptKey=EnvConfig.getEncryptKey2();

        // Each entry is one "name:value" line ending in a newline, except the last, which has no
        // trailing newline.
        StringBuffer data=new StringBuffer();
        data.append("Channel:"+Channel+"\n");
        data.append("BuildTime:2026110518"+"\n");
        data.append("BuildCount:"+"605"+"\n");
        data.append("BuildRev:03a02c814"+"\n");
        data.append("ConsumerKey:"+ConsumerKey+"\n");
        data.append("ConsumerSecret:"+ConsumerSecret+"\n");
        data.append("ShareKey:"+ShareKey+"\n");
        data.append("HeaderSignature:"+HeaderSignature+"\n");
        data.append("EncryptKey:"+EncryptKey);

        dataView.setText(data.toString());
    }

    private void initViews(){
        dataView=findViewById(R.id.tv_data);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // This runs after the base title bar setup, so the hidden right button and the title set
        // here replace its defaults.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.getStringRes(R.string.about_findbugs_148902877738892356_text));
    }
}
