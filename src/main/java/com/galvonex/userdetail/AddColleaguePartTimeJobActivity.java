/*
 * Screen for adding a part-time department and job title to a colleague whose personId arrives in
 * the launching intent. The user first picks a department through DepartmentSelectActivity; only
 * then is the job row enabled, so the job picker can be opened. Both pickers report back through
 * onActivityResult into orgId, orgName and jobTitle. The title bar's save button sends those
 * fields as a SetParttimeJobRequest. On success the activity hands a PersonOrgInfo built from the
 * same fields back to its caller and finishes; on failure it shows a toast.
 */
package com.galvonex.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SetParttimeJobRequest;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.ui.DepartmentSelectActivity;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;

/**
 * 添加同事兼职
 */
public class AddColleaguePartTimeJobActivity extends SwipeBackActivity implements View.OnClickListener {
    private LinearLayout deptLayout;//兼职部门
    private LinearLayout jobLayout;//兼职职务
    private TextView jobTitleLabel;//兼职职务字眼
    private TextView deptText;//兼职部门名字
    private TextView jobText;//兼职职务名字
    private String personId;//人的ID
    /**
     * Intent extra key under which the caller passes the personId whose part-time job is being
     * added.
     */
    public static final String ADD_PARTTIME_JOB_PERSONID = "add_parttime_job_personid";//设置人员者的personId
    /**
     * Result extra key under which a successful save returns the new PersonOrgInfo to the caller.
     */
    public static final String SELECT_PARTTIMEJOB_RESULT = "select_parttimejob_result";//兼职信息结果返回显示
    /**
     * Request codes that onActivityResult uses to tell the job picker's result from the department
     * picker's.
     */
    public final int REQ_SETJOB = 1;//兼职职务查询
    public final int REQ_SET_DEPT = 2;//兼职部门查询


    @Override
    protected void onCreate(Bundle arg) {
        super.onCreate(arg);
        setContentView(R.layout.act_colleague_addparttime_jobandname);
        // Read once here and copied into the save request unchanged; nothing in this class checks
        // that the extra was present.
        personId = getIntent().getStringExtra(ADD_PARTTIME_JOB_PERSONID);
        initActionBar(AddColleaguePartTimeJobActivity.this);
        initViews();
    }

    // 选中的部门或单位id
    private String orgId;
    /**
     * Like orgId, these stay null until the matching picker returns, and only onActivityResult
     * sets them.
     */
    private String orgName;
    private String jobTitle;

    /**
     * 用当前选择创建兼职的人员单位信息
     */
    private PersonOrgInfo buildPersonOrgInfo() {
        PersonOrgInfo personOrgInfo = new PersonOrgInfo();
        personOrgInfo.orgName = orgName;
        personOrgInfo.jobTitle = jobTitle;
        personOrgInfo.orgId = orgId;
        personOrgInfo.isPartJob = 1;
        personOrgInfo.isOrgHeader = 0;
        return personOrgInfo;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("contact_colleague_add_parttime_job_deptment",null));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("enterprise_save",null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current field values, job title first and org id second, matching the
                // parameter order of saveParttimeJob.
                saveParttimeJob(jobTitle, orgId);
            }
        });
    }

    private void openJobPicker() {
        Intent intent = new Intent(AddColleaguePartTimeJobActivity.this, SetMyJobActivity.class);
        // The picker's chosen title comes back under "intent_job_result", which the REQ_SETJOB
        // branch of onActivityResult reads.
        intent.putExtra("intent_only_need_result", true);
        startActivityForResult(intent, REQ_SETJOB);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        deptLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_dept);
        jobLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_job);
        jobTitleLabel= (TextView) findViewById(R.id.tv_parttime_jobtitle_left);
        deptText = (TextView) findViewById(R.id.tv_parttimejob_dept);
        jobText = (TextView) findViewById(R.id.tv_parttimejob_job);
        deptLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        // The job row starts disabled, unfocusable and unclickable, with its label in fc2, so no
        // job can be picked before a department; the REQ_SET_DEPT result undoes all four.
        jobLayout.setEnabled(false);
        jobLayout.setFocusable(false);
        jobLayout.setClickable(false);
        jobTitleLabel.setTextColor(getResources().getColor(R.color.fc2));
    }

    /**
     * @param jobTitle    职务
     * @param parttimeDep 部门
     *                    保存兼职信息
     */
    private void saveParttimeJob(String jobTitle, String parttimeDep) {
        // The department is checked before the job, so if both are blank only the department toast
        // appears; isBlank also treats null as empty.
        if (StringUtils.isBlank(parttimeDep)) {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("setparttimedept_empty_toast",null));
            return;
        }
        if (StringUtils.isBlank(jobTitle)) {
            ToastUtils.showShortToastText(this,  FlutterMultiLangModel.getFormattedText("setparttimejobtitle_empty_toast",null));
            return;
        }

        SetParttimeJobRequest setParttimeJobRequest = new SetParttimeJobRequest();
        setParttimeJobRequest.orgId = parttimeDep;
        setParttimeJobRequest.jobTitle = jobTitle;
        setParttimeJobRequest.personId = personId;
        // The callback uses the activity as its context and calls setResult and finish, so it
        // assumes the activity is still around when the response arrives.
        NetInterface.sendRequest(AddColleaguePartTimeJobActivity.this, setParttimeJobRequest, new OpenResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response result) {
                        if (result.isSuccess()) {
                            // Success is reported to tracking before the result intent is built
                            // and the screen closes.
                            TrackUtil.reportKeyValue("contact_memcard_pluralism", FlutterMultiLangModel.getFormattedText("parttimejob_save_success",null));
                            Intent intent = new Intent();
                            intent.putExtra(SELECT_PARTTIMEJOB_RESULT, buildPersonOrgInfo());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // A blank server error falls back to the generic request_server_error
                            // text, so the user never sees an empty toast.
                            String msg = result.getError();
                            if (StringUtils.isBlank(msg)) {
                                msg = FlutterMultiLangModel.getFormattedText("request_server_error",null);
                            }
                            T.showToast(AddColleaguePartTimeJobActivity.this, msg);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves every field and view unchanged.
        if (data == null || resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQ_SETJOB:
                // A blank result is still stored in jobTitle, while the row shows the unset text;
                // a later save then stops at the job-title check.
                jobTitle = data.getStringExtra("intent_job_result");
                if (StringUtils.isBlank(jobTitle)) {
                    jobText.setText(FlutterMultiLangModel.getFormattedText("navorg_unsetting",null));
                } else {
                    jobText.setText(jobTitle);
                }
                break;
            case REQ_SET_DEPT:
                // The chosen department enables the job row, which starts disabled in initViews.
                orgId = data.getStringExtra(DepartmentSelectActivity.DEPARTMENT_ID);
                orgName = data.getStringExtra(DepartmentSelectActivity.DEPARTMENT_NAME);
                // A new department does not clear a job title chosen earlier, so a later save
                // sends the old title with the new org.
                deptText.setText(orgName);
                jobLayout.setEnabled(true);
                jobLayout.setFocusable(true);
                jobLayout.setClickable(true);
                jobTitleLabel.setTextColor(getResources().getColor(R.color.fc1));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the job row only arrive here after a department has been chosen, because
        // initViews turns that row off.
        switch (v.getId()) {
            case R.id.layout_parttimejob_dept:
                startActivityForResult(new Intent(this, DepartmentSelectActivity.class), REQ_SET_DEPT);
                break;
            case R.id.layout_parttimejob_job:
                openJobPicker();
                break;

        }
    }
}
