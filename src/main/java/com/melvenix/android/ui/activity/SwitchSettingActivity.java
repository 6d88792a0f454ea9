/*
 * Shows one lab feature from a LabEntry passed in the intent, with its title, tips, description,
 * image and an on/off switch. The switch state is read from TeamPrefs or UserPrefs according to
 * the entry id, and a tap flips that stored value and re-reads it. For ids 0 and 1 the new state
 * is also sent to the server through NewFeaturesRequest.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.domain.LabEntry;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.NewFeaturesRequest;
import com.galvonex.ui.common.CommonListItem;

public class SwitchSettingActivity extends SwipeBackActivity {

    /**
     * Intent extra key for the serialized LabEntry. initView reads it without a null check, so
     * start should be the way to open this screen.
     */
    public static final String TEMPLATE_PARAM = "template_param";

    private CommonListItem listItem;
    private TextView contentText;
    private ImageView iconImage;

    private LabEntry entry;

    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_setting);
        initActionBar(this);
        bindViews();
        // initListener runs before initView even though the listener reads entry; this works
        // because entry is only read inside onClick, after initView has set it.
        initListener();
        initView();
    }

    private void bindViews() {
        listItem = (CommonListItem) findViewById(R.id.switch_id);
        contentText = (TextView) findViewById(R.id.tv_content);
        iconImage = (ImageView) findViewById(R.id.image);
    }

    private void updateSwitchState() {
        boolean current = false;
        // Only ids 0, 1 and 4 map to a stored setting; any other id leaves the switch unchecked.
        switch (entry.getId()) {
            case 0:
                current = TeamPrefs.containsKey("group_filter");
                break;
            case 1:
                current = TeamPrefs.isFeatureDisabled();
                break;
            case 4:
                current = UserPrefs.isAutoUploadScreenshot();
                break;
            default:
                break;
        }
        listItem.getSingleHolder().setChecked(current);
    }

    private void initListener() {
        // The same listener is attached to the row and to its switch, so tapping either toggles
        // the setting.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = false;
                String nwParaName = null;

                switch (entry.getId()) {
                    case 0:
                        // The new state is the opposite of what updateSwitchState reads for this
                        // id; for example, with no "group_filter" key, isOpen becomes true and is
                        // stored.
                        isOpen = !TeamPrefs.containsKey("group_filter");
                        if (isOpen) {
                            TrackUtil.logReport("lab_msgclassify_open");
                        }
                        TeamPrefs.putBoolean("group_filter", isOpen);
                        nwParaName = "msgClassify";
                        break;
                    case 1:
                        isOpen = !TeamPrefs.isFeatureDisabled();
                        TeamPrefs.setVoiceTransfer(isOpen);
                        nwParaName = "voiceTransfer";
                        break;
                    case 4:
                        isOpen = !UserPrefs.isAutoUploadScreenshot();
                        UserPrefs.setAutoUploadScreenshot(isOpen);
                        // Id 4 is local only. It also sets the screenshot tip flag, and since
                        // nwParaName stays null, no request is sent.
                        UserPrefs.setAutoUploadScreenshotTip(true);
                        break;
                    default:
                        // An unknown id returns here, so the switch view is not refreshed and
                        // nothing is sent.
                        return;
                }

                // The switch is redrawn from the stored value rather than from isOpen, so it shows
                // what the prefs actually hold.
                updateSwitchState();

                if (TextUtils.isEmpty(nwParaName)) {
                    return;
                }

                NewFeaturesRequest request = new NewFeaturesRequest(null);
                request.setParam(nwParaName, isOpen);
                // Sends the single flag with its server name (msgClassify or voiceTransfer); the
                // result is not observed.
                NetManager.getInstance().observe(request).subscribe();
            }
        };

        listItem.setOnClickListener(clickListener);
        listItem.getSingleHolder().setOnSwitchClickListener(clickListener);
    }

    private void initView() {
        entry = (LabEntry) getIntent().getSerializableExtra(TEMPLATE_PARAM);
        mTitleBar.setTopTitle(entry.getLabTitle());
        listItem.getSingleHolder().setSwitchTips(entry.getSwitchTips());
        contentText.setText(entry.getInfo());
        iconImage.setImageResource(entry.getBigResId());
        updateSwitchState();
    }


    public static void start(Activity ctx, LabEntry entry) {
        Intent intent = new Intent(ctx, SwitchSettingActivity.class);
        intent.putExtra(TEMPLATE_PARAM, entry);
        ctx.startActivity(intent);
    }
}
