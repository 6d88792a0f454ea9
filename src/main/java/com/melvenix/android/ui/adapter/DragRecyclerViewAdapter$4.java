/*
 * On a long press of a row, shows a dialog with three localized choices: set scope, delete and
 * cancel. The chosen index picks the callback on the adapter's item listener. Set scope passes the
 * row's position and wrapper, delete passes the wrapper with position -1, and cancel (index 2)
 * matches no case, so it only dismisses the dialog.
 */
package com.melvenix.android.ui.adapter;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.HookAlertDialog;

class DragRecyclerViewAdapter$4 implements View.OnLongClickListener {
    DragRecyclerViewAdapter adapter;

    @Override
    public boolean onLongClick(final View v) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(v.getContext());
        // The order of these labels matters, because the switch below maps indices 0 and 1 to the
        // first two.
        String[] items = {
                FlutterMultiLangModel.getFormattedText("ext_set_scope", null),
                FlutterMultiLangModel.getFormattedText("delete", null),
                FlutterMultiLangModel.getFormattedText("cancel", null)
        };
        builder.setTitle(FlutterMultiLangModel.getFormattedText("ext_select_you_operation", null))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The row view carries its position as its plain tag and the item
                                // wrapper under the tag_enterprise_sort key; the adapter sets both
                                // when it binds the row.
                                int position = (int) v.getTag();
                                EnterpriseSortItemWrapper oldItemWrapper = (EnterpriseSortItemWrapper) v.getTag(R.id.tag_enterprise_sort);
                                DragRecyclerViewAdapter.getItemClickListener(adapter).onSetScope(position, oldItemWrapper);
                                break;
                            case 1:
                                EnterpriseSortItemWrapper newItemWrapper = (EnterpriseSortItemWrapper) v.getTag(R.id.tag_enterprise_sort);
                                DragRecyclerViewAdapter.getItemClickListener(adapter).onDeleteClick(-1, newItemWrapper);
                                break;
                        }
                    }
                }).show();
        // Returning true consumes the long press, so the view's click listener does not also
        // fire when the finger lifts.
        return true;
    }
}
