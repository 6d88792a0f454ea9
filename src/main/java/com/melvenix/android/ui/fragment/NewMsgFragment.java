package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.ScreenTitleConstants;
import com.melvenix.android.dailog.NewMessageMenuPopUpWindow;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.msgFold.TopMsgFoldCountBean;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.ConfigEvent;
import com.melvenix.android.event.DeleteGroupEvent;
import com.melvenix.android.event.UnSelectListEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.event.UpdateGroupEvent;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.event.contacts.ExtFriendCountEvent;
import com.melvenix.android.flutter.activity.FlutterScheduleOrTaskActivity;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.flutter.eventbus.MsgTodoBadgeEvent;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.todo.entity.TodoNotice;
import com.melvenix.android.todo.entity.TodoNoticeChangedEvent;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.adapter.ListViewUtils;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;
import com.melvenix.android.ui.adapter.XTGroupListAdapter;
import com.melvenix.android.ui.adapter.inter.IGroupAdapter;
import com.melvenix.android.ui.avatarframe.control.AvatarFrameManager;
import com.melvenix.android.ui.controller.AssistantReminderDialogHelper;
import com.melvenix.android.ui.controller.ReminderDialogHelper;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.homemain.menu.event.ChangeTabEvent;
import com.melvenix.android.ui.homemain.menu.event.HasNewVersionEvent;
import com.melvenix.android.ui.homeskin.model.SkinConfig;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.ui.itemView.TodoHeaderViewHolder;
import com.melvenix.android.ui.model.NewMsgViewModel;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.CollectionPresentUtils;
import com.melvenix.android.util.CollectionType;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LightAppConfigUtil;
import com.melvenix.android.util.NewWorkbenchBarUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.positioner.MessageController;
import com.melvenix.android.util.positioner.NextScrollPositionCallBack;
import com.melvenix.android.util.positioner.UnReadCountKind;
import com.melvenix.android.util.positioner.UndisturbedKind;
import com.melvenix.android.util.topFold.TopMsgFoldUtils;
import com.melvenix.client.databinding.FagXtmessageBinding;
import com.melvenix.client.databinding.NewMsgBannerBinding;
import com.dornemex.eas.eclite.message.ToggleCollectRequest;
import com.dornemex.eas.eclite.message.ToggleCollectResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.widget.OnDoubleClick;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.ocrm.im.R;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.autosize.AutoApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.otto.Subscribe;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func.fold.bean.OpenChatFgEvent;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.common.ui.v10.databinding.CommonSearchStaticHeaderNewMsgFragmentBinding;
import com.galvonex.common.util.BarUtils;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.event.PersonUpdateEvent;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.FoldGroupSettingChangedEvent;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.events.ConcernChangeEvent;
import com.galvonex.im.forceTopPub.ForceTopPubManager;
import com.galvonex.im.group.InventGroupAttrs;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.im.group.event.ReInitLoaderEvent;
import com.galvonex.im.group.filter.FilterNoDataViewHolder;
import com.galvonex.im.group.filter.GroupFilterConstant;
import com.galvonex.im.group.filter.GroupFilterViewHolder;
import com.galvonex.im.group.filter.event.ClassifyTypeChangeEvent;
import com.galvonex.im.group.filter.event.ClassifyTypeDelEvent;
import com.galvonex.im.group.filter.event.GroupClassifyChangeEvent;
import com.galvonex.im.group.filter.event.MsgUnReadCountDotDraggedEvent;
import com.galvonex.im.group.view.YZJListView;
import com.galvonex.im.manager.GroupManager;
import com.galvonex.imsdk.core.ReceivingStatusChangeEvent;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.oppobiz.intelservice.IntelliServiceHelper;
import com.galvonex.oppobiz.intelservice.IntelliServiceUnreadEvent;
import com.galvonex.oppobiz.permission.LightAppPermissionRequest;
import com.galvonex.publicaccounts.PublicAccountsTrackHelper;
import com.galvonex.robot.helper.RobotSensorsUtils;
import com.galvonex.scan.QRCodeScanActivity;
import com.galvonex.search.helper.CommonChatJump;
import com.galvonex.ui.activity.focuspush.dialog.FocusPushTypeDialog;
import com.galvonex.ui.adapter.GroupSelectListAdapter;
import com.galvonex.ui.model.GroupClassifyViewLifeModel;
import com.galvonex.ui.titlebar.TitleBarTools;
import com.galvonex.ui.view.PullToShowMsgClassHeader;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * The fragment is its own loader callback, so loader id 0 started in onActivityCreated and
 * restarted by reloadGroupList delivers groups straight to onLoadFinished, and a reset empties the
 * active adapter in onLoaderReset.
 */
