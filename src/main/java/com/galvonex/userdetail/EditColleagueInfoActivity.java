/*
 * Lets a manager edit another person's profile: name, gender, job title, hidden phone flag,
 * part-time posts, direct superior, and removal from the team. onCreate reads the person, the org
 * id and the part-time list from the launching intent, fills the views, then hands the part-time
 * list to a presenter that rebuilds those rows through refreshUIForPartTimeJob. Each editing
 * action checks a per-field permission from allowProperties for non-admins, and most also pass a
 * feature check first, before sending a request or opening another screen. Successful saves set
 * dataChanged, which makes both the title bar button and the back key return the current person to
 * the caller.
 */
package com.galvonex.userdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EstablishLeaderActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.DeletePersonRequest;
import com.dornemex.eas.eclite.message.openserver.GetMoveStatusResponse;
import com.dornemex.eas.eclite.message.openserver.HidePhoneByManageRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.common.util.ListHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.ChangeNameByManageRequest;
import com.galvonex.request.GetAllowOrgAdminPropertiesRequest;
import com.galvonex.request.SetGenderByManageRequest;
import com.galvonex.userdetail.iview.IPartTimeJobItemView;
import com.galvonex.userdetail.iview.IPartTimeJobView;
import com.galvonex.userdetail.presenter.ColleaguePartTimeJobPresenter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the shared click listener for the fixed rows, and as both the view and the item view
 * that the part-time presenter calls back into.
 */
