/*
 * Pad variant of the call action sheet. It builds the same rows and routes taps the same way as
 * UserCallDialog and reuses that class's two listener interfaces, but it extends
 * AbsCommBottomPadDialog and can be created with a Context. Integer entries of getData() become
 * resource-text rows, String entries become literal-text rows, and other types are dropped. A
 * tapped Integer row reports its resource id to the bottom-item listener, and any other source
 * goes to the content listener as String.valueOf(source).
 */
package com.galvonex.userdetail.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.action.AbsCommBottomPadDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserCallPadDialog extends AbsCommBottomPadDialog {

    public UserCallPadDialog(@NonNull @NotNull Context context) {
        super(context);
    }

    /**
     * Given only to the row whose resource id is contact_xtuserinfo_bottom_oppo_call, while other
     * rows get -1 in that slot.
     */
    private int callValue;
    private UserCallDialog.DialogBottomItemListener bottomItemListener = null;
    private UserCallDialog.DialogContentItemListener contentItemListener = null;

    /**
     * Implicitly calls the superclass no-argument constructor, unlike newInstance, which passes a
     * Context.
     */
    public UserCallPadDialog() {
    }

    public static UserCallPadDialog newInstance(Context context) {
        final UserCallPadDialog dialog = new UserCallPadDialog(context);
        return dialog;
    }

    public UserCallPadDialog setBottomItemListener(UserCallDialog.DialogBottomItemListener bottomItemListener) {
        this.bottomItemListener = bottomItemListener;
        return this;
    }

    public UserCallPadDialog setContentItemListener(UserCallDialog.DialogContentItemListener contentItemListener) {
        this.contentItemListener = contentItemListener;
        return this;
    }

    @Override
    protected void onActionSelected(CommActionModel actionModel) {

        final Object source = actionModel.getSource();
        if (source instanceof Integer) {
            if (bottomItemListener != null) {
                bottomItemListener.onItemSelected((int) source);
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
        // If no data list is set, the sheet has no rows.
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
                    // A String row carries its own text as source, and the content listener
                    // receives that text back.
                    actionModels.add(new CommActionModel((String) action, R.color.text_common_base_1, null, -1, action));
                }
            }
        }
        return actionModels;
    }

    @Override
    public void show(@NonNull @NotNull FragmentManager manager, @Nullable @org.jetbrains.annotations.Nullable String tag) {
        try {
            // The dialog is shown only when it is not added, not visible and not being removed,
            // after a committed removal of this fragment. Failures are logged under the
            // UserCallDialog tag and not rethrown.
            if (!isAdded() && !isVisible() && !isRemoving()) {
                manager.beginTransaction().remove(this).commit();
                super.show(manager, tag);
            }
        } catch (Exception e) {
            YZJLog.errorDefault("UserCallDialog#Exception:" + e);
        }
    }

    public UserCallPadDialog setCallValue(int callValue) {
        this.callValue = callValue;
        return this;
    }
}
