/*
 * Holds the values of one robot template, with getters and no setters. The three int flags differ
 * from the booleans: isShowConfigJumpBar and isShowWebhook turn their ints into booleans that are
 * true only for 1, while getShowInExtGroup returns its raw int.
 */
package com.galvonex.robot.request.bean;

/**
 * A template of group robots (getRobotTemplateList): the robot's default name, avatar and
 * description, what of them the user may change, how many such robots a group may have (-1: no
 * limit), where it is created and configured (light app, pages), and its place in the list.
 */
public class RobotTemplate {

    private int bizType;
    private String robotDefaultName;
    private String robotDefaultHead;
    private String robotDefaultDesc;
    private String robotPreviewUrl;
    private String lightAppId;
    private String createJumpUrl;
    private String configJumpUrl;
    private String configJumpTitle;
    /**
     * May be a full http(s) address or a server path; RobotRequestUtils.getTemplateConfig accepts
     * either form.
     */
    private String configFetchDataUrl;
    /**
     * With -1 there is no limit. For example, a group that already has 5 such robots may add more
     * when the value is -1, but not when it is 5.
     */
    private int maxPerGroup;
    private boolean robotNameModifiable;
    private boolean robotHeadModifiable;
    private boolean robotDescModifiable;
    /**
     * Sort key among templates; this class does not sort by it.
     */
    private int order;
    /**
     * 1: the robot's settings show the bar that opens configJumpUrl.
     */
    private int showConfigJumpBar;
    /**
     * 1: the robot's settings show its webhook.
     */
    private int showWebhook;
    /**
     * 1: the template is offered in external groups too.
     */
    private int showInExtGroup;

    /**
     * Each argument goes to the field of the same name, in declaration order.
     */
    public RobotTemplate(int bizType, String robotDefaultName, String robotDefaultHead, String robotDefaultDesc,
                         String robotPreviewUrl, String lightAppId, String createJumpUrl, String configJumpUrl,
                         String configJumpTitle, String configFetchDataUrl, int maxPerGroup,
                         boolean robotNameModifiable, boolean robotHeadModifiable, boolean robotDescModifiable,
                         int order, int showConfigJumpBar, int showWebhook) {
        this.bizType = bizType;
        this.robotDefaultName = robotDefaultName;
        this.robotDefaultHead = robotDefaultHead;
        this.robotDefaultDesc = robotDefaultDesc;
        this.robotPreviewUrl = robotPreviewUrl;
        this.lightAppId = lightAppId;
        this.createJumpUrl = createJumpUrl;
        this.configJumpUrl = configJumpUrl;
        this.configJumpTitle = configJumpTitle;
        this.configFetchDataUrl = configFetchDataUrl;
        this.maxPerGroup = maxPerGroup;
        this.robotNameModifiable = robotNameModifiable;
        this.robotHeadModifiable = robotHeadModifiable;
        this.robotDescModifiable = robotDescModifiable;
        this.order = order;
        this.showConfigJumpBar = showConfigJumpBar;
        this.showWebhook = showWebhook;
    }

    public int getBizType() {
        return bizType;
    }

    public String getRobotDefaultName() {
        return robotDefaultName;
    }

    public String getRobotDefaultHead() {
        return robotDefaultHead;
    }

    public String getRobotDefaultDesc() {
        return robotDefaultDesc;
    }

    public String getRobotPreviewUrl() {
        return robotPreviewUrl;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public String getCreateJumpUrl() {
        return createJumpUrl;
    }

    public String getConfigJumpUrl() {
        return configJumpUrl;
    }

    public String getConfigJumpTitle() {
        return configJumpTitle;
    }

    public String getConfigFetchDataUrl() {
        return configFetchDataUrl;
    }

    public int getMaxPerGroup() {
        return maxPerGroup;
    }

    public boolean isRobotNameModifiable() {
        return robotNameModifiable;
    }

    public boolean isRobotHeadModifiable() {
        return robotHeadModifiable;
    }

    public boolean isRobotDescModifiable() {
        return robotDescModifiable;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Compares with 1, so 0, 2 or any other value reads as false.
     */
    public boolean isShowConfigJumpBar() {
        return showConfigJumpBar == 1;
    }

    /**
     * Same rule as the jump bar: only 1 shows the webhook, and 0 hides it.
     */
    public boolean isShowWebhook() {
        return showWebhook == 1;
    }

    /**
     * Returned raw, so callers must compare with 1 themselves, unlike the two flags above.
     */
    public int getShowInExtGroup() {
        return showInExtGroup;
    }
}
