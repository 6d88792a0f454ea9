/*
 * Runs the invite-colleague screen: a contact list whose header offers invite channels (web
 * import, Wx share, phone number, QR code and two help pages), plus a bottom bar with the selected
 * people and a confirm button. onCreateView reads the intent flags and the role and approval
 * settings, then builds the header, the contact adapter and the selected-person strip; the
 * listeners and refresh methods use those views, so it must run first. selectedPersons is the
 * shared selection: it arrives through the IntentExtraData singleton, grows on invites and picks,
 * shrinks on chip taps, and goes back through the same singleton on confirm or back. In
 * department-add-manager mode, specialPersons holds people added straight from contacts, tagged
 * with the LOCAL_CONTACT_PINYIN pinyin value, and refreshConfirmButton merges them into the
 * selection.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.PhonePeopleDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.InviteWebImportActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.adapter.InviteLocalContactAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示本地通讯录信息
 *
 */
public class InviteLocalContactFragment extends KDBaseFragment {

    /**
     * Header inflated in addWayOtherHeader; bindWayOtherListeners looks up every channel entry
     * inside it, so it must exist before that call.
     */
    View inviteWayRootView;
    View inviteWayBodyLayout;// 不包括底部的邀请同事的方式选择区域的布局
    /**
     * Holds the selected-person strip and the confirm button; onCreateView makes it visible only
     * in dept-add-people or select-model mode.
     */
    private RelativeLayout bottomLayout;
    /**
     * Built over selectedPersons; the code calls notifyDataSetChanged on it after changing that
     * list.
     */
    private SelectedPersonAdapter selectedPersonAdapter;
    private HorizontalListView selectedPersonListView;// 已选择的联系人列表
    /**
     * Label shows the selected count. It is enabled only when the selection is non-empty, unless
     * isShowBottomBtnSelectedEmpty keeps it enabled.
     */
    private TextView confirmButton;//确定按钮
    private View permissionView;// 开启权限的布局区域
    private View nullView;// 通讯录列表为空时的布局区域
    private View searchBoxView;
    /**
     * The invite-way header is added to it as a non-selectable header view before the adapter is
     * set.
     */
    public IndexableListView contactListView;// 本地通讯录列表
    private InviteLocalContactAdapter contactAdapter;// 本地通讯录适配器

    /**
     * The same list instance is handed to InviteLocalContactAdapter; updateInviteStatus edits its
     * entries in place.
     */
    private List<PhonePeople> phonePeopleList; // 本地通讯录列表
    /**
     * Read only in updateInviteStatus, which skips it while it is null.
     */
    private List<PhonePeople> filteredPhonePeopleList;// 本地通讯录中过滤出来的结果
    private ImageView alphabetImageView;// 显示通讯录字母分类的图片
    private TextView alphabetToastView;// 显示点击中字母分类的文本

    private boolean enableFlag = false;
    private final int defaultCount = 3;

