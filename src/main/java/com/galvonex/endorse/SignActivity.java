/*
 * Hosts the signature screen: it reads pen, size, stamp, orientation and record extras from the
 * launching intent and places a new SignFragment built from them in the fragment container. The
 * pen color arrives as a color string and is parsed to an int before it is handed on. Without an
 * intent, the local defaults go to the fragment unchanged.
 */
package com.galvonex.endorse;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;

/**
 * 签名activity
 */
public class SignActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of the base activity's own setup.
        setCustomizeOrientation(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_layout);
        initActionBar(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        KDBaseFragment fragment;
        int maxWidth = 0, maxHeight = 0;
        int paintType = 0;
        int webWidth = 0, webHeight = 0;
        // Defaults that apply when the intent is null; each one is replaced by the matching extra
        // below.
        int penColor = getResources().getColor(R.color.black), penWidth = 10;
        boolean addStamp = false;
        String stampString = "", userName = "", url = "", recordId = "", fieldName = "";
        int orientation = 0;
        if (getIntent() != null) {
            Intent intent = getIntent();
            maxWidth = intent.getIntExtra("extra_max_width", 0);
            maxHeight = intent.getIntExtra("extra_max_height", 0);
            paintType = intent.getIntExtra("extra_pen_type", 0);
            String penStr = intent.getStringExtra("extra_pen_color");
            // Without a color extra the black resource color stays; Color.parseColor throws
            // IllegalArgumentException for an unrecognized string.
            if (penStr != null){
                penColor = Color.parseColor(penStr);
            }
            penWidth = intent.getIntExtra("extra_pen_width", 10);
            addStamp = intent.getBooleanExtra("extra_add_stamp", false);
            // String extras come back null when missing, replacing the empty-string defaults, and
            // are passed on to the fragment as null.
            stampString = intent.getStringExtra("extra_stamp_string");
            // A missing web size falls back to the screen size; an explicit 0 is kept here and
            // only replaced in SignFragment.onCreate.
            webWidth = intent.getIntExtra("extra_web_width", DensityUtil.getScreenWidth(this));
            webHeight = intent.getIntExtra("extra_web_height", DensityUtil.getScreenHeight(this));
            orientation = intent.getIntExtra("extra_orientation", 0);

            url = intent.getStringExtra("extra_url");
            userName = intent.getStringExtra("extra_user_name");
            recordId = intent.getStringExtra("extra_record_id");
            fieldName = intent.getStringExtra("extra_field_name");
        }
        fragment = SignFragment.newInstance(maxWidth, maxHeight, webWidth, webHeight, paintType,
                penColor, penWidth, addStamp, stampString, orientation, userName, url, recordId, fieldName);
        transaction.replace(R.ViewId.fragment_container, fragment);
        // commitAllowingStateLoss lets the replace run even after the activity's state has been
        // saved, and the change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
