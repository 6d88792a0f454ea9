/*
 * Shows an administrator area screen made of a banner image, several list rows and a footer tip,
 * and each of them opens a web page or light app when tapped. onCreate inflates the layout, stores
 * the activity reference and then wires the views. Clicks from every view arrive in the single
 * onClick switch, which logs a tracking event for some targets and then launches the page. The
 * footer tip gets a highlighted, clickable span that dials a customer service number.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.PhoneCallConst;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AppIdAndUrlUtil;
import com.galvonex.web.ui.LightAppUIHelper;

public class ManagerAreaActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView manageAreaImage;
    private CommonListItem dataItem;
    private CommonListItem authItem;
    private CommonListItem serviceItem;
    private CommonListItem vipItem;
    private TextView tipsView;
    /**
     * Set to this in onCreate before initViews runs; setupCallTips and onClick pass it as the
     * context, so it must be assigned first.
     */
    private Activity activity;
    private void initData() {

    }

    private void initViews() {
        manageAreaImage = findViewById(R.id.im_manage_area);
        dataItem = findViewById(R.id.item_company_data);
        authItem = findViewById(R.id.item_company_auth);
        serviceItem = findViewById(R.id.item_company_service);
        vipItem = findViewById(R.id.item_company_vip);
        tipsView = findViewById(R.id.me_footer_tips);
        setupCallTips();
        // The VIP row is hidden from the start.
        vipItem.setVisibility(View.GONE);

        manageAreaImage.setOnClickListener(this);
        dataItem.setOnClickListener(this);
        authItem.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        vipItem.setOnClickListener(this);
    }

    private void setupCallTips() {
        // The full tip sentence and the shorter callHint text both come from the localized text
        // lookup. The helper receives both, a click listener and the color fc5.
        String companyCall = FlutterMultiLangModel.getFormattedText("company_call", null);
        SpannableString span = new SpannableString(companyCall);

        String callHint = FlutterMultiLangModel.getFormattedText("call", null);
        ActivityUtils.setHighlightTextWithColor(activity, tipsView,
                span, callHint,
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String str) {
                        // Dials the first entry of the customer service number list; index 0 needs
                        // the list to hold at least one number.
                        IntentUtils.dial(ManagerAreaActivity.this, PhoneCallConst.customerServiceNumbers[0]);
                    }
                }, R.color.fc5);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("ext_admin_area", null));
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five views, and the view id picks the target. The banner opens a
        // fixed URL with the same localized title as the screen, while the rows open light apps by
        // their id strings.
        switch (v.getId()) {
            case R.id.im_manage_area:
                TrackUtil.logReport("banner_area_administrator_open");
                LightAppUIHelper.startWebByUrlAndTitle(activity, AppIdAndUrlUtil.ADMIN_AREA_URL,
                        FlutterMultiLangModel.getFormattedText("ext_admin_area", null));
                break;
            case R.id.item_company_data:
                LightAppUIHelper.startWebByAppId(activity, "10168");
                break;
            case R.id.item_company_auth:
                TrackUtil.logReport("EnterpriseAuthentication_open");
                // The current open token is read at click time and appended to the auth page as a
                // query string.
                LightAppUIHelper.startWebWithUrl(activity, "10203","?openToken="+AppSPConfigModule.getInstance().getOpenToken());
                break;
            case R.id.item_company_service:
                TrackUtil.logReport("appointment_services_open ");
                LightAppUIHelper.startWebWithTitle(activity, "10282",
                        FlutterMultiLangModel.getFormattedText("me_setting_visiting_service", null));
                break;
            case R.id.item_company_vip:
                LightAppUIHelper.startWebByAppId(activity, "10151");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manager_area);
        activity = this;
        initActionBar(this);
        initData();
        // initViews has to follow setContentView and the activity assignment, because it looks up
        // views and builds the tip span with activity.
        initViews();
    }
}
