/*
 * Mutable holder for one group on an app-sorting screen: its section type, apps, tag, sort index,
 * title, and whether sorting mode is on.
 */
package com.melvenix.android.data.entity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

import java.util.ArrayList;
import java.util.List;

public class AppSortedEntity {
    public enum ViewType {
        //应用分区
        APP_SECTION,
        //链接分区
        LINK_SECTION,
    }

    public enum Mode {
        //正常
        NORMAL_MODE,
        //已进入排序移动模式
        SORTED_MODE
    }

    public ViewType viewType = ViewType.APP_SECTION;//展示类型
    public List<PortalModel> apps = new ArrayList<>();
    public String tagName;//分组名
    public Integer tagId;//分组id
    public boolean showLinkClose;//链接分区可关闭
    public int sortIndex;//排序下标
    /**
     * The default title is the formatted text for the app_sort key, resolved each time an instance
     * is created.
     */
    public String title = FlutterMultiLangModel.getFormattedText("app_sort", null);
    public Mode mode = Mode.NORMAL_MODE;
    public String description = "";
    public String extraInfo = "";
    public boolean selected = false;
}
