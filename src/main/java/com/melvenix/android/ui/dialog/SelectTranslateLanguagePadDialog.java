/*
 * Shows the tablet-style variant of the translation-language picker: each Integer id in the dialog
 * data becomes one row, and a selection is passed to itemListener2.
 */
package com.melvenix.android.ui.dialog;

import com.ocrm.im.R;
import com.galvonex.ui.action.AbsCommBottomPadDialog;
import com.galvonex.ui.action.CommActionModel;
import com.galvonex.ui.action.IDialogBottomItemListener;

import java.util.ArrayList;
import java.util.List;

public class SelectTranslateLanguagePadDialog extends AbsCommBottomPadDialog {
    /**
     * Selections are delivered to this listener only, and only when it is non-null.
     */
    private IDialogBottomItemListener itemListener2;

    @Override
    protected void onActionSelected(CommActionModel model) {
        // Unboxes the Integer id stored as the row's source in getActionModels.
        int languageId = (int) model.getSource();
        if (itemListener2 != null) {
            itemListener2.onItemClick(languageId);
        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> models = new ArrayList<>();
        List ids = (List) getData();
        // Null data yields no rows; null or non-Integer elements fail during unboxing or casting.
        if (ids != null) {
            for (int id : (List<Integer>) ids) {
                // Each row carries the language id as both its first argument and its source.
                models.add(new CommActionModel(
                        id,
                        R.color.text_common_base_1,
                        -1,
                        id
                ));
            }
        }
        return models;
    }
}
