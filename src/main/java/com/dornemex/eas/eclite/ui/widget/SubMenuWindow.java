/*
 * Builds a popup menu with one tappable row per XtMenu, all sharing the caller's click listener.
 * The constructor sets size, animation and a transparent background, stores the menu list, and
 * only then calls buildMenu, because inflation reads that list. Each row's TextView carries its
 * XtMenu as its tag, so the shared listener can tell which item was tapped. getContentWidth
 * measures the built content, or returns 0 if there is none.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.XtMenu;
import com.ocrm.im.R;

import java.util.List;

public class SubMenuWindow extends PopupWindow {
    private Activity activity;
    private LayoutInflater inflater;
    private List<XtMenu> menus;
    private android.view.View.OnClickListener itemClickListener;
    private View rootView;

    public SubMenuWindow(Activity activity, android.view.View.OnClickListener itemClickListener, List<XtMenu> menus) {
        super(activity);
        this.activity = activity;
        this.menus = menus;
        this.itemClickListener = itemClickListener;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹出显示框的高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹出显示框的宽
        setAnimationStyle(R.style.popuStyle);//设置显示和删除的动画
        setFocusable(false);//设置显示框是否具有获取焦点
        setTouchable(true);   //设置显示框是否可被点击
        setOutsideTouchable(false);
        setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.transparent_background));
        buildMenu();
    }

    public int getContentWidth() {
        if (rootView != null) {
            // UNSPECIFIED specs give the width the rows want with no parent limit.
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return rootView.getMeasuredWidth();
        } else {
            return 0;
        }
    }


    /**
     * 动态添加子菜单
     */
    public void buildMenu() {
        inflater = LayoutInflater.from(activity);
        rootView = DataBindingUtil.inflate(inflater, R.layout.xt_popu_menu_layout, null, false).getRoot();
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
        // One shared params object with zero height and weight 1 splits the window height evenly
        // across the rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        // menus must not be null here, since the loop calls size() on it.
        for (int i = 0; i < menus.size(); i++) {

            XtMenu xtMenu = menus.get(i);
            View itemView = DataBindingUtil.inflate(inflater, R.layout.xt_menu_item_v, null, false).getRoot();
            TextView menuBtn = (TextView) itemView.findViewById(R.id.menuBtn);
            ImageView divider = (ImageView) itemView.findViewById(R.id.divider);
            menuBtn.setTag(xtMenu);
            menuBtn.setText(xtMenu.getName());
            if (itemClickListener != null) {
                menuBtn.setOnClickListener(itemClickListener);
            }
            // Every row gets a divider except the last; with three items, rows 0 and 1 show one.
            divider.setVisibility(View.VISIBLE);
            if (i == menus.size() - 1) {
                divider.setVisibility(View.GONE);
            }
            itemView.setLayoutParams(layoutParams);
            rootLayout.addView(itemView);
        }
        if (menus != null) {
            // Replaces the WRAP_CONTENT height with 44.5 dp per item; for example, three items
            // give three times the pixel value of 44.5 dp.
            setHeight(menus.size() * Utils.dp2px(activity, 44.5f));//设置弹出显示框的高
        }

        this.setContentView(rootView);
    }
}
