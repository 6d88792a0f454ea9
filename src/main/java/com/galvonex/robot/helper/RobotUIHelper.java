package com.galvonex.robot.helper;

import android.view.View;

import com.galvonex.ui.common.CommonListItem;

/**
 * 机器人页面共用的样式
 */
public class RobotUIHelper {

    /**
     * 自定义配置的机器人："配置"一栏只作说明，不可点击，不显示箭头
     */
    public static void setDoneConfigStyle(CommonListItem configItem) {
        configItem.setClickable(false);
        configItem.getSingleHolder().setArrowVisibility(View.GONE);
    }
}
