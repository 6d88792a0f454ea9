/*
 * A full-width, non-focusable loading popup that closes itself two seconds after it is shown
 * through one of its three overridden show methods. Each override shows the window first and then
 * calls startDismissTimer. The timer posts a Runnable on the handler, which then sends a message
 * whose handleMessage calls dismiss.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ocrm.im.R;

public class ProgressLoadingWindow extends PopupWindow{
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * creates this window, and dismiss runs there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dismiss();
		}
		
	};
	
	public ProgressLoadingWindow(Activity activity){
		super(activity);
		this.activity = activity;
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		this.setTouchable(true);
		this.setOutsideTouchable(false);
		// A color of 0 is fully transparent, so only the inflated loading layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.inflater = LayoutInflater.from(this.activity);
		View popupView = inflater.inflate(R.layout.loading, null);
		this.setContentView(popupView);
	}
	
	
	
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		startDismissTimer();
	}




	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		startDismissTimer();
	}

	/**
	 * Each show starts its own 2000 ms timer and cancels any pending one, so a timer from an earlier
	 * show cannot close a later one.
	 */
	public void startDismissTimer(){
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		},2000);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent,gravity,x,y);
		startDismissTimer();
	}


}
