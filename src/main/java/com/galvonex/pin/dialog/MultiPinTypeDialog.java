/*
 * Bottom action sheet for a pinned message that lists up to three entries (send, go to chat,
 * remove) and forwards the tapped entry to a registered listener. The two show flags are read only
 * when getActionModels builds the list, so they must be set before that call to take effect. The
 * go-to-chat entry is included whatever the flags say.
 */
package com.galvonex.pin.dialog;

import com.ocrm.im.R;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

public class MultiPinTypeDialog extends AbsCommActionBottomDialog {
    /**
     * Stays null until setOnItemListener is called; selections made before then are dropped.
     */
    OnItemListener listener;

    public interface OnItemListener {
        void onItemSelected(CommActionModel model);
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    private boolean showRemove = true;

    private boolean showSend = true;

    public void setShowSend(boolean showSend) {
        this.showSend = showSend;
    }

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
    }

    @Override
    protected void onActionSelected(CommActionModel model) {
        // With no listener the selection is ignored instead of throwing.
        if (null != listener) {
            listener.onItemSelected(model);
        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> commActionModels = new ArrayList<>(2);
        if (showSend) {
            // The last argument is fixed per entry kind: 0 for send, 1 for go to chat, 2 for
            // remove. With showSend false the list therefore holds the values 1 and 2, not 0 and
            // 1.
            commActionModels.add(new CommActionModel(R.string.pin_send, R.color.text_common_base_1, 0, 0));
        }
        commActionModels.add(new CommActionModel(R.string.pin_go_chat, R.color.text_common_base_1, 0, 1));
        if (showRemove) {
            // Remove is the only entry drawn in the red colour.
            commActionModels.add(new CommActionModel(R.string.pin_remove, R.color.red_common_2, 0, 2));
        }
        return commActionModels;
    }

}
