/*
 * Shows a popup menu whose rows come from a map of title resource ids to optional icon ids, and
 * sizes the list to its widest row. The four-argument constructor inflates status_pop, wires the
 * list to a StatusPopUpAdapter over items and forwards row taps to itemClickListener. The
 * six-argument constructor inflates any data-binding layout and only binds an optional close view.
 * updateItems rebuilds items, copies the longest title and its icon into extraText, then posts
 * adjustListWidth. adjustListWidth measures every adapter row and caps the list width at the
 * screen width minus 50.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 弹窗
 */
public class StatusPopUpWindow extends PopupWindow {

    /**
     * Set by getListView in the four-argument constructor; setListBackground and setListMargins do
     * nothing while it is null.
     */
    private ListView listView = null;
    private TextView tipTextView = null;
    /**
     * Rows handed to the adapter, in map order; a tap at position n reads items.get(n), so this
     * list must match what the adapter displays.
     */
    private ArrayList<StatusPopWindowItem> items = new ArrayList<>();
    /**
     * Receives row taps; clearItems sets it to null and updateItems replaces it.
     */
    private StatusPopUpWindowItemClickListener itemClickListener = null;
    private StatusPopUpAdapter adapter;
    private Context context;
    private LinearLayout menuMask;
    /**
     * The popup_extra view, bound only by the four-argument constructor; findLongestItem also
     * borrows its Paint to measure titles.
     */
    private TextView extraText;

