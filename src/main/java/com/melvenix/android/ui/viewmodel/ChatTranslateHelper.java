package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityUtils;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.model.TranslateIndex;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.MsgTranslateRequest;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.PatternUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatTranslateHelper {
    private static final Pattern chinesePattern = PatternUtils.compile("[\\u4E00-\\u9FA5]+");
    private static final Pattern englishPattern = PatternUtils.compile("[a-zA-Z]+");

    public static LinkedList<TranslateIndex> splitByMarkBlocks(String contentText, List<MarkBlock> markBlocks) {
        LinkedList<TranslateIndex> indexes = new LinkedList<>();
        String blockText;
        for (int i = markBlocks.size() - 1; i >= 0; i--) {
            int start = markBlocks.get(i).getStart();
            int end = markBlocks.get(i).getEnd();
            if (end == contentText.length() + 1 && end >= start + 1) {
                end--;
            }
            if (start >= 0 && end > 0 && end - start > 0 && contentText.length() >= end) {
                String before = contentText.substring(0, start);
                blockText = contentText.substring(start, end);
                contentText = contentText.substring(end);
                TranslateIndex translateIndex = new TranslateIndex();
                translateIndex.markBlock = markBlocks.get(i);
                translateIndex.text = blockText;
                translateIndex.newLineBefore = before.endsWith("\n");
                indexes.add(0, translateIndex);
                addLinesAsIndexes(contentText, indexes, contentText.startsWith("\n"), 1);
                contentText = before;
            }
        }
        addLinesAsIndexes(contentText, indexes, true, 0);
        return indexes;
    }

    public static String mergeOverlappingBlocks(String textStr, List<MarkBlock> list, List<MarkBlock> destList) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            MarkBlock markBlock = list.get(i);
            try {
                MarkBlock copy = (MarkBlock) markBlock.clone();
                copy.setEnd(markBlock.getStart() + markBlock.getLength());
                arrayList.add(copy);
            } catch (CloneNotSupportedException unused) {
            }
        }
        Collections.sort(arrayList);
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            if (i2 == 0) {
                destList.add((MarkBlock) arrayList.get(i2));
            } else {
                MarkBlock current = (MarkBlock) arrayList.get(i2);
                MarkBlock last = destList.get(destList.size() - 1);
                if (current.getStart() <= last.getEnd()) {
                    current.setStart(last.getEnd());
                    if (current.getStart() < current.getEnd()) {
                        destList.add((MarkBlock) arrayList.get(i2));
                    }
                } else {
                    destList.add((MarkBlock) arrayList.get(i2));
                }
            }
        }
        return textStr;
    }

    private static boolean needsTranslation(String textStr) {
        Matcher langMatcher = null;
        String appLanguageCode = MsgTranslationManager.getInstance().getAppLanguageCode();
        if ("zh".equals(appLanguageCode)) {
            langMatcher = englishPattern.matcher(textStr);
        } else if ("en".equals(appLanguageCode)) {
            langMatcher = chinesePattern.matcher(textStr);
        }
        return langMatcher != null && langMatcher.find();
    }

    public static void addLinesAsIndexes(String linsStr, List<TranslateIndex> indexes, boolean insertNewLine, int index) {
        if (!TextUtils.isEmpty(linsStr)) {
            String[] split = linsStr.split("\n");
            for (int i = 0; i < split.length; i++) {
                String str = split[i];
                if (str.trim().length() != 0) {
                    TranslateIndex translateIndex = new TranslateIndex();
                    translateIndex.text = str;
                    if (i == 0) {
                        translateIndex.newLineBefore = insertNewLine;
                    } else {
                        translateIndex.newLineBefore = true;
                    }
                    indexes.add(index, translateIndex);
                    index++;
                }
            }
        }
    }

    public interface ChatTranslateRequestCallback {
        void onTranslateResult(Response<MsgTranslateRequest.TranslateMsg> response, List<MarkBlock> list);

        String getSourceKey();

        String getLanguageType();

        boolean isActive();
    }

    public static boolean translateWithMarks(String textStr, List<MarkBlock> list, ChatTranslateHelper.ChatTranslateRequestCallback chatTranslateRequestCallback) {
        LinkedList<TranslateIndex> splitByMarkBlocks = splitByMarkBlocks(textStr, list);
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<TranslateIndex> it = splitByMarkBlocks.iterator();
        boolean hasText = false;
        while (it.hasNext()) {
            TranslateIndex next = it.next();
            if (next.markBlock == null) {
                stringBuilder.append(next.text);
                if (!hasText && !TextUtils.isEmpty(next.text.trim())) {
                    hasText = true;
                }
            }
            if (it.hasNext()) {
                stringBuilder.append("\n");
            }
        }
        if (!hasText) {
            MsgTranslateRequest.TranslateMsg emptyMsg = new MsgTranslateRequest.TranslateMsg();
            Response success = Response.success(emptyMsg);
            if (list.size() == 0) {
                emptyMsg.setTranslation("");
            } else {
                emptyMsg.setTranslation(textStr);
            }
            chatTranslateRequestCallback.onTranslateResult(success, list);
            return true;
        }
        YZJLog.debug("im-translate", "翻译前文本 translateStr sb = " + stringBuilder);
        Response<MsgTranslateRequest.TranslateMsg> requestTranslation = MsgTranslationManager.getInstance().requestTranslation(stringBuilder.toString(), chatTranslateRequestCallback);
        if (requestTranslation != null && requestTranslation.isSuccess()) {
            MsgTranslateRequest.TranslateMsg result = requestTranslation.getResult();
            if (result.getErrorCode() == 1002 || result.getErrorCode() == 1005 || result.getErrorCode() == 1006) {
                chatTranslateRequestCallback.onTranslateResult(requestTranslation, list);
                return true;
            }
            String translation = result.getTranslation();
            if (translation == null) {
                chatTranslateRequestCallback.onTranslateResult(requestTranslation, list);
                return true;
            }
            String[] split = translation.split("\n", -1);
            if (split.length != splitByMarkBlocks.size()) {
                YZJLog.debug("im-translate", "不一致，按老代码翻译，不去处理了");
                return false;
            }
            StringBuilder resultBuilder = new StringBuilder();
            for (int i = 0; i < splitByMarkBlocks.size(); i++) {
                TranslateIndex translateIndex = splitByMarkBlocks.get(i);
                MarkBlock markBlock = translateIndex.markBlock;
                if (!(i == 0 || !translateIndex.newLineBefore)) {
                    resultBuilder.append("\n");
                }
                if (markBlock != null) {
                    markBlock.setStart(resultBuilder.length());
                    resultBuilder.append(translateIndex.text);
                    markBlock.setEnd(resultBuilder.length());
                } else {
                    resultBuilder.append(split[i]);
                }
            }
            YZJLog.debug("im-translate", "翻译后文本 translateStr = " + resultBuilder);
            result.setTranslation(resultBuilder.toString());
        }
        chatTranslateRequestCallback.onTranslateResult(requestTranslation, list);
        return true;
    }

    public static boolean translateMarkedText(String textStr, List<MarkBlock> blocks, ChatTranslateHelper.ChatTranslateRequestCallback callback) {
        String removeBlockTextStr = textStr;
        for (int i = blocks.size() - 1; i >= 0; i--) {
            int start = blocks.get(i).getStart();
            int end = blocks.get(i).getEnd();
            if (start >= 0 && end > start && removeBlockTextStr.length() >= end) {
                removeBlockTextStr = removeBlockTextStr.substring(0, start) + removeBlockTextStr.substring(end);
            }
        }
        if (!callback.isActive()) {
            YZJLog.debug("im-translate", "transStr = " + removeBlockTextStr);
            if (!needsTranslation(removeBlockTextStr)) {
                return true;
            }
        }
        String markedText = textStr;
        for (int i2 = blocks.size() - 1; i2 >= 0; i2--) {
            int start2 = blocks.get(i2).getStart();
            int end2 = blocks.get(i2).getEnd();
            if (end2 == textStr.length() + 1 && end2 >= start2 + 1) {
                end2--;
            }
            if (start2 >= 0 && end2 > 0 && end2 - start2 > 0 && textStr.length() >= end2) {
                // wrap the block in control characters so the translator leaves it alone
                markedText = markedText.substring(0, start2) + '\u0001' + markedText.substring(start2, end2) + '\u0002' + markedText.substring(end2);
            }
        }
        callback.onTranslateResult(MsgTranslationManager.getInstance().requestTranslation(markedText, callback), blocks);
        return true;
    }

    public static boolean translateMessage(Activity act, String text, List<MarkBlock> markBlocks, ChatTranslateRequestCallback callback) {
        if (!callback.isActive() && !needsTranslation(text)) {
            return false;
        }
        if (markBlocks == null) {
            markBlocks = new ArrayList<>();
        }
        markBlocks.addAll(ExpressionUtilCore.findEmotionBlocks(text));
        markBlocks.addAll(ActivityUtils.findWebLinkBlocks(text));
        ArrayList<MarkBlock> mergedBlocks = new ArrayList<>();
        String mergedText = mergeOverlappingBlocks(text, markBlocks, mergedBlocks);
        if (mergedText == null) {
            return false;
        }
        if (translateWithMarks(mergedText, mergedBlocks, callback)) {
            return true;
        }
        return translateMarkedText(mergedText, mergedBlocks, callback);
    }
}