public class NewMsgFragment extends BaseFragmentHomeMainFeature implements
        LoaderManager.LoaderCallbacks<List<Group>> {
    private static final String TAG = "im-newMsg";


    /**
     * Returns one fixed screen constant whatever showType is.
     */
    @Override
    public String getScreenName() {
        return ScreenTitleConstants.tabPageFifth;
    }

    /**
     * When true, the next onResume clears it and runs refreshDataInBackground once.
     */
    private boolean reloadPending = false;
    /**
     * Only carried across state saves under the key card_image_path; nothing else in this class
     * reads it.
     */
    private String cardImagePath;


    /**
     * Passed to XTMessageDataHelper both as its page argument and as the draft group id, and
     * forwarded to the chat openers in openGroup; onCreateView may take it from the parent view
     * model's groupId.
     */
    private String fromPage = null;

    private Group selectedGroup = null;
    /**
     * Group last opened from the list or picked through an event; saved as a Serializable under
     * current_group and restored in onActivityCreated.
     */
    private Group currentGroup;
    /**
     * Id of the group last opened inside a fold activity; it is reselected when the configuration
     * turns to landscape and survives state saves.
     */
    private String tempRecordClickGroupId;
    /**
     * Footer under the list; reloads set it to Loading and onLoadFinished moves it to TheEnd once
     * results arrive.
     */
    private LoadingFooter loadingFooter;

    // Handler message types for the network state broadcasts
    private static final int TITLE_NET_CONNECTED = 1;
    private static final int TITLE_NET_DISCONNECTED = 0;

    /**
     * Shares the value 1 with TITLE_NET_CONNECTED, so the delayed message for a connect-success
     * broadcast is handled by the connected branch of netStateHandler.
     */
    private static final int CONNECT_SUCCESS = 1;

    public YZJListView groupListView;
    /**
     * Static search header for type 0 outside personal space; its height feeds the floating-header
     * thresholds and the fold count measurement even when the header is not added.
     */
    private View searchHeaderView;

    /**
     * Binds the pinned fold header to listAdapter.foldState after each filtered load.
     */
    private XTGroupListAdapter.MsgFoldHolder msgFoldHolder;
    /**
     * Pinned copy of the fold row, drawn over the list; the scroll listener shows or hides it
     * depending on where the real fold row sits.
     */
    private View foldHeaderView;

    /**
     * Exists only for type 0 outside personal space; owns the classify popup, title and selection
     * logic that isFilterActive consults.
     */
    public GroupFilterViewHolder groupFilterHolder;
    private FilterNoDataViewHolder filterNoDataHolder;
    private FocusPushTypeDialog focusPushDialog;

    /**
     * Created on the first double tap by initMessageController and cleared in onDestroy.
     */
    private MessageController messageController;
    private GroupClassifyViewLifeModel classifyViewModel;
    private FagXtmessageBinding binding;

    private FrameLayout bannerContainer;

    /**
     * Used for every mode except type 0 with isFilterActive(), which uses listAdapter.
     */
    private XTGroupCursorAdapter cursorAdapter;
    /**
     * Adapter that also builds the fold section; also receives scroll events that read its
     * foldState even when the cursor adapter is active.
     */
    private XTGroupListAdapter listAdapter;

    /**
     * Mode chosen at creation or by the parent view model: 0 enables the home headers, filter and
     * list adapter, 2 turns status display off and 3 gets the only delete-on-long-press listener.
     */
    public int showType = 0;
    /**
     * Drives the title bar visibility in initContent; onCreateView may override it from the parent
     * view model's fromMemberSelect.
     */
    private boolean visibleOnHome = true;

    /**
     * Last drag state from MsgUnReadCountDotDraggedEvent; values 2 and 3 count as an active drag,
     * which blocks pull-to-refresh and work-status redraws, and 5 marks the dragged group read.
     */
    private int dragMode;
    /**
     * Start index for the next double-tap search for an unread row, reset to 0 on onShowRepeat.
     */
    private int nextScrollPosition = 0;

    private XTMessageDataHelper messageDataHelper = null;
    private MessageFetcher messageFetcher = new MessageFetcher();
    /**
     * Named IO executor that refreshDataInBackground submits its data syncs to, keeping them off
     * the main thread.
     */
    private ExecutorService unreadExecutor = OCDThreadUtils.INSTANCE.getSingleIoCmdExecutorService("NewMsgFragment-unread");


    /**
     * Set on every scroll state change and cleared at SCROLL_STATE_IDLE; while set and near the
     * top during a downward scroll, the floating header is parked above view.
     */
    boolean scrolling = false;
    /**
     * Makes onApproval apply the iDesk visibility from the first matching ConfigEvent only.
     */
    boolean approvalHandled = false;


    /**
     * Holds the skin to show, or null for the default; observed with the view lifecycle, and
     * re-set with its own value in onConfigurationChanged to force applySkinConfig to run again.
     */
    MutableLiveData<SkinConfig> skinConfigLiveData = new MutableLiveData<>();
    private TodoHeaderViewHolder todoHeaderHolder;
    /**
     * Second header instance placed in floatTodoContainer, so the classify tabs can stay pinned
     * while the list header scrolls away.
     */
    private TodoHeaderViewHolder secondTodoHeaderHolder;
    /**
     * Holder of the floating header copy; the scroll listener moves it by changing its top margin
     * rather than its visibility.
     */
    private LinearLayout floatTodoContainer;

    /**
     * Height and top, in pixels, of a list row as measured when it was the first visible child;
     * used to rebuild the scroll distance.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Banner holding the network-failed strip; added as a list header in the home activity and to
     * bannerContainer elsewhere, and its height counts in the floating-header thresholds.
     */
    private View bannerView;
    private View networkFailedView;
    /**
     * URL of the background already loaded into the title image; loadTopBackgroundImage skips a
     * reload for the same URL, and clearing it forces one.
     */
    private String topBackgroundUrl = "";

    /**
     * Runs the debounced network messages on the looper of the thread that built the fragment;
     * both cases refresh the title and the failed banner, only in a different order, and returning
     * true marks the message handled.
     */
    private Handler netStateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TITLE_NET_DISCONNECTED:
                    updateNetworkFailedView(0);
                    updateTitle();
                    break;
                case TITLE_NET_CONNECTED:
                    updateTitle();
                    updateNetworkFailedView(0);
                    break;
            }
            return true;
        }
    });

    /**
     * Debounces network broadcasts: each one cancels the pending message of its kind and schedules
     * a new one 1000 ms later, so a burst of changes yields one update.
     */
    private BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent becomes an empty action, which matches neither branch; the
            // tab_group_list_ref action is registered but also falls through.
            String action = intent == null ? "" : intent.getAction();
            if ("com.dornemex.xt.net_state".equals(action)) {
                netStateHandler.removeMessages(TITLE_NET_DISCONNECTED);
                netStateHandler.sendEmptyMessageDelayed(TITLE_NET_DISCONNECTED, 1000);
            } else if ("com.dornemex.network.connect.success".equals(action)) {
                netStateHandler.removeMessages(CONNECT_SUCCESS);
                netStateHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 1000);
            }
        }
    };
    /**
     * Separate subscriber object registered on BusProvider next to the fragment, holding the
     * handlers for workbench, avatar, classify, drag, person and intelligent service events.
     */
    private EventClass eventHandler = new EventClass();

    /**
     * Maps a list position to the last ItemRecod measured for it as the first visible row;
     * positions never measured are missing and add nothing to getScrollOffset.
     */
    private SparseArray itemRecords = new SparseArray(0);
    /**
     * Last firstVisibleItem seen by the scroll listener, read by getScrollOffset.
     */
    private int firstVisibleIndex = 0;

    /**
     * Reports whether the all-classify choice is active, asking the filter holder when it exists;
     * before the holder is built, the saved shell config one is compared with "0" instead.
     */
    private boolean isFilterActive() {
        if (groupFilterHolder != null) {
            return groupFilterHolder.isAllClassifyChosen();
        }
        // the holder may not exist yet on the first render
        return "0".equals(TeamPrefs.getShellConfigOne());
    }

    /**
     * Only drag states 2 and 3 count as active.
     */
    private boolean isDragModeActive() {
        return dragMode == 2
                || dragMode == 3;
    }

    /**
     * Rebuilds how far the list has scrolled from the cached rows: sums the heights recorded for
     * every position above the first visible one, then subtracts that row's top. Example: heights
     * 100 and 200 at positions 0 and 1, first visible index 2 with top -30, gives 300 + 30 = 330.
     */
    public int getScrollOffset() {
        int offset = 0;
        for (int i = 0; i < firstVisibleIndex; i++) {
            ItemRecod itemRecod = (ItemRecod) itemRecords.get(i);
            if (itemRecod != null) {
                offset += itemRecod.height;
            }
        }

        // A first visible row with no record counts as top 0.
        ItemRecod itemRecod = (ItemRecod) itemRecords.get(firstVisibleIndex);
        if (itemRecod == null) {
            itemRecod = new ItemRecod();
        }

        // Subtracting a negative top adds the hidden part of the first row: a row pushed 30 px off
        // screen has top -30 and adds 30.
        offset -= itemRecod.top;
        return offset;
    }

    /**
     * Routes every adapter call: listAdapter only for type 0 while isFilterActive() holds,
     * cursorAdapter in all other cases, so callers must not cache the result across filter
     * changes.
     */
    private IGroupAdapter getActiveAdapter() {
        if (showType == 0 && isFilterActive()) {
            return listAdapter;
        } else {
            return cursorAdapter;
        }
    }

    /**
     * Returns 0 before the view exists or is measured, which the fold count cache check then
     * receives as the height.
     */
    private int getViewHeight() {
        if (getView() == null) {
            return 0;
        }
        return getView().getMeasuredHeight();
    }

    /**
     * Delay 0 updates at once; any other delay posts the same work on the failed-view itself, and
     * nothing happens while that view is still null.
     */
    private void updateNetworkFailedView(int delay) {
        if (delay == 0) {
            if (networkFailedView != null) {
                // The strip shows only while no network is available.
                networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
                if (NetworkStateReceiver.isNetworkAvailable()) {
                    // Replaces the scroll record for position 1 with a zeroed one
                    // (SparseArray.append falls back to put for an existing or lower key), so
                    // getScrollOffset stops counting the old height there.
                    ItemRecod itemRecod = new ItemRecod();
                    itemRecords.append(1, itemRecod);
                }
            }
        } else {
            if (networkFailedView != null) {
                networkFailedView.postDelayed(new Runnable() {
                    public void run() {
                        networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
                        if (NetworkStateReceiver.isNetworkAvailable()) {
                            ItemRecod itemRecod = new ItemRecod();
                            itemRecords.append(1, itemRecod);
                        }
                    }
                }, delay);
            }
        }
    }

    /**
     * Set by onConfigurationChanged when the cached fold count no longer fits the view;
     * refreshTopFold consumes and clears it.
     */
    boolean needsLayoutRefresh = false;
    /**
     * Cleared whenever updateTodoNotice applies a notice.
     */
    boolean todoNoticeDirty = false;

    /**
     * showType must be set here or by setShowType before onCreateView, since that method builds
     * headers and adapters from it.
     */
    public static NewMsgFragment newInstance(
            int showType) {
        NewMsgFragment newMsgFragment = new NewMsgFragment();
        newMsgFragment.showType = showType;
        return newMsgFragment;
    }

    /**
     * Filled from the parent view model's msgId in onCreateView.
     */
    private String entryTag;
    /**
     * Previous firstVisibleItem; a current value at or above it counts as scrolling down.
     */
    private int lastScrollIndex;

    /**
     * Installs the delete-on-long-press menu for type 3 only; the later listener in onCreateView
     * covers other types and is never set for type 3, so this one stays.
     */
    private void initItemLongClick() {
        if (3 == showType) {
            groupListView
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(
                                AdapterView<?> parent, View view,
                                int position, long id) {
                            // A blocked fetcher turns the long press off and lets the list treat
                            // it as not consumed.
                            if (messageFetcher.isBlocked()) {
                                return false;
                            }
                            // Positions at or past the adapter count belong to the footer and get
                            // no menu.
                            if (position - groupListView.getHeaderViewsCount() >= getActiveAdapter()
                                    .getCount()) {
                                return false;
                            }
                            final Group group = (Group) getActiveAdapter()
                                    .getItem(position - groupListView.getHeaderViewsCount());

                            // Single-entry menu whose only item is the localized delete text.
                            final String[] items = new String[]{
                                    FlutterMultiLangModel
                                            .getText("public_account_delete_message", null),
                            };

                            if (group != null) {
                                final AlertDialog.Builder builder = new HookAlertDialog.Builder(
                                        mActivity);
                                builder.setItems(items,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                // Compares against the same localized text, so the
                                                // delete runs only for that item.
                                                if (items[which]
                                                        .equals(FlutterMultiLangModel
                                                                .getText("public_account_delete_message", null))
                                                        && group != null) {
                                                    messageDataHelper.deleteGroupIfLocal(group);
                                                }
                                            }
                                        });
                                builder.create().show();
                            }
                            return true;
                        }
                    });
        }
    }

    /**
     * Shared by the click path for jump-marker and fixed groups and by the unread dot drag with
     * state 5.
     */
    private void markGroupRead(Group group) {
        GroupManager.markRead(group, messageDataHelper);
    }

    /**
     * Sends the collect toggle with status 0 and on success flips bit 8 of the local status before
     * saving, e.g. 9 becomes 1 and 1 becomes 9; a failed response only shows a toast.
     */
    private void toggleCollect(Group group) {
        if (group == null) {
            return;
        }
        ToggleCollectRequest request = new ToggleCollectRequest();
        request.setGroupId(group.groupId);
        request.setStatus(0);
        NetInterface.sendRequest(mActivity, request, new ToggleCollectResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    // flip the collected flag
                    group.status ^= 8;
                    // A fresh helper writes the changed group, independent of messageDataHelper's
                    // mode.
                    new XTMessageDataHelper(mActivity).updateGroup(group);
                } else {
                    ToastUtils.showShortToastText(mActivity, FlutterMultiLangModel.getText("ext_failed_to_operate", null));
                }
            }
        });
    }

    /**
     * Only the type-0 list sends this broadcast.
     */
    private void sendRecentContactsBroadcast() {
        if (showType != 0) {
            return;
        }
        Intent intent = new Intent("com.dornemex.xt.recent_contacts");
        mActivity.sendBroadcast(intent);
    }

    private void doNothing() {
    }

    /**
     * Reloads only while the activity is alive and only for type 0, by restarting loader 0; other
     * types keep the loader from onActivityCreated.
     */
    public void reloadGroupList() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (showType != 0) {
            return;
        }

        // restartLoader drops the current loader and its data, so onLoadFinished runs again with a
        // fresh group list.
        getLoaderManager().restartLoader(0, null, this);
        loadingFooter.setState(LoadingFooter.State.Loading);
        if (floatTodoContainer != null) {
            floatTodoContainer.setVisibility(View.VISIBLE);
            YZJLog.debugDefault("mFloatTodoHolderViewGroup:" + floatTodoContainer.getHeight());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Parks the floating header 1920 px above its slot so it stays out of sight until the
            // scroll listener computes a real margin.
            lp.topMargin = -1920;
            floatTodoContainer.setLayoutParams(lp);
        }
    }

    /**
     * Runs only after onConfigurationChanged set needsLayoutRefresh; relayouts the pinned fold
     * header, then notifies observers of the message URI on the next main-loop turn so the list
     * can be loaded again.
     */
    public void refreshTopFold() {
        if (needsLayoutRefresh) {
            foldHeaderView.requestLayout();
            foldHeaderView.invalidate();

            needsLayoutRefresh = false;
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityFinish()) {
                        return;
                    }
                    try {
                        // getContext() can be null once detached; any exception here is dropped.
                        getContext().getContentResolver().notifyChange(
                                XTMelvenixProvider.messageUri,
                                null);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Falls back to the default title look: hides the immersion image, clears the loaded
     * background and switches menu icons to the dark set.
     */
    public void resetTitleIcon() {
        if (titleBar.getHomeMainTitleHolder() == null) {
            return;
        }
        ImageView titleImage = titleBar.getHomeMainTitleHolder().getImmersionView();
        if (titleImage != null && titleImage.getVisibility() != View.GONE) {
            titleImage.setVisibility(View.GONE);
        }
        clearTopBackground();
        updateMenuColor(false);
    }

    public void setSelectedGroup(Group group) {
        this.selectedGroup = group;
    }

    public void setEntryTag(String msgId) {
        this.entryTag = msgId;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setVisibleOnHome(boolean visibleOnHome) {
        this.visibleOnHome = visibleOnHome;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * An empty URL changes nothing; otherwise the status bar is made transparent only while the
     * fragment is visible, light status bar mode is always set, and the image is loaded into the
     * immersion view.
     */
    public void showTopBackground(String url) {
        if (titleBar.getHomeMainTitleHolder() != null
                && titleBar.getHomeMainTitleHolder().getImmersionView() != null
                && getActivity() != null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ImageView titleImage = titleBar.getHomeMainTitleHolder().getImmersionView();
            if (isVisible()) {
                BarUtils.setStatusBarColor(getActivity(), 0, 0);
            }
            BarUtils.setStatusBarLightMode(getActivity(), true);
            titleImage.setVisibility(View.VISIBLE);
            loadTopBackgroundImage(url, titleImage);
        }
    }


    /**
     * Cached result of the fold item count, parsed from preferences by initTopMsgFold and checked
     * against the current view height before reuse.
     */
    public TopMsgFoldCountBean topMsgFoldCount;

    /**
     * Posts null to the skin LiveData, meaning default look, when the skin switch is off or the
     * host is not a home activity; otherwise posts the loaded skin for applySkinConfig.
     */
    public void refreshSkinConfig() {
        SkinConfig skinConfig = SkinUtil.loadSkinConfig();
        final boolean isEffective = SkinUtil.isSkinSettingOn();
        boolean isHomeMainFragment = (mActivity instanceof HomeMainFragmentActivity) || (mActivity instanceof FoldHomeMainActivity);
        if (!isEffective || !isHomeMainFragment) { // skin switched off or not on the home page: use the default skin
            if (isVisible()) {
                NewWorkbenchBarUtil.applyBarVisibility(mActivity, true);
            }
            skinConfigLiveData.setValue(null);
            return;
        }
        skinConfigLiveData.setValue(skinConfig);
    }

    private void observeSkinConfig() {
        // Bound to the view lifecycle, so skin changes reach applySkinConfig only while the view
        // exists.
        skinConfigLiveData.observe(getViewLifecycleOwner(), this::applySkinConfig);
    }

    /**
     * Uses the first skin entry matching the screen: TOP_FULL_SCREEN on an unfolded non-pad
     * device, TOP otherwise. A match with a URL shows it and sets the menu colour; no skins, no
     * match or an ineffective config all fall back to resetTitleIcon and a visible bar.
     */
    private void applySkinConfig(SkinConfig skinConfig) {
        if (getActivity() == null) {
            return;
        }
        if (SkinUtil.isEffective(skinConfig)) {
            String bgUrl = "";
            if (skinConfig.skins != null && !skinConfig.skins.isEmpty()) {
                for (SkinConfig.Skin skin : skinConfig.skins) {
                    boolean isFoldScreen = FoldUIConfigUtils.isNotFolded(getActivity()) && !AutoApplication.isPad(getActivity());
                    if (isFoldScreen && "TOP_FULL_SCREEN".equals(skin.type)) {
                        bgUrl = skin.imageUrl;
                        YZJLog.debugDefault("setTopBackground" + bgUrl);
                        break;
                    }
                    if (!isFoldScreen && "TOP".equals(skin.type)) {
                        bgUrl = skin.imageUrl;
                        YZJLog.debugDefault("setTopBackground" + bgUrl);
                        break;
                    }
                }
                if (!TextUtils.isEmpty(bgUrl)) {
                    showTopBackground(bgUrl);
                    // appMenuColorType "1" picks the white menu variant.
                    updateMenuColor("1".equals(skinConfig.appMenuColorType)); // white menu
                    NewWorkbenchBarUtil.applyWorkbenchBar(getActivity(), getView());
                } else {
                    resetTitleIcon();
                    NewWorkbenchBarUtil.applyBarVisibility(mActivity, true);
                }

            } else { // default background
                resetTitleIcon();
                NewWorkbenchBarUtil.applyBarVisibility(mActivity, true);
            }
        } else { // default background
            resetTitleIcon();
            NewWorkbenchBarUtil.applyBarVisibility(mActivity, true);
        }
    }

    public CopyOnWriteArrayList<GroupClassifyEntity> getClassifyEntities() {
        CopyOnWriteArrayList<GroupClassifyEntity> list = classifyViewModel.getGroups().getValue();
        return list == null || list.size() <= 0 ? todoHeaderHolder.getTabLayout().getCurrentClassifyEntities() : list;
    }


    /**
     * Sets up the title bar once the base class asks for content: visibility, buttons, title text,
     * click handlers, fold badge, AI entry and add-button icon, in that order.
     */
    @Override
    protected void initContent() {
        TrackUtil.logReport("bottombar_msg");

        titleBar.setVisibility(visibleOnHome ? View.VISIBLE : View.GONE);
        if (visibleOnHome) {
            // The zero-height params let setHeightWithStatusBar set the real height including the
            // status bar.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            titleBar.setHeightWithStatusBar(params);
        }
        setupTitleBarButtons();
        updateTitle();
        // The second right button marks a fixed group read through the home activity interface
        // before opening the home web page.
        titleBar.getHomeMainTitleHolder().setSecondRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YZJLog.logOperation("消息-udesk");
                FoldUtils.getHomeMainInter(getActivity()).markUDeskGroupAsRead("XT-7289a5c0-6c43-4ffa-a026-fd670ee2c2ef");
                LightAppUIHelper.openHomeWeb(mActivity);
                SensorsManager.sdkReady = true;
                SensorsManager.trackTimerStart2("serviceDeskclick");
            }
        });
        titleBar.getHomeMainTitleHolder().setThirdRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YZJLog.logOperation("消息-ai助理");
                LightAppUIHelper.openDefaultWeb(mActivity);
                SensorsManager.SuperAIClick.trackSuperAIClick();
            }
        });
        // A double tap on the toolbar smoothly scrolls the list back to the top.
        OnDoubleClick doubleClick = new OnDoubleClick();
        doubleClick.setDoubleClickAction(new OnDoubleClick.DoubleClickAction() {
            @Override
            public void onDoubleClick() {
                YZJLog.logOperation("消息-标题点击");
                if (groupListView != null) {
                    groupListView.smoothScrollToPositionFromTop(0, 0);
                }
            }
        });
        titleBar.getToolbar().setOnTouchListener(doubleClick);
        adjustFoldTitle();
        checkAiAssistantEntry();
        updateAddButtonIcon(false);
        adjustTitleByIntelliService();
    }

    /**
     * Chooses the first right button by package: one kind of package gets a direct scan button,
     * all others get the plus button that opens the quick menu popup.
     */
    private void setupTitleBarButtons() {
        if (AppPackageNameUtils.isIknow(MelvenixApplication.getContext())) {
            Drawable scanDrawable = SkinManager.INSTANCE.getDrawable(R.drawable.btn_scan_normal);
            scanDrawable.setBounds(0, 0, scanDrawable.getMinimumWidth(), scanDrawable.getMinimumHeight());
            // The drawable is applied through post, after the current setup has finished.
            titleBar.post(() -> setScanDrawable(scanDrawable));
            titleBar.getHomeMainTitleHolder().setFirstRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YZJLog.logOperation("消息-扫一扫");
                    QRCodeScanActivity.startQrcode(mActivity);
                }
            });
        } else {
            titleBar.getHomeMainTitleHolder().setFirstRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YZJLog.logOperation("消息-+号");
                    // Marks the plus button as pressed-open, and the dismiss listener below clears
                    // that state when the popup closes.
                    TitleBarTools.setPopupState(titleBar.getHomeMainTitleHolder().getFirstRightBtn(), true);
                    final NewMessageMenuPopUpWindow popUpWindow = new NewMessageMenuPopUpWindow(NewMsgFragment.this.mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popUpWindow.updateKeyAppTaskItem();
                    popUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            TitleBarTools.setPopupState(titleBar.getHomeMainTitleHolder().getFirstRightBtn(), false);
                        }
                    });
                    popUpWindow.setItemClickListener(new NewMessageMenuPopUpWindow.StatusPopUpWindowItemClickListener() {
                        @Override
                        public void onScanClick() {
                            YZJLog.logOperation("消息-+号-扫一扫");
                            QRCodeScanActivity.startQrcode(mActivity);
                            Map<String, Object> param = new HashMap<>();
                            param.put("plus_menu", mActivity.getString(R.string.sensors_plus_menu_scan));
                            param.put("is_success", Boolean.TRUE);
                            SensorsManager.track2("plusmenuClick", param);
                        }

                        @Override
                        public void onCreateSessionClick() {
                            YZJLog.logOperation("消息-+号-创建群聊");
                            PersonContactSelectUtil.startCreateGroupSelect(mActivity, true, false, true, true, true);
                            SensorsManager.PlusmenuClick.trackPlusMenuClick("创建群聊", true, "");
                            SensorsManager.SelectionComponents.trackSelection("创建群聊", "创建群组");
                        }

                        @Override
                        public void onCreateTaskClick() {
                            YZJLog.logOperation("消息-+号-创建待办");
                            SensorsManager.PlusmenuClick.trackPlusMenuClick("创建任务", true, "");
                            LightAppUIHelper.openMapWeb(getActivity(), createTaskParams());
                        }

                        @Override
                        public void onSendToComputerClick() {
                            YZJLog.logOperation("消息-+号-传文件到电脑");
                            DocFileUtil.openOperationGuide(mActivity);
                            TrackUtil.logReport("shortcut_file_transfer");

                            Map<String, Object> param = new HashMap<>();
                            param.put("plus_menu", mActivity.getString(R.string.sensors_plus_menu_file_transfer_to_pc));
                            param.put("is_success", Boolean.TRUE);
                            SensorsManager.track2("plusmenuClick", param);
                        }

                        @Override
                        public void onCreateScheduleClick() {
                            YZJLog.logOperation("消息-+号-创建日程");
                            SensorsManager.PlusmenuClick.trackPlusMenuClick("创建日程", true, "");
                            FlutterScheduleOrTaskActivity.Companion.jumpFlutterCreateCalendarOrTask(getActivity(), "", "", "", "", "", "首页\"+\"", "");

                        }

                        @NonNull
                        private Map<String, String> createTaskParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("openPageType", "add");
                            params.put("createSource", "plusSign");
                            return params;
                        }
                    });
                    // Guard so a second tap does not show the popup again while it is open.
                    if (!popUpWindow.isShowing()) {
                        popUpWindow.showAsDropDown(titleBar.getHomeMainTitleHolder().getFirstRightBtn(), 0, 30);
                    }
                }
            });
        }
    }

    private void setScanDrawable(Drawable scanDrawable) {
        titleBar.getHomeMainTitleHolder().getFirstRightBtn().setCompoundDrawables(scanDrawable, null, null, null);
    }

    /**
     * Built once and reused: the controller searches by unread count and by undisturbed state, in
     * that registration order.
     */
    private void initMessageController() {
        if (messageController == null) {
            messageController = new MessageController();
            List kinds = new ArrayList<>();
            kinds.add(new UnReadCountKind());
            kinds.add(new UndisturbedKind());
            messageController.registerKinds(kinds);
        }
    }

    /**
     * Both BusProvider subscribers are registered here and unregistered in onDestroy; the timezone
     * listener leads to onTimezoneChange.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.register(this);
        BusProvider.register(eventHandler);
        listenForTimezoneChange();
        ReminderDialogHelper.INSTANCE.setSuppressed(false);
    }

    /**
     * Builds the whole view, and the order matters: adapters, headers and the footer must be added
     * before setAdapter, and the loader restart at the end needs loadingFooter and
     * messageDataHelper to exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = FagXtmessageBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // The type-0 list gets extra bottom padding from a dimension resource.
        if (showType == 0) {
            root.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_63_dp));
        }

        // When the parent's view model holds data, its mode, group id, group, member-select flag
        // and message id replace what the setters set before.
        if (getParentFragment() != null
                && NewMsgViewModel.getOrCreate(getParentFragment()).dataReady) {
            setShowType(NewMsgViewModel.getOrCreate(getParentFragment()).mode);
            setFromPage(NewMsgViewModel.getOrCreate(getParentFragment())
                    .groupId);
            setSelectedGroup(NewMsgViewModel.getOrCreate(getParentFragment()).group);
            setVisibleOnHome(NewMsgViewModel.getOrCreate(getParentFragment()).fromMemberSelect);
            setEntryTag(NewMsgViewModel.getOrCreate(getParentFragment()).msgId);
        }

        YZJLog.debug("im-otherFold", "showType = " + showType);

        classifyViewModel = GroupClassifyViewLifeModel.getInstance(this);
        // Opens group selection with every group currently in the active adapter, converted to
        // person details and handed over through the IntentExtraData singleton, for request 998.
        binding.buttonAddGroupToClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the default classify needs no group selection
                if (showType == 0 && !TextUtils.equals(TeamPrefs.getShellConfigOne(), "0")) {
                    Intent intent = new Intent(getActivity(), GroupSelectListActivity.class);
                    intent.putExtra("filter_group_choose", true);
                    intent.putExtra("intent_extra_extfriend", true);
                    intent.putExtra("filter_group_choose_classify_id", TeamPrefs.getShellConfigOne());
                    List<PersonDetail> extPersonList = new ArrayList<>();
                    for (int i = 0; i < getActiveAdapter().getCount(); i++) {
                        Group group = (Group) getActiveAdapter().getItem(i);
                        if (group != null) {
                            extPersonList.add(GroupSelectListAdapter
                                    .toPersonDetail(group));
                        }
                    }
                    // The shared list stays in the singleton until onActivityResult clears it for
                    // request 998.
                    IntentExtraData.getInstance()
                            .setData(extPersonList);
                    getActivity().startActivityForResult(intent, 998);
                }
            }
        });
        String networkId = UserPrefs.getNetworkId();
        String relationNetworkId = UserPrefs.getRelationNetworkId();
        // On the type-0 list, matching network and relation ids reset both relation flags.
        if (showType == 0 && TextUtils.equals(networkId, relationNetworkId)) {
            UserPrefs.setIsChgRelation(false);
            UserPrefs.setIsRelation(false);
        }

        initTitleBar2(root);
        if (AppUiDiffConfigUtils.isPrimaryEnabled()) {
            titleBar.getTitleIcon().setVisibility(View.GONE);
        }
        // Observing here ties the skin LiveData to this view's lifecycle.
        observeSkinConfig();
        floatTodoContainer = binding.todoHeadLayoutGroup;
        groupListView = binding.listGroup;
        // The type-0 list pads its bottom by the navigation bar inset each time insets are
        // dispatched.
        if (showType == 0) {
            ViewCompat.setOnApplyWindowInsetsListener(groupListView, (v, insets) -> {
                v.setPadding(
                        0,
                        0,
                        0,
                        insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                );
                return insets;
            });
        }
        if (showType == 0 && titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }

        // Pull-to-show, search header and scroll tracking exist only for type 0 outside personal
        // space.
        if (showType == 0 && !UserPrefs.isPersonalSpace()) {
            groupListView.setYZJRelativeLayout(null);
            SmartRefreshLayout refreshLayout = binding.refreshLayout;
            refreshLayout.setScrollBoundaryDecider(new ScrollDecider());
            String functions = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
            // A substring match on the disableFeatures string, so the pull is off whenever that
            // code appears anywhere in it.
            if (functions.contains("msgPullRefresh")) {
                refreshLayout.setEnableRefresh(false);
            } else {
                refreshLayout.setEnableRefresh(true);
            }
            refreshLayout.setOnRefreshListener(new OnRefreshListener() { // pulling only shows the header, close it right away
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Closes the refresh at once, with no delay and marked successful.
                    refreshLayout.finishRefresh(0, true);
                }
            });

            PullToShowMsgClassHeader header = binding.refreshHeader;
            // On release the pull opens the classify filter, but only in the home activity and
            // only while this fragment is the selected one there.
            header.setRunOnReleased(new Runnable() {
                @Override
                public void run() {
                    if (showType == 0 && !UserPrefs.isPersonalSpace()) {
                        TrackUtil.logReport("Pulldown_Group");
                        if (FoldUtils.isHomeActivity(getActivity())
                                && FoldUtils.getSelectedFragment(getActivity()) != null) {
                            if (FoldUtils.getSelectedFragment(getActivity()).get() == NewMsgFragment.this) {
                                groupFilterHolder.onTitleClick();
                            }
                        }
                    }
                }
            });
            // The header stays gone; pulling only triggers the release action.
            header.setVisibility(View.GONE);

            // Inflated even when search is disabled, since its height is still read later.
            searchHeaderView = CommonSearchStaticHeaderNewMsgFragmentBinding.inflate(inflater).getRoot();
            String disableFeatures = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
            if (!disableFeatures.contains("search")) {
                groupListView.addHeaderView(searchHeaderView, null, false);
            }

            searchHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.reportSearchNewOpen("1");
                    FlutterSearchMainActivity.Companion.start(mActivity, "all");
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });

            // On each scroll, caches the first row's size, decides where the floating header sits,
            // then decides whether the pinned fold header shows.
            groupListView
                    .setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScroll(AbsListView view,
                                             int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                            // Nothing is tracked until listAdapter exists.
                            if (listAdapter == null) {
                                return;
                            }
                            if (todoHeaderHolder != null && floatTodoContainer != null) {
                                boolean isFloat = UserPrefs.isFunctionFloat();

                                // Heights of missing views count as 0 in the thresholds below.
                                int searchViewH = searchHeaderView != null ? searchHeaderView.getHeight() : 0;
                                int todomOfBodyH = todoHeaderHolder.getContainerLayout() != null ? todoHeaderHolder.getContainerLayout().getHeight() : 0;
                                int alertH = bannerView != null ? bannerView.getHeight() : 0;
                                firstVisibleIndex = firstVisibleItem;
                                View mFirstChild = view.getChildAt(0);
                                int offset = 0;

                                // Records the first visible row's height and top before
                                // getScrollOffset sums the cache.
                                if (mFirstChild != null) {
                                    ItemRecod itemRecod = (ItemRecod) itemRecords
                                            .get(firstVisibleItem);
                                    if (itemRecod == null) {
                                        itemRecod = new ItemRecod();
                                    }
                                    itemRecod.height = mFirstChild.getHeight();
                                    itemRecod.top = mFirstChild.getTop();
                                    itemRecords.append(firstVisibleItem, itemRecod);
                                    offset = getScrollOffset();
                                }
                                if (firstVisibleItem >= lastScrollIndex) { // scrolling down
                                    if (firstVisibleItem >= 2) {
                                        floatTodoContainer.setVisibility(View.VISIBLE);
                                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT);
                                        if (isFloat) {
                                            if (offset >= searchViewH + alertH) { // show
                                                lp.topMargin = 0;
                                            } else {
                                                // A negative margin of the body height pushes the
                                                // body out of view, leaving only the part below it
                                                // on screen.
                                                lp.topMargin = -todoHeaderHolder.getBodyView().getHeight();
                                            }

                                        } else {
                                            if (offset >= searchViewH + todomOfBodyH + alertH) { // show
                                                lp.topMargin = 0;
                                            } else {
                                                // hide
                                                lp.topMargin = -todoHeaderHolder.getBodyView().getHeight();
                                            }
                                        }
                                        floatTodoContainer.setLayoutParams(lp);
                                    } else if (scrolling) {
                                        // Near the top while still scrolling, the copy is parked
                                        // above only if both header copies have the same width.
                                        floatTodoContainer.measure(0, 0);
                                        // only when both headers have the same width the floating classify list may show
                                        if (secondTodoHeaderHolder.getRootView().getWidth() == todoHeaderHolder.getRootView().getWidth()) {
                                            floatTodoContainer.setVisibility(View.VISIBLE);
                                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                                            lp.topMargin = -todoHeaderHolder.getBodyView().getHeight();
                                            floatTodoContainer.setLayoutParams(lp);
                                        }

                                    }
                                } else { // scrolling up
                                    floatTodoContainer.measure(0, 0);
                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT);
                                    floatTodoContainer.setVisibility(View.VISIBLE);
                                    if (firstVisibleItem < 2) {
                                        lp.topMargin = -todoHeaderHolder.getBodyView().getHeight();
                                    } else {
                                        if (isFloat) {
                                            if (offset <= searchViewH + todomOfBodyH + alertH) {
                                                lp.topMargin = -todoHeaderHolder.getBodyView().getHeight();
                                            } else {
                                                lp.topMargin = 0;
                                            }
                                        } else {
                                            lp.topMargin = 0;
                                        }
                                    }
                                    floatTodoContainer.setLayoutParams(lp);
                                }

                                // Saved so the next call can tell scroll direction.
                                lastScrollIndex = firstVisibleItem;
                            }

                            // The pinned fold header only applies to the filtered type-0 list;
                            // every other case hides it.
                            if (showType == 0 && isFilterActive()) {
                                XTGroupListAdapter.MsgFoldBean foldState = listAdapter.foldState;
                                // A foldIndex of -1 means the list has no fold row.
                                if (foldState.foldIndex == -1) {
                                    TopMsgFoldUtils.setVisibilityIfChanged(foldHeaderView, View.GONE);
                                    return;
                                }

                                int headerCount = groupListView.getHeaderViewsCount();
                                // Adapter index to list position, e.g. foldIndex 5 with 3 headers
                                // gives position 8.
                                int foldPosition = foldState.foldIndex + headerCount;
                                // While the fold row is on screen, the pinned header shows only
                                // when the row's window y is at or below the header's, and hides
                                // once the row scrolls above it.
                                if (foldPosition >= firstVisibleItem && foldPosition < firstVisibleItem + visibleItemCount) {
                                    View foldItem = view.getChildAt(foldPosition - firstVisibleItem);
                                    if (foldItem != null) {
                                        int[] foldItemLoc = new int[2];
                                        foldItem.getLocationInWindow(foldItemLoc);
                                        int foldItemY = foldItemLoc[1];

                                        int[] foldHeaderLoc = new int[2];
                                        foldHeaderView.getLocationInWindow(foldHeaderLoc);
                                        int foldHeaderY = foldHeaderLoc[1];

                                        if (foldItemY >= foldHeaderY) {
                                            TopMsgFoldUtils.setVisibilityAndRelayout(foldHeaderView, View.VISIBLE);
                                        } else {
                                            TopMsgFoldUtils.setVisibilityIfChanged(foldHeaderView, View.GONE);
                                        }
                                    } else {
                                        TopMsgFoldUtils.setVisibilityIfChanged(foldHeaderView, View.GONE);
                                    }
                                } else if (foldPosition > firstVisibleItem) {
                                    // A fold row below the visible range keeps the pinned header
                                    // shown; a fold row above it leaves the header hidden.
                                    TopMsgFoldUtils.setVisibilityAndRelayout(foldHeaderView, View.VISIBLE);
                                } else {
                                    TopMsgFoldUtils.setVisibilityIfChanged(foldHeaderView, View.GONE);
                                }
                            } else {
                                TopMsgFoldUtils.setVisibilityIfChanged(foldHeaderView, View.GONE);
                            }
                        }

                        // Pauses PersonLoader during a fling and resumes it when idle; touch
                        // scrolling changes nothing except the scrolling flag.
                        @Override
                        public void onScrollStateChanged(AbsListView view,
                                                         int scrollState) {
                            if (mActivity == null || mActivity.isFinishing()) {
                                return;
                            }

                            scrolling = true;
                            switch (scrollState) {
                                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                    PersonLoader.INSTANCE.pause();
                                    break;
                                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                    PersonLoader.INSTANCE.resume();
                                    scrolling = false;
                                    break;
                                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                    break;
                            }
                        }

                    });
        }

        bannerContainer = binding.frameLayout;
        bannerView = NewMsgBannerBinding.inflate(inflater).getRoot();

        // In the home activity the banner scrolls as a list header; elsewhere it goes into the
        // frame container through the width/height overload of addView.
        if (FoldUtils.isHomeActivity(getActivity())) {
            groupListView.addHeaderView(bannerView, null, false);
        } else {
            bannerContainer.addView(bannerView, 100, 0);
        }

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.tab_group_list_ref");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.dornemex.network.connect.success");
        // Not exported, so only broadcasts from this app reach it; unregistered in onDetach.
        mActivity.registerReceiver(netStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        // Built before both adapters and the filter holder, which takes it as a constructor
        // argument.
        messageDataHelper = new XTMessageDataHelper(mActivity, showType,
                fromPage);
        messageDataHelper.setDraftGroupId(fromPage);

        cursorAdapter = new XTGroupCursorAdapter(mActivity);
        listAdapter = new XTGroupListAdapter(mActivity);

        // header of the folded messages
        foldHeaderView = binding.foldItemView.layoutFoldRoot;
        // Sizes the pinned fold header to the navigation bar inset, through applyNavBarHeight.
        ViewCompat.setOnApplyWindowInsetsListener(foldHeaderView, (v, insets) -> applyNavBarHeight(v, insets));

        msgFoldHolder = new XTGroupListAdapter.MsgFoldHolder(binding.foldItemView);
        // Tapping the pinned header toggles the fold only while the list adapter is active.
        foldHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IGroupAdapter adapter = getActiveAdapter();
                if (adapter instanceof XTGroupListAdapter) {
                    ((XTGroupListAdapter) adapter).toggleFold();
                }
            }
        });
        // Called after listAdapter exists, since it reads the adapter's fold state and may set its
        // fold limit.
        initTopMsgFold();
        listAdapter.foldHolder = msgFoldHolder;

        // Type 2 hides group status in the adapter; every other type shows it.
        if (showType == 2) {
            getActiveAdapter().setShowStatus(false);
        } else {
            getActiveAdapter().setShowStatus(true);
        }

        if (showType == 0 && !UserPrefs.isPersonalSpace()) {
            todoHeaderHolder = TodoHeaderViewHolder.create(getActivity());
            secondTodoHeaderHolder = TodoHeaderViewHolder.create(getActivity());
            // With msgQuick disabled neither header is added, though both holders still exist and
            // are wired below.
            if (!FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("msgQuick")) {
                groupListView.addHeaderView(todoHeaderHolder.getRootView(),
                        null, false);
                floatTodoContainer.addView(secondTodoHeaderHolder.getRootView());
                // The floating copy's container follows the saved float setting; onResume applies
                // it again.
                if (UserPrefs.isFunctionFloat()) {
                    secondTodoHeaderHolder.getContainerLayout()
                            .setVisibility(View.VISIBLE);
                } else {
                    secondTodoHeaderHolder.getContainerLayout()
                            .setVisibility(View.GONE);
                }
            }

            // The two classify tab lists mirror each other: a user scroll on one scrolls the other
            // by the same amount.
            RecyclerView mSecondClassifyList = secondTodoHeaderHolder.getTabLayout().getmTabContent();
            RecyclerView mTopClassifyList = todoHeaderHolder.getTabLayout().getmTabContent();
            mSecondClassifyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Forwarding only while this list is not idle keeps the mirrored scrollBy on
                    // the other list from echoing back.
                    if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        mTopClassifyList.scrollBy(dx, dy);
                        secondTodoHeaderHolder.getTabLayout().setCurrentDx(dx);
                    }
                    // The fade view hides once the list cannot scroll further to the right.
                    if (!recyclerView.canScrollHorizontally(1)) {
                        secondTodoHeaderHolder.getTabLayout().getmGradientView().setVisibility(View.GONE);
                    } else {
                        secondTodoHeaderHolder.getTabLayout().getmGradientView().setVisibility(View.VISIBLE);
                    }
                }
            });
            mTopClassifyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        mSecondClassifyList.scrollBy(dx, dy);
                        todoHeaderHolder.getTabLayout().setCurrentDx(dx);
                    }
                    if (!recyclerView.canScrollHorizontally(1)) {
                        todoHeaderHolder.getTabLayout().getmGradientView().setVisibility(View.GONE);
                    } else {
                        todoHeaderHolder.getTabLayout().getmGradientView().setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Needs messageDataHelper and both header holders, so it comes after them; it loads
        // classify data without forcing a refresh.
        if (showType == 0 && !UserPrefs.isPersonalSpace()) {
            groupFilterHolder = new GroupFilterViewHolder(this, messageDataHelper);
            if (todoHeaderHolder != null) {
                groupFilterHolder.bindMainTabLayout(todoHeaderHolder.getTabLayout());
                groupFilterHolder.bindSubTabLayout(secondTodoHeaderHolder.getTabLayout());
            }
            groupFilterHolder.loadClassifyData(false);
            groupFilterHolder.loadClassifyListForModel(classifyViewModel);
            groupFilterHolder.setupTitleBar();
        }

        loadingFooter = new LoadingFooter(mActivity, groupListView);
        // Added before setAdapter, together with the headers, so the list wraps the adapter with
        // all of them.
        groupListView.addFooterView(loadingFooter.getView(), null, false);

        // The type-0 list starts on listAdapter and others on cursorAdapter; onLoadFinished may
        // swap them later.
        if (showType == 0) {
            groupListView.setAdapter(listAdapter);
        } else {
            groupListView.setAdapter(cursorAdapter);
        }

        initItemLongClick();

        // Java precedence binds the last && first, so the personal-space check applies only to
        // type 2, while types 0, 1, 8, 9, 10 and 11 always get this listener.
        if (showType == 0 || 1 == showType
                || 11 == showType
                || 8 == showType
                || 10 == showType
                || 9 == showType
                || 2 == showType && !UserPrefs.isPersonalSpace()) {
            groupListView
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(
                                AdapterView<?> parent, View view,
                                int position, long id) {
                            // Same guards as the type-3 menu: a blocked fetcher or a footer
                            // position gives no menu.
                            if (messageFetcher.isBlocked()) {
                                return false;
                            }
                            if (position - groupListView.getHeaderViewsCount() >= getActiveAdapter()
                                    .getCount()) {
                                return false;
                            }
                            final Group group = (Group) getActiveAdapter()
                                    .getItem(position - groupListView.getHeaderViewsCount());

                            final String[] items = new String[]{FlutterMultiLangModel
                                    .getText("public_account_delete_message", null)};

                            if (group != null) {
                                final AlertDialog.Builder builder = new HookAlertDialog.Builder(
                                        mActivity);
                                builder.setItems(items,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                if (!items[which]
                                                        .equals(FlutterMultiLangModel
                                                                .getText("public_account_delete_message", null))) {
                                                    return;
                                                }
                                                messageDataHelper.deleteGroupIfLocal(group);
                                            }
                                        });
                                builder.create().show();

                            }
                            return true;
                        }
                    });
        }

        // Every item tap runs duplicate-click, fetch-block and null-group checks before openGroup
        // takes over.
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                YZJLog.logOperation("消息-点击item");
                // On a fold phone the keyboard is closed and a too-fast tap shows a toast; other
                // devices ignore a duplicate tap silently.
                if (FoldUIConfigUtils.isFoldPhone(getActivity())) {
                    if (KeyboardUtil.isKeyboardShowing(getActivity())) { // close the keyboard if it is open
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                    if (UIutils.isFoldDuplicateClick()) { // too fast a click
                        ToastUtils.showShortToastText(getActivity(), FlutterMultiLangModel.getText("toast_click_fast", null));
                        return;
                    }
                } else {
                    if (UIutils.isDuplicateClick()) {
                        return;
                    }
                }
                if (messageFetcher.isBlocked()) {
                    return;
                }
                // Header rows are excluded by subtracting the header count; a null item, such as a
                // footer position, does nothing.
                Group group = (Group) getActiveAdapter()
                        .getItem(position - groupListView.getHeaderViewsCount());
                if (group == null) {
                    return;
                }
                currentGroup = group;
                YZJLog.startTiming("JumpChatAct onItem group = " + group.groupId);
                openGroup(group);
            }
        });

        networkFailedView = bannerView.findViewById(R.id.quick_network_failed);
        updateNetworkFailedView(0);
        // Restarts loader 0 for type 0 as soon as the view exists, before onActivityCreated's
        // initLoader, which then reuses that loader.
        reloadGroupList();
        observeClassifyList();
        // Unregistered in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
        // With the environment switched and the primary UI off, the title badge receives -1
        // instead of VISIBLE.
        if (MelvenixConfiguration.envSwitched && !AppUiDiffConfigUtils.isPrimaryEnabled()) {
            titleBar.getHomeMainTitleHolder().setTitleBadge(-1);
        } else {
            titleBar.getHomeMainTitleHolder().setTitleBadge(View.VISIBLE);
        }
        return root;
    }

    /**
     * Makes the view a fixed dimension taller by the navigation bar inset and pads its bottom by
     * that inset, so its content stays above the bar; the insets pass on unchanged.
     */
    private WindowInsetsCompat applyNavBarHeight(View v, WindowInsetsCompat insets) {
        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        v.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dimen_48_dp) + bottom;
        v.setPadding(0, 0, 0, bottom);
        return insets;
    }

    /**
     * Restores the clicked group and ids from the bundle and, inside a fold activity, reselects
     * that group in the active adapter, before starting loader 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            cardImagePath = savedInstanceState.getString("card_image_path");
            Group savedGroup = (Group) savedInstanceState.getSerializable("current_group");
            tempRecordClickGroupId = savedInstanceState.getString("tempRecordClickGroupId");
            if (savedGroup != null && getActiveAdapter() != null) {
                currentGroup = savedGroup;
                if (mActivity != null && FoldJumpUtils.isAFoldActivity(mActivity)) {
                    getActiveAdapter().setSelectedGroupId(savedGroup.groupId);
                }
            }
        }
        // initLoader reuses an existing loader 0, such as the one reloadGroupList just restarted,
        // instead of creating another.
        getLoaderManager().initLoader(0, null, this);
        loadingFooter.setState(LoadingFooter.State.Loading);
        // Fetches the forced-top list for type 0 only.
        loadForceTopPubList();
    }

    /**
     * Skipped when the activity is finishing or there is no view model; the observer lives as long
     * as the view.
     */
    private void observeClassifyList() {
        if (isActivityFinish() || classifyViewModel == null) {
            return;
        }
        classifyViewModel.getGroups().observe(getViewLifecycleOwner(), entities ->
                updateGroupClassifyList(entities));
    }

    /**
     * Ignores null or empty lists and any state without both header holders, then gives both tab
     * layouts the same entities.
     */
    private void updateGroupClassifyList(CopyOnWriteArrayList<GroupClassifyEntity> entities) {
        if (todoHeaderHolder == null || secondTodoHeaderHolder == null || entities == null || entities.size() <= 0) {
            return;
        }
        YZJLog.debugDefault("group_classify#addGroupClassifyObserve:" + entities.size());
        todoHeaderHolder.getTabLayout().setClassifyEntities(entities);
        secondTodoHeaderHolder.getTabLayout().setClassifyEntities(entities);
        // One-shot layout listener: it removes itself, positions the tabs, then repeats that 50 ms
        // later so the position holds after further layout.
        todoHeaderHolder.getTabLayout().getmTabContent().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                todoHeaderHolder.getTabLayout().getmTabContent().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                todoHeaderHolder.getTabLayout().initTabPosition();
                todoHeaderHolder.getTabLayout().postDelayed(() -> todoHeaderHolder.getTabLayout().initTabPosition(), 50);
            }
        });
    }

    @Override
    @NonNull
    public Loader<List<Group>> onCreateLoader(int id, Bundle args) {
        // The helper builds the loader for the mode and page it was created with.
        return messageDataHelper.createGroupListLoader();
    }

    /**
     * Only the type-0 list outside personal space, with both holders present, shows the notice. A
     * null argument falls back to the saved notice, and both header copies get the same counts.
     */
    private void updateTodoNotice(TodoNotice todo) {
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }

        if (showType != 0 || UserPrefs.isPersonalSpace()) {
            return;
        }

        if (todoHeaderHolder == null || secondTodoHeaderHolder == null) {
            return;
        }

        if (todo == null) {
            todo = TeamPrefs.getTodoNotice();
        }

        if (todo != null) {
            todoNoticeDirty = false;
            todoHeaderHolder.setNotice(todo);
            todoHeaderHolder.updateCounts(todo);
            secondTodoHeaderHolder.setNotice(todo);
            secondTodoHeaderHolder.updateCounts(todo);
        }
        if (classifyViewModel != null) {
            // Re-queries the classify groups with the list getClassifyEntities returns, even when
            // no notice was found.
            classifyViewModel.queryGroupClassify(this, getClassifyEntities());
        }

        if (GroupFilterConstant.isUnread(TeamPrefs.getShellConfigTwo()) && todo != null && todo.getUnReadCount() <= 0 && filterNoDataHolder != null) {
            if (getActiveAdapter() != null && getActiveAdapter().getCount() == 0) {
                filterNoDataHolder.setNoDataVisible(true);
            } else {
                filterNoDataHolder.setNoDataVisible(false);
            }
        }

    }

    /**
     * Closes the open filter popup first.
     *
     * @return true if handled here, false to pass it to the activity
     */
    @Override
    public boolean onBackPressed() {
        // A shown filter popup takes the back press and is closed; otherwise the base class
        // decides.
        if (groupFilterHolder != null && groupFilterHolder.dismissPopupIfShowing()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * White mode gives the filter a light title colour and the black service icon; otherwise a
     * dark title colour and the skin's service icon. The add button follows the same mode.
     */
    private void updateMenuColor(boolean isWhite) {
        if (isWhite) {
            if (groupFilterHolder != null) {
                groupFilterHolder.setDarkSkinListener(() -> setTitleColorLight());
            }
            titleBar.getHomeMainTitleHolder().setSecondRightIcon(R.drawable.black_message_api_service);
        } else {
            if (groupFilterHolder != null) {
                groupFilterHolder.setDarkSkinListener(() -> setTitleColorDark());
            }
            titleBar.getHomeMainTitleHolder().setSecondRightIcon(SkinManager.INSTANCE.resolveResourceId(R.drawable.message_api_service));

        }
        updateAddButtonIcon(isWhite);
    }

    private void setTitleColorLight() {
        titleBar.getTitleView().setTextColor(Color.parseColor("#f2f2f2"));
    }

    private void setTitleColorDark() {
        titleBar.getTitleView().setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
    }

    /**
     * One kind of package always shows the scan icon; others pick the black or normal add
     * selector.
     */
    private void updateAddButtonIcon(boolean isWhite) {
        if (AppPackageNameUtils.isIknow(MelvenixApplication.getContext())) {
            titleBar.getHomeMainTitleHolder().setFirstRightIcon(R.drawable.new_message_menu_btn_scan_normal);
            return;
        }
        if (isWhite) {
            titleBar.getHomeMainTitleHolder().setFirstRightIcon(R.drawable.black_titlebar_add_selector);
        } else {
            titleBar.getHomeMainTitleHolder().setFirstRightIcon(R.drawable.titlebar_add_selector);
        }
    }

    /**
     * Shows the cached AI entry state at once, then asks the server for permission; the answer
     * arrives on the main thread because it changes the title bar.
     */
    private void checkAiAssistantEntry() {
        boolean cachedVisible = UserGroupPrefs.getInstance().getBooleanByKey(UserGroupPrefs.UserMMKVKey.NewMsgFragment_aiAppId);
        setAiEntryVisible(cachedVisible);
        LightAppPermissionRequest request = new LightAppPermissionRequest("13247", null);
        mCompositeDisposable.add(NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAiPermissionResult(cachedVisible, response)));
    }

    /**
     * A successful response whose result map has a non-null entry under the requested key means
     * visible; the icon and cache change only when that differs from the cached value, and a
     * failed response changes nothing.
     */
    private void onAiPermissionResult(boolean cachedVisible, com.galvonex.networksdk.network.Response response) throws Exception {
        if (response.isSuccess()) {
            boolean visible = response.getResult() != null
                    && (PortalModel) ((Map) response.getResult()).get("13247") != null;
            if (cachedVisible != visible) {
                setAiEntryVisible(visible);
                UserGroupPrefs.getInstance().putBooleanByKey(UserGroupPrefs.UserMMKVKey.NewMsgFragment_aiAppId, visible);
            }
        }
    }

    private void setAiEntryVisible(boolean visible) {
        if (visible) {
            titleBar.getHomeMainTitleHolder().setThirdRightIcon(SkinManager.INSTANCE.resolveResourceId(R.drawable.message_ai_icon_logo));
            titleBar.getHomeMainTitleHolder().setThirdRightTabVisibility(View.VISIBLE);
        } else {
            titleBar.getHomeMainTitleHolder().setThirdRightTabVisibility(View.GONE);
        }
    }

    /**
     * Applies only in the home activity without a contacts tab and with the second right button
     * showing; a positive external friend count passes -1 as the badge count, otherwise 0.
     */
    private void adjustFoldTitle() {
        if (FoldUtils.isHomeActivity(getActivity()) && !FoldUtils.isHasContactTab(getActivity())
                && titleBar.getHomeMainTitleHolder().getSecondRightTab().getVisibility() == View.VISIBLE) {
            if (UserPrefs.getExtFriendViewExtFriendCount() > 0) {
                titleBar.getHomeMainTitleHolder().setSecondRightBadgeWithOffset(-1, 2);
            } else {
                titleBar.getHomeMainTitleHolder().setSecondRightBadgeWithOffset(0, 2);
            }
            adjustTitleMargin();
            titleBar.getHomeMainTitleHolder().setSecondRightBadgeGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The badge gets the unread count negated, e.g. 3 unread passes -3, and never below 0 before
     * negation; for the one package name checked here the count is forced to 0.
     */
    private void adjustTitleByIntelliService() {
        int unreadCount = IntelliServiceHelper.getUnreadCount();
        Context context = mActivity;
        int max = Math.max(context != null && context.getPackageName().equals("com.ocrm.im") ? 0 : unreadCount, 0);
        titleBar.getHomeMainTitleHolder().setSecondRightBadgeWithOffset(-max, 2);
        adjustTitleMargin();
        titleBar.getHomeMainTitleHolder().setSecondRightBadgeGravity(Gravity.BOTTOM);
    }

    private void updateApprovalVisibility() {
        if (todoHeaderHolder != null) {
            boolean approvalVisible = AppPrefs.getInstance().getBooleanOrDefault("approval", false);
            YZJLog.debug("im_menu", "approvalVisible =  " + approvalVisible);
            todoHeaderHolder.rebuildShortcuts(approvalVisible);
        }
    }

    /**
     * Lazily restores the fold state: the folded flag from preferences when still null, and the
     * cached fold count from JSON, applying it as the fold limit only when it is valid for the
     * current view height.
     */
    private void initTopMsgFold() {
        if (listAdapter != null) {
            XTGroupListAdapter.MsgFoldBean foldState = listAdapter.foldState;
            if (foldState.folded == null) {
                foldState.folded = AppPrefs.isTopMsgFolded();
            }
        }
        if (topMsgFoldCount == null) {
            String json = AppPrefs.getTopMsgCountInfo();
            // No cached JSON gives an empty bean, which the next validity check decides on.
            if (TextUtils.isEmpty(json)) {
                topMsgFoldCount = new TopMsgFoldCountBean();
            } else {
                topMsgFoldCount = JSON.parseObject(json, TopMsgFoldCountBean.class);
                if (TopMsgFoldUtils.isCachedBeanValid(topMsgFoldCount, getViewHeight())) {
                    listAdapter.setFoldLimit(topMsgFoldCount.itemCount);
                }
            }
        }
    }

    /**
     * Reuses the cached count when it is still valid for the view height; otherwise recomputes how
     * many rows fit, measured against the fold header, title bar, footer menu and headers, then
     * asks refreshTopFold to relayout.
     */
    private void updateTopMsgFold() {
        initTopMsgFold();
        if (TopMsgFoldUtils.isCachedBeanValid(topMsgFoldCount, getViewHeight())) {
            listAdapter.setFoldLimit(topMsgFoldCount.itemCount);
            return;
        }
        View footerMenu = getActivity() instanceof IHomeMain ? ((IHomeMain) getActivity()).getMFooterGridMenu() : null;
        // In personal space there is neither a search header nor a todo header to measure.
        View[] caViews = todoHeaderHolder != null
                ? new View[]{searchHeaderView, todoHeaderHolder.getRootView()} : new View[0];
        int foldCount = TopMsgFoldUtils.calculateItemCount(topMsgFoldCount, getViewHeight(), 72, 48, foldHeaderView, titleBar,
                footerMenu, caViews);
        listAdapter.setFoldLimit(foldCount);
        refreshTopFold();
    }

    private boolean isTodoNoticeActivityOnTop() {
        return ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity.getClassName()
                .contains("com.galvonex.todonoticenew.TodoNoticeActivity");
    }

    @Override
    public void onLoadFinished(Loader<List<Group>> loader, List<Group> groups) {
        YZJLog.debug(TAG, "onLoadFinished start");
        if (showType != 0 && isFilterActive()) {
            TopMsgFoldUtils.setVisibilityIfChanged(foldHeaderView, View.GONE);
        }
        if (groups == null) {
            TopMsgFoldUtils.setVisibilityIfChanged(foldHeaderView, View.GONE);
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            return;
        }
        int count = groups.size();

        // An empty result for types 0, 1 and 11 ends the footer early; later checks end it for any
        // non-empty result and for type 2.
        if (0 == count && (0 == showType || 1 == showType || 11 == showType)) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        groupListView.setVisibility(View.VISIBLE);
        if (todoHeaderHolder != null && todoHeaderHolder.getBodyView() != null) {
            todoHeaderHolder.getBodyView().setVisibility(View.VISIBLE);
        }
        updateTodoNotice(null);
        if (showType == 0) {
            // Each type-0 load posts an unread change so listeners can recount.
            BusProvider.post(new UnreadChangedEvent());
            if (filterNoDataHolder == null) {
                filterNoDataHolder = new FilterNoDataViewHolder(this, binding);
                if (todoHeaderHolder != null && todoHeaderHolder.getBodyView() != null) {
                    filterNoDataHolder.setTopMargin(todoHeaderHolder.getItemHeight());
                }
            }
            filterNoDataHolder.setNoDataVisible(count == 0);
        } else if (10 == showType) {
            // Type 10 hides the list entirely when empty and shows its own no-data view instead.
            if (filterNoDataHolder == null) {
                filterNoDataHolder = new FilterNoDataViewHolder(this, binding);
                if (todoHeaderHolder != null && todoHeaderHolder.getBodyView() != null) {
                    filterNoDataHolder.setTopMargin(todoHeaderHolder.getItemHeight());
                }
            }
            filterNoDataHolder.updateNoDataView(false, 10);
            if (count == 0) {
                groupListView.setVisibility(View.GONE);
                filterNoDataHolder.updateNoDataView(true, 10);
            }
        } else {
            if (filterNoDataHolder != null) {
                filterNoDataHolder.setNoDataVisible(false);
            }
        }

        if (mActivity != null && mActivity.getPackageName().equals("")) {
            if (filterNoDataHolder == null) {
                filterNoDataHolder = new FilterNoDataViewHolder(this, binding);
                if (todoHeaderHolder != null && todoHeaderHolder.getBodyView() != null) {
                    filterNoDataHolder.setTopMargin(todoHeaderHolder.getItemHeight());
                }
            }
            filterNoDataHolder.setNoDataVisible(false);
            if (0 == count) {
                filterNoDataHolder.updateNoDataView(true, 0);
            }
        }

        View addButton = binding != null ? binding.buttonAddGroupToClass : null;
        if (addButton != null) {
            // The add-to-classify button hides while any filter is active or the list is empty.
            addButton.setVisibility(GroupFilterConstant.hasActiveFilter() || count <= 0 ? View.GONE : View.VISIBLE);
        }

        if (count > 0) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        if (showType == 2) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        // Removes hidden groups before either adapter sees the list, so counts and positions skip
        // them.
        removeHiddenGroups(groups);
        // Filtered type 0: makes sure the list shows the list adapter (the list wraps adapters in
        // HeaderViewListAdapter when it has headers), refreshes the fold limit, then rebuilds the
        // visible groups and the fold header binding.
        if (showType == 0 && isFilterActive()) {
            ListAdapter old = groupListView.getAdapter();
            if (old instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) old;
                if (headerViewListAdapter.getWrappedAdapter() == null || !(headerViewListAdapter.getWrappedAdapter() instanceof XTGroupListAdapter)) {
                    groupListView.setAdapter(listAdapter);
                }
            } else if (!(groupListView.getAdapter() instanceof XTGroupListAdapter)) {
                groupListView.setAdapter(cursorAdapter);
            }

            // Must come before buildVisibleGroups, which works with the fold limit this sets.
            updateTopMsgFold();

            listAdapter.buildVisibleGroups(groups);
            if (showType == 0) {
                if (filterNoDataHolder != null) {
                    filterNoDataHolder.setNoDataVisible(groups.isEmpty());
                }
            }
            msgFoldHolder.bind(listAdapter.foldState);
            listAdapter.notifyDataSetChanged();
        } else {
            // The unfiltered path hides the fold header and switches to the cursor adapter if
            // another adapter is showing.
            TopMsgFoldUtils.setVisibilityIfChanged(foldHeaderView, View.GONE);
            ListAdapter old = groupListView.getAdapter();
            if (old instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) old;
                if (headerViewListAdapter.getWrappedAdapter() == null || !(headerViewListAdapter.getWrappedAdapter() instanceof XTGroupCursorAdapter)) {
                    groupListView.setAdapter(cursorAdapter);
                }
            } else if (!(groupListView.getAdapter() instanceof XTGroupCursorAdapter)) {
                groupListView.setAdapter(cursorAdapter);
            }
            cursorAdapter.setGroups(groups);
            cursorAdapter.notifyDataSetChanged();
        }

        // Runs after the adapters are filled, so the syncs never delay showing the list.
        refreshDataInBackground();
    }

    /**
     * Type 0 only: resets the two public account groups and syncs the chat box and external groups
     * on unreadExecutor; any exception stops the remaining steps and is ignored.
     */
    private void refreshDataInBackground() {
        if (showType == 0) {
            unreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        messageDataHelper.resetPublicAccountGroup();
                        messageDataHelper.resetPublicAppAccountGroup();
                        messageDataHelper.syncChatBoxGroup();
                        messageDataHelper.syncExternalGroups();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            });
        }
    }

    /**
     * Empties whichever adapter is active so it keeps no stale groups after the loader's data is
     * released.
     */
    @Override
    public void onLoaderReset(Loader<List<Group>> loader) {
        YZJLog.logDebug("newMsg", "newMsg.onLoaderReset#loader>>>" + loader);
        if (showType == 0 && isFilterActive()) {
            listAdapter.buildVisibleGroups(new ArrayList<>());
            listAdapter.notifyDataSetChanged();
        } else {
            cursorAdapter.setGroups(new ArrayList<Group>());
            cursorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pruning the web view cache runs on the slow DB executor each time the fragment stops,
     * keeping disk work off the main thread.
     */
    @Override
    public void onStop() {
        super.onStop();

        OCDThreadUtils.INSTANCE.getDbSlowExecutorService().execute(() -> cleanFileCache());
    }

    private static void cleanFileCache() {
        FileUtils.pruneWebViewCache(7);
    }

    /**
     * Mirrors onCreate by unregistering both BusProvider subscribers, and also closes the filter
     * popup and clears the message controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearTopBackground();
        BusProvider.unregister(this);
        if (groupFilterHolder != null) {
            groupFilterHolder.dismissPopupWindow();
        }
        BusProvider.unregister(eventHandler);
        if (messageController != null) {
            messageController.clearKinds();
            messageController = null;
        }
    }

    /**
     * Mirrors onCreateView: destroys loader 0, unregisters from EventBus, resets PersonLoader and
     * drops the focus push dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getLoaderManager().destroyLoader(0);
        EventBus.getDefault().unregister(this);
        PersonLoader.INSTANCE.reset();
        dismissFocusPushDialog();
    }

    /**
     * Stops the fetcher and unregisters the receiver; the unregister is wrapped because it throws
     * when the receiver was never registered.
     */
    @Override
    public void onDetach() {
        messageFetcher.stopRunning();
        try {
            mActivity.unregisterReceiver(netStateReceiver);
        } catch (Exception e) {

        }
        super.onDetach();
    }

    @Subscribe
    public void onExtFriendCountEvent(ExtFriendCountEvent event) {
        adjustFoldTitle();
    }

    /**
     * When shown again, reapplies status bar colour and mode, the workbench bar and the title; the
     * type-0 home list lets the filter holder own the title, other modes show a network-dependent
     * all-messages title.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && titleBar != null) {
            BarUtils.setStatusBarColor(getActivity(), 0, 0);
            BarUtils.setStatusBarLightMode(getActivity(), true);
            NewWorkbenchBarUtil.applyWorkbenchBar(getActivity(), getView());
            if (showType == 0 && !UserPrefs.isPersonalSpace() && groupFilterHolder != null) {
                groupFilterHolder.refreshTitle();
                groupFilterHolder.setupTitleBar();
                titleBar.setTitleClickListener(null);
                titleBar.setArrowVisibility(View.GONE);
            } else {
                titleBar.setTitle(NetworkStateReceiver.isNetworkAvailable() ?
                        FlutterMultiLangModel.getText("ext_all_messages", null) :
                        FlutterMultiLangModel.getText("ext_all_messages_no_connected", null));
                titleBar.setTitleClickListener(null);
                titleBar.setArrowVisibility(View.GONE);
            }
        }

        // Reminder dialogs pause while hidden and resume when shown.
        ReminderDialogHelper.INSTANCE.setHidden(hidden);
        AssistantReminderDialogHelper.setPaused(hidden);


        if (!hidden) {
            updateNetworkFailedView(0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only refreshes the title while receiving is enabled.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivingStatusChangeEvent(ReceivingStatusChangeEvent event) {
        if (TeamPrefs.isReceivingEnabled()) {
            updateTitle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SensorsManager.Permission.trackPermissionResults(permissions, grantResults, PermissionUtil.getQualifiedName(this));
    }

    /**
     * Re-syncs state that may have changed while away: list visibility, header float and filter
     * settings, the focus dialog, a pending refresh, network banner, title, reminders and skin.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (groupListView.getVisibility() != View.VISIBLE) {
            groupListView.setVisibility(View.VISIBLE);
        }
        if (todoHeaderHolder != null && secondTodoHeaderHolder != null) {
            if (UserPrefs.isFunctionFloat()) {
                secondTodoHeaderHolder.getContainerLayout().setVisibility(View.VISIBLE);
            } else {
                secondTodoHeaderHolder.getContainerLayout().setVisibility(View.GONE);
            }
            // With group filtering off, both tab layouts hide and the floating copy selects all,
            // so no classify stays applied.
            if (UserPrefs.isGroupFilter()) {
                secondTodoHeaderHolder.getTabLayout().setVisibility(View.VISIBLE);
                todoHeaderHolder.getTabLayout().setVisibility(View.VISIBLE);
            } else {
                secondTodoHeaderHolder.getTabLayout().setVisibility(View.GONE);
                todoHeaderHolder.getTabLayout().setVisibility(View.GONE);
                secondTodoHeaderHolder.getTabLayout().selectAll();
            }
        }
        hideFocusPushDialog();
        if (reloadPending) {
            reloadPending = false;
            refreshDataInBackground();
        }

        updateNetworkFailedView(0);

        updateTitle();

        ReminderDialogHelper.INSTANCE.hasPendingReminder();
        AssistantReminderDialogHelper.retryIfPending();

        refreshSkinConfig();
        NewWorkbenchBarUtil.Companion.setBarOverride(false);


        // Approval shortcuts are rebuilt only in one kind of package.
        if (AppPackageNameUtils.isOrt(getActivity())) {
            updateApprovalVisibility();
        }
    }

    /**
     * A repeated tap on the tab jumps to the next row the controller finds, starting from
     * nextScrollPosition, then scrolls so that row sits below the pinned headers.
     */
    @Override
    public void onShowDoubleClick(Activity activity) {
        super.onShowDoubleClick(activity);
        initMessageController();
        // One-element array so the anonymous callback can hand back a position; -1 means none was
        // reported.
        final int[] nextPosition = new int[]{-1};
        messageController.findNextScrollPosition(getActiveAdapter(), nextScrollPosition, groupListView.getHeaderViewsCount(),
                new NextScrollPositionCallBack() {
                    @Override
                    public void onReachEnd() {
                        nextScrollPosition = 0;
                    }

                    @Override
                    public void onNextPosition(int position) {
                        nextPosition[0] = position;
                    }
                });
        // Reads the callback result right away, which relies on findNextScrollPosition reporting
        // before it returns.
        int position = nextScrollPosition = nextPosition[0];
        if (todoHeaderHolder != null && floatTodoContainer != null) {
            int tabHeight = todoHeaderHolder.getTabLayout().getHeight();
            int containerHeight = todoHeaderHolder.getContainerLayout().getHeight();
            int bannerHeight = bannerView.getHeight();
            boolean isFloat = UserPrefs.isFunctionFloat();
            boolean isGroupFilter = UserPrefs.isGroupFilter();
            int offset = 0;
            // Leaves room for the pinned headers: e.g. floating on with container 80 and banner 40
            // gives 120, and with group filter on a tab height of 50 makes the top 170.
            if (isFloat) {
                offset = containerHeight + 0 + bannerHeight;
            }
            int top = isGroupFilter ? offset + tabHeight : offset;
            groupListView.smoothScrollToPositionFromTop(nextScrollPosition, top);
        } else {
            // Without headers, a plain smooth scroll to the position.
            ListViewUtils.smoothScrollToPosition(groupListView, position);
        }
    }

    /**
     * A repeat restarts the unread search from the top and scrolls there.
     */
    @Override
    public void onShowRepeat(Activity activity) {
        super.onShowRepeat(activity);
        nextScrollPosition = 0;
        ListViewUtils.smoothScrollToPosition(groupListView, 0);
    }

    /**
     * Redraws the rows so time labels follow the new time zone.
     */
    @Override
    public void onTimezoneChange() {
        super.onTimezoneChange();
        if (getActiveAdapter() != null) {
            getActiveAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Posts an unread change, then applies the new notice to both headers.
     */
    @Subscribe
    public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
        BusProvider.post(new UnreadChangedEvent());
        updateTodoNotice(event.getNotice());
        isTodoNoticeActivityOnTop();
    }

    /**
     * Clears the highlighted group in the active adapter.
     */
    @Subscribe
    public void onUnSelectListEvent(UnSelectListEvent event) {
        if (getActiveAdapter() != null) {
            getActiveAdapter().setSelectedGroupId("");
            getActiveAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Inside a fold activity, highlights the updated group and remembers it as current.
     */
    @Subscribe
    public void onUpdateGroupEvent(UpdateGroupEvent event) {
        Group group = event.getGroup();
        if (getActivity() != null && FoldJumpUtils.isAFoldActivity(getActivity()) && group != null && getActiveAdapter() != null) {
            currentGroup = group;
            getActiveAdapter().setSelectedGroupId(group.groupId);
        }
    }

    /**
     * Skipped during an active drag so the dragged dot is not redrawn away.
     */
    @Subscribe
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (getActiveAdapter() != null && !isDragModeActive()) {
            getActiveAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The title badge follows the same switch as in onCreateView, and not at all with the primary
     * UI on.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionUpdateNotify(HasNewVersionEvent event) {
        if (AppUiDiffConfigUtils.isPrimaryEnabled()) {
            return;
        }
        YZJLog.debugDefault("NewMsgFragment#onVersionUpdateNotify 显示头像小红点");
        if (MelvenixConfiguration.envSwitched) {
            titleBar.getHomeMainTitleHolder().setTitleBadge(-1);
        } else {
            titleBar.getHomeMainTitleHolder().setTitleBadge(View.VISIBLE);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearMsgTodoBadgeEvent(MsgTodoBadgeEvent event) {
        YZJLog.debugDefault("onClearMsgTodoBadgeEvent 清除待办角标");
        if (todoHeaderHolder != null) {
            todoHeaderHolder.refresh();
        }
    }

    /**
     * Under shell config one "6" the list is reloaded; otherwise the rows are only redrawn.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernChangeEvent(ConcernChangeEvent event) {
        if ("6".equals(TeamPrefs.getShellConfigOne())) {
            reloadGroupList();
        } else {
            getActiveAdapter().notifyDataSetChanged();
        }
    }

    /**
     * On a configuration change, type 0 forwards it to reminder dialogs. The filtered list
     * re-checks its fold cache and flags a relayout when stale. Fold or pad screens clear the
     * highlight in portrait and restore the last opened group in landscape. The skin is then
     * re-applied.
     */
    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (showType == 0) {
            ReminderDialogHelper.INSTANCE.onConfigurationChanged();
            AssistantReminderDialogHelper.onConfigurationChanged();
        }
        if (showType == 0 && isFilterActive()) {
            initTopMsgFold();
            if (!TopMsgFoldUtils.isCachedBeanValid(topMsgFoldCount, getViewHeight())) {
                getContext().getContentResolver().notifyChange(XTMelvenixProvider.messageUri, null);
                needsLayoutRefresh = true;
            }
        }
        if (FoldJumpUtils.isAFoldActivity(mActivity) || AutoApplication.isPad(mActivity)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActiveAdapter().setSelectedGroupId("");
            } else {
                getActiveAdapter().setSelectedGroupId(tempRecordClickGroupId);
            }
            getActiveAdapter().notifyDataSetChanged();
        }
        // Clearing the loaded URL lets the re-posted skin reload the background for the new size.
        topBackgroundUrl = "";
        skinConfigLiveData.setValue(skinConfigLiveData.getValue());
    }

    /**
     * On fold screens, resets the right pane 100 ms after a group is deleted, unless the other
     * fold activity is active over the home fold activity.
     */
    @Subscribe
    public void onDeleteGroupEvent(DeleteGroupEvent event) {
        if (FoldJumpUtils.isFoldScreen()) {
            Activity activity = mActivity;
            if (activity instanceof BaseFoldActivity) {
                BaseFoldActivity foldActivity = (BaseFoldActivity) activity;
                if (OtherFoldActivity.inited && activity instanceof FoldHomeMainActivity) {
                    return;
                }
                bannerContainer.postDelayed(() -> foldActivity.resetRightFragment(null, true, null), 100L);
            }
        }
    }

    /**
     * Opens a chat in the right pane: optionally brings this activity back to front, highlights
     * and scrolls to the matching group, then starts the chat fragment in the fold activity.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenChatFgEvent(OpenChatFgEvent event) {
        if (getActiveAdapter() == null) {
            return;
        }
        if (OtherFoldActivity.inited && getActivity() instanceof FoldHomeMainActivity) {
            return;
        }
        if (event.bringToFront && getActivity() != null) {
            Intent intent = new Intent(getActivity(), getActivity().getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        BaseBundle bundle = event.bundle;
        String groupId = bundle.getString("groupId");
        if (TextUtils.isEmpty(groupId)) {
            // No group id in the bundle falls back to the id derived from the user id.
            groupId = XTMessageDataHelper.getGroupIdByUserId(bundle.getString("userId"));
        }
        YZJLog.debug("im-fold", "onOpenChatFgEvent groupId = " + groupId);
        try {
            if (groupId != null) {
                getActiveAdapter().setSelectedGroupId(groupId);
                getActiveAdapter().notifyDataSetChanged();
                // Scans the active adapter for the first matching group; the selection is posted
                // so it runs after the data change is laid out.
                for (int i = 0; i < getActiveAdapter().getCount(); i++) {
                    Group item = (Group) getActiveAdapter().getItem(i);
                    if (item != null && groupId.equals(item.groupId)) {
                        currentGroup = item;
                        final int position = i;
                        groupListView.post(new Runnable() {
                            @Override
                            public void run() {
                                groupListView.setSelection(position);
                            }
                        });
                        break;
                    }
                }
            } else {
                getActiveAdapter().setSelectedGroupId("");
                getActiveAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            YZJLog.error("im-msgFragment", "onOpenChatFgEvent e: " + e);
        }
        // Starts the chat even when no row matched or the lookup threw.
        FoldJumpUtils.startAFoldActivity(getActivity(), event.bundle,
                new FoldJumpBean(ChatFragment.class, ChatFragment.class.getSimpleName()).setAdd(true)
                        .setFoldTag(FoldJumpUtils.getActivityFoldTag(mActivity)));
    }

    /**
     * Applies the iDesk entry state, then syncs unread and read message lists on the HTTP executor
     * so the network work stays off the main thread.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateIdeskVisibility();
        OCDThreadUtils.INSTANCE.getHttpExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                GetMsgManager.getInstance().syncUnreadMessages("");
                GetMsgManager.getInstance().syncMessageReadList("");
            }
        });
    }

    /**
     * Shows the second right entry when the saved iDesk flag says so, defaulting to the feature
     * config; that config counts only the exact value "1", so "0" or an empty string both mean
     * hidden.
     */
    private void updateIdeskVisibility() {
        boolean visible = false;
        String value = FeatureConfigsManager.getInstance().getString("iDesk", "1");
        if (!(TextUtils.isEmpty(value) || !"1".equals(value))) {
            visible = true;
        }

        int v;
        if(AppPrefs.getInstance().getBooleanOrDefault("iDesk" , visible)){
            v = View.VISIBLE;
        }else{
            v = View.GONE;
        }

        titleBar.getHomeMainTitleHolder().setSecondRightTabVisibility(v);

        // A hidden entry is also made unclickable.
        if (v != View.VISIBLE) {
            titleBar.getHomeMainTitleHolder().getSecondRightTab().setClickable(false);
        }
        String disableFeatureCode = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
        // The allMsgSwitch code in disableFeatures removes the title click and arrow.
        if (disableFeatureCode.contains("allMsgSwitch")) {
            titleBar.setTitleClickListener(null);
            titleBar.setArrowVisibility(View.GONE);
        }
    }

    /**
     * The type-0 home list lets the filter holder set its title; all other cases show all-messages
     * text that depends on the network. Both localized texts are needed for the first variant,
     * otherwise fixed keys are looked up.
     */
    private void updateTitle() {
        if (titleBar == null) {
            return;
        }
        if (showType == 0 && !UserPrefs.isPersonalSpace()) {
            if (groupFilterHolder != null) {
                groupFilterHolder.refreshTitle();
            }
            titleBar.setTitleClickListener(null);
            titleBar.setArrowVisibility(View.GONE);
        } else {
            String connectedTitle = FlutterMultiLangModel.getText("all_messages", null);
            String disconnectedTitle = FlutterMultiLangModel.multiLangMap.get("all_messages_disconnected");
            if (!TextUtils.isEmpty(connectedTitle) && !TextUtils.isEmpty(disconnectedTitle)) {
                titleBar.setTitle(!NetworkStateReceiver.isNetworkAvailable() ? disconnectedTitle : connectedTitle);
            } else {
                titleBar.setTitle(FlutterMultiLangModel.getText(NetworkStateReceiver.isNetworkAvailable() ? "ext_all_messages"
                        : "ext_all_messages_no_connected", null));
            }
            titleBar.setArrowVisibility(View.GONE);
        }
    }

    /**
     * Closes a showing dialog but keeps the reference, unlike dismissFocusPushDialog, which also
     * drops it.
     */
    private void hideFocusPushDialog() {
        Dialog dialog = focusPushDialog;
        if (dialog != null && dialog.isShowing()) {
            focusPushDialog.dismiss();
        }
    }

    private void dismissFocusPushDialog() {
        Dialog dialog = focusPushDialog;
        if (dialog != null && dialog.isShowing()) {
            focusPushDialog.dismiss();
        }
        focusPushDialog = null;
    }

    /**
     * Atomic flags shared between threads; item clicks and long presses check blocked, and
     * onDetach clears running.
     */
    class MessageFetcher {
        private AtomicBoolean running = new AtomicBoolean(false);
        private AtomicBoolean pending = new AtomicBoolean(false);
        private AtomicBoolean blocked = new AtomicBoolean(false);

        private boolean isBlocked() {
            return this.blocked.get();
        }

        void stopRunning() {
            this.running.set(false);
        }
    }

    /**
     * Inner subscriber registered on BusProvider alongside the fragment, so these handlers reach
     * the fragment's fields and views directly.
     */
    private class EventClass {

        @Subscribe
        public void onEvent(WorkBenchUnReadEvent event) {
            // Applies the workbench unread count on the UI thread, only while the activity is
            // alive and the title icon exists.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && event != null && titleBar.getTitleIcon() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBadgeCount(event.mUnReadCount);
                    }
                });
            }
        }

        @Subscribe
        public void onEvent(AvatarChangeEvent event) {
            // Reloads the title avatar from the current user's photo with a size spec added, then
            // sets or clears the avatar frame.
            String photoUrl = ImageLoaderUtils.addSpecToUrl(
                    Me.get().photoUrl, 180);
            ImageLoaderUtils.loadCircleAvatarCached(getActivity(), photoUrl, titleBar.getTitleIcon(), R.drawable.common_img_people, false);

            String photoFrameUrl = AvatarFrameManager.Companion.getInstance().getAvatarUrl(Me.get().getMe()); // avatar frame
            boolean isSwitchOn = UserGroupPrefs.getInstance().isAvatarFrameSwitch(); // whether avatar frames are shown
            YZJLog.debug("im-avatar-frame", "NewMsg AvatarChangeEvent url=" + photoFrameUrl
                    + " prefsSwitch=" + isSwitchOn
                    + " willClear=" + (TextUtils.isEmpty(photoFrameUrl) || !isSwitchOn));
            // A frame shows only with a frame URL and the switch on, and is hidden again when the
            // primary UI is enabled; otherwise the frame bitmap is cleared.
            if (!TextUtils.isEmpty(photoFrameUrl) && isSwitchOn) {
                ImageLoaderUtils.resetImage(getActivity(), photoFrameUrl, titleBar.getTitleFrameIcon());
                if (AppUiDiffConfigUtils.isPrimaryEnabled()) {
                    titleBar.getTitleFrameIcon().setVisibility(View.GONE);
                }
            } else {
                titleBar.getTitleFrameIcon().setImageBitmap(null);
            }
        }

        /**
         * A fold setting change reloads the list, which reloadGroupList limits to type 0.
         */
        @Subscribe
        public void onEvent(FoldGroupSettingChangedEvent event) {
            reloadGroupList();
        }

        @Subscribe
        public void onClassifyTypeChangeEvent(ClassifyTypeChangeEvent event) {
            if (groupFilterHolder == null) {
                return;
            }

            groupFilterHolder.onClassifyTypeChangeEvent(event, classifyViewModel);
        }

        /**
         * If the deleted classify is the one the floating tabs have chosen, they fall back to
         * select all.
         */
        @Subscribe
        public void onClassifyTypeDelEvent(ClassifyTypeDelEvent event) {
            if (isActivityFinish()) {
                return;
            }
            if (secondTodoHeaderHolder == null) {
                return;
            }
            if (!TextUtils.isEmpty(event.classifyId) && event.classifyId.equals(secondTodoHeaderHolder.getTabLayout().getChosenClassifyId())) {
                secondTodoHeaderHolder.getTabLayout().selectAll();
            }
        }

        @Subscribe
        public void onGroupClassifyChangeEvent(GroupClassifyChangeEvent event) {
            if (groupFilterHolder == null) {
                return;
            }

            groupFilterHolder.loadClassifyData(event.forceRefresh);
        }

        /**
         * Acts only when this fragment's activity is the app's current one; stores the drag state,
         * and state 5 marks the dragged group read.
         */
        @Subscribe
        public void onMarkGroupAsReadEvent(MsgUnReadCountDotDraggedEvent event) {
            Activity activity = ((MelvenixApplication) MelvenixApplication.getContext()).getCurrentActivity();
            boolean equals = getActivity() != null && getActivity() == activity;
            if (equals) {
                dragMode = event.dragState;
                if (dragMode == 5) {
                    markGroupRead(event.group);
                }
            }
        }

        /**
         * Redraws only when PersonLoader actually dropped cached persons for the updated ids.
         */
        @Subscribe
        public void onPersonUpdateEvent(PersonUpdateEvent event) {
            if (PersonLoader.INSTANCE.removePersons(event.getPersonIds()) > 0 && getActiveAdapter() != null) {
                getActiveAdapter().notifyDataSetChanged();
            }
        }

        /**
         * Refetches the forced-top groups while the activity is alive.
         */
        @Subscribe
        public void reInitLoader(ReInitLoaderEvent event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            loadForceTopPubList();
        }

        /**
         * Unread count of the intelligent service changed.
         */
        @Subscribe
        public void updateIntelliService(IntelliServiceUnreadEvent event) {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            // One package name skips this update entirely.
            if (mActivity != null && mActivity.getPackageName().equals("com.ocrm.im")) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adjustTitleByIntelliService();
                }
            });
        }

    }

    /**
     * Lets pull-to-refresh start only where the base decider allows it and no unread dot drag is
     * active.
     */
    public class ScrollDecider extends ScrollBoundaryDeciderAdapter {
        // no pull while an unread dot is being dragged
        @Override
        public boolean canRefresh(View view) {
            if (super.canRefresh(view)) {
                return !isDragModeActive();
            }
            return false;
        }
    }

    @Subscribe
    public void onApproval(ConfigEvent event) {
        if (!approvalHandled) {
            if (LightAppConfigUtil.getIDeskFunc().equals(event.getType())) {
                YZJLog.debugDefault("ConfigEvent type= " + event.getType() + "visible = "
                        + event.isVisible());
                int v = event.isVisible() ? View.VISIBLE : View.GONE;
                titleBar.getHomeMainTitleHolder().setSecondRightTabVisibility(v);

                if (v != View.VISIBLE) {
                    titleBar.getHomeMainTitleHolder().getSecondRightTab().setClickable(false);
                } else {
                    titleBar.getHomeMainTitleHolder().getSecondRightTab().setClickable(true);
                }
                approvalHandled = true;
            }
        }
        if (LightAppConfigUtil.getTodoFunc().equals(event.getType())) {
            YZJLog.debugDefault("ConfigEvent type= " + event.getType() + "visible = " + event.isVisible());
            if (todoHeaderHolder != null) {
                todoHeaderHolder.rebuildShortcuts(event.isVisible());
            }
        }

    }

    /**
     * Request 998 always clears the shared group list, even without a result; only a successful
     * 999 carries a chosen classify id to the filter holder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 998) {
            IntentExtraData.getInstance().clear();
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // a classify tag was chosen
            case 999:
                if (data == null) {
                    return;
                }
                String classifyId = data.getStringExtra("tag_classifyid");
                groupFilterHolder.selectClassifyId(classifyId);
                break;
            default:
                break;
        }
    }

    /**
     * Keys match those read in onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("card_image_path", cardImagePath);
        outState.putSerializable("current_group", currentGroup);
        outState.putString("tempRecordClickGroupId", tempRecordClickGroupId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hidden groups are found by a fixed id suffix.
     */
    private static boolean isHiddenBotGroup(Group group) {
        return group.groupId.endsWith("BOT-13885");
    }

    /**
     * Only the type-0 list drops these groups, editing the given list in place.
     */
    private void removeHiddenGroups(List<Group> groups) {
        if (showType != 0 || groups == null || groups.isEmpty()) {
            return;
        }

        groups.removeIf(NewMsgFragment::isHiddenBotGroup);
    }

    /**
     * Type 0 only; the result is kept only when non-null and the activity is still alive.
     */
    private void loadForceTopPubList() {
        if (showType != 0) {
            return;
        }

        ForceTopPubManager.fetchTopPubs(new ForceTopPubManager.ICallBack() {
            @Override
            public void onResult(List<String> groupIds) {
                if (groupIds == null) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                topGroupIds = groupIds;
            }
        }, this);
    }

    /**
     * Ids of the forced-top public groups from the last successful fetch.
     */
    private List<String> topGroupIds;


    /**
     * Loads the background centre-cropped through Glide tied to this fragment; an unmeasured view
     * retries on its next frame, and the same URL with a drawable already present is skipped.
     */
    private void loadTopBackgroundImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        // the view has no size yet: retry on the next frame
        if (imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            imageView.post(() -> loadTopBackgroundImage(url, imageView));
            return;
        }

        if (topBackgroundUrl.equals(url) && imageView.getDrawable() != null) {
            return;
        }
        topBackgroundUrl = url;

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ((RequestBuilder) Glide.with(this)
                .load(UrlUtils.toGlideUrl(url))
                .centerCrop())
                .into(imageView);
    }

    /**
     * Shared offset for the second right badge after the fold and service badge updates.
     */
    private void adjustTitleMargin() {
        titleBar.getHomeMainTitleHolder().setSecondRightBadgeOffset(5f, 3f);
    }

    /**
     * Forgets the loaded URL and clears the title image through Glide, which needs the fragment
     * attached, hence the isAdded check.
     */
    private void clearTopBackground() {
        topBackgroundUrl = "";

        if (titleBar != null) {
            if (titleBar.getHomeMainTitleHolder() != null) {
                ImageView titleImage = titleBar.getHomeMainTitleHolder().getImmersionView();
                if (titleImage != null && isAdded()) {
                    Glide.with(this).clear(titleImage);
                }
            }
        }
    }

    /**
     * Routes a tapped group. Jump-marker groups open the home web page, two fixed ids switch tabs,
     * and virtual groups open their own list. Every other group is tracked and opened as a chat,
     * in the right pane inside fold activities and as a page otherwise. A null or empty id clears
     * the right pane in fold activities.
     */
    private void openGroup(Group group) {
        if (group != null && !TextUtils.isEmpty(group.groupId)) {
            if (CommonChatJump.hasJumpMarker(group.groupId)) {
                markGroupRead(group);
                LightAppUIHelper.openHomeWeb(mActivity);
                return;
            }

            // The fixed id checked depends on whether the build is production; either case marks
            // the group read and switches tabs instead of opening a chat.
            if (group.groupId.contains("73573969-da89-4eea-b3a7-29c7747b9c48") && CommUtilsEnv.isPrd
                    || group.groupId.contains("1bd6c876-fdc8-49a4-be67-5a36399336db") && !CommUtilsEnv.isPrd) {
                markGroupRead(group);
                Activity activity = getActivity();
                if (FoldUtils.isHomeActivity(activity)) {
                    FoldUtils.changeEmailTab(activity);
                } else {
                    if (activity instanceof NewMsgActivity) {
                        activity.finish();
                        EventBus.getDefault().post(new ChangeTabEvent());
                    } else if (getParentFragment() != null && getParentFragment() instanceof FoldNewMsgFragmentContainer) {
                        activity.finish();
                        EventBus.getDefault().post(new ChangeTabEvent());
                    }
                }
                return;
            }
            // Virtual groups open another list of the type stored for their key, with separate
            // tracking for the three known ids.
            if (group.isInventGroup()) {
                ActivityIntentTools.openNewMsg(mActivity,
                        InventGroupAttrs.findByKey(group.groupId)
                                .getType());
                if ("Android_PublicAccount".equals(group.groupId))
                    SensorsManager.SessionAreaAction.trackSessionAreaAction("订阅消息", null);
                else if ("Android_PublicAppAccount".equals(group.groupId))
                    SensorsManager.SessionAreaAction.trackSessionAreaAction("应用消息", null);
                else if ("Android_ChatBox".equals(group.groupId))
                    SensorsManager.SessionAreaAction.trackSessionAreaAction("会话盒子", null);
                return;
            }

            if (group.isRobotPublicGroup()) {
                RobotSensorsUtils.INSTANCE.reportSession(group, "单聊");
            }

            SensorsManager.SessionAreaAction.trackSessionAreaAction("会话列表", null);

            if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith("XT-10000")) {
                TrackUtil.logReport("session_cloudteam_open");
            }

            // In a fold activity the group is remembered for landscape restore and highlighted
            // before the chat opens beside the list.
            if (FoldJumpUtils.isAFoldActivity(mActivity)) {
                tempRecordClickGroupId = group.groupId;
                getActiveAdapter().setSelectedGroupId(group.groupId);
                getActiveAdapter().notifyDataSetChanged();

                ActivityIntentTools.openChatFragment(mActivity, group, messageDataHelper, fromPage, showType);
                trackGroupClick(group);
            } else {
                ActivityIntentTools.openChatPage(mActivity, group, messageDataHelper, fromPage, showType);
                trackGroupClick(group);
            }

            trackGroupDisplay(group);
        } else {
            if (mActivity != null && FoldJumpUtils.isAFoldActivity(mActivity)) {
                ((BaseFoldActivity) mActivity).removeRightFragment();
            }
        }
    }

    /**
     * Public accounts report their name, with an extra event for group type 8; every other group
     * reports a plain display.
     */
    private void trackGroupDisplay(@Nullable Group group) {
        if (group == null) {
            return;
        }
        if (group.isPublicAccount()) {
            TrackUtil.reportKeyValue("msg_pubacc", group.groupName);

            if (group.groupType == 8) {
                TrackUtil.logReport("msg_public_todo");

            }
        } else {
            TrackUtil.logReport("msg_display");
        }
    }

    /**
     * Uploads a usage record typed by group kind; single chats look up the contact on a DB task
     * and return early without the upload here.
     */
    private void trackGroupClick(@Nullable Group group) {
        if (group == null) {
            return;
        }

        String groupId = group.groupId;
        String groupName = group.groupName;

        if (groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || (group.isPublicAccount() && !group.isRobotPublicGroup())) {
            String trackName = PublicAccountsTrackHelper.toPublicAccountId(groupId);
            SensorsManager.SubScriptionsClick.trackSubscriptionClick(trackName.equals(groupId) ? PublicAccountsTrackHelper.toPublicAccountId(groupId) : trackName,
                    groupName);
        }

        String targetId = groupId;
        String collectionType;
        if (groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || (group.isPublicAccount() && !group.isRobotPublicGroup())) {
            collectionType = CollectionType.subscriptions.name();
            // Cuts the id to its last XT part when that part is not at the start, e.g. abcXT-1
            // becomes XT-1, while an id starting with XT stays whole; robot ids are cut the same
            // way at BOT.
            int index = groupId.lastIndexOf("XT");
            if (index > 0) {
                targetId = groupId.substring(index);
            }
        } else if (group.isRobotPublicGroup()) {
            collectionType = CollectionType.robot.name();
            int index = groupId.lastIndexOf("BOT");
            if (index > 0) {
                targetId = groupId.substring(index);
            }
        } else if (group.isMultiChat()) {
            collectionType = CollectionType.group.name();
        } else if (group.isSingleChat()) {
            final String contactId = targetId;
            RxTask.ofDb().fromAction(() -> trackContactCollection(group,
                    contactId)).bindCompositeDisposable(this).subscribe();
            return;
        } else {
            collectionType = CollectionType.application.name();
        }

        CollectionPresentUtils.uploadCollectionData(mCompositeDisposable,
                targetId, CollectionType.use.name(), collectionType);
    }

    /**
     * Runs on the DB task started by trackGroupClick; loads the person for the group id and
     * uploads a contacts record with the root org id, or nothing when no person is found.
     */
    private void trackContactCollection(Group group,
                                        String targetId) throws Exception {
        PersonDetail person = PersonLoader.INSTANCE.getPersonOrLoad(group.groupId);
        if (person != null) {
            String rootOrgid = person.rootOrgId;
            CollectionPresentUtils.uploadCollectionDataWithExtra(mCompositeDisposable,
                    targetId, CollectionType.use.name(), CollectionType.contacts.name(), rootOrgid);

        }
    }

}
