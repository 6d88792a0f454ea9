/*
 * Shows the chosen people on a selection screen as a horizontal strip of avatars next to a confirm
 * button, and keeps the strip, the button text and its enabled state in step with one list.
 * setSelectedList supplies that list and builds the adapter. Until then the mutators return false
 * or do nothing, but refresh needs the adapter. Tapping an avatar removes that person and notifies
 * the remove listener. The toggle methods add at the front or remove, within maxSelectedCount, and
 * updateConfirmText rewrites the button after changes.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择人员页面的底部选中人员样式的复用控件
 */
public class BottomSelectedLayout extends RelativeLayout {

    private RecyclerView recyclerView;
    private TextView confirmView;
    private BottomSelectedAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * setSelectedList stores the caller's list object itself, so edits made here and by the caller
     * affect the same list.
     */
    private List<PersonDetail> selectedList;

    /**
     * A value of 0 or less means no limit, because the toggle methods check it only when it is
     * positive.
     */
    private int maxSelectedCount = 0;
    private ConfirmText confirmText = new ConfirmText();
    private OnSelectedRemoveListener removeListener;
    /**
     * Only applied while the list is empty; a non-empty list always enables the button.
     */
    private boolean confirmEnabled = false;

    public BottomSelectedLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public BottomSelectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public BottomSelectedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflates into this view with attachToRoot true, so the RecyclerView and the confirm
        // TextView can be found by id right after. A horizontal, non-reversed manager puts index 0
        // at the start.
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ly_merge_bottom_selected, this, true);
        setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_2));

        recyclerView = (RecyclerView) findViewById(R.id.ly_merge_bottom_selected_rv);
        confirmView = (TextView) findViewById(R.id.ly_merge_bottom_selected_confirm);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        // A click on an item removes that position, and long clicks are not consumed. A
        // transparent divider of common_margin_dz1 spaces the avatars apart.
        adapter = new BottomSelectedAdapter(getContext(), selectedList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                removeItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .sizeResId(R.dimen.common_margin_dz1)
                .colorResId(SkinManager.INSTANCE.resolveResourceId(R.color.transparent))
                .build());
    }

    /**
     * 删除选中人员
     */
    private void removeItem(int position) {
        // Out-of-range positions are ignored instead of letting remove throw.
        if (position >= 0 && position < selectedList.size()) {
            PersonDetail personDetail = selectedList.remove(position);
            if (personDetail != null) {
                // Notifies by position so only that item animates out, then recounts the button
                // text before telling the listener.
                adapter.notifyItemRemoved(position);
                updateConfirmText();
                if (removeListener != null) {
                    removeListener.onRemoved(personDetail);
                }
            }
        }
    }

    public boolean replaceSelected(List<PersonDetail> data) {
        // Refills the existing list instead of swapping references, so the adapter keeps the same
        // list object. Returns false and changes nothing if either list is null.
        if (data == null || selectedList == null) {
            return false;
        }
        selectedList.clear();
        selectedList.addAll(data);
        adapter.notifyDataSetChanged();
        updateConfirmText();
        return true;
    }

    public void clearSelected() {
        if (selectedList == null) {
            return;
        }
        // The size is read before clear so the notified range covers every old item; for example,
        // 3 items gives notifyItemRangeRemoved(0, 3).
        int itemCount = selectedList.size();
        selectedList.clear();
        adapter.notifyItemRangeRemoved(0, itemCount);
        updateConfirmText();
    }

    /**
     * indexOf matches by equals. An absent person is added at index 0 and a present one is
     * removed. It returns false only when no list is set or the limit blocks an add. With a limit
     * of 5 and 5 selected, adding a sixth shows a toast and returns false, while removals still
     * succeed. This method does not call updateConfirmText.
     */
    public boolean toggleDetail(PersonDetail personDetail) {
        if (selectedList == null) {
            return false;
        }
        int index = selectedList.indexOf(personDetail);
        if (index < 0) {
            if (maxSelectedCount > 0 && selectedList.size() >= maxSelectedCount) {
                ToastUtils.showShortToastText(getContext(), FlutterMultiLangModel.getFormattedArgs("tip_select_format_max_person", null, maxSelectedCount));
                return false;
            }
            selectedList.add(0, personDetail);
            adapter.notifyItemInserted(0);
            layoutManager.scrollToPosition(0);
        } else {
            selectedList.remove(index);
            adapter.notifyItemRemoved(index);
        }
        return true;
    }

    /**
     * Same toggle rules as toggleDetail, but a simple dialog reports the limit, and each
     * successful change also refreshes the confirm button.
     */
    public boolean toggleDetailWithDialog(PersonDetail personDetail) {
        if (selectedList == null) {
            return false;
        }
        int index = selectedList.indexOf(personDetail);
        if (index < 0) {
            if (maxSelectedCount > 0 && selectedList.size() >= maxSelectedCount) {
                DialogFactory.createSimpleDialog(getContext(), "", FlutterMultiLangModel.getFormattedArgs("contact_max_selected_warning", null, maxSelectedCount), FlutterMultiLangModel.getFormattedText("confirm", null), null);
                return false;
            }
            selectedList.add(0, personDetail);
            adapter.notifyItemInserted(0);
            layoutManager.scrollToPosition(0);
        } else {
            selectedList.remove(index);
            adapter.notifyItemRemoved(index);
        }
        updateConfirmText();
        return true;
    }

    /**
     * 设置确定按钮enable
     */
    public void setConfirmEnabled(boolean enabled) {
        // Stored so that updateConfirmText can reapply it when the list is empty; a later
        // non-empty update sets the button to enabled regardless.
        confirmEnabled = enabled;
        confirmView.setEnabled(enabled);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getTvConfirm() {
        return confirmView;
    }

    /**
     * Must run before refresh, and before any mutator can take effect.
     */
    public void setSelectedList(List<PersonDetail> list) {
        selectedList = list;
        setupAdapter();
        updateConfirmText();
    }

    public boolean isSelected(PersonDetail personDetail) {
        if (selectedList == null) {
            return false;
        }
        int index = selectedList.indexOf(personDetail);
        if (index >= 0) {
            return true;
        }
        return false;
    }

    /**
     * For changes made directly to the shared list from outside; redraws every item and recounts.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        updateConfirmText();
    }

    public void updateConfirmText() {
        // With people selected, the text is ok_with_params with a count pair; for example, 3
        // selected passes ("count", "3") and enables the button. An empty or unset list shows
        // plain ok with confirmEnabled. Any Throwable is swallowed, and the remaining steps are
        // skipped.
        try {
            if (selectedList != null && selectedList.size() > 0) {
                List<List<String>> list = new ArrayList<>();
                list.add(new ArrayList<String>(Arrays.asList("count", selectedList.size() + "")));
                confirmView.setText(FlutterMultiLangModel.getFormattedText("ok_with_params", list));
                confirmView.setEnabled(true);
            } else {
                confirmView.setText(FlutterMultiLangModel.getFormattedText("ok", null));
                confirmView.setEnabled(confirmEnabled);
            }
        } catch (Throwable e) {
        }
    }

    public void setConfirmText(ConfirmText confirmText) {
        this.confirmText = confirmText;
    }

    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    public void setOnSelectedRemoveListener(BottomSelectedLayout.OnSelectedRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * Two string resource ids: a plain start text and one that takes a size. The two-argument
     * constructor takes the start text first and the size text second.
     */
    public static class ConfirmText {
        @StringRes
        private int sizeTextRes = R.string.ext_sure_start_with_size;

        @StringRes
        private int startTextRes = R.string.ext_sure_start;

        public ConfirmText() {
        }

        public ConfirmText(int res, int sizeRes) {
            this.startTextRes = res;
            this.sizeTextRes = sizeRes;
        }
    }

    /**
     * Fired only by a tap removal, never by the toggle, replace or clear methods.
     */
    public interface OnSelectedRemoveListener {
        void onRemoved(PersonDetail personDetail);
    }
}
