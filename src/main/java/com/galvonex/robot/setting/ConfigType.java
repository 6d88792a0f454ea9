package com.galvonex.robot.setting;

/**
 * 机器人设置页"配置"一栏的展示方式
 */
public enum ConfigType {
    //不展示
    GONE,
    //自定义配置
    CUSTOM,
    //使用模板配置
    TEMPLATE
}
