/*
 * Runs one conversation screen. onCreate reads the chat's group, partner and public id from the
 * arguments. onCreateView binds the layout, fills the shared ReferenceData before it builds the
 * ChatAdapterWrapper, then wires the presenters, the fetch manager, the event subscriber and the
 * translation receiver, and onDestroyView releases them again. Messages reach the list through
 * insertMessage, refreshMessages and the fetch callback, while sends go through sendMessage, which
 * hands the item to SendMsgManager and shows a sending copy at once. The input box's mention
 * blocks, reply target and editing target live in fields that onSendClick consumes and then
 * resets.
 */
package com.galvonex.im.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.abstractview.IChatView;
import com.melvenix.android.ui.viewmodel.ChatPresenter;
import com.melvenix.android.ui.viewmodel.ChatRobotPresenter;
import com.melvenix.android.ui.viewmodel.ChatTranslatePresenter;
import com.melvenix.android.ui.viewmodel.IChatRobotPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.ChatMsgToTopBean;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.entity.DraftBean;
import com.galvonex.im.chat.model.ChatViewModels;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.galvonex.im.events.MessageChangeDirectPushEvent;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.im.msg.FetchMsgManager;
import com.galvonex.im.msg.MsgTranslationReceiver;
import com.galvonex.im.msg.SendMsgManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.request.AssistantAddLibraryRequest;
import com.galvonex.request.ReminderSetRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.setting.RobotSettingActivity;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.ui.activity.chatnotification.ChatNotificationPopupWindow;
import com.galvonex.utils.MarkBlock;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.widget.SampleTextWatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The conversation screen of one group, single chat or public account: the message list, the
 * input box and the actions that the message rows, menus and dialogs ask of it. It is hosted by
 * ChatActivity or, on fold devices, in the right pane of a fold activity; its arguments are the
 * extras of the chat intent ("groupId", "userId", "publicId", "header", "personDetail", "title").
 */
public class ChatFragment extends KDBaseFragment implements IChatView, MsgListViewUpdater, ChatLongClickMenuHost {
    private static final String TAG = "ChatFragment";

    public Group group;
    /**
     * Comes from the arguments, or from the group when the arguments lack it, and setGroup
     * replaces it. Every store call and every send of this screen uses it.
     */
    public String groupId;
    public String publicId;
    public PersonDetail personDetail;
    /** Persons of this chat by id, for the quick-expression rows. */
    public Map<String, PersonDetail> personCache = new HashMap<>();
    /** The quick-expression popup, while one is open. */
    public PopupWindow popupWindow;
    /**
     * The bottom bar's text box (inputBoxLayout), bound in onCreateView; it is null before that.
     */
    public EditText inputEditText;
    /**
     * Owns messageList, which the send, delete and event paths edit directly before they ask the
     * adapter to redraw.
     */
    public ChatAdapterWrapper adapterWrapper;
    /** Asks the server for the messages that the local store lacks (jumps, newer pages). */
    public FetchMsgManager loadReporter;
    /** The message to open the chat at ("msgId" of the chat intent), if any. */
    private String targetMsgId;

    /**
     * Null before onCreateView, so the methods that may run earlier check it first.
     */
    private FagXtchatNewBinding binding;
    /**
     * Shared with the adapter rows. onCreateView fills it before the adapter is built, and
     * setGroup keeps its group, id and type in step with the group.
     */
    private final ReferenceData referenceData = new ReferenceData();
    private XTMessageDataHelper messageDataHelper;
    private ChatPresenter chatPresenter;
    private ChatTranslatePresenter translatePresenter;
    private final IChatRobotPresenter robotPresenter = new ChatRobotPresenter();
    private ChatViewModels viewModels;
    private ChatNotificationPopupWindow notificationPopup;

    /**
     * Mention blocks of the text in the input box, in the order they were inserted. onSendClick
     * sends a copy of them and then clears them, and removeMarkBlock shifts their starts in place.
     */
    private final List<MarkBlock> markBlocks = new ArrayList<>();
    /**
     * The block of the reply mention in the input. It is cut out of the text before sending and is
     * null when no reply mention is present.
     */
    private MarkBlock replyMarkBlock;
    /**
     * The message that the next text replies to. markMessageReplied or
     * appendTextToChatInputWithReply sets it, and each send through onSendClick clears it.
     */
    private RecMessageItem replyMessage;
    /**
     * While set, the next onSendClick rewrites this message instead of sending a new one.
     */
    private RecMessageItem editingMessage;
    private String inputGroupTranslateSdkMsgId;
    /**
     * Title override, which groupNameCall prefers to the group's name and the person's name.
     */
    private String cachedName;
    private Runnable pendingLoad;
    /**
     * Top status-bar inset from the latest window insets; it stays 0 until the first insets
     * arrive.
     */
    private int systemWindowInsetTop;
    /**
     * The menu that opens stores itself here through setMsgLongClickPopupWindow. It is dismissed
     * on a touch, on back and in onDestroyView.
     */
    private PopupWindow msgLongClickPopupWindow;
    /**
     * Pending copy-icon resets keyed by message id, at most one per message. onDestroyView removes
     * all of them from the root's queue.
     */
    private final Map<String, Runnable> imageResets = new HashMap<>();
    private final EventClass eventClass = new EventClass(this);
    private final MsgTranslationReceiver translationReceiver = new MsgTranslationReceiver(this);

