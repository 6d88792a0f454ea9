/*
 * Shows one person's profile card as a list of typed rows in a RecyclerView, and keeps the title
 * bar and a bottom action bar in step with it. onCreate reads the intent, registers one view
 * provider per row class on a MultiTypeAdapter, and hands loading to a presenter, which calls back
 * through the IXTUserInfoFragmentView methods. Many of those callbacks only store row data in
 * fields, and refreshWholeXTUserInfoView rebuilds the shared items list from them, so it must run
 * after them for changes to appear. The header refreshes, the medal and station refresh and the
 * remark-edit result instead patch the items list in place. The header's scroll position drives
 * the title bar fade, while view models supply the PC-online flag, the edit-screen data and the
 * person's time zone, which a minute-tick receiver re-renders.
 */
package com.galvonex.contact.xtuserinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.ScreenTitleConstants;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.event.DailUpEvent;
import com.melvenix.android.event.PersonDetailUpdateEvent;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.UploadSensitiveRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.account.login.LoginContact;
import com.galvonex.checkin.widget.EditAvatarNewFeatureTipBubblePopWindow;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoBlacklistViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoExtPersonApplyReplyViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoExtPersonHeaderViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoHeaderItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoLeaderMoreThanOneViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoLoadingFooterViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoMedalViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoOneLeaderViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoOrgInfoViewItem;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoBlacklistViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider.CommonItemType;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonApplyReplyViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonHeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoHeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider.LeaderType;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLoadingFooterViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoMedalViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOneLeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.im.ConcernRuleHelper;
import com.galvonex.im.chat.model.UserLocalTimeViewModel;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.ui.contract.IXTUserInfoCommonPresenter;
import com.galvonex.ui.iview.IXTUserInfoFragmentView;
import com.galvonex.ui.presenter.XTUserInfoCommonPresenter;
import com.galvonex.userdetail.DetailBottomPresenter;
import com.galvonex.userdetail.EditColleagueInfoActivity;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yzj.multitype.MultiTypeAdapter;
import android.annotation.SuppressLint;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.URLEncodeUtils;
import com.galvonex.common.util.EncodeUtils;
import com.galvonex.common.util.ListHelper;
import com.galvonex.contact.request.GetRevealPhoneNumberRequest;
import com.galvonex.oppobiz.secret.SecretDataManager;
import com.galvonex.ui.activity.TransparentCardActivity;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.galvonex.web.ui.LightAppUIHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * The presenter pushes row data into this activity through the view contract, and the activity
 * decides the order and visibility of the rows, the title bar and the bottom bar.
 */
public class XTUserInfoFragmentNewActivity extends SwipeBackActivity implements IXTUserInfoFragmentView {

    /**
     * Alias of this activity; the tracking code checks it for null and isFinishing before reading
     * string resources through it.
     */
    private Activity activity = XTUserInfoFragmentNewActivity.this;
    /**
     * Starts empty and is replaced by the "userId" extra whenever a bundle is present. It is used
     * for the self check, the external-person suffix test before details arrive, avatar redraws
     * and the PC-online request.
     */
    private String userId = "";
    /**
     * Taken from the last path segment of the launch URI, then overwritten by the bundle value
     * whenever the intent carries extras.
     */
    private String linkParam = "";
    private HeaderController.Header header;
    private int extraGroupType;
    private boolean willToNewChat;
    private boolean isFromScan;
    private String groupId;
    private String emptyText = "";
    private boolean showBottomApply = false;
    private boolean isLinkSpaceGroup;
    private PersonInfo personInfo;

    private int gender = 0;
    private String customerId;
    private String orgInfoId;
    private RecyclerView recyclerView;
    private IXTUserInfoCommonPresenter presenter;
    private boolean needSendRecentBroadcast = false;

    private View headerView;
    /**
     * Measured once in setupScroll; it is the full scroll range that the title bar fade is
     * computed against.
     */
    private int headerHeight;

    private MultiTypeAdapter adapter;
    private XTUserInfoHeaderViewProvider headerViewProvider;
    private XTUserInfoCommonViewProvider commonViewProvider;
    private XTUserInfoOrgInfoViewProvider orgInfoViewProvider;
    private XTUserInfoOneLeaderViewProvider oneLeaderViewProvider;
    private XTUserInfoLeaderMoreThanOneViewProvider leaderMoreThanOneViewProvider;
    private XTUserInfoMedalViewProvider medalViewProvider;
    private XTUserInfoLoadingFooterViewProvider loadingFooterViewProvider;
    private XTUserInfoExtPersonHeaderViewProvider extPersonHeaderViewProvider;
    private XTUserInfoExtPersonApplyReplyViewProvider extPersonApplyReplyViewProvider;
    private XTUserInfoBlacklistViewProvider blacklistViewProvider;


    /**
     * The adapter's backing list, created once in initRecyclerViewAdapter. Every change is made to
     * this same instance and followed by notifyDataSetChanged; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<Object> items = null;
    private XTUserInfoHeaderItem headerItem;
    /**
     * Friend status passed to every showAvatar call; refreshFriendStatus updates it before
     * redrawing.
     */
    private int friendStatus = 0;
    /**
     * Photo set by refreshPersonPhoto and reused by later avatar redraws, so the header keeps the
     * bitmap after other refreshes.
     */
    private BitmapDrawable personPhoto = null;
    /**
     * Cached rows for each section of an internal person. The presenter's refresh methods replace
     * their contents, and refreshWholeXTUserInfoView copies them into items in a fixed order.
     */
    private List<XTUserInfoCommonViewItem> phoneItems = new ArrayList<XTUserInfoCommonViewItem>();
    private List<XTUserInfoOrgInfoViewItem> orgInfoItems = new ArrayList<XTUserInfoOrgInfoViewItem>();
    private List<XTUserInfoCommonViewItem> otherItems = new ArrayList<XTUserInfoCommonViewItem>();
    private XTUserInfoMedalViewItem medalItem = new XTUserInfoMedalViewItem();
    private XTUserInfoLoadingFooterViewItem loadingFooterItem = new XTUserInfoLoadingFooterViewItem();
    /**
     * Leader rows for two leader kinds. After a refresh of a kind with a non-empty list, exactly
     * one field of that pair is set: the single-leader item for one leader, the expandable item
     * for two or more.
     */
    private XTUserInfoOneLeaderViewItem assignLeaderItem;
    private XTUserInfoLeaderMoreThanOneViewItem assignLeadersMoreItem;
    private XTUserInfoOneLeaderViewItem defaultLeaderItem;
    private XTUserInfoLeaderMoreThanOneViewItem defaultLeadersMoreItem;
    private boolean isInitRemarksShown = true;
    private boolean isInitOtherShown = true;
    private boolean isInitPhoneShown = true;
    /**
     * Returned to the calling screen in goBack under the result extra; set by the bottom
     * presenter's listener and by isNeedRefreshPreActivity.
     */
    private boolean needRefreshPreActivity = false;

    private XTUserInfoExtPersonHeaderViewItem extPersonHeaderItem;
    private XTUserInfoExtPersonApplyReplyViewItem extPersonApplyReplyItem;
    private XTUserInfoBlacklistViewItem blacklistItem;
    /**
     * Base link for the station row; onStationClick opens it only when it is non-empty and the job
     * number is known.
     */
    private String organFlag = "";

    /* extPersonOrFriend */
    private List<XTUserInfoCommonViewItem> remarksItems = new ArrayList<>();
    private List<XTUserInfoCommonViewItem> companyItems = new ArrayList<XTUserInfoCommonViewItem>();
    private List<XTUserInfoCommonViewItem> extPersonOtherInfoItems = new ArrayList<>();
    /**
     * When non-empty, refreshWholeXTUserInfoView adds a card picture row, and tapping that row
     * opens TransparentCardActivity with this id.
     */
    private String extPersonCardPicId;
    /**
     * True while an external-person header is shown; the scroll listener then stops fading the
     * title bar, because refreshExtPersonHeaderView sets its own title.
     */
    private boolean isExtPersonHeader = false;
    /* extPersonOrFriend */

    private LinearLayout bottomLayout;
    private TextView noPermissionView;

