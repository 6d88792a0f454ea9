/*
 * Activity styled as a bottom sheet that lists actions read from the intent and returns the one
 * tapped. The window is made full width, wrap height and bottom-aligned. An optional "title" extra
 * shows a title with a divider, and the "itemIds" extra carries the action models. Tapping a row
 * passes the model to the select listener when one is set, then actionClick puts it in a RESULT_OK
 * intent under "actionModel" and finishes. Cancel finishes without a result, and a null or empty
 * list finishes at once.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ui.action.CommActionAdapter;
import com.galvonex.ui.action.CommActionModel;
import com.galvonex.ui.action.OnSelectCommActionModelListener;

import java.util.ArrayList;
import java.util.List;

public class BottomDialogActivity extends BaseFragmentActivity {
    /**
     * True by default, so the click handler also finishes after any tap, including one outside the
     * data range.
     */
    private boolean hideDialog = true;
    private OnSelectCommActionModelListener selectListener;
    private CommActionAdapter adapter;
    List<CommActionModel> actionModels;
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_common_action_dialog);
        overridePendingTransition(R.anim.calendar_dialog_enter, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        title = getIntent().getStringExtra("title");
        // The extra is cast to a raw list, so it must hold CommActionModel items for the rows to
        // bind.
        actionModels = (ArrayList) getIntent().getSerializableExtra("itemIds");
        initView();
    }

    private void initView() {
        findViewById(R.id.gf_dialog_action_cancel).setOnClickListener(v -> finish());
        TextView actionsLabelTextView = findViewById(R.id.gf_dialog_title);
        View divider = findViewById(R.id.divider);
        boolean titleIsEmpty = TextUtils.isEmpty(title);

        if (titleIsEmpty) {
            actionsLabelTextView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            actionsLabelTextView.setVisibility(View.VISIBLE);
            actionsLabelTextView.setText(title);
            divider.setVisibility(View.VISIBLE);
        }

        RecyclerView actionRecyclerView = findViewById(R.id.gf_dialog_action_rv);

        // The check runs after the title is set up; returning here leaves the list without an
        // adapter while the activity closes.
        if (actionModels == null || actionModels.isEmpty()) {
            finish();
            return;
        }

        adapter = new CommActionAdapter(this, actionModels, titleIsEmpty);
        RecyclerView.ItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(SkinManager.INSTANCE.resolveResourceId(R.color.seprator_line_common_light))
                .sizeResId(R.dimen.common_dp_1)
                .build();
        actionRecyclerView.addItemDecoration(decoration);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A null or empty list gives size 0, so no position passes the range check; with 3
                // items, for example, position 3 is rejected.
                int totalSize = AndroidUtils.isCollectionEmpty(adapter.getData()) ? 0 : adapter.getData().size();

                if (position > -1 && position < totalSize) {
                    if (selectListener != null) {
                        selectListener.onSelect(adapter.getData().get(position));
                    }
                    // actionClick is protected, so a subclass can replace the default of returning
                    // the model and finishing.
                    actionClick(adapter.getData().get(position));
                }

                if (isHideDialog()) {
                    finish();
                }
            }
        });

        actionRecyclerView.setAdapter(adapter);
    }

    protected void actionClick(CommActionModel model) {
        // The caller reads the chosen model from the "actionModel" extra; Cancel leaves the
        // activity's default canceled result.
        setResult(RESULT_OK, new Intent().putExtra("actionModel", model));
        finish();
    }

    public boolean isHideDialog() {
        return hideDialog;
    }

    protected List<CommActionModel> generateActionModels() {
        return null;
    }
}
