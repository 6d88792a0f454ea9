/*
 * Shows the signed-in person's profile as a list of rows and lets the user edit some of them. On
 * creation the activity binds the row views, starts loading the station text, and asks
 * UserInfoViewModel for the PersonInfo of Me.get().id. When that arrives it fills the rows, groups
 * the contacts into contactMap, then loads visible contacts and merges them into the same map.
 * Edits go through a dialog, a date picker or a child activity, then a request to NetManager, and
 * a row's text changes only after the request succeeds. Fields such as birthday, birthdayLunar,
 * shortPhone, isAdmin and contactMap are shared between the observers, the click handlers and the
 * request callbacks.
 */
package com.galvonex.userdetail;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dailog.KdDatePickerDialog;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SetBirthdayActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.PhoneUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.GetPartHidePersonInfoRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.oppo.im.utils.UrlUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.ListHelper;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.contact.ctutils.ContactUtils;
import com.galvonex.contact.request.ChangePositiveDateRequest;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.secret.SecretDataManager;
import com.galvonex.request.ChangeBirthdayRequest;
import com.galvonex.request.ChangeHireDateRequest;
import com.galvonex.request.ChangeIdentityIdRequest;
import com.galvonex.request.ChangeUserTeamNameRequest;
import com.galvonex.request.GetMedalAndStationUrlRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.SingleHolder;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.galvonex.userdetail.presenter.SetProfilePresenter;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.ShowGuideTipsUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.AdmitPropertiesUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Handles clicks on its own rows itself, so every row registered in initEvent or bindViews goes
 * through the single switch in onClick.
 */
