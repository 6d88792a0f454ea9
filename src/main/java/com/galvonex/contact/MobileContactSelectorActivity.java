/*
 * Lets the user pick people from the phone's address book and keeps two selections in step:
 * PhonePeople rows ticked in the indexed contact list, and PersonDetail entries shown in a
 * horizontal strip above the confirm button. onCreate first reads boolean launch flags from the
 * intent. It then builds the views, the list header and footer, the adapters and the listeners,
 * and finally creates the presenter and asks it to load data. The presenter reports back through
 * the view methods such as refreshListView, refreshListScroller, refreshBottomSelectView, setGroup
 * and onInviteSuccess. The launch flags decide which header entries are visible, whether rows show
 * a checkbox or an invite button, and whether confirming returns the selection to the caller or
 * passes it to the presenter to add to the current group.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.ocrm.im.R;
import com.galvonex.ProductFlavors;
import com.galvonex.contact.adapters.LocalMobileContactAdapter;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.contract.IMobileContactSelectorPresenter;
import com.galvonex.ui.iview.IMobileContactSelectorView;
import com.galvonex.ui.presenter.MobileContactSelectorPresenter;
import com.galvonex.utils.KdConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录联系人选择页面
 */
public class MobileContactSelectorActivity extends SwipeBackActivity implements View.OnClickListener, IMobileContactSelectorView {
    /**
     * Request code used when opening the manual phone-entry screen; onActivityResult matches on it
     * and turns the returned name and number into a new PersonDetail in the strip.
     */
    public final int REQ_TO_INVITE_PHONE_NUMBER = 1;

    // 页面容器
    IndexableListView contactListView;

    // HEADERVIEW
    LinearLayout headerRootView;
    /**
     * Kept as a field so the list item click handler can ignore taps on the header row by
     * comparing view identity.
     */
    private View headerView;
    LinearLayout invitePhoneNumberView;
    LinearLayout wechatInviteView;
    LinearLayout inputPhoneInviteView;
    LinearLayout addNameCardView;
    private TextView inviteTipView;

    // footview
    LinearLayout permissionFooterView;
    LinearLayout permissionRootView;

    // 搜索框
    LinearLayout searchHeaderView;
    TextView searchButton;
    EditText searchEditText;
    ImageView searchClearView;

    // 选人组件
    HorizontalListView selectedPersonList;
    RelativeLayout bottomLayout;
    TextView confirmButton;

    // 页面需要的数据
    List<PhonePeople> contactList;
    /**
     * Backing list of SelectedPersonAdapter, which is built over this same instance, so refreshes
     * clear and refill it in place and then call notifyDataSetChanged and updateConfirmButton.
     */
    private ArrayList<PersonDetail> selectedPersons;
    /**
     * Ticked contact rows, matched by PhonePeople id; after each change it is passed to
     * contactAdapter.setSelectedContacts so rows can draw their checked state.
     */
    private List<PhonePeople> selectedPhonePeople;

    // 页面用到的组件
    LocalMobileContactAdapter contactAdapter;
    private SelectedPersonAdapter selectedPersonAdapter;
    IMobileContactSelectorPresenter presenter;
    private Group currentGroup;

    // 是否来自普通的人员选择页面
    private boolean fromPersonSelect = false;
    // 是否来自创建企业页面
    private boolean fromCreateCompany = false;
    /**
     * 是否来自发现页面的添加外部联系人
     */
    private boolean fromAddExtFriend = false;
    // 是否来自创建或者添加发起群或者加入联系人群
    private boolean fromCreateOrAddInGroup = false;
    // 设置底部的按钮在列表为空的情况下也是可见的
    private boolean showBottomBtnWhenEmpty = false;
    //js 语音和 视频会议
    private boolean fromJsMeeting = false;

    /**
     * Boolean intent extra keys read in initIntentData; a missing key leaves its flag false.
     */
    public static final String INTENT_ISFROM_PERSONCONTACTSELECT = "intent_isfrom_personcontactselect";
    public static final String INTENT_ISFROM_CREATE_COMPANY = "intent_isfrom_create_company";
    public static final String INTENT_ISFROM_NEWSMSGFRAGMENT_ADD_EXTFRIEND = "intent_isfrom_newsmsgfragment_add_extfriend";
    public static final String INTENT_IS_FROM_CREATE_OR_ADDPERSON_IN_GROUP = "intent_is_from_create_or_addperson_in_group";
    public static final String INTENT_IS_FORM_JS_AND_MEETING = "INTENT_IS_FORM_JS_AND_MEETING";



