/*
 * Parses a JSON object into a split-screen placement (right pane, left pane or half-screen drawer)
 * and a replace-or-stack action, and answers whether the target is the left pane and whether it
 * stacks.
 */
package com.alnedex.im.func.fold.bean;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 折叠屏跳转轻应用bean
 */
public class FoldGotoLightAppBean {

    //折叠屏某些页面跳转到指定方向的分屏
    public String openPageMode = "right";//right 右侧分屏上打开，left 左侧分屏上打开，drawerHalf 全屏的搭配半屏的抽屉打开
    public String action = "replace";
    // replace 替换，add 叠加

    public static FoldGotoLightAppBean fromJson(JSONObject jsonObject) {
        FoldGotoLightAppBean bean = new FoldGotoLightAppBean();
        if (jsonObject.has("openPage")) {
            // When both openPage and openPageMode are present, openPageMode wins because it is
            // read second; with neither key, the field keeps its initializer "right".
            bean.openPageMode = jsonObject.optString("openPage", "right");
        }
        if (jsonObject.has("openPageMode")) {
            bean.openPageMode = jsonObject.optString("openPageMode", "right");
        }
        // The fallback here is "default", not the field's initializer "replace", so JSON without
        // an action key yields "default".
        bean.action = jsonObject.optString("action", "default");
        return bean;
    }

    public boolean isLeft() {
        return "left".equals(openPageMode);
    }

    public boolean isAdd() {
        // Left-pane openings never stack, e.g. {openPageMode: "left", action: "add"} gives false.
        if (isLeft()) {
            return false;
        } else {
            return "add".equals(action);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "[openPageMode: " + openPageMode + ", action: " + action + "]";
    }
}
