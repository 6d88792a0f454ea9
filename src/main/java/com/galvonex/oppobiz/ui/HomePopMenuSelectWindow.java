/*
 * Shows a popup list of PopMenuItemBean rows in a vertical RecyclerView whose height grows with
 * the item count up to two thirds of the screen. The window copies the given items into its own
 * list and pushes them into the adapter when it is built and whenever setItems is called. A tap
 * marks every item with the tapped callback id as selected and clears the rest, reports the bean
 * to the listener, then dismisses the window. Once the dismiss animation ends the list is scrolled
 * back to the top, so the next showing starts at the first item.
 */
package com.galvonex.oppobiz.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.util.ListHelper;
import com.galvonex.oppobiz.base.OnPopItemSelectedListener;
import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.ui.window.AbsHomePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页选择的菜单Panel
 */
public class HomePopMenuSelectWindow extends AbsHomePopupWindow {
    private OnPopItemSelectedListener listener;
    /**
     * The window's own list, so later changes to the caller's list do not reach it; the bean
     * objects themselves are shared with the caller and with the adapter.
     */
    private List<PopMenuItemBean> items = new ArrayList<>();
    private View rootView;
    private RecyclerView recyclerView;
    private PopMenuItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    public HomePopMenuSelectWindow(Activity activity, List<PopMenuItemBean> items, OnPopItemSelectedListener listener) {
        super(activity);
        this.listener = listener;
        this.items.clear();
        this.items.addAll(items);
        // Has to run after items is filled, because initView ends with refreshItems, which sizes
        // the list from items and loads them into the adapter.
        initView(activity);
    }

    /**
     * The height is set before the data so the list is laid out at its new size. The adapter
     * receives the same bean objects as items, so flags that markSelected later changes on items
     * show up in the adapter without another copy.
     */
    private void refreshItems() {
        adjustHeight(this.items.size());
        adapter.getDataList().clear();
        adapter.getDataList().addAll(items);
        adapter.notifyDataSetChanged();
    }

    private void initView(Activity activity) {
        // Inflated with no parent because the root becomes the popup's content view right after.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.window_portal, null, false);
        setContentView(binding.getRoot());
        rootView = binding.getRoot().findViewById(R.id.window_portal_root);
        adapter = new PopMenuItemAdapter(activity);
        recyclerView = binding.getRoot().findViewById(R.id.window_portal_rv);
        View padding = binding.getRoot().findViewById(R.id.window_portal_padding);
        View personContainer = binding.getRoot().findViewById(R.id.window_portal_personal);
        // Hides the personal section and the padding so the shared layout shows only the list.
        personContainer.setVisibility(View.GONE);
        padding.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Each divider is inset 36dp on both sides, and its color goes through the skin manager so
        // it follows the current skin.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                .marginResId(R.dimen.dp36, R.dimen.dp36)
                .colorResId(SkinManager.INSTANCE.resolveResourceId(R.color.seprator_line_common_light))
                .sizeResId(R.dimen.meeting_dp_divider).build());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // The position indexes the adapter's list, which holds the same beans as items.
                PopMenuItemBean bean = adapter.getDataList().get(pos);
                // Selection is updated before the listener runs and the window closes, so the
                // flags are already correct the next time the list is shown.
                markSelected(bean.getCallbackId());
                listener.onItemSelected(bean);
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        refreshItems();
    }

    /**
     * Every item whose callback id equals the argument is selected, even if several match, and all
     * others are cleared. callbackId must not be null while items is non-empty, because equals is
     * called on it. The adapter is notified even when items is empty.
     */
    private void markSelected(String callbackId) {
        if (!ListHelper.isEmpty(items)) {
            for (PopMenuItemBean item : items) {
                if (callbackId.equals(item.getCallbackId())) {
                    item.setSelected(true);
                    continue;
                }
                item.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * item 的高度=60dp，列表最高为屏幕高度的2/3
     *
     * @param count item总数量
     */
    private void adjustHeight(int count) {
        // Each row is 60dp and each gap between rows is a 0.5dp divider, so 5 items need 5×60 +
        // 4×0.5 = 302dp, converted to pixels. With 0 items the result is negative, which still
        // falls into the wrap-content branch.
        int h = (DensityUtil.dip2px(activity, 60) * count) + DensityUtil.dip2px(activity, 0.5f) * (count - 1);

        // Integer arithmetic, so a 2000px screen gives 2000×2/3 = 1333px.
        int maxHeight = DensityUtil.getScreenHeight(activity) * 2 / 3;
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // A list that fits, including one exactly at the limit, wraps its content. A taller one is
        // capped at maxHeight and scrolls.
        if (h <= maxHeight) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = maxHeight;
        }
        recyclerView.setLayoutParams(params);
    }

    @Override
    protected View getAnimatedView() {
        // The base class animates this root view when the window shows and dismisses.
        return rootView;
    }

    @Override
    protected void onDismissAnimationEnd() {
        // Scrolls back to the first row with no offset while the window is hidden.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Replaces the whole list and resizes it. Selection flags come from the beans passed in, not
     * from earlier taps.
     */
    public void setItems(List<PopMenuItemBean> items) {
        this.items.clear();
        this.items.addAll(items);
        refreshItems();
    }

}
