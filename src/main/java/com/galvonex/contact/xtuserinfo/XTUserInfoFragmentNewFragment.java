/*
 * Shows one person's profile page as a RecyclerView whose rows are plain item objects, each drawn
 * by a provider registered for its class in a MultiTypeAdapter. onViewCreated reads the arguments
 * and sets up, in order, the transparent title bar, the list, the bottom action area and the view
 * models, then creates a presenter attached to this fragment as its view. The presenter answers
 * through the IXTUserInfoFragmentView callbacks, several of which only cache rows or single items
 * in fields. refreshWholeXTUserInfoView then rebuilds the shared items list from those caches in a
 * fixed order, with one layout for external persons and another for colleagues, while the two
 * header callbacks swap the item at position 0 in place. Scrolling the header fades in the title
 * bar; row taps open web apps, editors or a phone reveal flow, and editor results either patch the
 * remarks row or reload the person.
 */
package com.galvonex.contact.xtuserinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.event.DailUpEvent;
import com.melvenix.android.event.PersonDetailUpdateEvent;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.URLEncodeUtils;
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
import com.galvonex.account.login.LoginContact;
import com.galvonex.checkin.widget.EditAvatarNewFeatureTipBubblePopWindow;
import com.galvonex.common.util.EncodeUtils;
import com.galvonex.common.util.ListHelper;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.contact.request.GetRevealPhoneNumberRequest;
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
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonApplyReplyViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonHeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoHeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLoadingFooterViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoMedalViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOneLeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.im.ConcernRuleHelper;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.secret.SecretDataManager;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.ui.activity.TransparentCardActivity;
import com.galvonex.ui.contract.IXTUserInfoCommonPresenter;
import com.galvonex.ui.iview.IXTUserInfoFragmentView;
import com.galvonex.ui.presenter.XTUserInfoCommonPresenter;
import com.galvonex.userdetail.DetailBottomPresenter;
import com.galvonex.userdetail.EditColleagueInfoActivity;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.galvonex.utils.XTUserInfoCommonUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yzj.multitype.MultiTypeAdapter;

/**
 * @description  个人信息页面
 */
public class XTUserInfoFragmentNewFragment extends KDBaseFragment implements IXTUserInfoFragmentView {

    /**
     * Web address for the station row: onStationClick opens it only when it is non-empty and
     * personInfo has a job number, appending ?TgUser= and the job number before encoding the whole
     * URL.
     */
    private String tgUrl="";//岗位用户就的跳转

    /**
     * Person record read by the bottom presenter, the job-number and medal rows, the phone reveal
     * flow, leader expand and collapse, and the station row; addMedalItem and the reveal callback
     * expect it to be non-null.
     */
    private PersonInfo personInfo;

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private int lastCount=0;
    private String orgId;
    /**
     * When true, finishActivityPage broadcasts the recent-contacts action before finishing a
     * non-foldable host.
     */
    private boolean needRefreshRecent=false;
    /**
     * Latest PC-online result for this person from pcOnlineViewModel; storing it does not redraw
     * anything, refreshHeaderView copies it into the header's PersonDetail.
     */
    private boolean pcOnline;

    /**
     * Assigned in initTitleBar; the scroll handling and both header refresh callbacks restyle it,
     * so they rely on initTitleBar having run first.
     */
    protected TitleBar titleBar;

    /**
     * The adapter renders this same list object, so every add or remove here must be followed by a
     * notify call; position 0 is kept for a header item, which is why the remarks lookups scan
     * from index 1.
     */
    private List<Object> items = null;// 状态数组,用于维护页面显示与更新
    private BitmapDrawable avatarDrawable = null;
    /**
     * Group type from the extra_group_type argument, 0 when absent, forwarded unchanged to the
     * bottom presenter with the other open parameters.
     */
    private int groupType;
    private boolean willToNewChat;
    private LinearLayout bottomLayout;
    private TextView noPermissionView;
    /**
     * Image id of the business card picture; when non-empty, external-person rebuilds add a card
     * picture row, and tapping it hands the id to TransparentCardActivity as tag_img_id.
     */
    private String cardImgId;

    /**
     * 从参数传入的个人详情（有可能是不全的），未传入时为空
     */
    private PersonDetail personDetail;
    /**
     * Serializable header from the arguments; when it is a PersonDetail, initArguments also stores
     * it as personDetail. It is passed to the bottom presenter as an open parameter.
     */
    private HeaderController.Header header;

    /**
     * Profile owner's id from the userId argument; it drives isSelf, the PC-online query, the
     * reload for request code 11012 and, when personDetail is absent, the external-person test by
     * suffix.
     */
    private String userId = "";
    /**
     * Key from the arguments, or from the last path segment of the launching intent's URI when
     * there are no arguments; the colleague circle row uses it when personDetail is null.
     */
    private String userKey = "";

    /**
     * Friend status passed to presenter.showAvatar; refreshFriendStatus replaces it and redraws
     * the avatar.
     */
    private int friendStatus = 0;
    private boolean isFromScan = false;
    private boolean isLinkSpaceGroup = false;

    /**
     * Measured header height in pixels, set once by setupScrollListener; onScrollChanged clamps
     * offsets to the range from minus this value to zero.
     */
    private int headerHeight;
    // 列表头部的View，用于计算标题栏透明度
    private View headerView;

    /**
     * Loads the full person record for the admin edit path; its result reaches personInfoObserver.
     */
    private UserInfoViewModel userInfoViewModel;
    /**
     * Queries whether the person is online on a PC; results reach the map observer set up in
     * initViewModel.
     */
    private PcOnlineViewModel pcOnlineViewModel;
    /**
     * Created in loadPresenterData and attached to this fragment as its view; many click handlers
     * call it, so they depend on onViewCreated having completed.
     */
    private IXTUserInfoCommonPresenter presenter;

    /**
     * Caches filled by refreshPhoneItemView and refreshOtherItemView; their rows reach the screen
     * only when refreshWholeXTUserInfoView copies them into items.
     */
    private List<XTUserInfoCommonViewItem> phoneItems = new ArrayList<>(), otherItems = new ArrayList<>();
    /**
     * Organization rows, appended right after the job number in colleague rebuilds.
     */
    private List<XTUserInfoOrgInfoViewItem> orgInfoItems = new ArrayList<>();
    /**
     * Single medal item reused across rebuilds; addMedalItem overwrites its fields each time
     * instead of creating a new one.
     */
    private XTUserInfoMedalViewItem medalItem =new XTUserInfoMedalViewItem();
    /**
     * needRefreshPrev is set by the bottom presenter's apply-status callback and returned to the
     * caller by finishActivityPage as result_back_is_need_refresh_prv_activity.
     */
    private boolean showHeader=true, showLeaders=true, showOrgInfo=true, needRefreshPrev = false;
    /**
     * Remark tip bubble, created lazily by PopupRunnable on first use and then reused.
     */
    private EditAvatarNewFeatureTipBubblePopWindow tipPopWindow;

    // 详情底部按钮区域业务
    private DetailBottomPresenter bottomPresenter;

    /**
     * Request code for the person selection page opened from the CRM company row; onActivityResult
     * matches it with the literal case 101.
     */
    private final int requestCode=101;//人员选择页面的请求码

    /**
     * App id used to open the CRM customer page from the CRM company row.
     */
    private String appId = "101091514";

    /**
     * Colleague header last delivered by refreshHeaderView; a rebuild inserts it at position 0 for
     * non-external persons, and onDestroy posts its PersonDetail on the bus.
     */
    private XTUserInfoHeaderItem headerItem;//personDetail转为headerItem
    //外部联系人状态下的头部
    private XTUserInfoExtPersonHeaderViewItem extPersonHeaderItem;
    /**
     * refreshAssignLeaderView sets at most one of the assign pair, the multi-leader row for two or
     * more leaders and the single row for one; a colleague rebuild appends whichever of the four
     * are non-null.
     */
    private XTUserInfoLeaderMoreThanOneViewItem defaultLeaderManyItem, assignLeaderManyItem;
    private XTUserInfoOneLeaderViewItem defaultLeaderOneItem, assignLeaderOneItem;

