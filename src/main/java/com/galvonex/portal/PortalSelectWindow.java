/*
 * Popup that lets the user pick a portal. bindData moves the first personal portal out of the item
 * list into a separate fixed row, puts the remaining portals into a PortalAdapter-backed
 * RecyclerView, and limits the list height to two thirds of the screen. Tapping a list row or the
 * personal row calls updateSelected, reports the bean to the listener and dismisses the popup.
 * refresh rebinds new data into the same views, and each finished dismiss animation scrolls the
 * list back to the top.
 */
package com.galvonex.portal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.js.operation.SetPortalListData;
import com.galvonex.ui.window.AbsHomePopupWindow;

import java.util.Iterator;
import java.util.List;

public class PortalSelectWindow extends AbsHomePopupWindow {

    public interface OnPortalSelectedListener {
        void onPortalSelected(PortalBean portal);
    }

    /**
     * Called from both click handlers without a null check, so the constructor must receive a
     * listener.
     */
    private OnPortalSelectedListener listener;
    private View rootView;
    private PortalAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private View personalView;
    private TextView personalNameView;
    private ImageView personalSelectedView;
    /**
     * Set by bindData to the personal portal found in the data, or to null when there is none;
     * while it is null the personal row is hidden and the padding view is shown instead.
     */
    private PortalBean personalPortal;
    private View paddingView;

    private static final String TAG = PortalSelectWindow.class.getSimpleName();

    public PortalSelectWindow(Activity activity, SetPortalListData portalListData, OnPortalSelectedListener listener) {
        super(activity);
        this.listener = listener;
        initView(activity, portalListData);
    }

    private void initView(Activity activity, SetPortalListData data) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.window_portal, null, false);
        View view = binding.getRoot();
        setContentView(view);
        rootView = view.findViewById(R.id.window_portal_root);
        adapter = new PortalAdapter(activity);
        recyclerView = view.findViewById(R.id.window_portal_rv);
        paddingView = view.findViewById(R.id.window_portal_padding);
        personalView = view.findViewById(R.id.window_portal_personal);
        personalNameView = view.findViewById(R.id.window_portal_personal_name);
        personalSelectedView = view.findViewById(R.id.window_portal_personal_selected);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                .marginResId(R.dimen.dp36, R.dimen.dp36)
                .color(SkinManager.INSTANCE.getColor(R.color.seprator_line_common_light))
                .sizeResId(R.dimen.meeting_dp_divider)
                .build());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes adapter.getDatas(), which bindData fills only with the
                // non-personal portals.
                PortalBean item = adapter.getDatas().get(position);
                // Selection is updated before the listener runs and the popup closes, so the
                // checkmark is already correct when the popup is shown again.
                updateSelected(item.getId());
                listener.onPortalSelected(item);
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        personalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is hidden when there is no personal portal, but this check keeps a click
                // from passing null to the listener.
                if (personalPortal == null) {
                    return;
                }
                updateSelected(personalPortal.getId());
                listener.onPortalSelected(personalPortal);
                dismiss();
            }
        });
        bindData(data);
    }

    /**
     * The adapter handles the list checkmarks, while the personal row is not part of the adapter
     * and needs its own checkmark set here.
     */
    public void updateSelected(String selectedId) {
        adapter.setSelectedId(selectedId);
        adapter.notifyDataSetChanged();
        if (personalPortal != null && TextUtils.equals(selectedId,
                personalPortal.getId())) {
            personalSelectedView.setVisibility(View.VISIBLE);
        } else {
            personalSelectedView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getAnimatedView() {
        return rootView;
    }

    @Override
    protected void onDismissAnimationEnd() {
        // Scrolling after the dismiss animation makes the next opening start at the first portal.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    public void refresh(SetPortalListData data) {
        bindData(data);
    }

    private void bindData(SetPortalListData data) {
        YZJLog.error(TAG, "checkAndShow: " + data.toString());
        // Reset first, so refreshing with data that has no personal portal does not keep the
        // previous one.
        personalPortal = null;
        List<PortalBean> portals = data.getItems();
        Iterator<PortalBean> iterator = portals.iterator();
        // Only the first personal portal is removed, through the iterator; break ends the scan, so
        // any later personal portals stay in the list.
        while (iterator.hasNext()) {
            PortalBean bean = iterator.next();
            if (bean.isPersonalPortal()) {
                personalPortal = bean;
                iterator.remove();
                break;
            }
        }
        // Uses the size after removal, so only list rows are counted and the personal row is not.
        adjustHeight(portals.size());
        // Set before the notify below so that rebinding rows already see the new selection;
        // updateSelected at the end sets it again and also updates the personal checkmark.
        adapter.setSelectedId(data.getSelected());
        adapter.getDatas().clear();
        adapter.getDatas().addAll(portals);
        adapter.notifyDataSetChanged();
        if (personalPortal == null) {
            paddingView.setVisibility(View.VISIBLE);
            personalView.setVisibility(View.GONE);
        } else {
            paddingView.setVisibility(View.GONE);
            personalView.setVisibility(View.VISIBLE);
            personalNameView.setText(personalPortal.getShowTitle());
        }
        updateSelected(data.getSelected());
    }

    /**
     * Estimates the list height as 60dp per row plus 0.5dp for each gap between rows. It wraps
     * content when that fits within two thirds of the screen and otherwise fixes the height at
     * that limit. With 180px rows, 2px dividers and 10 rows, the estimate is 1800 + 18 = 1818px;
     * on a 2400px screen the limit is 1600, so the height becomes 1600. With 0 rows the estimate
     * is negative, so the list wraps content.
     */
    private void adjustHeight(int listSize) {
        int itemHeight = DensityUtil.dip2px(activity, 60.0F);
        int dividerHeight = DensityUtil.dip2px(activity, 0.5f);
        int listHeight = listSize * itemHeight + (listSize - 1) * dividerHeight;
        int max = DensityUtil.getScreenHeight(activity) * 2 / 3;
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (listHeight <= max) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = max;
        }
        recyclerView.setLayoutParams(layoutParams);
    }
}
