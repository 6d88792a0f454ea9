/*
 * Lets the user pick where to forward or share content. It shows a header of fixed entries (file
 * helper, assistant, new chat, existing groups, search and an ecosystem entry) above a list of
 * recent chats that a Loader reads from a cursor. onCreate first copies intent extras into flags,
 * because the header, the list adapter and the multi-select button all read those flags when they
 * are built. A pick ends in one of several ways: a ForwardDialog, a share-choice activity, the
 * presenter's onGroupSelected, a result passed back through IntentExtraData and setResult, or a
 * router callback. Child screens report back through onActivityResult, keyed by the request-code
 * fields.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.IForwardingSelectView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.IForwardingSelectPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.widget.SelectHorizontalItemDecoration;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.common.util.ListHelper;
import com.galvonex.concurrent.RxTask;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardSendManager;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.im.forward.assistant.ForwardAssistantConversationActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.utils.PersonContactSelectUtil;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.multitask.AssistantImForwardHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ForwardingSelectActivity extends SwipeBackActivity implements IForwardingSelectView {
    /**
     * Extra key whose value chooses the source label sent with every tracking event.
     * getOperationSourceName maps the two OPERATION_FROM values below, and any other value or null
     * falls back to the third-party label.
     */
    public static final String INTENT_OPERATION_FROM_VALUE = "intent_operation_from_value";
    public static final String OPERATION_FROM_MESSAGE = "operation_from_message";
    public static final String OPERATION_FROM_PERSONAL_CARD = "operation_from_personal_card";
    /**
     * 不关闭本界面
     */
    public static final String NOT_FINISH_ITSELF = "not_finish_itself";
    /**
     * Flags written onto the intents for the contact and group pickers. The new-chat path sets
     * FORWARD_MSG to false and the group path sets it to true.
     */
    public static final String SHARE_TO_OTHER = "share_to_other";
    public static final String FORWARD_MSG = "forward_msg";
    public static final String IS_FROM_FORWARD = "is_from_forward";
    /**
     * When true and no appId is present, initIntentData forces extFriend to false, whatever the
     * extfriend extra said.
     */
    public static final String FORWARD_GROUP_QRCODE = "forward_group_qrcode";
    public static final String SHOW_MULTI_BTN = "show_multi_btn";
    /**
     * Parcelable extra holding the intent that the multi-select button hands to
     * PersonContactSelectUtil.startForwardSelect.
     */
    public static final String FORWARD_INTENT = "forward_intent";
    public static final String TITLE_NAME = "title_name";
    public static final String IS_FROM_LIGHT_APP = "is_from_light_app";

    /**
     * Extra key that carries the presenter's share objects on to child pickers. It is only added
     * when that list is non-null and non-empty.
     */
    public static final String OUT_SHARE_OBJECT = "out_share_object";
    /**
     * Request code whose RESULT_OK makes this screen finish with RESULT_OK and an empty data
     * intent.
     */
    public static final int REQ_CODE_BPM_SELECT_PERSON = 103;

    /**
     * When true, chosen chats are not forwarded from here. They are stored in IntentExtraData, and
     * the activity finishes with RESULT_OK. The same flag also makes the adapter filter out the
     * file transfer assistant and switches multi-select to startMultiSelectForResult.
     */
    public static final String BPM_SELECT_CHAT_ONLY = "bpm_select_chat_only";
    /**
     * Set to the person value only when a search in chat-only mode returns a person. Group results
     * finish with no data intent at all.
     */
    public static final String BPM_RESULT_TYPE = "bpm_result_type";
    public static final String BPM_RESULT_TYPE_PERSON = "person";
    /**
     * Extra keys that toggle header entries and multi-select. Each defaults to true when the
     * extras bundle exists.
     */
    public static final String IS_SHOW_MULTI_FORWARDING = "is_show_multi_forwarding";
    public static final String IS_SHOW_FORWARD_WARNING = "is_show_forward_warning";
    public static final String IS_SHOW_FILE_HELPER_LAYOUT = "is_show_file_helper_layout";
    public static final String IS_SHOW_CREATE_NEW_CHAT_LAYOUT = "is_show_create_new_chat_layout";
    public static final String IS_SHOW_GROUP_LAYOUT = "is_show_group_layout";

    /**
     * Request codes used by this screen. 1 is for DialogShareChoiceActivity; search in
     * outgoing-data mode also passes a literal 1, so its result lands in the same branch. 100 is
     * normal search, and 101 is forwarding, where the returned data carries a mention intent.
     */
    private final int selectRequestCode = 1;
    private final int searchRequestCode = 100;
    private final int forwardRequestCode = 101;
    private String operationFrom;
    private boolean bpmSelectChatOnly;


    private RecyclerView recyclerView;

    private IForwardingSelectPresenter presenter;
    private Intent forwardIntent;


    /**
     * Read from the forward_group_id extra and passed unchanged to every child picker this screen
     * starts.
     */
    private String forwardGroupId;
    /**
     * ECO 返回的appId
     */
    private String appId = "";
    /**
     * ECO 返回的具体mobileMode
     */
    private String mobileMode = "";

    /**
     * True when the caller is a light app. Together with a non-blank appId, it sends picks to a
     * share-choice activity instead of the ForwardDialog, and it keeps the assistant entry hidden.
     */
    private boolean fromLightApp = false;
    // 是否包含外部好友
    private boolean extFriend = false;
    // 控制外出界面携带信息来的转发
    private boolean outIntentData = false;
    // 判断是否需要将界面finish
    private boolean notFinishItself;
    //显示消息按钮
    private boolean showMessage;
    /**
     * Starts from the extra, defaulting to true. When appId is non-blank, initIntentData
     * overwrites it: true only when the appName extra equals the localized personal-card text.
     */
    private boolean showMultiForwarding = false;
    /**
     * Header visibility flags. They are read once, when createHeaderView runs inside initListView.
     */
    private boolean showFileHelper = true;
    /**
     * Derived in updateAssistantFlag; it stays false when the extras bundle is null.
     */
    private boolean showAssistant;
    private boolean showCreateNewChat = true;
    private boolean showGroupLayout = true;
    /**
     * Weak reference to the most recent ForwardDialog. onActivityResult passes a mention result to
     * it only if the dialog is still referenced and showing.
     */
    private WeakReference<ForwardDialog> dialogRef;

    @Override
    public void initOutIntentData(boolean outIntentData) {
        this.outIntentData = outIntentData;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String title_name = getIntent().getStringExtra(TITLE_NAME);
        if (!TextUtils.isEmpty(title_name)) {
            mTitleBar.setTopTitle(title_name);
        } else {
            mTitleBar.setTopTitle(getLocalizedText("select_group"));
        }
    }

    /**
     * Cached by initIntentData. extras can be null; then every flag keeps its field default,
     * autoChoose returns at once, and the loader shows the end state without filling rows.
     */
    private Intent intent;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forward);
        fullMyStatusBar();
        initActionBar(this);
        initIntentData();
        initListView();
        autoChoose();
        initPresenter();
        //初始化多选按钮
        initMultiSelectButton();

        registerLightAppReceiver();
        checkFeatureDisabled();
    }

    private void initIntentData() {
        intent = getIntent();
        extras = intent.getExtras();
        if (extras != null) {
            forwardGroupId = extras.getString("forward_group_id");
            appId = extras.getString("appId");
            mobileMode = extras.getString("mobileMode");
            // When no appId is given, the extfriend extra defaults to true; with an appId it
            // defaults to false. For example, appId null gives isBlank true, so extFriend is true
            // unless the extra says otherwise.
            boolean defValue = StringUtils.isBlank(appId);
            extFriend = intent.getBooleanExtra("intent_extra_extfriend", defValue);
            forwardIntent = intent.getParcelableExtra(FORWARD_INTENT);
            notFinishItself = intent.getBooleanExtra(NOT_FINISH_ITSELF, false);
            showMultiForwarding = intent.getBooleanExtra(IS_SHOW_MULTI_FORWARDING, true);
            fromLightApp = intent.getBooleanExtra(IS_FROM_LIGHT_APP, false);
            showMessage = intent.getBooleanExtra("isShowMessage", false);
            showFileHelper = intent.getBooleanExtra(IS_SHOW_FILE_HELPER_LAYOUT, true);
            showCreateNewChat = intent.getBooleanExtra(IS_SHOW_CREATE_NEW_CHAT_LAYOUT, true);
            showGroupLayout = intent.getBooleanExtra(IS_SHOW_GROUP_LAYOUT, true);
            clickChooseImmediatelyBack = intent.getBooleanExtra(IS_CLICK_CHOOSE_IMMEDIATELY_BACK, false);
            operationFrom = intent.getStringExtra(INTENT_OPERATION_FROM_VALUE);
            bpmSelectChatOnly = intent.getBooleanExtra(BPM_SELECT_CHAT_ONLY, false);
            // Must follow the reads of fromLightApp and appId, because the assistant flag depends
            // on both.
            updateAssistantFlag(intent);
        }
        // Runs even when extras is null, with appId still "". The resolved extFriend is written
        // back into the intent so that children which copy this intent (new chat, group select,
        // search) see the same value.
        if (StringUtils.isBlank(appId)) {
            if (intent.getBooleanExtra(FORWARD_GROUP_QRCODE, false)) {
                extFriend = false;
            }
            intent.putExtra("intent_extra_extfriend", extFriend);
        } else {
            String appName = intent.getStringExtra("appName");
            String userCareText = FlutterMultiLangModel.getFormattedText("user_info_personal_card", null);
            // A personal-card share from an app keeps multi-select. Any other app name turns it
            // off.
            if (!TextUtils.equals(userCareText, appName)) {
                showMultiForwarding = false;
            } else {
                showMultiForwarding = true;
            }
            SchemeUtil.handleScheme(this);
        }
    }

    /**
     * Ends the screen on any of the three registered actions. Only "please_finish_yourself" sets
     * RESULT_OK first. The isFinishing check skips finish when an earlier broadcast or call
     * already started it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "light_app_share":
                    case "light_app_share_cancel":
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    case "please_finish_yourself":
                        if (!isFinishing()) {
                            ForwardingSelectActivity.this.setResult(RESULT_OK);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void initPresenter() {
        // The presenter gets the same intent, including the rewritten extfriend extra.
        // handleOutsideShare runs only after attachView, so the presenter already has its view.
        presenter = new ForwardingSelectPresenter(intent, this);
        presenter.attachView(this);
        presenter.handleOutsideShare();
    }

    private void checkFeatureDisabled() {
        // Plain substring test: any disableFeatures value that contains the token shows a toast
        // and closes the screen, even in the middle of onCreate.
        String str = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
        if (str.contains("personSelectBridge")) {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("no_permission_now", null));
            finish();
        }
    }

    private View createHeaderView() {
        // Inflated with the RecyclerView as parent but not attached, so the header gets list
        // layout params; the wrapper adds it as a header row.
        View headerView = LayoutInflater.from(this).inflate(R.layout.fag_forwarding_select_header, recyclerView, false);
        LinearLayout layoutFileHelper = (LinearLayout) headerView.findViewById(R.id.message_lxr_filehelper_layout);
        if (showFileHelper) {
            layoutFileHelper.setVisibility(View.VISIBLE);
            layoutFileHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three routes by mode. In-app forwarding with outgoing data goes to the
                    // presenter. In-app forwarding without it opens the ForwardDialog with either
                    // the cached chat or a PersonDetail. Light-app or appId callers open the share
                    // choice, building a Group that lists the file-helper id as participant when
                    // none is cached.
                    SensorsManager.ForwardComponents.trackForward(getOperationSourceName(), "发送给自己");
                    // Looks up the cached chat for the file-helper id. A null result means no
                    // cached chat, and each branch below then builds its own object.
                    Group groupById = Cache.loadGroupById(Cache.toSingleGroupId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"));
                    if (!fromLightApp && StringUtils.isBlank(appId)) {
                        if (outIntentData) {
                            if (groupById == null) {
                                groupById = new Group();
                                groupById.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                                groupById.headerUrl = "https://assets.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                                groupById.groupName = MessageConstant.fileHelper;
                                // Marks the group as built here rather than loaded from Cache.
                                groupById.isFake = true;
                            }
                            presenter.onGroupSelected(groupById, forwardRequestCode);
                        } else {
                            List<IForwardData> list = new ArrayList<>();
                            if (groupById == null) {
                                PersonDetail personDetail = new PersonDetail();
                                personDetail.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                                personDetail.photoUrl = "https://assets.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                                personDetail.name = MessageConstant.fileHelper;
                                list.add(personDetail);
                            } else {
                                list.add(groupById);
                            }
                            showForwardDialog(list);
                            TrackUtil.logReport("forward_file");
                        }
                        return;
                    } else {
                        if (groupById != null) {
                            ActivityIntentTools.openShareChoiceFromIntent(ForwardingSelectActivity.this, groupById, showMessage);
                        } else {
                            Group group = new Group();
                            group.groupName = MessageConstant.fileHelper;
                            group.headerUrl = "https://assets.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                            EcoUtils.addPersonId(group.newParticipantIds, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                            group.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                            PersonDetail personDetail = new PersonDetail();
                            personDetail.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                            personDetail.photoUrl = "https://assets.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                            personDetail.name = MessageConstant.fileHelper;
                            group.paticipant.add(personDetail);
                            ActivityIntentTools.openShareChoiceFromIntent(ForwardingSelectActivity.this, group, showMessage);
                        }
                    }
                }
            });
        } else {
            layoutFileHelper.setVisibility(View.GONE);
        }
        LinearLayout layoutAssistant = (LinearLayout) headerView.findViewById(R.id.message_lxr_assistant_layout);
        View assistantDivider = headerView.findViewById(R.id.message_lxr_assistant_divider);
        if (showAssistant) {
            layoutAssistant.setVisibility(View.VISIBLE);
            assistantDivider.setVisibility(View.VISIBLE);
            layoutAssistant.setOnClickListener(v -> openAssistantConversation(v));
        } else {
            layoutAssistant.setVisibility(View.GONE);
            assistantDivider.setVisibility(View.GONE);
        }
        LinearLayout layoutCreateNewChat = (LinearLayout) headerView.findViewById(R.id.create_new_chat_layout);
        if (showCreateNewChat) {
            layoutCreateNewChat.setVisibility(View.VISIBLE);
            layoutCreateNewChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies this activity's intent, so every original extra (such as the shared
                    // message) reaches the contact picker. The lines after it then override the
                    // forward-related flags.
                    SensorsManager.ForwardComponents.trackForward(getOperationSourceName(), "创建一个新的聊天");
                    TrackUtil.logReport("forward_newchat");
                    Intent intent = new Intent(getIntent());
                    intent.setClass(ForwardingSelectActivity.this, PersonContactsSelectActivity.class);
                    intent.putExtra("forward_group_id", forwardGroupId);
                    intent.putExtra(SHARE_TO_OTHER, true);
                    intent.putExtra(FORWARD_MSG, false);
                    intent.putExtra(IS_FROM_FORWARD, true);
                    intent.putExtra("bundle_search_to_forwarding", false);
                    intent.putExtra("forward_multi_mode", false);
                    intent.putExtra("intent_extra_from_chatting", true);
                    intent.putExtra("intent_is_org_hidden_mode", true);
                    if (presenter != null && presenter.getShareObjects() != null && presenter.getShareObjects().size() > 0) {
                        intent.putExtra(ForwardingSelectActivity.OUT_SHARE_OBJECT,
                                presenter.getShareObjects());
                    }
                    // The contact picker shows the organization, groups and role tags, shows
                    // external friends only when extFriend is true, and hides the file helper.
                    PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
                    personContactUIInfo.setShowOrganizationView(true);//是否展示组织
                    personContactUIInfo.setShowNavOrgActivityRoleTags(true);
                    personContactUIInfo.setShowExtraFriendView(extFriend);//是否展示外部好友
                    personContactUIInfo.setShowGroupView(true);//是否展示群组
                    personContactUIInfo.setShowFileHelperView(false);//是否展示文件助手
                    // Asks the picker to handle the business action itself instead of returning a
                    // person list.
                    PersonContactResultBackType resultBackType = new PersonContactResultBackType();
                    resultBackType.setNeedPersonListBack(false);
                    resultBackType.setNeedOperateBusinessBack(true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personcontactselect_needresult_type", resultBackType);
                    intent.putExtras(bundle);
                    intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
                    if (notFinishItself) {
                        intent.putExtra("ActionType",
                                ForwardingSelectActivity.this.getIntent().getIntExtra("ActionType", 0));
                    }
                    ActivityIntentTools.startActivitySafely(ForwardingSelectActivity.this, intent);
                }
            });
        } else {
            layoutCreateNewChat.setVisibility(View.GONE);
        }
        LinearLayout layoutGroup = (LinearLayout) headerView.findViewById(R.id.group_layout);
        if (showGroupLayout) {
            layoutGroup.setVisibility(View.VISIBLE);
            layoutGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsManager.ForwardComponents.trackForward(getOperationSourceName(), "已有群组");
                    // In chat-only mode the group list opens for a result with code 102. A
                    // RESULT_OK from it makes this screen finish with RESULT_OK.
                    if (bpmSelectChatOnly) {
                        Intent intent = new Intent(ForwardingSelectActivity.this, GroupSelectListActivity.class);
                        intent.putExtra("from_select_groups_bridge", true);
                        intent.putExtra("forward_multi_mode", true);
                        startActivityForResult(intent, 102);
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    } else {
                        gotoGroupSelectActivity(ForwardingSelectActivity.this);
                    }
                }
            });
        } else {
            layoutGroup.setVisibility(View.GONE);
        }

        View searchHeader = headerView.findViewById(R.id.search_header);
        TextView tvSearchEdit = ((TextView) searchHeader.findViewById(R.id.txtSearchedit));
        tvSearchEdit.setHint(getLocalizedText("search_main_contact_or_group"));
        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsManager.ForwardComponents.trackForward(getOperationSourceName(), "搜索");
                SearchParam searchParam = new SearchParam();
                // Changes this activity's own intent object instead of a copy. Later code that
                // reuses getIntent, such as shareToGroup and the appId search path, sets its own
                // target class before starting.
                Intent intent = getIntent();
                intent.setClass(ForwardingSelectActivity.this, SearchForwardingSelectActivity.class);
                intent.putExtra("forward_multi_mode", false);
                intent.putExtra("forward_group_id", forwardGroupId);
                intent.putExtra("obtain_group_of_back", clickChooseImmediatelyBack);
                searchParam.setSearchAll(false);
                // Search returns at most 10 hits and covers recent chats, contacts, groups,
                // external friends and organizations, cooperation partners and robots. Exited
                // groups and single chats are filtered out.
                searchParam.setLimitCount(10);
                searchParam.setSearchCount(10);
                searchParam.setFilterExitGroup(true);
                searchParam.setRecentContactSearch(true);
                searchParam.setSearchContact(true);
                searchParam.setContactMultiSearch(true);
                searchParam.setSearchGroup(true);
                searchParam.setFilterSingleGroup(true);
                searchParam.setSearchGroupExfriendContact(true);
                searchParam.setShowExtGroup(extFriend);
                searchParam.setShowMe(false);
                searchParam.setSearchExtFriend(true);
                searchParam.setSearchExtOrg(true);
                searchParam.setSearchCooperation(true);
                searchParam.setSearchRobot(true);
                // Assistant history is only searchable when the assistant entry is shown and the
                // screen is not in outgoing-data mode.
                if (showAssistant && !outIntentData) {
                    searchParam.setSearchAssistant(true);
                } else {
                    searchParam.setSearchAssistant(false);
                }
                if(UserPrefs.isExtFriendMode()){
                    searchParam.setSearchExtFriend(true);
                }
                // The result is read differently per mode. Request code 1 is handled as a
                // share-choice result carrying "group_selected_choosed", and 100 as a SearchInfo.
                if (outIntentData) {
                    searchParam.setSearchToSendOutIntentData(true);
                } else {
                    searchParam.setSearchToForwarding(true);
                }
                intent.putExtra("search_param", searchParam);
                if (outIntentData) {
                    startActivityForResult(intent, 1);
                } else {
                    startActivityForResult(intent, ForwardingSelectActivity.this.searchRequestCode);
                }
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                TrackUtil.logReport("search_share_click");
            }
        });

        // Starts an asynchronous request. The ecosystem entry stays as inflated until the reply
        // decides its visibility.
        loadEcoEntry(headerView);
        return headerView;
    }

    private String getLocalizedText(String str) {
        // If the lookup returns the key itself (no translation), a fallback key is used. For
        // example, "select_group" resolving to "select_group" yields the "select_forwarding" text
        // instead.
        String text = FlutterMultiLangModel.getFormattedText(str, null);
        if ("select_group".equals(text)) {
            return FlutterMultiLangModel.getFormattedText("select_forwarding", null);
        }

        if ("search_main_contact_or_group".equals(text)) {
            return FlutterMultiLangModel.getFormattedText("forward_search_hint", null);
        }

        return text;
    }

    private String getOperationSourceName() {
        if (OPERATION_FROM_MESSAGE.equals(operationFrom)) {
            return "消息";
        } else if (OPERATION_FROM_PERSONAL_CARD.equals(operationFrom)) {
            return "名片";
        } else {
            return "第三方分享";
        }
    }

    /**
     * A preselected chat id takes priority over a preselected person id. With neither, or with no
     * extras, nothing happens and the normal list is shown.
     */
    public void autoChoose(){
        if (extras == null) {
            return;
        }
        String groupId = extras.getString("selectedGroupId");
        if (!TextUtils.isEmpty(groupId)) {
            shareToGroup(ForwardingSelectActivity.this, groupId);
        } else {
            groupId = extras.getString("selectedPersonId");
            String groupClass = extras.getString("groupClass");
            if (!TextUtils.isEmpty(groupId)) {
                shareToPerson(ForwardingSelectActivity.this, groupId,
                        groupClass);
            }
        }
    }

    private void shareToGroup(Activity context, String groupId) {
        // Reuses this activity's intent, so the share choice receives all original extras. This
        // screen finishes right after launching; shareToPerson does not.
        Intent intent = context.getIntent();
        intent.putExtra("groupId", groupId);
        intent.setClass(ForwardingSelectActivity.this, DialogShareChoiceActivity.class);
        context.startActivityForResult(intent, selectRequestCode);
        context.overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
        ForwardingSelectActivity.this.finish();
    }

    private void shareToPerson(Activity context, String id, String groupClass) {
        Intent intent = context.getIntent();
        intent.putExtra("selectedPersonId", id);
        intent.putExtra("groupClass", groupClass);
        // extras is non-null here because autoChoose returns early when it is null.
        intent.putExtra("toChat", extras.getBoolean("toChat", false));
        intent.setClass(context, DialogShareChoiceActivity.class);
        context.startActivityForResult(intent, selectRequestCode);
        context.overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    public void gotoGroupSelectActivity(Activity context) {
        // Copies the intent and forces list-select flags and ActionType 1. appId, mobileMode and
        // notFinishItself are passed on so the group list can apply the same share mode.
        Intent intent = new Intent(this.intent);
        intent.putExtra("forward_group_id", forwardGroupId);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("appId", appId);
        intent.putExtra("mobileMode", mobileMode);
        intent.putExtra(IS_FROM_FORWARD, false);
        intent.putExtra("bundle_search_to_forwarding", true);
        intent.putExtra("forward_multi_mode", false);
        intent.putExtra(ForwardingSelectActivity.FORWARD_MSG, true);
        intent.putExtra(ForwardingSelectActivity.IS_FROM_FORWARD, true);
        intent.putExtra(ForwardingSelectActivity.NOT_FINISH_ITSELF, notFinishItself);
        intent.putExtra("ActionType", 1);
        intent.setClass(context, GroupSelectListActivity.class);
        if (presenter != null && presenter.getShareObjects() != null && presenter.getShareObjects().size() > 0) {
            intent.putExtra(ForwardingSelectActivity.OUT_SHARE_OBJECT,
                    presenter.getShareObjects());
        }
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }


    private ForwardOfGroupRecyclerAdapter adapter;

    private void initListView() {
        adapter = new ForwardOfGroupRecyclerAdapter(this);
        // In chat-only mode the file transfer assistant is removed from the recent list.
        adapter.setFilterFileTransferAssistant(bpmSelectChatOnly);
        int dividerPadding = 1;
        recyclerView = findViewById(R.id.act_forward_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given its header/footer wrapper so that its updates go through the
        // wrapper, which owns the header and footer rows.
        HeaderAndFooterWrapper headerAdapter = new HeaderAndFooterWrapper(adapter);
        adapter.setDataSetAdapter(headerAdapter);
        LoadingFooter footerView = new LoadingFooter(this, recyclerView);
        headerAdapter.addFooterView(footerView.getView());
        headerAdapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(headerAdapter);
        adapter.setOnItemClickListener(new ForwardOfGroupRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Group group) {
                YZJLog.logSilent("ForwardingSelectActivity", "initAdapter, forwardRecyclerAdapter, isClickChooseImmediatelyBack = " + clickChooseImmediatelyBack);
                if (clickChooseImmediatelyBack) {
                    returnGroupResult(group);
                } else {
                    if (bpmSelectChatOnly) {
                        List<IForwardData> forwardData = new ArrayList<>();
                        forwardData.add(group);
                        IntentExtraData.getInstance().setData(forwardData);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        TrackUtil.logReport("forward_recentchat");
                        if (outIntentData) {
                            presenter.onGroupSelected(group, forwardRequestCode);
                        } else if (fromLightApp || !StringUtils.isBlank(appId)) {
                            ActivityIntentTools.openShareChoiceFromIntent(ForwardingSelectActivity.this, group, showMessage);
                        } else {
                            List<IForwardData> list = new ArrayList<>();
                            list.add(group);
                            showForwardDialog(list);
                        }
                    }
                }
            }
        });
        footerView.setState(LoadingFooter.State.Loading);
        recyclerView.addItemDecoration(SelectHorizontalItemDecoration.createDividerDecoration(this, dividerPadding, 1));
        XTMessageDataHelper dataHelper = new XTMessageDataHelper(this, 6, null);
        // Recent chats with external friends are included only when extFriend is true.
        dataHelper.setShowAll(extFriend);
        // Loader id 0. The LoaderManager keeps the cursor across configuration changes and calls
        // back on the main thread.
        LoaderManager.getInstance(this).initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @NotNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, @Nullable @org.jetbrains.annotations.Nullable Bundle args) {
                return dataHelper.createLoader();
            }

            @Override
            public void onLoadFinished(@NonNull @NotNull Loader<Cursor> loader, Cursor cursor) {
                // Without extras, the footer is set to its end state and no rows are loaded from
                // the cursor.
                if (extras == null) {
                    footerView.setState(LoadingFooter.State.TheEnd);
                    return;
                }
                if (cursor.getCount() >= 0) {
                    footerView.setState(LoadingFooter.State.TheEnd);
                }
                adapter.loadGroupsFromCursor(cursor);
            }

            @Override
            public void onLoaderReset(@NonNull @NotNull Loader<Cursor> loader) {
                // Drops the adapter's groups when the loader resets, so it holds no rows from the
                // released cursor.
                adapter.setGroups(null);
            }
        });
    }

    private void updateAssistantFlag(Intent intent) {
        // The assistant is shown only when four conditions hold: the permission switch is on, the
        // shared message is of a combinable type, the caller is not a light app, and appId is
        // empty. If any one fails, the entry stays hidden.
        boolean shouldShowAssistant = AppUiDiffConfigUtils.isUpmPermissionEnabled()
                && hasShareMessage(intent);
        showAssistant = shouldShowAssistant && !fromLightApp && TextUtils.isEmpty(appId);
    }

    private void registerLightAppReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("light_app_share_cancel");
        intentFilter.addAction("please_finish_yourself");
        // Not exported, so only broadcasts from this app reach the receiver. It is unregistered in
        // onDestroy.
        registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void initMultiSelectButton() {
        // Hidden in external-friend mode regardless of the extra. Chat-only mode uses the
        // result-returning multi-select; otherwise it uses the forward select with forwardIntent.
        if (showMultiForwarding && !UserPrefs.isExtFriendMode()) {
            mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("multi_select", null));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.logReport("msg_forward_more");
                    SensorsManager.ForwardComponents.trackForward(getOperationSourceName(), "多选");
                    if(bpmSelectChatOnly){
                        PersonContactSelectUtil.startMultiSelectForResult(ForwardingSelectActivity.this, extFriend);
                    }else {
                        PersonContactSelectUtil.startForwardSelect(ForwardingSelectActivity.this, forwardIntent);
                    }
                }
            });
        }
    }

    private boolean hasShareMessage(Intent intent) {
        // Returns true only when the "ShareMsg" extra is a SendMessageItem that ForwardSendManager
        // treats as combinable. A null intent or a missing extra gives false.
        if (intent == null) {
            return false;
        }
        SendMessageItem messageItem = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        if (messageItem != null) {
            return ForwardSendManager.isCombinableType(messageItem);
        }
        return false;
    }


    private void loadEcoEntry(View view) {
        IsShowEcoGroupChatRequest request = new IsShowEcoGroupChatRequest(
                new Response.Listener<EcoEntryController>() {
                    @Override
                    protected void onSuccess(EcoEntryController ecoEntryController) {
                        // Visibility follows the server flag. The click handler is attached either
                        // way, but it only fires when the entry is visible.
                        final View llLinkSpace = view.findViewById(R.id.ll_linkspace_root);
                        llLinkSpace.setVisibility(ecoEntryController.isShowGroupChatByNative() ? View.VISIBLE : View.GONE);
                        llLinkSpace.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SensorsManager.ForwardComponents.trackForward(getOperationSourceName(), "关联组织");
                                CommonRouter.route(ForwardingSelectActivity.this, "gardavex://eco/main")
                                        .navigate(new RouteCallback() {
                                            @Override
                                            public void onResult(boolean success, Object data) {
                                                // The route returns the chosen chats. In chat-only
                                                // mode they go back through IntentExtraData with
                                                // RESULT_OK; otherwise they open the ForwardDialog.
                                                // An empty or null result only shows a toast.
                                                List<Group> obj = AndroidUtils.castTo(data);
                                                if (!ListHelper.isEmpty(obj)) {
                                                    if (bpmSelectChatOnly) {
                                                        IntentExtraData.getInstance().setData(obj);
                                                        Intent intent = new Intent();
                                                        ForwardingSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                                                        ForwardingSelectActivity.this.finish();
                                                    } else {
                                                        List<IForwardData> forwardDatas = new ArrayList<>(obj);
                                                        showForwardDialog(forwardDatas);
                                                    }
                                                } else {
                                                    Toast.makeText(ForwardingSelectActivity.this, "", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }
                });

        NetManager.getInstance().enqueue(request);
    }

    /**
     * Tracks a tap on the comment field in the forward dialog.
     */
    private void trackAddComment(View view) {
        SensorsManager.ForwardComponents.trackForward(getOperationSourceName(), "添加留言");
    }

    private void showForwardDialog(List<IForwardData> list) {
        // The factory may return null; dialogRef is still replaced, so an earlier dialog is no
        // longer reachable through it. Confirming clears the pending assistant task id.
        ForwardDialog forwardDialog = ForwardDialogFactory.createForwardDialog(this,
                list, getIntent(), forwardRequestCode);
        if (forwardDialog != null) {
            forwardDialog.setDismissCallBack(new ForwardDialog.IDismiss() {
                @Override
                public void onDismiss(String uid) {

                }

                @Override
                public void onConfirm() {
                    AssistantImForwardHelper.setPendingTaskId(null);
                }
            });
            // The lookup can return null when the dialog layout has no comment field, so the
            // listener is only set when the field exists.
            View etForwardWording = (EditText) forwardDialog.findViewById(R.id.extra_forward_text);
            if (etForwardWording != null) {
                etForwardWording.setOnClickListener(v -> trackAddComment(v));
            }
        }
        this.dialogRef = new WeakReference<>(forwardDialog);
    }

    private void openAssistantConversation(View view) {
        // Clears any stale pending task id before the assistant screen opens. A non-OK result
        // clears it again in onActivityResult.
        AssistantImForwardHelper.setPendingTaskId(null);
        Intent intent = ForwardAssistantConversationActivity.createIntent(this);
        startActivityForResult(intent, REQ_OPEN_ASSISTANT);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YZJLog.logSilent("ForwardingSelectActivity", "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case selectRequestCode:
                if (data != null && resultCode == RESULT_OK) {
                    Group group = (Group) data.getSerializableExtra("group_selected_choosed");
                    if (group != null) {
                        // In chat-only mode the chosen chat is returned to the caller. Otherwise
                        // it goes to the presenter with the forward request code.
                        if(bpmSelectChatOnly){
                            List<IForwardData> forwardData = new ArrayList<>();
                            forwardData.add(group);
                            IntentExtraData.getInstance().setData(forwardData);
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            presenter.onGroupSelected(group, forwardRequestCode);
                        }
                    }
                }
                break;
            case searchRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    SearchInfo searchInfo = (SearchInfo) data.getSerializableExtra("search_info");
                    if (searchInfo == null) {
                        return;
                    }
                    // For searchType 215, something happens only when the permission switch is on
                    // and the assistant entry is shown. In that case the task id is kept as
                    // pending and a PersonDetail with the bot id is forwarded. Either way the
                    // method returns.
                    if (searchInfo.searchType == 215) {
                        if (AppUiDiffConfigUtils.isUpmPermissionEnabled() && showAssistant) {
                            AssistantImForwardHelper.setPendingTaskId(searchInfo.paTaskId);
                            PersonDetail person = new PersonDetail();
                            person.id = VoiceAssistantTaskFragment.BOT_ID;
                            person.name = (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person.name))
                                    ? searchInfo.person.name : "";
                            person.photoUrl = "pa_history_local";
                            if (TextUtils.isEmpty(person.id)) {
                                return;
                            }
                            List<IForwardData> forwardDataList = new ArrayList<>();
                            forwardDataList.add(person);
                            showForwardDialog(forwardDataList);
                        }
                        return;
                    }
                    // Chat-only mode prefers a group hit. A person hit adds the person result type
                    // so the caller can tell the two apart.
                    if (bpmSelectChatOnly) {
                        if (searchInfo.group != null) {
                            List<IForwardData> forwardData = new ArrayList<>();
                            forwardData.add(searchInfo.group);
                            IntentExtraData.getInstance().setData(forwardData);
                            setResult(RESULT_OK);
                            finish();
                        } else if (searchInfo.person != null) {
                            List<IForwardData> forwardData = new ArrayList<>();
                            forwardData.add(searchInfo.person);
                            IntentExtraData.getInstance().setData(forwardData);
                            Intent resultData = new Intent();
                            resultData.putExtra(BPM_RESULT_TYPE, BPM_RESULT_TYPE_PERSON);
                            setResult(RESULT_OK, resultData);
                            finish();
                        }
                        return;
                    }

                    // In callback mode only a group hit is returned; a person hit is ignored.
                    if (clickChooseImmediatelyBack) {
                        if (searchInfo.group != null) {
                            returnGroupResult(searchInfo.group);
                        }
                        return;
                    }
                    if (searchInfo.group == null) {
                        if (!TextUtils.isEmpty(appId)) {

                            // With an appId, the person is saved on the database thread if
                            // unknown. On the next step the share choice opens with that user id
                            // and an empty group id.
                            RxTask.<PersonDetail>ofDb().fromObservable(new ObservableOnSubscribe<PersonDetail>() {
                                @Override
                                public void subscribe(ObservableEmitter<PersonDetail> e) throws Exception {
                                    PersonDetail details = XTPersonDataHelper.getInstance().findByIdOrExt(searchInfo.person.id);
                                    if (details == null) {
                                        XTPersonDataHelper.getInstance().insertOrUpdateDetail(searchInfo.person, false);
                                    }
                                    e.onNext(searchInfo.person);
                                    e.onComplete();
                                }
                            }).setOnNext(new Consumer<PersonDetail>() {
                                @Override
                                public void accept(PersonDetail details) throws Exception {
                                    Intent intent = getIntent();
                                    ComUserIds comUserIds = new ComUserIds(details);
                                    intent.putExtra("userId", comUserIds);
                                    intent.putExtra("groupId", "");
                                    intent.setClass(ForwardingSelectActivity.this, DialogShareChoiceActivity.class);
                                    startActivityForResult(intent, selectRequestCode);
                                    overridePendingTransition(R.anim.fade_in,
                                            R.anim.fade_out);
                                }
                            }).subscribe();
                        } else {
                            List<IForwardData> forwardDataList = new ArrayList<>();
                            forwardDataList.add(searchInfo.person);
                            showForwardDialog(forwardDataList);
                        }
                    } else {
                        if (!TextUtils.isEmpty(appId)) {
                            ActivityIntentTools.openShareChoiceFromIntent(this, searchInfo.group, showMessage);
                        } else {
                            List<IForwardData> forwardDataList = new ArrayList<>();
                            // Reloads the chat from Cache by id instead of forwarding the search's
                            // own Group object.
                            forwardDataList.add(Cache.loadGroupById(searchInfo.group.groupId));
                            showForwardDialog(forwardDataList);
                        }
                    }
                }
                break;
            case forwardRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    // A mention result goes to the open dialog, if any, and also to the presenter.
                    if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                        dialogRef.get().bindMentionIntent(data);
                    }
                    if (presenter != null) {
                        presenter.dispatchMentionIntent(data);
                    }

                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case REQ_OPEN_ASSISTANT:
                // Any result other than OK drops the pending assistant task id.
                if (resultCode != RESULT_OK) {
                    AssistantImForwardHelper.setPendingTaskId(null);
                }
                break;
            case REQ_CODE_BPM_SELECT_PERSON:
                if (resultCode == RESULT_OK) {
                    Intent resultData = new Intent();
                    setResult(RESULT_OK, resultData);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances registerLightAppReceiver. Glide errors while pausing or clearing are ignored so
        // that destruction completes.
        unregisterReceiver(receiver);
        try {
            Glide.with(this).pauseRequests();
            Glide.with(this).clear(recyclerView);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with cmdFinish set closes this instance; any other new intent is ignored.
        if (intent != null && intent.getBooleanExtra("cmdFinish", false)) {
            finish();
        }
    }

    public static final String IS_CLICK_CHOOSE_IMMEDIATELY_BACK = "is_click_choose_immediately_back";
    /**
     * 104 differs from the other codes used here (1, 100, 101, 102 and 103), so the switch cases
     * cannot collide.
     */
    private final int REQ_OPEN_ASSISTANT = 104;
    /**
     * When true, picking a chat from the list or from search returns it through the router
     * callback and closes the screen, with no dialog.
     */
    private boolean clickChooseImmediatelyBack = false;

    private void returnGroupResult(Group group) {
        // Reports the chosen chat to the router callback named by the "callback_id" extra, then
        // finishes without setting an activity result.
        CommonRouter.notifyResult(true, intent.getStringExtra("callback_id"), group);
        finish();
    }
}
