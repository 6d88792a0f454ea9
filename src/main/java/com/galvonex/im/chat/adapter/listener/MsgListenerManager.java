/*
 * Acts as the shared hub that one chat screen passes to every per-type message listener. It holds
 * the host activity and reference data, plus, depending on the constructor, the chat fragment,
 * adapter, recycler view or voice assistant fragment, and builds all listeners once per instance.
 * Listeners read its public fields and call openUrl and openApp. These hand a URL either to the
 * chat fragment's menu handling or to a static ChatFragment entry point. Only the chat-fragment
 * constructor creates shareChatMsgUtil, so with the other two constructors the long-press menu and
 * AI recognition return without doing anything.
 */
package com.galvonex.im.chat.adapter.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.util.LightStatisticsUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.publicaccounts.PublicAccountsTrackHelper;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

public class MsgListenerManager {
    /**
     * Set before initListeners in every constructor, because some listeners read it while they are
     * being built. In the chat constructor it comes from the fragment and is null if the fragment
     * is not attached.
     */
    public Activity activity;
    public ReferenceData referenceData;
    /**
     * Null with the two constructors that take no chat fragment; openApp then falls back to the
     * static ChatFragment entry point.
     */
    public ChatFragment chatFragment;
    public ChatAdapterWrapper chatAdapter;
    public RecyclerView recyclerView;
    public VoiceAssistantTaskFragment voiceAssistantFragment;

    public VoiceOnClickListener voiceClickListener;
    /**
     * Created only by the chat-fragment constructor; showPopupMenu and showAiRecognition return
     * early while it is null.
     */
    public ShareChatMsgUtil shareChatMsgUtil;
    public UnKnowMsgListener unknownMsgListener;
    public ImageTextMsgListener imageTextMsgListener;
    public TextLinkMsgListener textLinkMsgListener;
    public TextMsgListener textMsgListener;
    public SystemMsgListener systemMsgListener;
    public AppShareMsgListener appShareMsgListener;
    public MergeMsgListener mergeMsgListener;
    /**
     * Built from the activity and group id rather than from this manager.
     */
    public VideoMsgListener videoMsgListener;
    public ImageMsgListener imageMsgListener;
    public FileMsgListener fileMsgListener;
    public BusinessCardMsgListener businessCardMsgListener;
    public SmartDocumentMsgListener smartDocumentMsgListener;
    /**
     * Holds no reference to this manager; it works only from the clicked view.
     */
    public MiniProgramMsgListener miniProgramMsgListener;

    /*****
     * 点击事件回调：E表示data, V表示view
     *****/
    public interface MsgClickListener<V, E> {
    }

    /*****
     * 长按事件回调
     *****/
    public interface MsgLongClick {

    }

    /**
     * chatFragment and referenceData must be non-null. The share utility gets its group before the
     * listeners are built.
     */
    public MsgListenerManager(ChatFragment chatFragment, ChatAdapterWrapper adapter,
                              ReferenceData referenceData, RecyclerView recyclerView) {
        this.chatFragment = chatFragment;
        this.activity = chatFragment.getActivity();
        this.referenceData = referenceData;
        this.chatAdapter = adapter;
        this.recyclerView = recyclerView;
        shareChatMsgUtil = new ShareChatMsgUtil(this.chatFragment.getActivity(), this.chatFragment);
        shareChatMsgUtil.setGroup(referenceData.group);
        initListeners();
    }

    /**
     * Leaves chatFragment and shareChatMsgUtil null, so link opening goes through the static entry
     * point and popup menus do nothing.
     */
    public MsgListenerManager(VoiceAssistantTaskFragment fragment, Activity activity, ReferenceData referenceData) {
        this.voiceAssistantFragment = fragment;
        this.activity = activity;
        this.referenceData = referenceData;
        initListeners();
    }

    public MsgListenerManager(Activity activity, ReferenceData referenceData) {
        this.activity = activity;
        this.referenceData = referenceData;
        initListeners();
    }

    /**
     * referenceData must be non-null, but its group may be null. In that case the voice listener
     * gets an empty group id while the video listener gets null.
     */
    private void initListeners() {
        voiceClickListener = new VoiceOnClickListener(referenceData.userId, referenceData.group != null ? referenceData.group.groupId : "", this);
        unknownMsgListener = new UnKnowMsgListener(this);
        imageTextMsgListener = new ImageTextMsgListener(this);
        textLinkMsgListener = new TextLinkMsgListener(this);
        systemMsgListener = new SystemMsgListener(this);
        appShareMsgListener = new AppShareMsgListener(this);
        mergeMsgListener = new MergeMsgListener(this);
        videoMsgListener = new VideoMsgListener(activity, referenceData.group != null ? referenceData.group.groupId : null);
        imageMsgListener = new ImageMsgListener(this);
        fileMsgListener = new FileMsgListener(this);
        textMsgListener = new TextMsgListener(this);
        businessCardMsgListener = new BusinessCardMsgListener(this);
        smartDocumentMsgListener = new SmartDocumentMsgListener(this);
        miniProgramMsgListener = new MiniProgramMsgListener();
    }

