/*
 * Drives a person-picker screen: it reads launch options from the Intent, builds a sorted
 * candidate list through PersonSortModel, keeps the current selection in two parallel lists, and
 * turns the confirmed selection into an Activity result, a share, a forward dialog or a
 * group-creation step. setIntent and setView must be called before start(), which reads the Intent
 * into fields, picks a list origin, starts sorting and restores any preselection, in that order.
 * Sub-pickers are launched with request code 291 and hand the selection back through the
 * IntentExtraData singleton, which handleActivityResult reads and then clears. Two static
 * blacklists, filled while the Intent is read, are shared with the static filter helpers.
 */
package com.galvonex.contact.personselected.iselected;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.activity.FlutterInGroupDialogActivity;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentBinder;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.CollectionContactActivity;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.ctutils.MaxSelectPersonWarningDialogManager;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.navorg.selectedOrgs.OrgNodeSelectedUtils;
import com.galvonex.contact.personselected.Implements.PersonListOrigin;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.groupType.GroupTypeSelectOperationActivity;
import com.galvonex.contact.personselected.models.PersonSortModel;
import com.galvonex.contact.personselected.models.ShareFileModel;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.extorg.select.ExtOrgPersonSelectActivity;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardSendManager;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.im.msg.MsgSender;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.ICompositeDisposable;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as presenter for the picker view and also registers itself as the sort callback in
 * initSortModel and as the share model's listener in initShareFileModel.
 */
public class PersonContactSelectPresenter implements IPersonContactPresenter, PersonSorts, ISystemIntentModel {

    /**
     * Full candidate list from the last onSortedPersons call; searchPersons filters it, and sort B
     * relabels its sort letters when a picker result arrives.
     */
    private List<PersonDetail> allPersons;
    private Activity activity;
    private IPersonContactView view;
    private PersonSortModel sortModel;
    private List<PersonDetail> pendingPersons;
    private List<PersonDetail> cachedPersons;
    /**
     * Objects to share; passed to the group picker, and replaced by the share model's shareObjects
     * when still empty at share confirmation.
     */
    private ArrayList<Object> shareMsgs;
    /**
     * Parallel to selectedPersons: index i here holds the ComUserIds of the person at index i
     * there. toggleSelection removes by one shared index, so every change must keep both lists in
     * step.
     */
    private List<ComUserIds> selectedUserIds;
    private List<PersonDetail> selectedPersons;
    /**
     * Set from a picker result's shareGroupId extra; when non-empty, confirmShareSelection
     * forwards to this existing group.
     */
    private String shareGroupId;
    /**
     * A non-empty value turns on the share flow: handleAppIdScheme sets the create list type, and
     * startSelectForGroup opens the share choice dialog.
     */
    private String appId = "";
    private boolean isSetAdmins;
    private List<SendMessageItem> sendMessageItems = new ArrayList<>();
    private PersonListOrigin listOrigin;
    private boolean fromAssignLeader = false;
    private boolean fromChatting = false;
    private boolean fromTencent = false;
    private boolean fromBreeno = false;
    private boolean fromChatSettingExtGroup = false;
    private boolean fromDeptAddManager = false;
    private boolean fromDeptAddPeople = false;
    /**
     * Passed to the sort model as excluded oids and to the group picker as chosen oids.
     */
    private ArrayList<String> whiteListLightAppIds;
    private boolean showExtRecentList = false;
    private boolean showExtRecentListWithoutMe = false;
    private boolean whiteListDisable;
    /**
     * When true, getResultPersons puts the sort model's selected list in front of this presenter's
     * own selection.
     */
    private boolean backDisablePersonDetailList;
    /**
     * Selected persons whose pinyin equals the external suffix, with their ids in outContactIds;
     * rebuilt by setSelectedPersons2 and updateOutContacts.
     */
    private ArrayList<PersonDetail> outContactPersons;
    private ArrayList<String> outContactIds;
    private ArrayList<String> leaderIdList;
    private ArrayList<String> breenoWbUserIds;
    private boolean createExtGroupRemind = false;
    private boolean comeFromCreateGroup = false;
    /**
     * Either "A" or "B"; with "B" appended and returned persons get the general-contact section
     * letter, and the alphabet button stays hidden.
     */
    private String sortType = "A";
    private String groupId = "";
    private boolean fromCreateGroupChat = false;
    private String groupListType = "";
    private String bottomBtnText = FlutterMultiLangModel.getFormattedText("personcontactselect_default_btnText", null);
    /**
     * Stays -1 unless uiInfo supplies a limit; handed to the max-select warning manager and to the
     * sub-pickers.
     */
    private int maxSelect = -1;
    /**
     * Updated from the request-99 result and passed to the share model when request 6 returns.
     */
    private int currentGroupType = 0;
    /**
     * Launch Intent, needed by start() and most flows. It is also written to (forward_multi_send,
     * forward_edit_message_content) and reused as the carrier Intent for the share choice dialog.
     */
    Intent intent;
    private String fromTypeKey;
    private String operationFromValue;
    private String expectedGroupName;
    private Group chatGroup;
    private Boolean isCardShare = false;
    private String theme;
    /**
     * Codes for resultType, which finishByResultType switches on: person list back, business or
     * share flow, group (no action), shared-files path, and person-info JSON back.
     */
    private final int resultTypeNone = 0;
    private final int typePersonList = 1;
    private final int typeBusiness = 2;
    private final int typeGroup = 3;
    private final int typeSelectPersonId = 4;
    private final int typePersonIdList = 5;
    /**
     * Starts as typePersonList; readIntent and initResultType may change it, and
     * handleSelectResult switches it to typeBusiness when a share group is chosen.
     */
    private int resultType = 1;
    private String groupClass;
    /**
     * Read from the ActionType extra; 1 selects the business flow, and confirmShareSelection sets
     * it to 1 when there are objects to share.
     */
    private int actionType = 0;
    private boolean newMsgFragmentToSelect = false;
    private boolean fromFindAppAdmin = false;
    private boolean orgHiddenMode = false;

    private PersonContactUIInfo uiInfo;
    private boolean forwardMultiMode = false;
    /**
     * Passed to sendLocalFileToGroup when a local file is shared to a group.
     */
    private boolean notFinishItself;
    public boolean extFriend = false;

    private Bundle extras;
    private Uri data;
    private PersonContactResultBackType resultBackType;
    private boolean lightAppSelectPerson = false;

    /**
     * A non-blank range forces sort A, removes the list header and makes the list origin carry
     * this range.
     */
    private String jsSelectRange = null;
    private boolean showSelectAll = true;
    private boolean showMyself = false;
    private boolean showMeIntent = false;
    /**
     * Subset of the selection whose ComUserIds report isExtPerson; only toggleSelection keeps it
     * up to date.
     */
    private List<PersonDetail> extFriendPersons = new ArrayList<>();
    private ShareFileModel shareFileModel;
    /**
     * When false, toggleSelection clears the selection before each addition, so at most one person
     * stays selected.
     */
    private boolean multipleChoice = true;
    private boolean initSelectOnCreate;
    /**
     * Held weakly so the presenter does not keep a closed dialog alive; request-5 results bind
     * mention data into it while it is showing.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;

    /**
     * Only stores the host and the sort type; the lists are created in start(), so no selection
     * method may run before it.
     */
    public PersonContactSelectPresenter(Activity activity, String sortType) {
        this.activity = activity;
        this.sortType = sortType;
    }

    /**
     * Interface callback; a true answer goes on to confirmCreateGroup with the current selection,
     * using the external-group reminder flag as the create-group mode.
     */
    @Override
    public void onAllowMultiSelect(boolean isAllowedMultiSelected) {
        if (isAllowedMultiSelected)
            confirmCreateGroup(createExtGroupRemind, selectedPersons);
    }

    /**
     * Closes the host on a true answer without setting any result.
     */
    @Override
    public void onSingleSelect(boolean isSingleSelect) {
        if (isSingleSelect)
            finishActivity(activity);
    }

    /**
     * Moves the selection into a temporary list, so showShareDialog gets an empty selectedPersons,
     * then puts the persons back once the dialog call returns.
     */
    public void sendToFileHelper(Activity activity) {
        List<PersonDetail> isExtPersons = new ArrayList<>();
        if (selectedPersons != null && selectedPersons.size() > 0) {
            isExtPersons.addAll(selectedPersons);
            selectedPersons.clear();
        }
        String confirmTitle = FlutterMultiLangModel.getFormattedText("personcontactselect_confirm_tofilehelper_title", null);
        String confirmContent = FlutterMultiLangModel.getFormattedText("personcontactselect_confirm_filehelper_content", null);
        shareFileModel.showShareDialog(confirmTitle, confirmContent, true, selectedUserIds, selectedPersons, outContactIds, outContactPersons, 5);
        if (isExtPersons.size() > 0)
            selectedPersons.addAll(isExtPersons);
    }

    /**
     * Error path of the group lookup started in confirmCreateGroup: the selection is returned as
     * though no join reason were needed.
     */
    private void onGroupFetchError(Throwable throwable) throws Exception {
        finishWithResult(activity, false, "");
    }

