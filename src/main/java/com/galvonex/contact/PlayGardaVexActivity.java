/*
 * Builds a help screen of a banner and list items that open guide, FAQ, case and version web
 * pages, web apps for enterprise authentication and VIP, or a chat with a service account. Most
 * taps also report a tracking event. onCreate stores the activity reference, sets up the action
 * bar and then binds views, which also turns the hotline number in the footer into a dial link.
 * The service chat path first asks the server for the account through TaskManager and stores the
 * reply in the local person data. It falls back to a locally built account when nothing matches or
 * the request fails.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.PhoneCallConst;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AppIdAndUrlUtil;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import java.util.List;

import org.json.JSONArray;

public class PlayGardaVexActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView cloudImageView;
    private CommonListItem companyAuthItem;
    private CommonListItem userGuideItem;
    private CommonListItem questionItem;
    private CommonListItem consumerCaseItem;
    private CommonListItem versionUpdateItem;
    private CommonListItem cloudMachineItem;
    private CommonListItem companyVipItem;
    private TextView footerTipsView;
    /**
     * Reference to this activity, used by the hotline span, the web openers and the chat opener.
     */
    private Activity activity;

    private void setupServiceHotline() {
        // Only the number substring inside the footer text becomes clickable. A click dials the
        // first customerServiceNumbers entry and ignores linkStr.
        SpannableString hotLineString = new SpannableString(getString(R.string.ext_235));
        ActivityUtils.setHighlightTextWithColor(activity, footerTipsView, hotLineString, "400-555-0100", new HightLightTaskClickSpan.HightLightTaskClickListener() {
            @Override
            public void onClick(String linkStr) {
                IntentUtils.dial(activity, PhoneCallConst.customerServiceNumbers[0]);
            }
        }, R.color.fc5);
    }

    /**
     * Fallback for loadServiceAccount: builds a PersonDetail offline with the same id that
     * loadServiceAccount queries and a string resource as its name, then opens the chat with it,
     * so a chat opens even without a server reply.
     */
    private void openServiceChat() {
        PersonDetail serviceAccount = new PersonDetail();
        serviceAccount.id = "XT-10086";
        serviceAccount.name = getString(R.string.ext_236);
        serviceAccount.status = 3;
        serviceAccount.reply = 1;
        ActivityIntentTools.openPersonChat(this, serviceAccount, "");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_237);
    }

    private void bindViews() {
        cloudImageView = (ImageView) findViewById(R.id.im_play_cloud);

        companyAuthItem = (CommonListItem) findViewById(R.id.item_play_company_auth);
        // Shown for admins or personal-space users; otherwise the item keeps the visibility given
        // in the layout.
        if (Me.get().isAdmin() || UserPrefs.isPersonalSpace()) {
            companyAuthItem.setVisibility(View.VISIBLE);
        }

        userGuideItem = (CommonListItem) findViewById(R.id.item_user_guide);
        questionItem = (CommonListItem) findViewById(R.id.item_question);
        consumerCaseItem = (CommonListItem) findViewById(R.id.item_consumer_case);
        versionUpdateItem = (CommonListItem) findViewById(R.id.item_version_update_introduction);
        cloudMachineItem = (CommonListItem) findViewById(R.id.item_cloud_machine);
        companyVipItem = (CommonListItem) findViewById(R.id.item_company_vip);

        footerTipsView = findViewById(R.id.me_footer_tips);
        // footerTipsView has to be bound before this call, which writes the highlighted text into
        // it.
        setupServiceHotline();

        cloudImageView.setOnClickListener(this);

        companyAuthItem.setOnClickListener(this);
        userGuideItem.setOnClickListener(this);
        questionItem.setOnClickListener(this);
        consumerCaseItem.setOnClickListener(this);
        versionUpdateItem.setOnClickListener(this);
        cloudMachineItem.setOnClickListener(this);

        companyVipItem.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_play_cloud:
                TrackUtil.reportSimpleEvent("banner_guide_staff_open");
                // The banner opens the same page as the user guide item. The isAdmin value is
                // appended as text straight after USER_GUIDE_URL, and the timestamp differs
                // between clicks, so each tap loads a distinct URL.
                LightAppUIHelper.startWebByUrlAndTitle(activity, AppIdAndUrlUtil.USER_GUIDE_URL + Me.get().isAdmin + "&timestamp=" + System.currentTimeMillis(), getString(R.string.ext_238));
                break;
            case R.id.item_play_company_auth:
                TrackUtil.reportSimpleEvent("EnterpriseAuthentication_open");
                // Enterprise authentication opens a web app by id and passes the current open
                // token as a URL parameter.
                LightAppUIHelper.openWeb(activity, new WebParams.Builder().setAppId("10203").setUrlParams("?openToken=" + AppSPConfigModule.getInstance().getOpenToken()));
                break;
            case R.id.item_user_guide:
                TrackUtil.reportSimpleEvent("instruction_open");
                LightAppUIHelper.startWebByUrlAndTitle(activity, AppIdAndUrlUtil.USER_GUIDE_URL + Me.get().isAdmin + "&timestamp=" + System.currentTimeMillis(), getString(R.string.ext_238));
                break;
            case R.id.item_question:
                TrackUtil.reportSimpleEvent("problem_open");
                // "&timestamp" is appended as is, so QUESTION_URL has to carry a query string
                // already. The same holds for CUSTOMER_CASE_URL.
                LightAppUIHelper.startWebByUrlAndTitle(activity, AppIdAndUrlUtil.QUESTION_URL + "&timestamp=" + System.currentTimeMillis(), getString(R.string.ext_239));
                break;
            case R.id.item_consumer_case:
                TrackUtil.reportSimpleEvent("case_open");
                LightAppUIHelper.startWebByUrlAndTitle(activity, AppIdAndUrlUtil.CUSTOMER_CASE_URL + "&timestamp=" + System.currentTimeMillis(), getString(R.string.ext_240));
                break;
            case R.id.item_version_update_introduction:
                // A fixed URL, and unlike the items above, no tracking event.
                LightAppUIHelper.startWebByUrlAndTitle(activity, "https://guide.example/operate/newguys/version.html",
                        getString(R.string.act_play_cloud_item_version_update_case_left_text));
                break;
            case R.id.item_cloud_machine: {
                // The chat opens only after the network lookup in loadServiceAccount completes or
                // fails.
                loadServiceAccount();
                break;
            }
            case R.id.item_company_vip: {
                // The VIP page opens by app id without a tracking event; the break after the block
                // still ends this case.
                LightAppUIHelper.startWebByAppId(activity, "10151");
            }
            break;

        }
    }

    /**
     * Sends a public-account info request for the single service id, given as a JSON array string,
     * then opens a chat from onSuccess or onFail.
     */
    private void loadServiceAccount() {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Kept on the task object so the account found in run is still available to onSuccess.
            PersonDetail serviceAccount = null;

            @Override
            public void run(Object o) throws AbsException {
                PublicAccountsInfoRequest _Req = new PublicAccountsInfoRequest();
                JSONArray _Array = new JSONArray();
                _Array.put("XT-10086");
                _Req.publicIds = _Array.toString();
                PublicAccountsInfoResponse response = new PublicAccountsInfoResponse();
                HttpRemoter.request(_Req, response);
                List<PersonDetail> accounts = response.personDetails;
                if (accounts != null && accounts.isEmpty() == false) {
                    // Takes the first returned account whose id matches; later duplicates are
                    // ignored.
                    for (int i = 0; i < response.personDetails.size(); ++i) {
                        if (response.personDetails.get(i).id.equals("XT-10086")) {
                            serviceAccount = response.personDetails.get(i);
                            break;
                        }
                    }
                }
                // The whole returned list is saved to the local person store, whether or not a
                // match was found.
                XTPersonDataHelper.getInstance().insertOrUpdateList(response.personDetails, false);
            }

            @Override
            public void onSuccess(Object o) {
                // Without a matching account, the chat falls back to openServiceChat's offline
                // account.
                if (null != serviceAccount) {
                    ActivityIntentTools.openPersonChat(PlayGardaVexActivity.this, serviceAccount, "");
                } else {
                    openServiceChat();
                }
            }

            @Override
            public void onFail(Object o, AbsException e) {
                // Any request failure still leads to a chat, through the offline account.
                openServiceChat();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_play_cloud);
        // Set before bindViews, because its hotline setup and click handlers read activity.
        this.activity = this;
        initActionBar(this);

        setupData();
        bindViews();
    }

    private void setupData() {
    }
}
