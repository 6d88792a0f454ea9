/*
 * Shows a dialog with a title, content text that scrolls and a single right button. The button
 * dismisses the dialog and then calls rightClickListener if one is set.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galvonex.core.foundation.R;

/**
 *  带滚动条的内容
 */
public class MyDialogBtnHight extends MyDialogBase {
	protected TextView rightButton;
	/**
	 * When null, the button only dismisses.
	 */
	protected onBtnClickListener rightClickListener = null;

	public MyDialogBtnHight(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
	    return R.layout.mydialog_btn_hight ;
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.mydialog_title);
		contentView = (TextView) findViewById(R.id.mydialog_content);
		// Lets long content be scrolled by touch inside the TextView.
		contentView.setMovementMethod(new ScrollingMovementMethod());
		rightButton = (TextView) findViewById(R.id.mydialog_btn_right);

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dismiss();
				if (rightClickListener != null) {
					rightClickListener.onBtnClick(v);
				}

			}
		});
	}

}
