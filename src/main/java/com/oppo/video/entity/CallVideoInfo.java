/*
 * Holds a room id, set through its single setter.
 */
package com.oppo.video.entity;

public class CallVideoInfo {
    private String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