    /**
     * Asks the server whether to show the link-space entry; on failure a default
     * EcoEntryController is passed, so the view gets an answer either way.
     */
    private void loadEcoEntry() {
        IsShowEcoGroupChatRequest request = new IsShowEcoGroupChatRequest(new com.galvonex.networksdk.network.Response.Listener<EcoEntryController>() {
            @Override
            protected void onSuccess(EcoEntryController ecoEntryController) {
                view.isShowLinkSpaceView(ecoEntryController);
            }

            @Override
            protected void onFail(NetworkException exception) {
                view.isShowLinkSpaceView(new EcoEntryController());
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Opens the external-organisation picker with request code 291. The current selection goes
     * through the IntentExtraData singleton rather than the Intent, and handleActivityResult reads
     * it back from there.
     */
    public void openExtOrgSelect(Activity activity, ExtOrgInfo extOrgInfo, List<String> selectIds) {
        Intent intent = new Intent(activity, ExtOrgPersonSelectActivity.class);
        intent.putExtra("title_data", extOrgInfo.getName());
        intent.putExtra("org_id_data", extOrgInfo.getId());
        intent.putExtra("org_info_id_data", extOrgInfo.getOrgInfoId());
        intent.putExtra("space_id_data", extOrgInfo.getSpaceId());
        intent.putExtra("choose_count", -2);
        IntentExtraData.getInstance().setData(selectedPersons);
        if (selectIds != null && selectIds.size() > 0) {
            intent.putStringArrayListExtra("group_persons_ids",
                    new ArrayList<>(selectIds));
        }
        activity.startActivityForResult(intent, 291);
    }

    public String getOperationFromValue() {
        return operationFromValue;
    }

    /**
     * Must be called before start(), which reads this Intent without checking it first.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * start() calls this first, so starting again drops any previous selection.
     */
    private void initLists() {
        allPersons = new ArrayList<>();
        pendingPersons = new ArrayList<>();
        cachedPersons = new ArrayList<>();
        shareMsgs = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        selectedUserIds = new ArrayList<>();
        outContactPersons = new ArrayList<>();
        outContactIds = new ArrayList<>();
    }

    /**
     * Dept-add-people mode takes priority; only outside it does a JS select range switch to sort A
     * with no list header.
     */
    private void refreshTips() {
        if (fromDeptAddPeople) {
            view.showPersonListTips(FlutterMultiLangModel.getFormattedText("personcontactselect_unallot_persons", null));
        } else if (!StringUtils.isBlank(jsSelectRange)) {
            sortType = "A";
            view.isListViewNoHeader(true);
            view.showPersonListTips(FlutterMultiLangModel.getFormattedText("personcontactselect_person_assing_person", null));
        }
    }

    /**
     * Picks the list source by fixed priority: personal space, find-app-admin, dept add people,
     * dept add manager, JS range, recent external list, recent external without me, forward-multi,
     * uiInfo showMe, then the default. For example, forwardMultiMode and showExtRecentList both
     * set give the recent-external origin, because that branch is checked first. Several branches
     * also force showMyself, which openOrgStructure later passes on as intent_is_showMe.
     */
    private void initListOrigin() {
        if (UserPrefs.isPersonalSpace()) {
            listOrigin = new PersonListOrigin(7);
        } else if (fromFindAppAdmin) {
            listOrigin = new PersonListOrigin(9);
        } else if (fromDeptAddPeople) {
            showMyself = true;
            listOrigin = new PersonListOrigin(1);
        } else if (fromDeptAddManager) {
            showMyself = true;
            listOrigin = new PersonListOrigin(2);
        } else if (!StringUtils.isBlank(jsSelectRange)) {
            listOrigin = new PersonListOrigin(4, jsSelectRange);
        } else if (showExtRecentList) {
            // With sort B the recent-external origin gets the extra argument "true"; the
            // without-me branch below passes the extFriend flag as text instead.
            if ("B".equals(sortType))
                listOrigin = new PersonListOrigin(5, "true");
            else
                listOrigin = new PersonListOrigin(5);
        } else if (showExtRecentListWithoutMe) {
            showMyself = true;
            if ("B".equals(sortType))
                listOrigin = new PersonListOrigin(8, String.valueOf(extFriend));
            else
                listOrigin = new PersonListOrigin(8);
        } else if (forwardMultiMode) {
            listOrigin = new PersonListOrigin(6);
        } else if (uiInfo != null && uiInfo.isShowMe()) {
            showMyself = true;
            listOrigin = new PersonListOrigin(2);
            view.T9SearchShowMyself(true);
        } else {
            // In the default branch the launch Intent's intent_is_showMe extra decides.
            showMyself = showMeIntent;
            listOrigin = new PersonListOrigin(3);
        }
    }

    /**
     * Needs listOrigin from initListOrigin, since the origin is handed over before start().
     * groupId serves as the cache key, and this presenter is registered as the sort callback.
     * setAllLetters is first taken from forwardMultiMode and then forced true in personal space or
     * find-app-admin mode.
     */
    private void initSortModel() {
        sortModel = new PersonSortModel(activity, sortType, fromChatting, fromAssignLeader, leaderIdList);
        sortModel.setExcludeOids(whiteListLightAppIds);
        sortModel.setKeepSelectedSeparate(whiteListDisable);
        sortModel.setExcludeWbUserIds(breenoWbUserIds);
        sortModel.setOrigin(listOrigin);
        sortModel.setSortCallback(this);
        sortModel.setCacheKey(groupId);
        sortModel.setAllLetters(forwardMultiMode);
        if (UserPrefs.isPersonalSpace() || fromFindAppAdmin)
            sortModel.setAllLetters(true);
        sortModel.start();
        if (view != null)
            view.refreshBreenoWbUserId(breenoWbUserIds);
    }

    /**
     * Copies launch extras into fields; a null Intent keeps every default and also skips
     * refreshTips, initResultType and initTitleBar. The final calls depend on extras already read:
     * groupListType, appId, fromTypeKey and jsSelectRange must be set before refreshTips and
     * initResultType use them.
     */
    private void readIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        theme = intent.getStringExtra("theme");
        extFriend = intent.getBooleanExtra("intent_extra_extfriend", false);
        groupId = intent.getStringExtra("intent_extra_groupid");
        // Static: the blacklist outlives this presenter until clearBlacklists runs, and the static
        // isBlacklisted and filterBlackList read it.
        blacklistLightAppIds = intent.getStringArrayListExtra("extra_blacklist_lightapp");
        whiteListLightAppIds = intent.getStringArrayListExtra("extra_whitelist_lightapp");
        whiteListDisable = intent.getBooleanExtra("intent_is_white_list_disable", false);
        backDisablePersonDetailList = intent.getBooleanExtra("intent_is_back_disable_person_detail_list",
                false);
        fromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
        leaderIdList = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
        breenoWbUserIds = intent.getStringArrayListExtra("intent_extra_chosen_wbUserIds");
        fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
        fromBreeno = intent.getBooleanExtra("intent_extra_from_breeno", false);
        fromTencent = intent.getBooleanExtra("intent_extra_from_tencent", false);
        fromChatSettingExtGroup = intent.getBooleanExtra("is_from_chatsetting_and_ext_group", false);
        fromDeptAddPeople = intent.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        fromFindAppAdmin = intent.getBooleanExtra("is_from_find_app_admin", false);
        showExtRecentList = intent.getBooleanExtra("is_show_ext_recent_list", false);
        showExtRecentListWithoutMe = intent.getBooleanExtra("is_show_ext_recent_list_without_me", false);
        comeFromCreateGroup = intent.getBooleanExtra("is_come_from_create_group", false);
        fromDeptAddManager = intent.getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);
        createExtGroupRemind = intent.getBooleanExtra("CREATE_EXT_GROUP_REMIND", false); //创建外部群提醒
        fromCreateGroupChat = intent.getBooleanExtra("is_from_create_groupchat", false);
        groupClass = intent.getStringExtra("groupClass");
        newMsgFragmentToSelect = intent.getBooleanExtra("is_new_msg_fragment_to_select", false);
        notFinishItself = intent.getBooleanExtra("not_finish_itself", false);
        forwardMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
        orgHiddenMode = intent.getBooleanExtra("intent_is_org_hidden_mode", false);
        showMeIntent = intent.getBooleanExtra("intent_is_showMe", false);
        operationFromValue = intent.getStringExtra("intent_operation_from_value");
        expectedGroupName = intent.getStringExtra("expectedGroupName");
        orgId = intent.getStringExtra("OrgId");

        // Dept flows force sort A and show the current user in T9 search; this calls the view, so
        // setView must come first.
        if (fromDeptAddPeople || fromDeptAddManager) {
            sortType = "A";
            view.T9SearchShowMyself(true);
        }
        uiInfo = (PersonContactUIInfo) intent.getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
        if (uiInfo != null) {
            // Also static, and read by isBlackPerson.
            BlackPersonIds = uiInfo.getBlackPersonIds();
            showSelectAll = uiInfo.isShowSelectAll();
            // An empty button text from uiInfo falls back to the default localized text.
            bottomBtnText = uiInfo.getBottomBtnText();
            if (TextUtils.isEmpty(bottomBtnText)) {
                bottomBtnText = FlutterMultiLangModel.getFormattedText("personcontactselect_default_btnText", null);
            }
            maxSelect = uiInfo.getMaxSelect();
        }
        data = intent.getData();
        extras = intent.getExtras();
        actionType = intent.getIntExtra("ActionType", 0);
        multipleChoice = intent.getBooleanExtra("is_multiple_choice", true);
        initSelectOnCreate = intent.getBooleanExtra("is_initselectpersononcreate_choice", false);
        // Card share from a group chat forces single choice and unwraps the chat Group from an
        // IntentBinder in the extras; that binder must be present, or the cast and getData call
        // fail.
        if (intent.getBooleanExtra("isCardShareFromGroupChat", false)) {
            multipleChoice = false;
            isCardShare =true;
            chatGroup = (Group) ((IntentBinder) extras.getBinder("chatGroup")).getData();
        }
        // Bundle extras take precedence; the data URI is read for appId only when the Intent has
        // no extras.
        if (extras != null) {
            groupListType = extras.getString("grouplist");
            appId = extras.getString("appId");
            fromTypeKey = extras.getString("intent_is_from_type_key");
            lightAppSelectPerson = extras.getBoolean("intent_isfrom_light_app_selectPerson", false);
            jsSelectRange = extras.getString("js_selectpersons_range");
            handleAppIdScheme();
        } else if (data != null) {
            appId = data.getQueryParameter("appId");
            handleAppIdScheme();
        }
        // The sale group class forces the business result and the create list type. initResultType
        // runs next; with no resultBackType it keeps business because groupListType is now
        // "create", while an explicit resultBackType can override it.
        if (TextUtils.equals(groupClass, "sale")) {
            resultType = typeBusiness;
            groupListType = "create";
        }

        refreshTips();
        initResultType();
        initTitleBar();
    }

    /**
     * Acts only in forward-multi mode and only when the view is the concrete activity. The right
     * title button is then either hidden or becomes a single-choice switch that closes the screen
     * and clears the shared IntentExtraData.
     */
    private void initTitleBar() {
        if (!forwardMultiMode)
            return;
        PersonContactsSelectActivity finishTarget = null;
        if (null != view && view instanceof PersonContactsSelectActivity)
            finishTarget = (PersonContactsSelectActivity) view;
        if (finishTarget == null)
            return;
        if (intent != null && intent.getBooleanExtra("is_hide_right_btn", false)) {
            finishTarget.getTitleBar().setRightBtnStatus(View.INVISIBLE);
        } else {
            finishTarget.getTitleBar().setRightBtnStatus(View.VISIBLE);
            finishTarget.getTitleBar().setRightBtnText(FlutterMultiLangModel.getFormattedText("personcontact_select_single_choice", null));
            final PersonContactsSelectActivity target = finishTarget;
            finishTarget.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.logReport("msg_forward_single");
                    target.finish();
                    IntentExtraData.getInstance().clear();
                }
            });
        }
    }

    /**
     * Without an explicit resultBackType, actionType 1 or list type "create" gives the business
     * flow, and every other case gives the person-list flow. With one, the first true flag in the
     * order person list, business, group, person id, person id list wins; if none is true,
     * resultType keeps its earlier value.
     */
    private void initResultType() {
        if (extras != null) {
            resultBackType = (PersonContactResultBackType) extras
                    .getSerializable("personcontactselect_needresult_type");
        }
        if (null == resultBackType) {
            if (1 == actionType) {
                resultType = typeBusiness;
            } else if (!StringUtils.isEmpty(groupListType) && "create".equals(groupListType)) {
                resultType = typeBusiness;
            } else if ("is_from_create_task".equals(fromTypeKey)) {
                resultType = typePersonList;
            } else if ("is_from_lightapp".equals(fromTypeKey)) {
                resultType = typePersonList;
            } else {
                resultType = typePersonList;
            }
        } else {
            if (resultBackType.isNeedPersonListBack()) {
                resultType = 1;
            } else if (resultBackType.isNeedOperateBusinessBack()) {
                resultType = typeBusiness;
            } else if (resultBackType.isNeedGroupBack()) {
                resultType = typeGroup;
            } else if (resultBackType.isNeedSelectPersonId()) {
                resultType = typeSelectPersonId;
            } else if (resultBackType.isNeedPersonIdListBack()) {
                resultType = typePersonIdList;
            }
        }
        // A "share" host in the data URI overrides every choice above and always ends in the
        // business flow.
        if (data != null && "share".equals(data.getHost())) {
            groupListType = "create";
            resultType = typeBusiness;
        }
    }

    /**
     * Built from the same launch Intent with this presenter as listener; start() calls it after
     * the selection has been restored.
     */
    private void initShareFileModel() {
        shareFileModel = new ShareFileModel(intent, activity);
        shareFileModel.setListener(this);
        shareFileModel.process();
        shareFileModel.handleSelectedTarget();
        shareFileModel.setGroupClass(groupClass);
        shareFileModel.setNewChatConfirm(newMsgFragmentToSelect);
    }

    /**
     * Rebuilds the selection and the out-contact lists from persons. A person counts as an
     * out-contact when their pinyin equals MelvenixConfiguration.extSuffix. For null input, the
     * selection is cleared but the out-contact lists are left as they were.
     */
    private void setSelectedPersons2(List<PersonDetail> persons) {
        selectedUserIds.clear();
        selectedPersons.clear();
        if (persons == null) {
            return;
        }
        if (outContactIds == null) {
            outContactIds = new ArrayList<>();
        } else {
            outContactIds.clear();
        }
        if (outContactPersons == null) {
            outContactPersons = new ArrayList<>();
        } else {
            outContactPersons.clear();
        }
        // Unlike appendPersons, this loop does not filter duplicates, so a person listed twice is
        // selected twice.
        for (PersonDetail p : persons) {
            selectedUserIds.add(p.getComUserIds());
            selectedPersons.add(p);
            if (MelvenixConfiguration.extSuffix.equals(p.pinyin)) {
                outContactPersons.add(p);
                outContactIds.add(p.id);
            }
        }
    }

    /**
     * Treats selectedPersons as the source of truth and rebuilds selectedUserIds and both
     * out-contact lists from it. It runs before a create-group share, so every list handed on
     * matches the final selection.
     */
    private void updateOutContacts() {

        if (outContactIds == null) {
            outContactIds = new ArrayList<>();
        } else {
            outContactIds.clear();
        }
        if (outContactPersons == null) {
            outContactPersons = new ArrayList<>();
        } else {
            outContactPersons.clear();
        }
        selectedUserIds.clear();
        for (PersonDetail p : selectedPersons) {
            selectedUserIds.add(p.getComUserIds());
            if (MelvenixConfiguration.extSuffix.equals(p.pinyin)) {
                outContactPersons.add(p);
                outContactIds.add(p.id);
            }
        }

        // Dept-add-people mode also reports the confirm tap through TrackUtil here.
        if (fromDeptAddPeople) {
            TrackUtil.logReport("contact_mem_add_confirm");
            TrackUtil.reportKeyValue("contact_mem_add_tap", "联系人");
        }
    }

    /**
     * A non-empty appId sets list type "create", which initResultType maps to the business flow,
     * and lets SchemeUtil handle the host activity.
     */
    private void handleAppIdScheme() {
        if (!StringUtils.isEmpty(appId)) {
            groupListType = "create";
            SchemeUtil.handleScheme(activity);
        }
    }

    /**
     * Refuses the confirm with a toast when fewer than confirmSelectCount persons are selected;
     * for example, a count of 2 with one person selected shows the at-least text formatted with 2.
     * Forward-multi mode then either returns the person list, when the caller asked for one, or
     * goes to the forward dialog. Card share sends the first selected person as a card. Otherwise
     * the admin result is set when admin mode is on, and the resultType branch finishes.
     */
    public void onConfirmSelect(int confirmSelectCount) {
        if (selectedPersons != null
                && selectedPersons.size() < confirmSelectCount) {
            ToastUtils.showShortToastText(activity,
                    String.format(FlutterMultiLangModel.getFormattedText("toast_select_at_least_person", null), confirmSelectCount)
            );
            return;
        }
        if (forwardMultiMode) {
            if (resultBackType != null && resultBackType.isNeedPersonListBack()) {
                confirmOrFinish(activity);
            } else {
                // Marks the launch Intent so that handleForwardSelect goes on past the list
                // refresh and opens the forward dialog.
                intent.putExtra("forward_multi_send", true);
                handleForwardSelect(activity, intent, null);
            }
            return;
        }
        if (isCardShare) {
            if (selectedPersons != null && selectedPersons.size() > 0) {
                sendPersonCard(selectedPersons.get(0));
                return;
            }
        }
        setAdminResult(activity, selectedPersons);
        finishByResultType();
    }

    public void refreshPersonList() {
        view.refreshPersonListView(allPersons);
        view.setAdapterSectionsValues(PersonUtils.getSortLetters(allPersons));
    }

    /**
     * Replaces the contents of allPersons and keeps the same list object, then sends section
     * letters and the list to the view. The alphabet button shows in personal space, or in sort A
     * outside forward-multi mode. Null input goes straight to the view and leaves allPersons
     * unchanged.
     */
    @Override
    public void onSortedPersons(List<PersonDetail> persons) {
        if (persons != null) {
            if (allPersons != null) {
                allPersons.clear();
                allPersons.addAll(persons);
            } else {
                allPersons = new ArrayList<>();
                allPersons.addAll(persons);
            }
            view.setAdapterSectionsValues(PersonUtils.getSortLetters(allPersons));
            view.refreshPersonListView(allPersons);
            if (UserPrefs.isPersonalSpace()) {
                view.isShowAlphabetButton(true);
            } else {
                if ("A".equals(sortType)) {
                    if (!forwardMultiMode)
                        view.isShowAlphabetButton(true);
                    else
                        view.isShowAlphabetButton(false);
                } else {
                    view.isShowAlphabetButton(false);
                }
            }
        } else {
            view.refreshPersonListView(persons);
        }
    }

    /**
     * Merges persons into the selection and skips anyone EcoUtils.findEqualUser already finds in
     * selectedUserIds, which also drops duplicates within the input. For example, selection [a]
     * and input [a, b, b] with clear false end as [a, b]. The copy is taken before clearing, so
     * passing selectedPersons itself with clear true re-adds its own contents. With clear true and
     * null input the selection is emptied, but the view is not refreshed.
     */
    @Override
    public void appendPersons(List<PersonDetail> persons, boolean clear) {
        List<PersonDetail> tempPersons = new ArrayList<>();
        if (persons != null) {
            tempPersons.addAll(persons);
        }
        if (clear) {
            selectedUserIds.clear();
            selectedPersons.clear();
        }

        if (persons == null) {
            return;
        }
        for (PersonDetail p : tempPersons) {
            // In sort B every appended person gets the general-contact section letter, including
            // persons then skipped as already selected.
            if (sortType.equals("B")) {
                p.sortLetter = FlutterMultiLangModel.getFormattedText("contact_general_contact", null);
            }
            if (EcoUtils.findEqualUser(p.getComUserIds(), selectedUserIds)
                    != null) {
                continue;
            }
            selectedUserIds.add(p.getComUserIds());
            selectedPersons.add(p);
        }

        view.refreshListViewWhenSelectPerson(selectedPersons,
                selectedUserIds, typePersonList);
    }

    /**
     * Acts only in admin mode: it joins wbUserIds and names, each followed by a comma (two persons
     * give "u1,u2,"), sets RESULT_OK and closes the host. Otherwise it does nothing, and callers
     * go on with the normal result path.
     */
    private void setAdminResult(Activity activity, List<PersonDetail> persons) {
        if (isSetAdmins) {
            StringBuilder adminIds = new StringBuilder();
            StringBuilder adminNames = new StringBuilder();
            for (PersonDetail p : persons) {
                adminIds.append(p.wbUserId);
                adminIds.append(",");
                adminNames.append(p.name);
                adminNames.append(",");
            }

            Intent admin = new Intent();
            admin.putExtra("key_set_admins", adminIds.toString());
            admin.putExtra("key_set_adminsnames", adminNames.toString());
            activity.setResult(Activity.RESULT_OK, admin);
            finishActivity(activity);
        }
    }

    public void setAdminMode(boolean isSetAdmins) {
        this.isSetAdmins = isSetAdmins;
    }

    /**
     * Launches GroupSelectListActivity with request code 291, using a copy of all launch extras
     * plus the current flags; the selection travels through IntentExtraData. this.intent must be
     * non-null, because its extras and forward_intent are read without a check.
     */
    public void openGroupSelectList(Activity activity, boolean isFromForward) {
        if (forwardMultiMode) {
            TrackUtil.logReport("forward_more_groups");
        }
        Intent intent = new Intent();
        intent.putExtras(this.intent);
        intent.putExtra("is_multiple_choice", multipleChoice);
        intent.putExtra("intent_is_from_person_select", true);
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.putExtra("appId", appId);
        intent.putExtra("intent_sendlocalfile_object", shareMsgs);
        intent.putExtra("is_from_forward", isFromForward);
        // When the launch hid the right button, the group list is also told it was opened from
        // this bridge.
        boolean hidden = (this.intent != null && this.intent.getBooleanExtra(
                "is_hide_right_btn", false));
        intent.putExtra("forward_multi_mode", forwardMultiMode);
        if (hidden) {
            intent.putExtra("from_select_groups_bridge", true);
        }
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putStringArrayListExtra("intent_extra_chosen_oids", whiteListLightAppIds);
        if (fromChatting) {
            intent.putExtra("intent_extra_from_chatting", fromChatting);
            intent.putExtra("intent_extra_groupid", groupId);
        }
        if (fromBreeno) {
            intent.putExtra("intent_extra_from_breeno", true);
            intent.putStringArrayListExtra("intent_extra_chosen_wbUserIds", breenoWbUserIds);
        }
        if (fromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIdList);
        }
        // Without uiInfo, select-all for large groups defaults to shown.
        intent.putExtra(
                "intent_is_show_selectAll_bigger_100",
                uiInfo != null ? uiInfo.isShowGroupSelectAllBigger100() : true);
        // The nested forward_intent is given any single or merged share message from the launch
        // Intent, together with its source group id.
        Intent forwardIntent = (Intent) this.intent.getParcelableExtra("forward_intent");
        if (forwardIntent == null) {
            forwardIntent = new Intent();
        }
        SendMessageItem msgItem = (SendMessageItem) this.intent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> msgItems = (List<SendMessageItem>) this.intent.getSerializableExtra("ShareMergeMsgs");
        if (msgItem != null) {
            forwardIntent.putExtra("ShareMsg", msgItem);
            forwardIntent.putExtra("shareMergeMsgGroupId", this.intent.getStringExtra("shareMergeMsgGroupId"));
        }
        if (msgItems != null) {
            forwardIntent.putExtra("ShareMergeMsgs", (Serializable) msgItems);
            forwardIntent.putExtra("shareMergeMsgGroupId", this.intent.getStringExtra("shareMergeMsgGroupId"));
        }
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("is_from_find_app_admin", fromFindAppAdmin);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        intent.putExtra("intent_maxselect_person_count", maxSelect);
        if (comeFromCreateGroup) {
            intent.putExtra("group_select_enalbe_classify", false);
        }
        intent.setClass(activity, GroupSelectListActivity.class);
        activity.startActivityForResult(intent, 291);
    }

    /**
     * Routes to the eco main page; the result is cast to a person list and merged without
     * clearing, so a null result adds nothing.
     */
    public void openEcoMain(Activity activity, Bundle bundle) {
        CommonRouter.route(activity, "gardavex://eco/main")
                .withExtras(bundle)
                .navigate(new RouteCallback() {
                    @Override
                    public void onResult(boolean isOK, Object data) {
                        List<PersonDetail> selectResult = (List<PersonDetail>) data;
                        appendPersons(selectResult, false);
                    }
                });
    }

    /**
     * Replaces the selection with the intent_selected_from list when the launch Intent carries
     * one.
     */
    public void loadSelectedFrom() {
        List<PersonDetail> selectedPerson = (List<PersonDetail>) intent.getSerializableExtra("intent_selected_from");
        if (selectedPerson != null) {
            appendPersons(selectedPerson, true);
        }
    }

    private String orgId = "";

    /**
     * Opens the org tree with request code 291, nesting the whole launch Intent as forward_intent;
     * the orgId extra comes from the parameter. Forward-multi mode is passed on only when the
     * right button is not hidden.
     */
    public void openOrgStructure(Activity activity, String orgId, boolean showMe) {
        if (forwardMultiMode) {
            TrackUtil.logReport("forward_more_structure");
        }
        Intent in = new Intent();
        in.setClass(activity,
                OrganStructureActivity.class);
        in.putExtra("is_multiple_choice", multipleChoice);
        in.putExtra("intent_is_selectmodel", true);
        in.putExtra("intent_is_from_person_select", true);
        in.putExtra("forward_intent", intent);
        in.putExtra("fromwhere", "organization");
        IntentExtraData.getInstance().setData(selectedPersons);
        in.putExtra("intent_isfrom_light_app_selectPerson", lightAppSelectPerson);
        in.putExtra("intent_is_show_selectAll", showSelectAll);
        in.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        in.putExtra("intent_is_showMe", showMyself);
        in.putExtra("intent_maxselect_person_count", maxSelect);
        in.putExtra("intent_is_org_hidden_mode", orgHiddenMode);
        if (isCardShare) {
            in.putExtra("isCardShareFromGroupChat", true);
            in.putExtra("chatGroup", chatGroup);
        }
        if (fromChatting) {
            in.putExtra("intent_extra_from_chatting", fromChatting);
            in.putExtra("intent_extra_groupid", groupId);
        }
        if (fromDeptAddPeople || fromDeptAddManager) {
            in.putExtra("intent_is_showMe", true);
            in.putExtra("IS_FROM_DEPT_ADD_MANAGER", fromDeptAddManager);
        }
        if (fromDeptAddPeople) {
            in.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
        }
        if (fromAssignLeader) {
            in.putExtra("intent_is_from_assign_leader", true);
            in.putExtra("intent_leaderid_list", leaderIdList);
        }
        // A later putExtra with the same key overwrites the earlier one, so the target receives
        // the sort model's selected ids as intent_leaderid_list.
        in.putExtra("intent_leaderid_list", sortModel.getSelectedIds());
        boolean hidden = (this.intent != null && this.intent.getBooleanExtra(
                "is_hide_right_btn", false));
        in.putExtra("forward_multi_mode", !hidden && forwardMultiMode);
        in.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        in.putExtra("orgId", orgId);
        activity.startActivityForResult(in, 291);
    }

    /**
     * Static state shared by every instance and read by the static filters; readIntent sets it,
     * and only clearBlacklists releases it.
     */
    private static ArrayList<String> blacklistLightAppIds;
    private static List<String> BlackPersonIds;

    /**
     * Returns false whenever the light-app blacklist is null or empty, even if BlackPersonIds has
     * entries, because the person-id check is reached only after that guard. Otherwise a match on
     * oid or on person id blacklists the person.
     */
    public static boolean isBlacklisted(PersonDetail personDetail) {
        if (blacklistLightAppIds == null
                || blacklistLightAppIds.isEmpty()
                || personDetail == null)
            return false;
        if (!StringUtils.isBlank(personDetail.oid)
                && blacklistLightAppIds.contains(personDetail.oid))
            return true;
        if (isBlackPerson(personDetail))
            return true;
        return false;
    }

    /**
     * Returns the source list itself when there is nothing to filter; otherwise returns a new list
     * without blacklisted persons.
     */
    public static List<PersonDetail> filterBlackList(List<PersonDetail> source) {
        List<PersonDetail> newPersons;
        if (source == null
                || source.isEmpty()
                || blacklistLightAppIds == null
                || blacklistLightAppIds.isEmpty())
            return source;
        newPersons = new ArrayList<PersonDetail>();
        for (PersonDetail personDetail : source) {
            if (!isBlacklisted(personDetail)) {
                newPersons.add(personDetail);
            }
        }
        return newPersons;
    }

    /**
     * Tries equals-based lookup first. Failing that, it matches ids by containment in either
     * direction, so ids "123" and "123_x" match each other. Returns -1 for null or empty input or
     * when nothing matches.
     */
    private int indexOfPerson(PersonDetail person, List<PersonDetail> persons) {
        if (person == null || persons == null || persons.isEmpty()) {
            return -1;
        }
        if (persons.contains(person)) {
            return persons.indexOf(person);
        }
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail personDetail = persons.get(i);
            if (!TextUtils.isEmpty(personDetail.id) && !TextUtils.isEmpty(person.id)) {
                if (personDetail.id.contains(person.id) || person.id.contains(personDetail.id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setView(IPersonContactView view) {
        this.view = view;
    }

    /**
     * Order matters: the lists are created first, then intent fields are read for initListOrigin
     * and initSortModel; the selection is restored once the sort model exists.
     * forwardMultiAndFinish runs last because it may open the forward dialog straight from the
     * launch Intent.
     */
    public void start() {
        initLists();
        readIntent(intent);
        initListOrigin();
        initSortModel();
        loadHeaderFlags();
        loadEcoEntry();
        loadWhitePersons(uiInfo);
        loadWhiteWbUsers(uiInfo);
        restoreFromBundle();
        initShareFileModel();
        forwardMultiAndFinish();
    }

    /**
     * Runs only when creating a group chat or when uiInfo asks for empty headers to be filtered.
     * Counts are read on a database task, and a true flag means the section is hidden:
     * organisation when Cache reports special persons, external friends when none are stored,
     * groups when there are no open groups.
     */
    private void loadHeaderFlags() {
        if (!fromCreateGroupChat && (uiInfo == null || !uiInfo.isFilterEmptyHeaderView()))
            return;
        AtomicBoolean isShowOrganization = new AtomicBoolean(false);
        AtomicBoolean isShowGroup = new AtomicBoolean(false);
        AtomicBoolean isShowExtra = new AtomicBoolean(false);
        RxTask.ofDb().fromAction(() -> {
            isShowOrganization.set(Cache.hasSpecialPersons());
            isShowExtra.set(XTPersonDataHelper.getInstance().countExtPersons() <= 0);
            isShowGroup.set(XTMessageDataHelper.countOpenGroups() <= 0);
        }).setOnComplete(() -> {
            // Creates uiInfo when none was passed in. A section that is not hidden is turned on
            // only if it was already on, or, for organisation and groups, in create-group-chat
            // mode.
            if (uiInfo == null)
                uiInfo = new PersonContactUIInfo();
            if (isShowOrganization.get()) {
                uiInfo.setShowOrganizationView(false);
            } else if (uiInfo.isShowOrganizationView() || fromCreateGroupChat) {
                uiInfo.setShowOrganizationView(true);
            }
            if (isShowGroup.get()) {
                uiInfo.setShowGroupView(false);
            } else if (uiInfo.isShowGroupView() || fromCreateGroupChat) {
                uiInfo.setShowGroupView(true);
            }
            if (isShowExtra.get()) {
                uiInfo.setShowExtraFriendView(false);
            } else if (uiInfo.isShowExtraFriendView()) {
                uiInfo.setShowExtraFriendView(true);
            }
            if (fromCreateGroupChat) {
                uiInfo.setShowNavOrgActivityRoleTags(false);
                uiInfo.setShowHeaderCompanyRoleTags(false);
            }
            view.refreshListViewHeaderUI(uiInfo);
        }).setOnError((throwable) -> {
            PersonContactUIInfo tmp = new PersonContactUIInfo();
            tmp.setShowOrganizationView(!isShowOrganization.get());
            tmp.setShowGroupView(!isShowGroup.get());
            tmp.setShowExtraFriendView(!isShowExtra.get());
            tmp.setShowNavOrgActivityRoleTags(false);
            tmp.setShowHeaderCompanyRoleTags(false);
            view.refreshListViewHeaderUI(tmp);
        }).subscribe();
    }

    /**
     * Returns a new list so callers never change the selection; the sort model's list comes first,
     * then this presenter's selection.
     */
    private List<PersonDetail> getResultPersons() {
        List<PersonDetail> list = new ArrayList<>();
        if (backDisablePersonDetailList && sortModel.getSelectedList() != null)
            list.addAll(sortModel.getSelectedList());
        list.addAll(selectedPersons);
        return list;
    }

    /**
     * Loads the white-listed persons by id on a database task and merges them into the selection
     * without clearing it.
     */
    private void loadWhitePersons(PersonContactUIInfo uiInfo) {
        if (uiInfo == null || uiInfo.getWhitePersonIds() == null || uiInfo.getWhitePersonIds().isEmpty())
            return;
        RxTask.<List<PersonDetail>>ofDb().fromCallable(() -> XTPersonDataHelper.getInstance().getPersonsByIds(uiInfo.getWhitePersonIds()))
                .setOnNext(persons -> {
                    if (persons != null && !persons.isEmpty())
                        appendPersons(persons, false);
                }).subscribe();
    }

    /**
     * Same as loadWhitePersons but looks persons up by wbUserId, passing uiInfo's external-friend
     * flag to the query.
     */
    private void loadWhiteWbUsers(PersonContactUIInfo uiInfo) {
        if (uiInfo == null || uiInfo.getWhiteWbUserId() == null || uiInfo.getWhiteWbUserId().size() <= 0)
            return;
        RxTask.<List<PersonDetail>>ofDb().fromCallable(() -> XTPersonDataHelper.getInstance().queryPersonsByWbUserIds(uiInfo.getWhiteWbUserId(), uiInfo.isShowExtraFriendView(), false))
                .setOnNext(persons -> {
                    if (persons != null && !persons.isEmpty())
                        appendPersons(persons, false);
                }).subscribe();
    }

    /**
     * Plain, case-sensitive substring match against name, then phone, then pinyin; each person is
     * added at most once. A blank key shows an empty list rather than the full one, section
     * letters are cleared while searching, and nothing happens before the first sort result.
     */
    public void searchPersons(String key) {
        if (allPersons == null || allPersons.isEmpty()) {
            return;
        }
        List<PersonDetail> searchPerson = new ArrayList<PersonDetail>();
        view.setAdapterSectionsValues("");
        if (StringUtils.isBlank(key)) {
            view.refreshPersonListView(searchPerson);
            return;
        }
        for (int i = 0; i < allPersons.size(); i++) {
            PersonDetail personDetail = allPersons.get(i);
            if (!StringUtils.isBlank(personDetail.name)
                    && personDetail.name.contains(key)) {// by name
                searchPerson.add(personDetail);
            } else if (!StringUtils.isBlank(personDetail.defaultPhone)
                    && personDetail.defaultPhone.contains(key)) {
                searchPerson.add(personDetail);
            } else if (!StringUtils.isBlank(personDetail.pinyin)
                    && personDetail.pinyin.contains(key)) {
                searchPerson.add(personDetail);
            }
        }
        view.refreshPersonListView(searchPerson);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 1 only closes the host, and only on RESULT_OK.
            case 1:
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }
                finishActivity(activity);
                break;
            // Picker results arrive through IntentExtraData, which is cleared at once so that a
            // later result cannot reuse a stale list.
            case 291:
                final List<PersonDetail> selectedPersons = new ArrayList<>();
                final List<PersonDetail> fResult = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                YZJLog.logSilent("PersonContactSelectPresenter", "onActivityResult, REQ_SELECTED_FROM, getSelectResult = " + fResult);
                if (fResult != null) {
                    selectedPersons.addAll(fResult);
                }
                IntentExtraData.getInstance().setData(null);
                // Card share with an OK result puts the picked persons back into the list instead
                // of finishing.
                if (selectedPersons.size() > 0 && isCardShare && (resultCode == Activity.RESULT_OK)) {
                    appendPersons(selectedPersons, true);
                    return;
                }
                if (forwardMultiMode) {
                    handleForwardSelect(activity, data, selectedPersons);
                } else {
                    handleSelectResult(data, activity, selectedPersons);
                }
                break;

            // Mention results go to the forward dialog when it is still showing, and also to the
            // share model.
            case 5:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (forwardDialogRef != null && forwardDialogRef.get() != null
                            && forwardDialogRef.get().isShowing())
                        forwardDialogRef.get().bindMentionIntent(data);
                    if (shareFileModel != null)
                        shareFileModel.handleDialogIntent(data);
                }
                break;

            // Group-type result: the view shows the new type, and it is kept for the request-6
            // share result.
            case 99:
                if (null == data || Activity.RESULT_OK != resultCode) {
                    return;
                }
                currentGroupType = data.getIntExtra(GroupTypeSelectOperationActivity.CURRENT_GROUP_SELECT_TYPE, 0);
                view.updateSelectGroupType(currentGroupType);
                YZJLog.debug("PersonContactSelectPresenter", "currentGroupType:" + currentGroupType);
                break;
            case 6:
                if (shareFileModel != null)
                    shareFileModel.handleActivityResult(resultCode, data, currentGroupType);
                break;
            // Result of the join-reason dialog opened by showInGroupCauseDialog: a confirm type
            // returns the selection with the typed message as inGroupCause. Any exception,
            // including one from a null data Intent, still finishes with an empty reason.
            case 65552:
                try {
                    Map<String, Object> flutterResult = (Map<String, Object>) data.getSerializableExtra("ActivityResult");
                    if (flutterResult != null && flutterResult.size() > 0) {
                        YZJLog.logToChannel("personContact", "flutterResult = " + flutterResult.toString());
                        String type = (String) flutterResult.get("type");
                        YZJLog.logToChannel("personContact", "flutterResult = type" + type);
                        if ("confirm".equals(type)) {
                            String extMsg = (String) flutterResult.get("message");
                            finishWithResult(this.activity, false, extMsg);
                        }
                    }
                } catch (Throwable e) {
                    finishWithResult(this.activity, false, "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty shareGroupId switches to the business flow aimed at that group. A returned share
     * group gets a local file message sent to it directly, or is shared to through the share
     * model. Otherwise the returned persons become the selection; with async selection on in team
     * prefs the merge goes through loadPersonsAsync, and in either case confirmToEnd finishes
     * right after.
     */
    private void handleSelectResult(Intent data, Activity activity, List<PersonDetail> selectResult) {
        if (data == null) {
            return;
        }
        String selectedShareGroupId = data.getStringExtra("shareGroupId");
        if (!TextUtils.isEmpty(selectedShareGroupId)) {
            shareGroupId = selectedShareGroupId;
            groupListType = "";
            resultType = typeBusiness;
        }
        Group shareGroup = (Group) data.getSerializableExtra("is_from_shareobjects");
        SendMessageItem localFileMsg = (SendMessageItem) data.getSerializableExtra("intent_sendlocalfile_sharemsg");
        if (shareGroup != null) {
            if (localFileMsg != null) {
                ActivityIntentTools.sendLocalFileToGroup(activity, localFileMsg, shareGroup, shareFileModel.localFileInfo,
                        shareFileModel.localFileType, shareFileModel.localFileFrom, shareFileModel.localFileExtra, notFinishItself);
            } else {
                shareFileModel.shareToGroup(activity, shareGroup);
            }
        } else {
            List<PersonDetail> persons = new ArrayList<>();
            // Falls back to IntentExtraData when the list passed in is null or empty, then clears
            // the singleton.
            if (selectResult == null || selectResult.isEmpty()) {
                selectResult = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            }
            if (selectResult != null) {
                persons.addAll(selectResult);
            }
            IntentExtraData.getInstance().setData(null);
            setAdminResult(activity, persons);
            boolean confirmToEnd = data.getBooleanExtra("intent_is_confirm_to_end", false);
            // In sort B all candidates are relabelled with the general-contact section as well.
            if (TextUtils.equals(sortType, "B")) {
                if (allPersons != null && !allPersons.isEmpty()) {
                    for (int i = 0; i < allPersons.size(); i++) {
                        allPersons.get(i).sortLetter = FlutterMultiLangModel.getFormattedText("contact_general_contact", null);
                    }
                }
            }
            if (!TeamPrefs.isAsyncSelectEnabled()) {
                appendPersons(persons, true);
                if (confirmToEnd) {
                    setSelectedPersons2(persons);
                    finishByResultType();
                }
            } else {
                loadPersonsAsync(persons, confirmToEnd);
            }
        }
    }

    /**
     * Shows the common dialog first only when uiInfo asks for it and supplies non-blank content;
     * missing content or JSON that fails to parse goes straight to finishWithRouterResult.
     */
    public void confirmOrFinish(Activity activity) {
        if (uiInfo != null && uiInfo.isShowCommonDialog()) {
            try {
                if (!StringUtils.isBlank(uiInfo.getCommonDialogContent())) {
                    showCommonDialogFromJson(new JSONObject(uiInfo.getCommonDialogContent()));
                } else {
                    finishWithRouterResult(activity);
                }
            } catch (Exception e) {
                finishWithRouterResult(activity);
            }
        } else {
            finishWithRouterResult(activity);
        }
    }

    /**
     * Returns the selected ComUserIds as an array extra together with the reason text and the
     * create-group flag, while the PersonDetail list goes through IntentExtraData. Out-contact ids
     * are added only when there are some. selectedUserIds is used as it stands, so callers must
     * keep it in step with selectedPersons.
     */
    private void finishWithResult(Activity activity, boolean needCreateGroup, String inGroupCause) {
        Intent data = new Intent();
        ComUserIds[] selectIds = new ComUserIds[selectedUserIds.size()];
        for (int i = 0; i < selectedUserIds.size(); i++) {
            selectIds[i] = selectedUserIds.get(i);
        }
        data.putExtra("personId", selectIds);
        data.putExtra("inGroupCause", inGroupCause);
        data.putExtra("intent_from_group_setting_need_create_group", needCreateGroup);
        IntentExtraData.getInstance().setData(selectedPersons);
        if (outContactIds != null && !outContactIds.isEmpty()) {
            data.putExtra("personIdOutContact", outContactIds);
        }
        activity.setResult(Activity.RESULT_OK, data);
        finishActivity(activity);
    }

    /**
     * Static; reads the BlackPersonIds taken from the last uiInfo that readIntent saw.
     */
    public static boolean isBlackPerson(PersonDetail personDetail) {
        return BlackPersonIds != null && !BlackPersonIds.isEmpty() && BlackPersonIds.contains(personDetail.id);
    }

    /**
     * A user already selected by ComUserIds is removed from both lists at one index. Otherwise a
     * person matched by indexOfPerson (equality or id containment) is removed. Otherwise the
     * person is added: single-choice mode clears first, forward-multi mode refuses beyond 50, and
     * the max-select warning may refuse. A refused addition returns without refreshing the view.
     */
    public void toggleSelection(ComUserIds comUserIds, PersonDetail personDetail, int messageWhat, boolean autoClick, int selectType) {
        ComUserIds temp = EcoUtils.findEqualUser(comUserIds, selectedUserIds);
        if (temp != null) {
            // The index found in selectedUserIds removes the person at the same position, which
            // works only while the two lists stay parallel.
            int index = selectedUserIds.indexOf(temp);
            selectedPersons.remove(index);
            selectedUserIds.remove(temp);
            if (extFriendPersons.contains(personDetail)) {
                extFriendPersons.remove(personDetail);
            }

            // Also unselects the person in the org-node selection, so the org tree agrees with
            // this list.
            OrgNodeSelectedUtils.unselectPerson(personDetail);
        } else if (personDetail != null) {
            int p = indexOfPerson(personDetail, selectedPersons);
            if (selectedPersons != null && indexOfPerson(personDetail, selectedPersons) >= 0) {
                if (p >= 0) {
                    selectedPersons.remove(p);
                    selectedUserIds.remove(p);
                }
                if (extFriendPersons.contains(personDetail)) {
                    extFriendPersons.remove(personDetail);
                }
            } else {
                if (!multipleChoice) {
                    selectedUserIds.clear();
                    selectedPersons.clear();
                    extFriendPersons.clear();
                }
                // For example, with 50 already selected in forward-multi mode, a 51st tap only
                // shows the max-count toast.
                if (forwardMultiMode && selectedUserIds.size() >= 50) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                            FlutterMultiLangModel.getFormattedText("forward_max_count", null));
                    return;
                }
                if (MaxSelectPersonWarningDialogManager.getInstance().showMaxSelectWarning(activity, maxSelect, selectedPersons)) {
                    return;
                }
                selectedUserIds.add(comUserIds);
                selectedPersons.add(personDetail);

                if (personDetail.getComUserIds().isExtPerson()) {
                    extFriendPersons.add(personDetail);
                }
            }
        }
        view.refreshListViewWhenSelectPerson(selectedPersons, selectedUserIds, messageWhat);
    }

    /**
     * With an appId the share choice dialog opens; without one the group's member picker opens.
     */
    public void startSelectForGroup(final Activity activity, Group group) {
        // 分享逻辑处理
        if (!StringUtils.isEmpty(appId)) {
            startShareChoice(activity, group);
        } else {
            startCollectionContact(activity, group);
        }
    }

    /**
     * Reuses the launch Intent as carrier, adding the group id and, when the group has one
     * participant, that participant's new id.
     */
    private void startShareChoice(Activity activity, Group group) {
        intent.putExtra("groupId", group.groupId);
        // 如果为单聊要传递单聊对方的 id
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.newParticipantIds.get(0));
        }
        intent.setClass(this.activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 123456);
        activity.overridePendingTransition(com.ocrm.im.R.anim.fade_in, com.ocrm.im.R.anim.fade_out);
    }

    /**
     * Opens the group member picker with request code 291; single-choice mode always hides
     * select-all there.
     */
    private void startCollectionContact(Activity activity, Group group) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, CollectionContactActivity.class);
        mIntent.putExtra("is_multiple_choice", multipleChoice);
        IntentExtraData.getInstance().setData(selectedPersons);
        mIntent.putExtra("extra_intent_groupid", group.groupId);
        if (!multipleChoice) {
            mIntent.putExtra("intent_is_show_selectAll", false);
        } else {
            mIntent.putExtra("intent_is_show_selectAll", showSelectAll);
        }

        if (fromChatting) {
            mIntent.putExtra("intent_extra_from_chatting", true);
            mIntent.putExtra("extra_intent_groupid_from_chat", groupId);
        }
        if (fromBreeno) {
            mIntent.putExtra("intent_extra_from_breeno", true);
            mIntent.putStringArrayListExtra("intent_extra_chosen_wbUserIds", breenoWbUserIds);
        }
        activity.startActivityForResult(mIntent, 291);
    }

    /**
     * Both input lists must be parallel and of equal length, since they replace the two selection
     * lists as they are.
     */
    public void replaceSelection(List<PersonDetail> persons, List<ComUserIds> selectIds, int replaceSelectPersonWhat) {
        selectedPersons.clear();
        selectedUserIds.clear();
        selectedPersons.addAll(persons);
        selectedUserIds.addAll(selectIds);
        view.refreshListViewWhenSelectPerson(selectedPersons, selectedUserIds, replaceSelectPersonWhat);
    }

    /**
     * Whenever extras exist outside chat mode, appendPersons with clear true runs, so the
     * selection is emptied even if no list was passed under selected_person_key.
     */
    public void restoreFromBundle() {
        if (extras != null) {
            fromTypeKey = extras.getString("intent_is_from_type_key");
            List<PersonDetail> list = (List<PersonDetail>) extras.getSerializable("selected_person_key");
            if (!fromChatting)
                appendPersons(list, true);
        }

        // Takes the preselection from IntentExtraData and clears the singleton.
        // setSelectedPersons2 builds the out-contact lists, and appendPersons then removes
        // duplicates and refreshes the view.
        if (initSelectOnCreate && !fromDeptAddPeople) {
            final List<PersonDetail> persons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            IntentExtraData.getInstance().clear();
            setSelectedPersons2(persons);
            appendPersons(persons, true);
        }
    }

    /**
     * Interface callback that only forwards to the view's group-selected refresh; the presenter's
     * own selection is not changed.
     */
    @Override
    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        if (selectedPersons == null) {
            return;
        }
        view.refreshGroupSelectedPersons(selectedPersons);
    }

    /**
     * Returns the live list, so callers see later changes and can change it.
     */
    public List<PersonDetail> getExtFriendPersons() {
        return extFriendPersons;
    }

    /**
     * typeGroup and unknown values do nothing here, which leaves the screen open.
     */
    private void finishByResultType() {
        switch (resultType) {
            case typePersonList:
                confirmOrFinish(activity);
                break;
            case typeBusiness:
                confirmShareSelection();
                break;
            case typeGroup:
                break;
            case typeSelectPersonId:
                confirmSharedFiles(activity);
                break;
            case typePersonIdList:
                returnPersonInfoResult(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches server person info for the selection and returns {persons:[{userCode, userName,
     * openid, eid, oid, inviter}]} as key_person_list, with the current user's job number as
     * inviter. The screen closes only on a successful, non-empty response; otherwise it stays open
     * with no result.
     */
    private void returnPersonInfoResult(Activity activity) {
        Intent data = new Intent();
        JSONObject jsonObject = new JSONObject();
        final JSONArray jsonArray = new JSONArray();
        BatchGetPersonInfoByEidAndOpenIdRequest.sendRequest(null, selectedPersons, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response == null || !response.isOk()) {
                    return;
                }
                PersonsByIdsResponse allPerson = (PersonsByIdsResponse) response;
                if (allPerson.personInfos == null || allPerson.personInfos.isEmpty()) {
                    return;
                }
                try {
                    if (CollectionUtils.isNotEmpty(allPerson.personInfos)) {
                        for (PersonInfo personInfo : allPerson.personInfos) {
                            JSONObject json = new JSONObject();
                            json.put("userCode", personInfo.jobNo);
                            json.put("userName", personInfo.name);
                            json.put("openid", personInfo.openId);
                            json.put("eid", personInfo.eid);
                            json.put("oid", personInfo.oId);
                            json.put("inviter", Me.get().jobNo);
                            jsonArray.put(json);
                        }
                        jsonObject.put("persons", jsonArray);
                        data.putExtra("key_person_list", jsonObject.toString());
                        activity.setResult(Activity.RESULT_OK, data);
                        // When the matching launch flag is set, the same JSON is also sent as a
                        // selectPersonCallBack data event over the Flutter channel.
                        if (fromTencent) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("data", jsonObject.toString());
                            ChannelManager.getInstance().sendDataEvent("selectPersonCallBack", map);
                        }
                        finishActivity(activity);
                    }
                } catch (JSONException e) {

                }
            }
        });
    }

    /**
     * Any selected id ending in the fixed external suffix sends the whole selection through
     * forwardToTargets; otherwise the create-group confirmation runs.
     */
    private void confirmSharedFiles(Activity activity) {
        List<PersonDetail> extPersons = new ArrayList<>();
        if (selectedPersons != null && selectedPersons.size() > 0) {
            for (int i = 0; i < selectedPersons.size(); i++) {
                if (selectedPersons.get(i).id.endsWith("_yzjend")) {
                    extPersons.add(selectedPersons.get(i));
                }
            }
        }

        if (extPersons.size() > 0) {
            shareFileModel.forwardToTargets(selectedUserIds, selectedPersons, outContactIds, outContactPersons, false);
        } else {
            confirmCreateGroup(fromCreateGroupChat, selectedPersons);
        }
    }

    /**
     * Falls back to the share model's objects when none were collected. Objects present switch to
     * action 1, and a first built item of msgType 2 disables the model; with no objects at all it
     * is disabled as well.
     */
    private void confirmShareSelection() {
        if (shareMsgs == null || shareMsgs.size() == 0) {
            shareMsgs = shareFileModel.shareObjects;
        }
        if (shareMsgs != null && shareMsgs.size() > 0) {
            actionType = 1;
            shareFileModel.actionType = 1;
            List<SendMessageItem> sendItems = ImUtils.buildSendItemsFromUris(shareMsgs, activity);
            if (sendItems.size() > 0 && sendItems.get(0).msgType == 2) {
                shareFileModel.enabled = false;
            }
        } else {
            shareFileModel.enabled = false;
        }

        // Action 1 with a selection shows a confirm dialog listing the names joined by "、", for
        // example persons A, B, C give "A、B、C".
        if (1 == actionType) {
            if (selectedPersons != null && selectedPersons.size() > 0) {
                //选择：分享
                String confirmTitle = FlutterMultiLangModel.getFormattedText("personcontact_select_make_sure_share_to_new_group", null);
                String confirmContent = "";
                for (int i = 0, size = selectedPersons.size(); i < size; i++) {
                    if (i != size - 1)
                        confirmContent += selectedPersons.get(i).name + "、";
                    else
                        confirmContent += selectedPersons.get(i).name;
                }
                shareFileModel.showShareDialog(confirmTitle, confirmContent, false, selectedUserIds,
                        selectedPersons, outContactIds, outContactPersons, 5);
            }
        } else if (!StringUtils.isEmpty(groupListType) && "create".equals(groupListType)) {
            updateOutContacts();
            if (!StringUtils.isEmpty(appId)) {
                shareFileModel.startMultiPersonShareChoice(activity,
                        selectedUserIds.toArray(new ComUserIds[selectedUserIds.size()]),
                        selectedPersons);
            } else {
                shareFileModel.setGroupClassifyId(operationFromValue);
                shareFileModel.setGroupName(expectedGroupName);
                shareFileModel.dispatchShareResult(false, selectedUserIds, selectedPersons, outContactIds, outContactPersons);
            }
            if (extFriend) {
                TrackUtil.logReport("new_businesschat_confirm");
            }
        } else if (!TextUtils.isEmpty(shareGroupId)) {
            //选择已存在群组：分享
            shareFileModel.forwardToTargets(selectedUserIds, selectedPersons, outContactIds, outContactPersons, true);
        }

    }

    /**
     * A launch asking to forward and finish, or a smart-forward fromTypeKey, sets
     * forward_multi_send and calls handleForwardSelect with no list, so it uses IntentExtraData or
     * the current selection. When both conditions hold it runs twice.
     */
    private void forwardMultiAndFinish() {
        boolean forward = intent.getBooleanExtra("multi_forward_and_finish",
                false);
        if (forward) {
            intent.putExtra("forward_multi_send", true);
            handleForwardSelect(activity, intent, null);
        }
        if (isSmartForward()) {
            intent.putExtra("forward_multi_send", true);
            handleForwardSelect(activity, intent, null);
        }
    }

    private boolean isSmartForward() {
        return TextUtils.equals(fromTypeKey, "is_smartForwardMessage");
    }

    /**
     * Stops early with no launch Intent, a finishing host, or neither data nor list. A non-empty
     * incoming list replaces the selection and gets the recent-chat section label; an empty one
     * keeps the current selection. After the view refresh it goes on only when data carries
     * forward_multi_send.
     */
    private void handleForwardSelect(Activity activity, Intent data, List<PersonDetail> fSelected) {

        if (intent == null || activity == null || activity.isFinishing() || (data == null && fSelected == null)) {
            return;
        }
        boolean multiSend = data != null && data.getBooleanExtra("forward_multi_send", false);
        // Share messages are read from the launch Intent, not from data; data only decides whether
        // they are looked up.
        SendMessageItem shareMsg = data != null ? (SendMessageItem) intent.getSerializableExtra("ShareMsg")
                : null;

        List<SendMessageItem> shareMergeMsgs = data != null ? (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs")
                : null;

        Intent forwardIntent = data;
        // With no share message, the launch Intent's nested forward_intent is what gets forwarded.
        if (shareMsg == null && shareMergeMsgs == null) {
            forwardIntent = intent.getParcelableExtra("forward_intent");
        }
        List<PersonDetail> selectPersons = new ArrayList<>();
        if (fSelected == null) {
            fSelected = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        }
        if (fSelected != null) {
            selectPersons.addAll(fSelected);
        }
        IntentExtraData.getInstance().setData(null);
        if (selectPersons.size() > 0) {
            selectedUserIds.clear();
            for (PersonDetail p : selectPersons) {
                selectedUserIds.add(p.getComUserIds());
                p.sortLetter = FlutterMultiLangModel.getFormattedText("contact_recent_chat", null);
            }
            selectedPersons.clear();
            selectedPersons.addAll(selectPersons);
        } else {
            selectPersons = selectedPersons;
        }
        view.refreshListViewWhenSelectPerson(selectPersons, selectedUserIds, 1);
        if (!multiSend) {
            return;
        }
        if (selectPersons == null) {
            return;
        }
        // More than 50 targets are refused with a toast; exactly 50 are allowed.
        if (selectPersons.size() > 50) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("forward_max_count", null));
            return;
        }

        if (isSmartForward()) {
            fillAndShowTextForward(activity, selectPersons);
            return;
        }

        // Collected share objects replace the forward Intent with a merged-forward one built
        // against shareGroupId.
        if (shareMsgs != null && shareMsgs.size() > 0) {
            //合并转发
            List<SendMessageItem> mergeMsgs = ImUtils.buildSendItemsFromObjects(shareMsgs, shareGroupId);
            Intent intent = new Intent();
            intent.putExtra("BundleShareManyMsgAlone", (Serializable) mergeMsgs);
            intent.putExtra("toChat", this.intent.getBooleanExtra("toChat", false));
            forwardIntent = intent;
        }
        List<IForwardData> mustHost = new ArrayList<>();
        mustHost.addAll(selectPersons);
        ForwardDialog dialog = ForwardDialogFactory.createForwardDialog(activity, mustHost, forwardIntent, 5);
        forwardDialogRef = new WeakReference<>(dialog);
    }

    /**
     * Builds a text message (msgType 2) from the draft in forward_edit_message_content and opens a
     * ForwardDialog. Fake persons become Group targets built from their id, name and photo. The
     * content preview is hidden, the extra text field is filled with the draft and the cursor
     * placed at its end, and sending goes to onForwardConfirm.
     */
    private void fillAndShowTextForward(Activity activity, List<PersonDetail> selectPersons) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (selectPersons == null || selectPersons.isEmpty()) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("select_person", null));
            return;
        }
        String text = intent != null ? intent.getStringExtra("forward_edit_message_content") : "";
        if (text == null) {
            text = "";
        }
        Intent st = new Intent();
        SendMessageItem messageItem = new SendMessageItem();
        messageItem.msgType = 2;
        messageItem.content = text;
        st.putExtra("ShareMsg", messageItem);
        List<IForwardData> mustHost = new ArrayList<>();
        for (PersonDetail person : selectPersons) {
            if (person == null)
                continue;
            if (person.isFake) {
                Group tempGroup = new Group();
                tempGroup.groupId = person.id;
                tempGroup.groupName = person.name;
                tempGroup.headerUrl = person.photoUrl;
                tempGroup.groupType = 2;
                mustHost.add(tempGroup);
            } else {
                mustHost.add(person);
            }
        }
        final ForwardDialog dialog = ForwardDialogFactory.createForwardDialog(activity, mustHost, st, 5);
        if (dialog == null) {
            return;
        }
        // make forward view editable
        forwardDialogRef = new WeakReference<>(dialog);
        View forwardContentView = dialog.findViewById(com.ocrm.im.R.id.forward_content);
        if (forwardContentView != null)
            forwardContentView.setVisibility(View.GONE);
        final EditText etForward = (EditText) dialog.findViewById(com.ocrm.im.R.id.extra_forward_text);
        if (etForward != null) {
            etForward.setText(text);
            etForward.setSelection(etForward.getText() == null ? 0 : etForward.getText().length());
            etForward.setHint(FlutterMultiLangModel.getTextByKey("smart_recognize_forward_message_input_placeholder"));
        }
        dialog.setSendCallBack(s -> onForwardConfirm(dialog, mustHost, activity, s));
        //取消转发
        dialog.setDismissCallBack(new ForwardDialog.IDismiss() {
            @Override
            public void onDismiss(String content) {
                intent.putExtra("forward_edit_message_content", content);
            }
        });
    }

    /**
     * Afterwards isBlacklisted returns false and filterBlackList returns its input unchanged until
     * readIntent fills the lists again.
     */
    public void clearBlacklists() {
        if (blacklistLightAppIds!= null){
            blacklistLightAppIds.clear();
            blacklistLightAppIds = null;
        }
        if (BlackPersonIds != null){
            BlackPersonIds.clear();
            BlackPersonIds = null;
        }
    }

    /**
     * Shows a loading dialog from 1000 persons up. Duplicates are removed with
     * EcoUtils.containsUser on a background task; then the whole selection is replaced (unlike
     * appendPersons, earlier entries are dropped), the view is refreshed and loading is dismissed.
     * A null list emits nothing and leaves the selection as it was.
     */
    private void loadPersonsAsync(List<PersonDetail> persons, boolean confirmToEnd) {
        if (persons != null && persons.size() >= 1000) {
            LoadingDialog.getInstance().showLoading(activity, "");
        }
        final List<ComUserIds> newUserIds = new ArrayList<>();
        final List<PersonDetail> newPersons = new ArrayList<>();
        RxTask.ofUserFast()
                .fromObservable(mit -> {
                    List<PersonDetail> tempPersons = new ArrayList<>();
                    if (persons != null) {
                        tempPersons.addAll(persons);
                    }
                    if (persons == null) {
                        return;
                    }
                    for (PersonDetail p : tempPersons) {
                        if (sortType.equals("B")) {
                            p.sortLetter = FlutterMultiLangModel.getFormattedText("contact_general_contact", null);
                        }
                        if (EcoUtils.containsUser(p.getComUserIds(), newUserIds)) {
                            continue;
                        }
                        newUserIds.add(p.getComUserIds());
                        newPersons.add(p);
                    }
                    mit.onNext(new Object());
                    mit.onComplete();
                }).setOnNext((t) -> {
            selectedUserIds.clear();
            selectedPersons.clear();
            selectedUserIds.addAll(newUserIds);
            selectedPersons.addAll(newPersons);
            view.refreshListViewWhenSelectPerson(selectedPersons,
                    selectedUserIds, 3);
            LoadingDialog.getInstance().dismissLoading();
            // With confirmToEnd the out-contact lists are rebuilt from the list passed in before
            // the result-type finish.
            if (confirmToEnd) {
                setSelectedPersons2(persons);
                finishByResultType();
            }
        }).subscribe();
    }

    /**
     * In create-group mode the scan looks for external persons and stops at two, since only
     * whether any were found is used. If any are found outside the external-group chat setting,
     * confirming returns with needCreateGroup true. No groupId returns plainly. Otherwise a group
     * where only managers add members and the user is not a manager asks for a join reason, and
     * any other group is checked asynchronously.
     */
    private void confirmCreateGroup(boolean fromCreateGroup, final List<PersonDetail> selectPersons) {
        List<PersonDetail> extPersons = new ArrayList<>();
        if (fromCreateGroup && selectPersons != null
                && selectPersons.size() > 0) {
            for (int i = 0; i < selectPersons.size(); i++) {
                if (selectPersons.get(i).getComUserIds().isExtPerson()) {
                    extPersons.add(selectPersons.get(i));
                    if (extPersons.size() == 2)
                        break;
                }
            }
        }
        if (extPersons.size() > 0 && !fromChatSettingExtGroup) {
            DialogFactory.createNormalDialog(this.activity, "",
                    FlutterMultiLangModel.getFormattedText("personcontact_select_create_a_group_because_extperson", null),
                    FlutterMultiLangModel.getFormattedText("cancel", null), null,
                    FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View v) {
                            finishWithResult(activity, true, "");
                        }
                    }, false, false);
        } else if (TextUtils.isEmpty(groupId)) {
            finishWithResult(activity, false, "");
        } else {
            if (this.chatGroup != null && chatGroup.isOnylManagerCanAddMember() && !chatGroup.isGroupManagerIsMe()) {
                showInGroupCauseDialog();
            } else {
                // 判断是否需要显示选人的原因
                CompositeDisposable compositeDisposable = null;
                // Uses the host's CompositeDisposable when it provides one, so the lookup is
                // disposed together with the host.
                if (activity instanceof ICompositeDisposable) {
                    compositeDisposable = ((ICompositeDisposable) activity)
                            .getCompositeDisposable();
                }
                RxTask.<Group>ofHttp().fromObservable(mit -> fetchGroupInfo(mit))
                        .setOnNext(this::onGroupFetched)
                        .setOnError(this::onGroupFetchError)
                        .setCompositeDisposable(compositeDisposable)
                        .subscribe();
            }
        }
    }

    /**
     * Reads the group from local storage and falls back to a GroupInfoRequest when it is not
     * found. The group itself is emitted only when adding members needs manager approval;
     * otherwise a new Group() is emitted. Any throwable is passed to onError.
     */
    private void fetchGroupInfo(ObservableEmitter<Group> mit) throws Exception {
        try {
            Group fetchedGroup = XTMessageDataHelper.queryGroup(groupId, null, false);
            if (fetchedGroup == null) {
                GroupInfoRequest request = new GroupInfoRequest();
                request.setGroupId(groupId);
                GroupInfoResponse response = new GroupInfoResponse();
                HttpRemoter.request(request, response);
                Group responseGroup = response.getGroup();
                if (responseGroup == null) {
                    mit.onNext(new Group());
                } else if (responseGroup.isAddMemberNeedsManagerApprove()) {
                    mit.onNext(responseGroup);
                } else {
                    mit.onNext(new Group());
                }
                mit.onComplete();
            } else {
                if (fetchedGroup.isAddMemberNeedsManagerApprove()) {
                    mit.onNext(fetchedGroup);
                } else {
                    mit.onNext(new Group());
                }
                mit.onComplete();
            }
        } catch (Throwable e) {
            mit.onError(e);
        }
    }

    /**
     * Asks for a join reason only when the emitted group has a groupId and the user is not its
     * manager; otherwise returns the selection with no reason.
     */
    private void onGroupFetched(Group fetchedGroup) throws Exception {
        if (!TextUtils.isEmpty(fetchedGroup.groupId) && !fetchedGroup.isGroupManagerIsMe()) {
            showInGroupCauseDialog();
        } else {
            finishWithResult(activity, false, "");
        }
    }

    /**
     * Opens the Flutter join-reason dialog with request code 65552, whose result
     * handleActivityResult turns into inGroupCause.
     */
    private void showInGroupCauseDialog() {
        HashMap<String, Object> arg = new HashMap<>();
        arg.put("title", FlutterMultiLangModel.getFormattedText("in_group_cause_title", null));
        arg.put("subtitle", FlutterMultiLangModel.getFormattedText("in_group_cause", null));
        arg.put("placeHolder", FlutterMultiLangModel.getFormattedText("input_in_group_cause", null));
        FlutterInGroupDialogActivity.Companion.start(null, activity, arg, 65552);
    }

    private void showCommonDialogFromJson(JSONObject jsonObject) {
        int id = jsonObject.optInt("type");
        String title = "";
        String content = "";
        showConfirmDialog(title, content);
    }

    /**
     * Only the confirm button has a listener, and it finishes with the router result; cancel just
     * closes the dialog.
     */
    private void showConfirmDialog(String title, String content) {
        DialogFactory.createNormalDialog(this.activity, title, content,
                FlutterMultiLangModel.getFormattedText("cancel", null), null,
                FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        finishWithRouterResult(activity);
                    }
                }, false, false);
    }

    /**
     * Returns an empty result Intent, with the persons going through IntentExtraData, closes the
     * host, then reports success to the router under the launch Intent's callback_id.
     */
    private void finishWithRouterResult(Activity activity) {
        Intent data = new Intent();
        IntentExtraData.getInstance().setData(getResultPersons());
        activity.setResult(Activity.RESULT_OK, data);
        finishActivity(activity);
        CommonRouter.notifySuccess(intent.getStringExtra("callback_id"), null);
    }

    private void finishActivity(Activity activity) {
        if (activity instanceof PersonContactsSelectActivity) {
            ((PersonContactsSelectActivity) activity).finish();
        } else {
            activity.finish();
        }
    }

    /**
     * Builds a card message (msgType 7) whose JSON param links to the person's info page by id,
     * then forwards it only to the originating chat group without opening the chat, and closes the
     * host.
     */
    private void sendPersonCard(PersonDetail selectedPerson) {
        if (selectedPerson == null)
            return;
        SendMessageItem messageItem = new SendMessageItem();
        messageItem.msgType = 7;
        messageItem.content = "[" + FlutterMultiLangModel.getFormattedText("user_info_personal_card", null) + "]";
        messageItem.name = selectedPerson.name;
        JSONObject obj = new JSONObject();
        try {
            obj.put("appName", FlutterMultiLangModel.getFormattedText("user_info_personal_card", null));
            obj.put("title", selectedPerson.name);
            obj.put("webpageUrl", "gardavex://personinfo?id=" + selectedPerson.id);
            obj.put("thumbUrl", selectedPerson.photoUrl);
            obj.put("customStyle", "3");
            obj.put("extUserId", selectedPerson.id);
            obj.put("unreadMonitor", "1");
        } catch (JSONException e) {
        }
        messageItem.param = obj.toString();
        ForwardSendManager manager = new ForwardSendManager();
        manager.setContext(activity);
        manager.setOpenChatAfterSend(false);
        List<SendMessageItem> sendList = new ArrayList<>();
        sendList.add(messageItem);
        List<IForwardData> forwards = new ArrayList<>();
        if (chatGroup != null)
            forwards.add(chatGroup);
        String sourceGroupId = "";
        if (chatGroup != null)
            sourceGroupId = chatGroup.groupId;
        manager.setForwardDataList(forwards);
        manager.setMessagesAndSource(sendList, sourceGroupId);
        manager.startForward();
        finishActivity(activity);
    }

    /**
     * Sends one text message per target from a background task. Groups where the user is banned
     * get a toast and are skipped, fake persons are addressed by group id and real persons by user
     * id, and each message gets a fresh UUID. With more than one target it waits 100 ms after each
     * send; an interrupt stops the loop and keeps the interrupt flag set.
     */
    private void forwardMessages(final List<IForwardData> forwardToGroups, final String content) {
        if (forwardToGroups == null || forwardToGroups.isEmpty())
            return;
        if (TextUtils.isEmpty(content))
            return;
        int targetSize = forwardToGroups.size();
        RxTask.ofUserHttp().fromAction(() -> {
            // 发送转发
            for (IForwardData data : forwardToGroups) {
                if (data == null)
                    continue;
                Group group = null;
                PersonDetail person = null;
                if (data instanceof Group) {
                    group = (Group) data;
                    if (ImUtils.isGroupBannedForMember(group)) {
                        ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                                FlutterMultiLangModel.getFormattedText("ext_you_are_forbidden_in_group", null));
                        continue;
                    }
                } else if (data instanceof PersonDetail) {
                    person = (PersonDetail) data;
                } else {
                    continue;
                }
                SendMessageItem textItem = new SendMessageItem();
                textItem.msgType = 2;
                textItem.content = content;
                textItem.msgId = UUID.randomUUID().toString();
                if (null != group) {
                    textItem.groupId = data.getTargetId();
                    textItem.toUserId = "";
                } else {
                    if (person.isFake) {
                        textItem.groupId = person.id;
                        textItem.toUserId = "";
                    } else {
                        textItem.groupId = "";
                        textItem.toUserId = person.id;
                    }

                }
                MsgSender.INSTANCE.add(textItem);
                if (targetSize > 1) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }).subscribe();

    }

    /**
     * Trims the content. Empty text shows an error and keeps the dialog open; otherwise a success
     * toast shows, the dialog closes, the messages are queued and the host finishes.
     */
    private void onForwardConfirm(ForwardDialog dialog,
                                  List<IForwardData> forwardToGroups, Activity activity, String content) {
        if (content == null)
            content = "";
        content = content.trim();
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.showShortToastText(
                    MelvenixApplication.getContext(),
                    FlutterMultiLangModel.getFormattedText("share_dialog_success_tv_share_text", null));
            dialog.dismiss();
            forwardMessages(forwardToGroups, content);
            finishActivity(activity);
        } else {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("ext_content_cannot_be_empty", null));
        }

    }
}
