/*
 * Runs a contact picker with two lists: a header-topped list of recent conversation partners
 * (personListView with colleagueAdapter) and an inline search result list (selectListView with
 * t9Adapter). PersonContactSelectPresenter owns the selection, and it reports changes back through
 * the IPersonContactView callbacks, which copy them into selectedPersons and selectedComUserIds.
 * Those two lists are shared by reference with the adapters and the bottom chip strip. onCreate
 * must run parseIntent, initFindViews, setupAdapters, initPresenter and initViewsEvent in that
 * order, because each step reads fields the previous one set. Typed text is debounced by
 * InputDamming into onTrigger, handed to SearchPresenter, and comes back through refreshList;
 * back, the title's left button and several broadcasts leave search mode or close the screen.
 */
package com.galvonex.contact.personselected;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.commons.adapter.T9PersonAdapter;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.ListHelper;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.selectedOrgs.OrgNodeSelectedUtils;
import com.galvonex.contact.personselected.groupType.GroupTypeSelectOperationActivity;
import com.galvonex.contact.personselected.iselected.IPersonContactView;
import com.galvonex.contact.personselected.iselected.PersonContactSelectPresenter;
import com.galvonex.contact.personselected.utils.BottomSelectedView;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.org.OrgPersonUpdateManager;
import com.galvonex.org.PersonUpdateFromWhere;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenter;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchKeyParam;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.search.tools.InputDamming;
import com.galvonex.ui.activity.f2fCreateGroup.F2FCreateGroupActivity;
import com.galvonex.ui.iview.IAddPersonInGroupView;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.galvonex.web.ui.LightAppUIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Implements the presenter's view contract, the search view contract, the debounced text trigger
 * and click handling, so one instance receives every callback that changes this screen.
 */
