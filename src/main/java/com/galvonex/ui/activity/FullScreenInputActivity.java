/*
 * Full-screen chat composer that slides over a conversation, restores a draft and hands the typed
 * message back to the launching screen as an activity result. onCreate reads the intent extras and
 * an optional DraftBean, rebuilds the text with mention, reply and bold spans, and attaches text
 * watchers; MarkBlockHelper reads and writes the mark-block and reply state through the
 * DataProvider methods. Sending either returns text, mark blocks and bold ranges in the result
 * intent or, in message-edit mode, calls ChatMsgEditPresent directly. Drafts go to the database on
 * the DB executor via saveInputDraft, which does nothing until an animation callback sets
 * animationFinished. Back and close set dismissed, so onPause and onDestroy do not save a second
 * time.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.FormatUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.editbold.RichEditTextUtil;
import com.galvonex.editbold.model.RichEditorBlock;
import com.galvonex.editbold.span.BoldCharacterStyle;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.ChatMsgEditStatusUtils;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.DraftBean;
import com.galvonex.im.chat.present.ChatMsgEditPresent;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownDataTransform;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownRemind;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownSendPicture;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkTextStyle;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全屏输入界面Activity
 */

public class FullScreenInputActivity extends ChatSlideUpDownActivity implements MarkBlockHelper.DataProvider, MarkBlockHelper.ReplyDataProvider {
    /**
     * Extra key for a Parcelable DraftBean; getStartIntent does not add it, so a caller that wants
     * a draft restored in onCreate puts it into the intent itself.
     */
    public static final String DRAFT_BEAN = "draftBean";
    private Context context;
    /**
     * Set by back and close; once true, onPause and onDestroy skip saveInputDraft because
     * saveDraftAndSetResult has already built the result.
     */
    private boolean dismissed;

    private String groupId;
    private String publicId;

    /**
     * True after a click or long click on the input and reset by every text change; the bold
     * button uses it to tell a cursor move from typing.
     */
    private boolean touched;
    /**
     * Set when the bold button re-bolds a selection after a touch; the next click that turns bold
     * off then clears the whole selection instead of a zero-length point.
     */
    private boolean boldActive;
    private int groupType;

    /**
     * Gate for saveInputDraft, which returns at once while this is false; set by both animation
     * callbacks near the end of the class.
     */
    private boolean animationFinished;

    private int previousLength = 0;

    ImageView boldIcon;
    /**
     * Text seen by the previous afterTextChanged call, so a newline before the cursor resets bold
     * only once per change.
     */
    private String lastText = "";
    /**
     * Whether newly typed text should be bold; toggled by the bold button and switched off when a
     * newline is typed.
     */
    private boolean boldEnabled;
    private View editTitleLayout;
    /**
     * Value exposed to MarkBlockHelper through supportEditMsg(); cleared by saveDraftAndSetResult
     * and clearInputAndDraft, while supportMsgEdit keeps the mode chosen at launch.
     */
    private boolean supportEditMsg;
    private View cancelView;

    private DraftBean draftBean;

    /**
     * Message-edit mode from the launch intent: hides the @ button, shows the edit title and
     * cancel, turns off the typed-@ picker and single-picture sending, and routes sending to the
     * edit request.
     */
    private boolean supportMsgEdit;


    public void setSupportEditMsg(boolean supportEditMsg) {
        this.supportEditMsg = supportEditMsg;
    }

    @Override
    public boolean supportEditMsg() {
        return supportEditMsg;
    }

    private boolean canAtAll;


    @Override
    public boolean canAtAll() {
        return canAtAll;
    }

    @Override
    public Resources getActivityResources() {
        return getResources();
    }

    @Override
    protected int getRealContentViewLayoutId() {
        return R.layout.activity_fullscreen_input_real_content;
    }