public class EditColleagueInfoActivity extends SwipeBackActivity implements
        View.OnClickListener, IPartTimeJobView, IPartTimeJobItemView {

    public static final int EXTRA_FROM = 25;
    public static final String EXTRA_FROM_STRING = "extra_from";
    public static final String EXTRA_SETJOB = "extra_setjob";
    public static final String EXTRA_DEPARTMENT = "extra_department";
    public static final String INTENT_ISFROM_EDIT_COLLEAGUE = "intent_isfrom_edit_colleague";
    public static final String INTENT_COLLEAGUE_PERSON_ORGINFO = "Colleague_info_person_orgInfo";
    public static final String INTENT_EDIT_PERSON_ORGID = "intent_edit_person_orgid";
    /**
     * Keys of the result intent set on leaving once something was saved: a true flag and the
     * current personDetail.
     */
    public static final String INTENT_PERSONDETAIL_CHANGE = "intent_persondetail_change";
    public static final String INTENT_PERSONDETAIL_RESULT = "intent_persondetail_result";

    /**
     * LinearLayout: 姓名容器
     */
    private LinearLayout userLayout;
    /**
     * LinearLayout: 性别容器
     */
    private LinearLayout genderLayout;
    /**
     * LinearLayout: 部门容器
     */
    private LinearLayout deptLayout;
    /**
     * LinearLayout: 职务容器
     */
    private LinearLayout jobLayout;
    /**
     * LinearLayout: 指定上级
     */
    private LinearLayout assignParentLayout;
    /**
     * RelativeLayout: 删除组员
     */
    private RelativeLayout deleteLayout;
    /**
     * TextView: 姓名
     */
    private TextView nameTextView;
    /**
     * TextView: 性别
     */
    private TextView genderTextView;
    /**
     * TextView: 部门
     */
    private TextView deptTextView;
    /**
     * TextView: 职务
     */
    private TextView jobTextView;
    /**
     * Mirrors personDetail.isHidePhone, where 1 shows as checked.
     */
    private SwitchCompat hidePhoneSwitch;
    /**
     * Replaced in initData by the "Colleague_Info_PersonDetail" extra; this default instance is
     * only read before that happens.
     */
    private PersonDetail personDetail = new PersonDetail();

    /**
     * Gender codes stored in personDetail.gender and sent to the server; 0 is used for no gender
     * set.
     */
    private final int genderMaleCode = 1;
    private final int genderFemaleCode = 2;
    /**
     * Resolved once when the class loads; the gender dialog lists these strings and matches the
     * chosen item against them to pick the code.
     */
    private static final String genderMaleLabel = FlutterMultiLangModel.getFormattedText("man", null);
    private static final String genderFemaleLabel = FlutterMultiLangModel.getFormattedText("edit_colleague_info_female", null);
    private static final String noConfiguredLabel = FlutterMultiLangModel.getFormattedText("ext_no_configured", null);

    /**
     * Holds the name being edited: preloaded with the current text, overwritten with the entered
     * text on OK, and read again by the rename success callback.
     */
    protected String newName = "";
    private ProgressDialog progressDialog = null;
    private DialogBottom genderDialog = null;
    private StatusPopUpWindow statusPopUp;
    private String orgId;
    /**
     * Part-time posts from the launching intent; also given to the presenter, and appended to when
     * a new post comes back from the add screen.
     */
    private List<PersonOrgInfo> partTimeJobs;
    private ColleaguePartTimeJobPresenter partTimeJobPresenter;
    private LinearLayout partTimeContainer;
    /**
     * An edited post's result is submitted only while this is non-null.
     */
    private PersonOrgInfo currentPartTimeOrg;//兼职
    private TextView partTimeJobTextView;//兼职
    private TextView partTimeDeptTextView;//兼职
    private View dividerView;
    /**
     * Filled by loadMoveStatus when the move status is 1.
     */
    private String movingOrgId;
    private String movingTargetId = "";
    private String movingDeptName;
    private String movingTargetName;
    private int moveStatus;
    /**
     * Per-field edit permissions for non-admins; a default instance until loadAllowProperties
     * succeeds, and left as the default if that request fails.
     */
    private GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties allowProperties;

    /**
     * Codes that onActivityResult uses to tell the returning screens apart.
     */
    private final int requestCodeDefault = 1;
    private final int requestCodeSetJob = 10;
    private final int requestCodeAddPartTimeJob = 11;
    private final int requestCodeEditPartTimeJob = 12;
    private final int REQUEST_CODE_Reserved = 13;
    /**
     * Read once from Me in initData; admins skip every per-field permission check.
     */
    private boolean isAdminUser;

    /**
     * Runs the one-time department tip on the main thread; onDestroy removes the pending runnable
     * so it cannot fire after the screen is gone.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showDeptManagerTipIfNeeded();
        }
    };
    /**
     * Set by each successful save; when true, leaving through the title bar or the back key
     * returns RESULT_OK with INTENT_PERSONDETAIL_CHANGE and personDetail.
     */
    private boolean dataChanged = false;

    /**
     * Reads the person, the org id and the part-time list from the launching intent, and decides
     * whether permissions have to be fetched. It runs before initView and initPresenter, which
     * both read personDetail.
     */
    private void initData() {
        if (personDetail == null) {
            return;
        }
        // Set before the fetch so the permission checks in the click handlers always have an
        // object to read, even if the request fails or has not answered yet.
        allowProperties = new GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties();
        Intent intent = getIntent();
        personDetail = (PersonDetail) intent
                .getSerializableExtra("Colleague_Info_PersonDetail");
        orgId = intent
                .getStringExtra("Colleague_info_person_orgId");
        // Unchecked cast: the extra is expected to hold a serializable list of PersonOrgInfo, or
        // nothing at all.
        partTimeJobs = (List<PersonOrgInfo>) intent
                .getSerializableExtra(INTENT_COLLEAGUE_PERSON_ORGINFO);
        isAdminUser = Me.get().isAdmin();
        // 非管理员获取权限
        if (!isAdminUser) {
            loadAllowProperties();
        }

    }

    /**
     * The presenter gets the part-time list, the person id through setOrgId, and this activity as
     * both view and item view; load() starts filling the part-time rows.
     */
    private void initPresenter() {
        partTimeJobPresenter = new ColleaguePartTimeJobPresenter(this,
                partTimeJobs);
        partTimeJobPresenter.setOrgId(personDetail.id);
        partTimeJobPresenter.setView(this);
        partTimeJobPresenter.setItemView(this);
        partTimeJobPresenter.load();
    }

    /**
     * Finds all views and fills them from personDetail, using the "edit_colleague_info_1" text
     * wherever a value is missing. The department row starts disabled, and only loadMoveStatus
     * enables it.
     */
    private void initView() {
        userLayout = findViewById(R.id.layout_user);
        genderLayout = findViewById(R.id.layout_user_gender);
        deptLayout = findViewById(R.id.layout_set_department);
        deptLayout.setEnabled(false);
        jobLayout = findViewById(R.id.layout_set_job);
        nameTextView = findViewById(R.id.tv_username1);
        genderTextView = findViewById(R.id.tv_gender);
        deptTextView = findViewById(R.id.tv_department);
        jobTextView = findViewById(R.id.tv_jobpost);
        hidePhoneSwitch = findViewById(R.id.switch_close_phone);
        deleteLayout = findViewById(R.id.rl_delete_colleague);
        partTimeContainer = findViewById(R.id.ll_parttime_contain);
        dividerView = findViewById(R.id.view_divider_name);
        assignParentLayout = findViewById(R.id.layout_assign_parent);

        if (personDetail != null) {
            // Only 1 counts as hidden; any other value leaves the switch off.
            hidePhoneSwitch.setChecked(personDetail.isHidePhone == 1);

            //姓名
            if (StringUtils.isBlank(personDetail.name)) {
                nameTextView.setText(FlutterMultiLangModel.getFormattedText("edit_colleague_info_1", null));
            } else {
                nameTextView.setText(personDetail.name.toString());
            }
            //性别
            int gender = personDetail.gender;
            if (gender == genderMaleCode) {
                genderTextView.setText(FlutterMultiLangModel.getFormattedText("edit_colleague_info_male", null));
            } else if (gender == genderFemaleCode) {
                genderTextView.setText(FlutterMultiLangModel.getFormattedText("edit_colleague_info_female", null));
            } else {
                genderTextView.setText(FlutterMultiLangModel.getFormattedText("edit_colleague_info_1", null));
            }


            if (StringUtils.isEmpty(personDetail.department)) {
                deptTextView.setText(FlutterMultiLangModel.getFormattedText("edit_colleague_info_1", null));
            } else {
                deptTextView.setText(personDetail.department);
            }
            // With no main job title, the placeholder can be replaced by the title of a
            // partTimeJobs entry whose isPartJob is 0 and whose title is non-empty. The loop never
            // breaks, so the last matching entry wins: with A(isPartJob 0, "Lead") followed by
            // B(isPartJob 0, "Dev"), the row shows "Dev".
            if (StringUtils.isEmpty(personDetail.jobTitle)) {
                jobTextView.setText(FlutterMultiLangModel.getFormattedText("edit_colleague_info_1", null));
                //主部门显示职位
                if (!ListHelper.isEmpty(partTimeJobs)) {
                    for (PersonOrgInfo info : partTimeJobs) {
                        if (info.isPartJob == 0) {
                            if (!StringUtils.isEmpty(info.jobTitle)) {
                                jobTextView.setText(info.jobTitle);
                            }
                        }
                    }

                }
            } else {
                jobTextView.setText(personDetail.jobTitle);
            }
        }

        // These three rows are shown whether or not personDetail is present.
        dividerView.setVisibility(View.VISIBLE);
        genderLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one row per part-time post into partTimeContainer, in list order. Only the last row
     * shows the add-post entry and its divider, and that row's add text view is kept in
     * partTimeDeptTextView. For three posts, index 2 gets the entry while indexes 0 and 1 hide it.
     * If inflation returns null the method returns, and the remaining posts get no row.
     */
    private void addPartTimeJobViews(List<PersonOrgInfo> orgInfos) {
        for (int i = 0; i < orgInfos.size(); i++) {
            PersonOrgInfo orgInfo = orgInfos.get(i);
            View view = createPartTimeJobView();
            if (view == null) return;

            LinearLayout time_job_root = view.findViewById(R.id.ll_parttimejob_root);

            TextView tv_dept = view.findViewById(R.id.tv_parttimejob_dept);
            TextView tv_job = view.findViewById(R.id.tv_parttimejob_job);
            LinearLayout ll_layout_dept = view.findViewById(R.id.layout_parttimejob_dept);
            TextView tv_addParttimeJob = view.findViewById(R.id.tv_addparttimejob_and_dept);
            LinearLayout ll_layout_job = view.findViewById(R.id.layout_parttimejob_job);
            tv_dept.setText(StringUtils.isEmpty(orgInfo.orgName) ? FlutterMultiLangModel.getFormattedText("edit_colleague_info_1", null) : orgInfo.orgName);
            tv_job.setText(StringUtils.isEmpty(orgInfo.jobTitle) ? FlutterMultiLangModel.getFormattedText("edit_colleague_info_1", null) : orgInfo.jobTitle);
            LinearLayout ll_add_partTimeJob = view.findViewById(R.id.ll_add_partTimeJob);
            View line_ll_add_partTimeJob = view.findViewById(R.id.line_ll_add_partTimeJob);
            time_job_root.setVisibility(View.VISIBLE);
            //最后一个添加兼职按钮显示
            if (i == orgInfos.size() - 1) {
                line_ll_add_partTimeJob.setVisibility(View.VISIBLE);
                partTimeDeptTextView = tv_addParttimeJob;
                ll_add_partTimeJob.setVisibility(View.VISIBLE);
                ll_add_partTimeJob.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //先判断功能开关，后判断权限
                        if (ActivityIntentTools.checkFeatureDialog(EditColleagueInfoActivity.this)) {
                            return;
                        }

                        if (!isAdminUser && !ActivityIntentTools.showNotSupportDialogIfDisabled(EditColleagueInfoActivity.this, allowProperties.partTimeJob)) {
                            return;
                        }

                        openAddPartTimeJobPage(personDetail);
                    }
                });
            } else {
                line_ll_add_partTimeJob.setVisibility(View.GONE);
                ll_add_partTimeJob.setVisibility(View.GONE);
            }

            ll_layout_dept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ll_layout_job.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Rows are appended, so the container has to be cleared first; refreshUIForPartTimeJob
            // does that before calling here.
            partTimeContainer.addView(view);

        }

    }

    /**
     * Used when there are no posts: one inflated row with the post details hidden and only the add
     * entry visible, and its text view becomes partTimeDeptTextView. Unlike the add entry built in
     * addPartTimeJobViews, this click also reports a tracking event.
     */
    private void addEmptyPartTimeJobView() {
        View view = createPartTimeJobView();
        if (view == null) return;
        LinearLayout ll_add_partTimeJob = view.findViewById(R.id.ll_add_partTimeJob);
        LinearLayout time_job_root = view.findViewById(R.id.ll_parttimejob_root);

        partTimeDeptTextView = view.findViewById(R.id.tv_addparttimejob_and_dept);
        ll_add_partTimeJob.setVisibility(View.VISIBLE);
        time_job_root.setVisibility(View.GONE);
        partTimeContainer.addView(view);


        ll_add_partTimeJob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackOperate(FlutterMultiLangModel.getFormattedText("editcolleagueinfo_operate_addparttimejob", null));
                //先判断功能开关，后判断权限
                if (ActivityIntentTools.checkFeatureDialog(EditColleagueInfoActivity.this)) {
                    return;
                }

                if (!isAdminUser && !ActivityIntentTools.showNotSupportDialogIfDisabled(EditColleagueInfoActivity.this, allowProperties.partTimeJob)) {
                    return;
                }

                openAddPartTimeJobPage(personDetail);
            }
        });
    }

    /**
     * Inflated with no parent, so layout attributes on the XML root are not applied until the view
     * is added to partTimeContainer.
     */
    private View createPartTimeJobView() {
        return LayoutInflater.from(this).inflate(R.layout.colleague_parttimejob_bottom, null);
    }

    /**
     * The tracking event is sent even when personDetail is null. The add screen gets the person
     * id, and its answer arrives under requestCodeAddPartTimeJob.
     */
    private void openAddPartTimeJobPage(PersonDetail personDetail) {
        TrackUtil.reportKeyValue("contact_memcard_pluralism", FlutterMultiLangModel.getFormattedText("parttimejob_open", null));
        if (personDetail == null) return;
        Intent intent = new Intent();
        intent.setClass(this, AddColleaguePartTimeJobActivity.class);
        intent.putExtra("add_parttime_job_personid", personDetail.id);
        startActivityForResult(intent, requestCodeAddPartTimeJob);
    }

    /**
     * 弹出更新姓名的弹窗
     */
    private void showNameEditDialog() {
        // 加载修改昵称的Dialog
        newName = nameTextView.getText().toString().trim();
        // The dialog opens with the current name, or with the placeholder text if that is what the
        // row shows. OK reads the entered text from the button's tag: a blank entry shows the
        // empty-name notice, an unchanged entry sends nothing, and anything else goes to
        // updateColleagueName. Both buttons hide the soft keyboard.
        DialogFactory.createEditDialogWithCancel(EditColleagueInfoActivity.this,
                AndroidUtils.getStringRes(R.string.edit_colleague_info_4),
                "", newName, FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View btnView) {
                        ActivityUtils.hideSoftInput(EditColleagueInfoActivity.this);
                    }
                }, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View btnView) {
                        newName = (String) btnView.getTag();
                        ActivityUtils.hideSoftInput(EditColleagueInfoActivity.this);

                        if (Utils.isBlank(newName)) {
                            showEmptyNameDialog();
                        } else {
                            if (!nameTextView.getText().toString().equals(newName)) {
                                updateColleagueName(newName);
                            }
                        }
                    }
                }, false);
    }

    /**
     * 修改性别的Dialog
     */
    private void showGenderDialog() {
        // The dialog object is created once and reused, but its items and listener are set again
        // on each open.
        if (genderDialog == null) {

            genderDialog = new DialogBottom(this);
        }
        final ArrayList<String> items = new ArrayList<>();
        items.add(genderMaleLabel);
        items.add(genderFemaleLabel);
        items.add(noConfiguredLabel);

        genderDialog.initItems(items,
                new DialogBottom.DialogBottomItemListener() {

                    @Override
                    public void onItemSelected(int index) {
                        // Index follows the item order: 0 is male and sends 1, 1 is female and
                        // sends 2, 2 is not configured and sends 0. Because gender starts at 0, an
                        // item that matches no label also sends 0.
                        String item = items.get(index);
                        int gender = 0;
                        if (genderMaleLabel.equals(item)) {
                            gender = genderMaleCode;
                        } else if (genderFemaleLabel.equals(item)) {
                            gender = genderFemaleCode;
                        } else if (noConfiguredLabel.equals(item)) {
                            gender = 0;
                        }
                        updateUserGender(gender);
                    }
                });

    }

    /**
     * 姓名为空时的提示
     */
    private void showEmptyNameDialog() {
        DialogFactory.createSimpleDialog(this,
                null, FlutterMultiLangModel.getFormattedText("edit_colleague_info_5", null),
                FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), null);

    }

    /**
     * Shows progress, then sends the rename with the open token and the person id. On success the
     * name goes into personDetail, the cache and the text view, taken from the newName field,
     * which showNameEditDialog set to the same value before calling. On failure the server message
     * is toasted. The progress dialog closes in both cases.
     */
    public void updateColleagueName(final String newName) {
        showProgressDialog(AndroidUtils.getStringRes(R.string.edit_colleague_info_3));
        final ChangeNameByManageRequest req = new ChangeNameByManageRequest(
                AppSPConfigModule.getInstance().getOpenToken(), personDetail.id, newName, new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                hideLoading();
                personDetail.name = EditColleagueInfoActivity.this.newName;
                Cache.cachePersonDetail(personDetail);
                nameTextView.setText(EditColleagueInfoActivity.this.newName);
                dataChanged = true;
            }

            @Override
            protected void onFail(NetworkException e) {
                hideLoading();
                T.showToast(EditColleagueInfoActivity.this, e.getErrorMessage());
            }
        });
        NetManager.getInstance().enqueue(req);
    }

    /**
     * One ProgressDialog is created lazily and reused, with only its message changed; touching
     * outside does not close it, so it stays up until hideLoading.
     */
    private void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * 修改用户性别
     *
     * @param gender
     */
    public void updateUserGender(final int gender) {
        showProgressDialog(FlutterMultiLangModel.getFormattedText("edit_colleague_info_13", null));

        SetGenderByManageRequest req = new SetGenderByManageRequest(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                personDetail.gender = gender;
                Cache.cachePersonDetail(personDetail);
                genderTextView.setText(gender == 0 ? noConfiguredLabel : (gender == 1 ? genderMaleLabel : genderFemaleLabel));
                dataChanged = true;
                hideLoading();

            }

            @Override
            protected boolean handledBefore() {
                return isFinishing();
            }

            @Override
            protected void onFail(NetworkException e) {
                String errorMsg = e.getErrorMessage();
                String toastText = StringUtils.isEmpty(errorMsg) ?
                        FlutterMultiLangModel.getFormattedText("request_server_error", null) : errorMsg;
                T.showToast(EditColleagueInfoActivity.this, toastText);
                hideLoading();
            }
        });
        req.setToken(AppSPConfigModule.getInstance().getOpenToken());
        req.setPersonId(personDetail.id);
        req.setGender(gender);
        NetManager.getInstance().enqueue(req);

    }

    /**
     * The set-job screen gets the text currently shown, the placeholder included, a manager flag
     * and the person id. The chosen title comes back under requestCodeSetJob in the "JOBNAME"
     * extra.
     */
    private void openSetJobPage() {
        Intent intent = new Intent(this, SetMyJobActivity.class);
        intent.putExtra("FromManager", true);
        intent.putExtra(EXTRA_SETJOB, jobTextView.getText().toString());
        intent.putExtra("PersonId", personDetail.id);
        startActivityForResult(intent, requestCodeSetJob);
    }

    /**
     * Reports one event whose map has a single entry: the localized operate key mapped to the
     * operation name.
     */
    private void trackOperate(String op) {
        HashMap<String, String> params = new HashMap<String, String>();
        String member = FlutterMultiLangModel.getFormattedText("editcolleagueinfo_operate_key", null);
        params.put(member, op);
        TrackUtil.reportEventMap("contact_memcard_manage", params);
    }

    /**
     * Builds a new popup on each call and keeps it in statusPopUp so onDestroy can dismiss it; the
     * popup does not take focus and has a transparent background.
     */
    private void showStatusPopUp(int layoutId, int allLayoutId) {
        statusPopUp = new StatusPopUpWindow(EditColleagueInfoActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.style.adminlocation_popupwindow_anim, layoutId, allLayoutId);
        statusPopUp.setFocusable(false);
        statusPopUp
                .setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    /**
     * All fixed rows go through onClick. The switch gets its own listener because its state may
     * have to be restored after a refused click.
     */
    private void bindClickListeners() {
        userLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        deptLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        assignParentLayout.setOnClickListener(this);
        hidePhoneSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackOperate(FlutterMultiLangModel.getFormattedText("editcolleagueinfo_operate_hide_phone", null));
                // The switch has already toggled by the time this runs, so a refused non-admin
                // gets the state flipped back. Admins and permitted users go on to hidePhone.
                if (!isAdminUser && !ActivityIntentTools.showNotSupportDialogIfDisabled(EditColleagueInfoActivity.this, allowProperties.hideUpdatePhone)) {
                    hidePhoneSwitch.setChecked(!hidePhoneSwitch.isChecked());
                    return;
                }

                hidePhone();
            }
        });
    }

    /**
     * Sends the state the switch now shows, "1" for hidden and "0" for shown. On success the
     * switch keeps that state and dataChanged is set; on failure the switch reverts and the error,
     * or a generic message when none is given, is toasted.
     */
    private void hidePhone() {
        final boolean checked = hidePhoneSwitch.isChecked();

        showProgressDialog(AndroidUtils.getStringRes(R.string.edit_colleague_info_3));
        HidePhoneByManageRequest request = new HidePhoneByManageRequest();
        request.token = AppSPConfigModule.getInstance().getOpenToken();
        request.personId = personDetail.id;
        request.hidePhone = checked ? "1" : "0";
        NetInterface.executeAsync(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    hidePhoneSwitch.setChecked(checked);
                    dataChanged = true;
                } else {
                    hidePhoneSwitch.setChecked(!checked);
                    String msg = response.getError();
                    String toastText = StringUtils.isEmpty(msg) ?
                            FlutterMultiLangModel.getFormattedText("request_server_error", null) : msg;
                    T.showToast(EditColleagueInfoActivity.this, toastText);
                }
                hideLoading();
            }
        });
    }


    /**
     * With a person id present, reads a move status. When the status is 1, the department row
     * shows the target department name with the "moving" suffix in a highlight colour, and the
     * move fields are recorded. It then stores the status and enables the department row. With no
     * person id it returns early and the row stays disabled.
     */
    private void loadMoveStatus() {
        if (personDetail == null || StringUtils.isEmpty(personDetail.id)) {
            return;
        }
        GetMoveStatusResponse response = new GetMoveStatusResponse();
        if (response.status == 1) {
            deptTextView.setText(response.toDepartName + FlutterMultiLangModel.getFormattedText("moving", null));
            deptTextView.setTextColor(getResources().getColor(R.color.fc5));
            //部门选择时，更新部门信息
            if (!StringUtils.isEmpty(response.toDepartName)) {
                movingDeptName = response.toDepartName;
            }
            if (!StringUtils.isEmpty(response.createPersonName)) {
                movingOrgId = response.createPersonName;
            }
            //移除操作提示名称处理
            if (!StringUtils.isEmpty(response.fromDepartName)) {
                movingTargetName = response.fromDepartName;
            } else {
                movingTargetName = FlutterMultiLangModel.getFormattedText("edit_colleague_info_9", null);
            }
            //移除操作提示人员id处理
            if (!StringUtils.isEmpty(response.createPersonId)) {
                movingTargetId = response.createPersonId;
            }
        }
        moveStatus = response.status;
        deptLayout.setEnabled(true);
    }

    /**
     * Handles three results: a set job title updates the job row; a new part-time post is appended
     * to partTimeJobs and forwarded to the presenter; an edited post is submitted through the
     * presenter for the post held in currentPartTimeOrg. A cancelled result or a missing intent
     * does nothing. The request codes differ, so at most one branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeSetJob) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            updateJobTitle(data.getStringExtra("JOBNAME"));
        } else if (requestCode == requestCodeAddPartTimeJob && data != null && resultCode == Activity.RESULT_OK) {
            dataChanged = true;
            PersonOrgInfo orgInfo = (PersonOrgInfo) data.getSerializableExtra("select_parttimejob_result");
            // The append is skipped when partTimeJobs is null or no post came back, but the
            // presenter is still told about the result.
            if (orgInfo != null && partTimeJobs != null)
                partTimeJobs.add(orgInfo);
            partTimeJobPresenter.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == requestCodeEditPartTimeJob && data != null && resultCode == Activity.RESULT_OK && currentPartTimeOrg != null) {
            dataChanged = true;
            String jobTitle = data.getStringExtra("intent_job_result");
            partTimeJobPresenter.submitPartTimeJob(partTimeJobTextView, jobTitle, currentPartTimeOrg.orgId, currentPartTimeOrg.orgName,
                    1);
        }
    }

    /**
     * The local personDetail, looked up in the cache by id, hides the field of the same name, so
     * only that cached copy gets the title, and only when the cache holds an entry. The text view
     * and dataChanged are updated in either case.
     */
    private void updateJobTitle(String jobtitle) {
        PersonDetail personDetail = Cache.getPersonDetailByPersonId(EditColleagueInfoActivity.this.personDetail.id);
        if (personDetail != null) {
            personDetail.jobTitle = jobtitle;
            Cache.cachePersonDetail(personDetail);
        }

        jobTextView.setText(jobtitle);
        dataChanged = true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("edit_colleague_info_8", null));
        mTitleBar
                .setTopLeftClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dataChanged) {
                            Intent intent = new Intent();
                            intent.putExtra(INTENT_PERSONDETAIL_CHANGE, true);
                            intent.putExtra(INTENT_PERSONDETAIL_RESULT, personDetail);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                    }
                });
    }

    /**
     * 隐藏加载弹框
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 删除组员
     */
    private void deleteColleagueRequest() {
        LoadingDialog.getInstance().showLoading(this, FlutterMultiLangModel.getFormattedText("edit_colleague_info_2", null));
        String personId = personDetail.id;
        DeletePersonRequest request = new DeletePersonRequest();
        request.personId = personId;
        request.token = AppSPConfigModule.getInstance().getOpenToken();
        NetInterface.sendRequest(this, request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {

                if (response.isSuccess()) {
                    personDetail.status = personDetail.status & 2;
                    XTPersonDataHelper.getInstance().insertOrUpdate(
                            personDetail);
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.showShortToastText(EditColleagueInfoActivity.this, FlutterMultiLangModel.getFormattedText("toast_success_delete_partner", null));
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_PERSONDETAIL_CHANGE, true);
                    intent.putExtra(INTENT_PERSONDETAIL_RESULT, personDetail);
                    setResult(Activity.RESULT_OK, intent);
                    EditColleagueInfoActivity.this.finish();
                } else {
                    LoadingDialog.getInstance().dismissLoading();
                    String msg = response.getError();
                    String toastText = StringUtils.isEmpty(msg) ?
                            FlutterMultiLangModel.getFormattedText("request_server_error", null) : msg;
                    T.showToast(EditColleagueInfoActivity.this, toastText);
                }

            }
        });
        if (LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    /**
     * For name, gender, job and delete, the handler reports the operation, then runs the feature
     * check, then the non-admin permission check, in that order; each check can end the click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user:

                trackOperate(FlutterMultiLangModel.getFormattedText("editcolleagueinfo_operate_name", null));
                //先判断功能开关，后判断权限
                if (ActivityIntentTools.checkFeatureDialog(EditColleagueInfoActivity.this)) {
                    return;
                }

                if (!isAdminUser && !ActivityIntentTools.showNotSupportDialogIfDisabled(EditColleagueInfoActivity.this, allowProperties.name)) {
                    return;
                }

                showNameEditDialog();
                break;
            case R.id.layout_user_gender:

                trackOperate(FlutterMultiLangModel.getFormattedText("editcolleagueinfo_operate_gender", null));
                //先判断功能开关，后判断权限
                if (ActivityIntentTools.checkFeatureDialog(EditColleagueInfoActivity.this)) {
                    return;
                }

                if (!isAdminUser && !ActivityIntentTools.showNotSupportDialogIfDisabled(EditColleagueInfoActivity.this, allowProperties.gender)) {
                    return;
                }

                showGenderDialog();
                break;

            case R.id.layout_set_job:

                trackOperate(FlutterMultiLangModel.getFormattedText("editcolleagueinfo_operate_jobtitle", null));
                //先判断功能开关，后判断权限
                if (ActivityIntentTools.checkFeatureDialog(EditColleagueInfoActivity.this)) {
                    return;
                }

                if (!isAdminUser && !ActivityIntentTools.showNotSupportDialogIfDisabled(EditColleagueInfoActivity.this, allowProperties.jobTitle)) {
                    return;
                }

                openSetJobPage();

                break;

            case R.id.rl_delete_colleague:

                trackOperate(FlutterMultiLangModel.getFormattedText("editcolleagueinfo_operate_out_team", null));
                //先判断功能开关，后判断权限
                if (ActivityIntentTools.checkFeatureDialog(EditColleagueInfoActivity.this)) {
                    return;
                }

                if (!isAdminUser && !ActivityIntentTools.showNotSupportDialogIfDisabled(EditColleagueInfoActivity.this, allowProperties.quit)) {
                    return;
                }

                // A person whose manager flag is 1 is not removed; an info dialog naming them is
                // shown instead.
                if (personDetail != null && personDetail.manager == 1) {
                    DialogFactory.createDialog(
                            this,
                            FlutterMultiLangModel.getFormattedText("warm_tips_im", null),
                            FlutterMultiLangModel.getFormattedArgs("edit_colleague_info_11", null, personDetail.name),
                            FlutterMultiLangModel.getFormattedText("scan_dialog_btn", null),
                            null, true, false);
                    return;
                }

                // Removal runs only after confirmation, and both buttons report the choice.
                DialogFactory.createNormalDialogWithTitle(
                        this,
                        FlutterMultiLangModel.getFormattedText("warm_tips_im", null),
                        FlutterMultiLangModel.getFormattedText("edit_colleague_info_12", null),
                        FlutterMultiLangModel.getFormattedText("btn_dialog_no", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View btnView) {
                                TrackUtil
                                        .reportKeyValue(
                                                "contact_memcard_resignation",
                                                FlutterMultiLangModel
                                                        .getFormattedText("cancel", null));
                            }
                        },
                        FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View btnView) {
                                TrackUtil
                                        .reportKeyValue(
                                                "contact_memcard_resignation",
                                                FlutterMultiLangModel
                                                        .getFormattedText("confirm", null));
                                deleteColleagueRequest();

                            }
                        });

                break;

            case R.id.layout_assign_parent:
                // This case has no feature check and no tracking: admins, or non-admins allowed
                // setDirectManager, open the superior screen for this person, and no result is
                // awaited.
                if (isAdminUser || ActivityIntentTools.showNotSupportDialogIfDisabled(EditColleagueInfoActivity.this, allowProperties.setDirectManager)) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_PERSONID", personDetail.id);
                    intent.setClass(this, EstablishLeaderActivity.class);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra(INTENT_PERSONDETAIL_CHANGE, true);
            intent.putExtra(INTENT_PERSONDETAIL_RESULT, personDetail);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops a tip that is still pending and dismisses a popup that is still showing, so
        // neither outlives the window.
        handler.removeCallbacks(refreshRunnable);
        if (statusPopUp != null && statusPopUp.isShowing()) {
            statusPopUp.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Order matters: initData fills personDetail, which initView and initPresenter read. The views
     * must exist before the presenter loads and fills the part-time container, before
     * loadMoveStatus writes the department row, and before bindClickListeners attaches listeners
     * to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_colleague_info);
        initData();
        initActionBar(this);
        initView();
        initPresenter();
        loadMoveStatus();
        bindClickListeners();
        // Posting through the decor view delays the tip until the views are attached, so
        // deptTextView can serve as the popup anchor.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(refreshRunnable);
            }
        });
    }

    /**
     * Presenter item callback: fills a post's job text, or the placeholder when the title is
     * empty; a null argument is ignored.
     */
    @Override
    public void refreshPartTimeJobJobTitleItemView(TextView tv_partTimeJob, PersonOrgInfo orgInfo) {
        if (tv_partTimeJob == null || orgInfo == null) return;
        tv_partTimeJob.setText(StringUtils.isEmpty(orgInfo.jobTitle) ? FlutterMultiLangModel.getFormattedText("edit_colleague_info_1", null) : orgInfo.jobTitle);

    }

    /**
     * Same as the job callback, but for the post's department name.
     */
    @Override
    public void refreshPartTimeJobOrgItemView(TextView tv_partTimeDepart, PersonOrgInfo orgInfo) {
        if (tv_partTimeDepart == null || orgInfo == null) return;
        tv_partTimeDepart.setText(StringUtils.isEmpty(orgInfo.orgName) ? FlutterMultiLangModel.getFormattedText("edit_colleague_info_1", null) : orgInfo.orgName);

    }

    /**
     * Rebuilds every part-time row from the given list; a null or empty list gets the single
     * add-only row.
     */
    @Override
    public void refreshUIForPartTimeJob(List<PersonOrgInfo> orgInfos) {
        if (partTimeContainer != null) {
            partTimeContainer.removeAllViews();
        }
        if (orgInfos != null && orgInfos.size() > 0) {
            addPartTimeJobViews(orgInfos);
        } else {
            addEmptyPartTimeJobView();
        }

    }

    /**
     * Called only for non-admins. On success the result replaces allowProperties, and later
     * permission checks read it. On failure the error is toasted and the default instance stays in
     * place.
     */
    private void loadAllowProperties() {
        GetAllowOrgAdminPropertiesRequest request = new GetAllowOrgAdminPropertiesRequest(new com.galvonex.networksdk.network.Response.Listener<GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties>() {

            @Override
            protected void onSuccess(GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties result) {
                allowProperties = result;
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(EditColleagueInfoActivity.this, e.getErrorMessage());
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * The flag is cleared before the tip is shown, so it appears only once even when this screen
     * opens again. The tip drops down below deptTextView.
     */
    private void showDeptManagerTipIfNeeded() {
        boolean isFirst = AppPrefs.isEditColleagueChangeTipKey();
        if (isFirst) {// 需要显示
            AppPrefs.setEditColleagueChangeTipKey(false);
            showStatusPopUp(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            if (!statusPopUp.isShowing()) {
                statusPopUp.showAsDropDown(deptTextView, 0, 0);
            }
        }
    }
}
