package com.galvonex.im.forceTopPub;

/**
 * A public account that the company pins to the top of everyone's conversation list until
 * expireTime (server time in milliseconds, as text; empty for never), and the group of its
 * conversation.
 */
public class ForcePubEntity {
    public String pubId;
    public String expireTime;
    public String groupId;
}