    private final View.OnTouchListener touchListener = (v, event) -> {
        // A touch on the title or the list hides the long-press menu.
        dismissMsgLongClickPopupWindow();
        // Returning false leaves the touch unconsumed, so the list still scrolls and the toolbar
        // still handles it after the menu is dismissed.
        return false;
    };
    /**
     * The voice button swaps the text box for the hold-to-talk bar and back; the bar needs the
     * record permission first.
     */
    private final View.OnClickListener voiceClickListener = v -> {
        // A visible inputEdit means voice mode is on, so the tap switches back to the text box
        // without asking for any permission.
        if (binding.fagXtChatBottom.inputEdit.getVisibility() == View.VISIBLE) {
            showVoiceInput(false);
            return;
        }
        // The voice bar appears only after RECORD_AUDIO is granted. A denial shows the permission
        // dialog and leaves the text box in place.
        checkPermission(REQUEST_RECORD_AUDIO, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                showVoiceInput(true);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                PermissionUtil.showPermissionDialog(getActivity(), null,
                        AndroidUtils.getStringRes(R.string.ms_no_mic_permission));
            }
        }, Manifest.permission.RECORD_AUDIO);
    };
    /**
     * The request codes 0x31 (49) and 0x32 (50) stay apart from the codes 1 and 18 that
     * onActivityResult also handles.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x31;
    private static final int REQUEST_FULL_SCREEN_INPUT = 0x32;

    /**
     * The big-input button opens the full-screen input over the chat with what the input box
     * holds, the caret where it stands.
     */
    private void openFullScreenInput() {
        // A chat without a group passes -1 as its type. @all is allowed only in a group that lets
        // everyone use it or that the current user manages; without a group it is false.
        int groupType = group != null ? group.groupType : -1;
        boolean canAtAll = group != null && (!group.isOnlyManagerCanAtAll() || group.isGroupManagerIsMe());
        // The caret position goes along with the intent, so the full-screen input can put its own
        // caret at the same place.
        Intent intent = FullScreenInputActivity.getStartIntent(getActivity(), groupId, groupType, canAtAll,
                null, publicId, inputEditText.getSelectionStart(), false);
        // Only the plain text travels in the draft; the mention blocks stay in markBlocks on this
        // screen.
        DraftBean draft = new DraftBean();
        draft.setContent(inputEditText.getText().toString());
        intent.putExtra(FullScreenInputActivity.DRAFT_BEAN, draft);
        startActivityForResult(intent, REQUEST_FULL_SCREEN_INPUT);
    }

    /**
     * Messages from the server: a jump page replaces the list and shows the target, any other
     * page is merged in.
     */
    private final FetchMsgManager.IFetchCallBack fetchCallBack = new FetchMsgManager.IFetchCallBack() {
        @Override
        public void onError4(int errorCode, String errorMsg, int bizType) {
            // Logs the failed page by its biz name and hides the loading view that onJumpDataEmpty
            // may have shown.
            YZJLog.error(TAG, "load messages failed: " + FetchMsgManager.getBizName(bizType) + " " + errorCode + " " + errorMsg);
            setRefreshing(false);
        }

        @Override
        public void onMsgsLoaded(@NonNull List<RecMessageItem> messages, String pageFlag, int bizType, boolean isLocal, int order) {
            // The loading view is hidden before the adapter check, so it also goes away when no
            // adapter is there to take the page.
            setRefreshing(false);
            if (adapterWrapper == null) {
                return;
            }
            // BIZ_JUMP and BIZ_JUMP_ENTER pages are built around a target message and replace the
            // list; every other kind of page is merged into it.
            if (bizType == FetchMsgManager.BIZ_JUMP || bizType == FetchMsgManager.BIZ_JUMP_ENTER) {
                adapterWrapper.handleJumpData(messages);
            } else {
                adapterWrapper.addMessages(messages);
            }
        }
    };

    private void showVoiceInput(boolean voice) {
        if (binding == null) {
            return;
        }
        // voice true shows inputEdit and hides the text box, and false does the reverse, so
        // exactly one of the two is visible.
        binding.fagXtChatBottom.inputEdit.setVisibility(voice ? View.VISIBLE : View.GONE);
        binding.fagXtChatBottom.inputBoxLayout.setVisibility(voice ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are the chat intent's extras; without them every field read here stays
        // null.
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString("groupId");
            publicId = args.getString("publicId");
            Serializable header = args.getSerializable("header");
            // The instanceof checks drop a header or person of another type instead of failing on
            // the cast.
            if (header instanceof Group) {
                group = (Group) header;
            }
            Serializable person = args.getSerializable("personDetail");
            if (person instanceof PersonDetail) {
                personDetail = (PersonDetail) person;
                // Seeds personCache with the chat partner, keyed by id.
                personCache.put(personDetail.id, personDetail);
            }
            cachedName = args.getString("title");
            targetMsgId = args.getString("msgId");
        }
        // A chat opened with only a header still gets its groupId, while an explicit "groupId"
        // argument takes precedence.
        if (group != null && TextUtils.isEmpty(groupId)) {
            groupId = group.groupId;
        }
        // publicId is fixed at this point; a later setGroup does not rebuild the helper.
        messageDataHelper = new XTMessageDataHelper(getActivity(), 0, publicId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without being attached; the caller adds the returned root to its
        // container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fag_xtchat_new, container, false);
        View root = binding.getRoot();
        inputEditText = binding.fagXtChatBottom.inputBoxLayout;
        // referenceData must be filled before ChatAdapterWrapper is created, because the adapter
        // is handed it in its constructor.
        referenceData.groupId = groupId;
        referenceData.group = group;
        referenceData.personDetail = personDetail;
        referenceData.robotPresenter = robotPresenter;
        if (group != null) {
            referenceData.groupType = group.groupType;
        }
        adapterWrapper = new ChatAdapterWrapper(this, binding.chatRecyclerView, referenceData);
        // Rows hand a long press on a message to this listener, with the message as the view's
        // tag; it opens the same message menu as a long-pressed text.
        referenceData.longClickListener = v -> {
            // A view without a RecMessageItem tag returns false, leaving the long press to other
            // handlers.
            if (!(v.getTag() instanceof RecMessageItem)) {
                return false;
            }
            adapterWrapper.getMsgListenerManager().showPopupMenu((RecMessageItem) v.getTag(),
                    referenceData.group, false, false, 0, v, null);
            return true;
        };
        // The fetch manager is bound to the group id and, in a single chat, to the partner's id.
        // Its pages and errors arrive in fetchCallBack.
        loadReporter = new FetchMsgManager(groupId, personDetail != null ? personDetail.id : null, null, fetchCallBack);
        loadReporter.setGroup(group);
        binding.chatRecyclerView.setOnTouchListener(touchListener);
        binding.toolbar.setOnTouchListener(touchListener);
        binding.fagXtChatBottom.voiceButton.setOnClickListener(voiceClickListener);
        binding.fagXtChatBottom.sendButton.setOnClickListener(v -> onSendClick());
        binding.fagXtChatBottom.enterBigInputImage.setOnClickListener(v -> openFullScreenInput());
        // A single typed "@" in a group (type 2) opens the member picker with request code 1.
        inputEditText.addTextChangedListener(new SampleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 limits this to a single typed character, so pasted text containing
                // "@" does not open the picker. For example, typing "@" after "Hello" gives start
                // 5 and count 1, and the tail from 5 is "@".
                if (count == 1 && s.toString().substring(start).startsWith("@") && group != null && group.groupType == 2) {
                    Intent intent = AtMemberActivity.getStartIntent(getActivity(), groupId);
                    intent.putExtra("isEnterAtByHand", true);
                    startActivityForResult(intent, 1);
                }
            }
        });
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            // Only the status-bar top inset is stored; the insets are passed on unchanged.
            systemWindowInsetTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            return insets;
        });
        // The robot presenter shares the fragment's composite disposable, as the notification
        // popup does below.
        robotPresenter.setDisposables(getCompositeDisposable());
        chatPresenter = new ChatPresenter();
        // The presenter is started with onCreate, then given its view and context, and only then
        // initialised with the chat ids. onDestroyView calls its onDestroy.
        chatPresenter.onCreate();
        chatPresenter.setChatView(this);
        chatPresenter.setContext(getActivity());
        chatPresenter.init(groupId, personDetail != null ? personDetail.id : null);
        translatePresenter = new ChatTranslatePresenter(this, root);
        viewModels = new ChatViewModels(this);
        notificationPopup = new ChatNotificationPopupWindow(getActivity(), binding.topContainer, adapterWrapper,
                chatPresenter, viewModels, getCompositeDisposable());
        // The title is set here because groupNameCall does nothing until binding exists.
        onHeaderRefresh(this);
        // Both registrations are undone in onDestroyView, so events only reach a fragment that has
        // a view.
        EventBus.getDefault().register(eventClass);
        translationReceiver.register(getActivity());
        // A "msgId" argument opens the chat at that message through jumpEnter; otherwise the
        // latest local page is loaded.
        if (!TextUtils.isEmpty(targetMsgId)) {
            adapterWrapper.jumpEnter(targetMsgId);
        } else {
            refreshMessages();
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the member picker: the typed "@" gives way to the picked people's mentions.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The caret end is read before the "@" is deleted, and insertMention then inserts at
            // the caret as it stands after the deletion.
            int end = inputEditText.getSelectionEnd();
            // The character before the caret is removed only when the result carries
            // isEnterAtByHand. The check end > 0 keeps the delete inside the text.
            if (data.getBooleanExtra("isEnterAtByHand", false) && end > 0) {
                inputEditText.getText().delete(end - 1, end);
            }
            // The picked people come through the IntentExtraData singleton rather than the intent.
            // The singleton is cleared right after reading, so the same list is not picked up
            // twice.
            List<PersonDetail> picked = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            IntentExtraData.getInstance().setData(null);
            if (picked != null) {
                for (PersonDetail detail : picked) {
                    insertMention(detail);
                }
            }
        } else if (requestCode == REQUEST_FULL_SCREEN_INPUT && resultCode == Activity.RESULT_OK && data != null) {
            // The full-screen input sends its text back under "text"; closed without sending, it
            // hands back its draft, which goes back into the input box.
            String text = data.getStringExtra("text");
            DraftBean draft = data.getParcelableExtra("saveDraftBean");
            if (!TextUtils.isEmpty(text)) {
                sendTextMessage(text, data.getParcelableArrayListExtra("mark_blocks"));
                // After a send from the full-screen input, the box here is emptied because the
                // text has already gone out.
                inputEditText.setText("");
            } else if (draft != null) {
                inputEditText.setText(draft.getContent());
                // The caret index is capped at the text length so setSelection gets a valid
                // position. For example, index 12 with a 9-character draft puts the caret at 9.
                inputEditText.setSelection(Math.min(data.getIntExtra("selectionIndex", 0), inputEditText.length()));
            }
        } else if (requestCode == 18 && resultCode == Activity.RESULT_OK && data != null) {
            // Request code 18 is the voice text fix: the voice goes out again with the corrected text.
            sendMessage(ImUtils.buildRecognizedVoiceItem((RecMessageItem) data.getSerializableExtra(FixVoiceMsgActivity.MSG), data.getStringExtra(FixVoiceMsgActivity.CONTENT)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chat on screen: a push of this group is not notified while it is in front.
        AppPrefs.setCurrentGroupId(groupId);
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so pushes of this group are notified again once the chat
        // leaves the front.
        AppPrefs.setCurrentGroupId(null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The popup and the pending copy-icon resets are cleared first, while binding still exists
        // for removeCallbacks.
        dismissMsgLongClickPopupWindow();
        for (Runnable reset : imageResets.values()) {
            binding.getRoot().removeCallbacks(reset);
        }
        imageResets.clear();
        // The presenter, the event bus subscriber and the receiver are released here, pairing
        // their setup in onCreateView.
        chatPresenter.onDestroy();
        EventBus.getDefault().unregister(eventClass);
        translationReceiver.unregister(getActivity());
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to consume the back press while the long-press menu is open; otherwise the
        // host handles back.
        if (msgLongClickPopupWindow != null && msgLongClickPopupWindow.isShowing()) {
            dismissMsgLongClickPopupWindow();
            return true;
        }
        return false;
    }

    private void onSendClick() {
        String text = inputEditText.getText().toString();
        // The reply mention is cut out and the rest trimmed, so a text that is only a reply
        // mention counts as empty.
        String realText = removeMarkBlock(text, replyMarkBlock, markBlocks).trim();
        // A blank input sends nothing and leaves the box, its mentions and the reply target as
        // they are.
        if (TextUtils.isEmpty(realText)) {
            return;
        }
        if (editingMessage != null) {
            // editingMessage is cleared before the update, so only this one send edits the
            // message.
            RecMessageItem edited = editingMessage;
            editingMessage = null;
            edited.content = realText;
            // The store gets the new text together with the message's send time and paramJson, and
            // the row is then rebound from the changed item.
            MsgCacheItem.updateMsgEditByMsgId(groupId, edited.msgId, realText, edited.sendTime, edited.paramJson);
            updateMessageItem(edited);
        } else {
            // sendTextMessage copies markBlocks, so the clear below does not empty the blocks of
            // the message just sent.
            sendTextMessage(realText, markBlocks);
        }
        // The input, the mentions and the reply target are reset whether the text was sent or used
        // as an edit.
        inputEditText.setText("");
        markBlocks.clear();
        replyMarkBlock = null;
        replyMessage = null;
    }

    // ---- accessors used by the listener classes of this fragment ----

    static ChatPresenter getChatPresenter(ChatFragment fragment) {
        return fragment.chatPresenter;
    }

    static ChatTranslatePresenter getTranslatePresenter(ChatFragment fragment) {
        return fragment.translatePresenter;
    }

    static void setInputGroupTranslateSdkMsgId(ChatFragment fragment, String msgId) {
        fragment.inputGroupTranslateSdkMsgId = msgId;
    }

    static void setCachedName(ChatFragment fragment, String name) {
        fragment.cachedName = name;
    }

    static void setSelectedText(ChatFragment fragment, String name) {
        setCachedName(fragment, name);
    }

    static View.OnTouchListener getTouchListener(ChatFragment fragment) {
        return fragment.touchListener;
    }

    static View.OnClickListener getVoiceClickListener(ChatFragment fragment) {
        return fragment.voiceClickListener;
    }

    /**
     * The message layout inside the binding, so this needs the view to exist.
     */
    static View getRootContainer(ChatFragment fragment) {
        return fragment.binding.messageLayout;
    }

    static File getCameraFile(ChatFragment fragment) {
        // The app's external Pictures directory, created when it is missing. getExternalFilesDir
        // returns null when external storage is unavailable.
        File dir = fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Shows the chat's name in the title: the cached name, else the group's, else the person's.
     */
    static void groupNameCall(ChatFragment fragment, Group group, PersonDetail personDetail, View.OnTouchListener touchListener) {
        // Nothing is set before the view exists.
        if (fragment.binding == null) {
            return;
        }
        // For example, with no cached name and a group named "Sales" the title is "Sales". With
        // none of the cached, group or person names, the title is empty.
        String title = fragment.cachedName;
        if (TextUtils.isEmpty(title) && group != null) {
            title = group.groupName;
        }
        if (TextUtils.isEmpty(title) && personDetail != null) {
            title = personDetail.name;
        }
        fragment.binding.toolbar.setTitle(title == null ? "" : title);
        // The touch listener is set again together with the title, so a title change keeps the
        // touch that dismisses the menu.
        fragment.binding.toolbar.setOnTouchListener(touchListener);
    }

    /**
     * Applies a changed group: title, reference data and the voice button.
     */
    static void applyGroupDetail(ChatFragment fragment, Group group, PersonDetail personDetail, View.OnClickListener voiceClickListener) {
        // The title is set first, then the adapter's group, then the voice listener.
        groupNameCall(fragment, group, personDetail, fragment.touchListener);
        if (fragment.adapterWrapper != null) {
            fragment.adapterWrapper.updateGroup(group);
        }
        if (fragment.binding != null) {
            fragment.binding.fagXtChatBottom.voiceButton.setOnClickListener(voiceClickListener);
        }
    }

    static void onHeaderRefresh(ChatFragment fragment) {
        groupNameCall(fragment, fragment.group, fragment.personDetail, fragment.touchListener);
    }

    static void forwardPc(ChatFragment fragment) {
        onHeaderRefresh(fragment);
    }

    /**
     * Keeps the current group in the arguments, so a recreated fragment opens with it.
     */
    static void onSaveState(ChatFragment fragment) {
        // Writes only while the state is not yet saved. onCreate reads "header" back as the group.
        Bundle args = fragment.getArguments();
        if (args != null && !fragment.isStateSaved()) {
            args.putSerializable("header", fragment.group);
        }
    }

    /**
     * Adds the chosen messages to the AI library: the user's own first, then the others.
     */
    static void fillAssistantLibrary(ChatFragment fragment, List items, List otherItems, int needBelongToMeSize) {
        // Each element is cast to AddLibraryParam, so an element of another type throws
        // ClassCastException. The user's own items go before the others.
        List<AssistantAddLibraryRequest.AddLibraryParam> params = new ArrayList<>();
        for (Object item : items) {
            params.add((AssistantAddLibraryRequest.AddLibraryParam) item);
        }
        for (Object item : otherItems) {
            params.add((AssistantAddLibraryRequest.AddLibraryParam) item);
        }
        YZJLog.debug(TAG, "fillAssistantLibrary: " + params.size() + ", own " + needBelongToMeSize);
        AssistantAddLibraryRequest request = new AssistantAddLibraryRequest(new ChatFragment$21(fragment));
        request.setParamsList(params);
        NetManager.getInstance().enqueue(request);
    }

    void setPendingLoad(Runnable pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    public void showAiLibraryAddedTip() {
        ToastUtils.showShortToastText(getActivity(), FlutterMultiLangModel.getFormattedText("im_chat_ai_add_to_library_added_tips", null));
    }

    /**
     * This is the live list, not a copy, so changes made through it show in what onSendClick
     * sends.
     */
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    public MarkBlock getReplyMarkBlock() {
        return replyMarkBlock;
    }

    // ---- IChatView ----

    @Override
    public ChatAdapterWrapper getChatAdapter() {
        return adapterWrapper;
    }

    @Override
    public XTMessageDataHelper getMessageDataHelper() {
        return messageDataHelper;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public void addReceivedMessage(RecMessageItem message) {
        // Received messages take the same one-item merge as local inserts.
        insertMessage(message);
    }

    @Override
    public void addSentMessage(SendMessageItem msg) {
        // Sent messages take the full send path, including the sending copy in the list.
        sendMessage(msg);
    }

    @Override
    public void updateGroup(Group group) {
        // setGroup runs first, so applyGroupDetail and the adapter see the new group and its id.
        setGroup(group);
        applyGroupDetail(this, group, personDetail, voiceClickListener);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ChatFragment$46(this));
        }
    }

    @Override
    public String getChatId() {
        return groupId;
    }

    @Override
    public void setGroup(Group group) {
        // A null group still replaces the field but leaves groupId and referenceData as they were.
        this.group = group;
        if (group != null) {
            groupId = group.groupId;
            referenceData.group = group;
            referenceData.groupId = group.groupId;
            referenceData.groupType = group.groupType;
        }
    }

    @Override
    public void setChatTitle(String msg) {
        // The presenter's title becomes the override and is shown at once.
        setCachedName(this, msg);
        onHeaderRefresh(this);
    }

    @Override
    public void showChatApps(List<ChatAppBean> apps) {
        YZJLog.debug(TAG, "showChatApps: " + (apps == null ? 0 : apps.size()));
    }

    @Override
    public void setBanner(ChatBannerBean banner) {
        showBanner(banner, false);
    }

    @Override
    public void showBanner(ChatBannerBean banner, boolean isClose) {
        if (binding != null) {
            // The banner is hidden when there is none or it was closed, and shown otherwise.
            binding.msgBottomBannerTab.setVisibility(banner == null || isClose ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        if (inputEditText != null) {
            inputEditText.setEnabled(enabled);
        }
    }

    @Override
    public void showToast(String message) {
        renderToast(message);
    }

    @Override
    public void renderToast(String msg) {
        ToastUtils.showShortToastText(getActivity(), msg);
    }

    @Override
    public void showTopMessage(ChatMsgToTopBean bean) {
        // A pinned message makes the list jump to it; a bean without message info does nothing.
        if (bean != null && bean.getMsgInfo() != null) {
            scrollToMessage(bean.getMsgInfo().msgId);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (binding != null) {
            // The loading layout stays visible while a server page is awaited.
            binding.loadingLayout.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void handleMenu(XtMenu menu, String str) {
        // A non-empty str replaces the menu's URL before it opens, so onMenuItemClick opens that
        // URL.
        if (!TextUtils.isEmpty(str)) {
            menu.setUrl(str);
        }
        onMenuItemClick(getActivity(), menu, null, 0, group, this);
    }

    // ---- MsgListViewUpdater, ChatLongClickMenuHost ----

    @Override
    public void updateByMsgIdAndPosHint(String msgId, int pos, int msgType, Object t, String id) {
        // The position is only a hint and is used when the row there has the same msgId. Otherwise
        // the list is scanned from the top and the first match is redrawn; with no match nothing
        // is redrawn. For example, hint 3 holding message B while A sits at 7 redraws row 7.
        List<RecMessageItem> list = adapterWrapper.messageList;
        if (pos >= 0 && pos < list.size() && TextUtils.equals(list.get(pos).msgId, msgId)) {
            adapterWrapper.getChatAdapter().notifyItemChanged(pos);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).msgId, msgId)) {
                adapterWrapper.getChatAdapter().notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void clearInteractiveCardMemoryCache(String messageId) {
        // -1 never passes the hint check, so the full scan always runs.
        updateByMsgIdAndPosHint(messageId, -1, 0, null, null);
    }

    @Override
    public int getSystemWindowInsetTop() {
        return systemWindowInsetTop;
    }

    @Override
    public void setMsgLongClickPopupWindow(PopupWindow popupWindow) {
        this.msgLongClickPopupWindow = popupWindow;
    }

    private void dismissMsgLongClickPopupWindow() {
        // The reference is dropped even when the popup has already closed.
        if (msgLongClickPopupWindow != null && msgLongClickPopupWindow.isShowing()) {
            msgLongClickPopupWindow.dismiss();
        }
        msgLongClickPopupWindow = null;
    }

    // ---- what the message rows, menus and dialogs ask of the chat ----

    public IChatRobotPresenter getRobotPresenter() {
        return robotPresenter;
    }

    /**
     * The id of the chat's other participant, which is the robot's id in a robot chat; a group
     * chat has none.
     */
    public String getRobotId() {
        return personDetail != null ? personDetail.id : null;
    }

    public Group getChatGroup() {
        return group;
    }

    public ChatViewModels getViewModels() {
        return viewModels;
    }

    public ChatNotificationPopupWindow getNotificationPopup() {
        return notificationPopup;
    }

    public boolean isReplyEnabled() {
        // Replies need a group that is neither a public account nor has its bottom bar disabled;
        // without a group the answer is false.
        return group != null && !group.isPublicAccount() && !group.isUnableChatBottom();
    }

    public boolean isUserInGroup() {
        // A single chat always counts, while in a group the current user must be a member.
        return group != null && (group.isSingleChat() || group.isGroupMember(com.dornemex.eas.eclite.model.Me.get().id));
    }

    public boolean canOperateMessage() {
        // Needs an enabled group that is not banned.
        return group != null && group.isEnable() && !group.isGroupBanned();
    }

    public boolean canWithdrawMessage() {
        // Withdrawing also requires membership on top of canOperateMessage.
        return canOperateMessage() && isUserInGroup();
    }

    public boolean canEditMessage(RecMessageItem message) {
        // Only the current user's own messages can be edited.
        return canOperateMessage() && message != null && com.dornemex.eas.eclite.model.Me.get().isCurrentMe(message.fromUserId);
    }

    public boolean canRelayOrShare(RecMessageItem message) {
        // Relaying and sharing need a message and a group that is not a public account.
        return message != null && group != null && !group.isPublicAccount();
    }

    public void sendMessage(SendMessageItem item) {
        if (item == null) {
            return;
        }
        // Blank ids are filled from this chat, so callers may leave them empty, while ids set by
        // the caller are kept.
        if (TextUtils.isEmpty(item.groupId)) {
            item.groupId = groupId;
        }
        if (TextUtils.isEmpty(item.publicId)) {
            item.publicId = publicId;
        }
        // SendMsgManager keeps the message in the store while it is sending and marks it sent or
        // failed there (SendMsgEvent, which reloads the list); the sending copy joins the list at once.
        SendMsgManager.getInstance().sendMessage(item);
        // The list shows a received-form copy of the item, with its send time taken from the item.
        RecMessageItem sending = item.changeToRec(null);
        sending.sendTime = item.sendTime;
        insertMessage(sending);
    }

    public void prepareAndSend(SendMessageItem item) {
        // The item passes through buildSendMessageItemParam before the common send.
        sendMessage(SendMessageItem.buildSendMessageItemParam(item));
    }

    public void sendTextMessage(String text) {
        sendTextMessage(text, null);
    }

    /** Sends a text with the mentions of the input box among the given blocks. */
    private void sendTextMessage(String text, List<MarkBlock> mentions) {
        // Null or empty text sends nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.publicId = publicId;
        // In a single chat the partner is the recipient; in a group toUserId stays null.
        item.toUserId = personDetail != null ? personDetail.id : null;
        item.msgType = 2;
        item.content = text;
        // msgLen counts UTF-16 chars, so one emoji can count as two.
        item.msgLen = text.length();
        if (replyMessage != null) {
            item.replyMsgId = replyMessage.msgId;
            // Replying to A, which has no root, makes A the root. Replying to B, whose root is A,
            // keeps A as the root, so every reply stays in one thread.
            item.replyRootMsgId = TextUtils.isEmpty(replyMessage.replyRootMsgId) ? replyMessage.msgId : replyMessage.replyRootMsgId;
            item.replyPersonId = replyMessage.fromUserId;
            item.replySummary = replyMessage.content;
        }
        // The mentions in the input travel as the message's mark blocks and notify list.
        item.markBlocks = mentions == null ? null : new ArrayList<>(mentions);
        // Derives the notify parameters from the copied blocks, so it must run after markBlocks is
        // set.
        SendMessageItem.parseNotifyParamsByMarkBlocks(item, groupId);
        sendMessage(SendMessageItem.buildSendMessageItemParam(item, false, true));
    }

    public void sendTextToGroup(String text) {
        sendTextMessage(text);
    }

    public void sendItemInBackground(RecMessageItem item) {
        sendMessage(SendMessageItem.changeFromRecMessageItem(item));
    }

    public void resendMessage(RecMessageItem item) {
        if (item == null) {
            return;
        }
        // The failed copy leaves the store and the list before the resend adds a new sending copy,
        // so the message shows only once.
        MsgCacheItem.delete(groupId, item);
        adapterWrapper.messageList.remove(item);
        adapterWrapper.notifyDataSetChanged();
        sendItemInBackground(item);
    }

    public void deleteMessage(RecMessageItem item) {
        if (item == null) {
            return;
        }
        // Removed from the store and from the list; the list removal uses the item's equals.
        MsgCacheItem.delete(groupId, item);
        adapterWrapper.messageList.remove(item);
        adapterWrapper.notifyDataSetChanged();
    }

    /**
     * A traceless message leaves the chat once it has been read.
     */
    public void onTracelessMsgRead(RecMessageItem item) {
        deleteMessage(item);
    }

    public void insertMessage(RecMessageItem item) {
        if (item == null || adapterWrapper == null) {
            return;
        }
        // addMessages takes a list, so the single item is wrapped in one.
        List<RecMessageItem> one = new ArrayList<>(1);
        one.add(item);
        adapterWrapper.addMessages(one);
    }

    public void updateMessageItem(RecMessageItem item) {
        if (item != null) {
            // indexOf supplies the hint, and -1 for an absent item falls back to the scan.
            updateByMsgIdAndPosHint(item.msgId, adapterWrapper.messageList.indexOf(item), item.msgType, item, null);
        }
    }

    public void onFileMsgUpdated(String msgId) {
        updateByMsgIdAndPosHint(msgId, -1, 0, null, null);
    }

    /**
     * Reloads the latest page of messages from the local store.
     */
    public void refreshMessages() {
        // Nothing is loaded before the adapter exists or without a group id.
        if (adapterWrapper == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // Unread counts are read into the shared referenceData first; then the store's latest 20
        // messages replace the list.
        referenceData.loadUnreadCounts();
        adapterWrapper.replaceMessages(MsgCacheItem.loadGroupLatestMsgs(groupId, 20));
    }

    public void scrollToMessage(String msgId) {
        adapterWrapper.scrollToMessage(msgId);
    }

    /**
     * Newer messages read after the shown ones join the list.
     */
    public void showNewerMessages(List<RecMessageItem> messages) {
        adapterWrapper.addMessages(messages);
    }

    /**
     * The local store has too little around the jump target: the loading view shows until the
     * server's page arrives.
     */
    public void onJumpDataEmpty() {
        // Stays visible until fetchCallBack hides it on the server's page or on an error.
        setRefreshing(true);
    }

    /**
     * Withdraws the message: it leaves the local store and the list, and its text goes back into
     * the input box. A message that stays replied is only kept as the reply target.
     */
    public void markMessageReplied(RecMessageItem message, boolean replied) {
        if (message == null) {
            return;
        }
        // replied true only sets the reply target; nothing is deleted.
        if (replied) {
            replyMessage = message;
            return;
        }
        MsgCacheItem.delete(groupId, message);
        adapterWrapper.messageList.remove(message);
        adapterWrapper.notifyDataSetChanged();
        // Only the current user's own withdrawn text comes back into the box, with the caret at
        // its end; another person's message is just removed.
        if (com.dornemex.eas.eclite.model.Me.get().isCurrentMe(message.fromUserId) && !TextUtils.isEmpty(message.content)) {
            inputEditText.setText(message.content);
            inputEditText.setSelection(inputEditText.getText().length());
        }
    }

    public void startEditMessage(RecMessageItem message) {
        // The next onSendClick edits this message instead of sending a new one.
        editingMessage = message;
        inputEditText.setText(message.content);
        inputEditText.setSelection(inputEditText.getText().length());
        inputEditText.requestFocus();
    }

    public void enterMultiSelectMode(RecMessageItem message) {
        if (binding != null) {
            // Shows the multi-select bottom bar, then scrolls to the pressed message.
            binding.msgMoreBottom.getRoot().setVisibility(View.VISIBLE);
        }
        scrollToMessage(message.msgId);
    }

    public void forwardMessage(RecMessageItem message) {
        ActivityIntentTools.forwardRecMessageDefault(getActivity(), message, 0, group);
    }

    /**
     * Forwards the chosen messages as one merged record.
     */
    public void mergeForward(List msgs) {
        // A null or empty selection shows the cannot-merge toast and forwards nothing.
        if (msgs == null || msgs.isEmpty()) {
            ToastUtils.showShortToastText(getActivity(), FlutterMultiLangModel.getFormattedText("all_msg_cannot_merge", null));
            return;
        }
        // Names are filled in from personCache before the forward, which passes 101 as its request
        // code.
        ActivityIntentTools.fillQuickExprNames(msgs, personCache);
        ActivityIntentTools.forwardRecMessages(getActivity(), msgs, group, 101);
    }

    public void confirmRecordItsm(List<RecMessageItem> list, boolean isMultiSelect) {
        viewModels.getRecMsgViewModel().reportItsm(list, isMultiSelect);
    }

    public void collectEmotion(RecMessageItem message) {
        // The presenter adds the picture to the custom emotions and reports back through renderToast.
        chatPresenter.handleRecMessage(message);
    }

    public void setReminder(ReminderSetRequest.SetParam setParam) {
        ReminderSetRequest request = new ReminderSetRequest(null);
        request.setParams(setParam);
        NetManager.getInstance().enqueue(request);
    }

    public void showCollectionSuccess() {
        Toast.makeText(getActivity(), FlutterMultiLangModel.getFormattedText("collection_succ", null), Toast.LENGTH_SHORT).show();
    }

    public void showTodoLaterTips() {
        Toast.makeText(getActivity(), FlutterMultiLangModel.getFormattedText("todo_later_tips1", null), Toast.LENGTH_SHORT).show();
    }

    public void showAddScheduleSuccess(AddScheduleRequest.RespData result) {
        Toast.makeText(getActivity(), FlutterMultiLangModel.getFormattedText("ext_add_successfully", null), Toast.LENGTH_SHORT).show();
    }

    public void onTimezoneUpdated() {
        // A time-zone change redraws every row, so the times are shown again.
        if (adapterWrapper != null) {
            adapterWrapper.notifyDataSetChanged();
        }
    }

    public void refreshToolbarBackground() {
        if (binding != null) {
            binding.toolbar.invalidate();
        }
    }

    public void insertMention(PersonDetail detail) {
        if (detail == null || inputEditText == null) {
            return;
        }
        // The mention is "@", the name and a space, and the block covers it without the trailing
        // space. For example, "Ann" at caret 3 inserts "@Ann " at 3 and records start 3, length 4.
        String mention = "@" + detail.name + " ";
        // getSelectionStart is -1 without a selection, so the insert falls back to position 0.
        int start = Math.max(inputEditText.getSelectionStart(), 0);
        inputEditText.getText().insert(start, mention);
        MarkBlock block = new MarkBlock();
        block.setStart(start);
        block.setLength(mention.length() - 1);
        block.setType(MarkBlock.TYPE_AT);
        // The block carries wbUserId as its data, alongside the person id and details.
        block.setData(detail.wbUserId);
        block.setUserId(detail.id);
        block.setPersonDetail(detail);
        markBlocks.add(block);
        // The mentioned person joins personCache.
        personCache.put(detail.id, detail);
    }

    /**
     * Puts the text into the input box as a reply to the message, when that message belongs to
     * this chat. Returns false for another chat.
     */
    public boolean appendTextToChatInputWithReply(String content, String groupId, String msgId) {
        // Text meant for another chat is refused without touching the input.
        if (!TextUtils.equals(groupId, this.groupId)) {
            return false;
        }
        if (!TextUtils.isEmpty(msgId)) {
            // With a msgId the reply target is loaded from the store; without one the current
            // target stays.
            replyMessage = MsgCacheItem.loadMsg(groupId, msgId);
        }
        // Null content appends nothing but still focuses the box.
        inputEditText.append(content == null ? "" : content);
        inputEditText.requestFocus();
        return true;
    }

    public void handleRecMsgClick(RecMessageItem item) {
        if (item != null) {
            scrollToMessage(item.msgId);
        }
    }

    public void openReplyDetail(String groupId, String rootMsgId) {
        startActivity(SubjectRepliesActivity.getStartIntent(getActivity(), groupId, rootMsgId, this));
    }

    public void gotoChatDetail(String groupId, String personId, boolean fromMenu, String msgId) {
        // A group id takes precedence over a person id; with neither, nothing opens.
        if (!TextUtils.isEmpty(groupId)) {
            ActivityIntentTools.openChatByGroupId(getActivity(), groupId);
        } else if (!TextUtils.isEmpty(personId)) {
            ActivityIntentTools.openChatWithUser(getActivity(), personId);
        }
    }

    public void openGroupNameModify() {
        // Only a group whose name can be edited opens the editor, starting from the cached title
        // or else the group name.
        if (group == null || !group.isCanEditGroupName()) {
            return;
        }
        new ChatFragment$49(this, cachedName == null ? group.groupName : cachedName).run();
    }

    public void gotoPersonInfo(String userId, PersonDetail personDetail) {
        // ComUserIds is built from the person when one is given, else from the id alone.
        ActivityIntentTools.openUserInfoFromHeader(getActivity(),
                personDetail == null ? new ComUserIds(userId) : new ComUserIds(personDetail), personDetail);
    }

    public void openPersonDetail(String userId, PersonDetail personDetail) {
        gotoPersonInfo(userId, personDetail);
    }

    public void openPersonChat(String userId, ComUserIds userIds, HeaderController.Header header) {
        ActivityIntentTools.openUserInfoFromHeader(getActivity(), userIds != null ? userIds : new ComUserIds(userId), header);
    }

    public void openUrl(String url, String title) {
        LightAppUIHelper.startWebByUrlAndTitle(getActivity(), url, title);
    }

    public void openLinkUrl(String url, String title) {
        openUrl(url, title);
    }

    public void openLink(String url, String title) {
        openUrl(url, title);
    }

    public void openWiki(String url) {
        LightAppUIHelper.startWebByUrl(getActivity(), url);
    }

    public void openMenuItem(XtMenu menu, RecMessageItem msgItem, int position, Group group) {
        onMenuItemClick(getActivity(), menu, msgItem, position, group, this);
    }

    /**
     * Puts the copy icon of a message back to its not-yet-copied picture after two seconds; a
     * newer request for the same message replaces the older one.
     */
    public void scheduleImageReset(String msgId, android.widget.ImageView copyIcon) {
        // Without a view, no reset is scheduled.
        View root = getView();
        if (root == null) {
            return;
        }
        // A reset still pending for this message is cancelled, so only the latest one runs.
        Runnable old = imageResets.remove(msgId);
        if (old != null) {
            root.removeCallbacks(old);
        }
        Runnable reset = () -> {
            // The reset removes itself from the map before changing the icon.
            imageResets.remove(msgId);
            copyIcon.setImageResource(R.drawable.ic_msg_copy_light);
        };
        imageResets.put(msgId, reset);
        // For example, taps at 0 ms and 1500 ms reset the icon once, at 3500 ms.
        root.postDelayed(reset, 2000);
    }

    // ---- static helpers used outside the chat screen ----

    /**
     * Removes the reply mention from the text and moves the blocks after it back by its length.
     * Without a reply block, or when the block lies outside the text, the text is returned as is.
     */
    public static String removeMarkBlock(String text, MarkBlock replyBlock, List<MarkBlock> blocks) {
        // Null text or a missing reply block returns the text untouched, and the blocks are not
        // touched either.
        if (text == null || replyBlock == null) {
            return text;
        }
        int start = replyBlock.getStart();
        int end = start + replyBlock.getLength();
        // For example, a block at 8 with length 5 in a 10-character text would end at 13, past the
        // text, so nothing changes.
        if (start < 0 || end > text.length() || start >= end) {
            return text;
        }
        if (blocks != null) {
            // Blocks are edited in place. The reply block, matched by identity, is removed, and
            // each block starting at or after its end moves back by its length, while blocks
            // before it keep their starts.
            Iterator<MarkBlock> it = blocks.iterator();
            while (it.hasNext()) {
                MarkBlock block = it.next();
                if (block == replyBlock) {
                    it.remove();
                } else if (block.getStart() >= end) {
                    block.setStart(block.getStart() - replyBlock.getLength());
                }
            }
        }
        // For example, "@Ann hi" with the reply block at 0, length 5 becomes "hi", and a block
        // that started at 5 moves to 0.
        return text.substring(0, start) + text.substring(end);
    }

    /**
     * Sets the text with its spans and puts the caret at its end.
     */
    public static void setEditTextContent(EditText editText, Spannable content) {
        editText.setText(content);
        // The caret goes after the last character of the new content.
        editText.setSelection(content.length());
    }

    public static void putSessionAnalytics(Group group, Map<String, Object> params) {
        // group must not be null; trackSendMessage checks it before calling.
        params.put("session_id", group.groupId);
        params.put("session_type", group.getGroupTypeZhValue());
    }

    public static void trackSendMessage(Activity activity, Group group, String messageType, String action, Map<String, String> extra) {
        Map<String, Object> properties = new HashMap<>();
        if (group != null) {
            putSessionAnalytics(group, properties);
        }
        if (messageType != null) {
            properties.put("message_type", messageType);
        }
        if (action != null) {
            properties.put("message_action", action);
        }
        if (extra != null) {
            // extra goes in last, so any of its keys replace session_id, message_type or
            // message_action when they collide.
            properties.putAll(extra);
        }
        SensorsManager.track2("send_message", properties);
    }

    public static void trackInputLimit(Activity activity, Group group, String messageType, String action, Map<String, String> extra) {
        trackSendMessage(activity, group, messageType, action, extra);
    }

    public static void openRobotDetail(Activity activity, RobotCtoModel robot, String groupId, Group group) {
        // A null activity or robot opens nothing.
        if (activity == null || robot == null) {
            return;
        }
        RobotSettingActivity.start(activity, robot, groupId);
    }

    public static void openRobotInfo(Activity activity, RobotCtoModel robot, String groupId, Group group) {
        openRobotDetail(activity, robot, groupId, group);
    }

    /**
     * Opens the robot's own page (its user info) from a message of the group.
     */
    public static void openRobotMiniApp(Activity activity, String robotUserId, String groupId, Group group) {
        if (activity == null || TextUtils.isEmpty(robotUserId)) {
            return;
        }
        ActivityIntentTools.openUserInfoById(activity, robotUserId);
    }

    public static void startRobotChat(Activity activity, RobotCtoModel robot, String groupId, String from) {
        if (robot == null) {
            return;
        }
        // Opens the chat by the robot's robotId; a null robot opens nothing.
        startRobotChatById(activity, robot.robotId, groupId, from);
    }

    public static void startRobotChatById(Activity activity, String robotUserId, String groupId, String from) {
        if (activity == null || TextUtils.isEmpty(robotUserId)) {
            return;
        }
        ActivityIntentTools.openChatWithUser(activity, robotUserId);
    }

    public static void openMemberInfo(Activity activity, String userId, String groupId, Group group) {
        if (activity == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // The group's participant details are used when it has them; otherwise the page opens from
        // the id alone.
        PersonDetail member = group == null ? null : group.getPerDetailFromParticipants(userId);
        ActivityIntentTools.openUserInfoFromHeader(activity,
                member == null ? new ComUserIds(userId) : new ComUserIds(member), member);
    }

    /**
     * Opens a menu or shared app entry as a light app: by its URL when it has one, else by its app id.
     */
    public static void onMenuItemClick(Activity activity, XtMenu menu, RecMessageItem msgItem, int position, Group group, ChatFragment fragment) {
        if (activity == null || menu == null) {
            return;
        }
        // The URL takes precedence when it is set. A menu with only an app id opens by that id
        // with its name as the title, and with neither nothing opens.
        if (!TextUtils.isEmpty(menu.getUrl())) {
            LightAppUIHelper.startWebWithUrl(activity, menu.getAppid(), menu.getUrl());
        } else if (!TextUtils.isEmpty(menu.getAppid())) {
            LightAppUIHelper.startWebWithTitle(activity, menu.getAppid(), menu.getName());
        }
    }

    public static void openMenuLightApp(Activity activity, XtMenu menu, RecMessageItem msgItem, int position, Group group, ChatFragment fragment) {
        onMenuItemClick(activity, menu, msgItem, position, group, fragment);
    }

    /**
     * Events that the chat receives while it is shown.
     */
    public class EventClass {
        /**
         * The fragment that the events act on, held by the subscriber object that EventBus
         * registers.
         */
        final ChatFragment owner;

        EventClass(ChatFragment owner) {
            this.owner = owner;
        }

        /** A message of this chat was sent or failed: the list shows its stored state. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSendMsgEvent(SendMsgEvent event) {
            SendMessageItem message = event.getMessage();
            // Events of other chats, or events without a message, are ignored. A match reloads the
            // latest local page from the store.
            if (message != null && TextUtils.equals(message.groupId, owner.groupId)) {
                owner.refreshMessages();
            }
        }

        /**
         * A reaction on a message of this chat, or a vote on an AI answer, was set (posted before the store
         * has it): the message in the list takes it and the list is bound again.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageChangeDirectPushEvent(MessageChangeDirectPushEvent event) {
            MessageChange change = event.messageChange;
            // A change counts only when its payload is present and its dataKey matches. A null
            // change makes both flags false.
            boolean vote = change != null && change.streamVote != null && "msgStreamVote".equals(change.dataKey);
            boolean reaction = change != null && change.quickExpr != null && "quickExpr".equals(change.dataKey);
            // vote || reaction is tested first, so change is known to be non-null before
            // change.groupId is read.
            if (!(vote || reaction) || !TextUtils.equals(change.groupId, owner.groupId) || owner.adapterWrapper == null) {
                return;
            }
            for (RecMessageItem message : owner.adapterWrapper.messageList) {
                if (TextUtils.equals(message.msgId, change.msgId)) {
                    if (vote) {
                        // A vote replaces the answer's whole vote list: "add" leaves just this
                        // vote, and any other action leaves the list empty.
                        message.streamQuickExprs = new ArrayList<>();
                        if ("add".equals(change.streamVote.action)) {
                            message.streamQuickExprs.add(new MsgQuickExpr(change.streamVote.quickExpr, change.streamVote.personId));
                        }
                    } else {
                        if (message.quickExprs == null) {
                            message.quickExprs = new ArrayList<>();
                        }
                        MsgQuickExpr quickExpr = new MsgQuickExpr(change.quickExpr.quickExpr, change.quickExpr.personId);
                        // "add" skips a reaction already in the list, judged by MsgQuickExpr's
                        // equals, and "del" removes it. Any other action changes nothing but still
                        // redraws.
                        if ("add".equals(change.quickExpr.action) && !message.quickExprs.contains(quickExpr)) {
                            message.quickExprs.add(quickExpr);
                        } else if ("del".equals(change.quickExpr.action)) {
                            message.quickExprs.remove(quickExpr);
                        }
                    }
                    // The whole list is redrawn for each matching message, and the loop goes on
                    // past the first match.
                    owner.adapterWrapper.notifyDataSetChanged();
                }
            }
        }
    }
}
