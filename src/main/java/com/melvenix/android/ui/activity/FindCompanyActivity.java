package com.melvenix.android.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.FindCompanyAdapter;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UploadContactAndRecommendRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现企业首页
 */
public class FindCompanyActivity extends SwipeBackActivity {

    /**
     * The order must match the state constants: part_1 is shown for stateIdle (0) and part_4 for
     * stateEmpty (3). showPartState uses the state as an index into this array.
     */
    private final int[] partIds = new int[]{
            R.ViewId.find_company_part_1,
            R.ViewId.find_company_part_2,
            R.ViewId.find_company_part_3,
            R.ViewId.find_company_part_4
    };

    private View[] partViews;

    /**
     * These values are indices into partIds and partViews. They must stay within 0..3, and a value
     * outside that range hides every part.
     */
    private final int stateIdle = 0;
    private final int stateLoading = 1;
    private final int stateResult = 2;
    private final int stateEmpty = 3;

    private boolean fromAbout; //是否从介绍页面进入

    private ListView listView; //联系人匹配企业结果列表
    private FindCompanyAdapter companyAdapter;//联系人匹配企业列表适配器
    private List<ContactPerson> contactPersons = null;//联系人
    private List<CompanyContact> companies;//匹配企业结果

    private ImageView arrowImage; //下拉箭头
    private TextView openSettingText;//开启手机联系人说明
    private View matchTipsNull;//匹配列表无结果提示

    private int taskId = -1;//获取联系人任务ID
    private String requestId = "-1"; //匹配企业任务ID

    private AnimationDrawable arrowAnimation = null;

    private int limit = 22;

    private String fromWhere = null;

    private TextView searchEdit;

