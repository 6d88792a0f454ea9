/*
 * Base class for message kinds; each subclass computes a scroll position within a range and
 * returns -111111 when there is none, and this class turns that sentinel into the checks
 * MessageController uses.
 */
package com.melvenix.android.util.positioner;

//消息类型（父类）
public abstract class MessageKind<T> {
    //返回-111111表示未找到
    abstract int computePosition(T date, int start, int end);

    boolean hasValidPosition(T date, int end) {
        int position = computePosition(date, 0, end);
        return -111111 != position;
    }

    /**
     * Returns true when nothing was found, which tells the caller to wrap and search again; a hit
     * is reported to the callback before returning.
     */
    boolean findPosition(T date, int start, int end, NextScrollPositionCallBack callBack) {
        int position = computePosition(date, start, end);
        boolean isFind = -111111 != position;
        if (callBack != null && isFind) {
            callBack.onNextPosition(position);
        }
        return !isFind;
    }

    protected String getKindName() {
        return getClass().getSimpleName();
    }
}