    /**
     * Keyed by PhonePeople.getMapKey(); updateInviteStatus puts the latest object per key, so a
     * repeated key replaces the earlier entry.
     */
    private HashMap<String, PhonePeople> phonePeopleMap = new HashMap<String, PhonePeople>();
    /**
     * The three task ids start at -1 and are all passed to the executor's cancel in onDetach.
     */
    private int uploadTaskId = -1;
    private int syncTaskId = -1;
    private int queryTaskId = -1;
    /**
     * Read from Me in onCreateView. Admins see the web-import entry and pass every channel gate in
     * itemClickListener.
     */
    private boolean isAdmin = false; // 是否管理员
    private InviteInfo inviteInfo = null;
    /**
     * Invitation setting from ShellSPConfigModule: "1" opens the invite channels to non-admins;
     * any other value sends them to openAppSettings.
     */
    private String approveStatus = "0";
    /**
     * Passed to the invite-model request, to every tracking call and to
     * InvitesPhoneNumberActivity.
     */
    private String invitationApproveType = "1";
    /**
     * Replaced in onCreateView by the "fromwhere" extra, which is null when the extra is absent;
     * used for tracking and stored by shareInvite.
     */
    private String fromWhere = "";
    private SharedUtil sharedUtil = null;
    /**
     * Taken once from RuntimeConfig.isFromCreate, which onCreateView then resets to false, so only
     * the first instance created after it was set sees true; forwarded to
     * InvitesPhoneNumberActivity.
     */
    private boolean fromCreate = false;
    private boolean isFromDeptAddManager = false;//是否从部门添加管理员
    private boolean isFromSelectModel = false;//是否从选人模式进入
    /**
     * The selection that is returned to the caller. Keep it the same list object after
     * onCreateView, because the selected-person adapter is built over it; later updates use clear
     * and addAll.
     */
    public List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();//选中的联系人
    /**
     * Manager-mode additions tagged with LOCAL_CONTACT_PINYIN. In that mode the same list object
     * is also given to the adapter as existingPersons.
     */
    private List<PersonDetail> specialPersons = new ArrayList<PersonDetail>();
    private boolean isFromDeptAddPeople = false;//是否从添加成员过来的
    /**
     * onActivityResult treats a result with this code as a full replacement list, with an optional
     * finish flag.
     */
    private final int requestCodeFinish = 111;
    /**
     * Used when opening InvitesPhoneNumberActivity in select mode; its result carries one picked
     * person under "intent_selected_from".
     */
    private final int requestCodeSelectPerson = 110;

    /**
     * Help pages opened by the two question buttons, both built on
     * MelvenixConfiguration.openEndpoint.
     */
    private final String wxInviteGuideUrl = MelvenixConfiguration.openEndpoint
            + "/operate/guide/wxadd.html";
    private final String phoneInviteGuideUrl = MelvenixConfiguration.openEndpoint
            + "/operate/guide/phoneadd.html";

    /**
     * From the intent. When true, the confirm button stays enabled with an empty selection, and
     * the flag is forwarded to InvitesPhoneNumberActivity on the normal phone path.
     */
    private boolean isShowBottomBtnSelectedEmpty = false;

    /**
     * Hands selectedPersons back through the IntentExtraData singleton, not through the Intent. It
     * then sets RESULT_OK with intent_is_confirm_to_end and the Finish value and closes the
     * activity, so the caller must read the singleton to get the list.
     */
    private void finishWithResult(boolean finish) {
        Intent intent = new Intent();
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", true);
        intent.putExtra("Finish", finish);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }

    private void shareInvite(final InviteInfo inviteInfo) {
        // The invite is cached before the null check, so a later shareWxInvite reuses it without a
        // request; a null invite is stored as well, and the next tap fetches again.
        this.inviteInfo = inviteInfo;
        if (inviteInfo == null) {
            return;
        }
        MediaMessage media = new MediaMessage();
        // Empty title example: invite_link_friend is formatted with the current user's name,
        // current company name and job title; an empty description likewise falls back to
        // invite_share_wx_content.
        media.shareTitle = TextUtils.isEmpty(inviteInfo.title) ? getResources()
                .getString(R.string.invite_link_friend, Me.get().name,
                        Me.get().getCurrentCompanyName(), Me.get().jobTitle)
                : inviteInfo.title;
        media.shareUrl = inviteInfo.url;
        media.shareContent = TextUtils.isEmpty(inviteInfo.description) ? getString(R.string.invite_share_wx_content) : inviteInfo.description;
        media.shareType = 3;
        media.shareStatisticsType = 3;
        media.shareStatisticsTraceTag = "invite_open";
        media.shareTarget = 2;
        // The sender's photo URL, passed through addSpecToUrl with 180 as the icon.
        media.shareIconUrl = ImageLoaderUtils.addSpecToUrl(Me.get()
                .photoUrl, 180);
        // Stored in AppPrefs before share() is called.
        AppPrefs.setWeChatShareFromWhere(fromWhere);
        sharedUtil.share(media);
    }