    /**
     * 获取联系人并上传匹配的企业
     */
    private void uploadContacts() {
        //先判断权限是否开启
        boolean result = ContactUploadUtil.getInstance(this).hasContactPermission(this);
        // Without contact permission, the stateEmpty part is shown. That part asks the user to
        // open the permission, and no task is started.
        if (!result) {
            //没开启显示开启联系人提示
            showPartState(stateEmpty);
            return;
        }
        showPartState(stateLoading);
        //获取联系人
        taskId = TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void onFail(String parameter, AbsException e) {
                showPartState(stateEmpty);
            }

            @Override
            public void run(String parameter) throws AbsException {
                contactPersons = ContactUploadUtil.getInstance(FindCompanyActivity.this).getContacts(FindCompanyActivity.this);
            }

            @Override
            public void onSuccess(String parameter) {
                // Runs only after run() has filled contactPersons, which the match request
                // uploads.
                startMatchRequest();
            }
        });
    }

    /**
     * 显示获取联系人过程中四个不同的状态，其中stateEmpty为开启手机联系人权限页面。
     *
     * @param state 显示的状态
     */
    private void showPartState(int state) {
        // Exactly one part is visible at a time. Every other part is set to GONE, not INVISIBLE.
        for (int i = 0; i < partIds.length; i++) {
            if (state == i)
                partViews[i].setVisibility(View.VISIBLE);
            else
                partViews[i].setVisibility(View.GONE);
        }

    }

    /**
     * 联系人上传请求
     */
    private void startMatchRequest() {
        // Taken before the request is sent, so the saved upload time is when the upload began, not
        // when the reply came.
        final long startTime = System.currentTimeMillis();
        matchTipsNull.setVisibility(View.GONE);

        TrackUtil.reportSimpleEvent("invite_company_search_match");

        UploadContactAndRecommendRequest request = new UploadContactAndRecommendRequest(
                new Response.Listener<List<CompanyContact>>() {
                    @Override
                    protected void onSuccess(List<CompanyContact> data) {
                        // 最后一次成功上传时间
                        ContactUploadUtil.getInstance(FindCompanyActivity.this).saveUploadedContacts(FindCompanyActivity.this, contactPersons);
                        UserPrefs.setLastUploadContactTime(startTime);
                        showPartState(stateResult);
                        // An empty or null reply shows the no-result tip but leaves any earlier
                        // companies in the list.
                        if (data == null || data.isEmpty()) {
                            matchTipsNull.setVisibility(View.VISIBLE);
                        } else {
                            matchTipsNull.setVisibility(View.GONE);
                            // The adapter holds this same list instance, so it is refilled in
                            // place rather than replaced.
                            companies.clear();
                            companies.addAll(data);
                            companyAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // A network failure lands on the result part with the no-result tip, not
                        // on the permission part.
                        showPartState(stateResult);
                        matchTipsNull.setVisibility(View.VISIBLE);
                    }
                });

        request.setParams(Me.get().getUserId(), contactPersons, "true");
        requestId = NetManager.getInstance().enqueue(request);
    }

    private void initLayout() {
        // partViews must be filled before the first showPartState call, or that call would index a
        // null array.
        partViews = new View[partIds.length];
        for (int i = 0; i < partIds.length; i++) {
            partViews[i] = findViewById(partIds[i]);
        }
        showPartState(stateIdle);

        matchTipsNull = findViewById(R.ViewId.find_company_match_tips_null);

        listView = (ListView) findViewById(R.ViewId.find_company_listview);
        companies = new ArrayList<>();
        companyAdapter = new FindCompanyAdapter(this, companies);
        listView.setAdapter(companyAdapter);

        arrowImage = (ImageView) this.findViewById(R.ViewId.find_company_arrow);
        // getDrawable may return null when the arrow has no drawable, which is why start() and
        // stop() are guarded.
        arrowAnimation = (AnimationDrawable) arrowImage.getDrawable();
        if (arrowAnimation != null) {
            arrowAnimation.start();
        }
        // fromAbout must already be read from the intent here, which is why onCreate reads the
        // extras before initLayout.
        findViewById(R.ViewId.search_header).setVisibility(fromAbout ? View.GONE : View.VISIBLE);
        searchEdit = (TextView) findViewById(R.ViewId.txtSearchedit);
        searchEdit.setHint(R.string.find_company_search_hint);
        openSettingText = (TextView) findViewById(R.ViewId.find_company_opensetting);
        String open_content = getString(R.string.find_company_tips_opensetting, getString(R.string.find_company_tips_opensetting_highlight));
        ActivityUtils.highlightRegexMatches(openSettingText, open_content, getString(R.string.find_company_tips_opensetting_highlight), null, R.color.black, false);

        // The upload starts on its own only once the agree flag is cleared. Until then it waits
        // for btn_agree_find.
        if (!AppPrefs.isIfNeedShowAgreeBtn())
            uploadContacts();
    }

    private void initListener() {
        findViewById(R.ViewId.btn_agree_find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before uploading, so later visits start the upload
                // automatically.
                AppPrefs.setIfNeedShowAgreeBtn(false);
                uploadContacts();
            }
        });

        // Tapped after the user opens the permission. uploadContacts checks the permission again.
        findViewById(R.ViewId.btn_hasopensetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadContacts();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List items are not clickable when the screen was entered from the about page.
                if (fromAbout) return;
                // Header rows are counted in position, so they are subtracted to get the index
                // into companies.
                CompanyContact companyContact = companies.get(position - listView.getHeaderViewsCount());
                if (companyContact == null) return;
                ActivityIntentTools.gotoCompanyDetail(FindCompanyActivity.this, companyContact, 1, fromWhere);
            }
        });

        ActivityUtils.setClickableText((TextView) findViewById(R.ViewId.find_company_other_ways_set), getString(R.string.find_company_tips_otherways), new HightLightTaskClickSpan.HightLightTaskClickListener() {

            @Override
            public void onClick(String url) {
                finish();
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityIntentTools.gotoFindCompanySearch(FindCompanyActivity.this,fromWhere);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.find_company_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_company);
        initActionBar(this);
        fromAbout = getIntent().getBooleanExtra("extra_from_about", false);
        fromWhere = getIntent().getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
        initLayout();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs even if nothing was started, in which case taskId is -1 and requestId is "-1".
        TaskManager.getInstance().getExecutor().cancel(taskId, true);
        NetManager.getInstance().cancelRequest(requestId);
        if (arrowAnimation != null)
            arrowAnimation.stop();
    }

}
