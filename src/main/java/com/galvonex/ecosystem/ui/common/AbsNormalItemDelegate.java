/*
 * Binds a selectable list row for item type D, showing a name, a hidden count and a check icon,
 * and leaves the name, count and check state to subclasses. convert sets the texts and then wires
 * two click paths. A throttled click on the whole row reports the current state to onItemChecked.
 * A click on the check icon flips the state, redraws the icon and stores the new value through
 * setItemChecked. When checkDisabled is set, the icon shows a disabled image and only the row
 * click path is wired.
 */
package com.galvonex.ecosystem.ui.common;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class AbsNormalItemDelegate<D extends AbsSpaceItemView> implements ItemViewDelegate<AbsSpaceItemView> {

    /**
     * When true, every row shows the disabled check image, and a row click always reports checked
     * as true.
     */
    private boolean checkDisabled;

    public AbsNormalItemDelegate(boolean checkDisabled) {
        this.checkDisabled = checkDisabled;
    }

    @Override
    public final int getItemViewLayoutId() {
        return R.layout.eco_item_space_org;
    }

    public abstract String getName(D itemData);

    public abstract int getCount(D itemData);

    public abstract boolean isChecked(D itemData);

    public abstract void onItemChecked(int position, D itemData, boolean checked);

    public abstract void setItemChecked(int position, D itemData, boolean checked);

    @SuppressWarnings("unchecked")
    @Override
    public void convert(ViewHolder holder, AbsSpaceItemView itemData, int position) {

        // Unchecked cast: the adapter must route only items of type D here, which the subclass's
        // isForViewType is expected to ensure.
        D data = (D) itemData;

        // The count is written and then hidden at once, so getCount has no visible effect in this
        // layout.
        holder.setText(R.id.eco_item_space_org_name, getName(data))
                .setText(R.id.eco_item_space_org_count, String.valueOf(getCount(data)))
                .setVisible(R.id.eco_item_space_org_count, false);

        holder.setVisible(R.id.eco_item_space_org_check, true);

        // Item clicks are throttled to one per 500 ms
        RxView.clicks(holder.getConvertView())
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The position is read at click time rather than taken from the bound
                        // position, since the row may have moved; a negative value means the row
                        // has left the adapter, and the click is dropped.
                        int pos = holder.getAdapterPosition();
                        if (pos >= 0) {
                            // The current state is reported, not a toggled one: with checkDisabled
                            // the value is always true, otherwise it is whatever isChecked returns
                            // now.
                            onItemChecked(pos, data, checkDisabled || isChecked(data));
                        }
                    }
                });

        if (checkDisabled) {
                holder.setImageResource(R.id.eco_item_space_org_check, R.drawable.common_btn_check_disable);
        } else {
            updateCheckIcon(holder, isChecked(data));
            holder.getView(R.id.eco_item_space_org_check)
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos >= 0) {
                            // The new state is the opposite of what isChecked returns now, so a
                            // checked row becomes false; the icon is redrawn before setItemChecked
                            // records the change.
                            boolean checked = !isChecked(data);
                            updateCheckIcon(holder, checked);
                            setItemChecked(pos, data, checked);
                        }
                }
            });
        }

    }

    protected void updateCheckIcon(ViewHolder holder, boolean checked) {
        holder.setImageResource(R.id.eco_item_space_org_check, checked ? R.drawable.common_select_check
                : R.drawable.common_select_uncheck);
    }

}