    /**
     * One listener routes every header click by view id. The four invite channels share one gate:
     * admins, or anyone when approveStatus is "1", go ahead; everyone else gets openAppSettings,
     * which shows the upgrade dialog. The two question buttons open help pages with no gate. In
     * each channel, reportKeyValue runs before the gate, so denied taps are reported as well.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.invite_item_webimport:
                    TrackUtil.reportKeyValue("invite_item_click",
                            getResources().getString(R.string.invite_item_click_web));
                    if (isAdmin || "1".equals(approveStatus)) {
                        Intent inviteWebImportActivity = new Intent(mActivity, InviteWebImportActivity.class);
                        startActivity(inviteWebImportActivity);
                        TrackUtilCompat.trackInviteWayClick(isAdmin, invitationApproveType, fromWhere, "网页版批量");
                    } else {
                        openAppSettings();
                        break;
                    }
                    break;
                case R.id.invite_item_wechat:
                    TrackUtil.reportKeyValue("invite_item_click",
                            getResources()
                                    .getString(R.string.invite_item_click_weichat));
                    if (isAdmin || "1".equals(approveStatus)) {
                        shareWxInvite(R.id.invite_item_wechat);
                        TrackUtilCompat.trackInviteWayClick(isAdmin, invitationApproveType, fromWhere, "微信");
                        KdConstantUtil.trackEvent("invite_colleague_wechat_invite");
                    } else {
                        openAppSettings();
                        break;
                    }
                    break;
                case R.id.invite_item_mobile:
                    TrackUtil.reportKeyValue("invite_item_click",
                            getResources().getString(R.string.invite_item_click_phone));
                    if (isAdmin || "1".equals(approveStatus)) {
                        openPhoneInvite();
                        TrackUtilCompat.trackInviteWayClick(isAdmin, invitationApproveType, fromWhere, "手机号");
                    } else {
                        openAppSettings();
                        break;
                    }
                    break;
                // The QR branch reports trackInviteWayUse and its trace event before the gate. The
                // other channels call trackInviteWayClick only after passing it.
                case R.id.ll_qrcode_invite:
                    TrackUtilCompat.trackInviteWayUse(isAdmin, invitationApproveType, fromWhere, getResources().getString(R.string.invite_item_click_qrcode));
                    TrackUtil.reportKeyValue("invite_item_click",
                            getResources().getString(R.string.invite_item_click_qrcode));
                    KdConstantUtil.trackEvent("invite_colleague_QR_code_invite");
                    if (isAdmin || "1".equals(approveStatus)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GroupQRCodeActivity.class);
                        intent.putExtra("intent_is_from_invite_qrcode", true);
                        startActivity(intent);
                    } else {
                        openAppSettings();
                        break;
                    }
                    break;
                case R.id.invite_btn_wx_question:
                    LightAppUIHelper.startWebByUrlAndTitle(mActivity, wxInviteGuideUrl, getResources().getString(R.string.invite_item_wechat));
                    break;
                case R.id.invite_btn_phone_question:
                    LightAppUIHelper.startWebByUrlAndTitle(mActivity, phoneInviteGuideUrl, getResources().getString(R.string.invite_item_click_phone));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes the list that the caller left in the IntentExtraData singleton and clears the
     * singleton, so a later reader does not pick it up again. A missing list becomes an empty one.
     * The cast throws ClassCastException if the stored object is not a List.
     */
    private void loadIntentData() {
        selectedPersons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        IntentExtraData.getInstance().setData(null);
        isShowBottomBtnSelectedEmpty = getActivity().getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<PersonDetail>();
        }
    }

    /**
     * 显示邀请同事的方式
     */
    private void addWayOtherHeader() {
        // Inflated with a null parent, so the header's root layout params are not resolved against
        // the list.
        inviteWayRootView = LayoutInflater.from(mActivity)
                .inflate(R.layout.act_invite_way_other, null);
        inviteWayBodyLayout = (LinearLayout) inviteWayRootView
                .findViewById(R.id.ll_invite_way_other_body);

        // The web-import entry and its divider are shown only to admins; bindWayOtherListeners can
        // still hide them by mode.
        inviteWayRootView
                .findViewById(R.id.invite_item_webimport)
                .setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        inviteWayRootView
                .findViewById(R.id.invite_item_webimport_diver)
                .setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        // Added with isSelectable false, so taps on the header are not list item clicks.
        // onCreateView calls this before setAdapter.
        contactListView.addHeaderView(inviteWayRootView, null, false);
    }

    private void bindWayOtherListeners() {
        inviteWayRootView.findViewById(R.id.ll_qrcode_invite).setOnClickListener(itemClickListener);
        // Manager mode hides Wx, web import and the QR entry with their dividers, leaving the
        // phone-number entry and the help buttons.
        if (isFromDeptAddManager) {
            inviteWayRootView.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
            inviteWayRootView.findViewById(R.id.invite_item_webimport).setVisibility(View.GONE);
            inviteWayRootView.findViewById(R.id.invite_item_webimport_diver).setVisibility(View.GONE);
            inviteWayRootView.findViewById(R.id.ll_qrcode_invite).setVisibility(View.GONE);
            inviteWayRootView.findViewById(R.id.iv_qr_code_line).setVisibility(View.GONE);
        }
        //通讯录手机号直接添加必须限制其它的方式
        if (isFromDeptAddPeople || isFromSelectModel) {
            inviteWayRootView.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
            inviteWayRootView.findViewById(R.id.invite_item_webimport).setVisibility(View.GONE);
            inviteWayRootView.findViewById(R.id.invite_item_webimport_diver).setVisibility(View.GONE);
            inviteWayRootView.findViewById(R.id.ll_qrcode_invite).setVisibility(View.GONE);
            inviteWayRootView.findViewById(R.id.iv_qr_code_line).setVisibility(View.GONE);
        }

        // The Wx entry is hidden here in every mode; its click listener is still bound on the next
        // line.
        inviteWayRootView.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
        inviteWayRootView.findViewById(R.id.invite_item_wechat).setOnClickListener(itemClickListener);
        inviteWayRootView.findViewById(R.id.invite_item_mobile).setOnClickListener(itemClickListener);
        inviteWayRootView.findViewById(R.id.invite_item_webimport).setOnClickListener(itemClickListener);
        inviteWayRootView.findViewById(R.id.invite_btn_wx_question).setOnClickListener(itemClickListener);
        inviteWayRootView.findViewById(R.id.invite_btn_phone_question).setOnClickListener(itemClickListener);

        // 通讯录列表事件设置
        contactListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideSoftInput(mActivity);
                return false;
            }
        });
    }

    private void hideSearchBox(View rootView) {
        // Keeps the search box reference but hides it for the whole life of the screen.
        searchBoxView = rootView.findViewById(R.id.invite_local_contact_searchbox);
        searchBoxView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds selectedPersons in place: entries tagged LOCAL_CONTACT_PINYIN are dropped, then the
     * current specialPersons are appended. Example: selection [A, S1 tagged] with specialPersons
     * [S2] becomes [A, S2]. A manager-mode removal in specialPersons therefore takes effect here,
     * and tagged people end up after the others.
     */
    private void refreshConfirmButton() {
        // If the activity is finishing, the method returns before the merge, so selectedPersons
        // keeps its current content.
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }

        List<PersonDetail> newList = new ArrayList<PersonDetail>();
        for (PersonDetail person : selectedPersons) {
            if (!MelvenixConfiguration.LOCAL_CONTACT_PINYIN.equals(person.pinyin)) {
                newList.add(person);
            }
        }
        if (selectedPersons != null) {
            // clear and addAll keep the same list object that the selected-person adapter was
            // built with.
            selectedPersons.clear();
            selectedPersons.addAll(newList);
        }
        if (specialPersons != null && !specialPersons.isEmpty()) {
            selectedPersons.addAll(specialPersons);
        }

        selectedPersonAdapter.notifyDataSetChanged();
        //更新确定按钮的显示，提示已选择的个数
        if (selectedPersons.size() > 0) {
            confirmButton.setText(mActivity
                    .getString(R.string.personcontactselect_btn_text_with_size_confirm,
                            selectedPersons.size()));
            confirmButton.setEnabled(true);
            bottomLayout.postInvalidate();
        } else {
            confirmButton.setText(mActivity
                    .getString(R.string.confirm));
            confirmButton.setEnabled(false);
        }
        // This override runs last, so it wins over the empty-selection branch above.
        if (isShowBottomBtnSelectedEmpty) {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * 更新持久化数据的状态，主要是为界面显示内容提供动态性
     *
     * @param phonePeople
     * @param inviteStauts
     */
    private void updateInviteStatus(PhonePeople phonePeople, int inviteStauts) {
        // The status goes on the given object, into the map, and onto every entry with the same
        // map key in both lists, so copies of one contact stay in step. The given object is then
        // saved through PhonePeopleDataHelper. This file sets 1 on tap, 2 on success, 3 on
        // failure, and 5 when the server reports errorCode 5018.
        phonePeople.inviteStauts = inviteStauts;
        phonePeopleMap.put(phonePeople.getMapKey(), phonePeople);
        for (PhonePeople phonePeople2 : phonePeopleList) {
            if (phonePeople2.getMapKey().equals(phonePeople.getMapKey())) {
                phonePeople2.inviteStauts = inviteStauts;
            }
        }
        contactAdapter.notifyDataSetChanged();
        if (filteredPhonePeopleList != null) {
            for (PhonePeople phonePeople2 : filteredPhonePeopleList) {
                if (phonePeople2.getMapKey().equals(phonePeople.getMapKey())) {
                    phonePeople2.inviteStauts = inviteStauts;
                }
            }
        }
        // A new helper is created on each call to save the changed row.
        new PhonePeopleDataHelper(mActivity).updatePhonePeople(phonePeople);
    }

    private void removeSelectedPerson(PersonDetail person) {
        // Removes only the first entry equal to the person, using its equals method.
        if (selectedPersons.contains(person)) {
            int index = selectedPersons.indexOf(person);
            selectedPersons.remove(index);
        }
        //更新确定按钮的显示，提示已选择的个数
        if (selectedPersons.size() > 0) {
            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size_confirm,
                    selectedPersons.size()));
            confirmButton.setEnabled(true);

        } else {
            confirmButton.setText(getString(R.string.confirm));
            confirmButton.setEnabled(false);
        }
        selectedPersonAdapter.notifyDataSetChanged();
        // specialPersons is rebuilt from the tagged entries that remain. Removing a tagged chip
        // therefore drops it from specialPersons, and a later refreshConfirmButton does not add it
        // back. clear() keeps the list object the adapter holds as existingPersons.
        specialPersons.clear();
        if (selectedPersons != null && !selectedPersons.isEmpty()) {
            for (PersonDetail personItem : selectedPersons) {
                if (MelvenixConfiguration.LOCAL_CONTACT_PINYIN
                        .equals(personItem.pinyin)) {
                    specialPersons.add(personItem);
                }
            }
        }
        if (isShowBottomBtnSelectedEmpty) {
            confirmButton.setEnabled(true);
        }

        // Redraws the contact list so rows that depend on existingPersons show the removal.
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * 分享微信邀请
     */
    private void shareWxInvite(final int viewId) {
        // Reuses a cached invite when there is one. Otherwise it shows a loading dialog and
        // requests the invite model with the approval type; every callback path dismisses the
        // dialog before toasting or sharing.
        if (inviteInfo != null) {
            shareInvite(inviteInfo);
        } else {
            LoadingDialog.getInstance().showLoading(mActivity,
                    getString(R.string.please_waiting), true,
                    false);
            AccountUtil.getInstance().getInviteModel(invitationApproveType, "5",
                    new AccountUtil.OnGetInviteModelListener() {
                        @Override
                        public void onFailed(String result) {
                            LoadingDialog.getInstance().dismissLoading();
                            ToastUtils
                                    .showShortToastText(mActivity, result);
                        }

                        @Override
                        public void onInviteSuccess(
                                InviteInfo invite) {
                            // The loading dialog is dismissed on both success and failure, so it
                            // cannot stay open after the request ends.
                            LoadingDialog.getInstance().dismissLoading();
                            shareInvite(invite);
                        }

                        @Override
                        public void onInviteError(
                                String errorCode, String errorMsg) {
                            // Error codes are dropped here; only errorMsg reaches the toast
                            // through onFailed.
                            onFailed(errorMsg);
                        }
                    });
        }
    }

    /**
     * Like finishWithResult, but the Intent carries neither intent_is_confirm_to_end nor Finish;
     * the list still goes back through the singleton. Returns true to mark the key as handled.
     */
    public boolean onBackKeyDown(int keyCode, KeyEvent msg) {
        Intent intent = new Intent();
        IntentExtraData.getInstance().setData(selectedPersons);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result returns before the adapter refresh and the button refresh.
        if (data == null) {
            return;
        }

        if (requestCode == requestCodeSelectPerson) {
            PersonDetail selectedPerson = (PersonDetail) data
                    .getSerializableExtra("intent_selected_from");
            if (selectedPerson != null) {
                // The picked person is appended as returned; the refreshConfirmButton call at the
                // end then re-merges tagged entries.
                selectedPersons.add(selectedPerson);
            }
        } else if (requestCode == requestCodeFinish) {
            boolean isFinish = data.getBooleanExtra("Finish", false);
            // The singleton's list is copied before selectedPersons is cleared. If the singleton
            // holds the same object as selectedPersons, clearing first would empty the source of
            // the copy.
            List<PersonDetail> selectedPersonsList = new ArrayList<PersonDetail>();
            List<PersonDetail> personDetails = (List<PersonDetail>) IntentExtraData.getInstance().getData();

            if (personDetails != null) {
                selectedPersonsList.addAll(personDetails);
            }
            if (personDetails != null) {
                selectedPersons.clear();
                selectedPersons.addAll(selectedPersonsList);
            }

            // The singleton is cleared whether or not a list was present.
            IntentExtraData.getInstance().setData(null);
            if (isFinish) {
                finishWithResult(isFinish);
            }
        }
        // After finishWithResult this still runs; refreshConfirmButton then returns early because
        // the activity is finishing.
        selectedPersonAdapter.notifyDataSetChanged();
        refreshConfirmButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fag_invite_local_contact,
                container, false);

        // The search box is hidden before any other setup.
        hideSearchBox(rootView);

        // Must run before SelectedPersonAdapter is created below, so that adapter is built over
        // the list received from the intent.
        loadIntentData();

        permissionView = rootView.findViewById(R.id.invite_local_contact_permission);
        permissionView.setVisibility(View.GONE);
        nullView = rootView.findViewById(R.id.invite_local_contact_null);
        nullView.setVisibility(View.GONE);
        contactListView = (IndexableListView) rootView
                .findViewById(R.id.invite_local_contact_listview);
        contactListView.setFastScrollEnabled(true);
        contactListView.setDividerHeight(0);
        contactListView.setDivider(null);
        // Role and approval values are read before addWayOtherHeader, which uses isAdmin for the
        // web-import entry.
        isAdmin = Me.get().isAdmin();
        approveStatus = ShellSPConfigModule.getInstance()
                .getInvitation();
        invitationApproveType = ShellSPConfigModule.getInstance()
                .getInviteApprove();
        fromWhere = mActivity.getIntent().getStringExtra(
                "fromwhere");
        isFromDeptAddManager = mActivity.getIntent().getBooleanExtra(
                "IS_FROM_DEPT_ADD_MANAGER", false);
        isFromDeptAddPeople = mActivity.getIntent().getBooleanExtra(
                "IS_FROM_DEPT_ADD_PEOPLE", false);
        isFromSelectModel = mActivity.getIntent().getBooleanExtra(
                "intent_is_from_selectmodel", false);

        sharedUtil = new SharedUtil(mActivity);

        addWayOtherHeader();
        // Consumes the process-wide flag so that it applies to one screen only.
        if (RuntimeConfig.isFromCreate) {
            fromCreate = true;
            RuntimeConfig.isFromCreate = false;
        }
        phonePeopleList = new ArrayList<PhonePeople>();
        contactAdapter = new InviteLocalContactAdapter(mActivity, phonePeopleList);
        // Dept-add-people and select-model share direct-add mode, which matches the header hiding
        // in bindWayOtherListeners.
        if (isFromDeptAddPeople || isFromSelectModel) {
            contactAdapter.setDirectAddMode(true);
        }
        contactAdapter
                .setSendInviteListener(new InviteLocalContactAdapter.OnSendInviteListener() {

                    @Override
                    public void onInviteResult(final PhonePeople phonePeople,
                                                  String wbUserId, boolean isDirectAdd,
                                                  InviteInfo inviteInfo) {
                        // The callback can arrive after the fragment is detached; getResources
                        // would then throw, so tracking is skipped in that case.
                        if (isAdded()) {
                            TrackUtilCompat.trackInviteWayUse(isAdmin, invitationApproveType, fromWhere,
                                    getResources().getString(R.string.invite_way_key_colleague));
                        }

                        // Example: errorCode 5018 gives status 5; any other result, including a
                        // null inviteInfo, gives 2. Both cases then add a PersonDetail with status
                        // 1 to the selection.
                        if (inviteInfo != null
                                && inviteInfo.errorCode == 5018) {// 已经邀请注册
                            updateInviteStatus(phonePeople, 5);
                        } else {// 邀请/直接添加成功
                            updateInviteStatus(phonePeople, 2);
                        }
                        PersonDetail person = new PersonDetail();
                        person.wbUserId = wbUserId;
                        person.name = phonePeople.getName();
                        person.defaultPhone = phonePeople.getNumberFixed();
                        person.status = 1;
                        selectedPersons.add(person);
                        refreshConfirmButton();
                    }

                    @Override
                    public void onInviteClicked(PhonePeople phonePeople) {
                        updateInviteStatus(phonePeople, 1);
                    }

                    @Override
                    public void onInviteFailed(PhonePeople phonePeople) {
                        updateInviteStatus(phonePeople, 3);
                    }
                });
        // Default mode is off only when adding department managers.
        if (isFromDeptAddManager) {
            contactAdapter.setDefaultMode(false);
        } else {
            contactAdapter.setDefaultMode(true);
        }
        if (isFromDeptAddManager) {
            // Used only in manager mode. onPersonAdding removes the first tagged special person
            // that matches by id or phone. onPersonAdded appends a new tagged entry unless
            // contains() finds an equal one. Both then refresh the list and merge through
            // refreshConfirmButton.
            contactAdapter.addPersonListener = new InviteLocalContactAdapter.OnAddPersonListener() {
                @Override
                public void onPersonAdding(PhonePeople phonePeople, String wbUserId) {
                    for (PersonDetail personItem : specialPersons) {
                        if ((personItem.id.equals(wbUserId) || phonePeople.getNumberFixed().equals(personItem.defaultPhone)) && personItem.pinyin.equals(MelvenixConfiguration.LOCAL_CONTACT_PINYIN)) {
                            specialPersons.remove(personItem);
                            // The break ends the iteration right after the removal, which avoids a
                            // ConcurrentModificationException from continuing over the changed
                            // list.
                            break;
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    refreshConfirmButton();
                }

                @Override
                public void onPersonAdded(PhonePeople phonePeople, String wbUserId) {
                    PersonDetail person = new PersonDetail();
                    person.id = wbUserId;
                    person.defaultPhone = phonePeople.getNumberFixed();
                    person.name = phonePeople.getName();
                    person.pinyin = MelvenixConfiguration.LOCAL_CONTACT_PINYIN;
                    if (!specialPersons.contains(person)) {
                        specialPersons.add(person);
                    }
                    contactAdapter.notifyDataSetChanged();
                    refreshConfirmButton();
                }
            };
            // Seeded from the tagged entries already in the intent's selection; the same object
            // becomes the adapter's existingPersons.
            specialPersons = new ArrayList<PersonDetail>();
            if (selectedPersons != null && !selectedPersons.isEmpty()) {
                for (PersonDetail personItem : selectedPersons) {
                    if (MelvenixConfiguration.LOCAL_CONTACT_PINYIN.equals(personItem.pinyin)) {
                        specialPersons.add(personItem);
                    }
                }
            }
            contactAdapter.existingPersons = specialPersons;
        }
        contactListView.setAdapter(contactAdapter);
        // 设置字母分类图标
        alphabetImageView = (ImageView) rootView
                .findViewById(R.id.invite_local_contact_alphabet);
        // 设置字母分类小提示文本显示
        alphabetToastView = (TextView) rootView
                .findViewById(R.id.invite_local_contact_alphabet_toast);

        // The alphabet index image and toast are hidden for this screen.
        alphabetToastView.setVisibility(View.GONE);
        alphabetImageView.setVisibility(View.GONE);

        // Runs after addWayOtherHeader, because it looks up views inside inviteWayRootView.
        bindWayOtherListeners();

        confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);
        // Starts disabled; refreshConfirmButton below sets the real state once the adapter exists.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(confirmClickListener);

        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.person_select_bottom_layout);
        bottomLayout.setVisibility(isFromDeptAddPeople || isFromSelectModel ? View.VISIBLE : View.GONE);
        selectedPersonListView = (HorizontalListView) rootView.findViewById(R.id.hlv_selected_person);
        selectedPersonAdapter = new SelectedPersonAdapter(getActivity(), selectedPersons);
        selectedPersonListView.setAdapter(selectedPersonAdapter);
        // The first merge can reorder the selection. Example: in manager mode, an intent list [S1
        // tagged, A] with specialPersons [S1] becomes [A, S1].
        refreshConfirmButton();
        selectedPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
                // The position check ignores taps beyond the list size.
                if (position < selectedPersons.size()) {
                    final PersonDetail person = selectedPersons.get(position);
                    if (person != null) {
                        removeSelectedPerson(person);
                    }
                }
            }
        });
        return rootView;

    }

    /**
     * 确定选择并返回
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // finish() only schedules closing, so the two tracking calls after it still run.
            finishWithResult(true);
            TrackUtil.reportSimpleEvent("contact_mem_add_confirm");
            TrackUtil.reportKeyValue("contact_mem_add_tap", "推荐同事");
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels all three stored task ids with the shared executor when the fragment leaves its
        // activity.
        TaskManager.getInstance().getExecutor().cancel(uploadTaskId, true);
        TaskManager.getInstance().getExecutor().cancel(syncTaskId, true);
        TaskManager.getInstance().getExecutor().cancel(queryTaskId, true);
    }

    public void showBindPhoneDialog() {
        // The "later" button gets a null listener. The "now" button opens MobileBindInputActivity
        // with request code 108, which onActivityResult matches to neither branch, so only the
        // final refresh runs.
        final String title = getString(R.string.personcontatselect_bindphone_title);
        String msg = getString(R.string.personcontactselect_bindphone);
        MyDialogBase.onBtnClickListener listener = new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                // 绑定手机号码
                Intent intent = new Intent(mActivity,
                        MobileBindInputActivity.class);
                startActivityForResult(intent, 108);
            }
        };

        DialogFactory.createNormalDialogWithTitle(mActivity, msg, title,
                getString(R.string.personcontactselect_bindphone_later), null,
                getString(R.string.personcontactselect_bindphone_right_now),
                listener);
    }

    private void openPhoneInvite() {
        // Select and add-people modes open the number picker for a result without checking for a
        // bound phone. Otherwise an empty bound phone shows the bind dialog, and a bound phone
        // opens the picker without expecting a result.
        String bindPhone = UserPrefs.getBindPhone();

        if (isFromDeptAddPeople || isFromSelectModel) {
            Intent intent = new Intent();
            intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve",
                    invitationApproveType);
            intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
            intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
            intent.putExtra("fromwhere", fromWhere);
            startActivityForResult(intent, requestCodeSelectPerson);
            mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        } else {
            if (TextUtils.isEmpty(bindPhone)) {
                showBindPhoneDialog();
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
                intent.putExtra("key_isinvitation_approve",
                        invitationApproveType);
                intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
                intent.putExtra("is_show_bottom_btn_selected_empty", isShowBottomBtnSelectedEmpty);
                startActivity(intent);
                mActivity.overridePendingTransition(
                        R.anim.activity_in_from_right, R.anim.hold);
            }
        }
    }

    private void openAppSettings() {
        // Fallback for every gated channel when the user is not admin and invitations are not
        // open.
        ActivityIntentTools.showUpgradeDialog(mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // These lifecycle overrides only delegate to the superclass.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
