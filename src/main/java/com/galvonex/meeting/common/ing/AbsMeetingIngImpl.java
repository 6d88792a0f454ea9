package com.galvonex.meeting.common.ing;

/**
 * A running meeting of a given room; each meeting kind brings its own screen back.
 */
public abstract class AbsMeetingIngImpl implements IMeetingIng {
    private final String roomId;

    protected AbsMeetingIngImpl(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }
}
