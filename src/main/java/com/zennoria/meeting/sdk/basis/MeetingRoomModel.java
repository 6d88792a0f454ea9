/*
 * Holds a room's token, room name and user ID; all fields are private and only toString reads
 * them.
 */
package com.zennoria.meeting.sdk.basis;

public class MeetingRoomModel {

    private String token;

    // 房间号
    private String roomName;

    // 用户 ID
    private String uid;

    @Override
    public String toString() {
        return "MeetingRoomModel{" +
                "token='" + token + '\'' +
                ", roomName='" + roomName + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
