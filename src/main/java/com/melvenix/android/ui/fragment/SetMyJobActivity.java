/*
 * Edits a job title and fills a flow layout with tappable suggestion tags; tapping a tag copies
 * its text into the input. onCreate reads the extras, fills the input with the original title, and
 * then builds the tags from either the passed role list or a server request. In role mode, editing
 * and saving are hidden. The save button works in one of three modes. It can just return the
 * trimmed text, save for another person through the manager request, or save the user's own title.
 * Skipping the network when nothing changed applies only to the last mode.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LineLinearLayout;
import com.melvenix.android.ui.view.MyFlowLayout;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SetJobTitleByManageRequest;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.GetJobTitleRequest;
import com.dornemex.emp.net.message.mcloud.GetJobTitleResponse;
import com.dornemex.emp.net.message.mcloud.SetJobTitleRequest;
import com.dornemex.emp.net.message.mcloud.SetJobTitleResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.List;

/**
 * @Description: 设置个人信息里的职位界面
 */
public class SetMyJobActivity extends SwipeBackActivity {
    /**
     * Result key for the trimmed text returned when onlyNeedResult is set.
     */
    public static final String INTENT_JOB_RESULT = "intent_job_result";
    /**
     * When true, saving returns the text with no blank check and no network call.
     */
    public static final String INTENT_ONLY_NEED_RESULT = "intent_only_need_result";
    /**
     * When true, roleInfoData is shown as tags, and both the input area and the save button are
     * hidden.
     */
    public static final String INTENT_IS_FROM_ROLEINFO = "intent_is_from_roleinfo";
    /**
     * String list extra holding the tag texts used in role mode.
     */
    public static final String INTENT_ROLEINFO_DATA = "intent_roleinfo_data";

    protected TitleBar titleBar;
    /**
     * Read from the "FromManager" extra; it routes saving through saveJobTitleByManager.
     */
    private boolean fromManager = false;// 是否是主管跳转过来的
    private boolean onlyNeedResult = false;//是否只是获得结果

    private boolean fromRoleInfo=false;


    /**
     * Read from the "PersonId" extra and sent only with the manager save; it is null when the
     * extra is absent.
     */
    private String personId;
    EditText jobNameInput;
    /**
     * Set to "" in onCreate when null or empty, so the save check can call equals on it.
     */
    String originalJob;
    MyFlowLayout flowLayout;
    LineLinearLayout setJobLayout;




    /**
     * Five tag backgrounds, one chosen at random for each tag.
     */
    int[] cornerDrawables = {R.drawable.corner_view, R.drawable.corner_view1,
            R.drawable.corner_view2, R.drawable.corner_view3,
            R.drawable.corner_view4};


