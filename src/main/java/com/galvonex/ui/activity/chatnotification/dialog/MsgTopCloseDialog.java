/*
 * A bottom action dialog that offers two entries and passes the one the user picks to an optional
 * listener. getActionModels supplies the entries, and onActionSelected forwards a picked model to
 * whatever setListener stored. If no listener was set, the pick is ignored.
 */
package com.galvonex.ui.activity.chatnotification.dialog;

import com.ocrm.im.R;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

public class MsgTopCloseDialog extends AbsCommActionBottomDialog {
    /**
     * Null until setListener is called, so onActionSelected checks it before each use.
     */
    OnItemListener listener;

    public interface OnItemListener {
        void onItemSelected(CommActionModel model);
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onActionSelected(CommActionModel model) {
        if (listener != null) {
            listener.onItemSelected(model);
        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        // Both entries share the same color and third argument. They differ in their text resource
        // and in the last argument: 0 for the first entry and 1 for the second.
        List<CommActionModel> data = new ArrayList<>(2);
        data.add(new CommActionModel(R.string.chat_msg_to_top_close_onlyself,
                R.color.text_common_base_1, 0, 0));
        data.add(new CommActionModel(R.string.chat_msg_to_top_close_all,
                R.color.text_common_base_1, 0, 1));
        return data;
    }
}
