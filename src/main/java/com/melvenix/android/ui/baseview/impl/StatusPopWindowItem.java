/*
 * Data for one entry of a status pop-up menu: title, icon, ordering, check state, click listener
 * and an optional page callback id. The resource-based constructors look up the title through
 * FlutterMultiLangModel by the resource's entry name rather than by the string resource's value,
 * and they keep the resource ids for comparison. The setters return this so that calls can be
 * chained.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public class StatusPopWindowItem {
    public CharSequence title;
    public Drawable icon;
    public long timeStamp = 0;
    public int sortOrder;
    public boolean checked = false;
    public View.OnClickListener clickListener;
    public String tag;

    /**
     * 0: an item of the page's menu, answered with its own callBackId; otherwise a built-in item.
     */
    public int type;
    public String callBackId;

    public int titleResId;
    public int iconResId;

    public StatusPopWindowItem() {
    }

    /**
     * 构造方法
     *
     * @param title  标题
     * @param iconId 图标的drawable id
     */
    public StatusPopWindowItem(Context context, int title, int iconId) {
        // The entry name of the id, not its string value, is the lookup key, so the id must name
        // an existing resource or getResourceEntryName throws.
        this.title = FlutterMultiLangModel.getFormattedText(context.getResources().getResourceEntryName(title),null);
        this.icon = context.getResources().getDrawable(iconId);
        this.iconResId=iconId;
        this.titleResId=title;
    }

    /**
     * 构造方法
     *
     * @param title 标题
     */
    public StatusPopWindowItem(Context context, int title) {
        this.title = FlutterMultiLangModel.getFormattedText(context.getResources().getResourceEntryName(title),null);
        this.icon = null;
        this.titleResId=title;
    }

    /**
     * 设置点击事件
     *
     * @param clickListener 点击监听事件
     * @return 当前对象
     */
    public StatusPopWindowItem setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;

        return this;
    }

    public StatusPopWindowItem setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StatusPopWindowItem) {
            // Equal when the icon ids match and either the title ids match or the titles are
            // equal; for example, two items made with the no-argument constructor both have ids 0
            // and 0, so they match on ids alone.
            if (iconResId == ((StatusPopWindowItem) o).iconResId
                    && (titleResId == ((StatusPopWindowItem) o).titleResId || (title != null && title.equals(((StatusPopWindowItem) o).title)))) {
                return true;
            }
        }
        // Otherwise falls back to identity comparison.
        return super.equals(o);
    }
}
