/*
 * Base view: a toast is required; loading hooks default to doing nothing.
 */
package com.melvenix.android.ui.abstractview;

public interface IView {
    void renderToast(String msg);

    default void showLoading(String msg){

    }
    default void dismissLoading(){

    }
}
