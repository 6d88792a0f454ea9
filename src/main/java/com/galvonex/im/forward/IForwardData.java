package com.galvonex.im.forward;

/**
 * A target that a message can be forwarded to: a group or a person.
 */
public interface IForwardData {

    /**
     * True for a stand-in target (a person with no chat yet), which is turned into a group
     * before it is sent to.
     */
    boolean isFake();

    /**
     * The group id or the person id that the forward is sent to.
     */
    String getTargetId();

    String getPhotoUrl();
}
