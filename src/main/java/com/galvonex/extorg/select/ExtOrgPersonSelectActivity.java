/*
 * Hosts a multi-page picker for choosing people from an external organization, with all pages
 * stacked in R.id.container. initIntentData copies the launch extras into the activity ViewModel
 * and adds the root page. When a page posts an organization to getOrgInfoData, the observer pushes
 * a new page for it. The selection lives in the ViewModel's getSelectedPersons LiveData. It
 * arrives through the IntentExtraData holder and is handed back the same way on finish. onCreate
 * must fetch the ViewModel before initIntentData, and initView must follow initIntentData, because
 * initView reads the select mode that initIntentData stores.
 */
package com.galvonex.extorg.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.contact.personselected.utils.BottomSelectedView;
import com.galvonex.extorg.select.viewmodel.ExtOrgPersonSelectActivityViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ExtOrgPersonSelectActivity extends SwipeBackActivity {
    public static final String TITLE_DATA = "title_data";
    public static final String CHOOSE_COUNT = "choose_count";
    public static final String ORG_ID_DATA = "org_id_data";
    public static final String GROUP_PERSONS_IDS = "group_persons_ids";
    /**
     * Read into the ViewModel's need-result flag, which decides whether leaving from the root page
     * returns RESULT_CANCELED or the current selection.
     */
    public static final String IS_FORWARDING = "is_forwarding";//是拟消息转发人进入选人界面
    public static final String SPACE_ID_DATA = "space_id_data";
    public static final String ORG_INFO_ID_DATA = "org_info_id_data";
    public static final String SEARCH_INFO_INTENT = "search_info_intent";
    public static final int FORWARDING_REQUEST_CODE = 100;

    private ExtOrgPersonSelectActivityViewModel viewModel;
    /**
     * Bottom bar showing the selection count and a confirm button; it is only attached to the
     * layout when multi-select is allowed.
     */
    BottomSelectedView bottomSelectedView = new BottomSelectedView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_ext_org_person_select);
        initActionBar(this);
        fullMyStatusBar(R.color.background_common_2);

        // Obtained through the same getViewModel call the fragments use with this activity, so
        // selection and org-navigation state pass between the pages and this activity.
        viewModel = ExtOrgPersonSelectActivityViewModel.getViewModel(this);

        initIntentData();

        initView();

        // Runs last so the initial selection is pushed after the bottom bar exists and after the
        // root page has been added.
        observeViewModel();
    }


    /**
     * Select mode comes from the ViewModel, so this must only be called after setSelectMode in
     * initIntentData.
     */
    private ExtOrgPersonSelectFragment.FragmentUIParams createFragmentParams(String orgId, String orgInfoId, String spaceId) {
        ExtOrgPersonSelectFragment.FragmentUIParams uiParams = new ExtOrgPersonSelectFragment.FragmentUIParams();

        uiParams.setOrgId(orgId);

        uiParams.setOrgInfoId(orgInfoId);

        uiParams.setChooseCount(viewModel.getSelectMode());

        uiParams.setSpaceId(spaceId);

        return uiParams;
    }

    private void observeViewModel() {
        viewModel.getOrgInfoData().observe(this, new Observer<ExtOrgInfo>() {
            @Override
            public void onChanged(ExtOrgInfo extOrgInfo) {
                // A null value leaves the page stack unchanged.
                if (extOrgInfo != null) {
                    // A random tag lets several pages coexist, for example when drilling into two
                    // nested organizations.
                    String tag = UUID.randomUUID().toString();

                    ExtOrgPersonSelectFragment.FragmentUIParams params = createFragmentParams(
                        extOrgInfo.getId(), extOrgInfo.getOrgInfoId(), extOrgInfo.getSpaceId());

                    // Nested pages go on the back stack, so back navigation pops them one at a
                    // time before the activity itself can finish.
                    getSupportFragmentManager().beginTransaction()
                        .add(R.id.container,
                            ExtOrgPersonSelectFragment.newInstance(params),
                            tag).addToBackStack(tag).commitAllowingStateLoss();
                }
            }
        });

        viewModel.getSelectedPersons().observe(this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> personDetails) {
                bottomSelectedView.updateSelection(personDetails, false, null);
            }
        });

        // The caller's preselected people are read from the shared holder, then cleared so the
        // same data is not picked up again later.
        List<PersonDetail> personDetailList = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        IntentExtraData.getInstance().clear();

        // A null list becomes an empty one, so observers always receive a non-null selection.
        if (personDetailList == null) {
            personDetailList = new ArrayList<>();
        }

        viewModel.getSelectedPersons().setValue(personDetailList);
    }

    private void initIntentData() {
        Intent intent = getIntent();

        String orgId = intent.getStringExtra(ORG_ID_DATA);
        String innerOrgId = intent.getStringExtra(ORG_INFO_ID_DATA);
        String spaceId = intent.getStringExtra(SPACE_ID_DATA);

        String title = intent.getStringExtra(TITLE_DATA);

        int chooseCount = intent.getIntExtra(CHOOSE_COUNT, 0);
        boolean isForwarding = intent.getBooleanExtra(IS_FORWARDING, false);

        ArrayList<String> groupPersonsIds = intent.getStringArrayListExtra(GROUP_PERSONS_IDS);
        // These three setters must run before createFragmentParams below, which reads the select
        // mode.
        viewModel.setSelectedKeys(groupPersonsIds);
        viewModel.setSelectMode(chooseCount);
        viewModel.setNeedResult(isForwarding);

        mTitleBar.setTopTitle(title);

        //CreateFragmentParam
        ExtOrgPersonSelectFragment.FragmentUIParams params = createFragmentParams(orgId, innerOrgId, spaceId);
        String tag = UUID.randomUUID().toString();

        // The root page is not added to the back stack, so the back stack count is 0 only while
        // the root page is showing.
        getSupportFragmentManager().beginTransaction().add(R.id.container,
                ExtOrgPersonSelectFragment.newInstance(params), tag)
            .commitAllowingStateLoss();

    }


    private void initView() {
        RelativeLayout layout = findViewById(R.id.layout_detail_bottom);

        int chooseCount = viewModel.getSelectMode();
        // Values from -1 to 1 hide the bottom bar: 0, 1 and -1 hide it, while 5 or -2 show it.
        if (chooseCount <= 1 && chooseCount >= -1) {
            layout.setVisibility(View.GONE);
        } else {
            BottomSelectedView.onBtnClicked listener = new BottomSelectedView.onBtnClicked() {
                @Override
                public void onCountClicked() {
                    bottomSelectedView.selectPersons(ExtOrgPersonSelectActivity.this);
                }

                @Override
                public void onConfirmClicked() {
                    finishWithConfirm(ExtOrgPersonSelectActivity.this, true);
                }
            };
            layout.addView(bottomSelectedView.createView(listener));
            // Starts the bar with no selection; the selectedPersons observer fills it once
            // observeViewModel runs.
            bottomSelectedView.updateSelection(null, false, null);
        }
    }


    /**
     * Static package-level entry point that lets code outside this instance end the picker with a
     * confirm flag.
     */
    static void finishWithConfirm(ExtOrgPersonSelectActivity activity, boolean confirm) {
        activity.finishWithResult(confirm);
    }

    private void finishWithResult(boolean confirm) {
        Intent intent = new Intent();
        // The selection goes back through the shared holder rather than the Intent; the boolean
        // extra tells the caller whether confirm or back ended the picker.
        IntentExtraData.getInstance().setData(viewModel.getSelectedPersons().getValue());
        intent.putExtra("intent_is_confirm_to_end", confirm);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 控制标题栏按钮的显示与隐藏
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        // Title-bar back goes through onBackPressed, so it pops nested pages first, just like the
        // system back key.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtOrgPersonSelectActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of activities started from here are handled by the ViewModel.
        viewModel.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // In forwarding mode, leaving from the root page returns RESULT_CANCELED with no data;
            // otherwise it returns RESULT_OK with the selection and confirm set to false.
            if (viewModel.isNeedResult()) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                finishWithResult(false);
            }
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
