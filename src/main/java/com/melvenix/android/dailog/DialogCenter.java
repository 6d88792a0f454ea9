/*
 * Shows a centered, dimmed list dialog with an optional title row, and reports a tap by row index
 * or by string resource id. onCreate inflates the layout, binds the list, title container and
 * title text, and wraps itemStrs in an adapter. The fill methods then refill that same list and
 * notify the adapter. The backing lists are created in onCreate, which Dialog runs on the first
 * show, so initItems shows the dialog before filling it and updateItem needs an earlier show.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.DialogCenterAdapter;
import com.galvonex.core.foundation.databinding.DialogCenterListBinding;

import java.util.ArrayList;
import java.util.List;

public class DialogCenter extends KdBaseDialog {
    private ListView lv;
    private LinearLayout ll;
    private TextView tv;
    private DialogBottomItemListener mDialogBottomItemListener = null;
    private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
    private DialogCenterAdapter mAdapter;
    private List<String> itemStrs;
    private List<Integer> itemStrIds;


    public DialogCenter(Context context) {
        super(context);
    }

    public DialogCenter(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DialogCenter(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Makes the title row visible and sets its text. The untitled initItems leaves ll alone, so
     * after this call the row stays visible on later untitled calls and still shows the old title.
     */
    public void initItems(String title, List<String> strs, DialogBottomItemListener listener) {
        show();
        ll.setVisibility(View.VISIBLE);
        tv.setText(title);
        mDialogBottomItemListener = listener;
        itemStrs.clear();
        if (strs != null && strs.size() > 0) {
            itemStrs.addAll(strs);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void initItems(List<String> strs, DialogBottomItemListener listener) {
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
        getWindow().setGravity(Gravity.CENTER);
        // Centers the window and dims what lies behind it to 0.3 of full dim.
        getWindow().setDimAmount((float) 0.3);
        DialogCenterListBinding dialogCenterListBinding = DialogCenterListBinding.inflate(LayoutInflater.from(mContext));
        setContentView(dialogCenterListBinding.getRoot());
        lv = dialogCenterListBinding.dialogLv;
        ll = dialogCenterListBinding.dialogTitleContainer;
        tv = dialogCenterListBinding.dialogTitleTv;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // Dismisses first, and the index listener then takes priority. The id listener
                // gets itemStrIds.get(index), so row i maps to the i-th id given to updateItem.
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
        mAdapter = new DialogCenterAdapter(mContext, itemStrs);
        // Zero divider height removes the separators between rows.
        lv.setDividerHeight(0);
        lv.setAdapter(mAdapter);
    }


    /**
     * A null listener keeps the current id listener, and null strIds returns before the lists
     * change. Each id is read with Context.getString; for example, ids [x, y] give two rows in
     * that order.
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
