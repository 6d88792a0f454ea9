/*
 * PopupWindow subclass whose showAsDropDown(View) override only calls the superclass.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

public class SignatureTipPopWindow extends PopupWindow {
	
	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}
	
}
