/*
 * Detects a double tap from raw touch-down events: two ACTION_DOWN events less than 500 ms apart
 * run the DoubleClickAction and reset the count. onTouch always returns false, so the view's own
 * touch handling still gets every event.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.view.MotionEvent;
import android.view.View;

public class OnDoubleClick implements View.OnTouchListener {
	private int  clickCount = 0; //记录点击次数，沙漏表
	private long firstClickTime;
	private long secondClickTime;

	public void setDoubleClickAction(DoubleClickAction doubleClickAction) {
		this.doubleClickAction = doubleClickAction;
	}


	private DoubleClickAction doubleClickAction;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			clickCount++;
			// An odd count marks the first tap of a pair, and its time is recorded for comparison.
			if (clickCount % 2 == 1) {
				firstClickTime = System.currentTimeMillis();


			} else if (clickCount % 2 == 0) {  //如果是点击时，沙漏为偶数  也就是发生了双击事件

				secondClickTime = System.currentTimeMillis();
				// In a pair 500 ms or more apart, the second tap becomes the first tap of a new pair.
				if ((secondClickTime - firstClickTime) < 500) {
					if (null != doubleClickAction) {
						doubleClickAction.onDoubleClick();
					}
					clickCount = 0;
					firstClickTime = 0;
				} else {
					clickCount = 1;
					firstClickTime = secondClickTime;
				}
				secondClickTime = 0;


			}

		}
		return false;
	}

	public interface DoubleClickAction {
		public void onDoubleClick();
	}
}
