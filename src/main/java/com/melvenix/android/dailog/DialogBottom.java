/*
 * Shows a list of strings in a dialog and reports a tap through one of two listener types: an
 * index listener set by initItems, or a string-resource-id listener set by setItemStrsAndListeners
 * or updateItem. onCreate builds the list view, the two backing lists and an adapter that wraps
 * itemStrs itself. Every fill method therefore only clears and refills those lists in place and
 * calls notifyDataSetChanged. The lists exist only after the dialog's first show, which is why the
 * fill methods that can come first call show() before touching them.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.ui.adapter.DialogBottomAdapter;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.core.foundation.databinding.DialogBottomListBinding;

import java.util.ArrayList;
import java.util.List;

public class DialogBottom extends KdBaseDialog {
    private ListView lv;
    private DialogBottomItemListener mDialogBottomItemListener = null;
    private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
    private DialogBottomAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, so it must be cleared and refilled in place and never
     * reassigned, or the list view stops tracking it.
     */
    private List<String> itemStrs;
    /**
     * Parallel to itemStrs when the list is filled from string ids, so row i maps back to
     * itemStrIds.get(i).
     */
    private List<Integer> itemStrIds;


    public DialogBottom(Context context) {
        super(context);
    }

    public DialogBottom(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DialogBottom(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void initItems(List<String> strs, DialogBottomItemListener listener) {
        // show() comes first because Dialog calls onCreate on the first show, and onCreate creates
        // itemStrs and mAdapter; before that they are null.
        show();
        mDialogBottomItemListener = listener;
        itemStrs.clear();
        if (strs != null && strs.size() > 0) {
            itemStrs.addAll(strs);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogBottomListBinding dialogBottomListBinding = DialogBottomListBinding.inflate(LayoutInflater.from(mContext));
        setContentView(dialogBottomListBinding.getRoot());
        lv = dialogBottomListBinding.dialogLv;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // Dismisses before dispatching. The index listener wins whenever it is set, since
                // nothing clears it, so the id listener only runs if initItems was never used.
                // Example: ids [a, b], tap on row 1 gives onItemSelected(b).
                dismiss();
                if (mDialogBottomItemListener != null) {
                    mDialogBottomItemListener.onItemSelected(index);
                } else if (mDialogBottomItemStrIDsListener != null) {
                    mDialogBottomItemStrIDsListener.onItemSelected(itemStrIds.get(index));
                }

            }
        });

        itemStrs = new ArrayList<String>();
        itemStrIds = new ArrayList<Integer>();
        mAdapter = new DialogBottomAdapter(mContext, itemStrs);
        lv.setAdapter(mAdapter);
    }

    public void setItemStrsAndListeners(List<Integer> strIds, DialogBottomItemStrIDsListener listener) {
        show();
        mDialogBottomItemStrIDsListener = listener;
        itemStrs.clear();
        itemStrIds.clear();
        if (strIds != null && strIds.size() > 0) {
            itemStrIds.addAll(strIds);
        }

        // Each id becomes a resource name and then localized text through FlutterMultiLangModel,
        // giving one display string per id in the same order.
        for (Integer integer : itemStrIds) {
            String name = FlutterMultiLangModel.getResourceName(integer);
            String text = FlutterMultiLangModel.getFormattedText(name, null);
            itemStrs.add(text);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike setItemStrsAndListeners, this does not call show() and reads text with
     * Context.getString, so the dialog must already have been shown. A null listener keeps the
     * current one, and null strIds leaves the items untouched.
     */
    public void updateItem(List<Integer> strIds, DialogBottomItemStrIDsListener listener) {
        if (listener != null) {
            mDialogBottomItemStrIDsListener = listener;
        }
        if (strIds == null)
            return;

        itemStrs.clear();
        itemStrIds.clear();
        if (strIds.size() > 0) {
            itemStrIds.addAll(strIds);
        }
        for (Integer integer : itemStrIds) {
            itemStrs.add(mContext.getString(integer));
        }
        mAdapter.notifyDataSetChanged();
    }

    public interface DialogBottomItemListener {
        void onItemSelected(int index);
    }

    public interface DialogBottomItemStrIDsListener {
        void onItemSelected(int strId);
    }


}