public class PersonContactsSelectActivity extends SwipeBackActivity implements
        IPersonContactView, View.OnClickListener,
        IAddPersonInGroupView,
        SearchContract.View,
        InputDamming.TextTrigger {
    //选人页面启动模式
    public static final String BUNDLE_ACTION_TYPE = "ActionType";
    public static final String BUNDLE_SHARE_MSG = "ShareMsg";
    public static final String BUNDLE_SHARE_MANY_MSG_ALONE = "BundleShareManyMsgAlone";
    public static final String BUNDLE_SHARE_MERGE_MSGS = "ShareMergeMsgs";
    public static final String BUNDLE_SHARE_MERGE_GROUP_ID = "shareMergeMsgGroupId";
    public static final String BUNDLE_SHARE_MERGE_EID = "eid";
    public static final String BUNDLE_SHARE_MERGE_GROUP_NAME = "ShareMergeMsgGroupName";
    public static final String BUNDLE_SHARE_MERGE_GROUP_TYPE = "shareMergeMsgGroupType";
    /**
     * Values for the BUNDLE_ACTION_TYPE extra; the code shown here does not read them.
     */
    public static final int ACTION_TYPE_NORMAL = 0;
    public static final int ACTION_TYPE_SHARE = 1;
    public static final int ACTION_TYPE_SEND = 2;

    public static final String MULTI_FORWARD_AND_FINISH = "multi_forward_and_finish";
    public static final String IS_INTENT_SMART_FORWARD_MESSAGE_TYPE = "is_smartForwardMessage";
    public static final String INTENT_SMART_FORWARD_MESSAGE_CONTENT = "forward_edit_message_content";
    public static final String IS_COME_FROM_CREATE_GROUP = "is_come_from_create_group";
    public static final String PERSONCONTACTSELECT_NEEDRESULT_TYPE = "personcontactselect_needresult_type";
    public static final String FORWARD_MULTI_MODE = "forward_multi_mode";
    public static final String FORWARD_MULTI_SEND = "forward_multi_send";
    public static final String IS_SHOW_HEADER_COMPANYROLE = "is_show_header_companyrole";
    public static final String IS_HIDE_RIGHT_BTN = "is_hide_right_btn";

    public static final String IS_FROM_GROUP_ADD_PERSONS = "is_from_group_add_persons";
    public static final String IS_FROM_MESSAGE_TAB = "is_from_message_tab";  //从消息页添加
    public static final String INTENT_IS_BACK_DISABLE_PERSON_DETAIL_LIST = "intent_is_back_disable_person_detail_list";
    /**
     * Request codes used with startActivityForResult; onActivityResult hands every result,
     * whatever its code, to the presenter.
     */
    public static final int REQ_CREATE_OR_CHOOSE_GROUP = 6;
    public static final String INTENT_IS_SHOW_SELECTALL = "intent_is_show_selectAll";
    public static final String INTENT_IS_SHOW_SELECTALL_BIGGER_100 = "intent_is_show_selectAll_bigger_100";
    /**
     * Used by openSearch when the search runs in a separate SearchCommonActivity; the chosen
     * persons come back with this code and go to the presenter.
     */
    public static final int REQ_SELECTED_FROM = 0x123;

    public static final int REQ_SELECTED_PERSON_FROM_ORG = 0x1234;
    /**
     * Doubles as the list-mode value of viewMode and as the where argument passed to
     * toggleSelection for taps on the recent list.
     */
    public static final int REQ_PERSON_ALL = 1;
    public static final int REQ_ADD_MOBILE_CONTACT = 4;
    public static final int REQ_FORWARD_SELECT_MENTION = 5;
    public static final int REQ_TO_INVITE_PHONE_NUMBER = 0x1E;
    public static final int REQ_TO_MOBILE_CONTACE_SELECTOR = 0x1F;
    /**
     * Supplies the cust3gNo prefix for the saved sreach_select_keyboard flag, so the keyboard
     * preference is kept per customer number.
     */
    private static ShellContextParamsModule shellContextParams = ShellContextParamsModule.getInstance();

    /**
     * 1 while the recent list is showing and 2 while the inline search is active; chip taps pass
     * it to toggleSelection as the source of the change.
     */
    private int viewMode = 1;
    /**
     * Backing list of colleagueAdapter. It is filled only by refreshPersonsWithLoader, and item
     * clicks index into it after subtracting the list's header count.
     */
    private List<PersonDetail> headerPersonList;
    /**
     * Adapter for the recent list. It receives headerPersonList and selectedPersons, so its
     * checkboxes follow the shared selection without copying it.
     */
    private XTColleagueCommonAdapter colleagueAdapter;
    /**
     * Adapter for the inline search list. It appends SearchPresenter results and keeps its own
     * sets of selected and excluded user ids.
     */
    private T9PersonAdapter t9Adapter;
    private SelectedPersonAdapter selectedPersonAdapter;
    /**
     * Cleared and refilled in place by refreshListViewWhenSelectPerson and never replaced, because
     * t9Adapter holds this exact list.
     */
    private List<ComUserIds> selectedComUserIds = new ArrayList<ComUserIds>();
    /**
     * Shared with colleagueAdapter and selectedPersonAdapter, so it is updated with clear and
     * addAll rather than reassigned.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();
    /**
     * Together with fromBreeno and whiteListDisabled it turns on multi-select in t9Adapter. In
     * personal space it also decides whether groupId is passed to the external search.
     */
    private boolean fromChatting = false;
    private String groupId = "";
    /**
     * Set through setGroup. The invite-join broadcast closes the screen only while this is still
     * null.
     */
    private Group joinedGroup;
    private boolean fromBreeno = false;
    private boolean whiteListDisabled = false;
    private boolean fromCreateGroupChat = false;
    private boolean fromGroupAddPersons = false;
    /**
     * Taken from the intent; when true with a non-blank searchCreateKeyWord, the screen opens
     * straight into search with that keyword and auto-selects exact name matches.
     */
    private boolean isSearchCreateGroup = false;
    private String searchCreateKeyWord = "";
    /**
     * Allows the group type row to appear. isShowLinkSpaceView clears it for good when the eco
     * controller hides native group chat, so later selection refreshes cannot bring the row back.
     */
    private boolean showCreateGroupType;
    private int selectGroupType = 0;         // 标志设置的是普通群还是业务群
    public final static String IS_SHOW_NAVORGACTIVITY_ROLE = "is_show_navorgactivity_role";
    private boolean showNavOrgRoleTags = false;
    /** 选人页面选择范围,值来自于js参数 **/
    public final static String JS_SELECTPERSONS_RANGE = "js_selectpersons_range";
    /**
     * When non-empty, typed text goes to selectPresenter.searchPersons instead of SearchPresenter,
     * and search mode only hides the header search instead of swapping to the result list.
     */
    private String selectPersonsRange = null;
    private TextView confirmButton;
    /**
     * Base label of the confirm button; updateConfirmButton appends the selected count in
     * brackets.
     */
    private String bottomBtnText = FlutterMultiLangModel.getFormattedText("ok", null);
    /**
     * -1 means no value was given. minSelectCount comes from the extras and is only passed to
     * onConfirmSelect; maxSelectCount comes from uiInfo and here only changes the tracking result.
     */
    private int minSelectCount = -1;
    private int maxSelectCount = -1;

    /**
     * Last trimmed, non-empty keyword accepted by onTrigger; autoSelectMatchedNames compares it to
     * searchCreateKeyWord.
     */
    private String searchKeyWord;
    /**
     * One-shot flag. When true, the next onTrigger call resets it and does nothing, which stops a
     * programmatic setText from starting a search.
     */
    private boolean skipSearchTrigger = false;

    private SearchPresenter searchPresenter;
    private SearchParam searchParam;

    /**
     * Ids that t9Adapter treats as already selected when the intent asks for the assign-leader
     * mode.
     */
    ArrayList<String> leaderIdList;
    /**
     * 是否从分享群组进入
     **/
    private boolean shareToOther = false;
    /**
     * 转发消息的intent
     */
    private Intent forwardIntent;
    private boolean showMeInSearch = false;

    /**
     * Extras of the start intent, read once in parseIntent for the from-type key, the JS range and
     * the minimum count.
     */
    private Bundle extrasBundle;
    /**
     * 来源 跟extrasBundle中的key对应
     */
    private String fromWhereKey;

    /**
     * Read from the intent extra. While null, search includes the current user and the confirm
     * button stays disabled on an empty selection.
     */
    private PersonContactUIInfo uiInfo = null;

    public static final String INTENT_IS_FROM_CHATSETTING = "intent_extra_from_chatting";

    public static final String INTENT_IS_FROM_BREENO = "intent_extra_from_breeno";

    public static final String INTENT_IS_FROM_BREENO_GROUP = "intent_extra_from_breeno_group";

    public static final String INTENT_IS_FROM_TENCENT = "intent_extra_from_tencent";

    public static final String INTENT_IS_WHITE_LIST_DISABLE = "intent_is_white_list_disable";

    public static final String INTENT_IS_FROM_ASSIGN_LEADER = "intent_is_from_assign_leader";
    public static final String INTENT_LEADERID_LIST = "intent_leaderid_list";
    public static final String INTENT_PERSONCONTACT_SELECT_PERSONCONTACTUIINFO = "intent_personcontact_select_personcontactuiinfo";
    public static final String INTENT_TYPE_FORM_SHARE_QRCODE = "intent_type_form_share_qrcode";
    public static final String INTENT_EXTRA_SHOW_ExtFriend = "intent_extra_extfriend";
    public static final String INTENT_EXTRA_CHOSEN_OIDS = "intent_extra_chosen_oids";
    public static final String INTENT_EXTRA_CHOSEN_WBUSERIDS = "intent_extra_chosen_wbUserIds";
    public static final String INTENT_MIN_SELECT_SELECTPERSON = "intent_min_select_selectperson";
    public static final String INTENT_SELECTED_FROM = "intent_selected_from";
    public static final String INTENT_ORIGINAL_DATAS = "intent_original_datas";
    public static final String IS_SHOW_BOTTOM_BTN_SELECTED_EMPTY = "is_show_bottom_btn_selected_empty";
    public static final String INTENT_IS_CONFIRM_TO_END = "intent_is_confirm_to_end";
    public static final String IS_FROM_FIND_APP_ADMIN = "is_from_find_app_admin";
    public static final String IS_FROM_LIGHTAPP = "is_from_lightapp";
    public static final String INTENT_ISFROM_LIGHT_APP_SELECTPERSON = "intent_isfrom_light_app_selectPerson";
    public static final String INTENT_IS_SHOW_DEPT_CHAT = "intent_is_show_dept_chat";
    public static final String INTENT_IS_FROM_PERSON_SELECT = "intent_is_from_person_select";
    public static final String INTENT_SENDLOCALFILE = "intent_sendlocalfile";
    public static final String INTENT_SENDLOCALFILE_OBJECT = "intent_sendlocalfile_object";
    public static final String INTENT_SENDLOCALFILE_SHAREMSG = "intent_sendlocalfile_sharemsg";
    public static final String FROMWHERE = "fromwhere";

    public static final String INTENT_IS_FORM_JS_AND_MEETING = "INTENT_IS_FORM_JS_AND_MEETING";
    public static final String IS_FROM_CHATSETTING_AND_EXT_GROUP = "is_from_chatsetting_and_ext_group";
    public static final String IS_FROM_SELECTMAJOR = "is_from_select_major";
    public static final String INTENT_IS_FROM_TYPE_KEY = "intent_is_from_type_key";
    public static final String IS_FROM_CREATE_TASK = "is_from_create_task";
    public static final String IS_FROM_CREATE_GROUPCHAT = "is_from_create_groupchat";
    public static final String IS_FROM_DEPT_ADD_MANAGER = "IS_FROM_DEPT_ADD_MANAGER";
    public static final String IS_FROM_DEPT_ADD_MOBILE = "IS_FROM_DEPT_ADD_MOBILE";
    public static final String IS_FROM_DEPT_ADD_PEOPLE = "IS_FROM_DEPT_ADD_PEOPLE";
    public static final String IS_FROM_FORWARD = "is_from_forward";
    public static final String IS_FROM_SHAREOBJECTSGROUP = "is_from_shareobjects";
    public static final String IS_NEW_MSG_FRAGMENT_TO_SELECT = "is_new_msg_fragment_to_select";
    public static final String IS_SHOW_EXT_RECENT_LIST = "is_show_ext_recent_list";
    public static final String IS_SHOW_EXT_RECENT_LIST_WITHOUT_ME = "is_show_ext_recent_list_without_me";
    public static final String INTENT_EXTRA_GROUP_ID = "intent_extra_groupid";
    /**
     * 从搜索创建群组时带入的默认搜索关键字
     **/
    public static final String IS_SEARCH_CREATE_NEW_GROUP = "isSearchCreateGroup";
    public static final String INTENT_SEARCH_CREATE_NEW_GROUP_KEY_WORD = "keyWord";
    public static final String INTENT_HOME_MAIN_CREATE_GROUP_ENTER = "intent_type_form_home_main_create_group";

    public static final String INTENT_EXTRA_CREATE_EXTGROUP = "intent_extra_create_extgroup";
    public static final String CREATE_EXT_GROUP_REMIND = "CREATE_EXT_GROUP_REMIND";

    private boolean fromJsAndMeeting = false;

    private ListView selectListView;
    private RelativeLayout createGroupTypeLayout;
    private IndexableListView personListView;
    private HorizontalListView selectedHorizontalList;
    private boolean showExtFriend = false;
    /**
     * Same object as this; kept so listeners and helpers created in onCreate can use it.
     */
    private Context context;
    private TextView searchButton;
    /**
     * Its view is shown only when TeamPrefs has the feature on, but updateSelection and
     * clearSelection are called in every case.
     */
    BottomSelectedView bottomSelectedView = new BottomSelectedView();

    /**
     * Supplies the loader whose cursor of conversation groups refreshPersonsWithLoader scans for
     * cached and inactive persons.
     */
    private XTMessageDataHelper messageDataHelper = null;

    /**
     * Runs the delayed UI tasks. onDestroy clears it and sets it to null, so every method that
     * posts to it checks for null first.
     */
    private MyHandler uiHandler = new MyHandler();
    LinearLayout searchHeaderLayout;
    LinearLayout organizationLayout;
    LinearLayout unallotPersonsTitleLayout;
    LinearLayout fileHelperLayout;
    LinearLayout listHeaderRoot;
    LinearLayout outsideFriendDividerLayout;
    RelativeLayout bottomLayout;
    private LinearLayout headerView;
    LinearLayout groupChatLayout;
    LinearLayout linkSpaceRootLayout;
    LinearLayout linkSpaceLineLayout;
    FrameLayout personListFrame;
    LinearLayout searchBarLayout;
    TextView headerSearchText;
    TextView searchingTextView;
    TextView noResultTextView;
    TextView personTipsText;
    View noResultView;
    View outsideFriendsView;
    View mobileContactSelectorView;
    RelativeLayout wechatInviteLayout;
    RelativeLayout mobileContactsLayout;
    RelativeLayout f2GroupLayout;
    RelativeLayout spaceGroupLayout;
    TextView selectedGroupTypeText;
    TextView groupTypeTitleText;
    ImageView organizationIcon;
    ImageView contactIcon;
    ImageView searchClearIcon;
    EditText searchEdit;

    /**
     * Hides the keyboard as soon as the search results are touched, and returns false so the list
     * still scrolls and gets clicks.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSysKeyboard();
            keyboardPending = keyboardShown;
            return false;
        }
    };
    private Group group = null;
    private PersonContactSelectPresenter selectPresenter;
    /**
     * Last known keyboard state in search. It is saved under sreach_select_keyboard when search
     * closes or the screen finishes, and openSearch reads it back.
     */
    private boolean keyboardShown = true;
    private boolean keyboardPending = true;
    /**
     * Lets onResume move focus to the search field only on the first resume, not every time the
     * user comes back.
     */
    boolean resumed = false;
    /**
     * Makes showListDelayed schedule its reveal only once, on the first non-empty result batch.
     */
    private boolean listShown;
    /**
     * Set from key_from_quit at the very start of onCreate, so both initTitleBar and setAdminMode
     * see it.
     */
    boolean changerManagerMode = false;
    /**
     * Overwritten in setupAdapters with the shell context tag before initPresenter passes it to
     * the presenter; moving initPresenter earlier would send this default instead.
     */
    private String pageSource = "A";
    private ContactSearchEmptyAndInviteView emptyInviteView;

    /**
     * Default instance until the presenter delivers one through isShowLinkSpaceView.
     * clearSearchText and resetSearchForKeyword read it for the cooperation search flag.
     */
    private EcoEntryController ecoEntryController = new EcoEntryController();

    private Intent activityIntent;
    /**
     * Data URI of the start intent; exitSearchOrFinish checks it to decide whether the share page
     * must be told before finishing.
     */
    private Uri intentUri;

    @Override
    public void isShowLinkSpaceView(EcoEntryController ecoEntryController) {
        this.ecoEntryController = ecoEntryController;
        if (ecoEntryController.isShowGroupChatByNative()) {
            linkSpaceLineLayout.setVisibility(View.VISIBLE);
            linkSpaceRootLayout.setVisibility(View.VISIBLE);
            if (showCreateGroupType) {
                createGroupTypeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            linkSpaceLineLayout.setVisibility(View.GONE);
            linkSpaceRootLayout.setVisibility(View.GONE);
            createGroupTypeLayout.setVisibility(View.GONE);
            showCreateGroupType = false;
        }
        // Copies the controller's decision into searchParam before the restart, so cooperation
        // results match what the header shows.
        searchParam.setSearchCooperation(this.ecoEntryController.isShowGroupChatByNative());
        searchPresenter.startSearch(searchParam);
    }

    @Override
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void updateSelectGroupType(int type) {
        selectGroupType = type;
        if (type == 1) {
            selectedGroupTypeText.setText(FlutterMultiLangModel.getFormattedText("create_busniess_group", null));
        } else {
            selectedGroupTypeText.setText(FlutterMultiLangModel.getFormattedText("create_normal_group", null));
        }

    }

    /**
     * Builds the id triples for the external-person refresh, skipping entries with no person. For
     * example, three results of which one is a group give two RelatedPerson objects.
     */
    private List<RelatedPerson> toRelatedPersons(List<SearchInfo> searchInfos) {
        List<RelatedPerson> relatedPersons = new ArrayList<>();
        for (SearchInfo searchInfo : searchInfos) {
            if (searchInfo.person != null) {
                RelatedPerson relatedPerson = new RelatedPerson();
                relatedPerson.personId = searchInfo.person.id;
                relatedPerson.eid = searchInfo.person.eid;
                relatedPerson.openId = searchInfo.person.getOpenId();
                relatedPersons.add(relatedPerson);
            }
        }
        return relatedPersons;
    }

    /**
     * Collects the person ids of results that carry a person, in result order; group or org
     * entries add nothing.
     */
    private List<String> toPersonIds(List<SearchInfo> searchInfos) {
        List<String> personIds = new ArrayList<>();
        for (SearchInfo searchInfo : searchInfos) {
            if (searchInfo.person != null) {
                personIds.add(searchInfo.person.id);
            }
        }
        return personIds;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (changerManagerMode) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("chat_setting_changer_manager", null));
        } else {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("select_contacts", null));
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearchOrFinish();
                AndroidUtils.getAppContext().sendBroadcast(new Intent(
                        "finish_thirstIntent_to_personcontactivity"));
            }
        });
    }

    /**
     * Needs the focused view's window token; with nothing focused or the input method inactive it
     * does nothing.
     */
    public void hideSysKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    0);
        }
    }

    public boolean isActivityFinishing() {
        return ActivityUtils.isActivityFinishing(this);
    }

    @Override
    public void isListViewNoHeader(boolean noHeader) {
        listHeaderRoot.setVisibility(noHeader ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshListViewWhenSelectPerson(List<PersonDetail> selectedPersonList,
                                                List<ComUserIds> selectedComUserIds, int formWhere) {
        if (selectedPersonList != null && selectedPersons != null) {
            selectedPersons.clear();
            selectedPersons.addAll(selectedPersonList);
            if (selectedPersonAdapter != null) {
                selectedPersonAdapter.notifyDataSetChanged();
                scrollSelectedToEnd();
            }
        }
        if (selectedComUserIds != null && this.selectedComUserIds != null) {
            this.selectedComUserIds.clear();
            this.selectedComUserIds.addAll(selectedComUserIds);
        }
        // While any external friend is selected, the group type row is hidden, and it comes back
        // as soon as none are left.
        if (showCreateGroupType) {
            //已选外部人员时隐藏群类型选择
            if (selectPresenter.getExtFriendPersons().size() > 0) {
                createGroupTypeLayout.setVisibility(View.GONE);
            } else {
                createGroupTypeLayout.setVisibility(View.VISIBLE);
            }
        }
        updateConfirmButton(selectedPersons);

        if (formWhere == 1) {
            //列表中
            if (colleagueAdapter != null) {
                colleagueAdapter.notifyDataSetChanged();
            }
        } else if (formWhere == 2) {
            //搜索中
            if (t9Adapter != null) {
                t9Adapter.notifyDataSetChanged();
            }
        } else {
            if (colleagueAdapter != null) {
                colleagueAdapter.notifyDataSetChanged();
            }
            if (t9Adapter != null) {
                t9Adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void refreshListViewHeaderUI(PersonContactUIInfo personContactUIInfo) {
        applyUiInfo(personContactUIInfo);
    }

    @Override
    public void refreshPersonListView(List<PersonDetail> personList) {
        refreshPersonsWithLoader(personList);
    }

    /**
     * Loads conversation groups through loader id 0 and drops from personList any cached person
     * who is inactive but has a name; persons not yet cached are queued in PersonLoader. The
     * filtered list then replaces headerPersonList. Null lists skip the loader, and an empty
     * personList leaves the old content in place.
     */
    private void refreshPersonsWithLoader(final List<PersonDetail> personList) {
        if (personList != null && headerPersonList != null) {
            getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
                    List<Group> groups = XTMessageDataHelper.parseGroupList(cursor);
                    List<String> inactivePersonIds = null;
                    if (groups != null && !groups.isEmpty()) {
                        for (Group conversationGroup : groups) {
                            PersonLoader personLoader = PersonLoader.INSTANCE;
                            // A conversation's groupId is used as the person id to look up. A
                            // cached hit is never queued again, whatever its state.
                            PersonDetail personDetail = personLoader.getCachedPerson(conversationGroup.groupId);
                            if (personDetail != null) {
                                // 收集未激活的人员
                                if (!personDetail.isAcitived() && !StringUtils.isEmpty(personDetail.name)) {
                                    if (inactivePersonIds == null) {
                                        inactivePersonIds = new ArrayList<>();
                                    }
                                    inactivePersonIds.add(personDetail.id);
                                }
                                continue;
                            }
                            personLoader.enqueueLoad(conversationGroup.groupId);
                        }
                    }
                    // Removes entries from the caller's own list. For example, with [a, b, c] and
                    // b cached as inactive, the list and the header become [a, c].
                    if (personList.size() > 0) {
                        if (inactivePersonIds != null && !inactivePersonIds.isEmpty()) {
                            Iterator<PersonDetail> iterator = personList.iterator();
                            while (iterator.hasNext()) {
                                PersonDetail personDetail = iterator.next();
                                for (String personId : inactivePersonIds) {
                                    if (personDetail != null && personDetail.id.equals(personId)) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        }
                        headerPersonList.clear();
                        headerPersonList.addAll(personList);
                        colleagueAdapter.notifyDataSetChanged();
                        // Shown only in personal space with an empty list, and hidden in every
                        // other case.
                        findViewById(R.id.person_space_no_data)
                                .setVisibility(UserPrefs.isPersonalSpace() && CollectionUtils.isEmpty(personList)
                                        ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                @NonNull
                public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                    // Creates the cursor loader from messageDataHelper, which was built in
                    // onCreate before any presenter callback could arrive.
                    return messageDataHelper.createGroupLoader();
                }

                @Override
                public void onLoaderReset(@NonNull Loader<Cursor> loader) {
                }
            });
        }
    }

    @Override
    public void refreshBreenoWbUserId(List<String> wbUserIds) {
        if (wbUserIds != null && !wbUserIds.isEmpty()) {
            t9Adapter.addExcludedWbUserIds(wbUserIds);
            t9Adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshGroupSelectedPersons(List<PersonDetail> personList) {
        if (personList != null && !personList.isEmpty()) {
            t9Adapter.addSelectedPersons(personList);
            t9Adapter.addSelectedWbUserIds(personList);
            t9Adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapterSectionsValues(String sectionLetter) {
        if (colleagueAdapter != null && sectionLetter != null) {
            colleagueAdapter.setSectionLetters(sectionLetter);
            personListView.setAdapter(colleagueAdapter);
        }
    }

    @Override
    public void showPersonListTips(String tips) {
        if (!StringUtils.isEmpty(tips)) {
            unallotPersonsTitleLayout.setVisibility(View.VISIBLE);
            personTipsText.setVisibility(View.VISIBLE);
            personTipsText.setText(tips);
        } else {
            unallotPersonsTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public synchronized void refreshList(int searchType, int action,
                            List<SearchInfo> dataList, String lastWord, boolean searchArearEnable) {
        //如果在搜索过程中 activity已经被finish 则忽略本次数据回调
        if (this.isActivityFinishing())
            return;

        if (t9Adapter == null)
            return;

        boolean isEmpty = ListHelper.isEmpty(dataList);
        // An empty batch skips every step below, and only the no-result state is updated from the
        // count already in the adapter.
        if (!isEmpty) {
            t9Adapter.appendItems(dataList, false);
            // The self-removal runs only while the adapter holds at most 20 items in total,
            // counted after this batch is appended.
            if (t9Adapter.getCount() <= 20)
                removeSelfFromSearchResults(t9Adapter.getItems());
            if (t9Adapter.getCount() > 0) {
                // Keeps every result without a person and every person the presenter does not
                // blacklist. For example, 5 items with one blacklisted person are replaced by 4,
                // and nothing is replaced when none is blacklisted.
                List<SearchInfo> items = new ArrayList<>();//不在黑名单存在
                List<SearchInfo> searchInfos = t9Adapter.getItems();
                for (int i = 0; i < searchInfos.size(); i++) {
                    PersonDetail person = searchInfos.get(i).person;
                    if (person != null) {
                        boolean b = PersonContactSelectPresenter.isBlacklisted(person);
                        if (!b) {
                            items.add(searchInfos.get(i));
                        } else {
                            YZJLog.error("PersonContactsSelectActivity", "黑名单中的人 = " + person.toString());
                        }
                    } else {
                        items.add(searchInfos.get(i));
                    }
                }

                if (items.size() != searchInfos.size()) {
                    t9Adapter.setItems(items);
                }
            }
            t9Adapter.notifyDataSetChanged();

            // An empty adapter after filtering shows the invite view for the trimmed keyword;
            // otherwise the keyword is given to the adapter and the invite view is hidden.
            if (t9Adapter.getCount() <= 0) {
                //没有匹配出个数
                emptyInviteView.updateEmptyView(lastWord.trim());
            } else {
                //显示
                t9Adapter.setKeyword(lastWord);
                emptyInviteView.hideEmptyView();
            }
            // The first batch with items reveals the list 100 ms later; later batches do not
            // schedule it again.
            if (!listShown) {

                showListDelayed();
            }

            // 针对多个名字自动匹配用户
            autoSelectMatchedNames(searchType, t9Adapter.getItems());
        }

        // Runs for empty batches too, so a search that returns nothing switches from searching to
        // no result.
        showNoResult(t9Adapter.getCount() == 0, lastWord);
    }

    private void removeSelfFromSearchResults(List<SearchInfo> searchInfos) {
        // Acts only when uiInfo exists and hides the current user, and removes only results of
        // search type 120 whose person id equals Me's id.
        if (uiInfo != null && !uiInfo.isShowMe() && searchInfos != null && !searchInfos.isEmpty()) {
            for (int i = 0; i < searchInfos.size(); i++) {
                SearchInfo searchInfo = searchInfos.get(i);
                if (searchInfo != null) {
                    PersonDetail person = searchInfo.person;
                    if (person != null && searchInfo.searchType == 120) {
                        String personId = person.id;
                        if (!TextUtils.isEmpty(personId) && personId.equals(Me.get().id)) {
                            searchInfos.remove(searchInfo);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void t9SearchFinish(List<SearchInfo> dataList, String lastWord) {

    }

    @Override
    public void T9SearchShowMyself(boolean showMyself) {
        showMeInSearch = showMyself;
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
    }

    @Override
    public void setHeaderState(LoadingFooter.State state) {
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
    }

    @Override
    public void isShowAlphabetButton(boolean isTrue) {
        if (isTrue) {
            personListView.setFastScrollEnabled(true);
        } else {
            personListView.setFastScrollEnabled(false);
        }
    }

    /**
     * When creatSuccess is true the screen just closes; otherwise it opens ChatActivity for the
     * group with CLEAR_TOP and then closes. That branch requires a non-null group.
     */
    public void gotoChatActivity(Group group, boolean creatSuccess) {
        if (creatSuccess) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isCreate", true);
            intent.putExtra("groupId", group.groupId);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores the joined group that decides how the invite-join broadcast is handled.
     */
    public void setGroup(Group group) {
        this.joinedGroup = group;
    }

    public void showToast(String toast) {
        ToastUtils.showShortToastText(this, toast);
    }


    /**
     * Shows or hides the file helper row together with its two dividers, and the hide branch also
     * sets fromChatting.
     */
    public void isShowFileHelper(boolean isShow) {
        if (isShow) {
            fileHelperLayout.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.item_public_divider).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.show_filehelper_line).setVisibility(View.VISIBLE);
        } else {
            fileHelperLayout.setVisibility(View.GONE);
            headerView.findViewById(R.id.item_public_divider).setVisibility(View.GONE);
            headerView.findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
            fromChatting = true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        selectPresenter.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        changerManagerMode = getIntent().getBooleanExtra("key_from_quit", false);
        super.onCreate(bundle);
        DataBindingUtil.setContentView(this, R.layout.fag_xtperson_contacts_select);
        initActionBar(this);
        fullMyStatusBar();
        context = this;
        registerShareReceiver();
        // The helper supplies the conversation group loader; the draft group id is cleared before
        // any load starts.
        messageDataHelper = new XTMessageDataHelper(context, 6, "");
        messageDataHelper.setDraftGroupId("");
        parseIntent();
        initFindViews();
        setupAdapters();
        initPresenter();
        initViewsEvent();
        // Org tree selections are cleared here and again in onDestroy, so nodes picked on another
        // screen never appear as chosen here.
        OrgNodeSelectedUtils.clearSelectedNodes();

        // Runs after full setup, so finishing here still goes through the normal onDestroy cleanup
        // with every field initialised.
        checkDisabledFeature();
    }

    private void checkDisabledFeature() {
        // Checks for a substring, so any disableFeatures value containing personSelectBridge
        // closes the screen with a no-permission toast.
        String disableFeatures = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
        if (disableFeatures.contains("personSelectBridge")) {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("no_permission_now", null));
            finish();
        }
    }

    /**
     * With no intent every flag keeps its default. applyUiInfoFromIntent later sees the null and
     * leaves uiInfo unset.
     */
    private void parseIntent() {
        activityIntent = getIntent();
        if (activityIntent == null) {
            return;
        }
        intentUri = activityIntent.getData();
        showExtFriend = activityIntent.getBooleanExtra(INTENT_EXTRA_SHOW_ExtFriend, false);
        groupId = activityIntent.getStringExtra(INTENT_EXTRA_GROUP_ID);
        fromChatting = activityIntent.getBooleanExtra(INTENT_IS_FROM_CHATSETTING,
                false);
        fromBreeno = activityIntent.getBooleanExtra(INTENT_IS_FROM_BREENO, false);
        whiteListDisabled = activityIntent.getBooleanExtra(INTENT_IS_WHITE_LIST_DISABLE, false);
        assignLeaderMode = activityIntent.getBooleanExtra(INTENT_IS_FROM_ASSIGN_LEADER, false);
        leaderIdList = (ArrayList<String>) activityIntent.getSerializableExtra(INTENT_LEADERID_LIST);
        shareToOther = activityIntent.getBooleanExtra("share_to_other", false);
        fromCreateGroupChat = activityIntent.getBooleanExtra(IS_FROM_CREATE_GROUPCHAT, false);
        fromGroupAddPersons = activityIntent.getBooleanExtra(IS_FROM_GROUP_ADD_PERSONS, false);
        isSearchCreateGroup = activityIntent.getBooleanExtra(IS_SEARCH_CREATE_NEW_GROUP, false);
        searchCreateKeyWord = activityIntent.getStringExtra(INTENT_SEARCH_CREATE_NEW_GROUP_KEY_WORD);
        showCreateGroupType = activityIntent.getBooleanExtra(INTENT_HOME_MAIN_CREATE_GROUP_ENTER, false);
        showNavOrgRoleTags = activityIntent.getBooleanExtra(IS_SHOW_NAVORGACTIVITY_ROLE, false);
        // The group handed over through the IntentExtraData singleton is taken only when it is a
        // Group, and is cleared at once so no later screen reads it.
        if (IntentExtraData.getInstance().getData() instanceof Group) {
            group = (Group) IntentExtraData.getInstance().getData();
            IntentExtraData.getInstance().clear();
        }

        // The same intent is kept as forwardIntent and passed to SearchCommonActivity through the
        // search parameters.
        forwardIntent = activityIntent;
        extrasBundle = forwardIntent.getExtras();
        if (extrasBundle != null) {
            fromWhereKey = extrasBundle.getString(INTENT_IS_FROM_TYPE_KEY);
            selectPersonsRange = extrasBundle.getString(JS_SELECTPERSONS_RANGE);
            // Missing extras leave minSelectCount at -1.
            minSelectCount = extrasBundle.getInt(INTENT_MIN_SELECT_SELECTPERSON, -1);
        }
        fromJsAndMeeting = activityIntent.getBooleanExtra(INTENT_IS_FORM_JS_AND_MEETING, false);
        YZJLog.error("PersonContactsSelectActivity", "isSearchCreateNewGroup:" + isSearchCreateGroup);
        YZJLog.error("PersonContactsSelectActivity", "searchCreateNewGroupKeyWord:" + searchCreateKeyWord);
    }


    /**
     * Looks up the views and decides which header rows are visible. It must follow parseIntent,
     * whose flags it reads, and precede setupAdapters, which uses confirmButton, personListView
     * and headerSearchText.
     */
    private void initFindViews() {
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setText(bottomBtnText);

        personListFrame = (FrameLayout) findViewById(R.id.person_list_frame);

        searchBarLayout = findViewById(R.id.search_bar);
        searchBarLayout.setVisibility(View.GONE);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setText(FlutterMultiLangModel.getFormattedText("cancel", null));
        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
        personListView = (IndexableListView) findViewById(R.id.person_list_view);
        personListView.setFastScrollEnabled(true);
        LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent and added with isSelectable false, so a click on
        // it reaches the item listener only as the header view itself.
        headerView = (LinearLayout) DataBindingUtil.inflate(mInflater, R.layout.person_contacts_select_header_xt,
                null, false).getRoot();
        listHeaderRoot = (LinearLayout) headerView.findViewById(R.id.personselect_header_root);
        searchHeaderLayout = (LinearLayout) headerView.findViewById(R.id.search_header);
        createGroupTypeLayout = (RelativeLayout) headerView.findViewById(R.id.relayout_create_group_type);
        selectedGroupTypeText = (TextView) headerView.findViewById(R.id.tv_selected_group_type);
        selectedGroupTypeText.setText(FlutterMultiLangModel.getFormattedText("create_normal_group", null));
        groupTypeTitleText = (TextView) headerView.findViewById(R.id.tv_group_type_title);
        groupTypeTitleText.setText(FlutterMultiLangModel.getFormattedText("create_group_type", null));
        organizationLayout = (LinearLayout) headerView.findViewById(R.id.message_lxr_organization_layout);
        groupChatLayout = (LinearLayout) headerView.findViewById(R.id.message_lxr_huihua_layout);

        outsideFriendsView = headerView.findViewById(R.id.ll_outside_friends);
        outsideFriendDividerLayout = (LinearLayout) headerView.findViewById(R.id.item_outsidefriend_divider);
        outsideFriendsView.setVisibility(showExtFriend ? View.VISIBLE : View.GONE);
        outsideFriendDividerLayout.setVisibility(showExtFriend ? View.VISIBLE : View.GONE);

        fileHelperLayout = (LinearLayout) headerView.findViewById(R.id.message_lxr_filehelper_layout);
        unallotPersonsTitleLayout = (LinearLayout) headerView.findViewById(R.id.ll_unallot_persons_title);
        personTipsText = (TextView) headerView.findViewById(R.id.tv_person_tips);
        personListView.addHeaderView(headerView, null, false);

        headerSearchText = (TextView) headerView.findViewById(R.id.txtSearchedit);
        linkSpaceRootLayout = headerView.findViewById(R.id.ll_linkspace_root);
        linkSpaceLineLayout = headerView.findViewById(R.id.linkspace_line_layout);

        selectListView = (ListView) findViewById(R.id.person_select_list_view);
        noResultView = findViewById(R.id.search_common_noresult);
        noResultTextView = (TextView) findViewById(R.id.search_main_no_results_tv);
        searchingTextView = (TextView) findViewById(R.id.search_searching_tv);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);

        // headerSearchText is looked up inside headerView and searchEdit in the activity layout,
        // even though both use the id txtSearchedit.
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);

        // Shows the invite-colleague prompt tied to searchEdit whenever a search yields no items.
        emptyInviteView = new ContactSearchEmptyAndInviteView(
                this, null, searchEdit,
                ContactSearchEmptyAndInviteView.inviteColleagueSearch, false);

        mobileContactSelectorView = headerView.findViewById(R.id.ly_mobilecontact_selector);
        wechatInviteLayout = (RelativeLayout) headerView.findViewById(R.id.ll_wechat_invite);
        mobileContactsLayout = (RelativeLayout) headerView.findViewById(R.id.ll_mobile_contacts);
        f2GroupLayout = (RelativeLayout) headerView.findViewById(R.id.rl_f2_group);
        spaceGroupLayout = (RelativeLayout) headerView.findViewById(R.id.rl_space_group);
        // Only create-group-chat entries show the mobile contact selector here; applyUiInfo can
        // override this later from uiInfo or personal space.
        if (fromCreateGroupChat) {
            mobileContactSelectorView.setVisibility(View.VISIBLE);
        } else {
            mobileContactSelectorView.setVisibility(View.GONE);
        }

        // 选择群管理员
        if (!StringUtils.isEmpty(fromWhereKey) && IS_FROM_SELECTMAJOR.equals(fromWhereKey)) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("contact_select_major_manager", null));
        }

        // Adding persons without a group, any group of type 1, and a non-external type 2 group not
        // managed by the user all hide the invite row.
        if (fromGroupAddPersons && group == null) {
            wechatInviteLayout.setVisibility(View.GONE);
        } else if (group != null && group.groupType == 1) {
            wechatInviteLayout.setVisibility(View.GONE);
        } else {
            if (group != null && !group.isExtGroup() && group.groupType == 2 && !group.isGroupManagerIsMe()) {
                wechatInviteLayout.setVisibility(View.GONE);
            }
        }

        // JS-and-meeting entries always show the selector header. Otherwise adding to a group
        // hides it, a managed or external group shows it without the face-to-face and space rows,
        // a link-space group hides it again, and entry from the message tab shows it in the end.
        if (fromJsAndMeeting) {
            findViewById(R.id.ll_selector_header_root).setVisibility(View.VISIBLE);
        } else {
            if (fromGroupAddPersons) {
                findViewById(R.id.ll_selector_header_root).setVisibility(View.GONE);
            }
            if (fromGroupAddPersons) {
                if (group != null) {
                    if (group.isGroupManagerIsMe() || group.isExtGroup()) {
                        findViewById(R.id.ll_selector_header_root).setVisibility(View.VISIBLE);
                        f2GroupLayout.setVisibility(View.GONE);
                        spaceGroupLayout.setVisibility(View.GONE);
                    }
                    if (group.isLinkSpaceGroup()) {
                        findViewById(R.id.ll_selector_header_root).setVisibility(View.GONE);
                    }
                }
            }

            if (getIntent().getBooleanExtra(IS_FROM_MESSAGE_TAB, false)) {
                findViewById(R.id.ll_selector_header_root).setVisibility(View.VISIBLE);
            }
        }

        f2GroupLayout.setVisibility(View.GONE);
        wechatInviteLayout.setVisibility(View.GONE);
        mobileContactsLayout.setVisibility(View.GONE);

        // Runs after the branches above, so uiInfo has the last word on the organization, external
        // friend, file helper, group and mobile selector rows.
        applyUiInfoFromIntent(activityIntent);
        initBottomSelectedView();

        // That package variant uses its own organization and contact icons in the header.
        if (AppPackageNameUtils.isOrt(this)) {
            organizationIcon = (ImageView) headerView.findViewById(R.id.item_organization_icon);
            contactIcon = (ImageView) headerView.findViewById(R.id.item_contact_icon);
            organizationIcon.setImageResource(R.drawable.colleague_header_item_org_icon);
            contactIcon.setBackground(getResources().getDrawable(R.drawable.colleague_header_item_contact_icon));
        }
        // Opens the group type chooser with the current type; its result comes back through
        // onActivityResult with REQ_SELECT_GROUP_TYPE.
        createGroupTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonContactsSelectActivity.this, GroupTypeSelectOperationActivity.class);
                intent.putExtra(GroupTypeSelectOperationActivity.CURRENT_GROUP_SELECT_TYPE, selectGroupType);
                PersonContactsSelectActivity.this.startActivityForResult(intent, REQ_SELECT_GROUP_TYPE);
            }
        });

    }


    public static final int REQ_SELECT_GROUP_TYPE = 99;


    /**
     * Read in parseIntent and used in setupAdapters to preselect leaderIdList in the search
     * adapter.
     */
    private boolean assignLeaderMode = false;

    /**
     * Sets the title, the hint and a disabled confirm button, builds the three adapters over the
     * shared lists, and starts SearchPresenter with defaults that search every source with 10
     * results each.
     */
    private void setupAdapters() {
        pageSource = ShellContextParamsModule.getInstance().getTag();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(rightBtnClickListener);
        if (getIntent().getBooleanExtra(FORWARD_MULTI_MODE, false)) {
            headerSearchText.setHint(FlutterMultiLangModel.getFormattedText("contact_search_people_or_group", null));
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("contact_choose", null));
        } else if (UserPrefs.isPersonalSpace()) {
            headerSearchText.setHint(FlutterMultiLangModel.getFormattedText("search_btn", null));
        } else {
            headerSearchText.setHint(FlutterMultiLangModel.getFormattedText("search_btn", null));
        }

        if (getIntent().getBooleanExtra(IS_HIDE_RIGHT_BTN, false)) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<PersonDetail>();
        }
        if (selectedComUserIds == null) {
            selectedComUserIds = new ArrayList<ComUserIds>();
        }
        headerPersonList = new ArrayList<>();
        colleagueAdapter = new XTColleagueCommonAdapter(context,
                headerPersonList, selectedPersons, true, true);
        colleagueAdapter.setWithCheckbox(true);
        //显示抬头
        colleagueAdapter.setDividerType(XTColleagueCommonAdapter.DividerType.WITH_CHECKBOX);
        colleagueAdapter.setShowJobTitle(true);
        personListView.setAdapter(colleagueAdapter);

        selectedHorizontalList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedPersonAdapter = new SelectedPersonAdapter(this, selectedPersons);
        selectedHorizontalList.setAdapter(selectedPersonAdapter);

        t9Adapter = new T9PersonAdapter(this, selectedComUserIds, personSelectedListener);
        // Multi-select in search results is switched on only for these three entry flags;
        // otherwise t9Adapter keeps its own default.
        if (fromChatting || fromBreeno || whiteListDisabled) {
            t9Adapter.setMultiSelect(true);
        }
        if (assignLeaderMode) {
            t9Adapter.setSelectedIds(leaderIdList);
        }
        selectListView.setAdapter(t9Adapter);

        searchParam = new SearchParam();
        searchParam.setSearchAll(false);
        // The current user appears in search only when uiInfo is missing or explicitly allows it.
        searchParam.setShowMe(uiInfo == null || uiInfo.isShowMe());
        searchParam.setSearchAll(false);
        searchParam.setRecentContactSearch(true);
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchExtOrg(true);
        searchParam.setSearchCooperation(true);
        searchParam.setContactMultiSearch(true);
        searchParam.setSearchCount(10);
        searchParam.setLimitCount(10);
        searchParam.setForwardMultiChoose(true);
        searchParam.setSearchGroup(true);

        // Each result batch is also sent to onSearchResultsForUpdate, which refreshes the cached
        // data of the persons found.
        searchPresenter = new SearchPresenter(this, searchParam, (searchType, dataList) -> onSearchResultsForUpdate(searchType, dataList));
        searchPresenter.start();
        boolean hasSelected = uiInfo != null && uiInfo.isShowBottomBtnEmptySelected();
        // Puts the bottom view into its empty state before the presenter loads any earlier
        // selection.
        bottomSelectedView.updateSelection(this.selectedPersons, hasSelected, bottomBtnText);
    }

    /**
     * Type 120 refreshes the person ids and then deliberately falls through to the related-person
     * update shared with 130; every other type refreshes nothing. For example, a 120 batch with
     * two persons makes both update calls with those two.
     */
    private void onSearchResultsForUpdate(int searchType, List<SearchInfo> dataList) {
        switch (searchType) {
            case 120:
                OrgPersonUpdateManager.getInstance().updatePersonIds(toPersonIds(dataList), null, null, PersonUpdateFromWhere.PERSON_CONTACTS_SELECT, true);
                // 联系人结果继续更新关联人员
            case 130:
                OrgPersonUpdateManager.getInstance().updateExtPersons(toRelatedPersons(dataList), null, null, PersonUpdateFromWhere.PERSON_CONTACTS_SELECT);
                break;
        }
    }


    /**
     * Bridges taps in the search list to the presenter. Every selection change goes through
     * toggleSelection, so the shared lists change only in presenter callbacks.
     */
    T9PersonAdapter.OnSelectedListener personSelectedListener = new T9PersonAdapter.OnSelectedListener() {

        @Override
        public void onSearchTypeSelected(int searchType) {
            if (!RuntimeConfig.isConnected()) {
                ToastUtils.showShortToastText(PersonContactsSelectActivity.this,
                        FlutterMultiLangModel.getFormattedText("search_toast_tips_net_available", null));
            } else {
                switch (searchType) {
                    case 110:
                        searchParam.setRecentContactSearch(true);
                        searchParam.setSearchContact(false);
                        searchParam.setSearchExtFriend(false);
                        searchParam.setSearchCooperation(false);
                        searchParam.setSearchGroup(false);
                        searchParam.setSearchExtOrg(false);
                        break;
                    case 120:
                        searchParam.setRecentContactSearch(false);
                        searchParam.setSearchContact(true);
                        searchParam.setSearchExtFriend(false);
                        searchParam.setSearchCooperation(false);
                        searchParam.setSearchGroup(false);
                        searchParam.setSearchExtOrg(false);
                        break;
                    case 140:
                        searchParam.setRecentContactSearch(false);
                        searchParam.setSearchContact(false);
                        searchParam.setSearchExtFriend(true);
                        searchParam.setSearchCooperation(false);
                        searchParam.setSearchGroup(false);
                        searchParam.setSearchExtOrg(false);
                        break;
                    case 210:
                        searchParam.setRecentContactSearch(false);
                        searchParam.setSearchContact(false);
                        searchParam.setSearchExtFriend(false);
                        searchParam.setSearchCooperation(false);
                        searchParam.setSearchGroup(true);
                        searchParam.setSearchExtOrg(false);
                        break;
                    case 130:
                        searchParam.setRecentContactSearch(false);
                        searchParam.setSearchContact(false);
                        searchParam.setSearchExtFriend(false);
                        searchParam.setSearchCooperation(true);
                        searchParam.setSearchGroup(false);
                        searchParam.setSearchExtOrg(false);
                        break;
                    case 510:
                        searchParam.setRecentContactSearch(false);
                        searchParam.setSearchContact(false);
                        searchParam.setSearchExtFriend(false);
                        searchParam.setSearchCooperation(false);
                        searchParam.setSearchGroup(false);
                        searchParam.setSearchExtOrg(true);
                        break;
                }
                searchPresenter.startSearch(searchParam);
                SearchKeyParam searchKeyParam = new SearchKeyParam(searchParam.getKeyWord());
                searchPresenter.searchWithKey(searchKeyParam);
            }
        }

        @Override
        public void onPersonSelected(ComUserIds comUserIds, PersonDetail person, int where, boolean fromCreateGroup, int position) {
            if (person != null && TextUtils.isEmpty(person.wbUserId) && !TextUtils.isEmpty(person.userId)) {
                person.wbUserId = person.userId;
            }
            selectPresenter.toggleSelection(comUserIds, person, where, fromCreateGroup, position);
        }

        @Override
        public void onGroupClicked(Group group) {
            selectPresenter.startSelectForGroup(PersonContactsSelectActivity.this, group);
        }

        @Override
        public void onExtOrgClicked(ExtOrgInfo extOrgInfo) {
            selectPresenter.openExtOrgSelect(PersonContactsSelectActivity.this, extOrgInfo, t9Adapter.getSelectedUserIdList());
        }

    };

    /**
     * listShown is set before posting, so results that arrive during the 100 ms delay do not queue
     * a second reveal; after onDestroy uiHandler is null and nothing is posted.
     */
    private void showListDelayed() {
        listShown = true;
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.person_select_list_view).setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                }
            }, 100);
        }
    }

    /**
     * 从搜索创建群组时，自动选中姓名与关键字中各个名字完全匹配的人员
     *
     * @param searchDataList
     */
    private void autoSelectMatchedNames(int searchType, List<SearchInfo> searchDataList) {
        //支持发起自动选人
        if (!isSearchCreateGroup
                || searchType != 120
                || StringUtils.isBlank(searchKeyWord)
                || searchDataList == null
                || searchDataList.isEmpty()) {
            return;
        }
        if (!searchKeyWord.equals(searchCreateKeyWord)) {
            return;
        }


        // Splits on single spaces and needs at least two names; a one-name keyword never
        // auto-selects anyone.
        String[] searchKeys = searchKeyWord.split(" ");
        List<String> searchNamnesList = new ArrayList<>(Arrays.asList(searchKeys));
        List<PersonDetail> selectedPersonDetails = new ArrayList<>();
        List<ComUserIds> comUserIdsArrayList = new ArrayList<>();

        // Each name is used at most once and each person matches at most one name. The loop ends
        // early once every name is used, so with "Li Wang" and results Li(Sales), Wang, Li, the
        // first two are chosen and the third is skipped.
        if (searchKeys.length > 1) {
            OUTER:
            //获取搜索关键字的数组 如 测试 希希 则只选其中人名正好是测试或是希希的人
            for (int i = 0; i < searchDataList.size() && !searchNamnesList.isEmpty(); i++) {
                PersonDetail personDetail = searchDataList.get(i).person;
                if (personDetail == null || StringUtils.isBlank(personDetail.getSearchName())) {
                    continue;
                }

                // The display name is cut at its first ( or 【, so a suffix such as a department
                // does not block an exact match.
                String name = personDetail.getSearchName();
                if (name.contains("(")) {
                    name = name.split("\\(")[0];
                } else if (name.contains("【")) {
                    name = name.split("【")[0];
                }

                Iterator<String> iterator = searchNamnesList.iterator();
                while (iterator.hasNext()) {
                    if (name.equals(iterator.next())) {
                        iterator.remove();
                        comUserIdsArrayList.add(personDetail.getComUserIds());
                        selectedPersonDetails.add(personDetail);
                        continue OUTER;
                    }
                }
            }

            // The presenter replaces the whole selection with the matches, using source 2, even
            // when no one matched.
            YZJLog.error("PersonContactsSelectActivity", "selectedPersonDetails:" + selectedPersonDetails.size());
            //自动插入选中的人员名字
            selectPresenter.replaceSelection(selectedPersonDetails, comUserIdsArrayList, 2);
        }
    }

    /**
     * Posted from setupSearchEdit. It clears skipSearchTrigger so the setText below reaches
     * onTrigger and runs the search, and sets searchKeyWord so autoSelectMatchedNames sees the
     * same keyword.
     */
    private void enterSearchMode() {
        if (StringUtils.isEmpty(selectPersonsRange)) {
            personListFrame.setVisibility(View.GONE);
            selectListView.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchHeaderLayout.setVisibility(View.GONE);
        }
        mTitleBar.setVisibility(View.GONE);
        searchBarLayout.setVisibility(View.VISIBLE);
        viewMode = 2;
        skipSearchTrigger = false;
        searchEdit.setText(searchCreateKeyWord);
        searchKeyWord = searchCreateKeyWord;
    }

    /**
     * The view, admin mode and intent must be set before start. loadSelectedFrom comes last,
     * because its callbacks use the adapters built in setupAdapters.
     */
    private void initPresenter() {
        selectPresenter = new PersonContactSelectPresenter(this, pageSource);
        selectPresenter.setView(this);
        selectPresenter.setAdminMode(changerManagerMode);
        selectPresenter.setIntent(getIntent());
        selectPresenter.start();
        selectPresenter.loadSelectedFrom();
    }

    /**
     * Every header row and the search controls go to onClick(View), which dispatches on the view
     * id.
     */
    private void initViewsEvent() {
        searchHeaderLayout.setOnClickListener(this);
        searchClearIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        organizationLayout.setOnClickListener(this);
        groupChatLayout.setOnClickListener(this);
        outsideFriendsView.setOnClickListener(this);
        fileHelperLayout.setOnClickListener(this);
        wechatInviteLayout.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);
        f2GroupLayout.setOnClickListener(this);
        spaceGroupLayout.setOnClickListener(this);
        linkSpaceRootLayout.setOnClickListener(this);

        selectListView.setOnTouchListener(listTouchListener);
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // i includes the header rows, so one header and i = 3 give headerPersonList index
                // 2.
                if (view == headerView) {
                    return;
                }
                int headViewSize = personListView.getHeaderViewsCount();
                PersonDetail personDetail = headerPersonList.get(i - headViewSize);
                if (personDetail == null) {
                    return;
                }
                // 此状态的人员不能点击选择
                if (!personDetail.isShowInSelectViewBottm) {
                    return;
                }
                if (personDetail.isForwardBanned) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("ext_you_are_forbidden_in_group", null));
                    return;
                }
                // Selection goes through the presenter with source REQ_PERSON_ALL, and the shared
                // lists are redrawn only when it calls back.
                selectPresenter.toggleSelection(personDetail.getComUserIds(),
                        personDetail, REQ_PERSON_ALL, false, i);
                // Tracks the tap as a failure when a positive maxSelectCount is already reached;
                // for example, with a maximum of 5 and five selected, the result is false. Without
                // a positive maximum it is always tracked as a success.
                if (maxSelectCount > 0 && selectedPersons.size() >= maxSelectCount) {
                    SensorsManager.SelectionComponents.trackSelectionResult(PersonContactSelectUtil.getOperationTitle(selectPresenter.getOperationFromValue()),
                            "最近联系人", false);
                } else {
                    SensorsManager.SelectionComponents.trackSelectionResult(PersonContactSelectUtil.getOperationTitle(selectPresenter.getOperationFromValue()),
                            "最近联系人", true);
                }
            }
        });

        selectedHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The index is checked against selectedPersons before reading. The chip is toggled
                // with a null person and the current viewMode, which the presenter treats as a
                // removal by ids.
                if (position < selectedPersons.size()) {
                    PersonDetail personDetail = selectedPersons.get(position);
                    if (personDetail != null && selectPresenter != null) {
                        selectPresenter.toggleSelection(personDetail.getComUserIds(), null,
                                viewMode, false, 0);
                    }
                }
            }
        });

        setupSearchEdit();
    }

    /**
     * Touching the field marks the keyboard as wanted, focus moves the caret to the end, and
     * InputDamming sends onChanged and the debounced onTrigger with a 500 ms delay.
     */
    private void setupSearchEdit() {
        searchEdit.setHint(FlutterMultiLangModel.getFormattedText("select_person_search_hint", null));

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.setCursorVisible(true);
                keyboardShown = true;
                keyboardPending = false;
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEdit.setSelection(searchEdit.getText().length());

                }
            }
        });
        searchEdit.addTextChangedListener(new InputDamming(500L, this));

        // The switch to search is posted, so it runs after onCreate has finished and every view
        // and adapter exists.
        if (isSearchCreateGroup && !StringUtils.isBlank(searchCreateKeyWord)) {
            //如果有默认搜索关键字进入搜索状态
            searchEdit.post(() -> enterSearchMode());
        }
    }

    /**
     * Stores the intent's UI info in the uiInfo field, the only place that field is set, before
     * applying it to the header.
     */
    private void applyUiInfoFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        uiInfo = (PersonContactUIInfo) intent.getSerializableExtra(INTENT_PERSONCONTACT_SELECT_PERSONCONTACTUIINFO);
        applyUiInfo(uiInfo);
    }

    /**
     * The parameter shadows the field. A null value skips every uiInfo rule, but the
     * personal-space overrides and the final hiding of the external friend entry still run.
     */
    private void applyUiInfo(PersonContactUIInfo uiInfo) {
        if (uiInfo != null) {
            if (uiInfo.isShowOrganizationView()) {
                organizationLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.line_layout).setVisibility(View.VISIBLE);
            } else {
                organizationLayout.setVisibility(View.GONE);
                findViewById(R.id.line_layout).setVisibility(View.GONE);
            }
            if (uiInfo.isShowExtraFriendView()) {
                outsideFriendsView.setVisibility(View.VISIBLE);
                outsideFriendDividerLayout.setVisibility(View.VISIBLE);
            } else {
                outsideFriendsView.setVisibility(View.GONE);
                outsideFriendDividerLayout.setVisibility(View.GONE);
            }
            if (uiInfo.isShowFileHelperView()) {
                fileHelperLayout.setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.item_public_divider).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.show_filehelper_line).setVisibility(View.VISIBLE);
            } else {
                fileHelperLayout.setVisibility(View.GONE);
                headerView.findViewById(R.id.item_public_divider).setVisibility(View.GONE);
                headerView.findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
            }
            if (uiInfo.isShowGroupView()) {
                groupChatLayout.setVisibility(View.VISIBLE);
            } else {
                groupChatLayout.setVisibility(View.GONE);
            }
            if (uiInfo.isShowNavOrgActivityRoleTags()) {
                showNavOrgRoleTags = true;
            } else {
                showNavOrgRoleTags = false;
            }
            if (uiInfo.isShowMobileContactSelector()) {
                mobileContactSelectorView.setVisibility(View.VISIBLE);
            } else {
                mobileContactSelectorView.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(uiInfo.getTitle())) {
                mTitleBar.setTopTitle(uiInfo.getTitle());
            }
            if (!StringUtils.isEmpty(uiInfo.getBottomBtnText())) {
                bottomBtnText = uiInfo.getBottomBtnText();
                confirmButton.setText(bottomBtnText);
            }
            // A value from uiInfo overwrites the -1 default; it is used only for tracking in the
            // recent list click.
            maxSelectCount = uiInfo.getMaxSelect();
        }

        // Personal space hides the organization and external friend entries and their dividers and
        // always shows the mobile contact selector.
        if (UserPrefs.isPersonalSpace()) {
            organizationLayout.setVisibility(View.GONE);
            outsideFriendsView.setVisibility(View.GONE);
            mobileContactSelectorView.setVisibility(View.VISIBLE);
            findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
            findViewById(R.id.line_layout).setVisibility(View.GONE);
            outsideFriendDividerLayout.setVisibility(View.GONE);
        }
        outsideFriendsView.setVisibility(View.GONE);
        outsideFriendDividerLayout.setVisibility(View.GONE);
    }

    /**
     * Confirms through the presenter with the minimum count from the intent, and also logs
     * forward_group when sharing to others.
     */
    View.OnClickListener rightBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareToOther && PersonContactsSelectActivity.this.context != null) {
                TrackUtil.logReport("forward_group");
            }

            selectPresenter.onConfirmSelect(minSelectCount);
        }
    };


    /**
     * With no selection the button shows the bare label and is disabled, unless uiInfo allows
     * confirming an empty selection. For example, three selected with the label OK shows OK(3).
     */
    private void updateConfirmButton(List<PersonDetail> list) {
        if (list == null || list.size() <= 0) {
            confirmButton.setText(bottomBtnText);
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setText(bottomBtnText + "(" + list.size() + ")");
        }
        boolean hasSelected = uiInfo != null && uiInfo.isShowBottomBtnEmptySelected();
        if (hasSelected) {
            confirmButton.setEnabled(true);
        }
        bottomSelectedView.updateSelection(list, hasSelected, bottomBtnText);
    }

    /**
     * Delayed 100 ms so the new chip has been laid out before the strip jumps to the last
     * position.
     */
    private void scrollSelectedToEnd() {
        if (null != uiHandler) {
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (selectedPersonAdapter != null && selectedPersonAdapter.getCount() > 0) {
                        selectedHorizontalList.setSelection(selectedPersonAdapter.getCount() - 1);
                    }
                }
            }, 100);
        }
    }


    /**
     * Always hides the searching text. With show true it hides the list and shows the no-result
     * message, with the keyword filled in when there is one and the general empty tip otherwise.
     */
    private void showNoResult(boolean show, String keyword) {
        searchingTextView.setVisibility(View.GONE);
        if (show) {
            noResultView.setVisibility(View.VISIBLE);
            selectListView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(keyword)) {
                List<List<String>> replaceParams = new ArrayList<>();
                List<String> keywordPara = new ArrayList<>(Arrays.asList("keyword", keyword));
                replaceParams.add(keywordPara);
                String noResultStr = FlutterMultiLangModel.getFormattedText("search_main_no_result_tips", replaceParams);
                noResultTextView.setText(noResultStr);
            } else {
                noResultTextView.setText(FlutterMultiLangModel.getFormattedText("search_main_empty_tips", null));
            }
        } else {
            noResultView.setVisibility(View.GONE);
            selectListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the searching text while results are pending; the next refreshList replaces it through
     * showNoResult.
     */
    private void showListView() {
        searchingTextView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        selectListView.setVisibility(View.VISIBLE);
    }

    /**
     * Header and search controls are told apart by view id. Several branches also record a
     * tracking event labelled with the presenter's operation title.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_header) {
            openSearch();
        } else if (id == R.id.search_header_clear) {
            clearSearchText();
        } else if (id == R.id.searchBtn) {
            exitSearchMode();
        } else if (id == R.id.message_lxr_organization_layout) {
            selectPresenter.openOrgStructure(this, "", showNavOrgRoleTags);
            SensorsManager.SelectionComponents.trackSelection(PersonContactSelectUtil.getOperationTitle(selectPresenter.getOperationFromValue()),
                    "组织架构");
        } else if (id == R.id.message_lxr_huihua_layout) {
            if (shareToOther && this.context != null) {
                TrackUtil.logReport("forward_group");
            }
            selectPresenter.openGroupSelectList(this, shareToOther);
            SensorsManager.SelectionComponents.trackSelection(PersonContactSelectUtil.getOperationTitle(selectPresenter.getOperationFromValue()),
                    "已有群组");
        } else if (id == R.id.message_lxr_filehelper_layout) {
            selectPresenter.sendToFileHelper(PersonContactsSelectActivity.this);
        } else if (id == R.id.rl_f2_group) {
            TrackUtil.logReport("shortcut_ftf_group");
            startActivity(new Intent(this, F2FCreateGroupActivity.class));
        } else if (id == R.id.rl_space_group) {
            // Opens a web light app by its fixed id; the result is not read here.
            LightAppUIHelper.startWebByAppId(this, "10972");
        } else if (id == R.id.ll_linkspace_root) {
            // A group id is passed only when adding persons to an existing link-space group;
            // otherwise the bundle stays empty.
            Bundle bundle = new Bundle();
            if (fromGroupAddPersons) {
                if (group != null && group.isLinkSpaceGroup()) {
                    bundle.putString("groupId", group.groupId);
                }
            }

            selectPresenter.openEcoMain(this, bundle);
            SensorsManager.SelectionComponents.trackSelection(PersonContactSelectUtil.getOperationTitle(selectPresenter.getOperationFromValue()),
                    "关联组织");
        }
    }

    /**
     * In search mode it restores the list views, saves the keyboard state and posts a reset of the
     * adapters and text; otherwise it closes the screen. skipSearchTrigger is set first so the
     * debounced callback for the cleared text does not search again or show no-result.
     */
    private void exitSearchOrFinish() {
        if (searchBarLayout.getVisibility() == View.VISIBLE) {
            skipSearchTrigger = true;//受点击搜索时，keywordchange广播处理的影响
            viewMode = REQ_PERSON_ALL;
            personListFrame.setVisibility(View.VISIBLE);
            searchHeaderLayout.setVisibility(View.VISIBLE);
            searchBarLayout.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.VISIBLE);
            selectListView.setVisibility(View.GONE);
            hideSysKeyboard();
            hideSearchViews();
            ShellSPConfigModule.getInstance().putBooleanWithPrefix(shellContextParams.getCust3gNo(), "sreach_select_keyboard", keyboardShown);
            keyboardPending = keyboardShown;

            // 刷新界面，需要延时调用
            personListView.post(new Runnable() {
                @Override
                public void run() {
                    colleagueAdapter.notifyDataSetChanged();
                    searchEdit.setText("");
                    t9Adapter.replaceItems(new ArrayList<SearchInfo>());
                    if (!StringUtils.isEmpty(selectPersonsRange)) {
                        selectPresenter.refreshPersonList();
                    }
                }
            });
        } else {
            // 由分享链接进入时通知分享页
            if (intentUri != null && intentUri.toString().startsWith("gardavex://share")) {
                sendBroadcast(new Intent("light_app_share"));
                FoldUtils.finishSelf();
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Same exit as the search branch of exitSearchOrFinish, but the reset runs through uiHandler
     * after 100 ms and is skipped once onDestroy has cleared the handler.
     */
    private void exitSearchMode() {
        skipSearchTrigger = true;//受点击搜索时，keywordchange广播处理的影响
        viewMode = REQ_PERSON_ALL;
        hideSysKeyboard();
        personListFrame.setVisibility(View.VISIBLE);
        searchHeaderLayout.setVisibility(View.VISIBLE);
        searchBarLayout.setVisibility(View.GONE);
        mTitleBar.setVisibility(View.VISIBLE);
        hideSearchViews();
        ShellSPConfigModule.getInstance().putBooleanWithPrefix(shellContextParams.getCust3gNo(), "sreach_select_keyboard", keyboardShown);
        keyboardPending = keyboardShown;

        // 刷新界面，需要延时调用
        if (null != uiHandler) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    colleagueAdapter.notifyDataSetChanged();
                    searchEdit.setText("");
                    t9Adapter.replaceItems(new ArrayList<SearchInfo>());
                    if (!StringUtils.isEmpty(selectPersonsRange)) {
                        selectPresenter.refreshPersonList();
                    }
                }
            }, 100);
        }
    }

    /**
     * Does not set skipSearchTrigger, so clearing the text later reaches onTrigger with empty text
     * and shows the empty tips. It restores the recent, contact and external friend sources, and
     * cooperation as the eco controller allows.
     */
    private void clearSearchText() {
        searchEdit.setText("");
        t9Adapter.replaceItems(new ArrayList<SearchInfo>());
        keyboardPending = keyboardShown;
        searchParam.setRecentContactSearch(true);
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchCooperation(ecoEntryController.isShowGroupChatByNative());
    }

    /**
     * Forward multi mode and personal space search in SearchCommonActivity, passing the current
     * selection through IntentExtraData and getting the result under REQ_SELECTED_FROM. Other
     * modes switch to the inline list and read back the saved keyboard preference, which defaults
     * to true.
     */
    private void openSearch() {
        SensorsManager.SelectionComponents.trackSelection(PersonContactSelectUtil.getOperationTitle(selectPresenter.getOperationFromValue()),
                "搜索");
        if (getIntent().getBooleanExtra(FORWARD_MULTI_MODE, false) || UserPrefs.isPersonalSpace()) {
            Intent intent = new Intent();
            intent.setClass(this, SearchCommonActivity.class);
            SearchParam forwardSearchParam = new SearchParam();
            forwardSearchParam.setSearchAll(false);
            forwardSearchParam.setLimitCount(10);
            forwardSearchParam.setSearchCount(10);
            if (UserPrefs.isPersonalSpace()) {
                forwardSearchParam.setSearchExtFriend(true);
                if (fromChatting && !TextUtils.isEmpty(groupId)) {
                    forwardSearchParam.setGroupIdFromChat(groupId);
                }
            } else {
                forwardSearchParam.setFilterExitGroup(true);//过滤已退出和已删除的群聊
                forwardSearchParam.setRecentContactSearch(true);
                forwardSearchParam.setSearchContact(true);
                forwardSearchParam.setContactMultiSearch(true);
                forwardSearchParam.setSearchGroup(true);
                forwardSearchParam.setShowExtGroup(true);
                forwardSearchParam.setSearchExtFriend(true);
                forwardSearchParam.setForwardMultiChoose(true);
                forwardSearchParam.setSearchCooperation(true);
                forwardSearchParam.setSearchExtOrg(true);
            }
            forwardSearchParam.setShowMe(false);
            //选择人
            forwardSearchParam.setChooseMode(true);
            forwardSearchParam.setForwardIntent(forwardIntent);

            intent.putExtra("search_param", forwardSearchParam);
            // The singleton is cleared before the selection is stored, so the other screen cannot
            // read a stale object left by another caller.
            IntentExtraData.getInstance().clear();
            IntentExtraData.getInstance().setData(selectedPersons);
            startActivityForResult(intent, REQ_SELECTED_FROM);
            TrackUtil.logReport("search_share_click");
        } else {
            if (StringUtils.isEmpty(selectPersonsRange)) {
                personListFrame.setVisibility(View.GONE);
                selectListView.setVisibility(View.VISIBLE);
                showNoResult(true, "");
                searchButton.setVisibility(View.VISIBLE);
            } else {
                searchHeaderLayout.setVisibility(View.GONE);
            }
            mTitleBar.setVisibility(View.GONE);
            searchBarLayout.setVisibility(View.VISIBLE);
            viewMode = 2;
            if (!ShellSPConfigModule.getInstance().getBooleanWithPrefix(shellContextParams.getCust3gNo(), "sreach_select_keyboard", true)) {
                keyboardShown = false;
                keyboardPending = false;
            }

            searchEdit.setCursorVisible(true);
            searchEdit.requestFocus();
            // Set just before clearing the field, so the debounced trigger for that clear does not
            // show the empty tips.
            skipSearchTrigger = true;
            searchEdit.setText("");
            searchEdit.setHint(FlutterMultiLangModel.getFormattedText("search_all", null));
            showSoftKeyboard();
            TrackUtil.logReport("search_select_click");
        }
    }

    /**
     * Sets the keyword on the parameters and the presenter and empties the adapter, so the next
     * refreshList appends onto an empty list. It restores five source flags but does not set the
     * group flag, so a group filter set by onSearchTypeSelected stays until another type is
     * chosen.
     */
    private void resetSearchForKeyword() {
        searchParam.setKeyWord(searchKeyWord);
        searchPresenter.onKeywordChanged(searchKeyWord);
        t9Adapter.clearItems();
        searchParam.setRecentContactSearch(true);
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchExtOrg(true);
        searchParam.setSearchCooperation(ecoEntryController.isShowGroupChatByNative());
    }


    /**
     * Hides the searching text, the no-result view and the result list together when search mode
     * closes.
     */
    private void hideSearchViews() {
        searchingTextView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        selectListView.setVisibility(View.GONE);
    }

    /**
     * Uses the application context's input method service and asks for the keyboard on searchEdit
     * even if it has no focus yet.
     */
    private void showSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEdit, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先退出搜索状态
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitSearchOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds a weak reference to the activity and adds no message handling; it is used only for
     * postDelayed tasks, which onDestroy removes.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        WeakReference<PersonContactsSelectActivity> activityRef;

        public MyHandler() {
            activityRef = new WeakReference<>(PersonContactsSelectActivity.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onTrigger(String text) {
        if (skipSearchTrigger) {
            skipSearchTrigger = false;
            return;
        }
        text = text.trim();
        if (text.length() > 0) {
            if (!StringUtils.isEmpty(selectPersonsRange)) {
                selectPresenter.searchPersons(text);
                return;
            }
            searchKeyWord = text;
            resetSearchForKeyword();
            showListView();
        } else {
            emptyInviteView.hideEmptyView();
            showNoResult(true, "");
        }
        // 光标置底
        searchEdit.setSelection(searchEdit.getText().length());
    }

    @Override
    public void onChanged(String text) {
        if (searchEdit.getText().toString().length() <= 0) {
            searchClearIcon.setVisibility(View.GONE);
        } else {
            searchClearIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void execTextChangeTask() {
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. RECEIVER_NOT_EXPORTED keeps broadcasts
     * from other apps out.
     */
    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        filter.addAction("please_finish_yourself");
        filter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Share done and share cancelled go through finish, which saves the keyboard state and
     * animates the exit; please_finish_yourself closes through superFinish without either. An
     * invite result closes the screen only when it succeeded and no group was joined here.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent.getAction().equals("light_app_share")) {// 分享后
                if (!isFinishing())
                    finish();
            } else if (intent.getAction().equals("light_app_share_cancel")) {
                if (!isFinishing())
                    finish();
            } else if ("please_finish_yourself".equals(intent.getAction())) {
                if (!isFinishing())
                    superFinish();
            } else if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {// 邀请进群结果
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                if (joinedGroup == null && isSuccess)
                    finish();
            }

        }
    };

    /**
     * Saves the keyboard preference on every exit before closing, then slides the screen out to
     * the right.
     */
    @Override
    public void finish() {
        ShellSPConfigModule.getInstance().putBooleanWithPrefix(shellContextParams.getCust3gNo(), "sreach_select_keyboard", keyboardShown);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * Closes without saving the keyboard state and without the slide-out animation.
     */
    private void superFinish() {
        super.finish();
    }

    /**
     * Removes pending delayed tasks and sets the handler to null, so the 100 ms runnables never
     * touch views after destruction; it also clears the presenter's blacklists and the shared org
     * node selection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
        if (selectPresenter != null) {
            selectPresenter.clearBlacklists();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        bottomSelectedView.clearSelection();
        OrgNodeSelectedUtils.clearSelectedNodes();
    }

    /**
     * Only the first resume moves focus to the search field, and it has an effect only when the
     * screen is already in search mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            focusSearchEdit();
        }
        resumed = true;
    }

    /**
     * Search mode is detected from the search bar's visibility; in list mode focus and keyboard
     * are left alone.
     */
    private void focusSearchEdit() {
        boolean searchingMode = searchBarLayout.getVisibility() == View.VISIBLE;
        if (searchingMode) {
            searchEdit.requestFocus();
            showSoftKeyboard();
        }
    }

    /**
     * Only the cmdFinish extra is read; other extras of a new intent are not parsed again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra("cmdFinish", false)) {
                finish();
            }
        }
    }

    /**
     * Only when TeamPrefs has the feature on, the default bottom layout is replaced by the view
     * from bottomSelectedView. The count tap opens that view's own selected list, and confirm
     * behaves like the right button.
     */
    private void initBottomSelectedView() {
        if (!TeamPrefs.isFeatureOn()) {
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        (((RelativeLayout) findViewById(R.id.layout_detail_bottom))).setVisibility(View.VISIBLE);
        View view = bottomSelectedView.createView(
                new BottomSelectedView.onBtnClicked() {

                    @Override
                    public void onCountClicked() {
                        bottomSelectedView.selectPersons(PersonContactsSelectActivity.this);
                    }

                    @Override
                    public void onConfirmClicked() {
                        if (shareToOther && context != null) {
                            TrackUtil.logReport("forward_group");
                        }
                        selectPresenter.onConfirmSelect(minSelectCount);
                    }
                });
        (((RelativeLayout) findViewById(R.id.layout_detail_bottom))).addView(view);
    }
}
