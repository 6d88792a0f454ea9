/*
 * Offers a bottom action dialog with three permission choices (read-only, comment-only and
 * editable), all shown in the same base text color.
 */
package com.galvonex.im.chat.dialog;

import com.ocrm.im.R;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

/**
 *  石墨卡片权限弹窗
 */
public class ShimoPermissionDialog extends AbsCommActionBottomDialog {
    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> models = new ArrayList<>();
        int colorBlack = R.color.text_common_base_1;
        // Entries run from least to most access, each with an index 0 to 2 matching its list
        // position and a lowercase role tag.
        models.add(new CommActionModel(R.string.chat_shimo_card_read_only, colorBlack, 0, "reader"));
        models.add(new CommActionModel(R.string.chat_shimo_card_comment_only, colorBlack, 1, "commentator"));
        models.add(new CommActionModel(R.string.chat_shimo_card_can_edit, colorBlack, 2, "editor"));
        return models;
    }

    @Override
    protected void onActionSelected(CommActionModel commActionModel) {

    }


}
