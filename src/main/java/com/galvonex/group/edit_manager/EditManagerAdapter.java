/*
 * Adapter for the manager list with no header rows, so adapter positions and data indices are the
 * same. In edit mode each row shows a delete icon, and its click passes that row's person to the
 * listener.
 */
package com.galvonex.group.edit_manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.ui.common.ContactInfoHolder;

public class EditManagerAdapter extends AbsGroupMemberAdapter {

    private boolean editMode = false;

    public EditManagerAdapter(Context context) {
        super(context);
        headerCount = 0;
    }

    public void setEditMode(boolean editMode) {
        // Rebinds only when the mode actually changes, since every visible row must then redraw
        // its icon.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onBindItem(ViewHolder holder, ContactInfoHolder contactInfoHolder, PersonDetail data, int position, boolean isLast) {
        contactInfoHolder.setRightIconResource(R.drawable.tt_admin_delete_icon);
        contactInfoHolder.setRightIconVisibility(editMode ? View.VISIBLE : View.GONE);
        contactInfoHolder.setDividingLineVisible(position != getDataList().size() - 1);
    }

    @Override
    protected void onBindExtra(final ViewHolder holder, ContactInfoHolder contactInfoHolder) {
        contactInfoHolder.setRightIconResource(R.drawable.tt_admin_delete_icon);
        contactInfoHolder.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the row may have moved; a negative
                // value, given while no position is known, is skipped. With headerCount 0 it
                // indexes getDataList directly.
                int pos = holder.getAdapterPosition();
                if (deleteListener != null && pos >= 0) {
                    deleteListener.onDeleteClick(getDataList().get(pos));
                }
            }
        });
    }

    /**
     * Removes only the first row whose id matches and then stops; TextUtils.equals treats two
     * nulls as equal, so a null id removes the first row with a null id.
     */
    public void removeById(String id) {
        for (int i = 0; i < getDataList().size(); i++) {
            if (TextUtils.equals(getDataList().get(i).id, id)) {
                getDataList().remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(PersonDetail person);
    }

    private OnDeleteClickListener deleteListener;

    public void setDeleteListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }
}
