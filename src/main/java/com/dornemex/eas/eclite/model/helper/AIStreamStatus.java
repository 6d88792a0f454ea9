/*
 * Assigns each AI stream stage a fixed integer code from 1 to 10 and resolves codes back to their
 * constants.
 */
package com.dornemex.eas.eclite.model.helper;

public enum AIStreamStatus {
    queue(1), // 排队中
    connecting(2),
    creating(3), // 内容生成
    end(4), // 正常结束
    error(5), // 异常结束
    throwAway(6), // 主动中断 抛弃
    endByPeople(7), // 主动中断(用户)
    charsTooLong(8),// 字符超长
    queueError(9),
    queueTimeError(10)  // 超时
    ;
    private final int value;

    AIStreamStatus(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

    public static AIStreamStatus fromValue(int v) {
        for (AIStreamStatus status : AIStreamStatus.values()) {
            if (status.getValue() == v) {
                return status;
            }
        }
        // A code with no matching constant yields null, not an exception.
        return null;
    }


}
