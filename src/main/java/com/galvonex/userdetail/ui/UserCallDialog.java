/*
 * Builds a bottom action sheet from the list set as the dialog's data and sends a tapped row to
 * one of two listeners by the type of its source. Each row keeps its original list entry as its
 * source. onActionSelected sends Integer sources to the bottom-item listener and every other
 * source to the content listener as text. The chained setters store callValue and the two
 * listeners that getActionModels and onActionSelected read, and entries of any other type are
 * dropped without a row.
 */
package com.galvonex.userdetail.ui;

import androidx.fragment.app.FragmentManager;

import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet built from getData(). Integer items are string resource ids and String
 * items are shown as given text.
 */
public class UserCallDialog extends AbsCommActionBottomDialog {

    /**
     * Passed only for the contact_xtuserinfo_bottom_oppo_call row, in the constructor slot where
     * every other row passes -1.
     */
    private int callValue;
    private DialogBottomItemListener bottomItemListener2 = null;
    private DialogContentItemListener contentItemListener = null;

    public static UserCallDialog newInstance() {
        final UserCallDialog bottomDialog = new UserCallDialog();
        return bottomDialog;
    }

    public UserCallDialog setCallValue(int callValue) {
        this.callValue = callValue;
        return this;
    }

    public UserCallDialog setBottomItemListener(DialogBottomItemListener bottomItemListener) {
        this.bottomItemListener2 = bottomItemListener;
        return this;
    }

    public UserCallDialog setContentItemListener(DialogContentItemListener contentItemListener) {
        this.contentItemListener = contentItemListener;
        return this;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // The dialog is shown only when it is not yet attached, and any stale instance of this
            // fragment is removed in a committed transaction first. Any exception from the
            // transaction or from show is logged instead of thrown.
            if (!isAdded() && !isVisible() && !isRemoving()) {
                fragmentManager.beginTransaction().remove(this).commit();
                super.show(fragmentManager, tag);
            }
        } catch (Exception e) {
            YZJLog.errorDefault("UserCallDialog#Exception:" + e);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not added does nothing.
        if (isAdded()) {
            super.dismiss();
        }
    }

    @Override
    protected void onActionSelected(CommActionModel actionModel) {

        final Object source = actionModel.getSource();
        if (source instanceof Integer) {
            if (bottomItemListener2 != null) {
                // The Integer source is the row's string resource id, so a listener tells rows
                // apart by comparing with R.string ids.
                bottomItemListener2.onItemSelected((int) source);
            }
        } else {
            if (contentItemListener != null) {
                contentItemListener.onContentSelected(String.valueOf(source));
            }
        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> actionModels = new ArrayList<>();
        final List<Object> list = (List<Object>) getData();
        if (list != null) {
            for (Object action : list) {
                if (action instanceof Integer) {
                    Integer res = (Integer) action;
                    if (res == R.string.contact_xtuserinfo_bottom_oppo_call) {
                        actionModels.add(new CommActionModel(res, R.color.text_common_base_1, callValue, action));
                    } else {
                        actionModels.add(new CommActionModel((res), R.color.text_common_base_1, -1, action));
                    }
                } else if (action instanceof String) {
                    actionModels.add(new CommActionModel((String) action, R.color.text_common_base_1, null, -1, action));
                }
            }
        }
        return actionModels;
    }

    public interface DialogBottomItemListener {
        void onItemSelected(int type);
    }

    public interface DialogContentItemListener {
        void onContentSelected(String content);
    }

}
