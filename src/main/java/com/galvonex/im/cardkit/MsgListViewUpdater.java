/*
 * Callback contract for refreshing one message in a list and clearing a card's cached render.
 */
package com.galvonex.im.cardkit;

public interface MsgListViewUpdater {

    /**
     * 刷新某个消息
     */
    void updateByMsgIdAndPosHint(String msgId, int pos, int msgType, Object t, String id);

    /**
     * 删除卡片的内存缓存
     */
    void clearInteractiveCardMemoryCache(String messageId);

}