    /**
     * Inserted at index 1, directly under the header, when an external person is rebuilt.
     */
    private XTUserInfoExtPersonApplyReplyViewItem extPersonApplyReplyItem;//外部联系人申请回复view item
    /**
     * Set or cleared by showAddBlackListView; a colleague rebuild appends it as the last row
     * before the loading footer.
     */
    private XTUserInfoBlacklistViewItem blacklistItem;//加入黑名单view item

    /**
     * One provider per item class; initAdapter creates them, binds their listeners and registers
     * each against its item class.
     */
    private XTUserInfoHeaderViewProvider headerViewProvider;
    private XTUserInfoCommonViewProvider commonViewProvider;
    private XTUserInfoOrgInfoViewProvider orgInfoViewProvider;
    private XTUserInfoOneLeaderViewProvider oneLeaderViewProvider;
    private XTUserInfoLeaderMoreThanOneViewProvider manyLeaderViewProvider;
    private XTUserInfoMedalViewProvider medalViewProvider;
    private XTUserInfoLoadingFooterViewProvider loadingFooterViewProvider;
    /**
     * Footer row appended last on every rebuild; isHideLoadingFooterView(true) nulls it and no
     * code in this class creates a new one, so once hidden it stays hidden for this fragment.
     */
    private XTUserInfoLoadingFooterViewItem loadingFooterItem = new XTUserInfoLoadingFooterViewItem();
    /**
     * Forwarded to the bottom presenter as an open parameter.
     */
    private boolean isNewFriend = false;
    
    private XTUserInfoExtPersonHeaderViewProvider extPersonHeaderViewProvider;//外部联系人头view
    private XTUserInfoExtPersonApplyReplyViewProvider extPersonApplyReplyViewProvider;//外部联系人申请回复
    private XTUserInfoBlacklistViewProvider blacklistViewProvider;//加入黑名单

    /**
     * Profile rows of an external person, appended after the company rows in external rebuilds.
     */
    private List<XTUserInfoCommonViewItem> extPersonItems = new ArrayList<>();
    //外部人员公司信息和默认号码
    private List<XTUserInfoCommonViewItem> extPersonCompanyItems = new ArrayList<>();
    /**
     * Extra rows appended last in external rebuilds, before the footer.
     */
    private List<XTUserInfoCommonViewItem> ownItems = new ArrayList<>();

    /**
     * True while an external-person header is shown; the scroll listener then skips title bar
     * fading, since refreshExtPersonHeaderView has already styled the title bar for that header.
     */
    private boolean isExtPersonHeader = false;

    /**
     * Appends a row of type CardPic, whose tap onItemClick routes to TransparentCardActivity with
     * cardImgId; only the external branch of refreshWholeXTUserInfoView calls it, after the
     * profile rows.
     */
    private void addCardPicItem() {
        XTUserInfoCommonViewItem cardPicItem = new XTUserInfoCommonViewItem();
        cardPicItem.setTitle(AndroidUtils.getStringRes(R.string.touch_card));
        cardPicItem.setValue(AndroidUtils.getStringRes(R.string.click_check_card));
        cardPicItem.setRightIcon(getResources().getDrawable(R.drawable.dm_btn_tag_pic));
        cardPicItem.setDividerVisible(true);
        cardPicItem.setValueColor(R.color.text_common_base_3);
        cardPicItem.setType(XTUserInfoCommonViewProvider.CommonItemType.CardPic);
        items.add(cardPicItem);
    }

    /**
     * Adds the job number row, skipping it when personInfo is null or its job number is empty.
     */
    private void addJobNoItem(PersonInfo personInfo) {
        if(personInfo == null||StringUtils.isEmpty(personInfo.jobNo)) return;
        XTUserInfoCommonViewItem jobNoItem = new XTUserInfoCommonViewItem();
        jobNoItem.setTitle(AndroidUtils.getStringRes(R.string.userinof_jobno));
        jobNoItem.setValue(personInfo.jobNo);
        jobNoItem.setDividerVisible(true);
        jobNoItem.setValueColor(R.color.text_common_base_1);
        items.add(jobNoItem);
    }

    /**
     * Reuses medalItem; the count gets a multiplication sign prefix, so a count of 3 displays as
     * ×3. It reads personInfo.jobNo directly, so it relies on the caller's personInfo check.
     */
    private void addMedalItem(String medalCount, String medalUrl) {
        medalItem.setJobNo(personInfo.jobNo);
        medalItem.setMedalUrl(medalUrl);
        medalItem.setMedalCount("×"+medalCount);
        items.add(medalItem);
    }

    /**
     * Last clamped scroll offset, between minus headerHeight and zero; onScrollChanged compares
     * against it to skip unchanged updates.
     */
    private int scrollOffset;

    /**
     * Forwarded to the bottom presenter as fromId.
     */
    private String fromId;

    private PopupRunnable popupRunnable;

    /**
     * Handler() binds to the looper of the thread that creates the fragment, normally the main
     * thread, where setupScrollRunnable must run because it touches views.
     */
    private Handler handler = new Handler();
    /**
     * Posted by postScrollListener so the listener is installed after the first layout.
     */
    private Runnable setupScrollRunnable = new Runnable() {
        @Override
        public void run() {
            setupScrollListener();
        }
    };

