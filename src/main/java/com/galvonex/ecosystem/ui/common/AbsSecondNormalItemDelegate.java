/*
 * Completes the normal item delegate by keeping each row's check state in an ISelectIdsHelper,
 * keyed by the item's tag data. A tap on the check icon selects or unselects that tag in the
 * helper. A row click only forwards the position, the item and the current state to the listener's
 * onItemProcess.
 */
package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.helper.ISelectIdsHelper;

public abstract class AbsSecondNormalItemDelegate<D extends AbsSpaceItemView> extends AbsNormalItemDelegate<D> {

    public interface OnItemProcessListener<D> {
        void onItemProcess(int position, D itemData, boolean checked);
    }

    private ISelectIdsHelper selectHelper;
    private OnItemProcessListener<D> itemProcessListener;

    public AbsSecondNormalItemDelegate(boolean checkDisabled, ISelectIdsHelper selectHelper, OnItemProcessListener<D> listener) {
        super(checkDisabled);
        this.selectHelper = selectHelper;
        this.itemProcessListener = listener;
    }

    @Override
    public boolean isChecked(D itemData) {
        // The helper is the only store of check state, so the icon always shows what the helper
        // holds at the moment the row is bound.
        return selectHelper.isSelected(itemData.getEcoTagData());
    }

    @Override
    public void onItemChecked(int position, D itemData, boolean checked) {
        itemProcessListener.onItemProcess(position, itemData, checked);
    }

    @Override
    public void setItemChecked(int position, D itemData, boolean checked) {
        if (checked) {
            selectHelper.select(itemData.getEcoTagData());
        } else {
            selectHelper.unselect(itemData.getEcoTagData());
        }
    }

}