public class SetProfileActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Public keys other screens can use when starting this activity or reading its extras;
     * EXTRA_SETJOB is sent to SetMyJobActivity with the current job title.
     */
    public static final int EXTRA_FROM = 25;
    public static final String EXTRA_FROM_STRING = "extra_from";
    public static final String EXTRA_DEPARTMENT = "extra_department";
    public static final String EXTRA_SETJOB = "extra_setjob";

    /**
     * Request codes whose results are passed straight to SetProfilePresenter rather than handled
     * here.
     */
    public static final int REQUEST_CONTACT_TAG = 4;
    public static final int REQUEST_USER_OPTIONS = 8;
    private final int requestCodeUnused = 3;

    private CommonListItem companyItem, teamNameItem, departmentItem;
    private CommonListItem idCardItem, hireDateItem, positiveDateItem, qrCodeItem;
    private CommonListItem jobItem, birthdayItem;
    private CommonListItem jobNoItem, positionItem, superiorItem, fullDepartmentItem;
    private CommonListItem phoneItem, cornetItem, emailItem;
    private CommonListItem roleInfoItem;
    private CommonListItem stationItem;
    private View roleInfoLine;
    private View teamNameDivider;
    private LinearLayout sendMessageLayout;
    private LinearLayout phoneContainer;

    private User user;

    /**
     * Static, so it is shared by every instance; buildContactMap clears and refills it with each
     * distinct non-empty contact name whenever a non-empty contact list arrives.
     */
    public static List<String> mContactTagList;

    private ProgressDialog progressDialog;

    private SetProfilePresenter presenter;
    private MyPersonInfoPresenter personInfoPresenter;

    /**
     * Request codes for the child activities started here; onActivityResult branches on these
     * values.
     */
    private final int REQ_SET_JOB = 5;
    public final int REQ_SET_BIRTHDAY = 7;
    public final int requestcode_setphone = 9;
    public final int requestcode_setCornet = 10;
    private String pendingText = "";
    private String orgId;

    private UserInfoViewModel viewModel;
    /**
     * Contacts grouped by type key ("P", "E" or "O" when built by buildContactMap); replaced by
     * refreshPersonViews, then trimmed and extended in place by visibleContactObserver.
     */
    ArrayMap<String, List<LoginContact>> contactMap = new ArrayMap<>();
    boolean isPersonHidden = false;

    /**
     * Consulted through AdmitPropertiesUtils to decide whether a non-admin may edit a field; the
     * click handlers skip it entirely when isAdmin is true.
     */
    private Map<String, Boolean> permissionMap = new ArrayMap<>();

    /**
     * False until bindPersonInfo reads it from Me.get(), so the edit gates in onClick use the
     * stricter permission checks until person info has loaded.
     */
    private boolean isAdmin;

    private TextView personNameView;
    /**
     * Birthday text split on "-" by refreshBirthdayText; it changes only after a server update
     * succeeds in changeBirthday.
     */
    private String birthday;
    private boolean birthdayLunar;
    private String defaultPhone;
    /**
     * Set from the loaded person info, then replaced by fetchHiddenPhone and by the
     * SetCornetActivity result; passed back into SetCornetActivity when the short-number row is
     * clicked.
     */
    private String shortPhone;
    /**
     * Filled only when the station request succeeds; the station row click builds its page address
     * from this value.
     */
    private String stationUrl;

    public static String INTENT_FEEDBACK_CONTACT = "intent_feedback_contact";

    public static String INTENT_SCHEME_FUNCTION = "intent_scheme_function";
    private String roleInfoStr;
    private List<String> roleInfo;

    /**
     * Opens an editor named by the INTENT_SCHEME_FUNCTION extra. It runs from the person-info
     * observer, after bindPersonInfo, so the birthday editor gets the loaded birthday and the
     * isAdmin gate is already set. Blank or unknown values do nothing.
     */
    private void handleSchemeIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String function = intent.getStringExtra(INTENT_SCHEME_FUNCTION);

        if (StringUtils.isBlank(function)) {
            return;
        }

        if ("avatar".equals(function)) {
            personInfoPresenter.onHeadPictureClick();
        }
        if ("username".equals(function)) {
            personInfoPresenter.onEditNameClick();
        } else if ("birthday".equals(function)) {
            openBirthdayEditor();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title comes from the language model's "set_profile_10" entry instead of an Android
        // string resource.
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("set_profile_10", null));
    }

    /**
     * Routes finished child activities by request code; any result other than RESULT_OK is
     * ignored, and codes not listed here go to personInfoPresenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            // Contact-tag and user-option results are handled entirely by SetProfilePresenter, and
            // the early return keeps them from reaching the later branches.
            if (REQUEST_CONTACT_TAG == requestCode || REQUEST_USER_OPTIONS == requestCode) {
                presenter.onActivityResult(requestCode, data);
                return;
            } else if (REQ_SET_JOB == requestCode) {
                trackOperation(getResources().getString(R.string.userinfo_operate_jobtitle));
                // The new title is written to user, UserPrefs, Me, the "xt_me_jobTitle" entry of the
                // sensitive store (where Me loads it from) and the cached PersonDetail, so readers of
                // any of these see the same value.
                String jobname = data.getStringExtra("jobname");
                user.job_title = jobname;
                UserPrefs.setJobTitle(jobname);
                Me.get().jobTitle = jobname;

                SensitivePrefs.getStore().encode("xt_me_jobTitle", jobname);

                PersonDetail personDetail = Cache.getPersonDetailByPersonId(Me.get().id);
                if (personDetail != null) {
                    personDetail.jobTitle = jobname;
                    Cache.cachePersonDetail(personDetail);
                }

                jobItem.getSingleHolder().setRightText(jobname);
            } else if (REQ_SET_BIRTHDAY == requestCode) {
                String dateStr = data.getStringExtra("extra_birthday");
                boolean isLunar = data.getBooleanExtra("extra_islunar", false);
                // A blank date from the birthday screen leaves everything unchanged; otherwise the
                // server update runs and the row redraws only on success.
                if (!StringUtils.isBlank(dateStr)) {
                    changeBirthday(dateStr, isLunar);
                }
            } else if (requestcode_setphone == requestCode) {
                String phone = data.getStringExtra("MobileBindPhoneNumber");
                bindHolderText(phoneItem.getSingleHolder(), phone);
            } else if (requestcode_setCornet == requestCode) {
                // The short number is kept in the field as well as shown, so reopening
                // SetCornetActivity pre-fills it with this value.
                shortPhone = data.getStringExtra("OFFICE_TEL_INFO");
                bindHolderText(cornetItem.getSingleHolder(), shortPhone);
            } else {
                personInfoPresenter.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            // Every exception thrown while applying a result is logged and dropped, so a failed
            // branch leaves its row as it was instead of closing the screen.
            YZJLog.errorWithThrowable("weibo", "ACT_StatusNew onActivityResult Exception", e);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.ViewId.layout_set_team_name:
                // Short-circuit order matters: admins open the editor at once, and for others the
                // helper runs with the team-name permission, and the editor opens only if it
                // returns true.
                if (isAdmin || ActivityIntentTools.showNotSupportDialogIfDisabled(this, AdmitPropertiesUtils.isName(permissionMap))) {
                    onTeamNameClick();
                }
                break;
            case R.ViewId.layout_set_job:
                if (isAdmin || ActivityIntentTools.showNotSupportDialogIfDisabled(this, AdmitPropertiesUtils.isJobTitle(permissionMap))) {
                    openJobEditor();
                }
                break;
            case R.ViewId.layout_person_roleinfo:
                intent.setClass(this, SetMyJobActivity.class);
                intent.putExtra("intent_roleinfo_data", (Serializable) roleInfo);
                intent.putExtra("intent_is_from_roleinfo", true);
                startActivity(intent);
                break;
            case R.ViewId.layout_user_birthday:
                openBirthdayEditor();
                break;
            case R.ViewId.layout_set_cornet:
                Intent setCornetActivity = new Intent(this, SetCornetActivity.class);
                setCornetActivity.putExtra("OFFICE_TEL_INFO", shortPhone);
                startActivityForResult(setCornetActivity, requestcode_setCornet);
                break;
            case R.ViewId.ll_send_message:
                DocFileUtil.openOperationGuide(SetProfileActivity.this);
                break;
            case R.ViewId.layout_user_hiredate:
                if (isAdmin || ActivityIntentTools.showNotSupportDialogIfDisabled(this, AdmitPropertiesUtils.isHireDate(permissionMap))) {

                    // The row's TextView is handed over only as a non-null check; the picker
                    // itself always opens on today's date, not on the date shown.
                    showHireDatePicker(hireDateItem.getSingleHolder().getRightText());
                }
                break;
            case R.ViewId.layout_user_positivedate:
                if (isAdmin || ActivityIntentTools.showNotSupportDialogIfDisabled(this, AdmitPropertiesUtils.isPositiveDate(permissionMap))) {

                    showPositiveDatePicker(hireDateItem.getSingleHolder().getRightText());
                }
                break;
            case R.ViewId.layout_user_idcard_number:
                if (isAdmin || ActivityIntentTools.showNotSupportDialogIfDisabled(this, AdmitPropertiesUtils.isIdentityId(permissionMap))) {

                    showIdCardDialog();
                }
                break;

            case R.ViewId.layout_set_station:
                LightAppUIHelper.startWebByUrl(this, UrlUtils.getHtmlUrl(SetProfileActivity.this, stationUrl, "oppo-it-linklap"));
                break;
            default:
                break;
        }
    }


    /**
     * Asks for an ID number with an empty starting value. The entered text is read from the
     * clicked button view's tag.
     */
    private void showIdCardDialog() {
        DialogFactory.createEditDialogWithCancel(this,
                FlutterMultiLangModel.getFormattedText("set_profile_7", null),
                "",
                "",
                FlutterMultiLangModel.getFormattedText("set_profile_8", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        ActivityUtils.hideSoftInput(SetProfileActivity.this);
                    }
                },
                FlutterMultiLangModel.getFormattedText("set_profile_4", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        String content = (String) v.getTag();
                        ActivityUtils.hideSoftInput(SetProfileActivity.this);
                        // Blank input is sent as an empty ID, so the server value is cleared and
                        // maskIdCard shows an empty row.
                        if (StringUtils.isBlank(content)) {
                            changeIdentityId("");
                        } else {
                            // Only lengths of exactly 18 characters are sent; any other length
                            // shows a toast and returns, and the dialog's last argument is false.
                            if (content.length() != 18) {
                                ToastUtils.showShortToastText(SetProfileActivity.this,
                                        FlutterMultiLangModel.getFormattedText("toast_please_enter_correct_id", null));
                                return;
                            }
                            changeIdentityId(content);
                        }
                    }
                }, false);
    }

    /**
     * Pre-fills the dialog with the name currently shown in the team-name row.
     */
    private void showTeamNameDialog() {
        DialogFactory.createEditDialogWithCancel(this,
                FlutterMultiLangModel.getFormattedText("input_team_name", null),
                "",
                teamNameItem.getSingleHolder().getRightTextValue(),
                FlutterMultiLangModel.getFormattedText("cancel", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        ActivityUtils.hideSoftInput(SetProfileActivity.this);
                    }
                },
                FlutterMultiLangModel.getFormattedText("confirm", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        ActivityUtils.hideSoftInput(SetProfileActivity.this);

                        String name = (String) v.getTag();
                        // Checks run in order: a length over 100 by ContactUtils.getNameLength
                        // shows a toast, a blank name shows the error dialog, and a name equal to
                        // the current row text sends nothing.
                        if (ContactUtils.getNameLength(name) > 100) {
                            ToastUtils.showShortToastText(SetProfileActivity.this,
                                    FlutterMultiLangModel.getFormattedText("contact_name_length_100", null));
                            return;
                        }
                        if (Utils.isBlank(name)) {
                            showTeamNameError();

                            return;
                        }

                        if (!teamNameItem.getSingleHolder().getRightTextValue().equals(name)) {
                            changeTeamName(name);
                        }
                    }
                }, false);
    }

    /**
     * Both pickers start on today's date, and the chosen date is sent to the server before the row
     * changes.
     */
    private void showPositiveDatePicker(final TextView rightText) {
        Calendar ca = Calendar.getInstance();
        KdDatePickerDialog datePickerDialog = new KdDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (rightText != null) {
                    // DatePicker months are zero-based, hence month + 1; nothing is zero-padded,
                    // so month index 0 with day 5 gives year + "-1-5".
                    changePositiveDate(String.valueOf(year) + "-" + (month + 1) + "-" + String.valueOf(dayOfMonth));
                }
            }
        }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Same build as the positive-date picker, except the result goes to changeHireDate, which
     * ignores a blank string.
     */
    private void showHireDatePicker(final TextView rightText) {
        Calendar ca = Calendar.getInstance();
        KdDatePickerDialog datePickerDialog = new KdDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (rightText != null) {
                    changeHireDate(String.valueOf(year) + "-" + (month + 1) + "-" + String.valueOf(dayOfMonth));
                }
            }
        }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * A plain message dialog with one confirm button, shown when the entered team name is blank.
     */
    private void showTeamNameError() {
        DialogFactory.createSimpleDialog(this,
                null,
                FlutterMultiLangModel.getFormattedText("input_right_team_name", null),
                FlutterMultiLangModel.getFormattedText("confirm", null),
                null);
    }

    /**
     * Must run before anything that touches the row fields. Click listeners for most rows are
     * added later in initEvent; only the role, send-message and content views get theirs here.
     */
    private void bindViews() {
        phoneContainer = findViewById(R.ViewId.ll_setting_phone);
        qrCodeItem = findViewById(R.ViewId.layout_user_qrcode);
        birthdayItem = findViewById(R.ViewId.layout_user_birthday);
        companyItem = findViewById(R.ViewId.layout_set_company);
        teamNameItem = findViewById(R.ViewId.layout_set_team_name);
        departmentItem = findViewById(R.ViewId.layout_set_department);
        idCardItem = findViewById(R.ViewId.layout_user_idcard_number);
        hireDateItem = findViewById(R.ViewId.layout_user_hiredate);
        idCardItem = findViewById(R.ViewId.layout_user_idcard_number);
        positiveDateItem = findViewById(R.ViewId.layout_user_positivedate);
        teamNameDivider = findViewById(R.ViewId.divider_team_name);
        //部门不允许手动编辑
        departmentItem.setEnabled(false);

        jobItem = findViewById(R.ViewId.layout_set_job);

        roleInfoItem = findViewById(R.ViewId.layout_person_roleinfo);
        roleInfoLine = findViewById(R.ViewId.line_person_roleinfo);

        jobNoItem = findViewById(R.ViewId.layout_user_job_num);
        positionItem = findViewById(R.ViewId.layout_user_position);
        superiorItem = findViewById(R.ViewId.layout_user_superior);
        fullDepartmentItem = findViewById(R.ViewId.layout_user_department);

        phoneItem = findViewById(R.ViewId.layout_set_phone);
        cornetItem = findViewById(R.ViewId.layout_set_cornet);
        emailItem = findViewById(R.ViewId.layout_set_email);

        stationItem = findViewById(R.ViewId.layout_set_station);
        personNameView = findViewById(R.ViewId.tv_setting_person_name);

        sendMessageLayout = findViewById(R.ViewId.ll_send_message);

        // Tapping empty content hides the soft keyboard left open by the edit dialogs.
        findViewById(R.ViewId.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftInput(SetProfileActivity.this);
            }
        });

        roleInfoItem.setOnClickListener(this);
        sendMessageLayout.setOnClickListener(this);

        // The QR-code row is always hidden, though initEvent still gives it the click listener.
        qrCodeItem.setVisibility(View.GONE);
    }

    /**
     * The order of steps matters: views are bound before initViewModel, whose station request
     * writes to stationItem; the view model exists before refreshAllViews requests person info;
     * initDepartment runs last and re-enables the department row that bindViews disabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.user_profile_setting);
        presenter = new SetProfilePresenter(this);
        // At this point user is still null and isAdmin false; refreshCompanyInfo later passes the
        // real user in, and bindPersonInfo passes the admin flag through setEditable.
        personInfoPresenter = new MyPersonInfoPresenter(this, user, permissionMap, isAdmin);
        bindViews();
        fullMyStatusBar();
        initActionBar(this);
        initViewModel();
        refreshAllViews();
        initEvent();
        initDepartment();
    }


    private void onTeamNameClick() {
        showTeamNameDialog();
    }

    /**
     * The request is posted from a pool thread, and its success callback moves back to the UI
     * thread before touching the row. A failure is only logged, so the row and stationUrl keep
     * their previous values.
     */
    private void loadStationInfo() {
        // The right text may wrap, so a long station description stays fully visible.
        stationItem.getSingleHolder().getRightText().setSingleLine(false);
        OCDThreadUtils.INSTANCE.getDefaultExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                NetManager.getInstance().enqueue(new GetMedalAndStationUrlRequest(Me.get().jobNo, new Response.Listener<GetMedalAndStationUrlRequest.MedalAndStationUrlResult>() {
                    @Override
                    protected void onSuccess(final GetMedalAndStationUrlRequest.MedalAndStationUrlResult urlResult) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String workStationDesc = urlResult.getWorkStationDesc();
                                // For that app package, a blank station description also makes the
                                // row unclickable, since there would be nothing to open.
                                if (AppPackageNameUtils.isOrt(SetProfileActivity.this) && StringUtils.isBlank(workStationDesc)){
                                    stationItem.setClickable(false);
                                }
                                bindHolderText(stationItem.getSingleHolder(), workStationDesc);
                                stationUrl = urlResult.getStationMoUrl();
                            }
                        });
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        YZJLog.errorDefault("SetProfileActivity#updateStationInfo error:" + exception.getErrorMessage());
                    }
                }));
            }
        });
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they deliver only while it is
     * started and stop on destroy.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        viewModel.getPersonInfoLiveData().observe(this, personInfoObserver);
        viewModel.getContactsLiveData().observe(this, visibleContactObserver);
        loadStationInfo();
    }

    /**
     * requestUserInfo starts the async load whose observer fills most rows; the other calls fill
     * rows from locally held values straight away.
     */
    private void refreshAllViews() {
        refreshJobInfo();
        refreshCompanyInfo();
        requestUserInfo();
        hideRestrictedItems();
    }

    private void requestUserInfo() {
        viewModel.loadPersonInfo(Me.get().id);
    }

    private Runnable guideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!UserPrefs.isPersonalSpace()) {
                ShowGuideTipsUtils.showBirthdayTip(R.layout.edit_colleague_change_dept_tip, R.ViewId.layout_add_deptmanager_dialog, birthdayItem.getSingleHolder().getRightText());
            }
        }
    };

    /**
     * Drives the main refresh. bindPersonInfo must run first because refreshPersonViews reads
     * roleInfoStr, birthday and isAdmin that it sets. Visible contacts are requested last, so
     * their observer merges into the contactMap just built.
     */
    private Observer<PersonInfo> personInfoObserver = new Observer<PersonInfo>() {
        @Override
        public void onChanged(@Nullable PersonInfo personInfo) {
            if (personInfo != null) {
                bindPersonInfo(personInfo);
                List<LoginContact> contacts = personInfo.getAllContacts();
                final ArrayMap<String, List<LoginContact>> datas = buildContactMap(contacts);

                refreshPersonViews(datas, personInfo);
                handleSchemeIntent(getIntent());
                viewModel.loadVisibleContacts(Me.get().id);
            } else {
                // A null result in personal space hides the team-name row and its divider, since
                // no name can be shown.
                if (UserPrefs.isPersonalSpace()) {
                    teamNameItem.setVisibility(View.GONE);
                    teamNameDivider.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Merges the visible-contact list into contactMap. First, in every group it removes each
     * contact whose publicid is non-blank and not "VIRTUAL". Then it appends each visible contact
     * to the group for its type, creating the group if needed. Example: {"P": [a with blank
     * publicid, b with publicid x]} and visible [c of type P] give {"P": [a, c]}.
     */
    private Observer<List<LoginContact>> visibleContactObserver = new Observer<List<LoginContact>>() {
        @Override
        public void onChanged(@Nullable List<LoginContact> loginContacts) {
            // Only logged: an empty map still takes the visible contacts below.
            if (contactMap == null || contactMap.isEmpty()) {
                YZJLog.warnDefault("mVisibleContactObserver onChanged contactdatas is empty!");
            }
            // A null list returns before any stripping, so contactMap keeps its earlier contents
            // unchanged.
            if (loginContacts == null) {
                return;
            }
            for (int i = 0; i < contactMap.size(); i++) {
                List<LoginContact> loginContacts2 = contactMap.valueAt(i);
                if (ListHelper.isEmpty(loginContacts2)) {
                    continue;
                }
                Iterator<LoginContact> iterator = loginContacts2.iterator();
                while (iterator.hasNext()) {
                    LoginContact loginContact = iterator.next();
                    if (StringUtils.isBlank(loginContact.publicid) || "VIRTUAL".equals(loginContact.publicid)) {
                        continue;
                    }
                    iterator.remove();
                }
            }
            // An empty but non-null list still strips the groups above, but the presenter is not
            // told, so the shown contacts do not change.
            if (!loginContacts.isEmpty()) {
                for (LoginContact loginContact : loginContacts) {
                    List<LoginContact> loginContacts1 = contactMap.get(loginContact.type);
                    if (loginContacts1 == null) {
                        loginContacts1 = new ArrayList<>();
                        loginContacts1.add(loginContact);
                        contactMap.put(loginContact.type, loginContacts1);
                    } else {
                        loginContacts1.add(loginContact);
                    }
                }
                presenter.setContacts(contactMap);
            }
        }
    };


    /**
     * Runs right after bindPersonInfo and depends on the fields it set. It also replaces
     * contactMap, which visibleContactObserver later edits.
     */
    private void refreshPersonViews(ArrayMap<String, List<LoginContact>> datas, PersonInfo personInfo) {
        refreshJobInfo();
        refreshBirthdayText();
        // With no contacts at all, the presenter's email, phone and other areas are hidden, not
        // shown empty.
        if (datas != null && !datas.isEmpty()) {
            contactMap = datas;
            presenter.setContacts(datas);
        } else {
            //隐藏通讯录相关
            presenter.emailArea.setVisibility(View.GONE);
            presenter.phoneArea.setVisibility(View.GONE);
            presenter.otherArea.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(roleInfoStr)) {
            roleInfoLine.setVisibility(View.VISIBLE);
            roleInfoItem.setVisibility(View.VISIBLE);
            roleInfoItem.getSingleHolder().setRightText(roleInfoStr);
        } else {
            roleInfoLine.setVisibility(View.GONE);
            roleInfoItem.setVisibility(View.GONE);
        }

        // Personal space always hides the role row, even when role text exists.
        if (UserPrefs.isPersonalSpace()) {
            roleInfoItem.setVisibility(View.GONE);
        }

        presenter.setExpanded(!isPersonHidden);

        // A blank hire date leaves the row's existing text; a blank positive date is replaced by
        // the "unset" text instead.
        if (!StringUtils.isBlank(personInfo.hireDate)) {
            hireDateItem.getSingleHolder().getRightText().setText(personInfo.hireDate);
        }
        if (!TextUtils.isEmpty(personInfo.positiveDate)) {
            positiveDateItem.getSingleHolder().getRightText().setText(personInfo.positiveDate);
        } else {
            positiveDateItem.getSingleHolder().getRightText().setText(FlutterMultiLangModel.getFormattedText("navorg_unsetting", null));
        }
        // The team-name row is shown only with a non-blank name outside personal space; otherwise
        // both the row and its divider are hidden.
        if (!StringUtils.isBlank(personInfo.name) && !UserPrefs.isPersonalSpace()) {
            teamNameItem.setVisibility(View.VISIBLE);
            teamNameItem.getSingleHolder().getRightText().setText(personInfo.name);
        } else {
            teamNameItem.setVisibility(View.GONE);
            teamNameDivider.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(personInfo.identityId)) {
            idCardItem.getSingleHolder().getRightText().setText(personInfo.identityId);
        }
    }

    /**
     * Groups a non-empty list into three lists under "E", "P" and "O"; contacts with any other
     * type are dropped, and all three keys are present even when a list is empty. A null or empty
     * input falls back to LoginContact.getMyContactsFromJson().
     */
    private ArrayMap<String, List<LoginContact>> buildContactMap(List<LoginContact> contactLogin) {
        ArrayMap<String, List<LoginContact>> dataMap;
        if (null != contactLogin && !contactLogin.isEmpty()) {
            dataMap = new ArrayMap<>();
            List<LoginContact> emailList = new ArrayList<>();
            List<LoginContact> phoneList = new ArrayList<>();
            List<LoginContact> otherList = new ArrayList<>();
            // The static tag list is reused across calls: cleared if it exists, created otherwise,
            // then filled with distinct non-empty names in list order.
            if (null == mContactTagList) {
                mContactTagList = new ArrayList<>();
            } else {
                mContactTagList.clear();
            }

            for (int i = 0; i < contactLogin.size(); i++) {
                LoginContact tempContact = contactLogin.get(i);
                if (null != tempContact) {
                    if (!TextUtils.isEmpty(tempContact.name) && !mContactTagList.contains(tempContact.name)) {
                        mContactTagList.add(tempContact.name);
                    }
                    switch (tempContact.type) {
                        case "P":
                            phoneList.add(tempContact);
                            break;
                        case "E":
                            emailList.add(tempContact);
                            break;
                        case "O":
                            otherList.add(tempContact);
                            break;
                        default:
                            break;
                    }
                }
            }

            dataMap.put("E", emailList);
            dataMap.put("P", phoneList);
            dataMap.put("O", otherList);
            // The whole input list, including types not grouped above, is saved as JSON; a
            // serialisation failure is ignored and the map is still returned.
            try {
                UserPrefs.setContactLoginJson(GsonUtils.toJson(contactLogin));
            } catch (Exception e) {
            }
        } else {
            dataMap = LoginContact.getMyContactsFromJson();
        }
        return dataMap;
    }

    /**
     * Copies the values that later steps read from this activity's fields; isAdmin comes from
     * Me.get(), not from personInfo.
     */
    private void bindPersonInfo(PersonInfo personInfo) {
        orgId = personInfo.orgId;
        roleInfoStr = personInfo.roleInfoStr;
        roleInfo = personInfo.roleInfo;
        isAdmin = Me.get().isAdmin();
        // Updates Me.get() before bindDetailFields, which reads Me.get().defaultPhone for the
        // phone row.
        syncMeFromInfo(personInfo);
        // This is where personInfoPresenter first gets the real admin flag; at construction it
        // received false.
        personInfoPresenter.setEditable(isAdmin);

        birthday = personInfo.birthday;
        birthdayLunar = personInfo.isLunar;
        defaultPhone = Me.get().defaultPhone;
        shortPhone = personInfo.shortPhone;

        bindDetailFields(personInfo);
        fetchHiddenPhone(personInfo);
    }

    /**
     * Shows each value through bindHolderText, so a missing value shows the placeholder text
     * rather than an empty row.
     */
    private void bindDetailFields(final PersonInfo info) {
        personNameView.setVisibility(View.VISIBLE);
        personNameView.setText(info.name);
        bindHolderText(jobNoItem.getSingleHolder(), info.jobNo);
        bindHolderText(positionItem.getSingleHolder(), info.jobTitle);
        // Only the first assigned leader is shown; a null or empty list shows the placeholder.
        if (info.assignLeaderList != null && info.assignLeaderList.size() > 0) {
            bindHolderText(superiorItem.getSingleHolder(), info.assignLeaderList.get(0).personName);
        } else {
            bindHolderText(superiorItem.getSingleHolder(), "");
        }
        fullDepartmentItem.getSingleHolder().getRightText().setSingleLine(false);
        bindHolderText(fullDepartmentItem.getSingleHolder(), info.fulldepartment);

        String phone = Me.get().defaultPhone;
        // The stored phone is decrypted first; the row and defaultPhone change only if the plain
        // text has 11 characters and passes Utils.isPhoneNumber, else the row keeps its earlier
        // text.
        SecretDataManager.getInstance().decrypt(phone, new SecretDataManager.ICallBack() {
            @Override
            public void onResult(String phonePlain) {
                if (phonePlain.length() == 11 && Utils.isPhoneNumber(phonePlain)) {
                    phonePlain = PhoneUtils.formatPhone(phonePlain);
                    bindHolderText(phoneItem.getSingleHolder(), phonePlain);
                    defaultPhone = phonePlain;
                }
            }
        });
        bindHolderText(cornetItem.getSingleHolder(), info.shortPhone);
        bindHolderText(emailItem.getSingleHolder(), info.email);
    }

    /**
     * Turns the "year-month-day" string into row text; a blank birthday shows the not-set text
     * instead.
     */
    private void refreshBirthdayText() {
        if (StringUtils.isBlank(birthday)) {
            birthdayItem.getSingleHolder().setRightText(FlutterMultiLangModel.getFormattedText("add_sondept_secret_dept_tv_dept_hidepersons_text", null));
        } else {
            String[] birthdayArr = birthday.split("-");
            int year = 1970, month = 1, day = 1;
            // Anything other than exactly three parts keeps the default values set on the line
            // above.
            if (birthdayArr.length == 3) {
                year = Integer.parseInt(birthdayArr[0]);
                month = Integer.parseInt(birthdayArr[1]);
                day = Integer.parseInt(birthdayArr[2]);
            }
            if (birthdayLunar) {
                birthdayItem.getSingleHolder().setLeftText(FlutterMultiLangModel.getFormattedText("contact_tag_nlsr", null));
                // ChineseCalendar is given a zero-based month, hence month - 1, and its lunar
                // detail string becomes the row text.
                birthdayItem.getSingleHolder().setRightText(new ChineseCalendar(year, month - 1, day).getLunarDetailString());
            } else {
                birthdayItem.getSingleHolder().setLeftText(FlutterMultiLangModel.getFormattedText("contact_tag_glsr", null));
                // The solar form is year, month and day, each followed by its Chinese unit
                // character, with no zero padding.
                String birthdayStr = year + "年" + month + "月" + day + "日";
                birthdayItem.getSingleHolder().setRightText(birthdayStr);
            }
        }
    }

    /**
     * Runs a second lookup for the same person id and uses only the short number from the reply,
     * replacing the one shown from the first load.
     */
    private void fetchHiddenPhone(final PersonInfo info) {
        OCDThreadUtils.INSTANCE.getHttpExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                List<String> ids = new ArrayList<>();
                ids.add(info.id);
                JSONArray idArray = new JSONArray(ids);
                GetPartHidePersonInfoRequest getPartHidePersonInfoRequest = new GetPartHidePersonInfoRequest();
                PersonsByIdsResponse response = new PersonsByIdsResponse();
                getPartHidePersonInfoRequest.ids = idArray.toString();
                // The response object is read straight after this call returns, so the request
                // runs to completion on this pool thread.
                HttpRemoter.request(getPartHidePersonInfoRequest, response);
                List<PersonInfo> persons = response.personInfos;
                if (null != persons && !persons.isEmpty()) {
                    PersonInfo tempPersonInfo = response.personInfos.get(0);
                    if (tempPersonInfo == null) {
                        return;
                    }
                    //保存短号
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Field and row are updated on the UI thread so they stay in step with
                            // the SetCornetActivity result, which writes the same field.
                            shortPhone = tempPersonInfo.shortPhone;
                            bindHolderText(cornetItem.getSingleHolder(), shortPhone);
                        }
                    });
                }
            }
        });
    }

    /**
     * Routes every editable row's taps to onClick; rows not named in its switch, such as
     * department, phone and QR code, do nothing there.
     */
    private void initEvent() {
        departmentItem.setOnClickListener(this);
        teamNameItem.setOnClickListener(this);
        qrCodeItem.setOnClickListener(this);
        jobItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        hireDateItem.setOnClickListener(this);
        idCardItem.setOnClickListener(this);
        positiveDateItem.setOnClickListener(this);

        phoneItem.setOnClickListener(this);
        cornetItem.setOnClickListener(this);
        stationItem.setOnClickListener(this);
    }

    /**
     * Fills the phone rows and the company name from local storage, before the network load
     * finishes.
     */
    private void refreshCompanyInfo() {
        loadLocalPhones();
        // A user already held by this activity is kept; only a null one is loaded from UserPrefs
        // before being passed to the presenter.
        if (user == null) {
            user = UserPrefs.getUser();
        }
        personInfoPresenter.setUser(user);
        //加载公司名称
        String companyName;
        companyName = Me.get().getCurrentCompanyName();
        companyItem.getSingleHolder().setRightText(companyName);
    }

    /**
     * Reads the title from Me.get(), so after syncMeFromInfo or a job-editor result the row shows
     * the latest title.
     */
    private void refreshJobInfo() {
        personInfoPresenter.refreshView();
        if (!Utils.isBlank(Me.get().jobTitle)) {
            jobItem.getSingleHolder().setRightText(Me.get().jobTitle);
        } else {
            jobItem.getSingleHolder().setRightText(FlutterMultiLangModel.getFormattedText("set_profile_9", null));
        }
    }

    /**
     * Non-empty text also switches the row to the base text colour; empty or null shows the
     * placeholder and leaves the colour unchanged.
     */
    private void bindHolderText(SingleHolder holder, String content) {
        if (!StringUtils.isEmpty(content)) {
            holder.getRightText().setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
            holder.setRightText(content);
        } else {
            holder.setRightText(FlutterMultiLangModel.getFormattedText("colleague_jobtitle_undefine", null));
        }
    }

    private void loadLocalPhones() {
        addPhoneViews(UserPrefs.getBindPhone());
    }

    /**
     * Adds one row per distinct stored phone, skipping blanks and the bound phone. Example: stored
     * "a,b,a,,c" with bound phone "c" adds rows for a and b.
     */
    private void addPhoneViews(String bindPhone) {
        ArrayList<String> phoneList = new ArrayList<>();
        String phoneData = UserPrefs.getPhones();
        String[] datas = phoneData.split(",");
        for (int i = 0; i < datas.length; i++) {
            String data = datas[i];
            if (!phoneList.contains(data) && !StringUtils.isBlank(data) && !data.equals(bindPhone)) {
                phoneList.add(data);
            }
        }

        for (int i = 0; i < phoneList.size(); i++) {
            View mView = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.setting_phones_item, null, false).getRoot();
            TextView tip = mView.findViewById(R.ViewId.tv_settings_phones);
            tip.setText(phoneList.get(i));
            phoneContainer.addView(mView);
            // Called for every added phone, so the main phone row ends up showing the last one in
            // the list.
            phoneItem.getSingleHolder().setRightText(phoneList.get(i));
        }
    }

    /**
     * Local birthday state changes only after the server accepts it, so a failed update leaves the
     * old row text and shows the server's error message.
     */
    private void changeBirthday(final String birthday, final boolean isLunar) {
        if (StringUtils.isBlank(birthday)) {
            return;
        }
        ChangeBirthdayRequest request = new ChangeBirthdayRequest(birthday, isLunar, new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                trackOperation(getResources().getString(R.string.userinfo_operate_birthday));
                // Qualified with the class name because the parameters shadow these fields.
                SetProfileActivity.this.birthday = birthday;
                SetProfileActivity.this.birthdayLunar = isLunar;
                refreshBirthdayText();
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(SetProfileActivity.this, e.getErrorMessage());
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * A blank date returns before any request; on success the hire-date row shows the same
     * unpadded string that was sent.
     */
    private void changeHireDate(final String hireDate) {
        if (StringUtils.isBlank(hireDate)) {
            return;
        }
        ChangeHireDateRequest request = new ChangeHireDateRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                hireDateItem.getSingleHolder().getRightText().setText(hireDate);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(SetProfileActivity.this, e.getErrorMessage());
            }
        });
        request.setHireDate(hireDate);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Sends the date with no blank check; on failure the row keeps its old text and a toast shows
     * the error.
     */
    private void changePositiveDate(final String positiveDate) {
        ChangePositiveDateRequest request = new ChangePositiveDateRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                positiveDateItem.getSingleHolder().getRightText().setText(positiveDate);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(SetProfileActivity.this, e.getErrorMessage());
            }
        });
        request.setPositiveDate(positiveDate);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * On success the row shows the masked ID. An 18-character ID also fills the birthday, but only
     * when no birthday is set (the row then shows its "not set" text) and the 8 characters taken
     * from index 6 are all digits.
     */
    private void changeIdentityId(final String identityid) {
        ChangeIdentityIdRequest request = new ChangeIdentityIdRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                idCardItem.getSingleHolder().getRightText().setText(maskIdCard(identityid));
                // The birthday here is still this activity's field, because the local variable is
                // declared only on the next line, so the birthday is filled only when none is
                // stored.
                if (!StringUtils.isBlank(identityid) && identityid.length() == 18 && StringUtils.isBlank(birthday)) {
                    // Characters 6 to 13 of the 18-character ID hold the year, month and day as
                    // eight digits, reformatted below as four-digit year, two-digit month and
                    // two-digit day joined by "-".
                    String birthday = identityid.substring(6, 14);
                    if (StringUtils.isNumeric(birthday)) {
                        changeBirthday(birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, birthday.length()), false);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(SetProfileActivity.this, e.getErrorMessage());
            }
        });
        request.setIdentityId(identityid);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Keeps the first and last four characters of an 18-character ID and puts ten asterisks
     * between them, so the length stays 18; blank or any other length gives an empty string.
     */
    private String maskIdCard(String origin) {
        return StringUtils.isBlank(origin) ? "" : origin.length() == 18 ? origin.substring(0, 4) + "**********" + origin.substring(origin.length() - 4, origin.length()) : "";
    }

    /**
     * The progress dialog is dismissed in both callbacks. On success the name goes to user,
     * UserPrefs, Me, the "xt_me_name" entry of the sensitive store (where Me loads it from) and the
     * cached PersonDetail.
     */
    private void changeTeamName(final String team) {
        // Blocks the screen with the progress dialog until one of the request callbacks dismisses
        // it.
        showProgress(AndroidUtils.getStringRes(R.string.edit_colleague_info_3));
        ChangeUserTeamNameRequest request = new ChangeUserTeamNameRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                dismissProgressDialog();
                if (user != null) {
                    user.name = team;
                    UserPrefs.saveUserInfo(user);
                }

                Me.get().name = team;

                SensitivePrefs.getStore().encode("xt_me_name", team);

                PersonDetail personDetail = Cache.getPersonDetailByPersonId(Me.get().id);
                if (personDetail != null) {
                    personDetail.name = team;
                    Cache.cachePersonDetail(personDetail);
                }
                teamNameItem.getSingleHolder().setRightText(team);
            }

            @Override
            protected void onFail(NetworkException e) {
                dismissProgressDialog();
                T.showToast(SetProfileActivity.this, e.getErrorMessage());
            }
        });
        request.setName(team);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Reports the "settings_me_open_set" event with one entry whose key and value are both
     * resource strings.
     */
    private void trackOperation(String label) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(getResources().getString(R.string.userinfo_operate_key), label);
        TrackUtil.reportEventMap("settings_me_open_set", map);
    }

    /**
     * Skipped while finishing, because onDestroy dismisses the dialog itself.
     */
    private void dismissProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * One dialog is created and then reused, with only its message updated on each call.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    // 跳转到修改职位页面
    private void openJobEditor() {
        // Sends the title currently shown; the new one comes back under REQ_SET_JOB and is applied
        // in onActivityResult.
        Intent intent = new Intent(this, SetMyJobActivity.class);
        intent.putExtra(EXTRA_SETJOB, jobItem.getSingleHolder().getRightTextValue());
        startActivityForResult(intent, REQ_SET_JOB);
    }

    /**
     * Used both by the row click and by handleSchemeIntent, so the same admin or
     * birthday-permission check applies to both ways in.
     */
    private void openBirthdayEditor() {
        if (isAdmin || ActivityIntentTools.showNotSupportDialogIfDisabled(this, AdmitPropertiesUtils.isBirthday(permissionMap))) {
            Intent intent = new Intent(SetProfileActivity.this, SetBirthdayActivity.class);
            intent.putExtra("extra_birthday", birthday);
            intent.putExtra("extra_islunar", birthdayLunar);
            startActivityForResult(intent, REQ_SET_BIRTHDAY);
        }
    }

    /**
     * In personal space, the role, department, company, team-name and job rows are hidden, along
     * with the team-name divider.
     */
    private void hideRestrictedItems() {
        if (UserPrefs.isPersonalSpace()) {
            roleInfoItem.setVisibility(View.GONE);
            departmentItem.setVisibility(View.GONE);
            companyItem.setVisibility(View.GONE);
            teamNameItem.setVisibility(View.GONE);
            jobItem.setVisibility(View.GONE);
            teamNameDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the department from Me.get(), or the not-set text when it is blank.
     */
    private void initDepartment() {
        if (!StringUtils.isBlank(Me.get().department)) {
            departmentItem.getSingleHolder().setRightText(Me.get().department);
        } else {
            departmentItem.getSingleHolder().setRightText(FlutterMultiLangModel.getFormattedText("add_sondept_secret_dept_tv_dept_hidepersons_text", null));
        }
        // Re-enables the row that bindViews disabled, now that its text is set.
        departmentItem.setEnabled(true);
    }

    /**
     * Copies the loaded person's department, job, name, user name, photo and gender into Me.get(),
     * then passes that object to Me.put; a null info changes nothing.
     */
    private void syncMeFromInfo(PersonInfo info) {
        if (info == null) {
            return;
        }
        Me.get().department = info.department;
        Me.get().jobNo = info.jobNo;
        Me.get().jobTitle = info.jobTitle;

        Me.get().name = info.name;
        Me.get().userName = info.userName;
        Me.get().photoUrl = info.photoUrl;
        Me.get().gender = info.gender;

        Me.put(Me.get());
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the progress dialog is not left attached to the
        // closing window; the presenter is then told to clean up.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        personInfoPresenter.onDestroy();
        super.onDestroy();
    }
}