    /**
     * Empty strings add no tag. Each tag fills the row width at a height of 52, uses 11sp centred
     * text, and copies its text into the input when tapped.
     */
    private void addTagView(String str) {
        if(StringUtils.isEmpty(str)){
            return;
        }
        final TextView tagView = new TextView(this);
        tagView.setTextColor(tagView.getResources().getColor(R.color.fc6));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        MyFlowLayout.LayoutParams params = new MyFlowLayout.LayoutParams(
                MyFlowLayout.LayoutParams.MATCH_PARENT,
                52);
        tagView.setLayoutParams(params);
        tagView.setGravity(Gravity.CENTER);
        // The truncated random value always falls in 0 to 4; for example 0.87 * 5 = 4.35 gives
        // index 4.
        int bd = (int) (Math.random() * 5);
        tagView.setText(str);
        tagView.setBackgroundResource(cornerDrawables[bd]);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobNameInput.setText(tagView.getText().toString());
                // Placing the selection at the text length puts the caret after the last
                // character.
                jobNameInput.setSelection(tagView.getText().toString().length());
            }
        });
        flowLayout.addView(tagView);
    }

    /**
     * A null or empty list adds nothing, and tags follow list order.
     */
    private void addTagViews(List<String> jobs) {
        if (jobs != null && jobs.size() > 0) {
            for (int i = 0; i < jobs.size(); i++) {
                addTagView(jobs.get(i));
            }
        }
    }

    /**
     * Fetches suggested titles asynchronously with the stored open token and adds one tag per
     * title; a null or empty list adds none.
     */
    private void loadJobTitles() {
        GetJobTitleRequest request = new GetJobTitleRequest();
        request.setToken(AppSPConfigModule.getInstance().getOpenToken());
        NetInterface.executeAsync(request, new GetJobTitleResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                GetJobTitleResponse response2 = (GetJobTitleResponse) response;
                if (response2.getJobTitles() != null && response2.getJobTitles().size() > 0) {
                    for (int i = 0; i < response2.getJobTitles().size(); i++) {
                        addTagView(response2.getJobTitles().get(i));
                    }
                }
            }
        });
    }

    /**
     * On success this returns the title under the lowercase key "jobname" and closes. On failure
     * it shows the server error, or a fallback message when that is empty, and stays open.
     */
    private void saveJobTitle(final String jobTitle) {
        SetJobTitleRequest request = new SetJobTitleRequest();
        request.setToken(AppSPConfigModule.getInstance().getOpenToken());
        request.setJobTitle(jobTitle);
        NetInterface.executeAsync(request, new SetJobTitleResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                SetJobTitleResponse response2 = (SetJobTitleResponse) response;
                if (response2.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("jobname", jobTitle);
                    SetMyJobActivity.this.setResult(RESULT_OK, intent);
                    SetMyJobActivity.this.finish();
                } else {
                    DialogFactory.createSimpleDialog(SetMyJobActivity.this, null,
                            TextUtils.isEmpty(response.getError()) ? getString(R.string.contact_error_server) : response.getError(),
                            getString(R.string.confirm), null);
                }
            }
        });
    }

    /**
     * Same flow as saveJobTitle, but for personId; it returns the title under the uppercase key
     * "JOBNAME", so callers must read the key that matches their mode.
     */
    private void saveJobTitleByManager(final String jobTitle) {
        SetJobTitleByManageRequest request = new SetJobTitleByManageRequest();
        request.token = AppSPConfigModule.getInstance().getOpenToken();
        request.personId = personId;
        request.jobTitle = jobTitle;
        NetInterface.executeAsync(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("JOBNAME", jobTitle);
                    SetMyJobActivity.this.setResult(RESULT_OK, intent);
                    SetMyJobActivity.this.finish();
                } else {
                    DialogFactory.createSimpleDialog(
                            SetMyJobActivity.this, null,
                            TextUtils.isEmpty(response.getError()) ? getString(R.string.contact_error_server) : response.getError(),
                            getString(R.string.confirm), null);
                }
            }
        });
    }

    /**
     * The back button closes without setting a result.
     */
    @Override
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBtnStyleDark(true);
        getString(R.string.nav_back);
        if (getIntent() != null) {
            TextUtils.isEmpty(getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE"));
        }
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        titleBar.setTopTitle(R.string.contact_colleague_myjob);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetMyJobActivity.this.finish();
            }
        });

        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This mode returns the trimmed text as typed, even if it is blank.
                if (onlyNeedResult) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_JOB_RESULT, jobNameInput.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Both saving modes reject input that is blank after trimming and show a
                    // dialog instead.
                    if (fromManager) {
                        if (StringUtils.isBlank(jobNameInput.getText().toString().trim())) {
                            DialogFactory.createSimpleDialog(SetMyJobActivity.this, null, getString(R.string.contact_colleague_job_is_empty),
                                    getString(R.string.confirm), null);
                        } else {
                            saveJobTitleByManager(jobNameInput.getText().toString().trim());
                        }
                    } else {
                        if (StringUtils.isBlank(jobNameInput.getText().toString().trim())) {
                            DialogFactory.createSimpleDialog(SetMyJobActivity.this, null, getString(R.string.contact_colleague_job_is_empty),
                                    getString(R.string.confirm), null);
                        } else {
                            // The check compares the untrimmed input. "Engineer" against
                            // "Engineer" just closes, while "Engineer " saves the trimmed
                            // "Engineer".
                            if (originalJob.equals(jobNameInput.getText().toString())) {
                                SetMyJobActivity.this.finish();
                            } else {

                                saveJobTitle(jobNameInput.getText().toString().trim());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setmyjob);
        // This runs before the extras are read because the role-mode branch below uses titleBar.
        this.initTitleBar();

        jobNameInput = (EditText) findViewById(R.id.input_jobname);
        Intent data = this.getIntent();
        // A missing "extra_setjob" gives null here, which is replaced by "" below.
        originalJob = data.getStringExtra("extra_setjob");
        fromManager = data.getBooleanExtra("FromManager", false);
        personId = data.getStringExtra("PersonId");
        onlyNeedResult = getIntent().getBooleanExtra(INTENT_ONLY_NEED_RESULT, false);
        fromRoleInfo=getIntent().getBooleanExtra(INTENT_IS_FROM_ROLEINFO, false);
        roleInfoData=getIntent().getStringArrayListExtra(INTENT_ROLEINFO_DATA);



        // An empty original leaves the input empty with the caret at position 0.
        if (StringUtils.isEmpty(originalJob))
            originalJob = "";
        jobNameInput.setText(originalJob);
        jobNameInput.setSelection(originalJob.length());


        flowLayout = ((MyFlowLayout) findViewById(R.id.myflowlayout));
        setJobLayout=(LineLinearLayout)findViewById(R.id.set_job_lay);
        // Role mode shows only the passed list; otherwise tags arrive later from the server.
        if (fromRoleInfo) {
            addTagViews(roleInfoData);
            setJobLayout.setVisibility(View.GONE);
            titleBar.getTopRightBtn().setVisibility(View.GONE);
            titleBar.setTopTitle(R.string.contact_colleague_roles);
        }else {
            loadJobTitles();
        }
    }


    /**
     * May be null when the extra is absent, and addTagViews then adds nothing.
     */
    List<String> roleInfoData;

    
}