    /**
     * 删除选中的人
     *
     * @param personDetail
     */
    private void removeSelectedPerson(PersonDetail personDetail) {

        if (personDetail == null) {
            return;
        }
        if (selectedPersons == null) {
            return;
        }

        if (selectedPersons.contains(personDetail)) {
            selectedPersons.remove(personDetail);
        }
        selectedPersonAdapter.notifyDataSetChanged();

        // The matching ticked row is found by comparing PhonePeople ids with this PersonDetail id;
        // a blank id returns here and leaves the list selection as it was.
        String id = personDetail.id;
        if (StringUtils.isBlank(id)) {
            return;
        }

        if (selectedPhonePeople != null) {
            // Searched by index because entries are matched on id rather than on equals; when
            // nothing matches, the list is left alone but the adapter is still refreshed.
            int foundIndex = -1;
            for (int i = 0; i < selectedPhonePeople.size(); i++) {
                if (selectedPhonePeople.get(i).getId().equals(id)) {
                    foundIndex = i;
                    break;
                }
            }
            if (foundIndex != -1) {
                selectedPhonePeople.remove(foundIndex);
            }
            contactAdapter.setSelectedContacts(selectedPhonePeople);
            contactAdapter.notifyDataSetChanged();
        }

        updateConfirmButton(selectedPersons);
    }

    /**
     * 初始化权限不完整提示
     */
    private void initPermissionFooter() {
        // Inflated without a parent and both the footer and its inner root start GONE;
        // isShowPermissionView later shows or hides the two together.
        permissionFooterView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mobile_contact_selector_permission, null);
        permissionRootView = permissionFooterView.findViewById(R.ViewId.ll_mobile_permission_root);

