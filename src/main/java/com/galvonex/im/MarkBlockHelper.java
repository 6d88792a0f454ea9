/*
 * Keeps mention ("at"), link and reply ranges (MarkBlock start/length pairs) lined up with the
 * text of a chat EditText while it is edited, and converts blocks and text styles to and from
 * JSON. The TW watcher works in three steps. beforeTextChanged saves the old text. onTextChanged
 * shifts the blocks that follow the edit, queues the surviving pieces of any block the edit cut
 * into, and adds "at" blocks from pending mentions or from pasted text. afterTextChanged deletes
 * or restores those pieces, strips and redraws every span, and posts a runnable 200 ms later that
 * fetches link titles. Fetched titles go into AddCollaboratorsBatchHelper's caches and are redrawn
 * on the EditText's message queue. The two static fields hold the blocks of a copied text, so
 * pasting that exact text brings its blocks back.
 */
package com.galvonex.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.AddCollaboratorsBatchHelper;
import com.melvenix.android.ui.viewmodel.IChatRobotPresenter;
import com.melvenix.android.ui.viewmodel.listener.IChatTranslatePresenter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkBlockPart;
import com.galvonex.utils.MarkTextStyle;
import com.galvonex.voiceassistant.utils.VoiceAssistantCueSpanHelper;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantEditText;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkBlockHelper {
    /**
     * Shared by every watcher in the process. Set by setMarkBlockParts and cleared by
     * clearMarkBlockParts. onTextChanged reads it only when the pasted string equals
     * markBlockPartsText.
     */
    private static List<MarkBlockPart> markBlockParts;
    /**
     * Source text paired with markBlockParts. It is kept null whenever the parts are empty, so a
     * paste can never match text that has no parts behind it.
     */
    private static String markBlockPartsText;

    /**
     * @param text   承载块的完整文本
     * @param blocks 块列表
     */
    public static JSONArray blocksToJsonArrayForText(String text, @Nullable List<MarkBlock> blocks) {
        // Returns null rather than an empty array for no blocks, so callers must handle null. text
        // must be non-null, because its length is read before the emptiness check.
        if (blocks == null || blocks.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        // Sorts the caller's list in place. The duplicate removal that follows keeps the first of
        // each set of blocks that are equal by MarkBlock.equals.
        Collections.sort(blocks);
        List<MarkBlock> removeDuplicateBlocks = removeDuplicateBlocks(blocks);
        for (MarkBlock block : removeDuplicateBlocks) {
            if (block == null) continue;
            if ("linkindentify".equals(block.getType())) {
                // A link block has two possible ends. One is the original URL end (originStart +
                // originLength). The other is start + length, which covers a recognised title as
                // well.
                int originLen = block.getOriginStart() + block.getOriginLength();
                int withTitleLen = block.getStart() + block.getLength();
                int fullTextLen = text.length();
                // The end in use is the one picked by isWithTitleLen. For example, with text of
                // length 10 and a titled link at start 4, length 8, the end is 12, which is past
                // 10, so the block is dropped.
                boolean lenOverText = (block.isWithTitleLen() && withTitleLen > fullTextLen)
                        || (!block.isWithTitleLen() && originLen > fullTextLen);
                // The range check applies only when text is non-empty. blocksToJsonArray passes
                // "", so it never drops links for range.
                if (!TextUtils.isEmpty(text) && lenOverText) {
                    continue;
                }
                // A link block whose title is still empty is left out of the JSON. Blocks of every
                // other type are written whatever their contents.
                if (block.titleNotEmpty()) {
                    jsonArray.put(block.toJSONObject());
                }
            } else {
                jsonArray.put(block.toJSONObject());
            }
        }
        return jsonArray;
    }

    public static JSONArray blocksToJsonArray(@Nullable List<MarkBlock> blocks) {
        return blocksToJsonArrayForText("", blocks);
    }

    /**
     * Returns null when there are no blocks, while stylesToJsonString returns "" in that case.
     */
    public static String blocksToJsonString(@Nullable List<MarkBlock> blocks) {
        JSONArray jsonArray = blocksToJsonArray(blocks);
        return jsonArray == null ? null : jsonArray.toString();
    }

    /**
     * @param text   承载块的完整文本
     * @param blocks 块列表
     */
    public static JSONArray stylesToJsonArrayForText(String text, @Nullable List<MarkTextStyle> blocks) {
        if (blocks == null || blocks.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        Collections.sort(blocks);
        for (MarkTextStyle block : blocks) {
            if (block == null) continue;
            jsonArray.put(block.toJSONObject());
        }
        return jsonArray;
    }

    public static JSONArray stylesToJsonArray(@Nullable List<MarkTextStyle> blocks) {
        return stylesToJsonArrayForText("", blocks);
    }

    public static String stylesToJsonString(@Nullable List<MarkTextStyle> blocks) {
        JSONArray jsonArray = stylesToJsonArray(blocks);
        // An empty string, not null, stands for "no styles".
        return jsonArray == null ? "" : jsonArray.toString();
    }

    private static void computeTitleLength(MarkBlock urlTitleMarkBlock, Spannable ss, MarkBlock urlMarkBlock) {
        //标题长度
        urlTitleMarkBlock.setWithTitleLength(-1);
        String str = ss.toString();
        int urlMarkBlockLength = urlMarkBlock.getLength();
        int urlMarkBlockStart = urlMarkBlock.getStart();
        int strlength = str.length();
        int urlMarkBlockEnd = urlMarkBlockStart + urlMarkBlockLength;
        //urlMarkBlock是str的子串
        if (strlength >= urlMarkBlockEnd) {
            String rightStr = str.substring(urlMarkBlockEnd);
            // Only the first occurrence of the title is checked. If that one is not bracketed, the
            // length stays -1 even when a later copy is bracketed.
            int findTitle = rightStr.indexOf(urlTitleMarkBlock.getTitle());
            // findTitle must be at least 1, because the opening bracket has to sit one character
            // before the title. An empty title gives 0 and is never matched.
            if (findTitle > 0) {
                try {

                    // The brackets are checked around the title found, and the length uses the
                    // closing bracket right after it. A title at the very end
                    // throws, and the exception is swallowed below.
                    int titleEnd = findTitle + urlTitleMarkBlock.getTitle().length();
                    String wrap = rightStr.substring(findTitle - 1, titleEnd + 1);
                    // The closing bracket sits at titleEnd, as wrap.endsWith confirms.
                    if ((wrap.startsWith("《") && wrap.endsWith("》"))
                            || (wrap.startsWith("「") && wrap.endsWith("」"))) {
                        // The span runs from the URL start to one past titleEnd inside rightStr:
                        // titleEnd + URL length + 1 characters, which includes the closing
                        // bracket.
                        urlTitleMarkBlock.setWithTitleLength(titleEnd + urlMarkBlockLength + 1);
                    }

                    // Copied even when it is still -1, so an unbracketed title marks the URL block
                    // as having no title extension.
                    urlMarkBlock.setWithTitleLength(urlTitleMarkBlock.getWithTitleLength());
                    if (urlMarkBlock.getWithTitleLength() != -1) {
                        // The title-covering length replaces the URL length, and the original
                        // start and length are stored so blocksToJsonArrayForText can choose
                        // either end later.
                        urlMarkBlock.setLength(urlMarkBlock.getWithTitleLength());//只匹配 title ，更新length并暂存 originlength
                        urlMarkBlock.setOriginLength(urlMarkBlockLength);
                        urlMarkBlock.setOriginStart(urlMarkBlockStart);
                    }
                } catch (Exception exception) {
                }
            }
        }
        //更新缓存标题长度
        urlMarkBlock.copyCache(urlTitleMarkBlock, false);
    }

    /**
     * 插入联系人
     */
    public static void insertMentions(EditText editText, DataProvider dataProvider, List<PersonDetail> contacts) {
        // Sets the pending mentions before editing the text. The replace below fires the TW
        // watcher, and its onTextChanged turns these persons into "at" blocks at the replaced
        // position. Both sides use the same format: "@" + name + " ", with an empty name written
        // as "null" and null persons skipped. Example: [Ann, Bo] inserts "@Ann @Bo " (9
        // characters), which gives blocks of length 5 and 4.
        if (contacts == null || contacts.size() == 0) return;
        dataProvider.setNewMentions(contacts);
        StringBuilder atBuilder = new StringBuilder();
        for (int i = 0; i < contacts.size(); i++) {
            PersonDetail personDetail = contacts.get(i);
            if (personDetail == null) continue;
            atBuilder.append("@")
                    .append(TextUtils.isEmpty(personDetail.name) ? "null" : personDetail.name)
                    .append(" ");
        }
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        // Replaces the current selection, or inserts at the cursor when the selection is empty.
        editText.getText().replace(selectionStart, selectionEnd, atBuilder.toString());
    }


    /**
     * Expects a JSON object with a "desc" array. Returns null for empty input, for the literal
     * "null", for malformed JSON and when "desc" is absent.
     */
    public static List<MarkBlock> parseMarkBlocks(String msg) {
        List<MarkBlock> markBlocks = null;
        if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.has("desc")) {
                    markBlocks = CoreMarkBlockHelper.parseMarkBlocks(jsonObject.optJSONArray("desc"));
                }
            } catch (JSONException e) {
            }
        }
        return markBlocks;
    }

    /**
     * Keeps the first of each group of equal blocks (by equals/hashCode) and preserves their
     * order. A null or empty input is returned as the same list; otherwise a new list is built.
     */
    public static List<MarkBlock> removeDuplicateBlocks(List<MarkBlock> _markBlocks) {
        if (_markBlocks == null || _markBlocks.isEmpty()) return _markBlocks;
        Set<MarkBlock> markBlockSet = new HashSet<>();
        List<MarkBlock> result = new ArrayList<>();
        for (MarkBlock markBlock : _markBlocks) {
            if (markBlockSet.add(markBlock)) {
                result.add(markBlock);
            }
        }
        return result;
    }

    /**
     * Sets a span after clamping the range into [0, ss.length()]. A null target, a null span or
     * end < start (checked before clamping) is logged and skipped. Example: length 5, start 3, end
     * 9 becomes 3..5, and start -2, end 3 becomes 0..3. Any exception from setSpan is logged
     * instead of thrown.
     */
    public static void safeSetSpan(Spannable ss, Object what, int start, int end, int flags) {
        int len;
        if (ss == null) {
            YZJLog.warn("yzj-im", "MBH, safeSetSpan, ss is null, return");
            return;
        }
        if (what == null) {
            YZJLog.warn("yzj-im", "MBH, safeSetSpan, span is null, return");
            return;
        }
        if (end < start) {
            YZJLog.warn("yzj-im", "MBH, safeSetSpan, end < start, return");
            return;
        }
        len = ss.length();
        if (start > len) {
            start = len;
            YZJLog.warn("yzj-im", "MBH, safeSetSpan, start > len, let start = len");
        }
        if (end > len) {
            end = len;
            YZJLog.warn("yzj-im", "MBH, safeSetSpan, end > len, let end = len");
        }
        if (start < 0) {
            start = 0;
            YZJLog.warn("yzj-im", "MBH, safeSetSpan, start < 0, let start = 0");
        }
        if (end < 0) {
            end = 0;
            YZJLog.warn("yzj-im", "MBH, safeSetSpan, end < 0, let end = 0");
        }
        try {
            ss.setSpan(what, start, end, flags);
        } catch (Exception e) {
            YZJLog.warn("yzj-im", "MBH, safeSetSpan, exception: " + e.getMessage());
        }
    }

    /**
     * Remembers the blocks of a copied string, in the form from toMarkBlockParts, so that a later
     * paste of exactly the same text can rebuild them through addPartBlocks.
     */
    public static void setMarkBlockParts(@Nullable String source, @Nullable List<MarkBlockPart> markBlockParts) {
        MarkBlockHelper.markBlockParts = markBlockParts;
        if (CollectionUtils.isEmpty(markBlockParts)) {
            markBlockPartsText = null;
        } else {
            markBlockPartsText = source;
        }
    }

    /**
     * A TextWatcher and lifecycle observer that keeps DataProvider's block list and the reply
     * block valid across edits. pendingDeleteTexts carries the pieces to remove from onTextChanged
     * to afterTextChanged. selfCall stops the edits made in afterTextChanged from running that
     * step again. beforeText is the snapshot used to put a protected "at" block back.
     */
    public static class TW implements TextWatcher, LifecycleObserver {
        /**
         * True only for watchers built through addFragmentWatcherWithPresenter. It turns on both
         * the automatic space after URLs and the link title lookup.
         */
        private final boolean linkDetection;
        private final Fragment fragment;
        private final EditText editText;
        private final Handler handler;
        private DataProvider dataProvider;
        private ReplyDataProvider replyDataprovider;
        private List<MarkBlock> pendingDeleteTexts;
        private boolean selfCall;
        /**
         * One runnable is reused for every edit, so its pending post can be cancelled and posted
         * again, which debounces title fetching.
         */
        private GetNoTitleInfoLinksRunnable noTitleInfoLinksRunnable;
        private String beforeText;
        private IChatTranslatePresenter translatePresenter;

        /**
         * Registers for ON_DESTROY with the fragment, or with the activity when the EditText's
         * context is an AppCompatActivity. With neither, no lifecycle callback arrives and
         * onActivityDestroy never runs.
         */
        TW(Fragment fragment, EditText editText, DataProvider dataProvider, ReplyDataProvider replyDataProvider, boolean linkDetection) {
            this.fragment = fragment;
            this.editText = editText;
            this.dataProvider = dataProvider;
            this.replyDataprovider = replyDataProvider;
            if (fragment != null) {
                fragment.getLifecycle().addObserver(this);
            } else if (editText.getContext() instanceof AppCompatActivity) {
                YZJLog.infoWithTag("MarkBlockHelper", "TW, getLifecycle ");
                ((AppCompatActivity) editText.getContext()).getLifecycle().addObserver(this);
            }
            // Title fetching is posted on the main looper, the same thread that runs the watcher
            // callbacks.
            this.handler = new Handler(Looper.getMainLooper());
            this.linkDetection = linkDetection;
        }

        //支持机器人翻译文本
        TW(Fragment fragment, EditText editText, DataProvider dataProvider, ReplyDataProvider replyDataProvider, boolean linkDetection, IChatTranslatePresenter translatePresenter) {
            this.fragment = fragment;
            this.editText = editText;
            this.dataProvider = dataProvider;
            this.replyDataprovider = replyDataProvider;
            if (fragment != null) {
                fragment.getLifecycle().addObserver(this);
            } else if (editText.getContext() instanceof AppCompatActivity) {
                YZJLog.infoWithTag("MarkBlockHelper", "TW, getLifecycle ");
                ((AppCompatActivity) editText.getContext()).getLifecycle().addObserver(this);
            }
            this.handler = new Handler(Looper.getMainLooper());
            this.translatePresenter = translatePresenter;
            this.linkDetection = linkDetection;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            YZJLog.infoWithTag("MarkBlockHelper", "TW, beforeTextChanged: s = " + s);

            if (s != null) {
                // Saved before every change. afterTextChanged takes the removed "@name" text from
                // this snapshot when it puts an "at" block back in edit mode.
                beforeText = s.toString();
            }
        }

        /**
         * Converts each stored part into a block placed at the paste offset start, and adds it
         * only if no equal block is already in the list. The list is sorted afterwards, because
         * onTextChanged's index scan relies on that order.
         */
        private void addPartBlocks(List<MarkBlock> blocks, List<MarkBlockPart> markBlockParts, CharSequence s, int start) {
            for (MarkBlockPart part : markBlockParts) {
                MarkBlock block = part.toMarkBlock(s, start);
                if (block != null && !blocks.contains(block)) {
                    blocks.add(block);
                }
            }
            Collections.sort(blocks);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onActivityDestroy() {
            YZJLog.infoWithTag("MarkBlockHelper", "TW, onActivityDestroy ");
            // Removes a pending title fetch so it cannot run after destruction.
            if (handler != null && noTitleInfoLinksRunnable != null) {
                handler.removeCallbacks(noTitleInfoLinksRunnable);
            }
            // Detaches from whichever lifecycle the constructor registered with. Without a
            // fragment or an AppCompatActivity, the listener stays attached.
            if (fragment != null) {
                editText.removeTextChangedListener(this);
                fragment.getLifecycle().removeObserver(this);
            } else if (editText.getContext() instanceof AppCompatActivity) {
                editText.removeTextChangedListener(this);
                ((AppCompatActivity) editText.getContext()).getLifecycle().removeObserver(this);
            }
            // With the providers null, any further afterTextChanged fails inside the
            // getActivityResources try and returns early.
            dataProvider = null;
            replyDataprovider = null;
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            YZJLog.infoWithTag("MarkBlockHelper", "TW, onTextChanged: s = " + s);
            YZJLog.infoWithTag("MarkBlockHelper", String.format(Locale.US, "oTC, selfCall = %s, start = %d, before = %d, count = %d", selfCall, start, before, count));
            MarkBlock replyMarkBlock = null;
            if (replyDataprovider != null && (replyMarkBlock = replyDataprovider.getReplyMarkBlock()) != null) {
                YZJLog.infoWithTag("MarkBlockHelper", "find reply block, replyMarkBlock = " + replyMarkBlock);
                // Any overlap destroys the reply block. The pieces left on either side are queued
                // for deletion, and the provider is cleared and told to reset.
                if (!((replyMarkBlock.getStart() + replyMarkBlock.getLength() <= start) || (replyMarkBlock.getStart() >= start + before))) {
                    YZJLog.infoWithTag("MarkBlockHelper", "enter cut reply mark block remaining");
                    addCutTailRemaining(replyMarkBlock, start);
                    addCutHeadRemaining(replyMarkBlock, start, before, count);
                    replyDataprovider.setReplyMarkBlock(null);
                    replyDataprovider.replyMsgResetCallback();
                }
                // Moves the block by the net change. For example, replacing 3 characters with 5
                // before it moves its start by +2.
                if (replyMarkBlock.getStart() >= (start + before)) {
                    //在受影响区间之后
                    int offset = count - before;
                    replyMarkBlock.setStart(replyMarkBlock.getStart() + offset);
                }
            }
            int first_destroyed_index = -1, last_destroyed_index = -1, first_offset_index = -1;
            if (dataProvider != null && dataProvider.getMarkBlocks() != null && dataProvider.getMarkBlocks().size() > 0) {
                // Sorted first so that the blocks hit by the edit form one run of indices, which
                // can be cleared as one subList, and so that every block after the edit comes from
                // first_offset_index on.
                Collections.sort(dataProvider.getMarkBlocks());
                //遍历，获取失效及位移的块
                for (int i = 0; i < dataProvider.getMarkBlocks().size(); i++) {
                    MarkBlock markBlock = dataProvider.getMarkBlocks().get(i);
                    // A block that overlaps the edit starts before start + before and so can never
                    // also count as "after the edit". The destroyed range and the shifted range
                    // therefore never share an index.
                    if (!((markBlock.getStart() + markBlock.getLength() <= start) || (markBlock.getStart() >= start + before))) {
                        //跟区间有交集
                        if (first_destroyed_index == -1)
                            first_destroyed_index = i;
                        last_destroyed_index = i;
                    }
                    if (markBlock.getStart() >= (start + before)) {
                        //在受影响区间之后
                        if (first_offset_index == -1) first_offset_index = i;
                    }
                }
            }
            YZJLog.infoWithTag("MarkBlockHelper", String.format(Locale.US, "oTC, firstDestroyed = %d, lastDestroyed = %d, firstOffset = %d", first_destroyed_index, last_destroyed_index, first_offset_index));
            //位移受影响的块，即只变更起点
            if (first_offset_index != -1) {
                int offset = count - before;
                // The shift is done before the destroyed blocks are removed, so the indices found
                // above stay valid.
                for (int i = first_offset_index; i < dataProvider.getMarkBlocks().size(); i++) {
                    MarkBlock markBlock = dataProvider.getMarkBlocks().get(i);
                    markBlock.setStart(markBlock.getStart() + offset);
                }
            }
            //删除失效的块以及添加截取后的块起始位置信息
            if (first_destroyed_index != -1) {
                MarkBlock markBlock = dataProvider.getMarkBlocks().get(first_destroyed_index);
                // Only the first and last destroyed blocks can stick out of the edited range. Any
                // block between them lies wholly inside it and is simply dropped.
                addCutTailRemaining(markBlock, start);
            }
            //结尾可能只是部分被选择删除
            if (last_destroyed_index != -1) {
                MarkBlock markBlock = dataProvider.getMarkBlocks().get(last_destroyed_index);
                addCutHeadRemaining(markBlock, start, before, count);
            }
            // Removes every block the edit touched. Their leftover characters are already queued
            // in pendingDeleteTexts.
            if (first_destroyed_index != -1) {
                //直接删除失效的块
                dataProvider.getMarkBlocks().subList(first_destroyed_index, last_destroyed_index + 1).clear();
            }
            YZJLog.infoWithTag("MarkBlockHelper", "oTC, pendingDeleteTexts = " + (pendingDeleteTexts == null ? "null" : Arrays.toString(pendingDeleteTexts.toArray())));
            YZJLog.infoWithTag("MarkBlockHelper", "oTC, destroyed blocks deleted, dp.getMarkBlocks = " + ((dataProvider == null || dataProvider.getMarkBlocks() == null) ? "null" : Arrays.toString(dataProvider.getMarkBlocks().toArray())));
            //添加新的@块
            if (dataProvider != null && dataProvider.getNewMentions() != null && dataProvider.getNewMentions().size() > 0) {
                //存在新添加的@联系人
                if (dataProvider.getMarkBlocks() == null) dataProvider.setMarkBlocks(new ArrayList<>());
                //后续个位置的偏移
                int offset = 0;
                for (int i = 0; i < dataProvider.getNewMentions().size(); i++) {
                    PersonDetail personDetail = dataProvider.getNewMentions().get(i);
                    if (personDetail == null) continue;
                    String contactName = TextUtils.isEmpty(personDetail.name) ? "null" : personDetail.name;
                    // One character for "@", the name, and one for the trailing space. Example:
                    // "Ann" gives length 5.
                    int blockLen = contactName.length() + 1 + 1;
                    MarkBlock markBlock = new MarkBlock();
                    markBlock.setStart(start + offset);
                    markBlock.setLength(blockLen);
                    markBlock.setType("at");
                    markBlock.setReminder(personDetail.reminder ? 1 : 0);
                    markBlock.setUuid(personDetail.reminderUuid);
                    markBlock.setUserId(personDetail.id);
                    markBlock.setPersonDetail(personDetail);
                    if ("all".equals(contactName)) {
                        markBlock.setData("all");
                    } else {
                        markBlock.setData(personDetail.wbUserId);
                    }
                    markBlock.setPersonDetail(personDetail);
                    dataProvider.getMarkBlocks().add(markBlock);
                    offset += blockLen;
                }
                // Cleared so that the next edit does not add these mentions a second time.
                dataProvider.setNewMentions(null);
                YZJLog.infoWithTag("MarkBlockHelper", "oTC, new mark blocks added, dp.getMarkBlocks = " + ((dataProvider == null || dataProvider.getMarkBlocks() == null) ? "null" : Arrays.toString(dataProvider.getMarkBlocks().toArray())));
            } else if (count > 1) {
                Map<String, String> containers = dataProvider != null ? dataProvider.getParticipantNameToIdMap() : null;
                List<MarkBlockPart> markBlockParts = dataProvider != null ? dataProvider.getMarkBlockParts() : null;
                List<MarkBlock> markBlocks = dataProvider != null ? dataProvider.getMarkBlocks() : null;
                String totalStr = s.toString();
                String changeStr = totalStr.substring(start, start + count);
                if (containers != null && !containers.isEmpty()) {//正则表达式匹配@
                    YZJLog.infoWithTag("MarkBlockHelper", "oTC, found regex match======changedText:" + changeStr);
                    // Group 1 of the mention pattern is the name. The block starts one character
                    // before it, to take in "@", and its length is the name plus 2. Example:
                    // pasting "hi @Ann x" at 5 gives a name at offset 4, so the block starts at 8
                    // with length 5.
                    Matcher matcher = VerifyTools.mentionPattern.matcher(changeStr);
                    while (matcher.find()) {
                        String name = matcher.group(1);
                        int offset = matcher.start(1);
                        int lastIndex = matcher.end(1);
                        int matchLen = lastIndex - offset;
                        YZJLog.infoWithTag("MarkBlockHelper", String.format(Locale.US, "oTC, found regex match, match=%s, start=%d, end=%d, length=%d", name, offset, lastIndex, matchLen));
                        if (!TextUtils.isEmpty(name)) {
                            boolean isAtAll = "all".equalsIgnoreCase(name);
                            // "all" is compared without regard to case, and it becomes an "at"
                            // block only when the provider allows mentioning everyone.
                            if (isAtAll) {
                                if (dataProvider.canAtAll()) {//可以@所有人
                                    MarkBlock markBlock = new MarkBlock();
                                    markBlock.setStart(start + offset - 1);
                                    matchLen += 1;
                                    markBlock.setLength(matchLen + 1);
                                    markBlock.setType("at");
                                    markBlock.setData("all");
                                    if (dataProvider.getMarkBlocks() == null)
                                        dataProvider.setMarkBlocks(new ArrayList<>());
                                    dataProvider.getMarkBlocks().add(markBlock);
                                    YZJLog.infoWithTag("MarkBlockHelper", "oTC, found regex match, added MB:" + markBlock);
                                }
                            } else {
                                // When no reply block is active and the candidate reply range
                                // contains this name, the name becomes the reply block instead of
                                // a mention, and the loop moves on.
                                if (replyDataprovider != null && replyDataprovider.getReplyMarkBlock() == null) {
                                    MarkBlock newReplyMarkBlock = replyDataprovider.getNewReplyMarkBlockInfo();
                                    if (newReplyMarkBlock != null) {
                                        String newReplyMarkBlockStr = totalStr.substring(newReplyMarkBlock.getStart(), newReplyMarkBlock.getStart() + newReplyMarkBlock.getLength());
                                        if (!TextUtils.isEmpty(newReplyMarkBlockStr) && newReplyMarkBlockStr.contains(name)) {
                                            MarkBlock markBlock = new MarkBlock();
                                            markBlock.setStart(newReplyMarkBlock.getStart());
                                            markBlock.setLength(newReplyMarkBlock.getLength());
                                            replyDataprovider.setReplyMarkBlock(markBlock);
                                            YZJLog.infoWithTag("MarkBlockHelper", "replyMarkBlock: oTC, found regex match, added MB:" + markBlock);
                                            continue;
                                        }
                                    }
                                }
                                // Names that several participants share are removed by
                                // buildNameToIdMap, so an ambiguous name finds no id and gets no
                                // block.
                                String personId = dataProvider.getParticipantNameToIdMap().get(name);
                                if (!TextUtils.isEmpty(personId)) {
                                    MarkBlock markBlock = new MarkBlock();
                                    markBlock.setStart(start + offset - 1);
                                    matchLen += 1;
                                    markBlock.setLength(matchLen + 1);
                                    markBlock.setType("at");
                                    markBlock.setData(personId);
                                    if (dataProvider.getMarkBlocks() == null)
                                        dataProvider.setMarkBlocks(new ArrayList<>());
                                    dataProvider.getMarkBlocks().add(markBlock);
                                    YZJLog.infoWithTag("MarkBlockHelper", "oTC, found regex match, added MB:" + markBlock);
                                }
                            }
                        }
                    }
                } else if (markBlocks != null && !CollectionUtils.isEmpty(markBlockParts)) {
                    // The provider's own stored parts come before the static ones. They are
                    // applied whatever the pasted string is.
                    addPartBlocks(markBlocks, markBlockParts, s, start);
                } else {
                    // The static parts are used only when the pasted string equals the text they
                    // were recorded from.
                    if (markBlocks != null && TextUtils.equals(getMarkBlockPartsText(), changeStr) && !CollectionUtils.isEmpty(getMarkBlockParts2())) {
                        addPartBlocks(markBlocks, getMarkBlockParts2(), s, start);
                    } else {
                        // Otherwise a multi-character insertion turns a pending reply range into
                        // the active reply block.
                        if (replyDataprovider != null && replyDataprovider.getReplyMarkBlock() == null) {
                            MarkBlock newReplyMarkBlock = replyDataprovider.getNewReplyMarkBlockInfo();
                            if (newReplyMarkBlock != null) {
                                MarkBlock markBlock = new MarkBlock();
                                markBlock.setStart(newReplyMarkBlock.getStart());
                                markBlock.setLength(newReplyMarkBlock.getLength());
                                replyDataprovider.setReplyMarkBlock(markBlock);
                                YZJLog.infoWithTag("MarkBlockHelper", "replyMarkBlock: oTC, found regex match, added MB:" + markBlock);
                            }
                        }
                    }
                }
            }
            //处理 URL 格式的链接文本
            if (count > 6 && linkDetection) {
                String resultStr = s.toString();
                List<MarkBlock> urlMarkBlocks = findUrlBlocks(resultStr);
                StringBuilder strBuilder = new StringBuilder();
                int startIndex = 0;
                if (null != urlMarkBlocks && !urlMarkBlocks.isEmpty()) {
                    // Starts at -1 and goes up once for each space added, so a value of 0 or more
                    // means the text changed.
                    int ff_m_index = -1;
                    for (int i = 0; i < urlMarkBlocks.size(); i++) {
                        MarkBlock mkBlock = urlMarkBlocks.get(i);
                        strBuilder.append(resultStr.substring(startIndex, mkBlock.getStart()));
                        strBuilder.append(mkBlock.getOriginUrl());
                        startIndex = mkBlock.getStart() + mkBlock.getLength();
                        // 链接后面没有空格（或位于文本末尾）时补一个空格
                        if (resultStr.length() < startIndex + 1 || !" ".equals(resultStr.substring(startIndex, startIndex + 1))) {
                            ff_m_index++;
                            strBuilder.append(" ");
                        }

                    }
                    strBuilder.append(resultStr.substring(startIndex));
                    if (ff_m_index >= 0) {//替换为含有空格的链接文本
                        // Delayed so the rewrite happens outside this callback. setText replaces
                        // the whole content and runs the watcher again. Every URL is then followed
                        // by a space, so no further rewrite is scheduled.
                        editText.postDelayed(() -> setTextAndSelect(strBuilder), 200);
                    }
                }
            }
        }

        private void addCutTailRemaining(MarkBlock markBlock, int start) {
            if (markBlock.getStart() < start) {
                //尾部不受影响
                MarkBlock tailRemain = new MarkBlock();
                tailRemain.setStart(markBlock.getStart());
                tailRemain.setLength(start - markBlock.getStart());
                tailRemain.setType("cut tail remaining");
                if (pendingDeleteTexts == null) pendingDeleteTexts = new ArrayList<>();
                pendingDeleteTexts.add(tailRemain);
            } else if (replyDataprovider != null) {
                if (replyDataprovider.supportEditMsg()) {
                    if (start >= markBlock.getStart()) {
                        MarkBlock rePlyTailRemain = new MarkBlock();
                        rePlyTailRemain.setStart(markBlock.getStart());
                        rePlyTailRemain.setLength(markBlock.getLength());
                        rePlyTailRemain.setType(markBlock.getType());
                        if (pendingDeleteTexts == null) pendingDeleteTexts = new ArrayList<>();
                        pendingDeleteTexts.add(rePlyTailRemain);
                    }
                }
            }
        }

        /**
         * Queues the part of a cut block that lies after the edited range, placed in the new text
         * at start + after. Its length is the old block end minus (start + before). Example: a
         * block at 2 with length 6, and 2 characters replaced by 1 at 3, leaves [4, 7).
         */
        private void addCutHeadRemaining(MarkBlock markBlock, int start, int before, int after) {
            if (markBlock.getStart() + markBlock.getLength() > start + before) {
                //头部不受影响
                MarkBlock headRemain = new MarkBlock();
                headRemain.setStart(after + start);
                int len = markBlock.getStart() + markBlock.getLength() - start - before;
                headRemain.setLength(len);
                headRemain.setType("cut head remaining");
                if (pendingDeleteTexts == null) pendingDeleteTexts = new ArrayList<>();
                pendingDeleteTexts.add(headRemain);
            }
        }

        private void setTextAndSelect(StringBuilder strBuilder) {
            // The rewrite is posted with a delay, so the view may have lost its context by the
            // time it runs.
            if (editText != null && editText.getContext() != null) {
                editText.setText(strBuilder.toString());
                editText.setSelection(editText.getText().toString().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            YZJLog.infoWithTag("MarkBlockHelper", "aTC start, selfCall = " + selfCall);
            // The delete and insert calls below fire the watcher again synchronously. This flag
            // makes the nested afterTextChanged return at once.
            if (selfCall) {
                YZJLog.infoWithTag("MarkBlockHelper", "aTC is selfCall, return");
                return;
            }
            selfCall = true;
            //删除多余文本
            if (pendingDeleteTexts != null && pendingDeleteTexts.size() > 0) {
                //先处理第一个
                MarkBlock remainMarkBlock1 = pendingDeleteTexts.get(0);
                int endIndex = remainMarkBlock1.getStart() + remainMarkBlock1.getLength();
                int startIndex = remainMarkBlock1.getStart();
                // Deleting the first piece moves later text left by its length. The value changes
                // sign when the piece is put back instead.
                int firstShift = -remainMarkBlock1.getLength();
                // In edit mode an "at" block cannot be changed. Its old text is copied from
                // beforeText and inserted again, the cursor is placed after it, and a toast
                // explains why, instead of deleting anything.
                if (null != replyDataprovider
                        && replyDataprovider.supportEditMsg()
                        && "at".equals(remainMarkBlock1.getType())) {
                    if (startIndex >= 0
                            && endIndex > startIndex
                            && endIndex <= beforeText.length()) {
                        if (!TextUtils.isEmpty(beforeText) && beforeText.length() >= endIndex) {
                            String atStr = beforeText.substring(startIndex, endIndex);
                            s.insert(startIndex, atStr);
                            firstShift = atStr.length();
                            editText.setSelection(startIndex + atStr.length());
                            try {
                                AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("edit_not_supported_at", null));
                            } catch (Throwable tb) {
                                YZJLog.errorDefault("");
                            }
                        }
                    }
                } else if (startIndex >= 0 && endIndex > startIndex && endIndex <= s.length())
                    s.delete(startIndex, endIndex);
                // At most two pieces are queued by one edit, one for the tail and one for the
                // head, and both are handled here before the list is cleared.
                if (pendingDeleteTexts.size() > 1) {
                    //第一个删除后，位置会偏移，第二个要减去第一个被删除的部分
                    MarkBlock remainMarkBlock2 = pendingDeleteTexts.get(1);
                    // The first entry moved later text by its length: left after a deletion, right
                    // after a restore. In the "@Alice "
                    // case, "ce " at 3 becomes [0, 3) after "@Al" is removed, leaving the text
                    // empty.
                    startIndex = remainMarkBlock2.getStart() + firstShift;
                    endIndex = remainMarkBlock2.getStart() + firstShift + remainMarkBlock2.getLength();
                    if (startIndex >= 0 && endIndex > startIndex && endIndex <= s.length())
                        s.delete(startIndex, endIndex);
                }
                pendingDeleteTexts.clear();
            }
            YZJLog.infoWithTag("MarkBlockHelper", "aTC 1");
            // Cleared before the span rebuild. The span changes below do not alter the text, so
            // they do not start the watcher again.
            selfCall = false;
            //清空颜色
            ForegroundColorSpan[] foregroundColorSpans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            if (foregroundColorSpans != null) {
                for (ForegroundColorSpan foregroundColorSpan : foregroundColorSpans) {
                    if (foregroundColorSpan != null) {
                        try {
                            s.removeSpan(foregroundColorSpan);
                        } catch (Exception e) {
                            YZJLog.errorWithThrowable("yzj-im", Log.getStackTraceString(e), true);
                        }
                    }
                }
            }

            ImageTextSpan[] imageSpans = s.getSpans(0, s.length(), ImageTextSpan.class);
            if (imageSpans != null) {
                for (ImageTextSpan imageSpan : imageSpans) {
                    if (imageSpan != null) {
                        try {
                            s.removeSpan(imageSpan);
                        } catch (Exception e) {
                            YZJLog.errorWithThrowable("yzj-im", Log.getStackTraceString(e), true);
                        }
                    }
                }
            }
            Resources resources;
            // If Resources cannot be obtained (for example, after the providers were nulled on
            // destroy), the redraw and the title lookup are both skipped.
            try {
                resources = dataProvider.getActivityResources();
            } catch (Exception e) {
                YZJLog.errorException(e);
                return;
            }
            //重新绘制颜色
            if (null != replyDataprovider) {
                MarkBlock replyMarkBlock = replyDataprovider.getReplyMarkBlock();
                if (null != replyMarkBlock) {
                    setAtSpan(replyDataprovider.supportEditMsg(), editText, resources, s, replyMarkBlock);
                }
                setMarkBlockSpans(replyDataprovider.supportEditMsg(), editText, resources, s, dataProvider.getMarkBlocks());
            }
            if (null != dataProvider) {
                VoiceAssistantCueSpanHelper.applyCuePrefixIconSpans(editText, s, dataProvider.getMarkBlocks());
                VoiceAssistantCueSpanHelper.refreshCueSpans(editText, s, dataProvider.getMarkBlocks());
            }
            // Guarantees a list that findNoTitleInfoLinks and the runnable can change.
            if (dataProvider.getMarkBlocks() == null) {
                dataProvider.setMarkBlocks(new ArrayList<>());
            }
            //获取需要获取标题的链接和块
            List<MarkBlock> noTitleInfoLinks;
            if (linkDetection) {
                // This first drops every link block and detects links again from the current text.
                // It draws the links that already have cached titles and returns those still
                // waiting for a title.
                noTitleInfoLinks = collectNoTitleInfoLinks(editText, resources, s, dataProvider.getMarkBlocks());
            } else {
                noTitleInfoLinks = new ArrayList<>();
            }
            //链接标题入库
            {
                // Cancelling the earlier post means a run of fast edits less than 200 ms apart
                // leads to a single title fetch, using the latest snapshot.
                if (noTitleInfoLinksRunnable != null) handler.removeCallbacks(noTitleInfoLinksRunnable);
                if (noTitleInfoLinksRunnable == null) {
                    // Created once, with the Resources from the first edit. Later edits only
                    // update its snapshot.
                    noTitleInfoLinksRunnable = new GetNoTitleInfoLinksRunnable(fragment, editText, resources);
                }
                noTitleInfoLinksRunnable.updateInfo(s, dataProvider.getMarkBlocks(), replyDataprovider == null ? null : replyDataprovider.getReplyMarkBlock(), noTitleInfoLinks);
                //设置翻译
                noTitleInfoLinksRunnable.setTranslatePresenter(translatePresenter);
                if (translatePresenter != null) {
                    // Translation runs at once on every edit, while the title fetch waits for the
                    // delay.
                    translatePresenter.translateBlocks(s.toString(), dataProvider.getMarkBlocks(), replyDataprovider == null ? null : replyDataprovider.getReplyMarkBlock(), false);
                }
                handler.postDelayed(noTitleInfoLinksRunnable, 200);
            }
            YZJLog.infoWithTag("MarkBlockHelper", "aTC 2");
        }

        /**
         * Runs one title lookup for the links collected by afterTextChanged. Before each run it
         * cancels the requests it started earlier, and it keeps the request ids returned by
         * fetchUrlTitles so they can be cancelled.
         */
        private static class GetNoTitleInfoLinksRunnable implements Runnable, LifecycleObserver {

            EditText editText;
            /**
             * 当前整个链接信息
             */
            List<MarkBlock> markBlocks;
            /**
             * 需请求的链接url和block
             */
            List<MarkBlock> noTitleBlocks;
            Spannable spannable;
            /**
             * 正在请求的url的请求list
             */
            private final List<String> pendingUrls = new ArrayList<>();
            Fragment fragment;
            Resources resources;
            MarkBlock replyBlock;
            private IChatTranslatePresenter translatePresenter;

            /**
             * Registers with the same lifecycle owner as TW, so in-flight requests can be
             * cancelled on destroy.
             */
            public GetNoTitleInfoLinksRunnable(Fragment fragment, EditText editText, Resources resources) {
                this.fragment = fragment;
                this.editText = editText;
                this.resources = resources;
                if (fragment != null) {
                    fragment.getLifecycle().addObserver(this);
                } else if (editText.getContext() instanceof AppCompatActivity) {
                    YZJLog.infoWithTag("MarkBlockHelper", "TW, getLifecycle ");
                    ((AppCompatActivity) editText.getContext()).getLifecycle().addObserver(this);
                }
            }

            /**
             * Cancels every id recorded so far, "-1" placeholders included, through NetManager.
             */
            private void cancelPendingRequests() {
                if (pendingUrls.isEmpty()) {
                    return;
                }
                for (int i = 0; i < pendingUrls.size(); i++) {
                    String url = pendingUrls.get(i);
                    NetManager.getInstance().cancelRequest(url);
                }
            }

            public void setTranslatePresenter(IChatTranslatePresenter translatePresenter) {
                this.translatePresenter = translatePresenter;
            }

            /**
             * Replaces the snapshot used by the next run. It is called on every edit before the
             * runnable is posted again.
             */
            public void updateInfo(Spannable s, List<MarkBlock> markBlocks, MarkBlock replyBlock, List<MarkBlock> noTitleInfoLinks) {
                this.spannable = s;
                this.markBlocks = markBlocks;
                this.replyBlock = replyBlock;
                this.noTitleBlocks = noTitleInfoLinks;
                YZJLog.infoWithTag("MarkBlockHelper", "GetNoTitleInfoLinksRunnable updateInfo");
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onActivityDestroy() {
                cancelPendingRequests();
                pendingUrls.clear();
                // Clears the provider's live block list as well as this runnable's own list.
                if (markBlocks != null) markBlocks.clear();
                if (noTitleBlocks != null) noTitleBlocks.clear();
                if (fragment != null) {
                    fragment.getLifecycle().removeObserver(this);
                } else if (editText.getContext() instanceof AppCompatActivity) {
                    ((AppCompatActivity) editText.getContext()).getLifecycle().removeObserver(this);
                }
                // A null editText makes any later run return before fetching.
                editText = null;
            }

            @Override
            public void run() {
                // Earlier requests are cancelled before the view check, so stale title fetches
                // stop even when this run does nothing else.
                cancelPendingRequests();
                if (editText == null || editText.getContext() == null) {
                    return;
                }
                YZJLog.infoWithTag("MarkBlockHelper", "GetNoTitleInfoLinksRunnable run");
                //获取备选链接的标题
                pendingUrls.addAll(fetchUrlTitles(editText, resources, spannable, markBlocks, replyBlock, noTitleBlocks, translatePresenter));
            }
        }
    }

    /**
     * A null input gives null. An empty list is returned as the same instance, not a copy. A
     * CloneNotSupportedException from any element reaches the caller.
     */
    public static List<MarkBlock> cloneMarkBlocks(List<MarkBlock> originList) throws CloneNotSupportedException {
        if (originList == null) {
            return null;
        }
        if (originList.size() == 0) {
            return originList;
        }
        List<MarkBlock> cloneList = new ArrayList<>();
        for (int i = 0; i < originList.size(); i++) {
            MarkBlock baseObject = originList.get(i);
            MarkBlock cloneObj = (MarkBlock) baseObject.clone(); //类型判断以及类型转换
            cloneList.add(cloneObj);
        }
        return cloneList;
    }

    /**
     * Unlike cloneMarkBlocks, a failed clone is swallowed, and the list holds only the elements
     * cloned before the failure.
     */
    public static List<MarkTextStyle> cloneMarkTextStyles(List<MarkTextStyle> originList) {
        if (originList == null) {
            return null;
        }
        if (originList.size() == 0) {
            return originList;
        }
        List<MarkTextStyle> cloneList = new ArrayList<>();
        try {
            for (int i = 0; i < originList.size(); i++) {
                MarkTextStyle baseObject = originList.get(i);
                MarkTextStyle cloneObj = (MarkTextStyle) baseObject.clone();
                cloneList.add(cloneObj);
            }
        } catch (Throwable throwable) {
        }
        return cloneList;
    }

    /**
     * Supplies the block state the watcher works on. getMarkBlocks must return a list that can be
     * changed, because the watcher sorts it, moves starts, clears sub-ranges and adds to it.
     */
    public interface DataProvider {
        Resources getActivityResources();

        List<MarkBlock> getMarkBlocks();

        List<PersonDetail> getNewMentions();

        /**
         * Maps a display name to the id stored as mention data. buildNameToIdMap produces this
         * mapping with ambiguous names removed.
         */
        Map<String, String> getParticipantNameToIdMap();

        boolean canAtAll();

        /**
         * Written by insertMentions and consumed, then reset to null, by the next onTextChanged.
         */
        void setNewMentions(List<PersonDetail> newMentions);

        void setMarkBlocks(List<MarkBlock> markBlocks);

        // 返回备选的标记块片段列表
        @Nullable
        default List<MarkBlockPart> getMarkBlockParts() {
            return null;
        }
    }

    /**
     * Supplies the single reply block that is tracked apart from the mention list. supportEditMsg
     * turns on highlighted mentions and stops "at" blocks from being removed.
     */
    public interface ReplyDataProvider {

        boolean supportEditMsg();

        /**
         * A candidate range that is promoted to the active reply block by a multi-character
         * insertion.
         */
        MarkBlock getNewReplyMarkBlockInfo();

        MarkBlock getReplyMarkBlock();

        void setReplyMarkBlock(MarkBlock markBlock);

        /**
         * Called after an edit destroys the active reply block.
         */
        void replyMsgResetCallback();
    }

    public static void setLinkSpan(EditText editText
            , Resources resources
            , int i
            , Spannable ss
            , MarkBlock markBlock) {

        // A block with no title borrows the cached title for its URL. computeTitleLength stretches
        // it over a bracketed title that follows in the text.
        if (markBlock == null) return;
        if (!markBlock.titleNotEmpty()) {
            //当前block title 为空,拉取本地缓存
            MarkBlock cacheBlock = AddCollaboratorsBatchHelper.getBlockCache().get(markBlock.getOriginUrl());
            if (null != cacheBlock) {//如果有缓存，取出缓存信息
                computeTitleLength(cacheBlock, ss, markBlock);
            }
        }

        // Doc links, robot links and other links each get their own icon.
        @SuppressLint("UseCompatLoadingForDrawables")
        Drawable drawable = markBlock.isDoc()
                ? MelvenixApplication.getContext().getResources().getDrawable(R.drawable.chat_msg_shimo_icon)
                : (markBlock.isRobotLink()
                ? MelvenixApplication.getContext().getResources().getDrawable(R.drawable.chat_msg_robot_icon)
                : MelvenixApplication.getContext().getResources().getDrawable(R.drawable.chat_msg_link));
        // Links with no title after the cache lookup get no span, so they show as plain text.
        if (markBlock.titleNotEmpty()) {//当前block title 不为空,绘制
            int start = markBlock.getStart();
            int end = start + markBlock.getLength();
            ImageTextSpan imageTextSpan = new ImageTextSpan(editText, markBlock, resources.getColor(R.color.fc32), drawable);
            try {
                // The span covers start..start + length, which includes the title when
                // computeTitleLength extended the block. If this fails, the range is clamped and
                // the span is tried once more.
                ss.setSpan(imageTextSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                YZJLog.errorWithThrowable("yzj-im", Log.getStackTraceString(e), true);
                safeSetSpan(ss, imageTextSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Does nothing once the EditText has no context.
     */
    public static void setMarkBlockSpans(boolean highlightAt, EditText editText, Resources resources, Spannable ss, @Nullable List<MarkBlock> markBlocks) {
        if (editText == null || editText.getContext() == null) {
            return;
        }
        applySpans(highlightAt, editText, resources, ss, markBlocks);
    }

    public static void setAtSpan(boolean highlightAt, EditText editText, Resources resources, Spannable ss, MarkBlock markBlock) {
        if (markBlock == null) return;
        // Skill cues in the voice-assistant input are drawn by VoiceAssistantCueSpanHelper and get
        // no span here.
        if (editText instanceof VoiceAssistantEditText
                && "cue".equals(markBlock.getType())
                && "skill".equals(markBlock.getSubtype())) {
            return;
        }
        // In edit mode a mention is drawn as a grey span with an icon. Otherwise it gets a plain
        // colour span.
        if (highlightAt) {
            //绘制 @ 标签，链接显示
            @SuppressLint("UseCompatLoadingForDrawables")
            Drawable drawable = MelvenixApplication.getContext().getResources().getDrawable(R.drawable.chat_msg_shimo_icon);
            ForegroundColorSpan span = new AtForegroundColorTextSpan(editText, markBlock, MelvenixApplication.getContext().getResources().getColor(R.color.tt_969799), drawable);
            setBlockSpan(span, ss, markBlock);
        } else {
            ForegroundColorSpan span = new ForegroundColorSpan(resources.getColor(R.color.fc32));
            setBlockSpan(span, ss, markBlock);
        }
    }

    public static void addMarkBlockWatcher(EditText editText, DataProvider dataProvider) {
        // No fragment and no reply provider, and link detection is off. The watcher registers with
        // the activity lifecycle only when the context is an AppCompatActivity.
        TW markBlockTextWatcher = new TW(null, editText, dataProvider, null, false);
        editText.addTextChangedListener(markBlockTextWatcher);
    }

    public static void addFragmentWatcher(Fragment fragment, EditText editText, DataProvider dataProvider, ReplyDataProvider replyDataProvider) {
        // Same as the presenter variant, with no translation.
        addFragmentWatcherWithPresenter(fragment, editText, dataProvider, replyDataProvider, null);
    }

    public static void addFragmentWatcherWithPresenter(Fragment fragment, EditText editText, DataProvider dataProvider, ReplyDataProvider replyDataProvider, IChatTranslatePresenter translatePresenter) {
        // This path turns on link detection, so URLs get a trailing space added and their titles
        // fetched.
        TW markBlockTextWatcher = new TW(fragment, editText, dataProvider, replyDataProvider, true, translatePresenter);
        editText.addTextChangedListener(markBlockTextWatcher);
    }

    /**
     * Covers the block's full range. On failure the range is clamped by safeSetSpan and the span
     * is tried again.
     */
    private static void setBlockSpan(Object span, Spannable ss, MarkBlock markBlock) {
        try {
            ss.setSpan(span, markBlock.getStart(), markBlock.getStart() + markBlock.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            YZJLog.errorWithThrowable("yzj-im", Log.getStackTraceString(e), true);
            safeSetSpan(ss, span, markBlock.getStart(), markBlock.getStart() + markBlock.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Posts to the EditText's message queue, so a redraw started from a network callback runs on
     * the view's thread.
     */
    public static void postMarkBlockUpdate(EditText editText, Resources resources, Spannable spannable, @Nullable List<MarkBlock> markBlocks, MarkBlock replyBlock, IChatTranslatePresenter translatePresenter) {
        if (editText == null || editText.getContext() == null) {
            return;
        }
        editText.post(() -> refreshMentionText(editText, resources, spannable, markBlocks, translatePresenter, replyBlock));
    }

    @NonNull
    public static List<MarkBlockPart> toMarkBlockParts(@Nullable List<MarkBlock> blocks, @Nullable CharSequence source, int startIndex, int endIndex) {
        List<MarkBlockPart> result = new ArrayList<>();
        if (blocks == null || blocks.isEmpty() || TextUtils.isEmpty(source)) {
            return result;
        }
        int length = source.length();
        // The range is clamped to the text and to start <= end. An empty range gives an empty
        // list.
        int start = Math.max(0, Math.min(startIndex, length));
        int end = Math.max(start, Math.min(endIndex, length));
        if (start >= end) {
            return result;
        }
        String totalText = source.toString();
        for (MarkBlock block : blocks) {
            if (block == null) continue;
            int blockStart = block.getStart();
            int blockEnd = blockStart + block.getLength();
            if (blockStart < start || blockEnd > end) continue;
            String blockText = totalText.substring(blockStart, blockEnd);
            MarkBlockPart part = new MarkBlockPart(block.getType(),
                    TextUtils.isEmpty(block.getData()) ? "" : block.getData(),
                    blockStart - start,
                    block.getLength(),
                    blockText,
                    TextUtils.isEmpty(block.getSubtype()) ? "" : block.getSubtype(),
                    TextUtils.isEmpty(block.getJobNo()) ? "" : block.getJobNo(),
                    TextUtils.isEmpty(block.getTitle()) ? "" : block.getTitle(),
                    TextUtils.isEmpty(block.getSource()) ? "" : block.getSource());
            result.add(part);
        }
        return result;
    }

    public static void clearMarkBlockParts() {
        markBlockParts = null;
        markBlockPartsText = null;
    }

    /**
     * A match from VerifyTools.urlPattern is kept only if it also fully matches Patterns.WEB_URL
     * and passes URLUtil.isValidUrl. Returns null only for null text, and an empty list when
     * nothing matches. The blocks have no title yet.
     */
    public static List<MarkBlock> findUrlBlocks(String text) {
        if (text == null) return null;
        List<MarkBlock> blocks = new ArrayList<>();
        Matcher matcher = VerifyTools.urlPattern.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            if (!TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches() && URLUtil.isValidUrl(url)) {
                MarkBlock markBlock = new MarkBlock();
                markBlock.setType("linkindentify");
                markBlock.setStart(matcher.start());
                markBlock.setLength(url.length());
                markBlock.setOriginUrl(url);
                blocks.add(markBlock);
            }
        }
        return blocks;
    }


    /**
     * Starts one title request per block and returns their ids in the same order, for
     * cancellation.
     */
    private static List<String> syncAllUrlTitles(EditText editText, Resources resources, Spannable spannable
            , List<MarkBlock> markBlocks
            , MarkBlock replyBlock
            , List<MarkBlock> newAddUrlBlocks, IChatTranslatePresenter translatePresenter) {
        List<String> callIds = new ArrayList<>();
        if (!newAddUrlBlocks.isEmpty()) {
            for (int i = 0; i < newAddUrlBlocks.size(); i++) {
                String callId = syncUrlTitleInfo(editText, resources, spannable, markBlocks, replyBlock, newAddUrlBlocks.get(i), translatePresenter);
                callIds.add(callId);
            }
        }
        return callIds;
    }


    private static String syncUrlTitleInfo(EditText editText, Resources resources, Spannable spannable
            , List<MarkBlock> markBlocks
            , MarkBlock replyBlock
            , MarkBlock urlMarkBlock, IChatTranslatePresenter translatePresenter) {
        // The URL is encoded only to check that it can be encoded. The request itself is given the
        // block, not the encoded string.
        String encodeUrl = null;
        try {
            encodeUrl = URLEncoder.encode(urlMarkBlock.getOriginUrl(), "UTF-8");
        } catch (Exception e) {
            if (YZJLog.debugEnabled) {
            }
        }
        // "-1" stands for "no request started".
        if (TextUtils.isEmpty(encodeUrl)) return "-1";
        return AddCollaboratorsBatchHelper.fetchUrlTitleInfo(urlMarkBlock, new AddCollaboratorsBatchHelper.ResponseListener<MarkBlock>() {

            @Override
            public void onSuccess(MarkBlock markBlock) {
                YZJLog.infoWithTag("MarkBlockHelper", "syncUrlTitleInfo onSuccess " + markBlock + "");
                // A fetched title is cached under the original URL, so later scans draw it without
                // a request. The block is extended over a bracketed title, added to the provider
                // list if absent, and a redraw is posted.
                if (markBlock.titleNotEmpty()) {
                    //拉取标题缓存 添加
                    //拉取成功走这里
                    AddCollaboratorsBatchHelper.cacheBlock(urlMarkBlock.getOriginUrl(), markBlock);
                    if (null != markBlocks) {
                        applyTitleLength(markBlock, spannable, urlMarkBlock);
                        if (!markBlocks.contains(urlMarkBlock)) {
                            markBlocks.add(urlMarkBlock);
                        }
                    }
                    //使用 MessageQueue 延时执行
                    if (null == editText || (null == editText.getContext()))
                        return;
                    postMarkBlockUpdate(editText, resources, spannable, markBlocks, replyBlock, translatePresenter);
                } else {
                    //url解析失败
                    //标题为空情况下 缓存解析失败的 url
                    AddCollaboratorsBatchHelper.getUrlCache().put(urlMarkBlock.getOriginUrl(), urlMarkBlock.getOriginUrl());
                }
            }

            @Override
            public void onFail(NetworkException error) {
                //拉取失败走这里
            }
        });
    }

    /**
     * Builds a PersonDetail from the robot model and also stores it in containers under personId.
     * containers must be non-null whenever a robot is found. Returns null when there is no
     * presenter or no robot.
     */
    public static PersonDetail createRobotDetail(IChatRobotPresenter robotPresenter, String groupId, String personId, Map<String, PersonDetail> containers) {
        if (robotPresenter != null) {
            RobotCtoModel robotCtoModel = robotPresenter.getRobot(groupId, personId, true);
            if (robotCtoModel != null) {
                PersonDetail robotDetail = new PersonDetail();
                robotDetail.id = personId;
                robotDetail.name = robotCtoModel.getRobotNameWithEnv();
                robotDetail.photoUrl = robotCtoModel.robotImg;
                robotDetail.wbUserId = personId;
                containers.put(personId, robotDetail);
                return robotDetail;
            }
        }
        return null;
    }


    /**
     * Package-level pass-through used by GetNoTitleInfoLinksRunnable. It returns the request ids
     * from syncAllUrlTitles.
     */
    static List fetchUrlTitles(EditText editText, Resources resources, Spannable spannable
            , List<MarkBlock> markBlocks
            , MarkBlock replyBlock
            , List<MarkBlock> newAddUrlBlocks, IChatTranslatePresenter translatePresenter) {
        return syncAllUrlTitles(editText, resources, spannable, markBlocks, replyBlock, newAddUrlBlocks, translatePresenter);
    }


    /**
     * Package-level pass-through used by afterTextChanged. It changes markBlocks as a side effect.
     */
    static List collectNoTitleInfoLinks(EditText editText, Resources resources, Spannable spannable, List<MarkBlock> markBlocks) {
        return findNoTitleInfoLinks(editText, resources, spannable, markBlocks);
    }

    static void applyTitleLength(MarkBlock markBlock, Spannable spannable, MarkBlock parseMarkBlock) {
        computeTitleLength(markBlock, spannable, parseMarkBlock);
    }

    public static List<MarkBlockPart> getMarkBlockParts2() {
        return markBlockParts;
    }

    public static String getMarkBlockPartsText() {
        return markBlockPartsText;
    }

    /**
     * Draws every block in list order. "linkindentify" blocks go to setLinkSpan and all others to
     * setAtSpan. The same Spannable is returned.
     */
    public static Spannable applySpans(boolean highlightAt, EditText editText, Resources resources, Spannable ss, List<MarkBlock> markBlocks) {
        if (markBlocks != null && !markBlocks.isEmpty()) {
            for (int i = 0; i < markBlocks.size(); i++) {
                MarkBlock markBlock = markBlocks.get(i);
                if ("linkindentify".equals(markBlock.getType())) {//绘制链接
                    setLinkSpan(editText, resources, i, ss, markBlock);
                } else {//绘制 @ 标签
                    setAtSpan(highlightAt, editText, resources, ss, markBlock);
                }
            }
        }
        return ss;
    }

    /**
     * Link blocks are not kept between edits. Each pass removes them all and detects them again
     * from the current text, so their positions always match that text.
     */
    private static List<MarkBlock> findNoTitleInfoLinks(EditText editText, Resources resources, Spannable spannable, List<MarkBlock> dpMarkBlocks) {
        if (dpMarkBlocks != null) {
            // 倒序遍历，删除时不会跳过相邻的链接块
            for (int i = dpMarkBlocks.size() - 1; i >= 0; i--) {
                MarkBlock markBlock = dpMarkBlocks.get(i);
                if ("linkindentify".equals(markBlock.getType())) {
                    dpMarkBlocks.remove(i);
                }
            }
        }

        List<MarkBlock> noTitleMarkBlocks = new ArrayList<>();
        List<MarkBlock> urlMarkBlocks = findUrlBlocks(spannable.toString());
        if (null != urlMarkBlocks)
            YZJLog.infoWithTag("MarkBlockHelper", "getNoTitleInfoLinks " + Arrays.toString(urlMarkBlocks.toArray()));
        //识别到的链接不为空
        if (urlMarkBlocks != null && !urlMarkBlocks.isEmpty()) {
            for (MarkBlock mkBlock : urlMarkBlocks) {
                int len = mkBlock.getStart() + mkBlock.getLength();
                if (spannable.toString().length() >= len + 1) {
                    String content = spannable.toString().substring(len, len + 1);
                    if (" ".equals(content)) {
                        mkBlock.setLength(mkBlock.getLength() + 1);
                    }
                }
            }
            //遍历获取不存在 titile 的链接MarkBlock
            for (int i = 0; i < urlMarkBlocks.size(); i++) {
                MarkBlock markBlock = urlMarkBlocks.get(i);
                MarkBlock cacheBlock = AddCollaboratorsBatchHelper.getBlockCache().get(markBlock.getOriginUrl());
                // A cached title is applied at once, and all spans are redrawn as plain highlights
                // (highlightAt false), once for each cached link.
                if (cacheBlock != null && cacheBlock.titleNotEmpty()) {
                    //填充缓存标题title
                    computeTitleLength(cacheBlock, spannable, markBlock);
                    if (null != dpMarkBlocks && !dpMarkBlocks.contains(markBlock)) {
                        dpMarkBlocks.add(markBlock);
                    }
                    setMarkBlockSpans(false, editText, resources, spannable, dpMarkBlocks);
                } else {
                    //没有缓存,或者缓存标题为null
                    String parseTitleUrl = AddCollaboratorsBatchHelper.getUrlCache().get(markBlock.getOriginUrl());
                    // A URL that is neither cached with a title nor recorded as failed is returned
                    // for fetching. A recorded failure is neither drawn nor fetched again.
                    if (TextUtils.isEmpty(parseTitleUrl)) {
                        //当前url尚未进行解析
                        noTitleMarkBlocks.add(markBlock);
                    }
                }
            }
            if (!noTitleMarkBlocks.isEmpty())
                YZJLog.infoWithTag("MarkBlockHelper", "getNoTitleInfoLinks [noTitleMarkBlocks] " + Arrays.toString(noTitleMarkBlocks.toArray()));
        }
        return noTitleMarkBlocks;
    }

    /**
     * Builds the name-to-id map used for pasted mentions, and fills containers with person details
     * keyed by id. Names held by more than one participant are left out of the map, so a paste
     * cannot choose between them. Example: two people named "Li" give no "Li" entry.
     */
    public static Map<String, String> buildNameToIdMap(String groupId, @NonNull List<PersonDetail> personDetails, Map<String, PersonDetail> containers, IChatRobotPresenter robotPresenter) {
        Map<String, String> rst = new HashMap<>();
        Set<String> dups = new HashSet<>();
        if (!personDetails.isEmpty()) {
            for (PersonDetail detail : personDetails) {
                if (detail != null && !TextUtils.isEmpty(detail.name) && !TextUtils.isEmpty(detail.wbUserId)) {
                    if (rst.containsKey(detail.name)) {
                        dups.add(detail.name);
                    }
                    rst.put(detail.name, detail.wbUserId);
                }
                if (containers != null) {
                    if (detail != null && !TextUtils.isEmpty(detail.id) && !TextUtils.isEmpty(detail.name)) {
                        // In groups whose id ends with the external suffix, people with an openId
                        // are stored under the external id built from it. Everyone else is stored
                        // under id.
                        boolean isEco = EcoUtils.endsWithExtSuffix(groupId);
                        if (isEco) {
                            if (!TextUtils.isEmpty(detail.getOpenId())) {
                                //如果是生态人员
                                containers.put(EcoUtils.toExtId(detail.getOpenId()), detail);
                            } else {
                                containers.put(detail.id, detail);
                            }
                        } else {
                            containers.put(detail.id, detail);
                        }
                    } else if (detail != null && robotPresenter != null && robotPresenter.isRobotGroup(detail.id)) {
                        createRobotDetail(robotPresenter, groupId, detail.id, containers);
                    }
                }
            }
        }
        // The current user is always added under the person id or the external id, chosen by the
        // group id suffix. A cached group nickname replaces the name on the object returned by
        // getMe.
        if (containers != null) {
            boolean hasKdSuffix = GroupUtils.hasKdSuffix(groupId);
            PersonDetail personDetail = Me.get().getMe();
            String meId = Me.get().getPersonIdOrExtId(hasKdSuffix);
            String cacheName = GroupNicknameStore.getNicknameByGroupIdPersonId(groupId, meId);
            if (!TextUtils.isEmpty(cacheName))
                personDetail.name = cacheName;
            containers.put(meId, personDetail);
        }
        for (String dup : dups) {
            rst.remove(dup);
        }
        return rst;
    }

    public static void handleAtIntent(EditText editText, DataProvider dataProvider, Intent data) {
        if (data.getBooleanExtra("isEnterAtByHand", false)) {
            try {
                editText.getText().replace(editText.getSelectionEnd() - 1, editText.getSelectionEnd(), "");
            } catch (Exception e) {
                YZJLog.errorDefault(e.toString());
                return;
            }
        }
        boolean atALL = data.getBooleanExtra("at_all", false);
        // The contacts come from the "reply_contact_result" extra. If that is null, they come from
        // the IntentExtraData singleton, which is cleared after it is read.
        List<PersonDetail> personDetails = (List<PersonDetail>) data.getSerializableExtra("reply_contact_result");
        if (personDetails == null) {
            personDetails = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            IntentExtraData.getInstance().setData(null);
        }
        // "At all" inserts an "all" entry first, followed only by the selected contacts whose
        // sortLetter equals the robot label.
        if (atALL) {
            PersonDetail personDetail = new PersonDetail();
            personDetail.name = "all";
            personDetail.wbUserId = "all";
            List<PersonDetail> insertContacts = new ArrayList<>();
            insertContacts.add(personDetail);
            if (personDetails != null && personDetails.size() > 0) {
                String idRobot = editText.getContext().getString(R.string.robot);
                for (int i = 0; i < personDetails.size(); i++) {
                    PersonDetail detail = personDetails.get(i);
                    if (idRobot.equals(detail.sortLetter)) {
                        insertContacts.add(detail);
                    }
                }
            }
            insertMentions(editText, dataProvider, insertContacts);
        } else if (personDetails != null && personDetails.size() > 0) {
            insertMentions(editText, dataProvider, personDetails);
        }
    }

    /**
     * Like handleAtIntent, but it also falls back to IntentExtraData when the extra is an empty
     * list. It copies the reminder flag and uuid onto the inserted persons.
     */
    public static void handleAtIntentWithReminder(EditText editText, DataProvider dataProvider, Intent data, boolean reminder, String reminderUuid) {
        if (data.getBooleanExtra("isEnterAtByHand", false)) {
            try {
                editText.getText().replace(editText.getSelectionEnd() - 1, editText.getSelectionEnd(), "");
            } catch (Exception e) {
                YZJLog.errorDefault(e.toString());
                return;
            }
        }
        boolean atALL = data.getBooleanExtra("at_all", false);
        List<PersonDetail> personDetails = (List<PersonDetail>) data.getSerializableExtra("reply_contact_result");
        if (personDetails == null || personDetails.size() <= 0) {
            personDetails = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            IntentExtraData.getInstance().setData(null);
        }
        if (atALL) {
            PersonDetail personDetail = new PersonDetail();
            personDetail.name = "all";
            personDetail.wbUserId = "all";
            personDetail.reminder = reminder;
            // The uuid is kept only when reminder is on, and "" is written otherwise.
            personDetail.reminderUuid = reminder ? reminderUuid : "";
            List<PersonDetail> insertContacts = new ArrayList<>();
            insertContacts.add(personDetail);
            if (personDetails != null && personDetails.size() > 0) {
                String idRobot = editText.getContext().getString(R.string.robot);
                for (int i = 0; i < personDetails.size(); i++) {
                    PersonDetail detail = personDetails.get(i);
                    if (idRobot.equals(detail.sortLetter)) {
                        insertContacts.add(detail);
                    }
                }
            }
            insertMentions(editText, dataProvider, insertContacts);
        } else if (personDetails != null && personDetails.size() > 0) {
            // The reminder fields are set directly on the selected PersonDetail objects.
            for (PersonDetail detail : personDetails) {
                detail.reminder = reminder;
                detail.reminderUuid = reminder ? reminderUuid : "";
            }
            insertMentions(editText, dataProvider, personDetails);
        }
    }

    /**
     * Expects a bare JSON array. Malformed input leaves jsonArray null, and that null is passed to
     * CoreMarkBlockHelper. A non-empty result is returned sorted with duplicates removed, and null
     * otherwise.
     */
    public static List<MarkBlock> parseMarkBlocksFromJson(@Nullable String desc) {
        if (TextUtils.isEmpty(desc)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(desc);
        } catch (JSONException e) {

        }
        List<MarkBlock> markBlocks = CoreMarkBlockHelper.parseMarkBlocks(jsonArray);
        if (markBlocks != null && !markBlocks.isEmpty()) {
            Collections.sort(markBlocks);
            return removeDuplicateBlocks(markBlocks);
        }
        return null;
    }


    /**
     * Runs on the EditText's queue after a title arrives. It redraws all blocks as plain
     * highlights, moves the cursor to the end and asks the view to lay out again. The translate
     * presenter is given the final flag true here, where afterTextChanged passes false.
     */
    private static void refreshMentionText(EditText editText
            , Resources resources
            , Spannable spannable
            , List markBlocks, IChatTranslatePresenter translatePresenter, MarkBlock replyBlock) {
        spannable = applySpans(false, editText, resources, spannable, markBlocks);
        editText.setSelection(editText.getText().toString().length());
        editText.requestLayout();
        if (translatePresenter != null) {
            translatePresenter.translateBlocks(spannable.toString(), markBlocks, replyBlock, true);
        }
    }
}
