/*
 * Records the span covered by a run of messages in one group: the ids and send times of its
 * earliest and latest messages, plus a stored row id. The list constructor takes the two end items
 * of a list and orders them by send time. The copy constructor duplicates the span but not the row
 * id.
 */
package com.galvonex.im.msg.slice;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * 消息切片
 */
public class MsgSlice implements Cloneable {
    /**
     * Printed as "_id" by toString; the copy constructor leaves it at 0.
     */
    public int rowId;

    public String beginMsgId;
    public String endMsgId;

    public String beginMsgTime;
    public String endMsgTime;

    public String groupId;

    public MsgSlice() {
    }

    public MsgSlice(MsgSlice other){
        this.beginMsgId = other.beginMsgId;
        this.endMsgId = other.endMsgId;
        this.beginMsgTime = other.beginMsgTime;
        this.endMsgTime = other.endMsgTime;
        this.groupId = other.groupId;
    }

    /**
     * A null or empty list returns at once, so every field stays null and rowId stays 0.
     */
    public MsgSlice(List<RecMessageItem> msgList_asc, String grouId_input) {
        if (msgList_asc == null || msgList_asc.size() == 0) {
            return;
        }

        try {
            // The last element is taken as the begin candidate and the first as the end candidate,
            // and the swap below corrects them if needed. For example, with [09:00, 10:00] the
            // candidates start as 10:00 and 09:00; "10:00".compareTo("09:00") > 0, so they swap
            // and begin becomes 09:00.
            RecMessageItem firstMsg_old = msgList_asc.get(msgList_asc.size() - 1);
            RecMessageItem lastMsg_old = msgList_asc.get(0);


            RecMessageItem firstItem = firstMsg_old;
            RecMessageItem lastItem = lastMsg_old;

            // 保证 firstItem 的发送时间不晚于 lastItem
            if (firstItem.sendTime.compareTo(lastItem.sendTime) > 0) {
                firstItem = lastMsg_old;
                lastItem = firstMsg_old;
            }

            this.beginMsgId = firstItem.msgId;
            this.beginMsgTime = firstItem.sendTime;

            this.endMsgId = lastItem.msgId;
            this.endMsgTime = lastItem.sendTime;

            this.groupId = grouId_input;
        } catch (Exception e) {
        }
    }

    @Override
    public String toString() {
        return "MsgSlice{" +
                "_id=" + rowId +
                ", beginMsgId='" + beginMsgId + '\'' +
                ", endMsgId='" + endMsgId + '\'' +
                ", beginMsgTime='" + beginMsgTime + '\'' +
                ", endMsgTime='" + endMsgTime + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
