/*
 * Shows a bottom action sheet of translation languages, in which each Integer id in the dialog
 * data becomes one row, and reports the picked id to the base class's bottom item listener.
 */
package com.melvenix.android.ui.dialog;

import com.ocrm.im.R;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

public class SelectTranslateLanguageDialog extends AbsCommActionBottomDialog {
    @Override
    protected void onActionSelected(CommActionModel model) {
        // The row's source holds the Integer id set in getActionModels, so this cast unboxes it
        // back.
        int languageId = (int) model.getSource();
        if (getBottomItemListener() != null) {
            // No callback happens when no bottom item listener is set.
            getBottomItemListener().onItemClick(languageId);
        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> models = new ArrayList<>();
        List ids = (List) getData();
        // Null data gives an empty list; a null element or a non-Integer element throws while
        // iterating.
        if (ids != null) {
            for (int id : (List<Integer>) ids) {
                // The id is passed both as the row's first argument and as its source, which
                // onActionSelected reads back.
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
