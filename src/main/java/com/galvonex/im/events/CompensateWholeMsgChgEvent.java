/*
 * Carries updated state for one message, identified by groupId and msgId. The constructor sets its
 * quick-expression and stream quick-expression lists, reply count and pin flag. Position and
 * smart-recognition data are filled later through setters.
 */
package com.galvonex.im.events;

import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.galvonex.bean.SmartRecognizeData;

import java.util.List;

public class CompensateWholeMsgChgEvent {
    public String groupId;
    public String msgId;
    public List<MsgQuickExpr> msgQuickExprs;
    public List<MsgQuickExpr> streamMsgQuickExprs;
    public int replyCount;
    /**
     * Private with only a getter, so pin is fixed once constructed, unlike the public fields.
     */
    private boolean pin;

    /**
     * Starts at -1 and stays so until setIndex is called.
     */
    private int index = -1;
    private SmartRecognizeData smartRecognizeData;
    private List<SmartRecognizeData> smartRecognizeDataList;

    /**
     * Lists are kept as the same references the caller passed, so later changes by the caller show
     * through the event.
     */
    public CompensateWholeMsgChgEvent(String groupId, String msgId, List<MsgQuickExpr> msgQuickExprs, List<MsgQuickExpr> streamMsgQuickExprs, int replyCount, boolean pin) {
        this.groupId = groupId;
        this.msgId = msgId;
        this.msgQuickExprs = msgQuickExprs;
        this.streamMsgQuickExprs = streamMsgQuickExprs;
        this.replyCount = replyCount;
        this.pin = pin;
    }

    public int getIndex() {
        return index;
    }

    public SmartRecognizeData getSmartRecognizeData() {
        return smartRecognizeData;
    }

    public List<SmartRecognizeData> getSmartRecognizeDataList() {
        return smartRecognizeDataList;
    }

    public boolean isPin() {
        return pin;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSmartRecognizeData(SmartRecognizeData smartRecognizeData) {
        this.smartRecognizeData = smartRecognizeData;
    }

    public void setSmartRecognizeDataList(List<SmartRecognizeData> smartRecognizeDataList) {
        this.smartRecognizeDataList = smartRecognizeDataList;
    }

    @Override
    public String toString() {
        // Leaves out index and both smart-recognition fields.
        return "CompensateWholeMsgChgEvent{" +
                "groupId='" + groupId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgQuickExprs=" + msgQuickExprs +
                ", streamMsgQuickExprs=" + streamMsgQuickExprs +
                ", replyCount=" + replyCount +
                ", pin=" + pin +
                '}';
    }
}
