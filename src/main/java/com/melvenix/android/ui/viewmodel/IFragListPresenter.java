package com.melvenix.android.ui.viewmodel;

/**
 * Presenter contract for a list whose items can be updated and checked before moving.
 */
public interface IFragListPresenter<M> extends IViewModel {
    void updateItem(int position, M item);
    boolean canMoveItem(int position, M item);
}
