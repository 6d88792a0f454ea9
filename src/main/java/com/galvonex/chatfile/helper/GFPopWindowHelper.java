/*
 * Builds a small popup menu of group-file actions, shows it below an anchor view and passes the
 * chosen entry to an IPopWindowMore listener. show calls buildMenu, which fills two
 * insertion-ordered maps keyed by string resource IDs and hands them to showMenu. showMenu sets
 * the width and installs a click handler on the single popup created in the constructor, and only
 * after that does show display the popup.
 */
package com.galvonex.chatfile.helper;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.dailog.GroupFilePopUpWindow;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.galvonex.chatfile.business.IPopWindowMore;

import java.util.LinkedHashMap;

public class GFPopWindowHelper {

    private Activity activity;
    private GroupFilePopUpWindow popWindow;
    private IPopWindowMore moreListener;

    public GFPopWindowHelper(Activity context, IPopWindowMore listener) {
        this.activity = context;
        this.popWindow = GroupFilePopUpWindow.create(activity);
        this.moreListener = listener;
    }

    /**
     * Each call replaces the popup's items and click listener. The window is dismissed before the
     * listener runs, and an item whose title is neither of the two resource IDs does nothing.
     */
    private void showMenu(LinkedHashMap<Integer, Integer> linkedHashMap, LinkedHashMap<Integer, Boolean> items) {

        setPopWidth();
        popWindow.updateItems(activity, linkedHashMap,
                items, new GroupFilePopUpWindow.StatusPopUpWindowItemClickListener() {
                    @Override
                    public void onItemClick2(StatusPopWindowItem statusPopWindowItem, int position) {
                        popWindow.dismiss();
                        int titleResId = statusPopWindowItem.titleResId;
                        if (titleResId == R.string.gf_upload) {
                            moreListener.onMenuClickUpload();
                        } else if (titleResId == R.string.gf_batch_operation) {
                            moreListener.onMenuClickBatchOperation();
                        }
                    }

                });
    }

    public void setPopWidth() {
        popWindow.setWidth(DensityUtil.dip2px(activity, 120.0F));
    }

    /**
     * The upload entry is added only when canUpload is false, and the batch-operation entry only
     * when isGroup is false, so passing true for both gives empty maps. LinkedHashMap keeps upload
     * ahead of batch operation.
     */
    public void buildMenu(boolean isGroup, boolean canUpload) {
        LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
        int uploadMenu = R.string.gf_upload;
        int shareMenu = R.string.gf_batch_operation;

        if (!canUpload) {
            items.put(uploadMenu, null);
        }

        if (!isGroup) {
            items.put(shareMenu, null);
        }

        LinkedHashMap<Integer, Boolean> checkBoxMap = new LinkedHashMap<>();
        if (!canUpload) {
            checkBoxMap.put(R.string.gf_upload, false);
        }

        if (!isGroup) {
            checkBoxMap.put(R.string.gf_batch_operation, false);
        }

        showMenu(items, checkBoxMap);
    }

    public void show(View anchor, boolean isGroup, boolean canUpload) {
        buildMenu(isGroup, canUpload);
        popWindow.showBelow(anchor);
    }

}
