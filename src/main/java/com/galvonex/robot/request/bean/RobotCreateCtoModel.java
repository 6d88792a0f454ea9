/*
 * Carries the created robot's id, creator id and full webhook. RobotRequestUtils.createRobot has
 * Gson fill the private fields from the reply, and the class has no setters.
 */
package com.galvonex.robot.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 创建机器人的应答
 */
public class RobotCreateCtoModel implements IProguardKeeper, Serializable {
    private String robotId;
    private String createUserId;
    private String fullWebhook;

    public String getRobotId() {
        return robotId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getFullWebhook() {
        return fullWebhook;
    }
}
