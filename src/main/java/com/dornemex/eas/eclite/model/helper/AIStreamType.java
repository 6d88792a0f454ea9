/*
 * Describes the content kinds an AI stream chat message can carry and decides from that kind which
 * chat actions the message allows. Every predicate reads the kind through getAIStreamStatus. That
 * method takes the kind from an already parsed AIStreamMsgEntity, or parses it from the paramJson
 * of a type-29 message, and yields null for any other item.
 */
package com.dornemex.eas.eclite.model.helper;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamStatusMsgEntity;

public enum AIStreamType {
    MSG_PLACE_HOLDER(1),
    MSG_CARD(2),//卡片
    MSG_MARKDOWN(3),
    MSG_MD_IMAGE(4),
    MSG_MD_VIDEO(5),
    MSG_MD_FILE(6),
    MSG_FAQ(7),
    MSG_BPM_CARD(8),
    MSG_RICH_MARKDOWN(9),
   ;
    private final int value;

    AIStreamType(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

    public static AIStreamType fromValue(int v) {
        for (AIStreamType status : AIStreamType.values()) {
            if (status.getValue() == v) {
                return status;
            }
        }
        // An unmatched code gives null.
        return null;
    }

    // msgType 29: AI stream chat message
    public static AIStreamType getAIStreamStatus( RecMessageItem item){
        // A plain type-29 item is parsed again from paramJson on every call, so each predicate
        // below may parse the same item several times.
        if (item instanceof AIStreamMsgEntity){
            return ((AIStreamMsgEntity) item).getAiStreamStatusMsgEntity().getAIStreamType();
        }else if(item.msgType == 29){
            return new AIStreamStatusMsgEntity(item.paramJson).getAIStreamType();
        }
        return null;
    }

    public static boolean isCanCopy(RecMessageItem item){
        // Placeholders, cards, BPM cards and images are not copyable, though images can still be
        // forwarded.
        return getAIStreamStatus(item) == AIStreamType.MSG_MARKDOWN || isRichMarkdown(item) ||
                getAIStreamStatus(item) == AIStreamType.MSG_MD_VIDEO || getAIStreamStatus(item) == AIStreamType.MSG_MD_FILE || getAIStreamStatus(item) ==AIStreamType.MSG_FAQ;
    }

    public static boolean isCanForwardMsg(RecMessageItem item){
        return getAIStreamStatus(item) == MSG_MARKDOWN ||
                isRichMarkdown(item) || getAIStreamStatus(item) == MSG_MD_IMAGE
                || getAIStreamStatus(item) == MSG_MD_VIDEO
                || getAIStreamStatus(item) == MSG_MD_FILE || getAIStreamStatus(item) == MSG_FAQ;
    }

    public static boolean isCanMergeMsg(RecMessageItem item){
        // Non-AI messages always merge; AI stream messages follow the same kinds as forwarding.
        if (item.msgType != 29){
            return true;
        }
        return getAIStreamStatus(item) == MSG_MARKDOWN ||
                isRichMarkdown(item) || getAIStreamStatus(item) == MSG_MD_IMAGE
                || getAIStreamStatus(item) == MSG_MD_VIDEO
                || getAIStreamStatus(item) == MSG_MD_FILE || getAIStreamStatus(item) == MSG_FAQ;
    }

    public static boolean isCanReplyMsg(RecMessageItem item){
        // Any type-29 message except a placeholder can be replied to, card kinds included.
        return item.msgType == 29 && getAIStreamStatus(item) != AIStreamType.MSG_PLACE_HOLDER;
    }

    public static boolean isRichMarkdown(RecMessageItem item){
        return getAIStreamStatus(item) == AIStreamType.MSG_RICH_MARKDOWN;
    }
}
