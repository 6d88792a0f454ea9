package com.galvonex.mixcloud.model;

/**
 * One app id mapping of the team's hybrid configuration: the id used inside the app, the id it
 * stands for outside, and the host that requests for it go to.
 */
public class HybridItem {
    public String inAppId;
    public String outAppId;
    public String transHost;
}