    /**
     * Builds a popup from an arbitrary data-binding layout; a tap on the view with layoutCloseId,
     * when that view exists, dismisses it. No list or adapter is set up here.
     */
    public StatusPopUpWindow(Context context, int width, int height, int animationStyle, int layoutId, int layoutCloseId) {
        super(context);
        this.context = context;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(width);
        this.setHeight(height);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.status_pop_menu_bg));
        View view = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false).getRoot();
        setContentView(view);
        this.setAnimationStyle(animationStyle);

        View closeView = getContentView().findViewById(layoutCloseId);
        // Caches tv_tip_text so getTipTextView returns the same view; it stays null if the layout
        // has no such view.
        getTipTextView();
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatusPopUpWindow.this.dismiss();
                }
            });
        }
    }

    /**
     * Builds the list popup from status_pop on a transparent background; being focusable and
     * outside-touchable lets a tap outside or the back key close it.
     */
    public StatusPopUpWindow(Context context, int width, int height, int animationStyle) {
        super(context);
        this.context = context;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(width);
        this.setHeight(height);
        this.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        setContentView(LayoutInflater.from(context).inflate(R.layout.status_pop, null));
        this.setAnimationStyle(animationStyle);

        listView = getListView();
        extraText = getContentView().findViewById(R.id.popup_extra);
        // Tapping the mask area around the list dismisses the popup.
        if (menuMask == null) {
            menuMask = getContentView().findViewById(R.id.pop_menu_mask);
            menuMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        adapter = new StatusPopUpAdapter(context, items);
        listView.setAdapter(adapter);
        // Maps the tapped position straight into items; with no listener set the tap is ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick3(items.get(position), position);
                }
            }
        });
    }

    /**
     * Used when the longest row has no icon, so an icon from an earlier update does not stay on
     * extraText.
     */
    private void clearCompoundDrawables(TextView extraText) {
        extraText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Compares rendered pixel widths with extraText's Paint, so a title of 4 wide glyphs can beat
     * one of 5 narrow ones; without a Paint it falls back to character count. Ties keep the
     * earlier item, since only a strictly greater width replaces it. Returns null for a null or
     * empty list.
     */
    private StatusPopWindowItem findLongestItem(List<StatusPopWindowItem> items) {
        if (items == null || items.isEmpty()) return null;
        StatusPopWindowItem longestItem = null;

        Paint paint = null;
        if (extraText != null && extraText.getPaint() != null) {
            paint = extraText.getPaint();
        }

        for (StatusPopWindowItem item : items) {
            if (longestItem == null) {
                longestItem = item;
            } else if (paint != null) {
                String itemStr = "", longest = "";
                if (item != null) {
                    itemStr = item.title.toString();
                }

                longest = longestItem.title.toString();
                float itemLen = paint.measureText(itemStr);
                float longestLen = paint.measureText(longest);
                if (itemLen > longestLen) longestItem = item;
            } else {
                if (item.title.length() > longestItem.title.length()) longestItem = item;
            }
        }

        return longestItem;
    }

    /**
     * Builds each row fresh through the adapter and measures it with spec 0, which is MeasureSpec
     * UNSPECIFIED, so each row reports its natural width; returns the largest, or 0 for an empty
     * adapter.
     */
    private int measureMaxItemWidth(ListView listView) {
        int maxWidth = 0;
        Adapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, listView);
            itemView.measure(0, 0);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }

    /**
     * Example: a widest row of 300 px plus 16 px padding on each side gives 332, kept as is on a
     * 1080 px screen; a 1100 px row gives 1132, capped to 1030 (1080 - 50).
     */
    private void adjustListWidth() {
        int maxItemWidth = measureMaxItemWidth(listView);
        int listWidth = maxItemWidth + listView.getPaddingLeft() + listView.getPaddingRight();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = Math.min(listWidth, ScreenUtils.getScreenWidth() - 50);
        YZJLog.error("StatusPopUpWindow", "params.width：" + params.width);
        listView.setLayoutParams(params);
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
     * minimum size first; with empty bounds the icon would not show.
     */
    private void setLeftDrawable(TextView extraText, int drawableId) {
        if (extraText == null) return;
        Drawable drawable = extraText.getContext().getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        extraText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Finds popwindow_list in the content view on first use and caches it.
     */
    public ListView getListView() {
        if (listView == null) listView = getContentView().findViewById(R.id.popwindow_list);
        return listView;
    }

    public TextView getTipTextView() {
        if (tipTextView == null) {
            tipTextView = getContentView().findViewById(R.id.tv_tip_text);
        }
        return tipTextView;
    }

    /**
     * Also drops the listener, so a later tap cannot report an item from the old list.
     */
    public void clearItems() {
        items.clear();
        itemClickListener = null;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * ite maps each title resource id to an icon resource id, or to null for a text-only row;
     * LinkedHashMap keeps insertion order, so rows appear in the order entries were put. Example:
     * {A: null, B: icB} gives row 0 with text A and row 1 with text B and icon icB. Relies on the
     * adapter, extraText and listView set up by the four-argument constructor.
     */
    public void updateItems(Context context, LinkedHashMap<Integer, Integer> ite, StatusPopUpWindowItemClickListener itemClickListener) {
        items.clear();
        for (int titleResId : ite.keySet()) {
            StatusPopWindowItem item;
            if (ite.get(titleResId) == null) {
                item = new StatusPopWindowItem(context, titleResId);
            } else {
                item = new StatusPopWindowItem(context, titleResId, ite.get(titleResId));
            }

            items.add(item);
        }

        this.itemClickListener = itemClickListener;
        adapter.notifyDataSetChanged();

        // the widest item's text sizes the hidden extra view
        StatusPopWindowItem longestItem = findLongestItem(items);
        // The text is looked up in FlutterMultiLangModel by the title resource's name.
        extraText.setText(FlutterMultiLangModel.getFormattedText(FlutterMultiLangModel.getResourceName(longestItem.titleResId), null));

        // Applies the longest row's icon, or clears it when that row has none, so extraText
        // matches that row's full width.
        if (ite.get(longestItem.titleResId) == null) {
            clearCompoundDrawables(extraText);
        } else {
            setLeftDrawable(extraText, ite.get(longestItem.titleResId));
        }

        // Posted to the list's queue, so widths are measured after this call returns and after any
        // pending layout.
        listView.post(() -> adjustListWidth());
    }

    /**
     * 设置弹窗列表的背景色
     *
     * @param resourceId
     */
    public void setListBackground(int resourceId) {
        if (listView != null) listView.setBackgroundResource(resourceId);
    }

    /**
     * Keeps the current left margin and replaces the other three; the cast requires the list's
     * parent to be a LinearLayout.
     */
    public void setListMargins(final int topMargin, final int rightMargin, final int bottomMargin) {
        if (listView != null) {

            // Deferred by 1 ms through the view's queue, so the change lands after any layout
            // already pending.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
                    params.setMargins(params.leftMargin, topMargin, rightMargin, bottomMargin);
                    listView.setLayoutParams(params);
                }
            }, 1);
        }
    }

    /**
     * Anchors the popup under the anchor's bottom-left corner with no offset.
     */
    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * Callback for row taps, receiving the tapped item and its row position.
     */
    public interface StatusPopUpWindowItemClickListener {

        public void onItemClick3(StatusPopWindowItem item, int position);
    }
}