        permissionRootView.setVisibility(View.GONE);
        permissionFooterView.setVisibility(View.GONE);
        // onCreate runs this before initData calls setAdapter, so the footer is registered before
        // the adapter is set.
        contactListView.addFooterView(permissionFooterView);
    }

    /**
     * 初始化HEADER区域
     */
    private void initInviteHeader() {
        // Needs contactListView, searchHeaderView and bottomLayout from initLayout and the flags
        // from initIntentData, so onCreate runs it after both.
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = factory.inflate(R.layout.layout_extfriend_selector_header, null);

        headerRootView = headerView.findViewById(R.ViewId.ll_selector_header_root);
        invitePhoneNumberView = headerView.findViewById(R.ViewId.ll_invite_phone_number);

        wechatInviteView = headerView.findViewById(R.ViewId.ll_wechat_invite);
        inputPhoneInviteView = headerView.findViewById(R.ViewId.ll_input_phoneinvite);
        inviteTipView = headerView.findViewById(R.ViewId.tv_mobile_contactinvite_tip);
        // 添加名片
        addNameCardView = headerView.findViewById(R.ViewId.ll_add_extraf_namecard);
        // 设置提示
        inviteTipView.setVisibility(View.VISIBLE);
        contactListView.addHeaderView(headerView);

        // The flag checks run one after another and later ones override earlier visibility; with
        // fromAddExtFriend and fromCreateOrAddInGroup both set, the tip is first hidden and then
        // shown again with the group text.
        if (fromPersonSelect) {
            headerRootView.setVisibility(View.GONE);
        }

        // 如果是创建企业，除去头部视图，显示手机号邀请入口
        if (fromCreateCompany) {
            headerRootView.setVisibility(View.GONE);
            invitePhoneNumberView.setVisibility(View.VISIBLE);
        }
        // 添加外部联系人的入口，隐藏提示、搜索框和底部栏
        if (fromAddExtFriend) {
            inviteTipView.setVisibility(View.GONE);
            // 按产品版本决定是否显示添加名片按钮
            addNameCardView.setVisibility(!ProductFlavors.isSpecialFlavor() ? View.VISIBLE : View.GONE);
            searchHeaderView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

        }

        // Group and meeting launches hide the header root but show the phone-number entry and
        // replace the tip text with the group-specific string.
        if (fromCreateOrAddInGroup || fromJsMeeting) {
            headerRootView.setVisibility(View.GONE);
            invitePhoneNumberView.setVisibility(View.VISIBLE);
            inviteTipView.setVisibility(View.VISIBLE);
            inviteTipView.setText(AndroidUtils.getStringRes(R.string.extfriend_mobile_contact));
        }
    }


    /**
     * 完成选取联系人的操作 1、如果是来自普通的选人操作 2、要处理选人的时候，按返回按钮的情况
     */
    private void finishWithResult() {
        // Only the person-select launch sets RESULT_OK. The selection is handed over through the
        // IntentExtraData singleton, and the result intent carries no extras. Other launches
        // finish without setting a result.
        if (fromPersonSelect) {
            Intent intent = new Intent();
            if (selectedPersons != null) {
                IntentExtraData.getInstance().setData(selectedPersons);
            }
            setResult(RESULT_OK, intent);
        }
        finish();
    }


    /**
     * 切换选人的操作
     *
     * @param contact
     */
    private void toggleContactSelection(PhonePeople contact) {

        // A null contact, or a missing selection list, makes the tap do nothing.
        if (contact == null || selectedPhonePeople == null) {
            return;
        }

        // 给id加上统一后缀
        if (!contact.getId().endsWith("_yzjend")) {
            contact.setId(contact.getId() + "_yzjend");
        }

        // Toggle: when the presenter reports the contact as already selected it is removed by id,
        // otherwise it is appended.
        boolean b = this.presenter.isPhonePeopleSelected(contact, selectedPhonePeople);


        if (b) {
            int indexToRemove = -1;
            for (int i = 0; i < selectedPhonePeople.size(); i++) {
                if (selectedPhonePeople.get(i).getId().equals(contact.getId())) {
                    indexToRemove = i;
                    break;
                }
            }
            if (indexToRemove != -1) {
                selectedPhonePeople.remove(indexToRemove);
            }
        } else {
            selectedPhonePeople.add(contact);
        }
        contactAdapter.setSelectedContacts(selectedPhonePeople);
        contactAdapter.notifyDataSetChanged();

        // 同步底部已选列表
        PersonDetail personDetail = this.presenter.toPersonDetail(contact);
        if (personDetail != null && selectedPersons != null) {
            boolean hasContainedTheElement = this.presenter.isPersonSelected(personDetail, selectedPersons);
            if (hasContainedTheElement) {

                int containedIndex = -1;
                for (int i = 0; i < selectedPersons.size(); i++) {
                    if (selectedPersons.get(i).id.equals(personDetail.id)) {
                        containedIndex = i;
                        break;
                    }
                }
                if (containedIndex != -1) {
                    selectedPersons.remove(containedIndex);
                }

            } else {
                selectedPersons.add(personDetail);
            }
            selectedPersonAdapter.notifyDataSetChanged();
        }

        updateConfirmButton(selectedPersons);
    }

    /**
     * 更新底部选择框中确认按钮的状态
     *
     * @param selectedPersons
     */
    private void updateConfirmButton(List<PersonDetail> selectedPersons) {
        // A non-empty selection puts the count into the label; for example, three selected persons
        // format the with-size string with 3.
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size, selectedPersons.size()));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
        }
        // Applied after the branch above, so with this flag an empty selection still leaves the
        // button enabled and clickable while its label keeps the default text.
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapters are built over these list instances, and later refreshes clear and refill
        // them rather than reassigning them, so the adapters keep showing the current data.
        contactList = new ArrayList<PhonePeople>();
        selectedPersons = new ArrayList<PersonDetail>();
        selectedPhonePeople = new ArrayList<PhonePeople>();

        contactAdapter = new LocalMobileContactAdapter(this, contactList);
        contactAdapter.setShowInviteBtn(false);
        contactAdapter.setShowCheckBox(true);
        contactListView.setAdapter(contactAdapter);
        selectedPersonAdapter = new SelectedPersonAdapter(this, selectedPersons);

        // In add-external-friend mode, rows show an invite button instead of a checkbox; the
        // button's clicks go to onBtnClicked set up in initListener.
        if (fromAddExtFriend) {
            contactAdapter.setShowInviteBtn(true);
            contactAdapter.setShowCheckBox(false);
        }
        selectedPersonList.setAdapter(selectedPersonAdapter);

    }

    /**
     * 处理啊intent传递过来的数据
     */
    private void initIntentData() {
        // With no intent, every flag keeps its default of false.
        Intent oldIntent = this.getIntent();
        if (oldIntent == null) {
            return;
        }
        this.fromPersonSelect = oldIntent.getBooleanExtra(INTENT_ISFROM_PERSONCONTACTSELECT, false);
        this.fromCreateCompany = oldIntent.getBooleanExtra(INTENT_ISFROM_CREATE_COMPANY, false);
        this.fromAddExtFriend = oldIntent.getBooleanExtra(INTENT_ISFROM_NEWSMSGFRAGMENT_ADD_EXTFRIEND, false);
        // This key is written as a literal string instead of a constant; callers must use the same
        // text.
        this.showBottomBtnWhenEmpty = oldIntent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        this.fromCreateOrAddInGroup = oldIntent.getBooleanExtra(INTENT_IS_FROM_CREATE_OR_ADDPERSON_IN_GROUP, false);
        this.fromJsMeeting = oldIntent.getBooleanExtra(INTENT_IS_FORM_JS_AND_MEETING, false);
    }

    /**
     * 初始化整个页面的页面布局
     */
    private void initLayout() {
        // Must run before initInviteHeader and initPermissionFooter, which attach the header and
        // footer to contactListView.
        contactListView = findViewById(R.ViewId.lv_gardavex_all);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);
        contactListView.setFastScrollEnabled(true);

        searchHeaderView = findViewById(R.ViewId.ll_global_search_header);

        bottomLayout = findViewById(R.ViewId.person_select_bottom_layout);
        searchButton = findViewById(R.ViewId.searchBtn);
        searchButton.setVisibility(View.GONE);

        searchEditText = findViewById(R.ViewId.txtSearchedit);

        searchClearView = findViewById(R.ViewId.search_header_clear);

        selectedPersonList = findViewById(R.ViewId.hlv_selected_person);

        confirmButton = findViewById(R.ViewId.confirm_btn);

        // The button starts disabled; updateConfirmButton enables it once something is selected or
        // when showBottomBtnWhenEmpty is set.
        confirmButton.setFocusable(false);
        confirmButton.setClickable(false);
        confirmButton.setEnabled(false);

        initSearchWatcher();

        // Touching the list hides the soft keyboard; returning false lets the list still handle
        // scrolling and item clicks.
        contactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideSoftInput(MobileContactSelectorActivity.this);
                return false;
            }
        });
    }

    /**
     * Needs the header views from initInviteHeader and contactAdapter from initData, so onCreate
     * runs it after both.
     */
    private void initListener() {
        this.wechatInviteView.setOnClickListener(this);
        this.inputPhoneInviteView.setOnClickListener(this);
        this.searchClearView.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.invitePhoneNumberView.setOnClickListener(this);
        this.addNameCardView.setOnClickListener(this);

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header taps reach this listener too and must not be turned into a contact index.
                if (view == headerView) {
                    return;
                }
                if (contactList.size() <= 0) {
                    return;
                }
                // Click positions count the header rows, so the header count is subtracted to
                // index contactList; with one header, position 1 maps to index 0.
                int headCount = contactListView.getHeaderViewsCount();
                int realPosition = position - headCount;
                PhonePeople contact = contactList.get(realPosition);
                if (contact != null) {
                    toggleContactSelection(contact);
                }


            }
        });

        selectedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The strip's position is used directly as an index into selectedPersons, and
                // tapping an entry removes it from both selections.
                PersonDetail personDetail = selectedPersons.get(position);
                removeSelectedPerson(personDetail);
            }
        });

        contactAdapter.setOnContactAdapterBtnClicked(new LocalMobileContactAdapter.SetOnContactAdapterBtnClicked() {
            @Override
            public void onBtnClicked(int position) {
                // The adapter reports a position inside contactList, so no header offset is
                // subtracted here, unlike in the list click handler.
                if (position < 0 || contactList.isEmpty()) {
                    return;
                }
                final PhonePeople contact = contactList.get(position);
                if (contact != null) {
                    presenter.invitePhonePeople(contact);
                    if (fromAddExtFriend) {
                        KdConstantUtil.trackEvent("exfriend_invite_Contacts");
                    }
                }
            }
        });
    }

    /**
     * 初始化业务逻辑的处理对象
     */
    private void initPresenter() {

        // All three branches call loadData; only the add-external-friend launch switches the
        // presenter into invite mode first.
        this.presenter = new MobileContactSelectorPresenter(this);
        this.presenter.setView(this);
        if (fromCreateOrAddInGroup || fromJsMeeting) {
            this.presenter.loadData();
        } else if (fromAddExtFriend) {
            this.presenter.setInviteMode(true);

            this.presenter.loadData();
        } else {
            this.presenter.loadData();
        }
    }

    /**
     * js 通讯录选人并且发语音会议
     */

    public static void startMeetingSelectFromJs(Activity context, int requestCode) {
        // Launches the selector with only the meeting flag set; confirming then returns RESULT_OK
        // with the selection to the caller's requestCode.
        Intent intent = new Intent(context, MobileContactSelectorActivity.class);
        intent.putExtra(INTENT_IS_FORM_JS_AND_MEETING, true);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitleBar() {
        // The title back button goes through finishWithResult, so leaving this way reports the
        // selection just as the hardware back key does.
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.personcontactselect_default_title));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }


    /**
     * Shows or hides the footer and its inner root together, since both start GONE and both must
     * be visible for the notice to appear.
     */
    public void isShowPermissionView(boolean isShowPermission) {
        if (isShowPermission) {
            permissionFooterView.setVisibility(View.VISIBLE);
            permissionRootView.setVisibility(View.VISIBLE);
        } else {
            permissionFooterView.setVisibility(View.GONE);
            permissionRootView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the manual phone-entry request is handled; a cancelled result or a null intent adds
        // nothing.
        if (requestCode == REQ_TO_INVITE_PHONE_NUMBER) {
            if (data != null && resultCode == RESULT_OK) {
                String name = data.getStringExtra("result_name_back");
                String phoneNumber = data.getStringExtra("result_phone_back");

                PersonDetail personDetail = new PersonDetail();
                // The id is the current time in milliseconds as a string. A blank name falls back
                // to the phone number, so an entry without a name is labelled with its number.
                personDetail.id = "" + System.currentTimeMillis();
                personDetail.defaultPhone = phoneNumber;
                personDetail.name = StringUtils.isBlank(name) ? phoneNumber : name;

                if (selectedPersons == null) {
                    selectedPersons = new ArrayList<PersonDetail>();
                }
                selectedPersons.add(personDetail);
                selectedPersonAdapter.notifyDataSetChanged();
                updateConfirmButton(selectedPersons);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishWithResult runs first so the result is set before the default back handling.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The phone-number entry and the input entry below both open the manual entry screen
            // for a result. The input entry instead hands off to the presenter when adding
            // external friends.
            case R.ViewId.ll_invite_phone_number: {
                Intent intent = new Intent();
                intent.setClass(MobileContactSelectorActivity.this,
                        InvitesPhoneNumberActivity.class);
                intent.putExtra("intent_is_from_mobilecontactselector", true);
                startActivityForResult(intent, REQ_TO_INVITE_PHONE_NUMBER);
                break;
            }
            case R.ViewId.ll_input_phoneinvite: {
                if (fromAddExtFriend) {
                    presenter.openInvitePhoneNumber();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MobileContactSelectorActivity.this,
                        InvitesPhoneNumberActivity.class);
                intent.putExtra("intent_is_from_mobilecontactselector", true);
                startActivityForResult(intent, REQ_TO_INVITE_PHONE_NUMBER);
                break;
            }
            case R.ViewId.ll_add_extraf_namecard: {
                CameraFetureBizActivity.startQrcode(this);
                KdConstantUtil.trackEvent("exfriend_invite_mycard");
                break;
            }
            case R.ViewId.ll_wechat_invite: {
                // 添加外部联系人时走微信添加外部联系人，否则邀请加入当前群组
                if (fromAddExtFriend) {
                    presenter.inviteWechatFriend();
                    KdConstantUtil.trackEvent("exfriend_invite_wechat");

                } else {
                    presenter.shareGroupQrCode(currentGroup);
                }

                break;
            }
            case R.ViewId.search_header_clear: {
                this.searchEditText.setText("");
                break;
            }
            case R.ViewId.confirm_btn: {
                // For person-select and meeting launches, the selection goes through
                // IntentExtraData with a confirm flag, the activity finishes, and the callback id
                // from the launching intent is reported to CommonRouter as a success. Other
                // launches set the current group on the presenter before asking it to add the
                // persons.
                if (fromPersonSelect || fromJsMeeting) {
                    Intent intent = new Intent();
                    IntentExtraData.getInstance().setData(selectedPersons);
                    intent.putExtra("intent_is_confirm_to_end", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    String callbackId = getIntent().getStringExtra("callback_id");
                    CommonRouter.notifySuccess(callbackId, null);
                } else {
                    presenter.setGroup(currentGroup);
                    presenter.addPersons(selectedPersons);
                }
                break;
            }

            default:
                break;
        }

    }

    @Override
    public void setGroup(Group group) {
        // Stored for the WeChat share, the confirm action and the invite broadcast, which all pass
        // it back to the presenter; it stays null until the presenter calls this.
        this.currentGroup = group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init calls depend on each other: flags before layout, layout before header and
        // footer, adapters before listeners, and the presenter last so that its callbacks find
        // every view and adapter in place.
        setContentView(R.layout.act_mobilecontact_selector);

        initActionBar(this);
        initIntentData();
        initLayout();
        initInviteHeader();
        initPermissionFooter();
        initData();
        initListener();
        initPresenter();

        // Registered after the presenter exists, because the receiver calls into it.
        initRegister();
    }

    @Override
    public void refreshListView(List<PhonePeople> contacts, boolean isClearWhenEmpty) {
        // Non-empty data replaces the rows. Empty or null data clears them only when
        // isClearWhenEmpty is true; otherwise the previous rows stay, for example after a search
        // with no hits.
        if (contacts != null && contacts.size() > 0) {
            if (contactList != null) {
                this.contactList.clear();
                this.contactList.addAll(contacts);
            }
        } else {
            if (isClearWhenEmpty) {
                if (contactList != null) {
                    this.contactList.clear();
                }
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    public void refreshListViewWhenHaveSeleted(
            List<PhonePeople> contacts) {
        // Empty or null input is ignored, so this can replace the ticked rows but never clear
        // them.
        if (contacts != null && contacts.size() > 0) {
            if (selectedPhonePeople == null) {
                selectedPhonePeople = new ArrayList<PhonePeople>();
            }
            selectedPhonePeople.clear();
            selectedPhonePeople.addAll(contacts);
            contactAdapter.setSelectedContacts(selectedPhonePeople);
            contactAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void refreshListScroller(String sections) {
        // A blank section string, or views and adapters not yet created, leave the index
        // untouched.
        if (StringUtils.isBlank(sections)) {
            return;
        }
        if (contactListView == null) {
            return;
        }
        if (contactAdapter != null) {
            // The adapter parses the section string first, and the fast scroller is then given the
            // adapter's own section array so the letter index matches the list sections.
            contactAdapter.setSections(sections);

            if (contactListView.getmScroller() != null) {
                contactListView.getmScroller().setSections((String[]) contactAdapter.getSections());
            }

            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新底部的提示选择信息
     *
     * @param selectedPersons
     */
    public void refreshBottomSelectView(List<PersonDetail> selectedPersons) {
        // Null leaves the strip unchanged, while an empty list clears it and disables the confirm
        // button.
        if (selectedPersons == null) {
            return;
        }


        if (this.selectedPersons == null) {
            this.selectedPersons = new ArrayList<PersonDetail>();
        }
        this.selectedPersons.clear();
        this.selectedPersons.addAll(selectedPersons);

        selectedPersonAdapter.notifyDataSetChanged();
        updateConfirmButton(this.selectedPersons);
    }

    @Override
    public void onInviteSuccess(PhonePeople contact) {
        if (contact == null) {
            return;
        }
        if (contactList == null) {
            return;
        }

        // Once an entry with the same id is found, inviteStauts on the passed contact is set to 2
        // and the loop stops; the refresh that follows redraws the rows.
        for (int i = 0; i < contactList.size(); i++) {
            if (contact.getId().equals(contactList.get(i).getId())) {
                contact.inviteStauts = 2;
                break;
            }
        }

        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInviteFail(String errorMsg) {
        // Blank error messages are dropped without showing a toast.
        if (!StringUtils.isBlank(errorMsg)) {
            ToastUtils.showShortToastText(this, errorMsg);
        }
    }


    //搜索过滤框的输入监听
    private void initSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Only the clear icon is toggled here; filtering happens in afterTextChanged.
                String mcontact = searchEditText.getText().toString();
                if (mcontact != null && mcontact.length() > 0) {
                    searchClearView.setVisibility(View.VISIBLE);
                } else {
                    searchClearView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Each edit sends the trimmed text to the presenter. Clearing the field, including
                // with the clear icon in onClick, sends an empty string.
                String filterStr = arg0.toString().trim();
                presenter.search(filterStr);
            }
        });
    }


    @Override
    public boolean isActivityFinishing() {
        // Lets the presenter check whether the page is closing before it updates the views.
        return isFinishing();
    }

    //注册邀请入群结果广播
    private void initRegister() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        registerReceiver(inviteJoinGroupReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver inviteJoinGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, and the success flag defaults to false when it is
            // missing; the result and the current group go to the presenter.
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                presenter.removeTempGroup(isSuccess, currentGroup);
            }
        }
    };
}