    /**
     * Packs the launch parameters into extras that onCreate reads back under the same keys;
     * missing extras fall back to groupType -1, selectionIndex 0 and false flags.
     */
    public static Intent getStartIntent(Context context, String groupId, int groupType, boolean canAtAll, String defaultHint, String publicId, int selectionIndex, boolean supportMsgEdit) {
        Intent intent = new Intent(context, FullScreenInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", groupType);
        intent.putExtra("canAtAll", canAtAll);
        intent.putExtra("defaultHint", defaultHint);
        intent.putExtra("publicId", publicId);
        //开始定位的位置
        intent.putExtra("selectionIndex", selectionIndex);
        intent.putExtra("supportMsgEdit", supportMsgEdit);
        return intent;
    }

    private ImageView replyCancelIcon;
    private LinearLayout replyLayout;
    private TextView replyContent;
    private int selectionIndex;

    private RichEditTextUtil richEditUtil;

    /**
     * Member display name to id map built off the UI thread for groupType 2 before the mention
     * watcher is attached; it stays null for other groups.
     */
    private Map<String, String> participantNameToIdMap;
    private int styleIndex;

    /**
     * Mention blocks (start and length in the current text), replaced by MarkBlockHelper through
     * setMarkBlocks and cloned before any save or send so that later edits cannot change the
     * stored copy.
     */
    private List<MarkBlock> markBlocks;

    private MarkBlock replyMarkBlock;
    /**
     * Filled by insertReplyPrefix; setDraftText promotes it to replyMarkBlock, and
     * setReplyMarkBlock discards it once the helper commits a block.
     */
    private MarkBlock newReplyMarkBlock; // 刚@别人，此时MarkBlock还没处理，下次addTextWatcher的时候会带上

    /**
     * 刚@别人，此时Mention还没处理，可以获取此对象自行处理
     */
    private List<PersonDetail> newMentions;

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public MarkBlock getReplyMarkBlock() {
        return replyMarkBlock;
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public List<PersonDetail> getNewMentions() {
        return newMentions;
    }

    @Override
    public void setNewMentions(List<PersonDetail> creationList) {
        newMentions = creationList;
    }

    /**
     * Committing a reply block drops any pending one, so getNewReplyMarkBlockInfo returns null
     * until insertReplyPrefix runs again.
     */
    @Override
    public void setReplyMarkBlock(MarkBlock replyMarkBlock) {
        this.replyMarkBlock = replyMarkBlock;
        this.newReplyMarkBlock = null;
    }

    @Override
    public MarkBlock getNewReplyMarkBlockInfo() {
        return newReplyMarkBlock;
    }

    @Override
    public Map<String, String> getParticipantNameToIdMap() {
        return participantNameToIdMap;
    }


    @Override
    protected int getVerticalScrollCheckViewId() {
        return R.id.et;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 根据状态栏和ActionBar高度设置顶部边距
        TypedValue typedValue = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        int finalActionBarHeight = actionBarHeight == 0 ? BaseSlideUpDownActivity.dpToPx(this, 48) : actionBarHeight;
        ViewCompat.setOnApplyWindowInsetsListener(dragLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The top margin is the top system inset plus the action bar height, for example
                // 72 px + 168 px = 240 px, so the sheet stops below the status bar and action bar
                // area.
                int bottomNavHeight = insets.getSystemWindowInsetTop();
                int totalHeight = bottomNavHeight + finalActionBarHeight;
                dragLayout.setTopMargin(totalHeight);
                return insets;
            }
        });

        gson = GsonUtils.gson;
        groupId = getIntent().getStringExtra("groupId");
        publicId = getIntent().getStringExtra("publicId");
        selectionIndex = getIntent().getIntExtra("selectionIndex", 0);
        groupType = getIntent().getIntExtra("groupType", -1);
        canAtAll = getIntent().getBooleanExtra("canAtAll", false);
        supportMsgEdit = getIntent().getBooleanExtra("supportMsgEdit", false);
        // DraftBean fields are reused as carriers: content is the text, receiverId the mark-block
        // JSON, atUserIds the reply message JSON, subject the reply block JSON, sessionId the bold
        // style JSON and remark the id of the message being edited.
        draftBean = getIntent().getParcelableExtra(DRAFT_BEAN);
        replyLayout = findViewById(R.id.reply_msg_item);
        replyCancelIcon = findViewById(R.id.reply_msg_cancel);
        replyContent = findViewById(R.id.reply_msg_content);
        replyCancelIcon.setVisibility(View.GONE);
        findViewById(R.id.tip_line).setVisibility(View.GONE);
        editTitleLayout = findViewById(R.id.flEditTitle);
        cancelView = findViewById(R.id.v_cancel);
        boldIcon = findViewById(R.id.iv_blod);
        if (!SkinManager.INSTANCE.isLightTheme()) {
            boldIcon.setImageResource(R.drawable.icon_bold_pre_dark);
        } else {
            boldIcon.setImageResource(R.drawable.icon_bold_normal_light);
        }

        TextView sendView = findViewById(R.id.v_send);
        View atView = findViewById(R.id.fl_at);
        // Send stays disabled until the first text change reports a non-empty input.
        sendView.setEnabled(false);
        sendView.setText(FlutterMultiLangModel.getFormattedText("fag_xt_chat_bottom_chat_bottom_btn_send_text", null));

        String defaultHint = getIntent().getStringExtra("defaultHint");
        if (!TextUtils.isEmpty(defaultHint)) {
            editText.setHint(defaultHint);
        }
        replyCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消回复
                resetReplyMode();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                try {
                    previousLength = s != null ? s.length() : 0;
                    Editable editable = editText.getText();
                    final int cursorPos = editText.getSelectionStart();
                } catch (Throwable e) {
                    YZJLog.errorDefault("beforeTextChanged e:" + e);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


                // Any text change counts as typing, so the bold button's touch-based branch only
                // runs right after a click that was not followed by typing.
                touched = false;

                boldActive = false;
                // Send is enabled exactly when the input has at least one character.
                sendView.setEnabled(s.length() > 0);
                if (richEditUtil != null) {

                    // When the input becomes empty while bold is on, bold is re-applied from 0 to
                    // the cursor so the next typed characters are still bold.
                    if (boldEnabled) {
                        if (s.length() == 0) {
                            int endIndex = editText.getSelectionEnd();
                            richEditUtil.setStyle(0, endIndex, "bold", true);
                            richEditUtil.applyStyleSpans(FullScreenInputActivity.this, 0, endIndex, true, editText.getEditableText());
                        }
                    }
                }

                // Only a single inserted character is checked; substring(start) begins with that
                // character, so typing '@' opens the member picker with request code 1, which
                // onActivityResult handles.
                if (count == 1) {
                    CharSequence charSequence = s.toString().substring(start);
                    if (charSequence.toString().startsWith("@") && !supportMsgEdit && groupType == 2) {
                        Intent intent = AtMemberActivity.getStartIntent(FullScreenInputActivity.this, groupId);
                        intent.putExtra("isEnterAtByHand", true);
                        startActivityForResult(intent, 1);
                    }
                }


            }


            @Override
            public void afterTextChanged(Editable s) {
                if (richEditUtil != null) {
                    String sourceText = s.toString();
                    final int cursorPos = editText.getSelectionStart();

                    // A newline just before the cursor ends bold: the flag, style index and editor
                    // style are reset and the icon shows normal, so each new line starts unbolded;
                    // comparing with lastText keeps this to one reset per change.
                    if (cursorPos > 0 && sourceText.charAt(cursorPos - 1) == '\n' && !sourceText.equals(lastText)) {
                        boldEnabled = false;
                        styleIndex = 0;
                        lastText = s.toString();
                        richEditUtil.resetStyle(FullScreenInputActivity.this, editText);
                        boldIcon.setImageResource(R.drawable.icon_bold_normal);
                        richEditUtil.applyStyleSpans(FullScreenInputActivity.this, cursorPos, editText.getSelectionEnd(), boldEnabled, editText.getEditableText());
                    }

                    // Updated on every change so the newline check above compares against the
                    // latest text.
                    lastText = s.toString();
                    YZJLog.errorDefault("===============beforeTextChanged:"
                            + ",s.length()"
                            + s.length()
                            + ",cursorPos"
                            + cursorPos);
                }

                // Emoticon spans are rebuilt over the whole input after each change, sized by the
                // common font dimension with a 2 dp spacing.
                ExpressionUtilCore.spanAllEmotions(FullScreenInputActivity.this,
                        editText,
                        s,
                        null,
                        MelvenixApplication.getContext()
                                .getResources()
                                .getDimensionPixelSize(R.dimen.common_font_fs2),
                        DensityUtil.dip2px(MelvenixApplication.getContext(), 2.0F), false);

            }
        });

        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                YZJLog.debugDefault("setOnLongClickListener============:" + v.toString());
                // Marks that the user placed the cursor or selection by hand; returning false
                // keeps the default long-press behaviour such as text selection.
                touched = true;
                return false;
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touched = true;
            }
        });
        initBoldButton();

        // Without a group id there is no draft to load, so only the mention and reply watcher is
        // attached.
        if (!TextUtils.isEmpty(groupId)) {

            if (draftBean != null) {
                String text = draftBean.getContent();
                String markBlockListJson = draftBean.getReceiverId();
                String replyMsg = draftBean.getAtUserIds();
                // The reply message is parsed from the draft, and the reply block JSON is read
                // only when a reply message exists; otherwise fromJson gets null and
                // replyMarkBlock stays null.
                SendMessageItem replyMsgItem = gson.fromJson(replyMsg, SendMessageItem.class);
                YZJLog.logSilent("FullScreenInputActivity", "FullScreenInputActivity  " + replyMsg);
                String replyMarkBlockString = null;
                if (replyMsgItem != null) {
                    replyMarkBlockString = draftBean.getSubject();
                }
                MarkBlock replyMarkBlock = gson.fromJson(replyMarkBlockString, MarkBlock.class);
                String style = draftBean.getSessionId();
                YZJLog.logSilent("FullScreenInputActivity", "run: style = " + style);
                YZJLog.logSilent("FullScreenInputActivity", "run: replyMarkBlock = " + replyMarkBlock + ", replyMsg = " + replyMsgItem);
                // Restoration runs when there is draft text or a reply; the literal "null" text is
                // treated as empty before the reply prefix is inserted and indices are shifted.
                if (!TextUtils.isEmpty(text) || replyMsgItem != null) {
                    List<MarkBlock> markBlocks = MarkBlockHelper.parseMarkBlocksFromJson(markBlockListJson);
                    YZJLog.logSilent("FullScreenInputActivity", "run: addReplyInfo before markBlocks = " + markBlocks + ", draftText = " + text + ", draftText is null = " + (text == null));
                    text = insertReplyPrefix(text == null || "null".equals(text) ? "" : text, replyMarkBlock, replyMsgItem, markBlocks);
                    YZJLog.logSilent("FullScreenInputActivity", "run: addReplyInfo after markBlocks = " + markBlocks + ", resultText = " + text);
                    setDraftText(text, markBlocks);
                    // When bold styles were saved, the text is cleared and re-inserted as a span
                    // string; mention spans are lost by this and are applied again below by
                    // applySpans.
                    if (!TextUtils.isEmpty(style)) {
                        try {
                            editText.setText("");
                            editText.requestFocus();
                            // After setText("") the length is 0, so insertTextAt always takes its
                            // append branch and the cursor ends after the text.
                            editText.setSelection(0);
                            SpannableString spannableString = new SpannableString(text);
                            JSONArray jsonArray = new JSONArray(style);
                            int indexs = editText.getSelectionStart();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Each saved entry gives start and length; {start:2,length:3}
                                // bolds characters 2 to 5, and the exclusive-inclusive flag lets
                                // text typed at the end extend the bold.
                                int start = object.optInt("start");
                                int end = object.optInt("start") + object.optInt("length");
                                spannableString.setSpan(RichEditTextUtil.createStyleSpan(RichEditTextUtil.createStyleKey("bold")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                spannableString.setSpan(new BoldCharacterStyle(-1, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            insertTextAt(spannableString, indexs);
                        } catch (Throwable e) {
                            YZJLog.logSilent("FullScreenInputActivity", "run: style =e " + e.getMessage());
                        }
                    }
                    try {
                        // The requested cursor position can exceed the restored text length; the
                        // exception is caught and logged.
                        editText.setSelection(selectionIndex);
                    } catch (Throwable e) {
                        YZJLog.error("FullScreenInputActivity", "run: setSelection =e " + e.getMessage());
                    }

                }
                //查找群成员 在@前 必须搜索所有的成员
                if (groupType == 2) {
                    // Group members are loaded on the DB executor to build the name map before
                    // mentions are handled; spans and the watcher are applied on the UI thread
                    // only if the activity is still alive.
                    RxUtils.runAsync(FullScreenInputActivity.this,
                            OCDThreadUtils.INSTANCE.getDbExecutorService(),
                            new Runnable() {
                                @Override
                                public void run() {
                                    List<PersonDetail> groupPersons = XTMessageDataHelper.getGroupPersonDetails(groupId);


                                    participantNameToIdMap = MarkBlockHelper.buildNameToIdMap(null, groupPersons, null, null);
                                    if (!isDestroyed() && !isFinishing()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isDestroyed() && !isFinishing()) {
                                                    MarkBlockHelper.applySpans(supportMsgEdit, editText, getResources(), editText.getText(), markBlocks);
                                                    // 处理@和回复的watcher
                                                    MarkBlockHelper.addFragmentWatcher(null, editText, FullScreenInputActivity.this, FullScreenInputActivity.this);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                } else {
                    // Non-group chats need no member map, so spans and the watcher are applied at
                    // once.
                    MarkBlockHelper.applySpans(supportMsgEdit, editText, getResources(), editText.getText(), markBlocks);
                    // 处理@和回复的watcher
                    MarkBlockHelper.addFragmentWatcher(null, editText, FullScreenInputActivity.this, FullScreenInputActivity.this);
                }

            } else {
                MarkBlockHelper.addFragmentWatcher(null, editText, this, this);
            }

        } else {
            MarkBlockHelper.addFragmentWatcher(null, editText, this, this);
        }

        // Edit mode swaps the send label for confirm and shows the edit title and cancel;
        // otherwise the @ button appears only for groupType 2.
        if (supportMsgEdit) {
            atView.setVisibility(View.GONE);
            editTitleLayout.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            sendView.setText(FlutterMultiLangModel.getFormattedText("fag_xt_chat_bottom_chat_bottom_btn_confirm_text", null));
        } else {
            atView.setVisibility(groupType == 2 ? View.VISIBLE : View.GONE);
            editTitleLayout.setVisibility(View.INVISIBLE);
            cancelView.setVisibility(View.GONE);
        }
        // Mirrors the launch mode into supportEditMsg, which the mention helper reads through
        // supportEditMsg().
        setSupportEditMsg(supportMsgEdit);
    }

    /**
     * 插入文字到某个位置
     *
     * @param text     要插入的内容
     * @param position 插入的位置
     */
    void insertTextAt(CharSequence text, int position) {
        Editable keyText = editText.getEditableText();
        // Positions outside the text, including one equal to the length, append and move the
        // cursor to the end; others insert and place the cursor after the inserted text, e.g.
        // inserting 3 characters at 2 leaves it at 5.
        if (position < 0 || position >= keyText.length()) {
            keyText.append(text);
            editText.setSelection(keyText.length());   //设置光标在最后
        } else {
            keyText.insert(position, text);
            editText.setSelection(position + text.length());   //设置光标在插入内容之后
        }
    }

    /**
     * Emits the group only when it is found; a missing group or a lookup exception emits nothing,
     * so the over-limit tracking in trySend is skipped.
     */
    private void loadGroup(ObservableEmitter<Group> emitter) throws Exception {
        try {
            Group group = XTMessageDataHelper.findGroup(groupId, "");
            if (group != null) {
                emitter.onNext(group);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Used after a successful or given-up edit: leaves edit mode, clears the stored edit status,
     * the empty draft and the reply info, then closes with the cancel flag set.
     */
    private void clearInputAndDraft() {
        setSupportEditMsg(false);
        UserPrefs.clearMsgEditStatus(groupId);

        editText.setText("");
        String markBlockList = MarkBlockHelper.blocksToJsonString(null);
        String markTextStyle = MarkBlockHelper.stylesToJsonString(null);
        XTMessageDataHelper.saveGroupDraft(FullScreenInputActivity.this,
                groupId, publicId, "",
                markBlockList,
                markTextStyle, "");

        XTMessageDataHelper.saveReplyInfoAsync(groupId, "");
        saveDraftAndSetResult(true, true);
    }

    @Override
    public void replyMsgResetCallback() {
        replyAttached = false;
    }

    /**
     * Inserts the reply at-text (at sign, person name, space) into the draft text at the saved
     * block start, clamped to the ends: with input "hello" and a 5-character prefix, start 9
     * appends at 5, start 0 or less prepends, start 2 gives "he" + prefix + "llo". The block
     * length becomes the prefix length. Replies to one's own message get no prefix but still show
     * the summary.
     */
    private String insertReplyPrefix(String input, MarkBlock replyMarkBlock, SendMessageItem replyMsg, List<MarkBlock> markBlocks) {
        if (replyMsg != null) {
            if (!replyMsg.isMe()) {
                if (replyMarkBlock != null) {
                    String replyAtText = getString(R.string.text_at) + replyMsg.replyPersonName + " ";
                    // 重置原来的@的位置
                    if (replyMarkBlock.getStart() >= input.length()) {
                        replyMarkBlock.setStart(input.length());
                        replyMarkBlock.setLength(replyAtText.length());
                        input = input + replyAtText;
                    } else if (replyMarkBlock.getStart() <= 0) {
                        replyMarkBlock.setStart(0);
                        replyMarkBlock.setLength(replyAtText.length());
                        input = replyAtText + input;
                    } else {
                        if (input.length() >= replyMarkBlock.getStart()) {
                            input = input.substring(0, replyMarkBlock.getStart()) + replyAtText
                                    + input.substring(replyMarkBlock.getStart());
                            replyMarkBlock.setLength(replyAtText.length());
                        }
                    }
                    replyAttached = true;
                } else {
                    replyAttached = false;
                }

                // Mention blocks at or after the reply start move right by the reply length; with
                // a 5-character prefix at 0, a mention at 3 moves to 8.
                if (markBlocks != null && markBlocks.size() > 0) {
                    Collections.sort(markBlocks);
                    for (int i = 0; i < markBlocks.size(); i++) {
                        MarkBlock otherMarkBlock = markBlocks.get(i);
                        if (otherMarkBlock != null && replyMarkBlock != null) {
                            if (otherMarkBlock.getStart() >= replyMarkBlock.getStart()) {
                                otherMarkBlock.setStart(otherMarkBlock.getStart() + replyMarkBlock.getLength());
                            }
                        }
                    }
                }
            }
            // The reply is kept as pending; setDraftText, which onCreate calls next, promotes
            // newReplyMarkBlock to replyMarkBlock.
            replyMsgItem = replyMsg;
            newReplyMarkBlock = replyMarkBlock;
            showReplySummary();

        }
        return input;
    }

    private void resetReplyMode() {
        if (replyMsgItem != null) {
            String text = editText.getText().toString();
            int selectionStart = editText.getSelectionStart();
            // Removes the reply at-text and adjusts the cursor: with the reply block at 0 length
            // 5, a cursor at 12 moves to 7, a cursor at 3 moves to 0, and a cursor at 0 stays.
            String newText = ChatFragment.removeMarkBlock(text, replyMarkBlock, markBlocks);
            if (!newText.equals(text)) {
                YZJLog.logSilent("FullScreenInputActivity", "ChatActivity, resetReplyMode: replyMarkBlock = " + replyMarkBlock);
                if (selectionStart > replyMarkBlock.getStart() + replyMarkBlock.getLength()) {
                    selectionStart = selectionStart - replyMarkBlock.getLength();
                } else if (selectionStart > replyMarkBlock.getStart()) {
                    selectionStart = replyMarkBlock.getStart();
                }
                replyMsgItem = null;
                editText.setText(newText);
                editText.setSelection(selectionStart);
            }
        }

        clearReplyView();

        replyMsgItem = null;
        replyMarkBlock = null;
        // Writing an empty reply info means a later draft load starts without the reply.
        XTMessageDataHelper.saveReplyInfoAsync(groupId, "");
    }

    /**
     * Runs on the UI thread because saveInputDraft calls it from the DB executor; the result
     * intent is set only when saveDraft is true.
     */
    private void postResult(final boolean closeAnimated, boolean saveDraft) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closeAnimated) {
                    animateSlideClose();
                }
                if (saveDraft) {
                    try {
                        int selectionStart = 0;
                        if (editText != null) {
                            selectionStart = editText.getSelectionStart();
                            editText.setText("");
                        }

                        Intent intent = new Intent();
                        intent.putExtra("saveDraft", saveDraft);
                        intent.putExtra("selectionIndex", selectionStart);
                        setResult(RESULT_OK, intent);
                    } catch (Throwable e) {
                    }
                }

            }
        });
    }

    private void clearReplyView() {
        replyContent.setText("");
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the rich-text helper to the input and wires the bold button, which has three paths:
     * re-bold a touched selection while staying on, turn bold off, or turn it on over the current
     * selection.
     */
    private void initBoldButton() {
        richEditUtil = new RichEditTextUtil(this);
        richEditUtil.bindEditText(editText);

        View flBlod = findViewById(R.id.fl_bold);
        flBlod.setVisibility(View.VISIBLE);
        flBlod.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          if (boldEnabled) {
                                              // When bold is on and the user has just touched
                                              // non-empty text, the click re-bolds the selection
                                              // instead of turning bold off: bold is first cleared
                                              // at the selection end, then set from selection
                                              // start to end, and boldActive is set.
                                              if (touched && editText != null && editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
                                                  touched = false;
                                                  boldActive = true;
                                                  int endIndex = editText.getSelectionEnd();
                                                  richEditUtil.setStyle(endIndex, endIndex, "bold", false);
                                                  richEditUtil.applyStyleSpans(FullScreenInputActivity.this, endIndex, endIndex, false, editText.getEditableText());

                                                  int endIndex2 = editText.getSelectionStart();
                                                  richEditUtil.setStyle(endIndex2, endIndex, "bold", true);
                                                  richEditUtil.applyStyleSpans(FullScreenInputActivity.this, endIndex2, endIndex, true, editText.getEditableText());
                                                  return;
                                              }
                                              boldEnabled = false;
                                              if (!SkinManager.INSTANCE.isLightTheme()) {
                                                  boldIcon.setImageResource(R.drawable.icon_bold_pre_dark);
                                              } else {
                                                  boldIcon.setImageResource(R.drawable.icon_bold_normal_light);
                                              }
                                              int startIndex = editText.getSelectionEnd();
                                              int endIndex = editText.getSelectionStart();
                                              // After a re-bold, turning off clears bold across
                                              // the whole selection; otherwise only at the cursor,
                                              // so existing bold text keeps its style.
                                              if (boldActive) {
                                                  richEditUtil.setStyle(endIndex, startIndex, "bold", boldEnabled);
                                              } else {
                                                  richEditUtil.setStyle(startIndex, startIndex, "bold", boldEnabled);
                                              }
                                              richEditUtil.applyStyleSpans(FullScreenInputActivity.this, endIndex, startIndex, boldEnabled, editText.getEditableText());

                                          } else {
                                              boldEnabled = true;
                                              if (!SkinManager.INSTANCE.isLightTheme()) {
                                                  boldIcon.setImageResource(R.drawable.icon_bold_normal_dark);
                                              } else {
                                                  boldIcon.setImageResource(R.drawable.icon_bold_per_light);
                                              }
                                              int startIndex = editText.getSelectionStart();
                                              int endIndex = editText.getSelectionEnd();
                                              // Turning bold on styles the current selection,
                                              // which for a plain cursor is a zero-length range
                                              // affecting text typed next.
                                              richEditUtil.setStyle(startIndex, endIndex, "bold", boldEnabled);
                                              richEditUtil.applyStyleSpans(FullScreenInputActivity.this, startIndex, endIndex, boldEnabled, editText.getEditableText());
                                          }
                                      }
                                  }

        );

    }

    @Override
    public void finish() {
        super.finish();
        // Disables the default window animation, since closing is already animated by the slide.
        overridePendingTransition(0, 0);
    }

    @Override
    public void slideClose() {
        saveInputDraft(true, false);
    }

    /**
     * Saves the current input as the group draft on the DB executor and then posts the result;
     * without a group id it only closes. Nothing happens before animationFinished is set.
     */
    private void saveInputDraft(final boolean closeAnimated, final boolean saveDraft) {
        if (!animationFinished) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            if (closeAnimated) {
                animateSlideClose();
            }
        } else {
            RxUtils.runAsync(this, OCDThreadUtils.INSTANCE.getDbExecutorService(), new Runnable() {


                @Override
                public void run() {
                    String input = editText.getText().toString();
                    String text = input;
                    // An empty input still stores an empty draft, overwriting an older one, while
                    // a pending reply is kept through its reply info.
                    if (TextUtils.isEmpty(input)) {
                        YZJLog.debugDefault("当前输入框没有数据");
                        String markBlockList = MarkBlockHelper.blocksToJsonString(null);
                        String markTextStyle = MarkBlockHelper.stylesToJsonString(null);
                        XTMessageDataHelper.saveGroupDraft(FullScreenInputActivity.this,
                                groupId, publicId, "",
                                markBlockList,
                                markTextStyle,
                                "");

                        if (replyMsgItem != null) {
                            XTMessageDataHelper.saveReplyInfoAsync(groupId, gson.toJson(replyMsgItem));
                        }

                        postResult(closeAnimated, saveDraft);
                        return;
                    }
                    List<MarkBlock> dbMarkBlocks = null;
                    try {
                        dbMarkBlocks = MarkBlockHelper.cloneMarkBlocks(markBlocks);
                    } catch (CloneNotSupportedException e) {

                    }
                    // Mention titles are put back into the text using a cloned block list; if
                    // cloning fails the list is null.
                    String draftText = CoreMarkBlockHelper.buildTextWithTitles(text, dbMarkBlocks);
                    MarkBlock copyReplyMarkBlock = replyMarkBlock;
                    // A reply without a block still saves an empty MarkBlock so the draft records
                    // that a reply exists.
                    if (copyReplyMarkBlock == null && replyMsgItem != null) {
                        copyReplyMarkBlock = new MarkBlock();
                    }

                    String replyMarksJson = "";
                    if (copyReplyMarkBlock != null) {
                        replyMarksJson = gson.toJson(copyReplyMarkBlock);
                    }
                    String markBlockList = MarkBlockHelper.blocksToJsonString(dbMarkBlocks);

                    String markTextStyle = MarkBlockHelper.stylesToJsonString(richEditUtil.getMarkTextStyles());

                    XTMessageDataHelper.saveGroupDraft(FullScreenInputActivity.this,
                            groupId, publicId, draftText,
                            markBlockList,
                            markTextStyle,
                            replyMarksJson);

                    if (replyMsgItem != null) {
                        XTMessageDataHelper.saveReplyInfoAsync(groupId, gson.toJson(replyMsgItem));
                    }

                    postResult(closeAnimated, saveDraft);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; saving afterwards still produces the result because
        // saveDraftAndSetResult sets it before the finish completes.
        super.onBackPressed();
        if (!dismissed) {
            dismissed = true;
            saveDraftAndSetResult(true, false);
        }
    }


    public void onClickClose(View v) {
        dismissed = true;
        // With the keyboard up it is hidden first and the save and close animation run 100 ms
        // later; otherwise they run at once.
        if (keyboardVisible) {
            //先隐藏键盘，再保存草稿
            hideSoftInput();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveDraftAndSetResult(true, false);
                }
            }, 100);
        } else {
            saveDraftAndSetResult(true, false);
        }
    }

    /**
     * Applies the mention spans to a new span string, sets it as content and stores the blocks;
     * the pending reply block from insertReplyPrefix is promoted here, so that call must come
     * first.
     */
    private void setDraftText(String draftText, List<MarkBlock> markBlockList) {
        SpannableString spannableString = new SpannableString(draftText);
        MarkBlockHelper.applySpans(supportMsgEdit, editText, getResources(), spannableString, markBlockList);
        ChatFragment.setEditTextContent(editText, spannableString);
        markBlocks = markBlockList;
        if (newReplyMarkBlock != null) {
            replyMarkBlock = newReplyMarkBlock;
            newReplyMarkBlock = null;
        }
        MarkBlockHelper.setAtSpan(supportMsgEdit, editText, getResources(), editText.getText(), replyMarkBlock);
    }

    public void onClickBg(View v) {
        saveInputDraft(true, false);
    }

    /**
     * Cancel in edit mode discards everything: the edit status, the draft and the reply info are
     * cleared, the sheet closes with cancel set, and a cancel tracking event is sent.
     */
    public void onClickCancel(View v) {
        UserPrefs.clearMsgEditStatus(groupId);
        String markBlockList = MarkBlockHelper.blocksToJsonString(null);
        String markTextStyle = MarkBlockHelper.stylesToJsonString(null);
        XTMessageDataHelper.saveGroupDraft(FullScreenInputActivity.this,
                groupId, publicId, "",
                markBlockList,
                markTextStyle, "");

        XTMessageDataHelper.saveReplyInfoAsync(groupId, "");
        saveDraftAndSetResult(true, true);
        reportSendTrack(true);
    }

    /**
     * The member picker only opens for groupType 2 and answers with request code 1.
     */
    public void onClickAt(View v) {
        if (groupType == 2) {
            startActivityForResult(AtMemberActivity.getStartIntent(this, groupId), 1);
        }
    }

    /**
     * Builds a DraftBean for the launching screen instead of writing the database: text with
     * titles, mark-block and bold JSON, group and public ids, edit status and reply JSON. The
     * screen then closes and the input is cleared. Any exception, including a failed clone, is
     * logged and no result is set.
     */
    private void saveDraftAndSetResult(boolean closeAnimation, boolean cancel) {
        try {
            setSupportEditMsg(false);
            String input = editText != null && editText.getText() != null ? editText.getText().toString() : "";
            List<MarkBlock> dbMarkBlocks = MarkBlockHelper.cloneMarkBlocks(markBlocks);
            MarkBlock replyMarkBlock = this.replyMarkBlock;
            if (replyMarkBlock == null && replyMsgItem != null) {
                replyMarkBlock = new MarkBlock();
            }
            String oText = CoreMarkBlockHelper.buildTextWithTitles(input, dbMarkBlocks);
            String replyMarksJson = "";
            if (replyMarkBlock != null) {
                replyMarksJson = gson.toJson(replyMarkBlock);
            }
            YZJLog.logSilent("FullScreenInputActivity", "draft=== oText:" + oText);
            String markBlockList = MarkBlockHelper.blocksToJsonString(dbMarkBlocks);
            YZJLog.logSilent("FullScreenInputActivity", "draft=== markBlockList desc:" + markBlockList);
            String markTextStyle = MarkBlockHelper.stylesToJsonString(richEditUtil.getMarkTextStyles());
            YZJLog.logSilent("FullScreenInputActivity", "draft=== markTextStyle style:" + markTextStyle);
            DraftBean draftBean = new DraftBean();
            draftBean.setContent(oText);
            draftBean.setReceiverId(markBlockList);
            draftBean.setSessionId(markTextStyle);
            draftBean.setFilePath(groupId);
            draftBean.setThumbPath(publicId);
            draftBean.setRemark(UserPrefs.getMsgEditStatus(groupId));
            draftBean.setAtUserIds(gson.toJson(replyMsgItem));
            draftBean.setSubject(replyMarksJson);
            // lastEditTime carries the plain text and mimeType the text with titles only when
            // there is no reply; with a reply both are null.
            if (replyMsgItem == null) {
                Editable textEditable = editText.getText();
                if (textEditable != null) {
                    draftBean.setLastEditTime(RichMarkdownDataTransform.toPlainText(textEditable));
                } else {
                    draftBean.setLastEditTime(null);
                }
                draftBean.setMimeType(oText);
            } else {
                draftBean.setLastEditTime(null);
                draftBean.setMimeType(null);
            }

            animateSlideClose();
            int selectionStart = editText.getSelectionStart();
            editText.setText("");
            Intent intent = new Intent();
            // saveDraft reflects the closeAnimation argument, which every caller passes as true,
            // and cancel tells the caller whether the draft was discarded.
            intent.putExtra("saveDraft", closeAnimation);
            intent.putExtra("cancel", cancel);
            intent.putExtra("selectionIndex", selectionStart);
            intent.putExtra("saveDraftBean", draftBean);
            setResult(RESULT_OK, intent);
        } catch (Throwable e) {
            YZJLog.errorDefault("" + e);
        }
    }

    /**
     * 发送前判断字数是否超限
     */
    public void onClickSend(View v) {
        if (v == null) {
            return;
        }
        // Rapid repeated taps on send are ignored.
        if (DeviceTool.isFastClick(v)) {
            return;
        }

        trySend();
    }

    private void trySend() {
        if (!TextUtils.isEmpty(editText.getText().toString()) && !TextUtils.isEmpty(editText.getText().toString())) {
            final String limit = TeamPrefs.getTextLimit();
            final CharSequence text = editText.getText();
            // Text longer than the team limit is not sent: a toast shows the limit and, once the
            // group loads, a send event tagged with the limit is tracked.
            if (text.length() > FormatUtils.getMaxLength(limit)) {
                String message = FlutterMultiLangModel.getFormattedText("single_text_cannot_exceed_2000_chars", null);
                Toast.makeText(getApplicationContext(), String.format(message, limit), Toast.LENGTH_SHORT).show();
                RxUtils.subscribeOnExecutor(new ObservableOnSubscribe<Group>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Group> emitter) throws Exception {
                        loadGroup(emitter);
                    }
                }, new Observer<Group>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Group group) {
                        Map<String, String> track_item = new HashMap<>();
                        track_item.put("is_more_limit", "字符上限（" + limit + "）");
                        ChatFragment.trackSendMessage(FullScreenInputActivity.this, group, null, null, track_item);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }, OCDThreadUtils.INSTANCE.getDbExecutorService());

            } else {
                RxUtils.subscribeOnExecutor(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        //已读 不能编辑
                        if (supportMsgEdit && !MsgUnreadCacheItem.queryMsgUnreadByGroupId(groupId).containsKey(draftBean.getRemark())) {
                            ToastUtils.showShortToastText(FullScreenInputActivity.this, FlutterMultiLangModel.getFormattedText("msg_read_can_not_edit", null));
                            emitter.onNext(false);
                        } else {
                            emitter.onNext(true);
                        }
                    }
                }, new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (getCompositeDisposable() != null) {
                            getCompositeDisposable().add(disposable);
                        }
                    }

                    @Override
                    public void onNext(Boolean group) {
                        if (group) {
                            sendText(text);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }, OCDThreadUtils.INSTANCE.getDbExecutorService());

            }
        }
    }

    /**
     * True when the draft reply prefix was inserted; when false at send time the reply person id
     * is blanked so the reply carries no mention.
     */
    private boolean replyAttached;

    private Gson gson;
    private SendMessageItem replyMsgItem;

    /**
     * Turns the input into the send result: text with titles minus the reply at-text, mention
     * blocks and bold ranges, and the reply message. In edit mode it sends the edit request
     * instead. An empty or over-limit result only shows a toast.
     */
    private void sendText(CharSequence text) {
        Intent data = new Intent();
        List<MarkBlock> dbMarkBlocks = null;
        try {
            dbMarkBlocks = MarkBlockHelper.cloneMarkBlocks(markBlocks);
        } catch (CloneNotSupportedException e) {
        }
        String realText = ChatFragment.removeMarkBlock(CoreMarkBlockHelper.buildTextWithTitles(text.toString(), dbMarkBlocks),
                replyMarkBlock, dbMarkBlocks);
        if (TextUtils.isEmpty(realText)) {
            AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("ext_content_cannot_be_empty", null));
            return;
        }

        String limit = TeamPrefs.getTextLimit();
        if (realText.length() > FormatUtils.getMaxLength(limit)) {
            String message = FlutterMultiLangModel.getFormattedText("single_text_cannot_exceed_2000_chars", null);
            Toast.makeText(getApplicationContext(), String.format(message, limit), Toast.LENGTH_SHORT).show();
            return;
        }
        // Outside edit mode, text that converts to a single-picture bundle is returned as that
        // bundle, and the screen is reset and closed the same way as a text send.
        Bundle singleImageBundle = supportMsgEdit ? null : RichMarkdownSendPicture.toPickBundle(realText);
        if (singleImageBundle != null) {
            SensorsManager.retryCount = 1;
            data.putExtra("extra_legacy_single_picture_bundle", singleImageBundle);
            XTMessageDataHelper.saveReplyInfoAsync(groupId, "");
            setResult(RESULT_OK, data);
            resetReplyMode();
            editText.setText("");
            saveInputDraft(true, false);
            return;
        }
        SensorsManager.retryCount = 1;
        data.putExtra("text", realText);
        // With mention blocks, bold ranges are rebuilt from the editor blocks by splitting the
        // text into plain segments between mentions and intersecting each segment with the inline
        // bold entities.
        if (dbMarkBlocks != null && dbMarkBlocks.size() > 0) {
            data.putParcelableArrayListExtra("mark_blocks", new ArrayList<>(dbMarkBlocks));
            List<RichEditorBlock> richEditorBlocks = richEditUtil.getBlocks();
            List<MarkTextStyle> plainList = new ArrayList<>();
            List<MarkTextStyle> markStyles = new ArrayList<>();
            if (richEditorBlocks != null && richEditorBlocks.size() > 0) {
                Collections.sort(dbMarkBlocks);
                int start = 0;
                for (MarkBlock mark : dbMarkBlocks) {
                    // A mention at 0 produces an empty segment starting after it; e.g. a
                    // 5-character mention at 0 sets start to 5.
                    if (start == 0 && mark.getStart() == 0) {
                        start = mark.getStart() + mark.getLength();
                        MarkTextStyle textStyle = new MarkTextStyle();
                        textStyle.setLength(0);
                        textStyle.setData("");
                        textStyle.setStart(start);
                        plainList.add(textStyle);
                        continue;
                    }

                    try {

                        // Each plain segment runs from the end of the previous mention to the
                        // start of the next; index errors are caught and that segment is skipped.
                        if (realText.length() >= start) {
                            String subStr = realText.substring(start, mark.getStart());
                            MarkTextStyle textStyle = new MarkTextStyle();
                            textStyle.setLength(subStr.length());
                            textStyle.setData(subStr);
                            textStyle.setStart(start);
                            start = mark.getStart() + mark.getLength();
                            plainList.add(textStyle);

                        }
                    } catch (Throwable throwable) {
                    }


                }
                try {

                    // The tail after the last mention becomes the final segment: for "@Ann hi
                    // there" with a mention at 0 length 5, it is "hi there" at 5 with length 8.
                    if (realText.length() >= start) {
                        String subText = realText.substring(start);
                        if (!TextUtils.isEmpty(subText)) {
                            MarkTextStyle markTextStyle = new MarkTextStyle();
                            markTextStyle.setStart(start);
                            markTextStyle.setData(subText);
                            markTextStyle.setLength(subText.length());
                            plainList.add(markTextStyle);
                        }


                    }
                } catch (Throwable throwable) {
                }

                Collections.sort(plainList);
                // Segment starts are shifted left by the reply block end, so with a reply the
                // ranges are relative to the text after the reply at-text.
                if (replyMarkBlock != null) {
                    for (MarkTextStyle ms : plainList) {
                        ms.setStart(ms.getStart() - (replyMarkBlock.getStart() + replyMarkBlock.getLength()));
                    }
                }
                YZJLog.errorDefault("==============updateBigInputDraft:" + 222 + " markStyles " + plainList.toString());
                for (MarkTextStyle ms : plainList) {
                    int start1 = ms.getStart();
                    int end = ms.getStart() + ms.getLength();
                    for (RichEditorBlock bean : richEditorBlocks) {
                        if (bean.getInlineStyleEntityList() != null && bean.getInlineStyleEntityList().size() > 0) {
                            for (RichEditorBlock.InlineStyleEntity en : bean.getInlineStyleEntityList()) {
                                int start2 = en.getOffset();
                                int end2 = en.getOffset() + en.getLength();
                                // Ranges that overlap or touch intersect; for segment 5 to 13 and
                                // a bold entity at 8 length 5, preLength is 3 and aftLength 0, so
                                // the bold part is "there" starting at 8. Empty intersections are
                                // dropped.
                                if (end2 >= start1 && start2 <= end) {
                                    int preLength = start2 - start1;
                                    int aftLength = end2 - end;
                                    String pre = preLength <= 0 ? "" : ms.getData().substring(0, preLength);
                                    String aft = aftLength >= 0 ? "" : ms.getData().substring(ms.getData().length() + aftLength);
                                    int inLen = ms.getData().length() - pre.length() - aft.length();
                                    String in = ms.getData().substring(pre.length(), inLen + pre.length());
                                    if (!TextUtils.isEmpty(in)) {
                                        MarkTextStyle markTextStyle = new MarkTextStyle();
                                        markTextStyle.setLength(in.length());
                                        markTextStyle.setType("bold");
                                        if (preLength <= 0) {
                                            markTextStyle.setStart(start1);
                                        } else {
                                            markTextStyle.setStart(start1 + preLength);
                                        }
                                        markStyles.add(markTextStyle);
                                    }
                                }
                            }
                        }
                    }
                }

                YZJLog.errorDefault("==============updateBigInputDraft:" + 444 + " markStyles " + markStyles.toString());
                data.putParcelableArrayListExtra("mark_text_style", new ArrayList<>(markStyles));
            }
        } else {
            // Without mentions, the editor's bold ranges are used directly, shifted by the reply
            // block end when a reply is present.
            List<MarkTextStyle> markTextStyles = richEditUtil.getMarkTextStyles();
            if (markTextStyles != null) {

                if (replyMarkBlock != null) {
                    for (MarkTextStyle ms : markTextStyles) {
                        ms.setStart(ms.getStart() - (replyMarkBlock.getStart() + replyMarkBlock.getLength()));
                    }
                }
                YZJLog.errorDefault("==============updateBigInputDraft:" + 555 + " markStyles " + markTextStyles.toString());
                data.putParcelableArrayListExtra("mark_text_style", new ArrayList<>(markTextStyles));
            }
        }
        if (replyMsgItem != null) {
            if (!replyAttached) {
                replyMsgItem.replyPersonId = "";
            }
            data.putExtra("replyMsg", replyMsgItem);
        }

        // Edit mode never returns a result for sending; it compares with the cached original
        // message and either closes unchanged or sends an edit request.
        if (supportMsgEdit && draftBean != null) {
            try {
                reportSendTrack(false);
                ArrayList<MarkTextStyle> styleList = data.getParcelableArrayListExtra("mark_text_style");
                RecMessageItem recMessageItem = MsgCacheItem.loadMsg(draftBean.getFilePath(), draftBean.getRemark());
                // Text identical to the cached original with the same bold styles skips the
                // request and just clears the draft and closes.
                if (recMessageItem != null && !TextUtils.isEmpty(recMessageItem.content) && recMessageItem.content.equals(realText)) {
                    YZJLog.debugDefault("========style:" + draftBean.getReceiverId());
                    if (ChatMsgEditStatusUtils.getInstance().isSameMarkStyle(
                            recMessageItem,
                            styleList)
                    ) {
                        YZJLog.errorDefault("没有内容变更不触发接口");
                        setSupportEditMsg(false);
                        UserPrefs.clearMsgEditStatus(groupId);
                        String markBlockList = MarkBlockHelper.blocksToJsonString(null);
                        String markTextStyle = MarkBlockHelper.stylesToJsonString(null);
                        XTMessageDataHelper.saveGroupDraft(FullScreenInputActivity.this,
                                groupId, publicId, "",
                                markBlockList,
                                markTextStyle, "");

                        XTMessageDataHelper.saveReplyInfoAsync(groupId, "");
                        saveDraftAndSetResult(true, true);
                        return;
                    }
                }
                // The edit payload holds the mention blocks as desc, the bold styles as style and
                // the content format; null arrays are sent as empty ones.
                JSONObject jsonObject = new JSONObject();
                JSONArray blocksJsonArray = MarkBlockHelper.blocksToJsonArrayForText(realText, dbMarkBlocks);
                if (blocksJsonArray == null) {
                    blocksJsonArray = new JSONArray();
                }
                jsonObject.put("desc", blocksJsonArray);
                JSONArray stylesJsonArray = MarkBlockHelper.stylesToJsonArrayForText(realText, styleList);
                if (stylesJsonArray == null) {
                    stylesJsonArray = new JSONArray();
                }
                jsonObject.put("style", stylesJsonArray);
                jsonObject.put("contentFormat", "markdown");

                ChatMsgEditPresent.sendMessageEdit(this, draftBean.getRemark(), groupId, realText, jsonObject.toString(), new ChatMsgEditPresent.IRequestMessageEditCallBack() {
                    @Override
                    public void onMessageEditResult(boolean isSuccess, JSONObject jsonObject) {
                        if (isSuccess) {
                            clearInputAndDraft();
                        } else {
                            String errorTips = "message edit error tips";
                            if (jsonObject != null) {
                                errorTips = jsonObject.optString("error", "");
                                // This error code also clears the input and draft, while the error
                                // text is still shown.
                                if (jsonObject.optInt("errorCode") == 1402004) {
                                    clearInputAndDraft();
                                }
                            }
                            ToastUtils.showShortToastText(FullScreenInputActivity.this, errorTips);
                        }
                    }
                });

            } catch (Throwable e) {
                YZJLog.errorDefault("doMessageEdit e:" + e.getMessage());
            }

        } else {
            // A normal send clears the reply info, sets the result, resets reply mode and the
            // input, then saveInputDraft stores the now-empty draft and closes the sheet.
            XTMessageDataHelper.saveReplyInfoAsync(groupId, "");
            setResult(RESULT_OK, data);
            resetReplyMode();
            editText.setText("");
            saveInputDraft(true, false);
        }

    }

    /**
     * 上报取消或完成的埋点事件
     */
    private void reportSendTrack(boolean isCancel) {
        String sessionType = "";
        // Maps groupType to the tracked session label: 1 single chat, 2 group chat, public account
        // types subscription, anything else file transfer assistant.
        if (groupType == 1) {
            sessionType = "单聊";
        } else if (groupType == 2) {
            sessionType = "群聊";
        } else if (Group.isPublicAccount(groupType)) {
            sessionType = "订阅号";
        } else {
            sessionType = "文件传输助手";
        }
        SensorsManager.MessageRight.trackMessageRight(groupId, sessionType, "", "", isCancel ? "取消" : "完成", "", "");

    }


    /**
     * 显示回复的消息摘要
     */
    private void showReplySummary() {
        replyLayout.setVisibility(View.VISIBLE);
        // "\r\n" is replaced first so it becomes one space rather than two; e.g. "a\r\nb" becomes
        // "a b". The title, if any, goes before the summary.
        String summary = replyMsgItem.replySummary.replace("\r\n", " ");
        summary = summary.replace("\r", " ");
        summary = summary.replace("\n", " ");
        if (!TextUtils.isEmpty(replyMsgItem.replyTitle)) {
            summary = replyMsgItem.replyTitle + summary;
        }
        final SpannableString spannableString = new SpannableString(FlutterMultiLangModel.getFormattedText("reply",
                null) + " " + replyMsgItem.replyPersonName + ": " + summary);
        ExpressionUtilCore.spanAllEmotions(this,
                replyContent,
                spannableString,
                null,
                MelvenixApplication.getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.common_font_fs2),
                DensityUtil.dip2px(MelvenixApplication.getContext(), 2.0F), true);
        replyContent.setText(spannableString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the member picker from typed @ or the @ button; a selected mention is
        // inserted into the input, and the keyboard comes back after 50 ms whatever the result.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    RichMarkdownRemind.handleMentionResult(editText, data);
                }
            }
            // 延迟弹出键盘
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput3();
                }
            }, 50);
        }

    }

    @Override
    protected void onEnterAnimationComplete1() {
        // From here saveInputDraft stores the draft and closes the screen (a sent text too).
        animationFinished = true;
        showSoftInput3();
    }

    @Override
    protected void onStartAnimateFinish() {
        // Either animation callback opens saveInputDraft; this one also hides the keyboard.
        animationFinished = true;
        hideSoftInput();
    }

    @Override
    public void onSlided() {
        super.onSlided();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editText != null) {
            // Only the plain text and mention blocks survive recreation; bold styles and the reply
            // are not saved here.
            outState.putString("draft", editText.getText().toString());
            if (markBlocks != null) {
                outState.putParcelableArrayList("markblocks", new ArrayList<>(markBlocks));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // setDraftText reapplies the mention spans to the restored text.
        String draft = savedInstanceState.getString("draft");
        if (draft != null && editText != null) {
            List<MarkBlock> parcelableArrayList = savedInstanceState.getParcelableArrayList("markblocks");
            setDraftText(draft, parcelableArrayList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores the draft without closing unless back or close already built the result; before
        // animationFinished this saves nothing.
        if (!dismissed) {
            saveInputDraft(false, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!dismissed) {
            saveInputDraft(false, false);
        }

    }

    /**
     * Returns null when no reply is active.
     */
    public String getReplyPersonName() {
        if (replyMsgItem != null) {
            return replyMsgItem.replyPersonName;
        }
        return null;
    }
}
