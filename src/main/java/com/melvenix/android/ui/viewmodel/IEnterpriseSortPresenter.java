package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.abstractview.IEnterpriseSortView;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.util.List;

/**
 * What the company's app sort page asks of its presenter. The page hands itself over with
 * setView before the presenter's onCreate.
 */
public abstract class IEnterpriseSortPresenter<V extends IEnterpriseSortView> implements IViewModel {

    protected V view;

    public void setView(V view) {
        this.view = view;
    }

    public abstract void setEditMode(boolean editMode);

    public abstract void moveItem(int fromPosition, int toPosition, EnterpriseSortItemWrapper item);

    public abstract void deleteItem(EnterpriseSortItemWrapper item);

    public abstract void updateItem(int position, EnterpriseSortItemWrapper item);

    public abstract void insertItem(int position, EnterpriseSortItemWrapper item);

    public abstract void replaceItem(int position, EnterpriseSortItemWrapper item);

    public abstract void selectItem(EnterpriseSortItemWrapper item);

    /** Shows every loaded app again. */
    public abstract void loadItems();

    /** Saves the apps in the order given. */
    public abstract void setItems(List<EnterpriseSortItemWrapper> items);
}
