package com.melvenix.android.ui.abstractview;

/**
 * Declares no methods and does not extend IView.
 */
public interface ISecretDeptView {
}
