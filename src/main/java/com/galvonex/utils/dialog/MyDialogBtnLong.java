/*
 * Shows a message dialog with scrollable content and up to three buttons: left, center and right.
 * configure calls show() first so initViews has assigned the views, then sets the title and
 * content and shows or hides each button and its divider. It applies the stored content style and
 * stores the listeners. Every button dismisses the dialog and then calls its listener.
 * configureSimple is the two-button form.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

/**
 * 带滚动条的内容
 */
public class MyDialogBtnLong extends MyDialogBase {
	protected TextView leftButton;
	protected TextView centerButton;
	protected TextView rightButton;
	protected onBtnClickListener leftClickListener = null;
	protected onBtnClickListener centerClickListener = null;
	protected onBtnClickListener rightClickListener = null;
	protected View centerDivider;
	protected View leftDivider;

	/**
	 * Content style fields; configure applies them each time it runs, so values set before
	 * configure take effect then.
	 */
	private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	private float textSize = 16;
	/**
	 * Read as a color resource id and resolved through getResources().getColor in configure.
	 */
	private int textColorRes = R.color.fc1;
	/**
	 * Zero means configure skips setMaxLines.
	 */
	private int maxLines = 0;
	/**
	 * The right button's layout background, saved in initViews so a left-button configuration can
	 * restore it after a single-button one.
	 */
	private Drawable rightButtonBackground;

	public MyDialogBtnLong(Context context) {
		super(context);
	}

	public void setCenterButtonVisibility(int visibility) {
		if (centerButton != null) {
			centerButton.setVisibility(visibility);
		}
	}

	public void setCenterButtonText(String btnStr) {
		if (centerButton != null) {
			centerButton.setText(btnStr);
		}
	}

	public void setLeftButtonVisibility(int visibility) {
		if (leftButton != null) {
			leftButton.setVisibility(visibility);
		}
	}

	public void setLeftButtonText(String btnStr) {
		if (leftButton != null) {
			leftButton.setText(btnStr);
		}
	}

	public void setRightButtonBackground(int resId) {
		if (rightButton != null) {
			rightButton.setBackgroundResource(resId);
		}
	}

	public void setRightButtonVisibility(int visibility) {
		if (rightButton != null) {
			rightButton.setVisibility(visibility);
		}
	}

	public void setRightButtonText(String btnStr) {
		if (rightButton != null) {
			rightButton.setText(btnStr);
		}
	}

	public void setContentTextColor(int color){
		textColorRes = color;
		if (contentView != null){
			contentView.setTextColor(color);
		}
	}
	public void setContentTextSize(float size){
		textSize = size;
		if (contentView != null){
			contentView.setTextSize(size);
		}
	}

	/**
	 * The String named context is the content text; it shadows the base class's Context field in
	 * this method.
	 */
	public void configure(final String title, String context,
						  final String leftName, onBtnClickListener leftLsn,
						  final String centerName, onBtnClickListener centerLsn,
						  final String rightName, onBtnClickListener rightLsn
	) {

		// Show first so the views exist; a failure is only logged, and the rest still runs.
		try {
			show();
		} catch (Exception e) {
			YZJLog.infoWithTag("MyDialog", "mydialog info error："+e.getMessage());
		}
		if (TextUtils.isEmpty(title)) {
			setTitleVisibility(View.GONE);
		} else {
			setTitleVisibility(View.VISIBLE);
			setTitleText(title);
		}
		if (TextUtils.isEmpty(context)) {
			setContentVisibility(View.GONE);
		} else {
			setContentVisibility(View.VISIBLE);
			setContentText(context);
		}
		// No left button hides it and its divider and gives the right button the single-button
		// background. With a left button, the saved background is put back, so reusing the dialog
		// does not keep the single style.
		if (TextUtils.isEmpty(leftName)) {
			setLeftButtonVisibility(View.GONE);
			leftDivider.setVisibility(View.GONE);
			setRightButtonBackground(R.drawable.selector_mydialog_btn_single);
		} else {
			setLeftButtonVisibility(View.VISIBLE);
			leftDivider.setVisibility(View.VISIBLE);
			rightButton.setBackgroundDrawable(rightButtonBackground);
			setLeftButtonText(leftName);
		}
		// The center button and its divider are shown or hidden together.
		if (TextUtils.isEmpty(centerName)) {
			setCenterButtonVisibility(View.GONE);
			centerDivider.setVisibility(View.GONE);
		} else {
			setCenterButtonVisibility(View.VISIBLE);
			centerDivider.setVisibility(View.VISIBLE);
			setCenterButtonText(centerName);
		}

    if (TextUtils.isEmpty(rightName)) {
      setRightButtonVisibility(View.GONE);
    } else {
      setRightButtonVisibility(View.VISIBLE);
      setRightButtonText(rightName);
    }
    // The content text size is in sp, because the one-argument setTextSize uses that unit.
    contentView.setGravity(gravity);
    contentView.setTextSize(textSize);
    contentView.setTextColor(getContext().getResources().getColor(textColorRes));
    if (maxLines != 0) {
    	contentView.setMaxLines(maxLines);
    }
    leftClickListener = leftLsn;
    centerClickListener = centerLsn;
    rightClickListener = rightLsn;
  }

	public void configureSimple(final String title, String context,
							   final String leftName, onBtnClickListener leftLsn,
							   final String rightName, onBtnClickListener rightLsn) {
		// Passes null for the center name, so the center button and its divider are hidden.
		configure(title,context,leftName,leftLsn,
				null,null,rightName,rightLsn);
	}

	@Override
	public int getLayoutId() {
	    return R.layout.mydialog_btn_long ;
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.mydialog_title);
		contentView = (TextView) findViewById(R.id.mydialog_content);
		contentView.setMovementMethod(new ScrollingMovementMethod());
		leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
		centerDivider = findViewById(R.id.mydialog_btn_diver1);
		centerButton = (TextView) findViewById(R.id.mydialog_btn_center);
		leftDivider = findViewById(R.id.mydialog_btn_diver);
		rightButton = (TextView) findViewById(R.id.mydialog_btn_right);
		// Saved before configure can change the background.
		rightButtonBackground = rightButton.getBackground();

		// The center button starts hidden until configure receives a center name.
		centerDivider.setVisibility(View.GONE);
		centerButton.setVisibility(View.GONE);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Each button dismisses before calling its listener, so a listener that opens
				// another dialog runs after this one is closed.
				dismiss();
				if (leftClickListener != null) {
					leftClickListener.onBtnClick(v);
				}
			}
		});
		centerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (centerClickListener != null) {
					centerClickListener.onBtnClick(v);
				}
			}
		});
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
