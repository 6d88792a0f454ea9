package com.melvenix.android.ui.abstractview;

/**
 * Adds nothing beyond IView's renderToast and loading hooks.
 */
public interface IAppAdView extends IView{
}