    /**
     * Installs the scroll listener once, using the header view captured by the header provider. If
     * headerView has not been captured yet it returns and no listener is set; setOnScrollListener
     * replaces any listener set before.
     */
    private void setupScrollListener() {
        if (headerView == null) {
            return;
        }
        // Read after layout, so the height is measured; before layout getHeight returns 0.
        headerHeight = headerView.getHeight();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the header is the first visible child, its top, zero or negative as it
                // scrolls up, is the offset; once it leaves the screen the offset is pinned to
                // minus headerHeight, the fully scrolled state. An empty list gives a null child
                // and also lands on minus headerHeight.
                View view = recyclerView.getChildAt(0);
                if (!isExtPersonHeader) {
                    onScrollChanged(view == headerView ? view.getTop() : -headerHeight, false);
                }
            }
        });
    }

    /**
     * Called by refreshAssignLeaderView after the assign-leader items change; its body does
     * nothing, so those items reach the screen only through refreshWholeXTUserInfoView.
     */
    private void onAssignLeaderChanged() {
    }

    /**
     * True when userId matches either id of the signed-in user; a null userId makes both equals
     * calls false.
     */
    private boolean isSelf() {
        return Me.get().id.equals(userId) || Me.get().getUserId().equals(userId);
    }
    /**
     * Binds personDetail and personInfo as they are at creation time and passes the opening
     * parameters, so it must run after initArguments. The refresh listener keeps the apply-status
     * flag for finishActivityPage and, when an external friend request is accepted, reloads that
     * person through the presenter by id, eid and openId.
     */
    private void initBottomPresenter(View view) {
        bottomPresenter = new DetailBottomPresenter(getActivity(), view);
        bottomPresenter.bindPersonData(personDetail, personInfo);

        bottomPresenter.moveBtn.setEnabled(true);
        bottomPresenter.voipBtn.setEnabled(true);
        bottomPresenter.setOpenParams(userId, header, fromId,
                groupType, willToNewChat, isFromScan,
                isNewFriend, isLinkSpaceGroup);
        bottomPresenter.setRefreshListener(new DetailBottomPresenter.OnRefreshXTUserInfoActivityListener() {
            @Override
            public void onApplyStatusChanged(boolean flag){
                needRefreshPrev = flag;
            }

            @Override
            public void onExtFriendAccepted(PersonDetail personDetail) {
                if(personDetail != null){
                    PersonInfo queryInfo = new PersonInfo();
                    queryInfo.id = personDetail.id;
                    queryInfo.eid = personDetail.eid;
                    queryInfo.openId = personDetail.getOpenId();
                    presenter.loadPersonInfo(queryInfo);
                }
            }

        });
    }

    //页面View初始化
    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.user_info_listview);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_xtuserinfo_bottom);
        noPermissionView = (TextView) rootView.findViewById(R.id.tv_nopermission_view);
        // Deferred because the listener needs headerView and its measured height, which exist only
        // after the list has laid out.
        postScrollListener();
    }

    //初始化参数
    private void initArguments() {
        // Arguments win over the URI: userKey falls back to the last path segment of the intent
        // data, so a URI ending in /abc gives abc, but when arguments exist userKey is replaced by
        // their value even if that key is missing.
        final Bundle args = getArguments();
        if (TextUtils.isEmpty(userKey)) {
            final Intent intent = getActivity().getIntent();
            final Uri data = intent.getData();
            if (data != null) {
                userKey = data.getLastPathSegment();
            }
        }
        if (args != null){
            userId = args.getString("userId");
            userKey = args.getString(Properties.userIdKey);
            groupType = args.getInt("extra_group_type", 0);
            willToNewChat = args.getBoolean("will_to_new_chat");
            header = (HeaderController.Header) args.getSerializable("header");
            isFromScan = args.getBoolean("isFromScan", false);
            isLinkSpaceGroup = args.getBoolean("isLinkSpaceGroup", false);

        }
        // Only a header that is a PersonDetail fills personDetail; otherwise it stays null and
        // later code decides external status from userId.
        if (header != null && header instanceof PersonDetail && args != null) {
            personDetail = (PersonDetail) args.getSerializable("header");
        }

    }

    /**
     * Posting to the decor view waits until the window is attached, and the second post through
     * handler moves setupScrollListener one more message later, after the first layout pass has
     * sized the header.
     */
    private void postScrollListener() {
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(setupScrollRunnable);
            }
        });
    }
    //初始化titlebar
    private void initTitleBar(View view) {
        // Starts the title bar transparent with back and share buttons shown and the admin and
        // popup buttons hidden; scroll handling later fades it in.
        titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle("");
        titleBar.setRightAdminBtnStatus(View.GONE);
        titleBar.setRightBtnStatus(View.GONE);

        titleBar.setPopUpBtnStatus(View.GONE);
        titleBar.setUserInfoShareVisible(true);

        titleBar.setUserInfoShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share card is built from the first colleague header in the list; if that
                // item has no PersonDetail the tap is ignored, and if there is no colleague header
                // at all the card is sent with empty title, thumbnail and id.
                String title="";
                String thumbUrl = "";
                String userId = "";
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof XTUserInfoHeaderItem) {
                        if (items.get(i) == null || ((XTUserInfoHeaderItem) items.get(i)).getPersonDetail() == null) {
                            return;
                        } else {
                            title = ((XTUserInfoHeaderItem) items.get(i)).getName();
                            thumbUrl = ((XTUserInfoHeaderItem) items.get(i)).getPhotoUrl();
                            userId = ((XTUserInfoHeaderItem) items.get(i)).getPersonDetail().id;
                            break;
                        }
                    }
                }

                // Forwards a personal card message, msgType 7, whose JSON param links back to this
                // person; it is started from the host activity with request code 666, which this
                // fragment's onActivityResult has no case for.
                Intent intent = new Intent(getActivity(), ForwardingSelectActivity.class);
                SendMessageItem item = new SendMessageItem();
                item.msgType = 7;
                item.content = "[" + AndroidUtils.getStringRes(R.string.user_info_personal_card) + "]";
                item.localPath = title;
                JSONObject param = new JSONObject();
                try {
                    param.put("appName",AndroidUtils.getStringRes( R.string.user_info_personal_card));
                    param.put("title", title);
                    param.put("webpageUrl", "gardavex://personinfo?id=" + userId);
                    param.put("thumbUrl", thumbUrl);
                    param.put("customStyle", "3");//card的样式是3
                    param.put("extUserId", userId);
                    param.put("unreadMonitor","1");
                } catch (JSONException e) {
                }

                item.param=param.toString();
                intent.putExtra("ShareMsg",item);
                intent.putExtra("ActionType", 1);
                intent.putExtra("not_finish_itself",true);
                getActivity().startActivityForResult(intent, 666);
            }
        });

        //左上角返回键监听
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityPage();
            }
        });


        //点击管理员edit图标，进入信息编辑页面
        titleBar.setTopAdminClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // External friends open the presenter's more-operations view. Internal persons,
                // when the signed-in user is admin or the detail grants admin right, clear the
                // admin tip flags, start loading the full record and show a loading dialog that
                // personInfoObserver dismisses. Otherwise, only when the admin button shows the
                // more-operate text, the presenter's view opens with true.
                TrackUtil.logReport("contact_memcard_open");
                if(personDetail==null)
                    return;
                if(personDetail.isExtFriend()){//是外部联系人点击进入更多操作页面
                    presenter.showPersonInfo(personInfo, personDetail, false);
                }else if(!personDetail.getComUserIds().isExtPerson() && (Me.get().isAdmin() || personDetail.isAdminRight())){
                    if(UserPrefs.isShowUserAdminTip()||UserPrefs.isShowUserAdminNewTip()){
                        titleBar.setUserAdminTipStatus(View.GONE);
                        UserPrefs.setShowUserAdminTip(false);
                        UserPrefs.setShowUserAdminNewTip(false);
                    }
                    userInfoViewModel.loadPersonInfo(personDetail.id);
                    LoadingDialog.getInstance().showLoading(getActivity(), FlutterMultiLangModel.getFormattedText("ext_please_wait",null), false, false);
                } else if (!TextUtils.isEmpty(titleBar.getRightAdmin().getText().toString()) && titleBar.getRightAdmin().getText().toString()
                        .equals(getResources().getString(R.string.contact_extperson_more_operate))){
                    presenter.showPersonInfo(personInfo, personDetail, true);

                }
            }
        });

        // Fully transparent at alpha 0 at first; updateTitleBarAlpha raises it as the header
        // scrolls away.
        titleBar.setBackgroundResource(R.color.transparent);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setActionBarAlpha(0);
        // 隐藏XT底部分割线
        titleBar.setTitleDividelineVisible(View.GONE);

        titleBar.setTopSpecialAttentionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpecialAttention();
            }
        });
        if (getActivity() != null && FoldUtils.isFoldActivity(getActivity()) && SkinUtil.hasActiveSkin()) {
            //折叠屏，有换肤时·，状态栏颜色进行透明化
            UIutils.setStatusBarColorRes(getActivity(), R.color.transparent);
        }
    }

    /**
     * Creates items and the adapter over that same list, builds one provider per item class, binds
     * their listeners, then registers the class-to-provider pairs. Needs recyclerView from
     * initViews, and every refresh callback that touches items needs this to have run.
     */
    private void initAdapter() {
        items = new ArrayList<>();
        // The adapter takes an ArrayList, hence the raw cast; items was created as an ArrayList
        // just above.
        adapter = new MultiTypeAdapter((ArrayList) items);
        adapter.init();
        headerViewProvider = new XTUserInfoHeaderViewProvider();
        commonViewProvider = new XTUserInfoCommonViewProvider(getActivity());
        orgInfoViewProvider = new XTUserInfoOrgInfoViewProvider(getActivity());
        oneLeaderViewProvider = new XTUserInfoOneLeaderViewProvider(getActivity());
        manyLeaderViewProvider = new XTUserInfoLeaderMoreThanOneViewProvider(getActivity());
        medalViewProvider = new XTUserInfoMedalViewProvider(getActivity());
        loadingFooterViewProvider = new XTUserInfoLoadingFooterViewProvider(getActivity());
        extPersonHeaderViewProvider =  new XTUserInfoExtPersonHeaderViewProvider(getActivity());
        extPersonApplyReplyViewProvider = new XTUserInfoExtPersonApplyReplyViewProvider(getActivity());
        blacklistViewProvider = new XTUserInfoBlacklistViewProvider(getActivity());

        bindProviderListeners();

        headerViewProvider.setContext(getActivity());
        adapter.register(XTUserInfoHeaderItem.class, headerViewProvider);
        adapter.register(XTUserInfoCommonViewItem.class, commonViewProvider);
        adapter.register(XTUserInfoOrgInfoViewItem.class, orgInfoViewProvider);
        adapter.register(XTUserInfoOneLeaderViewItem.class, oneLeaderViewProvider);
        adapter.register(XTUserInfoLeaderMoreThanOneViewItem.class, manyLeaderViewProvider);
        adapter.register(XTUserInfoMedalViewItem.class, medalViewProvider);
        adapter.register(XTUserInfoLoadingFooterViewItem.class, loadingFooterViewProvider);
        adapter.register(XTUserInfoExtPersonHeaderViewItem.class, extPersonHeaderViewProvider);
        adapter.register(XTUserInfoExtPersonApplyReplyViewItem.class, extPersonApplyReplyViewProvider);
        adapter.register(XTUserInfoBlacklistViewItem.class, blacklistViewProvider);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Wires row, leader, header, reply and blacklist callbacks to this fragment's actions; they
     * run later on user interaction, after the presenter exists.
     */
    private void bindProviderListeners() {
        commonViewProvider.setClickListener(new XTUserInfoCommonViewProvider.OnUserInfoCommonItemViewClickListener() {
            // Area code from the latest phone reveal, kept on the listener so the dial callbacks
            // can read it.
            private String phoneArea = "";
            @Override
            public void onCrmCompanyClick() {
                // Opens person selection with request code 101; the pick comes back through
                // IntentExtraData in onActivityResult.
                PersonContactSelectUtil.startPersonSelectForResult(getActivity(), false, requestCode);
            }

            @Override
            public void onRemarksClick(String remarks) {
                startRemarkEdit(remarks);
            }

            @Override
            public void onEmailClick(String email) {
                if(!AppListUtils.isSpecialAppInstalled()){
                    ToastUtils.showShortToastText(getActivity(), AndroidUtils.getStringRes(R.string.checkin_group_manage_email_empty));
                    return;
                }
                String[] arr = email.split("@");
                String name = arr[0];
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof XTUserInfoHeaderItem) {
                        name = ((XTUserInfoHeaderItem) items.get(i)).getPersonDetail().name;
                        break;
                    }
                }

                email = EncodeUtils.encode(email);
                name = EncodeUtils.encode(name);
                LightAppUIHelper.startWebWithUrl(getActivity(), "11009", "/?isNavHidden=true&name=" + name + "&email=" + email + "#/writemail?writeType=new");
            }

            @Override
            public void onStationClick() {
                // Requires a non-empty tgUrl, personInfo and a job number; otherwise the tap does
                // nothing.
                if(tgUrl!=null&&!tgUrl.isEmpty()&&personInfo!=null&&personInfo.jobNo!=null){
                    String tgUrl2=tgUrl+"?TgUser="+personInfo.jobNo;
                    tgUrl2= EncodeUtils.encode(tgUrl2);
                    LightAppUIHelper.startWebWithUrl(getActivity(), "100000", tgUrl2);
                }
            }

            @Override
            public void onItemClick(XTUserInfoCommonViewProvider.CommonItemType type) {
                switch (type) {
                    case ColleagueCircle:
                        //点击了空间动态
                        String openIdUrl = userKey;
                        // Prefers the detail's wbUserId; userKey is used only when personDetail is
                        // null.
                        if(personDetail!=null){
                            openIdUrl = personDetail.wbUserId;
                        }
                        SchemeOutUtil.openLightAppWithUser(getActivity(),openIdUrl);
                        break;
                    case CrmCompany:
                        TrackUtil.reportEventSingleParam(getResources().getString(R.string.umenkey_about_crm),
                                getResources().getString(R.string.extpersonInfo_crm_crmCompany), "exfriend_detail_open_CRM");
                        // The router path embeds customerId and is URL-encoded as the redirectUrl
                        // value, so its own ? and = do not split the outer query.
                        String routerUrl = "/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/"+customerId;
                        String url = "redirectUrl=" + URLEncodeUtils.encode(routerUrl);
                        LightAppUIHelper.startWebWithUrl(getActivity(), appId, url);
                        break;
                    case CardPic:
                        Intent intent3 = new Intent(getActivity().getApplicationContext(), TransparentCardActivity.class);
                        intent3.putExtra("tag_img_id", cardImgId);
                        startActivity(intent3);
                        break;
                }
            }

            // Asks the server for this person's encrypted number and area code, decrypts it,
            // writes the plain number back into personInfo, updates the action buttons, records
            // the lookup and, when isCall is set, offers a call dialog. A failed response shows
            // the server's error message. The subscription is kept in the base fragment's
            // composite disposable.
            @SuppressLint("CheckResult")
            @Override
            public void onPhoneMaskToggle(boolean isCall) {
                GetRevealPhoneNumberRequest request = new GetRevealPhoneNumberRequest(personDetail.id);
                Disposable disposable = NetManager.getInstance().observe(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<GetRevealPhoneNumberRequest.RevealPhoneNumResult>>() {
                            @Override
                            public void accept(Response<GetRevealPhoneNumberRequest.RevealPhoneNumResult> revealPhoneNumResultResponse) throws Exception {
                                if (revealPhoneNumResultResponse.isSuccess()) {
                                    final String encryptedPhoneNum = revealPhoneNumResultResponse.getResult().getPhoneNum();
                                    phoneArea = revealPhoneNumResultResponse.getResult().getPhoneArea(); //返回手机号的区号
                                    //解密后显示成真实手机号码
                                    SecretDataManager.getInstance().decrypt(encryptedPhoneNum, new SecretDataManager.ICallBack() {
                                        @Override
                                        public void onResult(String phoneNum) {
                                            // The decrypt callback can arrive after the page has
                                            // closed; it then does nothing.
                                            if (getActivity()==null||getActivity().isFinishing()) {
                                                return;
                                            }
                                            final List<LoginContact> contacts = personInfo.mLoginContacts;
                                            personInfo.defaultPhone = phoneNum;
                                            if (!ListHelper.isEmpty(contacts)) {
                                                for(LoginContact c : contacts) {
                                                    // Only phone contacts of type P whose value still
                                                    // contains the **** mask are replaced; they also get
                                                    // the area code in uri and the key area.
                                                    if (c!=null && TextUtils.equals("P", c.type) && !TextUtils.isEmpty(c.value) && c.value.contains("****")) {
                                                        c.value = phoneNum;
                                                        c.uri=phoneArea;
                                                        c.key="area";
                                                    }
                                                }
                                            }
                                            presenter.updateActionButton(personInfo, 1, false);
                                            // Records the lookup against the person's job number
                                            // on a background thread; the outcome is only logged.
                                            uploadSensitiveNumber(personInfo.jobNo, encryptedPhoneNum);
                                            if (isCall) {
                                                String content = FlutterMultiLangModel.getFormattedText("app_expired_call", null);
                                                // With an area code the dialog shows area and number
                                                // apart but dials them joined, so +1 and 5550100
                                                // dial +15550100; without one only the number is
                                                // dialed.
                                                if (!StringUtils.isEmpty(phoneArea)) {
                                                    XTUserInfoCommonUtils.showCallDialog(content + " " + phoneArea + " " + phoneNum, new UserCallDialog.DialogContentItemListener() {
                                                        @Override
                                                        public void onContentSelected(String str) {
                                                            IntentUtils.dial(getActivity(), phoneArea + phoneNum);

                                                        }
                                                    }, getActivity());
                                                } else {
                                                    XTUserInfoCommonUtils.showCallDialog(content + " " + phoneNum, new UserCallDialog.DialogContentItemListener() {
                                                        @Override
                                                        public void onContentSelected(String str) {
                                                            IntentUtils.dial(getActivity(), phoneNum);

                                                        }
                                                    }, getActivity());
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtils.showShortToastText(getActivity(), revealPhoneNumResultResponse.getError().getErrorMessage());
                                }
                            }
                        });
                getCompositeDisposable().add(disposable);
            }

        });
        orgInfoViewProvider.setListener(new XTUserInfoOrgInfoViewProvider.OnUserInfOrgViewClickListener() {

        });
        // Expand and collapse both map DEFAULT_LEADER to presenter.refreshUserStatus and
        // ASSIGN_LEADER to presenter.refreshFriendStatus, passing true to expand and false to
        // collapse; other types are ignored.
        manyLeaderViewProvider.setLeaderBtnListener(new XTUserInfoLeaderMoreThanOneViewProvider.OnLeaderBtnClicked() {
            @Override
            public void onExpandLeaders(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType type) {
                switch (type) {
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

            @Override
            public void onCollapseLeaders(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType type) {
                switch (type) {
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
        });

        headerViewProvider.setListener(new XTUserInfoHeaderViewProvider.OnUserInfoHeaderViewListener() {
            @Override
            public void onFollowAction(int state) {
                // Follow state 0 or 1 asks the presenter for the detail view, state 2 hands it the
                // detail; any other state is ignored.
                if(state == 0|| state == 1){
                    presenter.showDetailInfo(personDetail);
                }else if(state == 2){
                    presenter.setPersonDetail(personDetail);
                }
            }

            @Override
            public void onAvatarClick(View view) {
                // The header provider reports its view here; it becomes the headerView that
                // setupScrollListener measures and the scroll callback compares against.
                headerView = view;
            }

        });

        extPersonApplyReplyViewProvider.setReplyListener(new XTUserInfoExtPersonApplyReplyViewProvider.OnReplyBtnListener() {
            @Override
            public void onReply() {
                // Reloads the external person's data through the presenter when personInfo is
                // present; otherwise the tap is ignored.
                if(personInfo != null){
                    //查询外部联系人资料
                    presenter.loadPersonInfo(personInfo);
                }
            }
        });

        blacklistViewProvider.setCheckedChangedListener(new XTUserInfoBlacklistViewProvider.OnCheckedChangedListener() {
        });
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // Order matters: arguments first because the bottom presenter and the first avatar draw
        // read them, views before the adapter that attaches to recyclerView, and the view models
        // before the PC-online request that uses pcOnlineViewModel.
        initArguments();
        initTitleBar(rootView);
        initActionBar((RelativeLayout) rootView.findViewById(R.id.root_view));
        initViews(rootView);
        initAdapter();
        initBottomPresenter(rootView);
        initViewModel();
        loadPresenterData();
        TrackUtil.logReport("contact_info_open");
        // Registered on the event bus here and unregistered in onDestroy; the two @Subscribe
        // methods receive events in between.
        BusProvider.register(this);

        //获取pc端在线
        requestPcOnline();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout through DataBindingUtil and returns only the root; views are found
        // by id afterwards.
        return DataBindingUtil.inflate(inflater, R.layout.act_xtuserinfo_layout_main, container, false).getRoot();
    }

    /**
     * Asks for the online state of a one-element list holding userId; the answer arrives in the
     * map observer from initViewModel.
     */
    private void requestPcOnline() {
        JSONArray personArray = new JSONArray();
        personArray.put(userId);
        pcOnlineViewModel.setPersons(personArray);
        pcOnlineViewModel.requestPcOnline();
    }

    /**
     * Only when the theme defines a positive actionBarSize, pads the root view's top by the system
     * window top inset so content starts below the status bar; insets are returned unconsumed so
     * children still see them.
     */
    private void initActionBar(View view) {
        TypedValue typedValue = new TypedValue();
        int actionBarSize = 0;
        if (getActivity().getTheme().resolveAttribute(
                android.R.attr.actionBarSize, typedValue, true)) {
            actionBarSize =
                    TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        if (actionBarSize > 0) {
            ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    YZJLog.debugDefault("onApplyWindowInsets#height:" + insets.getSystemWindowInsetTop());
                    v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                    return insets;
                }
            });
        }
    }

    private void initViewModel() {
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        // personInfoObserver is a field initializer, so it already exists when this line runs.
        // Observation is tied to the fragment view's lifecycle.
        userInfoViewModel.getPersonInfoLiveData().observe(getViewLifecycleOwner(), personInfoObserver);
        pcOnlineViewModel = ViewModelProviders.of(this).get(PcOnlineViewModel.class);
        Observer<Map<String, Boolean>> mapObserver = new Observer<Map<String, Boolean>>() {
            @Override
            public void onChanged(@Nullable Map<String, Boolean> resultMap) {
                // The result is ignored until personDetail and headerItem both exist and the map
                // has entries; a missing entry for this person counts as offline. The value is
                // only stored and is applied by the next refreshHeaderView.
                if (resultMap != null && !resultMap.isEmpty() && personDetail != null && headerItem != null) {
                    Boolean pcOnlineResult = resultMap.get(personDetail.id);
                    if (pcOnlineResult!=null) {
                        pcOnline = pcOnlineResult;
                    } else {
                        pcOnline = false;
                    }
                }
            }
        };
        pcOnlineViewModel.getResultLiveData().observe(getViewLifecycleOwner(), mapObserver);
    }

    //设置标题栏透明度动态变化
    private void onScrollChanged(int scrollY, boolean firstSet) {
        // 相对偏移
        int curScrollOffset = Math.min(Math.max(scrollY, -headerHeight), 0);

        // scrollY is clamped to between minus headerHeight and 0: with a 600 px header, -250 stays
        // -250, -900 becomes -600 and any positive value becomes 0. An unchanged offset returns
        // early unless firstSet forces a redraw.
        int old = scrollOffset;
        scrollOffset = curScrollOffset;
        if (old == curScrollOffset && !firstSet) {
            return;
        }
        updateTitleBarAlpha(-curScrollOffset / (float) headerHeight, headerHeight, -curScrollOffset);
    }

    /**
     * Fade distance is headerHeight minus the title bar height; the ratio is capped at 1 and eased
     * with (1 - cos(pi x)) / 2. With a 600 px header and 150 px bar, offset 225 gives 0.5, eased
     * 0.5, so the bar stays transparent; offset 300 gives 0.667, eased 0.75, a solid background at
     * alpha 191 with no title; offset 360 gives 0.8, eased about 0.905, full alpha and the
     * person's name.
     */
    private void updateTitleBarAlpha(float progress, int headerHeight, int scrollOffset) {
        float alphaProgress = scrollOffset / (float) (headerHeight - this.titleBar.getHeight());
        alphaProgress = alphaProgress > 1 ? 1 : alphaProgress;
        alphaProgress = (1 - (float) Math.cos(alphaProgress * Math.PI)) * 0.5f;

        // Below 0.7 the bar is reset to transparent with no title; from 0.7 it takes the skin's
        // component background, and from 0.86 it also shows the name.
        if (alphaProgress >= .7f) {
            this.titleBar.setActionBarBackgroundDrawableId(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_component));
            this.titleBar.setTitleDividelineVisible(View.GONE);
            this.titleBar.setActionBarAlpha((int) (255 * alphaProgress));
            if (alphaProgress >= .86f) {
                titleBar.setActionBarAlpha(255);
                titleBar.setTopTitle(personDetail != null ? personDetail.name : "");
                titleBar.getTopTitleView().setAlpha(255 * alphaProgress);
            } else {
                titleBar.setTopTitle("");
            }
        } else {
            titleBar.setBackgroundResource(R.color.transparent);
            titleBar.setActionBarAlpha(0);
            titleBar.setTitleDividelineVisible(View.GONE);
            titleBar.setTopTitle("");
        }

    }

    //页面数据加载
    private void loadPresenterData() {
        // Creates the presenter and attaches this fragment as its view. When a PersonDetail came
        // in the arguments, only id, photoUrl, status, name and gender are copied into a fresh
        // object for the first avatar draw; otherwise null is passed.
        presenter = new XTUserInfoCommonPresenter(getActivity(), isLinkSpaceGroup);
        presenter.attachView(this);
        if (personDetail != null) {
            PersonDetail tempDetail = new PersonDetail();
            tempDetail.id = personDetail.id;
            tempDetail.photoUrl = personDetail.photoUrl;
            tempDetail.status = personDetail.status;
            tempDetail.name = personDetail.name;
            tempDetail.gender = personDetail.gender;
            presenter.showAvatar(userId, tempDetail, friendStatus, avatarDrawable);
        } else
            presenter.showAvatar(userId, personDetail, friendStatus, avatarDrawable);
    }


    @Override
    public void refreshFriendStatus(int friendStatusType) {
        // Stores the new status and redraws the avatar with the full personDetail, not the trimmed
        // copy used at start.
        friendStatus = friendStatusType;
        presenter.showAvatar(userId, personDetail, friendStatus, avatarDrawable);
    }


    @Override
    public void refreshOtherItemView(List<XTUserInfoCommonViewItem> otherItem) {
        // A null list keeps the previous rows; new rows appear on the next full rebuild.
        if (otherItem != null) {
            otherItems.clear();
            otherItems.addAll(otherItem);
        }
    }

    @Override
    public void refreshAssignLeaderView(List<LeaderBean> leaders, boolean canAddLeader, boolean canRemoveLeader) {

        // Null or empty leaders, or a fragment not attached, keep the previous assign-leader
        // items; the attachment check also guards the getString calls below.
        if(leaders==null||leaders.isEmpty()||!isAdded()){
            YZJLog.errorDefault(("XTUserInfoFragmentNewFragment#refreshAssignLeaderView isAdded false"));
            return;
        }

        // Both are cleared before one is set, so switching between one and many leaders never
        // leaves both in a rebuild.
        assignLeaderManyItem = null;
        assignLeaderOneItem = null;

        if (leaders.size() > 1) {
            assignLeaderManyItem = new XTUserInfoLeaderMoreThanOneViewItem();
            assignLeaderManyItem.setLeaderType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.ASSIGN_LEADER);
            assignLeaderManyItem.setTitle(getString(R.string.userinfo_assign_leaders));
            assignLeaderManyItem.setLeaders(leaders);
            assignLeaderManyItem.setCanAdd(canAddLeader);
            assignLeaderManyItem.setCanRemove(canRemoveLeader);
        } else {
            // Exactly one leader: the single-leader row shows the first entry's name, photo and
            // id.
            assignLeaderOneItem = new XTUserInfoOneLeaderViewItem();
            assignLeaderOneItem.setTitle(getString(R.string.userinfo_assign_leaders));
            assignLeaderOneItem.setName(leaders.get(0).personName);
            assignLeaderOneItem.setPhotoUrl(leaders.get(0).photoUrl);
            assignLeaderOneItem.setPersonId(leaders.get(0).personId);
        }
        onAssignLeaderChanged();
    }

    @Override
    public void refreshPhoneItemView(List<XTUserInfoCommonViewItem> phoneItem) {
        // A null list keeps the previous rows.
        if (phoneItem != null) {
            phoneItems.clear();
            phoneItems.addAll(phoneItem);
        }
    }

    @Override
    public void refreshHeaderView(XTUserInfoHeaderItem personHeaderItem) {
        // Going back to a colleague header resets the title bar to transparent and turns scroll
        // fading back on.
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setTopTitle("");
        isExtPersonHeader = false;

        // A null item leaves the list untouched.
        if (personHeaderItem != null) {
            headerItem = personHeaderItem;
            int size = items.size();
            // Removes every header of either kind; each removal shifts later items left, so i and
            // size step back to recheck the same index. With headers at 0 and 1, both are removed
            // and the loop ends.
            for (int i = 0; i < size; i++) {
                if (i >= 0 && (items.get(i) instanceof XTUserInfoExtPersonHeaderViewItem || items.get(i) instanceof XTUserInfoHeaderItem)) {
                    items.remove(i);
                    i--;
                    size--;
                }
            }
            //checked pcOnline
            if (headerItem.getPersonDetail() != null) {
                headerItem.getPersonDetail().pcOnline = pcOnline;
            }
            // The new header always goes to position 0, followed by a full redraw.
            items.add(0, headerItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshExtPersonHeaderView(XTUserInfoExtPersonHeaderViewItem personHeaderItem) {
        // The item is stored even when null, and isExtPersonHeader is set before the null check,
        // so scroll fading stops either way.
        extPersonHeaderItem = personHeaderItem;

        if (getActivity()!=null && FoldUtils.isFoldActivity(getActivity()) && SkinUtil.hasActiveSkin()) {
            //折叠屏，有换肤时·，状态栏颜色进行透明化
            UIutils.setStatusBarColorRes(getActivity(), R.color.transparent);
        } else {
            titleBar.setActionBarBackgroundDrawableId(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_component));
        }
        // The title background takes the skin's component color, so this header has a styled bar
        // without scroll fading.
        titleBar.setTitleBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_component));
        titleBar.setTitleDividelineVisible(View.GONE);
        isExtPersonHeader = true;
        if (personHeaderItem != null) {
            PersonDetail personDetail = personHeaderItem.getPersonDetail();
            // The title text is set only for external persons: one text for external friends,
            // another for those who are not friends.
            if (personDetail != null && personDetail.getComUserIds().isExtPerson()) {
                if (personDetail.isExtFriend()) {
                    titleBar.setTopTitle(R.string.xt_user_info_extperson_titlebar_content);
                } else {
                    titleBar.setTopTitle(R.string.contact_xtuserinfo_nofriend_title);
                }
            }
            // Same removal loop as refreshHeaderView: drops any header of either kind before
            // inserting this one at position 0.
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i >= 0 && (items.get(i) instanceof XTUserInfoExtPersonHeaderViewItem || items.get(i) instanceof XTUserInfoHeaderItem)) {
                    items.remove(i);
                    i--;
                    size--;
                }
            }
            items.add(0, personHeaderItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * External persons get header, apply reply, company rows, profile rows, card picture, then
     * ownItems; colleagues get header, job number, organization, default and assigned leaders,
     * phones, medal, other rows and blacklist. The loading footer, if not hidden, is always last.
     */
    @Override
    public void refreshWholeXTUserInfoView() {
        items.clear();
        // External status comes from the detail's user ids when personDetail exists, otherwise
        // from userId ending with the external suffix; an empty userId counts as a colleague.
        final boolean isExtPerson = personDetail == null
                ? !StringUtils.isEmpty(userId) && userId.endsWith(MelvenixConfiguration.extSuffix)
                : personDetail.getComUserIds().isExtPerson();
        // The chosen header item is inserted as it is, so the matching header callback should have
        // run before a rebuild.
        items.add(0, isExtPerson ? extPersonHeaderItem : headerItem);
        //外部人员直接添加外部数据
        if (isExtPerson) {
            //添加外部联系人状态
            if(extPersonApplyReplyItem != null){
                items.add(1,extPersonApplyReplyItem);
            }
            //添加外部联系人公司默认号
            if(extPersonCompanyItems != null && extPersonCompanyItems.size() > 0) {
                items.addAll(extPersonCompanyItems);
            }
            //添加外部联系人资料
            if(extPersonItems != null && extPersonItems.size() > 0) {
                items.addAll(extPersonItems);
            }
            //添加名片图片
            if(!StringUtils.isEmpty(cardImgId)){
                addCardPicItem();
            }
            if (ownItems != null && otherItems.size() > 0) {
                items.addAll(ownItems);
            }
        } else {
            //添加组织信息
            addJobNoItem(personInfo);
            if (orgInfoItems != null && orgInfoItems.size() > 0) {
                items.addAll(orgInfoItems);
            }
            if (defaultLeaderManyItem != null) {
                items.add(defaultLeaderManyItem);
            }
            if (defaultLeaderOneItem != null) {
                items.add(defaultLeaderOneItem);
            }
            if (assignLeaderOneItem != null) {
                items.add(assignLeaderOneItem);
            }
            if (assignLeaderManyItem != null) {
                items.add(assignLeaderManyItem);
            }
            if (phoneItems != null && phoneItems.size() > 0) {
                items.addAll(phoneItems);
            }
            // The medal row needs personInfo and a medal URL, and is left out when the count is
            // exactly 0.
            if (personInfo!=null && personInfo.medalUrl!=null && !TextUtils.equals(personInfo.medalCount, "0")) {
                addMedalItem(personInfo.medalCount, personInfo.medalUrl);
            }
            if (ownItems != null && otherItems.size() > 0) {
                items.addAll(otherItems);
            }

            //添加底部"加入黑名单"
            if(blacklistItem != null){
                items.add(blacklistItem);
            }

        }
        // Footer goes last; it is null once isHideLoadingFooterView(true) has been called.
        if (loadingFooterItem != null) {
            items.add(loadingFooterItem);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Only caches the blacklist row; it is never created for the signed-in user's own profile and
     * appears on the next colleague rebuild.
     */
    @Override
    public void showAddBlackListView(String personId, boolean canAddBlACK, boolean isAddBlackList) {
        //当userid是自己的时候，不展示“加入黑名单”
        if (!isSelf() && canAddBlACK) {
            blacklistItem = new XTUserInfoBlacklistViewItem(personId,isAddBlackList);
        }else {
            blacklistItem = null;
        }
    }



    /**
     * Passing false does not bring back a footer that was hidden.
     */
    @Override
    public void isHideLoadingFooterView(boolean isHide) {
        if (isHide) {
            loadingFooterItem = null;
        }
    }

    /**
     * Finishes or resets the page first, then lets the base fragment report whether the press was
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        finishActivityPage();
        return super.onBackPressed();
    }

    //不同的用户信息编辑结果不同，需要修改的是不同的view  所以需要对返回的数据和view进行区分
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101, person selection: the pick is sent to presenter.updateUserInfo. 100, colleague
        // edit: a changed detail replaces personDetail and is reloaded. 103, remark edit: the
        // remarks row is patched in place. 11012: reloads by userId. Results that are not
        // RESULT_OK or carry no data are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter shadows the field of the same name; the cases match literals.
        switch (requestCode) {
            case 101:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    List<Object> mSelectedDatas = new ArrayList<>();
                    List<Object> datas = (List<Object>) IntentExtraData.getInstance().getData();
                    if (datas != null) {
                        mSelectedDatas.addAll(datas);
                    }
                    // Cleared right after copying so a later result cannot pick up this selection
                    // again; the first pick is cast to PersonDetail.
                    IntentExtraData.getInstance().clear();
                    if(!mSelectedDatas.isEmpty()) {
                        PersonDetail importantContact = (PersonDetail) mSelectedDatas.get(0);
                        presenter.updateUserInfo(personInfo, importantContact);
                    }
                }
                break;
            case 100://返回个人信息编辑页面结果
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean changeColleagueInfo = data.getBooleanExtra("intent_persondetail_change", false);
                    PersonDetail changedPersonDetail = (PersonDetail) data.getSerializableExtra("intent_persondetail_result");
                    if (changeColleagueInfo && changedPersonDetail != null) {
                        personDetail = changedPersonDetail;
                        // The reload uses only id, eid and openId of the edited detail.
                        PersonInfo personInfo = new PersonInfo();
                        personInfo.id = personDetail.id;
                        personInfo.eid = personDetail.eid;
                        personInfo.openId = personDetail.getOpenId();
                        // 成功编辑个人信息后更新数据
                        presenter.loadPersonInfo(personInfo);
                    }
                }
                break;
            case 103://备注编辑页面返回码
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Starts at 1 because position 0 is the header; the remarks row is found by
                    // its title text, and an empty returned remark shows the not-configured text
                    // instead.
                    for (int i = 1; i < items.size(); i++) {
                        if (items.get(i) instanceof XTUserInfoCommonViewItem) {
                            if (TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_remarks), ((XTUserInfoCommonViewItem) items.get(i)).getTitle())) {
                                ((XTUserInfoCommonViewItem) items.get(i)).setValue("".equals(data.getStringExtra("remarks")) ? FlutterMultiLangModel.getFormattedText("ext_no_configured", null) : data.getStringExtra("remarks"));
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;

            case 11012:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    PersonInfo queryInfo = new PersonInfo();
                    // Only the id is set for this reload.
                    queryInfo.id = userId;
                    presenter.loadPersonInfo(queryInfo);
                }
        }
    }

    @Override
    public void onDestroy() {
        // Posts the header's PersonDetail, including the stamped PC-online flag, as a
        // PersonDetailUpdateEvent, then unregisters from the bus after the base cleanup.
        if(headerItem != null){
            BusProvider.post(new PersonDetailUpdateEvent(headerItem.getPersonDetail()));
        }
        super.onDestroy();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void onDailUpPhoneEvent(final DailUpEvent event) {
        // Offers a call dialog for the event's number and, when chosen, dials it with the event's
        // own context.
        if(event == null)
            return;

        XTUserInfoCommonUtils.showCallDialog(FlutterMultiLangModel.getFormattedText("app_expired_call",null) + " " + event.getMessage(), new UserCallDialog.DialogContentItemListener() {
            @Override
            public void onContentSelected(String str) {
                IntentUtils.dial(event.getContext(), event.getMessage());
            }
        }, getActivity());
    }

    @Subscribe
    public void onStatusChangeEvent(StatusChangeEvent event) {
        // Forwards status changes to the presenter when it exists.
        if (presenter != null) {
            presenter.onStatusChangeEvent(event);
        }
    }


    /**
     * Scrolls to the last row, then schedules the remark tip; any exception is caught and dropped.
     */
    Runnable scrollToBottomRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                schedulePopupTip();
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void scrollToBottom() {
        // Removing first collapses repeated calls within 100 ms into one scroll.
        recyclerView.removeCallbacks(scrollToBottomRunnable);
        recyclerView.postDelayed(scrollToBottomRunnable, 100);
    }


    /**
     * Opens the colleague editor with the current personDetail, orgId and the person's org info;
     * request code 100 brings the edited detail back to onActivityResult.
     */
    private void startEditColleagueInfo(PersonInfo personInfo,String orgId) {
        // 编辑信息，带上个人详情、组织id和组织信息
        Intent intent = new Intent();
        intent.setClass(getActivity(), EditColleagueInfoActivity.class);
        intent.putExtra("Colleague_Info_PersonDetail", personDetail);
        intent.putExtra("Colleague_info_person_orgId", orgId);
        if (personInfo!=null) {
            intent.putExtra("Colleague_info_person_orgInfo", (Serializable) personInfo.mPersonOrgInfo);
        }
        startActivityForResult(intent, 100);
    }


    // 获取用户信息的监听器
    private Observer<PersonInfo> personInfoObserver = new Observer<PersonInfo>() {
        @Override
        public void onChanged(@Nullable PersonInfo personInfo) {
            // Runs after the admin edit tap starts a load; ignored when the host is finishing or
            // destroyed, otherwise dismisses the loading dialog and either opens the editor or
            // shows a parse error toast.
            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            LoadingDialog.getInstance().dismissLoading();
            if (personInfo != null) {
                startEditColleagueInfo(personInfo,orgId);
            } else {
                ToastUtils.showShortToastText(MelvenixApplication.getContext(), getString(R.string.ext_data_analyzing_error));
            }
        }
    };
    /**
     * The 200 ms delay gives the scrolled-to rows time to be laid out, since the tip needs the
     * remarks row's view from findViewByPosition.
     */
    private void schedulePopupTip() {
        if (popupRunnable == null)
            popupRunnable = new PopupRunnable();
        recyclerView.removeCallbacks(popupRunnable);
        recyclerView.postDelayed(popupRunnable, 200);
    }

    @Override
    public void refreshExtPersonCompanyAndDefaultPhone(List<XTUserInfoCommonViewItem> extpersonItems) {

        // A null list keeps the previous company rows.
        if (extpersonItems != null) {
            extPersonCompanyItems.clear();
            extPersonCompanyItems.addAll(extpersonItems);
        }
    }

    /**
     * Shows the remark tip once: finds the remarks row by title, stops if it is not highlighted,
     * clears the showPopTip flag and the highlight, then shows the bubble above the row's value
     * view. If the row is not laid out, findViewByPosition gives null and the exception is dropped
     * before the flags are cleared, so a later run can still show it.
     */
    private class PopupRunnable implements Runnable {
        @Override
        public void run() {
            try {
                for(int i=1; i < items.size(); i++){
                    if (items.get(i) instanceof XTUserInfoCommonViewItem) {
                        if (TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_remarks), ((XTUserInfoCommonViewItem) items.get(i)).getTitle())) {
                            XTUserInfoCommonViewItem item = (XTUserInfoCommonViewItem) items.get(i);
                            if(!item.isHighlighted()) return;

                            LinearLayout layout = (LinearLayout) recyclerView.getLayoutManager().findViewByPosition(i);
                            View remarks = layout.findViewById(R.id.contact_value);
                            if(tipPopWindow == null){
                                tipPopWindow = new EditAvatarNewFeatureTipBubblePopWindow(getContext(), getString(R.string.xtuserinfo_remark_tip_msg));
                                tipPopWindow.hideCloseButton();
                            }

                            GlobalPrefs.getUserFeature().putBoolean("showPopTip",false);
                            item.setHighlighted(false);
                            tipPopWindow.showAbove(remarks);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Customer id embedded in the CRM company route.
     */
    private String customerId;

    /**
     * The remarks row's current value overrides the argument, and the id comes from the first
     * colleague header. A value equal to the fixed literal compared below is sent as an empty
     * string; request code 103 returns the new text to onActivityResult.
     */
    private void startRemarkEdit(String remarks) {
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i) instanceof XTUserInfoCommonViewItem) {
                if (TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_remarks), ((XTUserInfoCommonViewItem) items.get(i)).getTitle())) {
                    remarks = ((XTUserInfoCommonViewItem) items.get(i)).getValue();
                    break;
                }
            }
        }
        String id = "";
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof XTUserInfoHeaderItem) {
                id = ((XTUserInfoHeaderItem) items.get(i)).getPersonDetail().id;
                break;
            }
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), XTUserInfoRemarkEditActivity.class);
        intent.putExtra("remarks", ("未设置".equals(remarks)) ? "" : remarks);
        intent.putExtra("id", id);
        startActivityForResult(intent, 103);
    }

    /**
     * Inside foldable hosts the page closes by resetting the right pane; elsewhere it may
     * broadcast the recent-contacts refresh, returns RESULT_OK with the needRefreshPrev flag only
     * when personDetail is set, and finishes the activity.
     */
    private void finishActivityPage() {
        if (getActivity() instanceof FoldHomeMainActivity || getActivity() instanceof OtherFoldActivity){//适配折叠屏，关闭自己
            BaseFoldActivity activity = (BaseFoldActivity) getActivity();
            activity.resetRightFragment(null, true, activity.getResources().getString(R.string.nodata_temporary));
        }else {
            if (needRefreshRecent) {
                getActivity().sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            }
            if (personDetail != null) {
                Intent intent = new Intent();
                intent.putExtra("result_back_is_need_refresh_prv_activity", needRefreshPrev);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }

    /**
     * Updates the button before the request returns: as the branches show, 2 is the state set when
     * following and 1 when not. Success sets the same state again and shows a toast; failure
     * restores the previous state.
     */
    private void toggleSpecialAttention() {
        if (titleBar.isSpecialAttentionPaid()) {
            titleBar.setTopSpecialAttentionButton(1);
            ConcernRuleHelper.removeConcernPerson(personDetail.id, new Response.Listener<String>() {
                @Override
                protected void onSuccess(String resultJson) {
                    titleBar.setTopSpecialAttentionButton(1);
                    ToastUtils.showShortToastText(getActivity(), getString(R.string.special_attention_canceled));
                }

                @Override
                protected void onFail(NetworkException error) {
                    YZJLog.debug("SpecialAttention", "DelNetworkException");
                    titleBar.setTopSpecialAttentionButton(2);
                }
            });
        } else {
            titleBar.setTopSpecialAttentionButton(2);
            ConcernRuleHelper.addConcernPerson(personDetail.id, new Response.Listener<String>() {
                @Override
                protected void onSuccess(String o) {
                    titleBar.setTopSpecialAttentionButton(2);
                    ToastUtils.showShortToastText(getActivity(), getString(R.string.special_attention_added));
                }

                @Override
                protected void onFail(NetworkException error) {
                    YZJLog.debug("SpecialAttention", "AddNetworkException");
                    titleBar.setTopSpecialAttentionButton(1);
                }
            });
        }
    }

    /**
     * 上传敏感号码
     */
    private void uploadSensitiveNumber(final String inquiredUserNo, final String phoneNum) {
        // executeSync blocks, so the request runs on the shared HTTP executor; success or failure
        // is only logged.
        OCDThreadUtils.INSTANCE.getHttpExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                UploadSensitiveRequest request = new UploadSensitiveRequest(null);
                request.setmInquiredUserNo(inquiredUserNo);
                request.setmKeyInfo("phoneNumber");
                Response response= NetManager.getInstance().executeSync(request);
                if (response!=null&&response.isSuccess()&&response.getResult()!=null){
                    YZJLog.debugDefault("UploadSensitiveRequest# result:"+response.getResult().toString());
                }else {
                    YZJLog.errorDefault("UploadSensitiveRequest# error");
                }
            }
        });
    }

    /**
     * Callback for a check of whether an external contact is an employee; its fragment field must
     * be set before a response arrives.
     */
    private class ExtPersonCheckListener extends Response.Listener<Boolean> {

        XTUserInfoFragmentNewFragment fragment;

        @Override
        protected void onSuccess(Boolean result) {
            // Does nothing when the detail is missing or the host is gone or finishing.
            if (fragment.personDetail == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            if(result){//是员工一律跳员工详情
                // Employees go to the staff detail web page with the external suffix removed from
                // userId and the detail's eid, then the page closes with a fade.
                String data = "userId=" + fragment.userId.replace(MelvenixConfiguration.extSuffix, "") + "&eid=" + fragment.personDetail.eid + "&resource=app&target=StaffDetail";
                LightAppUIHelper.startWebWithUrl(fragment.getActivity(), "10959", data);
                fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                fragment.getActivity().finish();
            } else {
                // Non-employees: the bottom buttons are hidden and a minimal PersonInfo built from
                // the detail, with a marker string as phone and an empty remark, goes to the
                // presenter's user detail view.
                fragment.bottomPresenter.hideAllLayouts();
                PersonInfo info = new PersonInfo();
                info.id = fragment.personDetail.id;
                info.oId = fragment.personDetail.oid;
                info.wbUserId = fragment.personDetail.wbUserId;
                info.company_name = fragment.personDetail.company_name;
                info.defaultPhone = fragment.getString(R.string.ext_person_mark);
                info.remark = "";
                fragment.presenter.showUserDetail(info, fragment.personDetail);
            }
        }

        /**
         * Failures are ignored; the page stays as it is.
         */
        @Override
        protected void onFail(NetworkException error) {
        }
    }
}
