/*
 * A bottom action sheet listing filter options. getActionModels turns the Integer list from
 * getData into one action per flag. onActionSelected casts the chosen action's source back to int
 * and reports it to the optional listener.
 */
package com.galvonex.search.file;

import android.text.TextUtils;

import com.galvonex.biz.search.R;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterDialog extends AbsCommActionBottomDialog {
    private DialogBottomItemListener itemListener = null;

    /**
     * Returns this so the listener can be set in a builder-style chain.
     */
    public SearchFilterDialog setItemListener(DialogBottomItemListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    @Override
    protected void onActionSelected(CommActionModel model) {
        int kdFlag = (int) model.getSource();
        if (itemListener != null) {
            itemListener.onItemSelected(kdFlag);
        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> commActionModels = new ArrayList<>();
        List<Integer> kdFlags = (List<Integer>) getData();
        if (kdFlags != null) {
            for (int kdFlag : kdFlags) {
                // Flags that mapActionString gives a title for are listed with that title; the
                // others use the constructor taking the flag itself. In both cases the flag is
                // stored as the source.
                String title = mapActionString(kdFlag);
                if (!TextUtils.isEmpty(title)) {
                    commActionModels.add(new CommActionModel(title, R.color.text_common_base_1, null, -1, kdFlag));
                } else {
                    commActionModels.add(new CommActionModel(kdFlag, R.color.text_common_base_1, -1, kdFlag));
                }
            }
        }

        return commActionModels;

    }

    public interface DialogBottomItemListener {
        void onItemSelected(int kdFlag);
    }
}
