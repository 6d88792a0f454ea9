/*
 * A pad-style counterpart of SearchFilterDialog built on AbsCommBottomPadDialog. It turns the
 * Integer flags from getData into actions and reports the chosen flag to a
 * SearchFilterDialog.DialogBottomItemListener.
 */
package com.galvonex.search.file;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.biz.search.R;
import com.galvonex.ui.action.AbsCommBottomPadDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchFilterPadDialog extends AbsCommBottomPadDialog {

    private SearchFilterDialog.DialogBottomItemListener itemListener3 = null;

    public SearchFilterPadDialog(@NonNull @NotNull Context context) {
        super(context);
    }

    public SearchFilterPadDialog() {

    }

    public SearchFilterPadDialog setItemListener(SearchFilterDialog.DialogBottomItemListener itemListener) {
        this.itemListener3 = itemListener;
        return this;
    }

    @Override
    protected void onActionSelected(CommActionModel model) {
        // The action's source holds the flag boxed, and the cast unboxes it. Without a listener
        // the choice is dropped.
        int kdFlag = (int) model.getSource();
        if (itemListener3 != null) {
            itemListener3.onItemSelected(kdFlag);
        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> commActionModels = new ArrayList<>();
        List<Integer> kdFlags = (List<Integer>) getData();
        if (kdFlags != null) {
            for (int kdFlag : kdFlags) {
                // No title lookup is done here: every flag uses the flag-based constructor.
                commActionModels.add(new CommActionModel(kdFlag, R.color.text_common_base_1, -1, kdFlag));
            }
        }
        return commActionModels;
    }
}