    private PersonDetail personDetail;
    /**
     * Built while the activity is constructed on the main thread, so its posts run on the main
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable setupScrollRunnable = new Runnable() {
        @Override
        public void run() {
            setupScroll();
        }
    };
    /**
     * Scrolls to the last row and then schedules the remark tip. Any exception from the scroll or
     * the tip scheduling is caught and dropped.
     */
    Runnable scrollToBottomRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                showPopWindow();
            } catch (Exception e) {
            }

        }
    };

    /**
     * Created on first use in showPopWindow and kept, so removeCallbacks can cancel a pending tip
     * before a new one is posted.
     */
    private PopupRunnable popupRunnable;

    private DetailBottomPresenter bottomPresenter;
    private EditAvatarNewFeatureTipBubblePopWindow tipPopWindow;

    /**
     * Stores the flag and redraws the bottom bar; the flag reaches the bottom presenter through
     * setOpenParams only when personDetail is already known. A true value also keeps the admin
     * button hidden.
     */
    public void isShowBottomApplyOperation(boolean isShowBottomApplyOperation) {
        this.showBottomApply = isShowBottomApplyOperation;
        refreshBottomView();

        if (this.showBottomApply) {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
        }
    }

    public BadgeView badgeStatusView;

    /* viewmodel */
    private UserInfoViewModel userInfoViewModel;
    private PcOnlineViewModel pcOnlineViewModel;
    private UserLocalTimeViewModel userLocalTimeViewModel;
    /**
     * Receives the result of loadPersonInfo started from the admin button and closes the loading
     * dialog opened there. A null result shows an error toast; otherwise the edit screen opens
     * with the current org info id. Nothing happens once the activity is finishing or destroyed.
     */
    private Observer<PersonInfo> personInfoObserver = new Observer<PersonInfo>() {
        @Override
        public void onChanged(@Nullable PersonInfo personInfo) {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            LoadingDialog.getInstance().dismissLoading();
            if (personInfo != null) {
                XTUserInfoFragmentNewActivity.this.jumpToEdit(personInfo, orgInfoId);
            } else {
                Toast.makeText(MelvenixApplication.getContext(),
                        getString(R.string.ext_data_analyzing_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Last PC-online flag for personDetail.id. It is copied into the header's PersonDetail only
     * inside refreshHeaderView, so a result arriving later appears on the next header refresh.
     */
    private boolean pcOnline;

    /* viewmodel */
    public static final int GOTO_EDIT_COLLEAGUE = 100;
    /**
     * Same value as the literal 101 passed in onCrmCompanyClick, so the person picker's result is
     * handled by this case in onActivityResult.
     */
    private final int gotoSelectPersonRequest = 101;
    public static final int GOTO_EDIT_REMARK = 103;
    // 跳至备注
    public static final int GOTO_EXTRAFRIEND_REMARKS_CODE = 11012;

    /**
     * Light app id used when opening the CRM company page in onItemClick.
     */
    private String bizId = "101091514";

    /**
     * Order matters: intent data comes first because the bottom presenter and the presenter read
     * userId, header and personDetail; the adapter must exist before the presenter can push rows;
     * the view models must exist before the PC-online request. The time-tick receiver registered
     * here is removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataBindingUtil.setContentView(this, R.layout.act_xtuserinfo_layout_main);
        initIntentData();
        setStopListeningEventsOnPause(false);
        initActionBar(this);
        fullMyStatusBar(R.color.background_common_1);

        initView();
        initRecyclerViewAdapter();
        initFragment();
        initXTUserInfoFragmentViewModel();
        initPresenter();
        TrackUtil.logReport("contact_info_open");
        BusProvider.register(this);
        // Asks for the PC-online state of just this one user id; the answer arrives through the
        // observer set in initXTUserInfoFragmentViewModel.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(userId);
        pcOnlineViewModel.setPersons(jsonArray);
        pcOnlineViewModel.requestPcOnline();
        listenForTimeTickChange();
    }

    /**
     * The title bar starts with an empty title, the admin, right and pop-up buttons hidden, the
     * share button visible and a fully transparent bar; onScrolled later fades it in.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightAdminBtnStatus(View.GONE);
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);

        mTitleBar.setUserInfoShareVisible(true);
        mTitleBar.setUserInfoShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "";
                String logoUrl = "";
                String photoId = "";
                String uid = "";
                String eid = "";

                // Takes the fields from the first header row. If that row has no PersonDetail the
                // share is abandoned; if no header row exists at all, the card is shared with
                // empty fields.
                for (int i = 0; i < items.size(); i++) {
                    if (!(items.get(i) instanceof XTUserInfoHeaderItem)) {
                        continue;
                    }
                    if (items.get(i) == null || ((XTUserInfoHeaderItem) items.get(i)).getPersonDetail() == null) {
                        return;
                    }

                    title = ((XTUserInfoHeaderItem) items.get(i)).getName();
                    logoUrl = ((XTUserInfoHeaderItem) items.get(i)).getPhotoUrl();
                    photoId = ((XTUserInfoHeaderItem) items.get(i)).getPersonDetail().id;
                    uid = ((XTUserInfoHeaderItem) items.get(i)).getPersonDetail().getOpenId();
                    eid = ((XTUserInfoHeaderItem) items.get(i)).getPersonDetail().eid;
                    break;
                }

                Intent locateIntent = new Intent(XTUserInfoFragmentNewActivity.this, ForwardingSelectActivity.class);

                // The card travels as a share message whose param is a JSON object with the title,
                // a person link built from the detail's id, eid and openId, the photo URL and
                // fixed style values. The ids are concatenated into the link as they are, without
                // encoding.
                SendMessageItem msgItem = new SendMessageItem();
                msgItem.msgType = 7;
                msgItem.content = "[" + AndroidUtils.getStringRes(R.string.user_info_personal_card) + "]";
                msgItem.localPath = title;

                JSONObject contentObject = new JSONObject();
                try {
                    contentObject.put("appName", AndroidUtils.getStringRes(R.string.user_info_personal_card));
                    contentObject.put("title", title);
                    contentObject.put("webpageUrl", "gardavex://personinfo?id=" + photoId + "&eid=" + eid + "&openId=" + uid);
                    contentObject.put("thumbUrl", logoUrl);
                    contentObject.put("customStyle", "3");
                    contentObject.put("extUserId", photoId);
                    contentObject.put("unreadMonitor", "1");
                } catch (JSONException e) {
                }

                msgItem.param = contentObject.toString();


                // The extras tell the forward screen what to send, keep it from finishing itself
                // and tag the source as the personal card.
                locateIntent.putExtra("ShareMsg", msgItem);
                locateIntent.putExtra("ActionType", 1);
                locateIntent.putExtra("not_finish_itself", true);
                locateIntent.putExtra("intent_operation_from_value", "operation_from_personal_card");
                XTUserInfoFragmentNewActivity.this.startActivityForResult(locateIntent, 666);
                cardTrack(activity == null || activity.isFinishing() ? "" : activity.getString(R.string.sensors_person_card_share_card));
            }
        });

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });

        // Three cases, tried in order: an external friend gets the presenter's info sheet; an
        // internal person viewed by an admin, or one with admin rights, loads a PersonInfo with a
        // loading dialog, and personInfoObserver then opens the edit screen; otherwise the sheet
        // opens only when the admin button's text equals the "more operate" label.
        mTitleBar.setTopAdminClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TrackUtil.logReport("contact_memcard_open");
                if (personDetail == null) {
                    return;
                }
                if (personDetail.isExtFriend()) {
                    presenter.showPersonInfo(personInfo, personDetail, false);
                } else if (!personDetail.getComUserIds().isExtPerson()
                        && (Me.get().isAdmin() || personDetail.isAdminRight())) {
                    // The admin tip is shown at most once: the first admin tap hides it and clears
                    // both preference flags.
                    if (UserPrefs.isShowAdminTip() || UserPrefs.isShowAdminTipExt()) {
                        mTitleBar.setUserAdminTipStatus(View.GONE);

                        UserPrefs.setShowAdminTip(false);
                        UserPrefs.setShowAdminTipExt(false);
                    }
                    userInfoViewModel.loadPersonInfo(personDetail.id);
                    LoadingDialog.getInstance().showLoading(XTUserInfoFragmentNewActivity.this, FlutterMultiLangModel.getFormattedText("ext_please_wait", null),
                            false, false);
                } else if (!TextUtils.isEmpty(mTitleBar.getRightAdmin().getText().toString()) && mTitleBar.getRightAdmin().getText().toString()
                        .equals(getResources().getString(R.string.contact_extperson_more_operate))) {
                    presenter.showPersonInfo(personInfo, personDetail, true);
                }
            }
        });

        // Starts transparent with alpha 0; the background drawable set here only shows once
        // onScrolled raises the alpha.
        mTitleBar.setBackgroundResource(R.color.transparent);
        mTitleBar.setActionBarBackgroundDrawableId(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_1));
        mTitleBar.setActionBarAlpha(0);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setTopSpecialAttentionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSpecialAttention();
            }
        });
    }

    /**
     * Posts the header's latest PersonDetail before unregistering from the bus so other screens
     * can update. The receiver removed here is the one registered in listenForTimeTickChange.
     */
    @Override
    protected void onDestroy() {
        if (headerItem != null) {
            BusProvider.post(new PersonDetailUpdateEvent(headerItem.getPersonDetail()));
        }
        super.onDestroy();
        BusProvider.unregister(this);

        unregisterReceiver(timeTickReceiver);
    }

    @Override
    public String getScreenName() {
        return ScreenTitleConstants.personalInfoTitle;
    }

    //分发修改状态
    @Subscribe
    public void onStatusChangeEvent(StatusChangeEvent event) {
        if (presenter != null) {
            presenter.onStatusChangeEvent(event);
        }
    }

    @Subscribe
    public void onDailUpPhoneEvent(final DailUpEvent event) {
        if (event == null) {
            return;
        }
        XTUserInfoCommonUtils.showCallDialog(FlutterMultiLangModel.getFormattedText("app_expired_call", null) + " " + event.getMessage(),
                new UserCallDialog.DialogContentItemListener() {
                    @Override
                    public void onContentSelected(String s) {
                        IntentUtils.dial(event.getContext(), event.getMessage());
                    }
                }, this);
    }

    /**
     * The bundle's header is taken as personDetail only when it is a PersonDetail; otherwise
     * personDetail stays null until the presenter delivers one through reSetPersonDetail.
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (TextUtils.isEmpty(linkParam)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                linkParam = uri.getLastPathSegment();
            }
        }

        if (bundle != null) {
            userId = bundle.getString("userId");
            linkParam = bundle.getString(Properties.userIdKey);
            extraGroupType = bundle.getInt("extra_group_type", 0);
            willToNewChat = bundle.getBoolean("will_to_new_chat");
            header = (HeaderController.Header) bundle.getSerializable("header");
            isFromScan = bundle.getBoolean("isFromScan", false);
            isLinkSpaceGroup = bundle.getBoolean("isLinkSpaceGroup", false);
        }
        if (header != null && header instanceof PersonDetail) {
            if (bundle != null) {
                personDetail = (PersonDetail) bundle.getSerializable("header");
            }
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.user_info_listview);
        bottomLayout = findViewById(R.id.ll_xtuserinfo_bottom);
        noPermissionView = findViewById(R.id.tv_nopermission_view);

        initBottomLayout();
    }

    /**
     * Posting to the decor view runs after the first layout pass, so setupScroll can read a
     * measured header height; it then goes through the handler once more.
     */
    private void initBottomLayout() {
        // 等界面布局完成后再设置滑动监听
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(setupScrollRunnable);
            }
        });
    }

    /**
     * Listeners are attached to the providers before registration, and each row class maps to
     * exactly one provider; adding an object of an unregistered class to items would leave the
     * adapter with no provider for it.
     */
    private void initRecyclerViewAdapter() {
        items = new ArrayList<Object>();
        adapter = new MultiTypeAdapter(items);
        adapter.init();

        headerViewProvider = new XTUserInfoHeaderViewProvider();
        commonViewProvider = new XTUserInfoCommonViewProvider(this);
        orgInfoViewProvider = new XTUserInfoOrgInfoViewProvider(this);

        oneLeaderViewProvider = new XTUserInfoOneLeaderViewProvider(this);
        leaderMoreThanOneViewProvider = new XTUserInfoLeaderMoreThanOneViewProvider(this);

        medalViewProvider = new XTUserInfoMedalViewProvider(this);
        loadingFooterViewProvider = new XTUserInfoLoadingFooterViewProvider(this);

        extPersonHeaderViewProvider = new XTUserInfoExtPersonHeaderViewProvider(this);
        extPersonApplyReplyViewProvider = new XTUserInfoExtPersonApplyReplyViewProvider(this);
        blacklistViewProvider = new XTUserInfoBlacklistViewProvider(this);

        setViewProviderListener();

        headerViewProvider.setContext(this);
        adapter.register(XTUserInfoHeaderItem.class, headerViewProvider);
        adapter.register(XTUserInfoCommonViewItem.class, commonViewProvider);
        adapter.register(XTUserInfoOrgInfoViewItem.class, orgInfoViewProvider);
        adapter.register(XTUserInfoOneLeaderViewItem.class, oneLeaderViewProvider);
        adapter.register(XTUserInfoLeaderMoreThanOneViewItem.class, leaderMoreThanOneViewProvider);
        adapter.register(XTUserInfoMedalViewItem.class, medalViewProvider);
        adapter.register(XTUserInfoLoadingFooterViewItem.class, loadingFooterViewProvider);

        adapter.register(XTUserInfoExtPersonHeaderViewItem.class, extPersonHeaderViewProvider);
        adapter.register(XTUserInfoExtPersonApplyReplyViewItem.class, extPersonApplyReplyViewProvider);
        adapter.register(XTUserInfoBlacklistViewItem.class, blacklistViewProvider);
        recyclerView.setAdapter(adapter);
    }

    /**
     * personInfo is still null here, so the first bind carries only the intent's detail;
     * refreshBottomView binds again once the presenter delivers data.
     */
    private void initFragment() {
        bottomPresenter = new DetailBottomPresenter(this);

        bottomPresenter.bindPersonData(personDetail, personInfo);
        bottomPresenter.moveBtn.setEnabled(true);
        bottomPresenter.voipBtn.setEnabled(true);
        bottomPresenter.setOpenParams(userId, header, groupId, extraGroupType, willToNewChat, isFromScan, showBottomApply, isLinkSpaceGroup);
        bottomPresenter.setRefreshListener(new DetailBottomPresenter.OnRefreshXTUserInfoActivityListener() {
                                               @Override
                                               public void onApplyStatusChanged(boolean needRefreshPreActivity) {
                                                   XTUserInfoFragmentNewActivity.this.needRefreshPreActivity = needRefreshPreActivity;
                                               }

                                               @Override
                                               public void onExtFriendAccepted(PersonDetail pDetail) {
                                                   if (pDetail != null) {
                                                       PersonInfo pInfo = new PersonInfo();
                                                       pInfo.id = pDetail.id;
                                                       pInfo.eid = pDetail.eid;
                                                       pInfo.openId = pDetail.getOpenId();
                                                       presenter.loadPersonInfo(pInfo);
                                                   }
                                               }
                                           }
        );
    }

    /**
     * Only id, photo, status, name and gender of a PersonDetail that came with the intent reach
     * showAvatar; without one, the header is built from the user id.
     */
    private void initPresenter() {
        presenter = new XTUserInfoCommonPresenter(this, isLinkSpaceGroup);
        presenter.attachView(this);

        if (personDetail != null) {
            PersonDetail temp = new PersonDetail();
            temp.id = personDetail.id;
            temp.photoUrl = personDetail.photoUrl;
            temp.status = personDetail.status;
            temp.name = personDetail.name;
            temp.gender = personDetail.gender;
            presenter.showAvatar(userId, temp, friendStatus, personPhoto);
        } else {
            presenter.showAvatar(userId, personDetail, friendStatus, personPhoto);
        }
    }

    /**
     * Does nothing until headerView is set, which happens only through setUserHeaderView from the
     * header provider's onAvatarClick callback.
     */
    private void setupScroll() {
        if (headerView == null) {
            return;
        }

        headerHeight = headerView.getHeight();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // While the header is the first visible child its top gives the offset; once it
                // has scrolled off, the full header height is used, as if scrolled to the end.
                View firstView = recyclerView.getChildAt(0);
                if (!isExtPersonHeader) {
                    if (firstView == headerView) {
                        scrolled(firstView.getTop(), false);
                    } else {
                        scrolled(-headerHeight, false);
                    }
                }
            }
        });
    }

    /**
     * scroll offset 滑动的距离
     */
    private int scrollOffset;

    /*
     *  根据滑动的距离设置title 背景颜色
     */
    private void scrolled(int dy, boolean force) {

        int minScrollY = -headerHeight;
        dy = Math.min(Math.max(dy, minScrollY), 0);

        int oldScrollY = this.scrollOffset;
        this.scrollOffset = dy;
        if (oldScrollY == this.scrollOffset && !force) {
            return;
        }
        int distance = -dy;
        float alpha = distance / (float) headerHeight;

        onScrolled(alpha, headerHeight, distance);
    }

    /**
     * stage is the distance over the header height minus the title bar height, capped at 1, then
     * eased by (1 - cos(stage·π)) / 2. Example: header 600 and bar 150 give a range of 450;
     * distance 300 gives 0.667, eased to 0.75, so the bar turns solid with alpha 191 but no title;
     * distance 360 gives 0.8, eased to about 0.905, which passes 0.86, so alpha is 255 and the
     * name appears.
     */
    private void onScrolled(float alpha, int scrollMax, int distance) {
        float stage = (float) distance / (scrollMax - mTitleBar.getHeight());
        if (stage > 1) {
            stage = 1;
        }
        stage = (float) (1 - Math.cos(stage * Math.PI)) * 0.5f;

        if (stage >= 0.7f) {
            int bgResId = SkinManager.INSTANCE.resolveResourceId(R.color.background_common_2);
            mTitleBar.setActionBarBackgroundDrawableId(bgResId);
            mTitleBar.setTitleDividelineVisible(View.GONE);
            mTitleBar.setActionBarAlpha((int) (stage * 255));
            if (stage >= 0.86f) {
                mTitleBar.setActionBarAlpha(255);
                mTitleBar.setTopTitle(personDetail != null ? personDetail.name : "");
                mTitleBar.getTopTitleView().setAlpha(stage * 255);
            } else {
                mTitleBar.setTopTitle("");
            }
        } else {
            mTitleBar.setBackgroundResource(R.color.transparent);
            mTitleBar.setActionBarAlpha(0);
            mTitleBar.setTitleDividelineVisible(View.GONE);
            mTitleBar.setTopTitle("");
        }
    }

    /**
     * Null arguments keep the previous detail or info. After any call, the avatar, share button,
     * admin button, bottom bar and special attention button are refreshed from the stored values.
     */
    public void reSetPersonDetail(PersonDetail detail, PersonInfo info) {
        if (detail != null) {
            personDetail = detail;
        }
        if (info != null) {
            personInfo = info;
            customerId = info.customerId;
            orgInfoId = info.orgInfoId;
            gender = info.gender;
        }
        if (personDetail != null) {
            presenter.showAvatar(userId, personDetail, friendStatus, personPhoto);
        }
        hideShareForDigitalUser();
        refreshAdminButton();
        refreshBottomView();
        refreshSpecialAttentionButton();
    }

    /**
     * Only hides the share button, so it stays hidden for the rest of this screen once a digital
     * user has been shown.
     */
    private void hideShareForDigitalUser() {
        if (personDetail != null && personDetail.isDigitalUser()) {
            mTitleBar.setUserInfoShareVisible(false);
        }
    }

    /**
     * canManageUser decides the admin button styling; both branches leave the button and the admin
     * tip hidden.
     */
    private void refreshAdminButton() {
        if (XTUserInfoCommonUtils.canManageUser(personDetail)) {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
            if (!UserPrefs.isShowAdminTip() && !UserPrefs.isShowAdminTipExt() || personDetail.getComUserIds().isExtPerson()) {
                mTitleBar.setUserAdminTipStatus(View.GONE);
            } else {
                mTitleBar.setUserAdminTipStatus(View.GONE);
            }
            mTitleBar.setTopAdminBackground(R.drawable.bg_male_btn);
        } else {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
        }
    }

    /**
     * Open parameters are re-sent before binding so the bottom bar sees the latest showBottomApply
     * flag. Without a detail the bar stays hidden.
     */
    private void refreshBottomView() {
        if (personDetail != null) {
            bottomPresenter.setBottomVisibility(View.VISIBLE);
            bottomPresenter.setOpenParams(userId, header, groupId, extraGroupType, willToNewChat, isFromScan, showBottomApply, isLinkSpaceGroup);
            bottomPresenter.bindPersonData(personDetail, personInfo);
            // 其他企业的同事不显示底部操作栏
            if (!StringUtils.isEmpty(personDetail.eid) && !personDetail.getComUserIds().isExtPerson()
                    && !personDetail.eid.equals(Me.get().open_eid)) {
                bottomPresenter.setBottomVisibility(View.GONE);
            }
            // Digital users switch the bar into its digital mode, and the voice call button
            // disappears when they have no default phone.
            if (personDetail.isDigitalUser()) {
                bottomPresenter.setDigitalUserMode(true);
                if (TextUtils.isEmpty(personDetail.defaultPhone)) {
                    bottomPresenter.voipBtn.setVisibility(View.GONE);
                }
            }
        } else {
            bottomPresenter.setBottomVisibility(View.GONE);
        }
    }

    /**
     * Button states are 0 hidden, 1 not followed and 2 followed. It stays hidden for external
     * people, when the team setting is off, or when the person's wbUserId is the current user's
     * id.
     */
    private void refreshSpecialAttentionButton() {
        if (personDetail != null && !personDetail.getComUserIds().isExtPerson() && TeamPrefs.isSpecialAttention()
                && !TextUtils.equals(Me.get().userId, personDetail.wbUserId)) {
            mTitleBar.setTopSpecialAttentionButton(ConcernRuleHelper.isConcerned(personDetail.id) ? 2 : 1);
            return;
        }
        mTitleBar.setTopSpecialAttentionButton(0);
    }

    /**
     * Rebuilds items from the cached fields. Internal order: header, job number, org info, default
     * leaders, assigned leaders, phones, medal, other rows, blacklist. External order: header,
     * reply row at index 1, company, remarks, card picture, other info. The loading footer goes
     * last in both cases.
     */
    @Override
    public void refreshWholeXTUserInfoView() {
        items.clear();

        // Before the person detail arrives, the kind is chosen from the user id: an id ending in
        // the external suffix is an external person. Afterwards the detail's flag decides.
        final boolean isExtPerson = personDetail == null
                ? !StringUtils.isEmpty(userId) && userId.endsWith(MelvenixConfiguration.extSuffix)
                : personDetail.getComUserIds().isExtPerson();
        if (isExtPerson) {
            if (personDetail != null && extPersonHeaderItem == null) {
                extPersonHeaderItem = new XTUserInfoExtPersonHeaderViewItem();
                extPersonHeaderItem.setPersonDetail(personDetail);
            }
            items.add(0, extPersonHeaderItem);
        } else {
            items.add(0, headerItem);
        }


        // A null medalUrl or a count of exactly "0" leaves the medal row out.
        if (!isExtPerson) {
            addJobNoItem(personInfo);
            if (orgInfoItems != null && orgInfoItems.size() > 0) {
                items.addAll(orgInfoItems);
            }
            if (defaultLeadersMoreItem != null) {
                items.add(defaultLeadersMoreItem);
            }
            if (defaultLeaderItem != null) {
                items.add(defaultLeaderItem);
            }
            if (assignLeaderItem != null) {
                items.add(assignLeaderItem);
            }
            if (assignLeadersMoreItem != null) {
                items.add(assignLeadersMoreItem);
            }
            if (phoneItems != null && phoneItems.size() > 0) {
                items.addAll(phoneItems);
            }
            if (personInfo != null && personInfo.medalUrl != null && !TextUtils.equals(personInfo.medalCount, "0")) {
                addMedalItem(personInfo.medalCount, personInfo.medalUrl);
            }
            if (extPersonOtherInfoItems != null && otherItems.size() > 0) {
                items.addAll(otherItems);
            }

            if (blacklistItem != null) {
                items.add(blacklistItem);
            }
        } else {
            if (extPersonApplyReplyItem != null) {
                items.add(1, extPersonApplyReplyItem);
            }

            if (companyItems != null && companyItems.size() > 0) {
                items.addAll(companyItems);
            }
            if (remarksItems != null && remarksItems.size() > 0) {
                items.addAll(remarksItems);
            }

            if (!StringUtils.isEmpty(extPersonCardPicId)) {
                addCardPicItem();
            }

            if (extPersonOtherInfoItems != null && extPersonOtherInfoItems.size() > 0) {
                items.addAll(extPersonOtherInfoItems);
            }
        }
        // Present until isHideLoadingFooterView(true) clears the field; nothing in this activity
        // sets it again.
        if (loadingFooterItem != null) {
            items.add(loadingFooterItem);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The card picture row uses the CardPic type, which onItemClick turns into opening the card
     * image.
     */
    private void addCardPicItem() {
        XTUserInfoCommonViewItem cardPicItem;
        cardPicItem = new XTUserInfoCommonViewItem();
        cardPicItem.setTitle(AndroidUtils.getStringRes(R.string.touch_card));
        cardPicItem.setValue(AndroidUtils.getStringRes(R.string.click_check_card));
        cardPicItem.setRightIcon(getResources().getDrawable(R.drawable.dm_btn_tag_pic));
        cardPicItem.setDividerVisible(true);
        cardPicItem.setValueColor(R.color.text_common_base_3);
        cardPicItem.setType(CommonItemType.CardPic);
        items.add(cardPicItem);
    }

    /**
     * Added only when the info carries a non-empty job number; it sits right after the header.
     */
    private void addJobNoItem(PersonInfo info) {
        if (info != null && !StringUtils.isEmpty(info.jobNo)) {
            XTUserInfoCommonViewItem jobNoItem = new XTUserInfoCommonViewItem();
            jobNoItem.setTitle(AndroidUtils.getStringRes(R.string.userinof_jobno));
            jobNoItem.setValue(info.jobNo);
            jobNoItem.setDividerVisible(true);
            jobNoItem.setValueColor(R.color.text_common_base_1);
            items.add(jobNoItem);
        }
    }

    private void setViewProviderListener() {
        commonViewProvider.setClickListener(new XTUserInfoCommonViewProvider.OnUserInfoCommonItemViewClickListener() {
            /**
             * The phone area from the last reveal response, used by the call dialog.
             */
            private String areaCode = "";

            @Override
            public void onEmailClick(String email) {
                // Mail is written in a web app only when the special app check passes; otherwise a
                // toast is shown. The name defaults to the address part before '@' and is replaced
                // by the header row's name when a header row exists; both are URL-encoded into the
                // query.
                if (AppListUtils.isSpecialAppInstalled()) {
                    String name;
                    name = email.split("@")[0];
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof XTUserInfoHeaderItem) {
                            name = ((XTUserInfoHeaderItem) items.get(i)).getPersonDetail().name;
                            break;
                        }
                    }
                    String trackName = (activity == null || activity.isFinishing()) ? "" : activity.getString(R.string.sensors_person_card_email_click);
                    cardTrack(trackName);
                    email = EncodeUtils.encode(email);
                    name = EncodeUtils.encode(name);
                    LightAppUIHelper.startWebWithUrl(XTUserInfoFragmentNewActivity.this, "11009", "/?isNavHidden=true&name=" + name + "&email=" + email + "#/writemail?writeType=new");
                    return;
                }
                ToastUtils.showShortToastText(XTUserInfoFragmentNewActivity.this, AndroidUtils.getStringRes(R.string.checkin_group_manage_email_empty));
            }

            @Override
            public void onItemClick(XTUserInfoCommonViewProvider.CommonItemType commonItemType) {
                switch (commonItemType) {
                    case CardPic:
                        Intent intent = new Intent(XTUserInfoFragmentNewActivity.this.getApplicationContext(), TransparentCardActivity.class);
                        intent.putExtra("tag_img_id", extPersonCardPicId);
                        XTUserInfoFragmentNewActivity.this.startActivity(intent);
                        return;
                    case ColleagueCircle:
                        String userId = XTUserInfoFragmentNewActivity.this.userId;
                        if (personDetail != null) {
                            userId = personDetail.wbUserId;
                        }
                        SchemeOutUtil.openLightAppWithUser(XTUserInfoFragmentNewActivity.this, userId);
                        return;
                    case CrmCompany:
                        TrackUtil.reportEventSingleParam(XTUserInfoFragmentNewActivity.this.getResources().getString(R.string.umenkey_about_crm), XTUserInfoFragmentNewActivity.this.getResources().getString(R.string.extpersonInfo_crm_crmCompany), "exfriend_detail_open_CRM");
                        LightAppUIHelper.startWebWithUrl(XTUserInfoFragmentNewActivity.this, bizId, "redirectUrl=" + URLEncodeUtils.encode("/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/" + customerId));
                        return;
                    default:
                        return;
                }
            }

            @Override
            @SuppressLint({"CheckResult"})
            public void onPhoneMaskToggle(boolean needCall) {
                GetRevealPhoneNumberRequest request = new GetRevealPhoneNumberRequest(personDetail.id);
                String trackName = (activity == null || activity.isFinishing()) ? "" : activity.getString(R.string.sensors_person_card_phone);
                cardTrack(trackName);
                NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<GetRevealPhoneNumberRequest.RevealPhoneNumResult>>() {
                    @Override
                    public void accept(Response<GetRevealPhoneNumberRequest.RevealPhoneNumResult> response) throws Exception {
                        if (response.isSuccess()) {
                            final String phoneNum = response.getResult().getPhoneNum();
                            areaCode = response.getResult().getPhoneArea();
                            SecretDataManager.getInstance().decrypt(phoneNum, new SecretDataManager.ICallBack() {
                                @Override
                                public void onResult(final String defaultPhone) {
                                    List<LoginContact> loginContacts = personInfo.mLoginContacts;
                                    personInfo.defaultPhone = defaultPhone;
                                    if (!ListHelper.isEmpty(loginContacts)) {
                                        for (LoginContact loginContact : loginContacts) {
                                            if (!(loginContact == null || !"P".equals(loginContact.type) || TextUtils.isEmpty(loginContact.value) || !loginContact.value.contains("****"))) {
                                                loginContact.value = defaultPhone;
                                                loginContact.uri = areaCode;
                                                loginContact.key = "area";
                                            }
                                        }
                                    }
                                    presenter.updateActionButton(personInfo, 1, false);
                                    uploadSensitiveInfo(personInfo.jobNo, phoneNum);
                                    // With needCall set, the dialog dials the plain number when
                                    // there is no area code; otherwise it shows the area and
                                    // number with a space between them and dials them joined
                                    // without a separator.
                                    if (needCall) {
                                        String formattedText = FlutterMultiLangModel.getFormattedText("app_expired_call", null);
                                        if (StringUtils.isEmpty(areaCode)) {
                                            XTUserInfoCommonUtils.showCallDialog(formattedText + " " + defaultPhone, new UserCallDialog.DialogContentItemListener() {
                                                @Override
                                                public void onContentSelected(String item) {
                                                    IntentUtils.dial(XTUserInfoFragmentNewActivity.this, defaultPhone);
                                                }
                                            }, XTUserInfoFragmentNewActivity.this);
                                            return;
                                        }
                                        XTUserInfoCommonUtils.showCallDialog(formattedText + " " + areaCode + " " + defaultPhone, new UserCallDialog.DialogContentItemListener() {
                                            @Override
                                            public void onContentSelected(String item) {
                                                IntentUtils.dial(XTUserInfoFragmentNewActivity.this, areaCode + defaultPhone);
                                            }
                                        }, XTUserInfoFragmentNewActivity.this);
                                    }
                                }
                            });
                            return;
                        }
                        // No number is revealed on failure.
                        Toast.makeText(XTUserInfoFragmentNewActivity.this, response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCrmCompanyClick() {
                // Opens the person picker with request code 101; the first picked person is passed
                // to presenter.updateUserInfo in onActivityResult.
                PersonContactSelectUtil.startPersonSelectForResult(XTUserInfoFragmentNewActivity.this, Boolean.valueOf(false), 101);
            }

            @Override
            public void onRemarksClick(String remark) {
                String trackName = (activity == null || activity.isFinishing()) ? "" : activity.getString(R.string.sensors_person_card_remark_click);
                cardTrack(trackName);
                gotoEditRemark(remark);
            }

            @Override
            public void onStationClick() {
                // The link is organFlag followed by the job number as a query parameter, encoded
                // as one string and opened in a fixed light app.
                if (organFlag != null && !organFlag.isEmpty() && personInfo != null && personInfo.jobNo != null) {
                    LightAppUIHelper.startWebWithUrl(XTUserInfoFragmentNewActivity.this, "100000", EncodeUtils.encode(organFlag + "?TgUser=" + personInfo.jobNo));
                }
            }
        });
        orgInfoViewProvider.setListener(new XTUserInfoOrgInfoViewProvider.OnUserInfOrgViewClickListener() {
        });

        // Expanding or collapsing asks the presenter to reload the matching leader kind: default
        // leaders through refreshUserStatus and assigned leaders through refreshFriendStatus, with
        // the new expand flag.
        leaderMoreThanOneViewProvider.setLeaderBtnListener(new XTUserInfoLeaderMoreThanOneViewProvider.OnLeaderBtnClicked() {
            @Override
            public void onCollapseLeaders(LeaderType leaderType) {
                switch (leaderType) {
                    case DEFAULT_LEADER:
                        presenter.refreshUserStatus(personInfo, false);
                        break;
                    case ASSIGN_LEADER:
                        presenter.refreshFriendStatus(personInfo, false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onExpandLeaders(LeaderType leaderType) {
                switch (leaderType) {
                    case DEFAULT_LEADER:
                        presenter.refreshUserStatus(personInfo, true);
                        break;
                    case ASSIGN_LEADER:
                        presenter.refreshFriendStatus(personInfo, true);
                        break;
                    default:
                        break;
                }
            }
        });

        headerViewProvider.setListener(new XTUserInfoHeaderViewProvider.OnUserInfoHeaderViewListener() {
            @Override
            public void onAvatarClick(View headerView) {
                XTUserInfoFragmentNewActivity.this.setUserHeaderView(headerView);
            }

            // Types 0 and 1 show the detail info, 2 hands the detail to the presenter, and any
            // other type is ignored.
            @Override
            public void onFollowAction(int type) {
                switch (type) {
                    case 0:
                    case 1:
                        presenter.showDetailInfo(personDetail);
                        break;
                    case 2:
                        presenter.setPersonDetail(personDetail);
                        break;
                    default:
                        break;
                }
            }
        });

        // Replying to an external person's request reloads the whole person when personInfo is
        // known.
        extPersonApplyReplyViewProvider.setReplyListener(new XTUserInfoExtPersonApplyReplyViewProvider.OnReplyBtnListener() {
            @Override
            public void onReply() {
                if (personInfo != null) {
                    presenter.loadPersonInfo(personInfo);
                }
            }
        });

        blacklistViewProvider.setCheckedChangedListener(new XTUserInfoBlacklistViewProvider.OnCheckedChangedListener() {
        });
    }

    private void setUserHeaderView(View view) {
        headerView = view;
    }

    /**
     * A null bitmap is ignored; otherwise it is kept for later redraws and the avatar is redrawn
     * at once.
     */
    public void refreshPersonPhoto(Bitmap bit) {
        if (null == bit) {
            return;
        }
        personPhoto = new BitmapDrawable(bit);
        presenter.showAvatar(userId, personDetail, friendStatus, personPhoto);
    }

    /**
     * Needs a job number and updates the shared medalItem. An existing medal row is updated in
     * place; otherwise the medal goes before the first remarks row or, when no remarks row exists
     * and the list has more than one row, at the end. Example: [header, job no, phone, remarks,
     * footer] gets the medal at index 3; a count of "0" adds nothing.
     */
    public void refreshMedalView(String medalCount, String medalUrl, String station, String organFlag) {
        if (personInfo == null || StringUtils.isEmpty(personInfo.jobNo)) {
            return;
        }
        medalItem.setJobNo(personInfo.jobNo);
        medalItem.setMedalUrl(medalUrl);
        medalItem.setMedalCount("×" + medalCount);

        int modifyIndex = -1;
        boolean isMedalExist = false;

        // 查找已有的勋章项或备注项的位置
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof XTUserInfoMedalViewItem) {
                ((XTUserInfoMedalViewItem) items.get(i)).setMedalCount("×" + medalCount);
                ((XTUserInfoMedalViewItem) items.get(i)).setMedalUrl(medalUrl);
                ((XTUserInfoMedalViewItem) items.get(i)).setJobNo(personInfo.jobNo);
                isMedalExist = true;
                break;
            } else if (items.get(i) instanceof XTUserInfoCommonViewItem
                    && TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_remarks),
                    ((XTUserInfoCommonViewItem) items.get(i)).getTitle())) {
                modifyIndex = i;
                break;
            }
        }
        if (modifyIndex == -1 && items.size() > 1) {
            modifyIndex = items.size();
        }
        //没有勋章项,则添加
        if (!isMedalExist && !"0".equals(medalCount) && modifyIndex != -1) {
            items.add(modifyIndex, medalItem);
        }

        // A station that is empty or a single space adds no row. An existing station row gets the
        // new value and link; otherwise the new row goes before the first phone, short phone or
        // email row, before remarks, or before a medal row, whichever comes first; failing all of
        // those, it goes before the last row. Example: [header, job no, org, footer] puts the
        // station at index 3, ahead of the footer.
        if (!StringUtils.isEmpty(station) && !" ".equals(station)) {
            LoginContact loginContact = new LoginContact();
            loginContact.name = AndroidUtils.getStringRes(R.string.user_info_station);
            loginContact.value = station;
            loginContact.type = "";
            this.organFlag = organFlag;

            XTUserInfoCommonViewItem stationItem = new XTUserInfoCommonViewItem();
            stationItem.setLinkUrl(personInfo.id);
            stationItem.setContact(loginContact);
            stationItem.setTitle(loginContact.name);
            stationItem.setValue(loginContact.value);
            stationItem.setDividerVisible(true);
            stationItem.setRowImageVisible(true);
            stationItem.setType(CommonItemType.LoginContact);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof XTUserInfoCommonViewItem) {
                    if (TextUtils.equals(((XTUserInfoCommonViewItem) items.get(i)).getTitle(), AndroidUtils.getStringRes(R.string.user_info_station))) {
                        ((XTUserInfoCommonViewItem) items.get(i)).setValue(station);
                        ((XTUserInfoCommonViewItem) items.get(i)).setLinkUrl(organFlag);
                        this.organFlag = organFlag;
                        break;
                    } else if (TextUtils.equals(((XTUserInfoCommonViewItem) items.get(i)).getTitle(), AndroidUtils.getStringRes(R.string.contact_phone))
                            || TextUtils.equals(((XTUserInfoCommonViewItem) items.get(i)).getTitle(), AndroidUtils.getStringRes(R.string.user_info_short_phone))
                            || TextUtils.equals(((XTUserInfoCommonViewItem) items.get(i)).getTitle(), AndroidUtils.getStringRes(R.string.contact_email))) {
                        // When the station row goes in front of a contact row, the contact row
                        // loses its divider and the station row draws the dividing line instead.
                        stationItem.setDivideLineVisible(true);
                        ((XTUserInfoCommonViewItem) items.get(i)).setDividerVisible(false);
                        items.add(i, stationItem);
                        break;
                    } else if (TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_remarks), ((XTUserInfoCommonViewItem) items.get(i)).getTitle())) {
                        items.add(i, stationItem);
                        break;
                    }
                } else if (items.get(i) instanceof XTUserInfoMedalViewItem) {
                    items.add(i, stationItem);
                    break;
                }
                if (i == items.size() - 1) {
                    items.add(i, stationItem);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the shared medal item at the end of the current items; refreshWholeXTUserInfoView
     * calls it at the medal's place in the order.
     */
    private void addMedalItem(final String medalCount,
                              final String medalUrl) {
        medalItem.setJobNo(personInfo.jobNo);
        medalItem.setMedalUrl(medalUrl);
        medalItem.setMedalCount("×" + medalCount);
        items.add(medalItem);
    }

    /**
     * Stored only; the card picture row appears on the next full rebuild.
     */
    public void refreshExtPersonCardPicId(String cardPicId) {
        extPersonCardPicId = cardPicId;
    }

    /**
     * A null list keeps the old rows and an empty one clears them; the change shows on the next
     * full rebuild.
     */
    @Override
    public void refreshExtPersonCompanyAndDefaultPhone(List<XTUserInfoCommonViewItem> companyItems) {
        if (companyItems != null) {
            this.companyItems.clear();
            this.companyItems.addAll(companyItems);
        }
    }

    /**
     * Redraws the avatar at once with the new status and keeps it for later redraws.
     */
    @Override
    public void refreshFriendStatus(int status) {
        friendStatus = status;
        presenter.showAvatar(userId, personDetail, status, personPhoto);
    }

    public void refreshExtPersonRemarksViewItems(List<XTUserInfoCommonViewItem> remarksItems) {
        if (remarksItems != null) {
            this.remarksItems.clear();
            this.remarksItems.addAll(remarksItems);
        }
    }

    public void refreshExtPersonOtherInfoViewItems(List<XTUserInfoCommonViewItem> otherInfoItems) {
        if (otherInfoItems != null) {
            this.extPersonOtherInfoItems.clear();
            this.extPersonOtherInfoItems.addAll(otherInfoItems);
        }
    }

    /**
     * Stored only; a null item drops the reply row on the next full rebuild.
     */
    public void refreshExtPersonReplyDetailView(XTUserInfoExtPersonApplyReplyViewItem replyItem) {
        extPersonApplyReplyItem = replyItem;
    }

    /**
     * Stops the scroll fade, sets the title from the friend state and puts the new header at index
     * 0 after removing every header row of either kind. Stepping back one index after each removal
     * keeps the loop from skipping the row that slid into place. A null item still sets the flag
     * and field but leaves the list alone.
     */
    @Override
    public void refreshExtPersonHeaderView(XTUserInfoExtPersonHeaderViewItem headerViewItem) {
        extPersonHeaderItem = headerViewItem;
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        isExtPersonHeader = true;
        if (headerViewItem != null) {
            final PersonDetail detail = headerViewItem.getPersonDetail();
            if (detail != null && detail.getComUserIds().isExtPerson()) {

                if (detail.isExtFriend()) {
                    mTitleBar.setTopTitle(R.string.xt_user_info_extperson_titlebar_content);
                } else {
                    mTitleBar.setTopTitle(R.string.contact_xtuserinfo_nofriend_title);
                }
            }

            for (int i = 0; i < items.size(); i++) {
                if (i < 0) {
                    continue;
                }
                if (items.get(i) instanceof XTUserInfoExtPersonHeaderViewItem
                        || items.get(i) instanceof XTUserInfoHeaderItem) {
                    items.remove(i);
                    i--;
                }
            }
            items.add(0, headerViewItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the title, copies the stored PC-online flag into the detail and asks for the person's
     * time zone before the header row replaces any existing header rows at index 0.
     */
    @Override
    public void refreshHeaderView(XTUserInfoHeaderItem headerViewItem) {
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setTopTitle("");
        isExtPersonHeader = false;
        if (headerViewItem != null) {
            headerItem = headerViewItem;
            for (int i = 0; i < items.size(); i++) {
                if (i < 0) {
                    continue;
                }
                if (items.get(i) instanceof XTUserInfoExtPersonHeaderViewItem
                        || items.get(i) instanceof XTUserInfoHeaderItem) {
                    items.remove(i);
                    i--;
                }
            }
            if (headerItem.getPersonDetail() != null) {
                headerItem.getPersonDetail().pcOnline = pcOnline;
                if (userLocalTimeViewModel != null) {
                    userLocalTimeViewModel.requestUserTimeZone(headerItem.getPersonDetail().id);
                }
            }
            items.add(0, headerItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list keeps the old rows and an empty one clears them; the change shows on the next
     * full rebuild.
     */
    @Override
    public void refreshPhoneItemView(List<XTUserInfoCommonViewItem> phoneItems) {
        if (phoneItems != null) {
            this.phoneItems.clear();
            this.phoneItems.addAll(phoneItems);
        }
    }

    public void refreshOrgInfoView(List<XTUserInfoOrgInfoViewItem> orgInfoItems) {
        if (orgInfoItems != null) {
            this.orgInfoItems.clear();
            this.orgInfoItems.addAll(orgInfoItems);
        }
    }

    @Override
    public void refreshOtherItemView(List<XTUserInfoCommonViewItem> otherItems) {
        if (otherItems != null) {
            this.otherItems.clear();
            this.otherItems.addAll(otherItems);
        }
    }

    /**
     * A null or empty list keeps the previous leader rows; otherwise both fields are cleared and
     * one is rebuilt from the list.
     */
    @Override
    public void refreshAssignLeaderView(List<LeaderBean> leaderBeans, boolean needAnim, boolean isExpand) {
        if (leaderBeans == null || leaderBeans.isEmpty()) {
            return;
        }
        assignLeadersMoreItem = null;
        assignLeaderItem = null;
        if (leaderBeans.size() > 1) {
            assignLeadersMoreItem = new XTUserInfoLeaderMoreThanOneViewItem();
            assignLeadersMoreItem.setLeaderType(LeaderType.ASSIGN_LEADER);
            assignLeadersMoreItem.setTitle(getString(R.string.userinfo_assign_leaders));
            assignLeadersMoreItem.setLeaders(leaderBeans);
            assignLeadersMoreItem.setNeedAnim(needAnim);
            assignLeadersMoreItem.setExpand(isExpand);
        } else {
            assignLeaderItem = new XTUserInfoOneLeaderViewItem();
            assignLeaderItem.setTitle(getString(R.string.userinfo_assign_leaders));
            assignLeaderItem.setName(leaderBeans.get(0).personName);
            assignLeaderItem.setPhotoUrl(leaderBeans.get(0).photoUrl);
            assignLeaderItem.setPersonId(leaderBeans.get(0).personId);
        }
    }

    /**
     * Same rules as the assigned leaders: a null or empty list keeps the old rows; otherwise one
     * row is rebuilt for one leader or an expandable row for several.
     */
    public void refreshDefaultLeaderView(List<LeaderBean> leaderBeans, boolean needAnim, boolean isExpand) {
        if (leaderBeans == null || leaderBeans.isEmpty()) {
            return;
        }
        defaultLeadersMoreItem = null;
        defaultLeaderItem = null;
        if (leaderBeans.size() > 1) {
            defaultLeadersMoreItem = new XTUserInfoLeaderMoreThanOneViewItem();
            defaultLeadersMoreItem.setLeaderType(LeaderType.DEFAULT_LEADER);
            defaultLeadersMoreItem.setTitle(getString(R.string.userinfo_default_leaders));
            defaultLeadersMoreItem.setLeaders(leaderBeans);
            defaultLeadersMoreItem.setNeedAnim(needAnim);
            defaultLeadersMoreItem.setExpand(isExpand);
        } else {
            defaultLeaderItem = new XTUserInfoOneLeaderViewItem();
            defaultLeaderItem.setTitle(getString(R.string.userinfo_default_leaders));
            defaultLeaderItem.setName(leaderBeans.get(0).personName);
            defaultLeaderItem.setPhotoUrl(leaderBeans.get(0).photoUrl);
            defaultLeaderItem.setPersonId(leaderBeans.get(0).personId);
        }
    }

    /**
     * Only hides the footer; a false value does not bring it back.
     */
    @Override
    public void isHideLoadingFooterView(boolean isHide) {
        if (isHide) {
            loadingFooterItem = null;
        }
    }

    /**
     * Clears the internal sections, leaders and medal, so a later full rebuild shows only the
     * header, job number, blacklist and footer rows still held; the bottom bar is hidden and the
     * centred message shown.
     */
    public void showNoPermissionView(boolean noPermission) {
        if (noPermission) {
            phoneItems.clear();
            orgInfoItems.clear();
            otherItems.clear();

            defaultLeadersMoreItem = null;
            defaultLeaderItem = null;

            assignLeadersMoreItem = null;
            assignLeaderItem = null;

            medalItem = null;

            bottomLayout.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.VISIBLE);
            adjustNoPermissionViewTextTop();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            noPermissionView.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the current personDetail field rather than info, plus the org id and, when info is
     * given, its org info list; the result comes back under GOTO_EDIT_COLLEAGUE.
     */
    private void jumpToEdit(PersonInfo info, final String orgId) {

        Intent intent = new Intent();
        intent.setClass(activity, EditColleagueInfoActivity.class);
        intent.putExtra("Colleague_Info_PersonDetail", personDetail);
        intent.putExtra("Colleague_info_person_orgId", orgId);
        if (info != null) {
            intent.putExtra("Colleague_info_person_orgInfo",
                    (Serializable) info.mPersonOrgInfo);
        }
        startActivityForResult(intent, GOTO_EDIT_COLLEAGUE);

    }

    /**
     * No blacklist row for the current user or when editing is not allowed; otherwise the row
     * holds the id and current state.
     */
    @Override
    public void showAddBlackListView(String id, boolean canEditBalck,
                                     boolean isBlackList) {
        if (isMe() || !canEditBalck) {
            blacklistItem = null;
        } else {
            blacklistItem = new XTUserInfoBlacklistViewItem(id, isBlackList);
        }
    }

    /**
     * A changed detail from the edit screen becomes personDetail and is reloaded through a
     * PersonInfo carrying only id, eid and openId. A remark result updates the first remarks row
     * from index 1 and shows the "not configured" label for an empty string.
     */
    @Override
    protected void onActivityResult(int requestCode, int rCode, Intent data) {
        super.onActivityResult(requestCode, rCode, data);

        switch (requestCode) {
            case GOTO_EDIT_COLLEAGUE:
                if (rCode == Activity.RESULT_OK && data != null) {
                    boolean isChange;
                    isChange = data.getBooleanExtra(
                            "intent_persondetail_change", false);
                    PersonDetail detail = (PersonDetail) data
                            .getSerializableExtra("intent_persondetail_result");
                    if (isChange && detail != null) {
                        personDetail = detail;
                        PersonInfo info = new PersonInfo();
                        info.id = personDetail.id;
                        info.eid = personDetail.eid;
                        info.openId = personDetail.getOpenId();
                        presenter.loadPersonInfo(info);
                    }
                }
                break;
            case GOTO_EXTRAFRIEND_REMARKS_CODE:
                if (rCode == Activity.RESULT_OK && data != null) {
                    PersonInfo info = new PersonInfo();
                    info.id = userId;
                    presenter.loadPersonInfo(info);
                }
                break;
            case GOTO_EDIT_REMARK:
                if (rCode == Activity.RESULT_OK && data != null) {
                    for (int i = 1; i < items.size(); i++) {
                        if (items.get(i) instanceof XTUserInfoCommonViewItem
                                && TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_remarks),
                                ((XTUserInfoCommonViewItem) items.get(i)).getTitle())) {
                            ((XTUserInfoCommonViewItem) items.get(i)).setValue("".equals(data.getStringExtra("remarks"))
                                    ? AndroidUtils.getStringRes(R.string.ext_no_configured) : data.getStringExtra("remarks"));
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                }
                break;
            // The picked people come through the IntentExtraData singleton rather than the intent,
            // which is cleared after reading; only the first person is used.
            case gotoSelectPersonRequest:
                if (rCode == Activity.RESULT_OK && data != null) {
                    List<PersonDetail> personDetailList = new ArrayList<>();
                    List<PersonDetail> temp = (List<PersonDetail>) IntentExtraData.getInstance()
                            .getData();
                    if (temp != null) {
                        personDetailList.addAll(temp);
                    }
                    IntentExtraData.getInstance().clear();
                    if (!personDetailList.isEmpty()) {
                        PersonDetail detail = personDetailList.get(0);
                        presenter.updateUserInfo(personInfo, detail);
                    }
                }
            default:
                break;
        }
    }

    public void isNeedRefreshPreActivity(boolean needRefreshPreActivity) {
        this.needRefreshPreActivity = needRefreshPreActivity;
    }

    /**
     * The button flips to its new state before the request is sent. On failure the request is
     * logged and the button goes back to its old state. The button is shown only when personDetail
     * is non-null.
     */
    private void handleSpecialAttention() {
        // The optimistic state set here is set again on success, so the button stays consistent
        // whichever callback runs.
        if (mTitleBar.isSpecialAttentionPaid()) {
            //点击之前处于关注状态
            mTitleBar.setTopSpecialAttentionButton(1);
            ConcernRuleHelper.removeConcernPerson(personDetail.id, new Response.Listener<String>() {
                @Override
                protected void onSuccess(String s) {
                    mTitleBar.setTopSpecialAttentionButton(1);
                    Toast.makeText(activity, getString(R.string.special_attention_canceled), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFail(NetworkException exception) {
                    YZJLog.debug("SpecialAttention", "DelNetworkException");
                    mTitleBar.setTopSpecialAttentionButton(2);
                }
            });
        } else {
            mTitleBar.setTopSpecialAttentionButton(2);
            ConcernRuleHelper.addConcernPerson(personDetail.id, new Response.Listener<String>() {
                @Override
                protected void onSuccess(String s) {
                    mTitleBar.setTopSpecialAttentionButton(2);
                    Toast.makeText(activity, getString(R.string.special_attention_added), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFail(NetworkException exception) {
                    YZJLog.debug("SpecialAttention", "AddNetworkException");
                    mTitleBar.setTopSpecialAttentionButton(1);
                }
            });
        }
    }

    /**
     * Matches the intent's userId against either of the current user's ids.
     */
    private boolean isMe() {
        return Me.get().id.equals(userId) || Me.get().getUserId().equals(userId);
    }

    /**
     * Measures the list and message with no limits and pads the message by a third of the height
     * left over on screen, converted with px2dp. Example: screen 2000, list 800 and message 200
     * leave 1000, giving 333 before conversion.
     */
    private void adjustNoPermissionViewTextTop() {
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        recyclerView.measure(widthSpec, heightSpec);
        noPermissionView.measure(widthSpec, heightSpec);
        int paddingTop = (screenHeight - recyclerView.getMeasuredHeight() - noPermissionView.getMeasuredHeight()) / 3;
        noPermissionView.setPadding(0, Utils.px2dp(this, paddingTop), 0, 0);
    }

    /**
     * goBack sets the result and finishes first, so the default back handling that follows acts on
     * a finishing activity.
     */
    @Override
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }

    /**
     * A result is set only when a detail was loaded; it carries whether the previous screen should
     * refresh.
     */
    private void goBack() {
        if (needSendRecentBroadcast) {
            sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
        }
        if (personDetail != null) {
            Intent data = new Intent();
            data.putExtra(
                    "result_back_is_need_refresh_prv_activity",
                    XTUserInfoFragmentNewActivity.this.needRefreshPreActivity);
            setResult(Activity.RESULT_OK, data);
        }
        XTUserInfoFragmentNewActivity.this.finish();
    }

    /**
     * Shows the remark tip once: only the first remarks row from index 1 is checked, and only when
     * highlighted. Showing it clears the highlight and the showPopTip preference. If the row's
     * view can't be found or cast, the exception is caught and no tip appears.
     */
    private class PopupRunnable implements Runnable {

        @Override
        public void run() {
            try {
                for (int i = 1; i < items.size(); i++) {
                    if (items.get(i) instanceof XTUserInfoCommonViewItem
                            && TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_remarks),
                            ((XTUserInfoCommonViewItem) items.get(i)).getTitle())) {
                        XTUserInfoCommonViewItem item = ((XTUserInfoCommonViewItem) items.get(i));
                        if (!item.isHighlighted()) {
                            break;
                        }

                        LinearLayout linearLayout = (LinearLayout) recyclerView.getLayoutManager().findViewByPosition(i);
                        View anchor = linearLayout.findViewById(R.id.contact_value);

                        if (tipPopWindow == null) {
                            tipPopWindow = new EditAvatarNewFeatureTipBubblePopWindow(XTUserInfoFragmentNewActivity.this,
                                    getString(R.string.xtuserinfo_remark_tip_msg));
                            tipPopWindow.hideCloseButton();
                        }
                        GlobalPrefs.getUserFeature().putBoolean("showPopTip", false);
                        item.setHighlighted(false);

                        tipPopWindow.showAbove(anchor);
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 名片操作的埋点
     *
     * @param eventName 当前操作，可为空
     */
    public void cardTrack(String eventName) {
        // Card type and click location are added only while the activity is alive; the event is
        // sent either way, with an empty map if not.
        Map hashMap = new HashMap<>();
        if (activity != null && !activity.isFinishing()) {
            hashMap.put("card_type", activity.getString(R.string.sensors_card_type_app));
            hashMap.put("click_location", getCardClickLocation());
            if (!TextUtils.isEmpty(eventName)) {
                hashMap.put("card_operation_type", eventName);
            }
        }
        SensorsManager.track2("clickPersonalcard", hashMap);
    }

    /**
     * Maps SensorsManager.flushCount 0 to 4 to a source label such as chat or search; any other
     * value gives an empty string.
     */
    private String getCardClickLocation() {
        String from = "";
        if (SensorsManager.flushCount == 0) {
            from = activity.getString(R.string.sensors_person_card_from_chat);
        } else if (SensorsManager.flushCount == 1) {
            from = activity.getString(R.string.sensors_person_card_from_group_member_ava);
        } else if (SensorsManager.flushCount == 2) {
            from = activity.getString(R.string.sensors_person_card_from_search);
        } else if (SensorsManager.flushCount == 3) {
            from = activity.getString(R.string.sensors_person_card_from_coll_recently);
        } else if (SensorsManager.flushCount == 4) {
            from = activity.getString(R.string.sensors_person_card_from_coll_org);
        }

        return from;
    }

    /**
     * 监听系统时间变化
     */
    public void listenForTimeTickChange() {
        IntentFilter timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, timeTickFilter);
    }

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            XTUserInfoFragmentNewActivity.this.refreshLocalTimeFromViewModel();
        }
    };

    /**
     * Re-renders the cached time zone offset; nothing happens before the first value arrives.
     */
    private void refreshLocalTimeFromViewModel() {
        if (recyclerView != null) {
            Integer value = userLocalTimeViewModel.getUserTimeZone().getValue();
            if (value != null) {
                showLocalTime(value);
            }
        }
    }

    /**
     * Removing the pending post first merges repeated calls into one scroll 100 ms after the last,
     * and the remark tip follows 200 ms after that.
     */
    @Override
    public void scrollToBottom() {
        recyclerView.removeCallbacks(scrollToBottomRunnable);
        recyclerView.postDelayed(scrollToBottomRunnable, 100);
    }

    private void showPopWindow() {
        if (popupRunnable == null) {
            popupRunnable = new PopupRunnable();
        }
        recyclerView.removeCallbacks(popupRunnable);
        recyclerView.postDelayed(popupRunnable, 200);
    }

    public void setOrganFlag(String orgFlag) {
        this.organFlag = orgFlag;
    }

    /**
     * The remark sent to the edit screen is the remarks row's current value when such a row
     * exists, and the fixed placeholder text is sent as an empty string. The id comes from the
     * header row's detail and stays empty when no header row exists.
     */
    private void gotoEditRemark(String remarks) {
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i) instanceof XTUserInfoCommonViewItem
                    && TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_remarks),
                    ((XTUserInfoCommonViewItem) items.get(i)).getTitle())) {
                remarks = ((XTUserInfoCommonViewItem) items.get(i)).getValue();
                break;
            }
        }
        String id = "";
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j) instanceof XTUserInfoHeaderItem) {
                id = ((XTUserInfoHeaderItem) items.get(j)).getPersonDetail().id;
                break;
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, XTUserInfoRemarkEditActivity.class);
        intent.putExtra("remarks", "未设置".equals(remarks) ? "" : remarks);
        intent.putExtra("id", id);
        startActivityForResult(intent, GOTO_EDIT_REMARK);
    }

    /**
     * Runs on the HTTP executor because executeSync blocks; the outcome is only logged and does
     * not change the screen.
     */
    private void uploadSensitiveInfo(final String userNo, final String keyInfo) {
        OCDThreadUtils.INSTANCE.getHttpExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                UploadSensitiveRequest uploadSensitiveRequest = new UploadSensitiveRequest(null);
                uploadSensitiveRequest.setmInquiredUserNo(userNo);
                uploadSensitiveRequest.setmKeyInfo("phoneNumber");
                Response response;
                response = NetManager.getInstance().executeSync(uploadSensitiveRequest);
                if (response != null) {
                    if (response.isSuccess() && response.getResult() != null) {
                        YZJLog.debugDefault("UploadSensitiveRequest# result:" + response.getResult().toString());
                    } else {
                        YZJLog.errorDefault("UploadSensitiveRequest# error");
                    }
                } else {
                    YZJLog.errorDefault("UploadSensitiveRequest# error");
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only the internal header at adapter position 0 shows local time, and only when the person's
     * offset differs from the device's and the person is not the current user. Example: offset
     * 3600 against a device offset of 28800 shows the label plus the formatted offset time.
     */
    private void showLocalTime(int utcOffset) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder instanceof XTUserInfoHeaderViewProvider.HeaderViewHolder
                && utcOffset != DateUtils.getUtcOffsetSeconds()
                && !Me.get().isCurrentMe(userId)) {
            ((XTUserInfoHeaderViewProvider.HeaderViewHolder) viewHolder).showLocalTime(getString(R.string.local_time) + DateUtils.formatOffsetTime(utcOffset));
        }
    }

    /**
     * The PC-online observer updates the flag only when the map is non-empty and personDetail is
     * known; an id missing from the map counts as offline.
     */
    private void initXTUserInfoFragmentViewModel() {
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        userInfoViewModel.getPersonInfoLiveData().observe(this, personInfoObserver);
        pcOnlineViewModel = ViewModelProviders.of(this).get(PcOnlineViewModel.class);
        pcOnlineViewModel.getResultLiveData().observe(this, new Observer<Map<String, Boolean>>() {
            @Override
            public void onChanged(@Nullable Map<String, Boolean> resultMap) {
                if (resultMap != null && !resultMap.isEmpty() && personDetail != null) {
                    Boolean status = resultMap.get(personDetail.id);
                    pcOnline = status != null ? status : false;
                }
            }
        });

        userLocalTimeViewModel = new ViewModelProvider(this)
                .get(UserLocalTimeViewModel.class);
        userLocalTimeViewModel.getUserTimeZone().observe(this, this::onUserTimeZoneChanged);
    }

    /**
     * Null values, before the time zone is known, are ignored.
     */
    private void onUserTimeZoneChanged(Integer utcOffset) {
        if (utcOffset != null) {
            showLocalTime(utcOffset);
        }
    }
}
