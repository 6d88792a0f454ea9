/*
 * Shows a list fetched from the server and returns the tapped entry to the caller as an
 * IndustryBean under INTENT_GET_INDUSTRY_BEAN, with RESULT_OK. The intent flags pick the list:
 * INTENT_GET_SCALE loads company scales; otherwise INTENT_GET_INDUSTRY loads the entries under
 * INTENT_GET_INDUSTRY_ID; otherwise the code "industry" list loads. The flags are read first in
 * onCreate because both the title and the loader branch on them, and scale wins when several are
 * set. Each loader appends its result to industryList, which the adapter shares, then notifies the
 * adapter.
 */
package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ShowIndustryAndTypeAdapter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.GetunderlinebycodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetunderlinebycodeResponse;
import com.dornemex.eas.eclite.message.openserver.GetunderlinebypidRequest;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class ShowIndustryAndTypesActivity extends SwipeBackActivity {
    public static final String INTENT_GET_INDUSTRY = "intent_get_industry";
    public static final String INTENT_GET_SCALE = "intent_get_scale";
    public static final String INTENT_GET_INDUSTRY_BEAN = "intent_get_industry_bean";
    public static final String INTENT_GET_INDUSTRY_ID = "intent_get_industry_id";
    public static final String INTENT_GET_TYPE = "intent_get_type";

    ShowIndustryAndTypeAdapter adapter;

    private boolean isScaleMode = false;
    private boolean isIndustryMode = false;
    private boolean isTypeMode = false;
    /**
     * Sent as pid when INTENT_GET_INDUSTRY is set. It is passed through unchecked, so it is null
     * when the extra is absent.
     */
    private String industryId;


    /**
     * Shared by reference with the adapter, so an append followed by notifyDataSetChanged shows up
     * on screen. The item click handler indexes into it by position.
     */
    List<IndustryBean> industryList;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_industry_and_type);

        readIntentExtras();
        initActionBar(this);

        // Must come before setupAdapterAndLoad, which calls setAdapter on the listView assigned
        // here.
        setupListView();

        setupAdapterAndLoad();
    }

    /**
     * Branches on the mode flags, so the title is right only after readIntentExtras has run.
     * INTENT_GET_TYPE has no branch of its own and falls through to the company-type title.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (isScaleMode) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("contact_please_input_company_scale", null));
        } else if (isIndustryMode) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("choose_industry", null));
        } else {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("contact_please_input_company_type", null));
        }
    }

    private void readIntentExtras() {
        isScaleMode = getIntent().getBooleanExtra(INTENT_GET_SCALE, false);
        isIndustryMode = getIntent().getBooleanExtra(INTENT_GET_INDUSTRY, false);
        isTypeMode = getIntent().getBooleanExtra(INTENT_GET_TYPE, false);
        industryId = getIntent().getStringExtra(INTENT_GET_INDUSTRY_ID);
    }

    /**
     * Creates a fresh list on each call and picks one loader, with the same precedence as
     * initTitleBar.
     */
    private void setupAdapterAndLoad() {
        industryList = new ArrayList<>();
        adapter = new ShowIndustryAndTypeAdapter(industryList, this);
        listView.setAdapter(adapter);
        if (isScaleMode) {
            loadScales();
        } else if (isIndustryMode) {
            loadIndustryTypes(industryId);
        } else {
            loadIndustries();
        }
    }

    /**
     * A null or empty result leaves the list empty and shows no message. On failure the server's
     * error text replaces the localized fallback unless it is blank.
     */
    private void loadIndustries() {
        GetunderlinebycodeRequest request = new GetunderlinebycodeRequest();
        request.code = "industry";
        NetInterface.sendRequest(this, request, new GetunderlinebycodeResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                if (result.isSuccess()) {
                    GetunderlinebycodeResponse response = (GetunderlinebycodeResponse) result;
                    if (response.industries != null && response.industries.size() > 0) {
                        industryList.addAll(response.industries);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String errorMsg = FlutterMultiLangModel.getFormattedText("get_industry_info_error", null);
                    if (!StringUtils.isBlank(result.getError())) {
                        errorMsg = result.getError();
                    }
                    ToastUtils.showShortToastText(ShowIndustryAndTypesActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * 设置公司规模
     */
    private void loadScales() {
        // Same flow as loadIndustries, with code "scale" and its own fallback text.
        GetunderlinebycodeRequest request = new GetunderlinebycodeRequest();
        request.code = "scale";
        NetInterface.sendRequest(this, request, new GetunderlinebycodeResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                if (result.isSuccess()) {
                    final GetunderlinebycodeResponse response = (GetunderlinebycodeResponse) result;
                    if (response.industries != null && response.industries.size() > 0) {
                        industryList.addAll(response.industries);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String errorMsg = FlutterMultiLangModel.getFormattedText("get_industry_scale_error", null);
                    if (!StringUtils.isBlank(result.getError())) {
                        errorMsg = result.getError();
                    }
                    ToastUtils.showShortToastText(ShowIndustryAndTypesActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * 获取行业分类
     */
    private void loadIndustryTypes(String industryId) {
        // Looks up children by pid and parses the reply with the same response type as the
        // code-based lookups.
        GetunderlinebypidRequest request = new GetunderlinebypidRequest();
        request.pid = industryId;
        NetInterface.sendRequest(this, request, new GetunderlinebycodeResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                if (result.isSuccess()) {
                    final GetunderlinebycodeResponse response = (GetunderlinebycodeResponse) result;
                    if (response.industries != null && response.industries.size() > 0) {
                        industryList.addAll(response.industries);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String errorMsg = FlutterMultiLangModel.getFormattedText("get_industry_type_error", null);
                    if (!StringUtils.isBlank(result.getError())) {
                        errorMsg = result.getError();
                    }
                    ToastUtils.showShortToastText(ShowIndustryAndTypesActivity.this, errorMsg);
                }
            }
        });
    }

    private void setupListView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes industryList directly. A null entry is ignored and the screen
                // stays open.
                final IndustryBean bean = industryList.get(position);
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_GET_INDUSTRY_BEAN, bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
