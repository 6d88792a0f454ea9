/*
 * Pad-layout version of the pinned-message action sheet, offering up to three entries: send, go to
 * chat and remove. It can be built with or without a Context, and the Context form hands it to the
 * base class. The two show flags are read when getActionModels builds the list. The go-to-chat
 * entry always appears, and the tapped entry is passed to the registered listener.
 */
package com.galvonex.pin.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.ui.action.AbsCommBottomPadDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MultiPinTypePadDialog extends AbsCommBottomPadDialog {
    public MultiPinTypePadDialog(@NonNull @NotNull Context context) {
        super(context);
    }

    public MultiPinTypePadDialog() {
    }

    /**
     * Null until setOnItemListener is called; taps before that reach nobody.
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
        // Missing listener means the selection is silently ignored.
        if (null != listener) {
            listener.onItemSelected(model);
        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> commActionModels = new ArrayList<>(2);
        if (showSend) {
            // Entries keep fixed last values of 0 for send, 1 for go to chat and 2 for remove.
            // Hiding send leaves a list with the values 1 and 2, so callers can tell entries apart
            // without relying on their position.
            commActionModels.add(new CommActionModel(R.string.pin_send, R.color.text_common_base_1, 0, 0));
        }
        commActionModels.add(new CommActionModel(R.string.pin_go_chat, R.color.text_common_base_1, 0, 1));
        if (showRemove) {
            // Remove uses the red colour, unlike the other two entries.
            commActionModels.add(new CommActionModel(R.string.pin_remove, R.color.red_common_2, 0, 2));
        }
        return commActionModels;
    }
}
