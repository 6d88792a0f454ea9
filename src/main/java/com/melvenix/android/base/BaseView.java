package com.melvenix.android.base;

/**
 * The view side of a view/presenter pair.
 *
 * @param <T> the presenter type
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
