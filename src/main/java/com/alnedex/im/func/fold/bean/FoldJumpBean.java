/*
 * Carries the transient parameters of one fold-screen navigation: the target Activity class, a
 * page tag, which pane to use, whether the page stacks, the opening animation, and an optional
 * Flutter route with its arguments. Setters return this so calls can be chained.
 * createFoldJumpBean converts a parsed FoldGotoLightAppBean into this form.
 */
package com.alnedex.im.func.fold.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * UI Description: 折叠屏相关瞬时信息
 */
public class FoldJumpBean implements Serializable {

    /** 默认动作 **/
    public static String FOLD_ACTION_DEFAULT = "default";
    /** 替换动作 */
    public static String FOLD_ACTION_REPLACE = "replace";
    /** 叠加动作 */
    public static String FOLD_ACTION_ADD = "add";

    /**
     * Open mode for a full-screen page paired with a half-height drawer; createFoldJumpBean maps
     * it to the bottom-to-top animation.
     */
    public static String FOLD_DRAWER_HALF = "drawerHalf";

    /** 右侧打开 */
    public static String FOLD_RIGHT = "right";
    /** 左侧打开标识 */
    public static String FOLD_LEFT = "left";

    /** 全屏打开 */
    public static String FOLD_FULL_SCREEN = "fullScreen";
    /** 底部出现动画 */
    public static String FOLD_ANIM_BOTTOM_TO_TOP = "bottom_to_top";
    /** 从左到右动画 */
    public static String FOLD_ANIM_LEFT_TO_RIGHT = "left_to_right";

    /**
     * 跳转的Activity
     */
    public Class cls;
    /**
     * 页面标识
     */
    public String tag;
    /**
     * 标志添加页面是否在左侧
     */
    public boolean isLeft = false;
    /**
     * 打开页面的动画，默认从左到右
     */
    public String openPageAnim = FoldJumpBean.FOLD_ANIM_LEFT_TO_RIGHT;
    /**
     * 是否为添加页面
     */
    public boolean isAdd;
    /**
     * 是否进入flutter页面
     */
    public boolean isFlutter;
    /**
     * flutter入参
     */
    public Map<String, Object> flutterParams = new HashMap<>();
    /**
     * flutter 页面跳转scheme
     */
    public String flutterUrl;

    /**
     * 标记当前页面属于哪个动作
     */
    public String foldTag;

    public FoldJumpBean(Class cls) {
        this.cls = cls;
    }

    public FoldJumpBean(Class cls, String tag) {
        this.cls = cls;
        this.tag = tag;
    }

    public FoldJumpBean setLeft(boolean left) {
        isLeft = left;
        return this;
    }

    public FoldJumpBean setAdd(boolean add) {
        isAdd = add;
        return this;
    }

    public FoldJumpBean setFlutter(boolean flutter) {
        isFlutter = flutter;
        return this;
    }

    /**
     * Replaces the map reference rather than merging into the default empty map, so passing null
     * leaves flutterParams null.
     */
    public FoldJumpBean setFlutterParams(Map<String, Object> flutterParams) {
        this.flutterParams = flutterParams;
        return this;
    }

    public FoldJumpBean setFlutterUrl(String flutterUrl) {
        this.flutterUrl = flutterUrl;
        return this;
    }

    public static FoldJumpBean createBean(Class cls) {
        return new FoldJumpBean(cls);
    }

    /**
     * Returns null when no placement was parsed, so callers must check the result. Only drawerHalf
     * changes the animation; right, left and any other mode keep left_to_right, and tag and
     * foldTag stay null.
     */
    public static FoldJumpBean createFoldJumpBean(Class cls, FoldGotoLightAppBean foldGotoLightAppBean) {
        if (foldGotoLightAppBean != null) {
            FoldJumpBean bean = new FoldJumpBean(cls, null);
            bean.setLeft(foldGotoLightAppBean.isLeft());
            // isAdd from the source bean is already false for left placements, so a left opening
            // built here never stacks.
            bean.setAdd(foldGotoLightAppBean.isAdd());
            if (FoldJumpBean.FOLD_DRAWER_HALF.equals(foldGotoLightAppBean.openPageMode)) {
                bean.openPageAnim = FoldJumpBean.FOLD_ANIM_BOTTOM_TO_TOP;
            }
            return bean;
        }else {
            return null;
        }
    }

    public FoldJumpBean setFoldTag(String foldTag) {
        this.foldTag = foldTag;
        return this;
    }
}
