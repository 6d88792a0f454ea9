package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A person an exclusive red packet is meant for.
 */
public class ExclusiveRedPacketPerson implements Serializable {
    public String name;
    public String avatarUrl;
    /**
     * The person's user id (the key is spelled "wbUseId" by the pages that send it).
     */
    public String wbUseId;
}
