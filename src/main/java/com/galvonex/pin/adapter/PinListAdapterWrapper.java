/*
 * Drives the pinned-message RecyclerView: it owns the message list, wraps a ChatAdapter in a
 * header/footer wrapper, and registers one view provider per message entity class. The constructor
 * wires click handlers into shared ReferenceData and sets up audio playback and its sensor
 * manager. It then starts background loads of group nicknames and external flags, which refresh
 * the list on the UI thread. Scrolling to the bottom while idle asks PinViewModel for the next
 * page, keyed by the last message id, and the footer state gates repeat requests. Audio callbacks
 * update single voice rows by msgId.
 */
package com.galvonex.pin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.im.chat.adapter.ChatAdapter;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.RichMarkdownMsgEntity;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.pin.model.PinMsgModel;
import com.galvonex.pin.provider.AIMarkdownMsgProvider;
import com.galvonex.pin.provider.AppShareMsgProvider;
import com.galvonex.pin.provider.BusinessCardMsgProvider;
import com.galvonex.pin.provider.FileMsgProvider;
import com.galvonex.pin.provider.ImageMsgProvider;
import com.galvonex.pin.provider.ImageTextMsgProvider;
import com.galvonex.pin.provider.MergeMsgProvider;
import com.galvonex.pin.provider.MultiImageTextMsgProvider;
import com.galvonex.pin.provider.NewVoiceMsgProvider;
import com.galvonex.pin.provider.RichMarkdownProvider;
import com.galvonex.pin.provider.SmartDocumentMsgProvider;
import com.galvonex.pin.provider.TextLinkMsgProvider;
import com.galvonex.pin.provider.TextMsgProvider;
import com.galvonex.pin.provider.UnKnowMsgProvider;
import com.galvonex.pin.provider.VideoMsgProvider;
import com.galvonex.pin.ui.PinListFragment;
import com.galvonex.pin.viewmodel.PinViewModel;
import com.galvonex.utils.RxUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PinListAdapterWrapper implements AudioController.MsgListUiImpl {
    private final ChatAdapter chatAdapter;
    private final HeaderAndFooterWrapper headerFooterWrapper;
    private MsgListenerManager msgListenerManager;
    private final PinViewModel viewModel;
    /**
     * Given to ChatAdapter at construction and returned as is by getUiMsgs and getMessages, so
     * callers work on this same list. Because it is a LinkedList, get(index) walks the list.
     */
    public final List<RecMessageItem> msgs = new LinkedList<>();
    private final PinListFragment fragment;
    private final ReferenceData referenceData;
    private final Activity activity;
    private final CusRecyclerView recyclerView;
    private AudioController.AudioSensorManager sensorManager;
    private NoDataListener noDataListener;
    private AudioController audioController;
    /**
     * Footer row below the messages. Its Loading and TheEnd states both stop the scroll listener
     * from requesting another page.
     */
    private LoadingFooter footer;

    /**
     * Order matters here. ReferenceData is filled before initProviders because MsgListenerManager
     * and MergeMsgProvider read it, and the AudioController is initialised before
     * NewVoiceMsgProvider receives it. initFooter and initProviders must follow creation of
     * headerFooterWrapper and chatAdapter, which they use. The adapter is attached only after all
     * providers are registered, and the empty view becomes the wrapper's header.
     */
    public PinListAdapterWrapper(Activity context, PinListFragment fragment, final PinViewModel viewModel,
                                 CusRecyclerView recyclerView, View emptyView , ItemClickListener<RecMessageItem> clickListener) {
        this.activity = context;
        this.fragment = fragment;
        this.viewModel = viewModel;
        referenceData = new ReferenceData();
        referenceData.group = viewModel.getGroup();
        // Avatar taps expect the tapped view's tag to be a RecMessageItem. Name taps expect a
        // PinMsgModel carrying the item and its position. The listener may be null.
        referenceData.avatarClickListener = view -> PinListAdapterWrapper.this.handleItemClick(clickListener, view);
        referenceData.nameClickListener = view -> PinListAdapterWrapper.this.handlePositionClick(clickListener, view);

        audioController = new AudioController();
        audioController.init(this);
        sensorManager = new AudioController.AudioSensorManager(context, audioController);
        sensorManager.initSensor();

        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        // With no item animator, the partial notifyItemChanged calls made for voice progress
        // redraw in place without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setOnScrollListener(scrollListener);

        chatAdapter = new ChatAdapter(msgs);
        chatAdapter.setReferenceData(referenceData);
        headerFooterWrapper = new HeaderAndFooterWrapper<>(chatAdapter);
        headerFooterWrapper.addHeaderView(emptyView);
        initFooter();
        initProviders();
        recyclerView.setAdapter(headerFooterWrapper);

        // Runs last, so the wrapper exists when the background loads post their
        // notifyDataSetChanged.
        loadGroupData(referenceData.group);
    }


    /**
     * Starts up to two independent background reads on the database executor: external flags only
     * for external groups, and group nicknames for any non-null group. Each result is stored in
     * ReferenceData and the whole list is redrawn on the UI thread. The two can finish in either
     * order, and a null group starts neither.
     */
    private void loadGroupData(Group group){
        if (group != null && group.isExtGroup()) {
            RxUtils.runAsync(activity,
                    OCDThreadUtils.INSTANCE.getDbExecutorService(),
                    new Runnable() {
                        @Override
                        public void run() {
                            final HashMap<String, ExtFlagBean> map = XTPersonDataHelper.getInstance().getExtFlagMap(group);
                            // Dropping the result when the activity is finishing avoids redrawing
                            // a list that is being torn down.
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setExtFlags(map);
                                            headerFooterWrapper.notifyDataSetChanged();
                                        }
                                    }
                            );
                        }
                    }
            );
        }

        if (group != null) {
            RxUtils.runAsync(activity,
                    OCDThreadUtils.INSTANCE.getDbExecutorService(),
                    new Runnable() {
                        @Override
                        public void run() {
                            final HashMap<String, String> map = GroupNicknameStore.getNicknamesByGroupId(group.groupId);
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setNicknames(map);
                                            headerFooterWrapper.notifyDataSetChanged();
                                        }
                                    }
                            );
                        }
                    }
            );
        }
    }

    private LoadingFooter.State getFooterState(){
        return footer.getState();
    }

    /**
     * Needs headerFooterWrapper already built. The footer is added as a footer row with its
     * progress bar hidden from the start.
     */
    private void initFooter(){
        footer = new LoadingFooter(activity, recyclerView);
        footer.setTextColor(activity.getColor(R.color.v10_text_common_base_3));
        headerFooterWrapper.addFootView(footer.getView());
        footer.getProgressBar().setVisibility(View.GONE);
    }

    /**
     * Pagination trigger: it requests the next page only when the list settles in
     * SCROLL_STATE_IDLE and cannot scroll further down. For example, with 20 messages loaded and
     * the user at the bottom, the msgId of item 19 is sent as the cursor. With no messages loaded,
     * the cursor is null.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Being offline returns early, as does a footer already in Loading or TheEnd. This
            // keeps one page request in flight and stops requests once the footer reaches TheEnd.
            if (!RuntimeConfig.isConnected()) {
                return;
            }
            if (getFooterState() == LoadingFooter.State.Loading
                    || getFooterState()== LoadingFooter.State.TheEnd) {
                return;
            }

            boolean canScrollPositively = recyclerView.canScrollVertically(1);
            YZJLog.logSilent("PinListAdapterWrapper", "onScrollStateChanged, canScrollPositively =" + canScrollPositively);
            //监听是否滚动到底部
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !canScrollPositively) {
                YZJLog.error("PinListAdapterWrapper", "加载数据");
                String msgId = null;
                if(msgs.size() > 0) {
                    msgId = msgs.get(msgs.size()-1).msgId;
                }
                // Set before calling the view model, so further idle events that arrive before the
                // reply hit the Loading check above and do nothing. Whoever handles the reply must
                // move the footer out of Loading, or paging stops.
                setFooterState(LoadingFooter.State.Loading);
                viewModel.loadPinList(msgId);
            }
        }
    };


    /**
     * Compares msgIds with TextUtils.equals, which tolerates null; two null ids count as equal.
     */
    private static boolean isSameMsg(String msgId, RecMessageItem entity) {
        return TextUtils.equals(entity.msgId, msgId);
    }

    private static void handleItemClick(ItemClickListener<RecMessageItem> itemClickListener, View v) {
        RecMessageItem tag = (RecMessageItem) v.getTag();
        if(itemClickListener != null){
            itemClickListener.onItemClick(tag);
        }
    }

    private static void handlePositionClick(ItemClickListener<RecMessageItem> itemClickListener, View v) {
        // A tag of any other type throws ClassCastException. A null listener means the tap is
        // ignored, but a null tag with a non-null listener throws when tag.RecMessageItem is read.
        PinMsgModel tag = (PinMsgModel) v.getTag();
        if(itemClickListener != null){
            itemClickListener.onItemClickAtPosition(tag.RecMessageItem, tag.position);
        }
    }


    /**
     * Maps each message entity class to the provider that renders it. Voice messages get the
     * AudioController rather than a listener callback. The text, rich markdown and AI markdown
     * providers share the text listener callback, and the two markdown providers also get the
     * whole MsgListenerManager.
     */
    private void initProviders() {
        msgListenerManager = new MsgListenerManager(this.activity, this.referenceData);
        this.chatAdapter.register(TextLinkMsgEntity.class, new TextLinkMsgProvider(this.activity, this.msgListenerManager.textLinkMsgListener.callBack));
        this.chatAdapter.register(MultiImageTextMsgEntitiy.class, new MultiImageTextMsgProvider(this.activity, this.msgListenerManager.imageTextMsgListener.msgCallBack));
        this.chatAdapter.register(ImageTextMsgEntity.class, new ImageTextMsgProvider(this.activity, this.msgListenerManager.imageTextMsgListener.msgCallBack));
        TextMsgProvider textMsgProvider = new TextMsgProvider(this.activity, this.fragment, this.msgListenerManager.textMsgListener.callBack);
        textMsgProvider.setTextColorRes(5);
        this.chatAdapter.register(TextMsgEntity.class, textMsgProvider);
        this.chatAdapter.register(ImageMsgEntity.class, new ImageMsgProvider(this.activity, this.msgListenerManager.imageMsgListener.msgCallBack));
        this.chatAdapter.register(FileMsgEntity.class, new FileMsgProvider(this.activity, this.msgListenerManager.fileMsgListener.callBack));
        this.chatAdapter.register(VoiceMsgEntity.class, new NewVoiceMsgProvider(this.activity, this.audioController));
        this.chatAdapter.register(VideoMsgEntity.class, new VideoMsgProvider(this.activity, this.msgListenerManager.videoMsgListener.getVideoMsgCallBack()));
        this.chatAdapter.register(MergeMsgEntitiy.class, new MergeMsgProvider(this.activity, this.msgListenerManager.mergeMsgListener.msgCallBack, this.referenceData.longClickListener));
        this.chatAdapter.register(AppShareMsgEntity.class, new AppShareMsgProvider(this.activity, this.msgListenerManager.appShareMsgListener.callBack));
        this.chatAdapter.register(BusinessCardMsgEntity.class, new BusinessCardMsgProvider(this.activity, this.msgListenerManager.businessCardMsgListener.callBack));
        this.chatAdapter.register(UnKnowMsgEntitiy.class, new UnKnowMsgProvider(this.activity, this.msgListenerManager.unknownMsgListener.callBack));
        this.chatAdapter.register(SmartDocumentEntity.class, new SmartDocumentMsgProvider(this.activity, this.msgListenerManager.smartDocumentMsgListener.msgCallBack));
        this.chatAdapter.register(RichMarkdownMsgEntity.class, new RichMarkdownProvider(this.activity, this.fragment, this.msgListenerManager.textMsgListener.callBack, this.msgListenerManager));
        this.chatAdapter.register(AIMarkdownMsgEntity.class, new AIMarkdownMsgProvider(this.activity, this.fragment, this.msgListenerManager.textMsgListener.callBack, this.msgListenerManager));
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public String getGroupId() {
        return this.referenceData.groupId;
    }

    @Override
    public String getPublicId() {
        return this.referenceData.userId;
    }

    @Override
    public List<RecMessageItem> getUiMsgs() {
        return this.msgs;
    }

    /**
     * Returns the index of the first message whose msgId matches, or -1. When outItem is non-null
     * and non-empty, the match is also written to outItem[0], which stays untouched on a miss.
     */
    public int findMsgIndex(String msgId, RecMessageItem[] outItem){
        int index = Utils.indexOfFirst(this.msgs, entity ->
                isSameMsg(msgId, entity));
        if(index == -1) return -1;
        if(outItem != null && outItem.length > 0) {
            outItem[0] = msgs.get(index);
        }
        return index;
    }

    public AudioController getAudioController() {
        return this.audioController;
    }

    public List<RecMessageItem> getMessages() {
        return this.msgs;
    }

    /**
     * Safe to call from any thread because the work goes through runOnUiThread. From a background
     * thread the redraw runs later; on the UI thread it runs at once.
     */
    @Override
    public void notifyDataSetChanged() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (headerFooterWrapper != null) {
                    headerFooterWrapper.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * pos is an index into msgs, not an adapter position, and must be in range, or
     * LinkedList.remove throws IndexOutOfBoundsException. Removing the last message fires
     * NoDataListener.empty if one is set, and the whole list is then redrawn.
     */
    public void removeMsg(int pos) {
        if (msgs != null) {
            msgs.remove(pos);
            if (msgs.size() == 0 && noDataListener != null) {
                noDataListener.empty();
            }
        }
        headerFooterWrapper.notifyDataSetChanged();
    }

    @Override
    public void registerSensorListener() {
        sensorManager.startListening();
    }

    public void setNoDataListener(NoDataListener noDataListener) {
        this.noDataListener = noDataListener;
    }

    /**
     * Updates one voice row during playback. The row is found with lastIndexOf on a probe
     * RecMessageItem carrying only msgId, so the match relies on RecMessageItem's equals. Only
     * VoiceMsgEntity rows are changed, and calls with a finishing activity or an empty msgId are
     * ignored.
     */
    @Override
    public void setVoiceMsgProgress(final int state, long curPositionTime, long durationTime, String msgId) {
        if (this.activity == null || this.activity.isFinishing()
                || this.msgs == null) {
            return;
        }

        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        RecMessageItem fakeMsg = new RecMessageItem();
        fakeMsg.msgId = msgId;
        int pos = this.msgs.lastIndexOf(fakeMsg);
        if (pos != -1) {
            RecMessageItem tempMsg = this.msgs.get(pos);
            if (tempMsg instanceof VoiceMsgEntity) {
                tempMsg.status = state;
                tempMsg.curPositionTime = curPositionTime;
                tempMsg.durationTime = durationTime;
                // List index plus header count gives the adapter position: with one header,
                // message 3 is adapter row 4. The non-null payload 1 lets the bind step treat this
                // as a partial update rather than a full rebind.
                this.headerFooterWrapper.notifyItemChanged(pos + this.headerFooterWrapper.getHeadersCount(), 1);
                this.headerFooterWrapper.getHeadersCount();
            }

        }
    }

    /**
     * Same lookup as setVoiceMsgProgress, but it changes only status and leaves the playback times
     * as they were.
     */
    @Override
    public void setVoiceMsgStatus(final int status, String msgId) {
        if (this.activity == null || this.activity.isFinishing()
                || this.msgs == null) {
            return;
        }

        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        RecMessageItem fakeMsg = new RecMessageItem();
        fakeMsg.msgId = msgId;
        final int pos = this.msgs.lastIndexOf(fakeMsg);
        if (pos != -1) {
            RecMessageItem tempMsg = this.msgs.get(pos);
            if (tempMsg instanceof VoiceMsgEntity) {
                tempMsg.status = status;
                this.headerFooterWrapper.notifyItemChanged(pos + this.headerFooterWrapper.getHeadersCount(), 1);
            }
        }
    }

    /**
     * When loadGroupData calls this, it runs on the UI thread. The caller does the redraw; this
     * method just stores the map in ReferenceData.
     */
    public void setNicknames(HashMap<String, String> nicknamesByGroupId) {
        if (this.referenceData != null) {
            this.referenceData.setRemarkNames(nicknamesByGroupId);
        }
    }

    public void setExtFlags(HashMap<String, ExtFlagBean> extFlags) {
        if (this.referenceData != null) {
            this.referenceData.setExtFlags(extFlags);
        }
    }

    /**
     * TheEnd also blanks the footer text, so the end of the list shows no message.
     */
    public void setFooterState(LoadingFooter.State state){
        footer.setState(state);
        if(LoadingFooter.State.TheEnd == state) footer.setText("");
    }

    /**
     * Refills the existing list in place rather than replacing it, since this list instance is the
     * one handed to ChatAdapter, then redraws everything.
     */
    public void replaceMsgs(List<RecMessageItem> msgs){
        this.msgs.clear();
        this.msgs.addAll(msgs);
        this.headerFooterWrapper.notifyDataSetChanged();
    }

    /**
     * Stops what registerSensorListener started; the sensor keeps listening until this is called.
     */
    public void unregisterSensorListener() {
        this.sensorManager.stopListening();
    }

    /**
     * Told when removeMsg empties the list.
     */
    public interface NoDataListener {
        void empty();
    }
}
