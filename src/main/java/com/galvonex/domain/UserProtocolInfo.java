package com.galvonex.domain;

import java.io.Serializable;

/**
 * A user protocol to show and agree to: its id (sent back on agreeing) and the page address.
 */
public class UserProtocolInfo implements Serializable {
    public String protocolId;
    public String protocolUrl;
}
