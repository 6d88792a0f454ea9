/*
 * An AlertDialog base that, once created, anchors its window to the bottom of the screen, clears
 * the background and sets its width from the display size. The setters reach the window through
 * the `window` field, which is assigned only in onCreate. They must therefore be called after the
 * dialog has been created, or they dereference null.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class KdBaseDialog extends AlertDialog {

	protected Window window;
	protected Context mContext;

	public KdBaseDialog(final Context context) {
		super(context);
		this.mContext = context;

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	 public KdBaseDialog(Context context, int themeResId) {
	        super(context, themeResId);
	        this.mContext = context;

			setCancelable(true);
			setCanceledOnTouchOutside(true);
	 }
	 
	 /**
	  * Unlike the other two constructors, this one leaves cancel behaviour to the `cancelable`
	  * argument and does not enable cancel on outside touch.
	  */
	 public KdBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		 super(context, cancelable, cancelListener);
		 this.mContext = context;
	 }
	 
	protected void initLayout() {

	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
	    WindowManager wm = window.getWindowManager();
	    WindowManager.LayoutParams lp = window.getAttributes();
	    // A wider-than-tall display is treated as landscape. For example, a 2000x1200 display
	    // gives a width of 940px, while a 1080x2400 display takes the else branch and gives
	    // (int)(1080*0.84) = 907px.
	    if(wm.getDefaultDisplay().getWidth()>wm.getDefaultDisplay().getHeight()) {
	        lp.width =(int) (wm.getDefaultDisplay().getWidth() * 0.47);
	    }
	    else {
	        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.84); //设置宽度
	    }
	    
	    window.setBackgroundDrawableResource(android.R.color.transparent);  
        window.setAttributes(lp);  
	}

	public void setGravity(int val) {
		window.setGravity(val);
	}

	public void setShowAtDownView(View locationView) {
		WindowManager.LayoutParams lp = window.getAttributes();
		// With BOTTOM gravity, y is the offset from the bottom edge, so the dialog is lifted by
		// the height of the given view.
		lp.y = locationView.getHeight();
		window.setAttributes(lp);
	}
	
	public void setShowAtY(int locationY) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = locationY;
		window.setAttributes(lp);
	}
	
	public void setWindowAnimations(int val) {
		window.setWindowAnimations(val);
	}
}
