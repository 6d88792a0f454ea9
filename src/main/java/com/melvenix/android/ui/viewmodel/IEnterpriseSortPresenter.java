package com.melvenix.android.ui.viewmodel;

/**
 * Abstract base that declares no members of its own.
 */
public abstract class IEnterpriseSortPresenter<V> implements IViewModel {

}
