/*
 * Drives a screen where a user names a new team, picks its type and industry, scale and area, adds
 * contacts as members, and submits everything as one create-company request. Validation in
 * checkCompanyInput plus a minimum member count gate submitCreateCompany. That method runs the
 * request on a background task. On success it stores the new enterprise id, saves phone and
 * password, and logs in by token or by password, ending in the register-flow verification. A
 * separate link creates a default team instead. A login-succeed broadcast, which this screen also
 * sends itself, finishes the activity, and a static reference to the live instance is held from
 * onCreate to onDestroy.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.PhoneCallConst;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.CreateDefaultTeamUtil;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.openserver.GetunderlinebycodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetunderlinebycodeResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneCreateCompanyRequest;
import com.dornemex.eas.eclite.message.openserver.PhoneCreateCompanyResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.common.util.ListHelper;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateDefaultTeamRequestNew;
import com.galvonex.response.DefaultTeamRespInfo;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.galvonex.ui.adapter.CreateCompanyAddMembersAdapter;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.City;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.County;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.Province;
import com.galvonex.utils.AddressInitTask;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.helper.WebConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 填写团队名称界面
 */
public class CreateEnterpriseActivity extends SwipeBackActivity implements
        View.OnClickListener {
    /**
     * Prefilled from the intent extras. Replaced with the trimmed input when the complete button
     * passes validation, then sent in the request and inserted into the duplicate-name message.
     */
    private String companyName = null;
    /**
     * Set in onCreate and cleared in onDestroy, so getSelfAct returns null whenever no instance is
     * between those two calls.
     */
    private static Activity selfActivity;
    public static final String INTENT_FROMWHERE = "INTENT_FROMWHERE";
    /**
     * When fromWhere equals this marker, the experience link is shown and fromWhere is left out of
     * the create request.
     */
    public static final String IS_FROM_EMPTY_COMPANY = "IS_FROM_EMPTY_COMPANY" ;
    private TextView alreadyHaveCompanyText;
    private TextView experienceButton;
    private RelativeLayout typeLayout;//团队行业
    private RelativeLayout scaleLayout;//团队规模
    private TextView typeText, scaleText;
    private String isFirstCreate;
    private String fromWhere;///区别从哪里进入创建团队的
    /**
     * Created only after the default-team request succeeds with a non-null response, and started
     * at once.
     */
    CreateDefaultTeamUtil defaultTeamUtil;         //创建默认团队
    private Bundle extrasBundle;

    private ShellContextParamsModule shellParams;
    private Button completeButton;
    private EditText companyInput;
    private String phone;
    /**
     * Read from the extras. setShellMode stores it, and joinWithRegisterFlow uses it when no token
     * is stored.
     */
    private String password;

    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them; code 14
     * below belongs to the contact selector.
     */
    public static final int GOTO_SETENTERPRISE_SCALE = 11;//选择企业规模
    public static final int GOTO_SETENTERPRISE_INDUSTRY = 12;//选择行业
    public static final int GOTO_SETENTERPRISE_TYPE = 13;//选择类型
    public static final int GOTO_CHOSE_TYPE_AND_INDUSTRY = 15;//选择类型和行业
    /**
     * Set together by the area picker callback. The request's area JSON is built only when both
     * province and city are non-null.
     */
    public Province province;
    public City city;
    TextView teamTypeText;
    List<IndustryBean> industries;
    /**
     * Start empty and change only through setIndustryIdAndName from the type-and-industry result.
     * That result also fills typeText, which validation requires, so a submitted request carries
     * the chosen values.
     */
    private String industryId = "";
    private String enterpriseId;
    private String industryName = "";
    /**
     * The current user's own entry is kept at index 0. The adapter holds this same list object, so
     * every in-place change must be followed by notifyDataSetChanged.
     */
    List<PersonDetail> members;
    /**
     * Holds the user's own entry while the contact selector is open. It is put back at index 0 if
     * the selector returns without a result.
     */
    private PersonDetail removedMember;
    RecyclerView membersRecyclerView;
    CreateCompanyAddMembersAdapter membersAdapter;
    ImageView addPeopleIcon;
    TextView areaText;
    RelativeLayout areaLayout, freeServiceLayout;
    private ArrayList<Province> provinces = new ArrayList<>();
    SwitchCompat freeServiceSwitch;
    TextView freeServiceTips;
    public static final int REQ_TO_MOBILE_CONTACE_SELECTOR = 14;

    /**
     * Both outcomes save the login state, which broadcasts login-succeed and so finishes this
     * screen. A failed verification also sends the user straight to the home screen.
     */
    private RegisterFlowUtil.VerifyUserListener verifyUserListener = new RegisterFlowUtil.VerifyUserListener() {
        @Override
        public void onSuccess(User user) {
            saveLoginState();
        }

        @Override
        public void onFailed(int ret, String error) {
            saveLoginState();
            RegisterFlowUtil.getInstance().enterHome(CreateEnterpriseActivity.this, false);
        }
    };


    /**
     * saveLoginState and the token-login success path send this same action, so this receiver is
     * how the screen closes after a successful create. The check on isFinishing avoids finishing
     * twice.
     */
    private BroadcastReceiver loginSucceedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.dornemex.xt.login_succeed")
                    && !CreateEnterpriseActivity.this.isFinishing()) {
                CreateEnterpriseActivity.this.finish();
                return;
            }

        }
    };

    /**
     * The dialog shows the first customer-service number. Cancel clears the company name and
     * returns focus so another name can be typed; the other button logs an event and dials that
     * number.
     */
    private void showContactServiceDialog() {
        DialogFactory.createNormalDialogWithTitle(this, null,
                PhoneCallConst.customerServiceNumbers[0],
                AndroidUtils.getStringRes(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        companyInput.setText("");
                        companyInput.requestFocus();
                    }
                }, AndroidUtils.getStringRes(R.string.contact_login_checkconde_dail), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        TcAgentImpl.onEvent("login", "contact _Service");
                        IntentUtils.dial(CreateEnterpriseActivity.this,
                                PhoneCallConst.customerServiceNumbers[0]);
                    }
                });
    }

    /**
     * Turns only the experience phrase inside the "create later" sentence into a clickable span. A
     * click logs to the register or forgot-password trace depending on requestCodeOne (1 or 2, or
     * 3 or 4; other values log neither), flags the session as coming from the experience entry,
     * and requests a default team.
     */
    private void setupExperienceSpan() {
        SpannableString spannableContent = new SpannableString(AndroidUtils.getStringRes(R.string.create_team_later));
        HightLightTaskClickSpan.HightLightTaskClickListener clickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
            @Override
            public void onClick(String text) {
                TrackUtil.reportKeyValue("reg_guide", AndroidUtils.getStringRes(R.string.experience_immediately));
                if (KdConstantUtil.REQUEST_CODES.requestCodeOne == 1
                        || KdConstantUtil.REQUEST_CODES.requestCodeOne == 2) {
                    TrackUtilCompat.traceRegister("[G_register]experience_button_click");

                } else if (KdConstantUtil.REQUEST_CODES.requestCodeOne == 3
                        || KdConstantUtil.REQUEST_CODES.requestCodeOne == 4) {
                    TrackUtilCompat.traceForgotPassword("[G_forgot_password]experience_button_click");

                }
                UserPrefs.setFromExperience(true);
                createDefaultTeam();
            }
        };
        ActivityUtils.setHighlightTextWithColor(
                this, experienceButton, spannableContent,
                AndroidUtils.getStringRes(R.string.experience_immediately), clickListener, R.color.fc5
        );
    }

    /**
     * Called by validation when no type is chosen. The background switches to the empty-state
     * drawable while the layout blinks: 5 repeats in REVERSE mode at 300 ms give 6 passes, about
     * 1.8 s. The normal selector is restored in onAnimationEnd.
     */
    private void showTypeEmptyAnimation() {
        if (null == typeLayout) {
            return;
        }
        ToastUtils.showShortToastText(this, getResources().getString(R.string.enterprise_input_leixing_tips));
        typeLayout.setBackgroundResource(R.drawable.selector_create_enterprise_leixing_empty);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);//透明度从1.0渐变到0.3的闪烁动画
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                typeLayout.setBackgroundResource(R.drawable.selector_listview_item);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setRepeatCount(5);
        alphaAnimation.setDuration(300);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        typeLayout.startAnimation(alphaAnimation);
    }

    /**
     * The broadcast reaches loginSucceedReceiver and finishes this activity. The two config writes
     * record login mode 0 and the phone as the last login user name.
     */
    private void saveLoginState() {
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        AppSPConfigModule.getInstance().putInt2("login_mode", 0);
        AppSPConfigModule.getInstance().putString2("login_user_name", phone);
    }

    /**
     * The three flags tell the picker which list to show. Here it is used only for scale, with an
     * empty id, and its result returns under GOTO_SETENTERPRISE_SCALE as a serializable
     * IndustryBean.
     */
    private void startShowIndustryActivity(Context context, String id, int requestCode, boolean isGetScale, boolean isGetIndustry, boolean isGetType) { //区分 行业 类型 规模 选择
        Intent intent = new Intent();
        intent.setClass(CreateEnterpriseActivity.this, ShowIndustryAndTypesActivity.class);
        intent.putExtra("intent_get_industry", isGetIndustry);
        intent.putExtra("intent_get_scale", isGetScale);
        intent.putExtra("intent_get_type", isGetType);
        intent.putExtra("intent_get_industry_id", id);
        startActivityForResult(intent, requestCode);
    }

    private void startChoseTeamTypeActivity(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(CreateEnterpriseActivity.this, ChoseTeamTypeAndIndustryActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The cancel check runs before the result switch, so a cancelled contact selection puts the
     * user's own entry back before anything else happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either cancellation or a missing intent counts as no selection. The stored self entry
        // goes back to index 0 and is cleared so it cannot be re-added twice.
        if (requestCode == REQ_TO_MOBILE_CONTACE_SELECTOR && (data == null || resultCode != RESULT_OK)
                && removedMember != null) {
            members.add(0, removedMember);
            removedMember = null;
            membersAdapter.notifyDataSetChanged();
        }

        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_TO_MOBILE_CONTACE_SELECTOR:
                    List<PersonDetail> list = new ArrayList<>();
                    // The selector returns its list through the IntentExtraData singleton rather
                    // than the result intent. The singleton is emptied right after copying so a
                    // later read does not pick up this stale list.
                    List<PersonDetail> details = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                    if (details != null) {
                        list.addAll(details);
                    }
                    IntentExtraData.getInstance().setData(null);
                    // The whole list is replaced with the selection, and the user's own entry is
                    // rebuilt and prepended. This keeps it first even if the selector dropped or
                    // reordered it.
                    members.clear();
                    members.addAll(list);
                    // Uses the same rules as initMembers. With no Me record, a placeholder named
                    // and phoned with the login account is created. When Me has an empty phone, or
                    // the login account equals Me's defaultPhone, Me's object is edited in place:
                    // name becomes userName, else the existing name, else the login account, and
                    // an empty phone becomes the login account. Any other case gets a fresh
                    // placeholder. Example: empty phone and userName "A" give name "A" and phone
                    // set to the login account.
                    PersonDetail personDetail = Me.get().getMe();
                    if (null == personDetail) {
                        personDetail = new PersonDetail();
                        personDetail.name = UserPrefs.getLoginAccount();
                        personDetail.defaultPhone = UserPrefs.getLoginAccount();
                    } else {
                        if (StringUtils.isEmpty(personDetail.defaultPhone)
                                || UserPrefs.getLoginAccount().equals(Me.get().defaultPhone)) {
                            if (!StringUtils.isEmpty(personDetail.userName)) {
                                personDetail.name = personDetail.userName;
                            } else {
                                if (StringUtils.isEmpty(personDetail.name)) {
                                    personDetail.name = UserPrefs.getLoginAccount();
                                }
                            }
                            if (StringUtils.isEmpty(personDetail.defaultPhone)) {
                                personDetail.defaultPhone = UserPrefs.getLoginAccount();
                            }
                        } else {
                            personDetail = new PersonDetail();
                            personDetail.name = UserPrefs.getLoginAccount();
                            personDetail.defaultPhone = UserPrefs.getLoginAccount();
                        }

                    }
                    members.add(0, personDetail);
                    membersAdapter.notifyDataSetChanged();
                    break;
                // A returned bean with an empty name leaves the previous scale text. That text is
                // what validation checks and what request.scale sends.
                case GOTO_SETENTERPRISE_SCALE:
                    IndustryBean industryBean = (IndustryBean) data.getSerializableExtra("intent_get_industry_bean");
                    if (industryBean != null) {
                        setTextIfNotEmpty(scaleText, industryBean.name);
                    }
                    break;
                case GOTO_CHOSE_TYPE_AND_INDUSTRY:
                    // The extra packs two fields separated by "##". For "12##Retail", typeText
                    // shows "12", industryId becomes "12" and industryName becomes "Retail".
                    String industry = data.getStringExtra("Industry");
                    String[] indus = industry.split("##");
                    if (indus != null) {
                        setTextIfNotEmpty(typeText, indus[0]);
                        setIndustryIdAndName(indus[0], indus[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static Activity getSelfAct() {
        return selfActivity;
    }

    /**
     * Keeps the existing text (or hint) when the new value is null or empty, so an empty picker
     * result does not wipe a prior choice.
     */
    private void setTextIfNotEmpty(TextView textView, String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        textView.setText(text);
    }

    /**
     * The receiver is registered before any request can complete. initData must run before
     * initView, because initView reads companyName and fromWhere. The experience flag is reset
     * after the views are built, so only a later click on the link sets it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selfActivity = this;
        setContentView(R.layout.enterprise_organize_create);
        initActionBar(this);

        shellParams = ShellContextParamsModule.getInstance();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.login_succeed");
        registerReceiver(loginSucceedReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        initData();
        initView();
        UserPrefs.setFromExperience(false);
        loadIndustries();

    }

    /**
     * With no extras, phone, password, isFirstCreate, fromWhere and companyName stay null. Phone
     * is normalized through AppPrefs.formatPhone before use.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            extrasBundle = bundle;
            phone = bundle.getString("mPhone");
            phone = AppPrefs.formatPhone(phone);
            password = bundle.getString("password");
            isFirstCreate = bundle.getString("is_first_create");
            fromWhere = bundle.getString(INTENT_FROMWHERE);
            companyName = bundle.getString("BUNDLE_CREATE_COMPANY_NAME");
        }
        industries = new ArrayList<IndustryBean>();
    }

    /**
     * Views are bound first, then the member list is built, then click listeners are attached, so
     * no click can reach an adapter or list that does not exist yet.
     */
    private void initView() {
        companyInput = (EditText) findViewById(R.id.input_company);

        if (!StringUtils.isEmpty(companyName)) {
            companyInput.setText(companyName);
        }
        completeButton = (Button) findViewById(R.id.input_complete);
        alreadyHaveCompanyText = (TextView) findViewById(R.id.tv_already_have_commany);
        experienceButton = (TextView) findViewById(R.id.btn_experence_company);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_leixing);
        typeText = (TextView) findViewById(R.id.tv_leixing);
        typeText.setHint(R.string.account_8);
        scaleLayout = (RelativeLayout) findViewById(R.id.rl_guimo);
        scaleText = (TextView) findViewById(R.id.tv_guimo);
        teamTypeText = (TextView) findViewById(R.id.tv_type);
        membersRecyclerView = (RecyclerView) findViewById(R.id.lv_add_members);
        addPeopleIcon = (ImageView) findViewById(R.id.iv_to_addpeoples);
        areaText = (TextView) findViewById(R.id.tv_area_value);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_area);
        freeServiceLayout = (RelativeLayout) findViewById(R.id.rl_free_service);
        freeServiceSwitch = (SwitchCompat) findViewById(R.id.switch_free_service);
        freeServiceTips = (TextView) findViewById(R.id.tv_free_service_tips);
        initMembers();

        completeButton.setOnClickListener(this);
        alreadyHaveCompanyText.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);
        addPeopleIcon.setOnClickListener(this);
        areaLayout.setOnClickListener(this);

        setupExperienceSpan();
        // The TextUtils check covers a null fromWhere. Any value other than the marker hides the
        // experience link.
        if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals(IS_FROM_EMPTY_COMPANY)) {
            experienceButton.setVisibility(View.VISIBLE);
        } else {
            experienceButton.setVisibility(View.GONE);
        }


    }

    /**
     * The adapter wraps the members list before the user's own entry is added. Its delete callback
     * ignores position 0, so the self entry cannot be removed from the row.
     */
    private void initMembers() {
        members = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        membersRecyclerView.setLayoutManager(layoutManager);
        membersAdapter = new CreateCompanyAddMembersAdapter(this, members);
        membersAdapter.setOnBtnClickedListener(new CreateCompanyAddMembersAdapter.setOnBtnClicked() {
            @Override
            public void onDeleteClicked(int position) {
                // position > 0 protects the self entry at index 0. Only contacts added through the
                // selector can be deleted.
                if ((position > 0) && (members != null) && (members.size() > 0)) {
                    members.remove(position);
                    membersAdapter.notifyDataSetChanged();
                }
            }
        });
        membersRecyclerView.setAdapter(membersAdapter);
        ///members 先加入自己
        PersonDetail personDetail = Me.get().getMe();
        if (null == personDetail) {
            personDetail = new PersonDetail();
            personDetail.name = UserPrefs.getLoginAccount();
            personDetail.defaultPhone = UserPrefs.getLoginAccount();
        } else {
            if (StringUtils.isEmpty(personDetail.defaultPhone)
                    || UserPrefs.getLoginAccount().equals(Me.get().defaultPhone)) {
                if (!StringUtils.isEmpty(personDetail.userName)) {
                    personDetail.name = personDetail.userName;
                } else {
                    if (StringUtils.isEmpty(personDetail.name)) {
                        personDetail.name = UserPrefs.getLoginAccount();
                    }
                }
                if (StringUtils.isEmpty(personDetail.defaultPhone)) {
                    personDetail.defaultPhone = UserPrefs.getLoginAccount();
                }
            } else {
                personDetail = new PersonDetail();
                personDetail.name = UserPrefs.getLoginAccount();
                personDetail.defaultPhone = UserPrefs.getLoginAccount();
            }

        }
        members.add(personDetail);
        membersAdapter.notifyDataSetChanged();
    }

    /**
     * The unregister pairs with the register in onCreate, and clearing the static reference means
     * getSelfAct no longer returns a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(loginSucceedReceiver);
        selfActivity = null;
        super.onDestroy();
    }

    /**
     * Clickable, enabled and focusable are toggled together. Submission turns all three off, and
     * the failure paths turn them back on.
     */
    private void setCompleteButtonEnabled(boolean enable) {
        completeButton.setClickable(enable);
        completeButton.setEnabled(enable);
        completeButton.setFocusable(enable);
    }

    /**
     * Checks run in order and the first failure returns false with its own feedback: blank name or
     * name equal to the hint, name longer than 120 units, empty type, then empty scale.
     */
    private boolean checkCompanyInput(EditText editText, String inputTitle) {
        String input = editText.getText().toString().trim();

        if (StringUtils.isBlank(input) || input.equals(editText.getHint())) {
            showToast(inputTitle + getString(R.string.account_toast_4));
            return false;
        }
        // 判断字段长度
        int length = calculatePlaces(input);
        // Uses the unit count from calculatePlaces. For example, 60 characters in its two-unit
        // range total exactly 120 and pass, while 61 give 122 and show the length dialog.
        if (length > 120) {
            DialogFactory.createSimpleDialog(this, null,
                    getString(R.string.create_enterprise_error_length),
                    getString(R.string.contact_makesure), null);
            return false;
        }
        if (StringUtils.isEmpty(typeText.getText().toString().trim())) {
            showTypeEmptyAnimation();
            return false;
        }
        if (StringUtils.isEmpty(scaleText.getText().toString().trim())) {
            showToast(getString(R.string.account_toast_5));
            return false;
        }


        return true;
    }

    /**
     * Passes straight through to checkCompanyInput. The page title is used only as the prefix of
     * the empty-name toast.
     */
    private boolean validateCompanyInput(EditText editText, String page) {
        return checkCompanyInput(editText, page);
    }

    /**
     * Characters from U+0391 through U+FFE5 add 2 and characters up to U+00FF add 1. For example,
     * "ab" followed by two characters in the upper range gives 1+1+2+2 = 6.
     */
    public int calculatePlaces(String str) {
        int valueLength = 0;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char temp = chars[i];
            if (temp >= '\u0391' && temp <= '\uFFE5') {
                valueLength += 2;
            } else if (temp >= 0x00 && temp <= 0xFF) {
                valueLength += 1;
            }
        }
        return valueLength;
    }


    /**
     * Requests the list registered under the code "industry" and appends any returned entries to
     * industries. On failure it shows the server's error text, falling back to a built-in message
     * when that is empty.
     */
    private void loadIndustries() {
        GetunderlinebycodeRequest request = new GetunderlinebycodeRequest();
        request.code = "industry";
        NetInterface.sendRequest(CreateEnterpriseActivity.this, request, new GetunderlinebycodeResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                if (response.isSuccess()) {
                    GetunderlinebycodeResponse data = (GetunderlinebycodeResponse) response;
                    if (!ListHelper.isEmpty(data.industries)) {
                        industries.addAll(data.industries);
                    }
                } else {
                    String error = AndroidUtils.getStringRes(R.string.get_industry_type);
                    if (!StringUtils.isEmpty(response.getError())) {
                        error = response.getError();
                    }
                    ToastUtils.showShortToastText(CreateEnterpriseActivity.this, error);
                }
            }
        });
    }

    /**
     * The IM connection is dropped before the account switch. A stored token leads to a token
     * login against the new enterpriseId. Without a token, stored username and password go through
     * MCloudBusiness.auth, and its shouldReloadConfig hook continues into joinWithRegisterFlow.
     */
    private void loginExistingUser() {
        IMClient.getInstance().disconnect();
        String token = UserPrefs.getToken();
        String tokenSecret = UserPrefs.getTokenSecret();
        if (!TextUtils.isEmpty(token)) {
            //检测数据库是否需要迁移
            if (DatabaseMigrateUtils.needsDatabaseMigration()) {
                DatabaseMigrateUtils.resetPersonCache();
            }
            LoadingDialog.getInstance().dismissLoading();
            // On success the person info is refreshed first. Only after that refresh does it
            // select tab 0, mark contacts for refresh, enter home, broadcast login-succeed and
            // finish. The web config load starts right after the refresh is requested. On failure
            // it opens the phone login page and clears login data when the account has no saved
            // login record.
            SchemeUtil.loginByToken(this, token, tokenSecret, enterpriseId, null, new SchemeUtil.LoginByTokenListener() {
                @Override
                public void onLoginSuccess() {
                    ActivityIntentTools.notifyPersonInfoUpdated(CreateEnterpriseActivity.this, null, new SchemeUtil.UpdatePersonInfoListener() {
                        @Override
                        public void onPersonInfoUpdated() {
                            RuntimeConfig.startTabIndex = 0;
                            FoldUtils.finishSelf();
                            KdConstantUtil.CONTACT_VARIABLE.needRefresh = true;
                            RegisterFlowUtil.getInstance().enterHomeAfterScheme(CreateEnterpriseActivity.this);
                            sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                            finish();
                        }
                    }, false, true);
                    WebConfigHelper.getInstance().loadConfig();
                }

                @Override
                public void onLoginFallback() {

                }

                @Override
                public void onLoginFailed(String errorMessage) {
                    ToastUtils.showShortToastText(CreateEnterpriseActivity.this, errorMessage);
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivityWithBundle(CreateEnterpriseActivity.this, LoginActivity.class, bundle);
                    if (!AppPrefs.hasLoginRecord(UserPrefs.getLoginAccount())) {
                        ECUtils.clearLoginData(CreateEnterpriseActivity.this);
                    }
                }
            }, false);
        } else {
            String account = UserPrefs.getUserName();
            String accountPwd = UserPrefsCompat.getPassword();
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(accountPwd)) {
                MCloudBusiness.auth(this, new MCloudBusiness.AuthDelegate() {
                    @Override
                    public boolean shouldReloadConfig() {
                        joinWithRegisterFlow();
                        return true;
                    }

                    @Override
                    public boolean onLoginFailed(Response response) {
                        // A failed auth clears the create-company login flag, shows the error,
                        // closes the loading dialog and re-enables the complete button so the user
                        // can retry.
                        super.onLoginFailed(response);

                        if (!response.isSuccess()) {
                            RuntimeConfig.isCreateCompanyLogin = false;
                            showToast(response.getError().getErrorMessage());
                            LoadingDialog.getInstance().dismissLoading();
                            setCompleteButtonEnabled(true);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * The order matters: the flag is set and the new id, phone and password are stored by
     * setShellMode before loginExistingUser reads them.
     */
    private void onCreateSucceeded() {
        RuntimeConfig.isCreateCompanyLogin = true;
        setShellMode();
        loginExistingUser();
    }

    private void setShellMode() {
        shellParams.setCust3gNo(enterpriseId);
        UserPrefs.setLoginPhone(phone);
        UserPrefsCompat.setPassword(password);
    }

    /**
     * Prefers verification by stored token and falls back to the phone and password from the
     * intent. Both paths report to verifyUserListener, which saves the login state either way.
     */
    private void joinWithRegisterFlow() {
        FoldUtils.finishSelf();
        String token = UserPrefs.getToken();
        RuntimeConfig.isRegisterFlowLogin = true;
        if (!StringUtils.isBlank(token)) {
            RegisterFlowUtil.getInstance().verifyByToken(this, verifyUserListener, true);
            return;
        }
        RegisterFlowUtil.getInstance().verifyByPassword(this, phone, password, verifyUserListener, true);
    }

    /**
     * The loading dialog and the disabled complete button block a second submit. Every failure
     * path below dismisses the dialog and re-enables the button.
     */
    private void submitCreateCompany() {
        LoadingDialog.getInstance().showLoading(this, "");
        setCompleteButtonEnabled(false);
        PhoneCreateCompanyRequest request = new PhoneCreateCompanyRequest();
        // When no phone came in the extras, the bound phone from preferences is used and also kept
        // in the field for setShellMode.
        if (TextUtils.isEmpty(phone)) {
            phone = UserPrefs.getBindPhone();
        }
        request.phone = phone;

        request.companyName = companyName;
        request.industryId = industryId;
        request.scale = scaleText.getText().toString().trim();
        //行业名称
        request.industryName = industryName;

        request.freeService = freeServiceSwitch.isChecked();
        // The marker value only decides whether the experience link is visible. Other non-empty
        // origins are forwarded to the server.
        if (!StringUtils.isEmpty(fromWhere) && !fromWhere.equals(IS_FROM_EMPTY_COMPANY)) {
            request.fromWhere = fromWhere;
        }


        // Codes and names are each joined with "!". For example, area ids "11" and "1101" produce
        // the code "11!1101". If JSON building throws, request.area stays unset.
        if (province != null && city != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", province.getAreaId() + "!" + city.getAreaId());
                jsonObject.put("name", province.getAreaName() + "!" + city.getAreaName());
                request.area = jsonObject.toString();
            } catch (Exception exception) {

            }
        }
        // 设置添加的成员
        if (members != null && !members.isEmpty()) {

            // Each member becomes {phone, name} in list order, so the user's own entry comes
            // first. If any put throws, request.members is not set at all.
            JSONArray jsonArray = new JSONArray();
            try {
                for (int index = 0; index < members.size(); index++) {
                    JSONObject object = new JSONObject();
                    object.put("phone", members.get(index).defaultPhone);
                    object.put("name", members.get(index).name);
                    jsonArray.put(object);
                }
                request.members = jsonArray;
            } catch (Exception exception) {
            }

        }

        // Final so the task callbacks can read it. HttpRemoter fills it inside run, and onSuccess
        // inspects it once the call returns.
        final PhoneCreateCompanyResponse response = new PhoneCreateCompanyResponse();
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object callData) throws AbsException {
                HttpRemoter.request(request, response);
            }

            @Override
            public void onFail(Object callData, AbsException exception) {
                LoadingDialog.getInstance().dismissLoading();
                setCompleteButtonEnabled(true);
            }

            @Override
            public void onSuccess(Object callData) {
                // Results arriving after the screen has started finishing are ignored.
                if (ActivityUtils.isActivityFinishing(CreateEnterpriseActivity.this)) {
                    return;
                }

                // A transport-level success can still carry a server error. Both duplicate-name
                // codes open a dialog that offers to clear the name or contact service; any other
                // error is shown as a toast.
                if (!response.isOk()) {
                    LoadingDialog.getInstance().dismissLoading();
                    setCompleteButtonEnabled(true);
                    //团队与组织重复
                    if (response.getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED ||
                            response.getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED_YZJ) {
                        String message = getString(R.string.create_company_error_tips_same, companyName);
                        DialogFactory.createNormalDialogWithTitle(CreateEnterpriseActivity.this,
                                null, message, AndroidUtils.getStringRes(R.string.account_11),
                                new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                        companyInput.setText("");
                                        companyInput.requestFocus();
                                    }
                                },
                                AndroidUtils.getStringRes(R.string.act_app_details_layout_tv_customer_service_text),
                                new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                        showContactServiceDialog();
                                    }
                                });
                        return;
                    } else {
                        showToast(response.getError());
                        return;
                    }
                }
                // The new id is kept in the field for setShellMode and the token login, and is
                // also saved to preferences. isFirstCreate being null decides which create label
                // is reported.
                enterpriseId = response.eid;
                UserPrefs.setCreatedEid(enterpriseId);
                if (isFirstCreate == null) {
                    TrackUtil.reportKeyValue("band_create_open", "创建其他工作圈");
                } else {
                    TrackUtil.reportKeyValue("band_create_open", "创建首个工作圈");
                }
                /**
                 *注册元埋点：登录-创建企业/团队成功
                 * create_team_successfully
                 */
                if (KdConstantUtil.REQUEST_CODES.requestCodeOne == 1
                        || KdConstantUtil.REQUEST_CODES.requestCodeOne == 2) {
                    TrackUtilCompat.traceRegister("[G_register]create_team+_successfully");
                } else if (KdConstantUtil.REQUEST_CODES.requestCodeOne == 3
                        || KdConstantUtil.REQUEST_CODES.requestCodeOne == 4) {
                    TrackUtilCompat.traceForgotPassword("[G_forgot_password]create_team_successfully");
                }

                // Starts the login chain. The success event is reported after that chain has
                // started.
                onCreateSucceeded();
                TrackUtil.reportSimpleEvent("band_create_ok");
            }

        });
    }

    /**
     * The loading dialog is dismissed before finishing so it does not outlive the activity, and
     * the exit slides to the right.
     */
    @Override
    public void finish() {
        LoadingDialog.getInstance().dismissLoading();
        super.finish();

        this.overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * The right button is hidden, and the back arrow goes through the overridden finish so the
     * loading dialog is dismissed.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(getResources().getString(R.string.enterprise_name_title_txt));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int per;
        switch (view.getId()) {
            case R.id.input_complete:
                TrackUtil.reportSimpleEvent("invite_company_create_click");
                // checkCompanyInput has already shown its own toast, dialog or animation, so the
                // click simply stops here.
                if (!validateCompanyInput(companyInput, AndroidUtils.getStringRes(R.string.menu_left_team))) {
                    break;
                }
                companyName = companyInput.getText().toString().trim();
                // At least three entries are needed, counting the user's own. For example, self
                // plus two contacts passes, while self plus one shows the hint dialog.
                if ((null == members) || members.isEmpty() || (members.size() < 3)) {
                    String title = AndroidUtils.getStringRes(R.string.account_9);
                    String content = AndroidUtils.getStringRes(R.string.account_10);
                    DialogFactory.createSimpleDialog(CreateEnterpriseActivity.this, "", title, content, null);
                    break;
                }
                /**
                 * 注册元埋点：登录-创建企业/团队成功点击量
                 * create_team_button_click
                 */
                if (KdConstantUtil.REQUEST_CODES.requestCodeOne == 1
                        || KdConstantUtil.REQUEST_CODES.requestCodeOne == 2) {
                    TrackUtilCompat.traceRegister("[G_register]create_team_button_click");
                } else if (KdConstantUtil.REQUEST_CODES.requestCodeOne == 3
                        || KdConstantUtil.REQUEST_CODES.requestCodeOne == 4) {
                    TrackUtilCompat.traceForgotPassword("[G_forgot_password]create_team_button_click");
                }

                submitCreateCompany();
                break;
            case R.id.tv_already_have_commany:
                ActivityIntentTools.gotoJoinCompany(CreateEnterpriseActivity.this, "SETCOMPANY");
                break;
            case R.id.rl_leixing:
                //团队领域
                startChoseTeamTypeActivity(GOTO_CHOSE_TYPE_AND_INDUSTRY);
                break;
            case R.id.rl_guimo:
                startShowIndustryActivity(CreateEnterpriseActivity.this, "", GOTO_SETENTERPRISE_SCALE, true, false, false);
                break;
            // The user's own entry is removed before the list is handed over, so the selector sees
            // only contacts. It is found first by equality with Me's record, then by a phone
            // matching the login account. onActivityResult puts it back in either outcome.
            case R.id.iv_to_addpeoples:
                intent = new Intent();
                intent.setClass(CreateEnterpriseActivity.this, MobileContactSelectorActivity.class);
                intent.putExtra("intent_isfrom_create_company", true);
                intent.putExtra("intent_isfrom_personcontactselect", true);
                removedMember = null;
                if ((members != null) && (Me.get().getMe() != null) && members.contains(Me.get().getMe())) {
                    removedMember = members.remove(members.indexOf(Me.get().getMe()));
                } else if (members != null && members.size() > 0) {
                    for (per = 0; per < members.size(); per++) {
                        if (members.get(per).defaultPhone.equals(UserPrefs.getLoginAccount())) {
                            removedMember = members.remove(per);
                            break;
                        }
                    }
                }
                IntentExtraData.getInstance().setData(members);
                startActivityForResult(intent, REQ_TO_MOBILE_CONTACE_SELECTOR);
                break;
            // The picker starts from two default place strings. Its callback shows province and
            // city joined by a backspace character, stores both for the request, and reveals the
            // free-service switch and its tips.
            case R.id.rl_area:
                AddressInitTask task = new AddressInitTask(CreateEnterpriseActivity.this, true, new AddressInitTask.AddressSelectedCallBack() {
                    @Override
                    public void onAddressSelected(Province province, City city, County county) {
                        areaText.setText(province.getAreaName() + "\b" + city.getAreaName());
                        CreateEnterpriseActivity.this.province = province;
                        CreateEnterpriseActivity.this.city = city;
                        freeServiceLayout.setVisibility(View.VISIBLE);
                        freeServiceTips.setVisibility(View.VISIBLE);
                    }
                });
                task.execute(AndroidUtils.getStringRes(R.string.beijing), AndroidUtils.getStringRes(R.string.beijing_province));
                break;
            default:
                break;
        }
    }

    private void setIndustryIdAndName(String id, String name) {
        industryId = id;
        industryName = name;
    }

    /**
     * Returns silently when Me has no userId, before showing any loading. On success the returned
     * eid is handed to CreateDefaultTeamUtil.
     */
    private void createDefaultTeam() {
        if (StringUtils.isEmpty(Me.get().userId)) {
            return;
        }
        LoadingDialog.getInstance().showLoading(CreateEnterpriseActivity.this, "");
        CreateDefaultTeamRequestNew request = new CreateDefaultTeamRequestNew(new Response.Listener<DefaultTeamRespInfo>() {
            @Override
            protected void onSuccess(DefaultTeamRespInfo responseData) {
                if (responseData != null) {
                    String eid = responseData.getEid();
                    defaultTeamUtil = new CreateDefaultTeamUtil(CreateEnterpriseActivity.this, eid);
                    defaultTeamUtil.start();
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                LoadingDialog.getInstance().dismissLoading();
                // Restores the experience link's color and clickability, then shows the error
                // text, or a generic server-error message when the text is empty.
                experienceButton.setTextColor(getResources().getColor(R.color.fc5));
                experienceButton.setClickable(true);
                experienceButton.setEnabled(true);
                String text = error.getErrorMessage();
                if (StringUtils.isEmpty(text)) {
                    text = AndroidUtils.getStringRes(R.string.request_server_error);
                }
                com.dornemex.eas.eclite.ui.utils.T.showToast(CreateEnterpriseActivity.this, text);
            }
        });
        request.setUserId(Me.get().userId);
        request.setUserName(UserPrefs.getUserName());
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Short toast shared by validation, auth failure and server error messages.
     */
    private void showToast(String message) {
        ToastUtils.showToastText(this, message, Toast.LENGTH_SHORT);
    }
}
