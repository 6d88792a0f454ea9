/*
 * Checks whether the mark-text styles saved in a message's paramJson match a new style list. Two
 * lists match only when both are empty, or when they have the same size and, after sorting, each
 * pair has the same start and length. The single instance is held in a nested holder class.
 */
package com.galvonex.im;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.MarkTextStyle;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ChatMsgEditStatusUtils {

    private ChatMsgEditStatusUtils() {
    }

    /**
     * The JVM builds instance only when this holder class is first used, so the singleton is
     * created lazily on the first getInstance call.
     */
    private static class ChatMsgEditStatusHolder {
        private static final ChatMsgEditStatusUtils instance = new ChatMsgEditStatusUtils();

        static ChatMsgEditStatusUtils getInstance() {
            return instance;
        }
    }

    public static ChatMsgEditStatusUtils getInstance() {
        return ChatMsgEditStatusHolder.getInstance();
    }

    /**
     * 判断标记文本是否一致
     */
    public boolean isSameMarkStyle(RecMessageItem messageItem, List<MarkTextStyle> newStyleList) {
        boolean isSame = false;
        try {
            // A null or empty paramJson is parsed as "{}", which has no "style" key, so the old
            // list counts as empty.
            JSONObject obj = new JSONObject(messageItem.paramJson == null || messageItem.paramJson.isEmpty() ? "{}" : messageItem.paramJson);
            List<MarkTextStyle> oldStyleList = null;
            //取旧的样式
            if (obj.has("style")) {
                oldStyleList = CoreMarkBlockHelper.parseMarkTextStyles(obj.optJSONArray("style"));
            }
            // If both lists are empty or null they match. If only the old list is empty, they
            // match only when the new list is also empty.
            if (oldStyleList == null || oldStyleList.size() == 0) {
                return newStyleList == null || newStyleList.size() == 0;
            }
            if (newStyleList == null || newStyleList.size() == 0) {
                return false;
            }
            if (newStyleList.size() != oldStyleList.size()) {
                return false;
            }
            // Both lists are sorted in place, so the caller's newStyleList comes back reordered.
            // Only start and length are compared below.
            Collections.sort(newStyleList);
            Collections.sort(oldStyleList);
            isSame = true;
            // 排序后逐项比较起始位置和长度
            for (int i = 0; i < newStyleList.size(); i++) {
                MarkTextStyle newStyle = newStyleList.get(i);
                MarkTextStyle oldStyle = oldStyleList.get(i);
                if (newStyle.getStart() != oldStyle.getStart() || newStyle.getLength() != oldStyle.getLength()) {
                    isSame = false;
                    break;
                }
            }
            return isSame;
        } catch (Throwable e) {
            YZJLog.errorDefault("e:" + e.getMessage());
        }
        return isSame;
    }
}
