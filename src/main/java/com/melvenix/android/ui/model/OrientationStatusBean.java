/*
 * A ViewModel holding a single public orientation int, initially -111.
 */
package com.melvenix.android.ui.model;

import androidx.lifecycle.ViewModel;

public class OrientationStatusBean extends ViewModel {

    public int orientation = -111;

}
