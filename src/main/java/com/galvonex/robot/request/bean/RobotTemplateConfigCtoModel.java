/*
 * Wraps the raw reply text of a template config fetch; RobotRequestUtils builds it directly
 * instead of going through Gson.
 */
package com.galvonex.robot.request.bean;

/**
 * 模板机器人的配置数据：应答的 data 原文，配置页直接展示
 */
public class RobotTemplateConfigCtoModel {
    private final String configData;

    public RobotTemplateConfigCtoModel(String configData) {
        this.configData = configData;
    }

    public String getConfigData() {
        return configData;
    }
}
