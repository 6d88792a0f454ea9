/*
 * Static helpers that give robot pages a shared look: a config row that cannot be clicked and has
 * no arrow, and a view that opens the custom robot docs.
 */
package com.galvonex.robot.helper;

import android.view.View;

import com.melvenix.android.util.AndroidUtils;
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

    /**
     * 自定义机器人的接入文档（webhook 说明）
     */
    private static final String ROBOT_DOC_URL = "http://docs.example/opendocs/docs.html?appname=App_ORT#/robot/index";

    /**
     * "文档"链接：点击打开自定义机器人的接入文档
     */
    public static void bindDocLink(View docView) {
        docView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context comes from the clicked view, so the helper holds no reference to any
                // activity.
                AndroidUtils.openUrl(v.getContext(), ROBOT_DOC_URL);
            }
        });
    }
}
