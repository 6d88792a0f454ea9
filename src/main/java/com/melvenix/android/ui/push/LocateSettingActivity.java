/*
 * Lets the user choose between two location modes with a radio group and keeps the choice in
 * AppPrefs. On create, the saved mode is read and the matching button is checked. Each user pick
 * only updates the in-memory locationMode field. The field is written back to AppPrefs when the
 * screen pauses, so storage changes only through onPause.
 */
package com.melvenix.android.ui.push;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;

public class LocateSettingActivity extends SwipeBackActivity implements View.OnClickListener {

    private RadioGroup locationGroup;
    private int locationMode;

    /**
     * The listener is attached before check() is called below, so checking the saved button also
     * fires it. That call writes back the same mode, which leaves locationMode unchanged.
     */
    private void setupRadioGroup(){
        //设置单选按钮示例
        locationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The network button maps to mode 0 and the GPS button maps to mode 1. Any other
                // checked id leaves the mode as it was.
                if(checkedId == R.id.network_rb){
                    setLocateMode(LocateSettingActivity.this,0);
                }
                else if(checkedId == R.id.gps_rb){
                    setLocateMode(LocateSettingActivity.this,1);
                }
            }
        });
        // A stored value other than 0 or 1 checks neither button. The field keeps that value, and
        // onPause saves it unchanged unless the user makes a choice.
        locationMode = AppPrefs.getLocationModeSdk();
        if(locationMode == 1)
            locationGroup.check(R.id.gps_rb);
        else if(locationMode == 0){
            locationGroup.check(R.id.network_rb);
        }
    }


    private void initViews(){
        locationGroup = (RadioGroup) findViewById(R.id.location_set);
    }

    /**
     * This static helper takes the activity instance and only sets its field. Nothing reaches
     * AppPrefs until onPause runs.
     */
    static void setLocateMode(LocateSettingActivity context,int mode){
        context.locationMode = mode;
    }

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.getStringRes(R.string.about_findbugs_tv_locatesetting_text));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                LocateSettingActivity.this.finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.locate_setting);
        initActionBar(this);
        initViews();
        setupRadioGroup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here means any way of leaving the screen stores the last selection, including the
        // back button in the title bar.
        AppPrefs.setLocationModeSdk(locationMode);
    }
}