    /**
     * Only articles in public-account groups are tracked; a null group skips tracking.
     */
    private void trackArticleClick(String url, RecMessageItem msgItem, Group group) {
        if (group != null && group.isPublicAccount()) {
            PublicAccountsTrackHelper.trackMessageEvent("list_article_click", msgItem, url);
        }
    }

    public void openUrl(String uri, String scheme, RecMessageItem msgItem, SchemeUtil.SchemeListener l, int position) {
        try {
            if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://")) && TextUtils.isEmpty(scheme)) {
                openApp(uri, referenceData.group != null ? referenceData.group.groupName : "", scheme, msgItem, referenceData.group, position);
            } else {
                SchemeUtil.jumpWithDetail(activity, uri, scheme, null, referenceData.group != null ? referenceData.group.groupName : "",
                        msgItem, l, referenceData.personId, referenceData.personDetail);
            }

            // Click reporting and article tracking run after either route, but only if that route
            // did not throw.
            LightStatisticsUtil.reportMsgClick(referenceData.personId, referenceData.personDetail, msgItem);
            trackArticleClick(uri, msgItem, referenceData.group);
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the intent, a confirmation dialog replaces the jump and
            // the reports are skipped.
            DialogFactory
                    .createActivityConfirmDialog(activity, FlutterMultiLangModel.getFormattedText("info_tips_im", null),
                            FlutterMultiLangModel.getFormattedText("cannot_find_app_im", null),
                            FlutterMultiLangModel.getFormattedText("sure", null), null);
        } catch (Exception ex) {
            // Any other failure is only logged.
            Log.e("MsgListenerManager", "openUrl failed", ex);
        }
    }

    /**
     * Wraps the URL in a menu item whose app id is the scheme. The chat fragment handles it when
     * present, otherwise the static ChatFragment handler does. With neither a fragment nor an
     * activity, nothing opens.
     */
    public void openApp(String url, String title, String scheme, RecMessageItem msgItem,
                         Group group, int position) {
        XtMenu menu = new XtMenu();
        menu.setUrl(url);
        menu.setName(title);
        menu.setAppid(scheme);
        if (chatFragment!=null){
            chatFragment.openMenuItem(menu, msgItem, position,group);
        }else {
            if (activity!=null){
                ChatFragment.onMenuItemClick(activity,menu, msgItem,position, group,null);
            }
        }
    }

    /**
     * Points the share utility at this message, with the position used as chat mode, then opens
     * the schedule flow with the given text. A null message or a missing share utility makes it
     * return silently.
     */
    public void showAiRecognition (RecMessageItem msgItem,Group group,int position,String content){
        if (msgItem==null)return;
        if (shareChatMsgUtil == null)return;
        if (shareChatMsgUtil != null) {
            shareChatMsgUtil.setMessage(msgItem);
            shareChatMsgUtil.setChatMode(position);
            // Groups are compared by reference, so an equal but distinct Group object still
            // replaces the stored one.
            if (shareChatMsgUtil.getGroup() == null || shareChatMsgUtil.getGroup() != group) {
                shareChatMsgUtil.setGroup(group);
            }
        }
        TrackUtil.logReport("bubble_long_press");
        shareChatMsgUtil.openScheduleOrTask("/schedule", "消息文字高亮AI识别",content);
    }

    /**
     * Stops voice loading and resets the file presenter; each step is skipped when its object is
     * absent.
     */
    public void stopPlayback(){
        if (voiceClickListener != null) {
            voiceClickListener.dismissLoading();
        }
        if (fileMsgListener!=null && fileMsgListener.filePresent!=null){
            fileMsgListener.filePresent.reset();
        }
    }

    /**
     * Prepares the share utility the same way showAiRecognition does. Schedule messages get only
     * the delete menu, and all others get the full message menu with the partial-copy callback.
     */
    public void showPopupMenu (RecMessageItem msgItem,Group group,boolean hasTranscript, boolean isSchedule,
                               int position,View view, PartSelectableTextHelper.PartSelectCopyCallBack
                                       partSelectCopyCallBack){
        if (msgItem==null)return;
        if (shareChatMsgUtil == null)return;
        if (shareChatMsgUtil != null) {
            shareChatMsgUtil.setMessage(msgItem);
            shareChatMsgUtil.setChatMode(position);
            if (shareChatMsgUtil.getGroup() == null || shareChatMsgUtil.getGroup() != group) {
                shareChatMsgUtil.setGroup(group);
            }
        }
        TrackUtil.logReport("bubble_long_press");
        if (isSchedule) {
            shareChatMsgUtil.showDeleteMenu(view);
        } else {
            shareChatMsgUtil.showMessageMenu(view, partSelectCopyCallBack, true);
        }
    }
}
