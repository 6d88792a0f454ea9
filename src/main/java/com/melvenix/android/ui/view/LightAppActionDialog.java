/*
 * Dialog that lists light app actions in a grid under a title, with a cancel view that dismisses
 * it. Item taps go to a listener the caller sets on the grid.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvenix.android.dailog.KdBaseDialog;
import com.melvenix.android.ui.adapter.LightAppActionAdapter;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.ocrm.im.R;

import java.util.List;

public class LightAppActionDialog extends KdBaseDialog {

    /**
     * Created together with the dialog, so setData works even before onCreate has run.
     */
    private LightAppActionAdapter mLightAppActionAdapter = new LightAppActionAdapter();

    protected TextView mTitle;
    protected GridView mGridView;
    protected View mCancelView;

    public LightAppActionDialog(Context context, boolean flag,
                                DialogInterface.OnCancelListener cancelListener) {
        super(context, flag, cancelListener);
    }

    public LightAppActionDialog(Context context, int theme) {
        super(context, theme);
    }

    public LightAppActionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_light_app_action);
        // These views exist only after onCreate, so setOnItemClickListener needs the dialog to be
        // created first, for example by showing it.
        mTitle =  findViewById(R.id.share_other_title);
        mGridView =  findViewById(R.id.share_other_grid);
        mCancelView =  findViewById(R.id.share_other_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mGridView.setAdapter(mLightAppActionAdapter);
    }

    /**
     * 设置操作列表
     */
    public void setData(List<GetActionUnderTakerParams.UnderTaker> data) {
        // A null list is ignored and the previous items stay.
        if (data == null)
            return;

        mLightAppActionAdapter.setUnderTakers(data);
        mLightAppActionAdapter.notifyDataSetChanged();
    }

    /**
     * 设置列表项的点击监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }
}
