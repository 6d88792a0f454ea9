/*
 * Shows a dropdown popup that lists StatusPopWindowItem rows, each with an optional icon and a
 * checked state, and reports taps with the item and its position. The constructor inflates the
 * layout, binds the list, an extra text view and a mask view that dismisses on tap, and attaches
 * an adapter that wraps the items list. updateItems rebuilds items from a map of title id to icon
 * and a map of title id to checked state, then copies the longest title and its icon into the
 * extra text view. setItems calls it with every item unchecked, create gives a wrap-content popup,
 * and showBelow anchors it under a view.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.adapter.GroupFilePopUpAdapter;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class GroupFilePopUpWindow extends PopupWindow {
    /**
     * Shared by reference with the adapter; updateItems clears and refills it in place so the
     * adapter sees the new rows.
     */
    private ArrayList<StatusPopWindowItem> items = new ArrayList<>();
    private Context context;
    private ListView listView;
    private TextView extraText;
    private GroupFilePopUpAdapter adapter;
    private StatusPopUpWindowItemClickListener itemClickListener = null;

    private LinearLayout maskLayout;

    public GroupFilePopUpWindow(Context context, int w, int h, int animId) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(w);
        setHeight(h);
        // Focusable and outside-touchable with a transparent background, so touches outside the
        // content close the popup.
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

        setContentView(DataBindingUtil.inflate(LayoutInflater.from(this.context), R.layout.pop_groupfile, null, false).getRoot());
        setAnimationStyle(animId);
        ensureListView();
        extraText = (TextView) getContentView().findViewById(R.ViewId.popup_extra);
        if (maskLayout == null) {
            maskLayout = (LinearLayout) getContentView().findViewById(R.ViewId.pop_menu_mask);
            maskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        adapter = new GroupFilePopUpAdapter(this.context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick2(items.get(position), position);
                }
            }
        });
    }

    /**
     * Keeps the list's left margin and replaces the top, right and bottom margins with the stored
     * values. The cast requires the list to sit in a LinearLayout.
     */
    private class ListMarginRunnable implements Runnable {
        int topMargin;
        int rightMargin;
        int bottomMargin;

        @Override
        public void run() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
                    .getLayoutParams();
            params.setMargins(params.leftMargin, topMargin, rightMargin, bottomMargin);
            listView.setLayoutParams(params);
        }
    }

    /**
     * Picks the item with the longest title; ties keep the first one, and a null or empty list
     * gives null. Example: titles of length 4, 6 and 6 pick the second item.
     */
    private StatusPopWindowItem findLongestItem(List<StatusPopWindowItem> items) {
        StatusPopWindowItem longest = null;
        if (items == null || items.isEmpty()) {
            return longest;
        }
        for (StatusPopWindowItem item : items) {
            if (longest == null || item.title.length() > longest.title.length()) {
                longest = item;
            }
        }
        return longest;
    }

    public static GroupFilePopUpWindow create(Context context) {
        return new GroupFilePopUpWindow(context,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.titlebar_popupwindow_anim);
    }

    public ListView ensureListView() {
        if (listView == null) {
            listView = (ListView) getContentView().findViewById(R.ViewId.popwindow_list);
        }
        return listView;
    }

    public void updateItems(Context context, LinkedHashMap<Integer, Integer> data, LinkedHashMap<Integer, Boolean> selectdata, StatusPopUpWindowItemClickListener listener) {
        items.clear();
        Set<Integer> itemKeyset = data.keySet();
        Iterator<Integer> itemKeysetIterator = itemKeyset.iterator();
        Set<Integer> selectdataKeyset = selectdata.keySet();
        Iterator<Integer> selectdataIterator = selectdataKeyset.iterator();
        // Walks both key sets in step and stops at the shorter one, so only the first min(data,
        // selectdata) keys of data become items. The key from selectdata is consumed, but the
        // checked flag is looked up by data's key. Example: data {A→icon, B→null} with selectdata
        // {A:false, B:true} gives A with its icon unchecked and B without an icon checked.
        while (itemKeysetIterator.hasNext() && selectdataIterator.hasNext()) {
            int key = itemKeysetIterator.next().intValue();
            selectdataIterator.next().intValue();
            StatusPopWindowItem item;
            if (data.get(key) == null) {
                item = new StatusPopWindowItem(context, key);
            } else {
                item = new StatusPopWindowItem(context, key, data.get(key).intValue());
            }
            if (selectdata.get(key) != null && selectdata.get(key)) {
                item.checked = true;
            }
            items.add(item);
        }
        itemClickListener = listener;
        adapter.notifyDataSetChanged();
        // The longest title is resolved through FlutterMultiLangModel and shown in extraText. That
        // item's icon is set on the right, or all drawables are cleared when its map value is
        // null.
        StatusPopWindowItem longItem = findLongestItem(items);
        String name = FlutterMultiLangModel.getResourceName(longItem.titleResId);
        String value = FlutterMultiLangModel.getFormattedText(name, null);
        extraText.setText(value);
        if (data.get(longItem.titleResId) == null) {
            ActivityUtils.clearDrawables(extraText);
        } else {
            Drawable rightDrawable = context.getResources().getDrawable(data.get(longItem.titleResId).intValue());
            extraText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }

    }

    /** The items with none checked. */
    public void setItems(Context context, LinkedHashMap<Integer, Integer> data, StatusPopUpWindowItemClickListener listener) {
        // Every key of data is mapped to false, so the in-step walk in updateItems covers all
        // keys.
        LinkedHashMap<Integer, Boolean> unchecked = new LinkedHashMap<>();
        for (Integer key : data.keySet()) unchecked.put(key, false);
        updateItems(context, data, unchecked, listener);
    }

    public void showBelow(View anchor) {
        this.showAsDropDown(anchor);
    }

    public interface StatusPopUpWindowItemClickListener {
        void onItemClick2(StatusPopWindowItem item, int position);
    }


}
