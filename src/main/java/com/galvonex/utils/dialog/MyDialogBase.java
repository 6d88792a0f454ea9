/*
 * Provides the shared setup for the app's custom dialogs. On create it inflates the layout that
 * the subclass names, either plainly or through data binding, and makes that the content view. It
 * then sizes the window to a fraction of the display width and sets the animation, a transparent
 * background and the dim level. Last, it calls initViews so the subclass can find its views. The
 * title and content setters check for null, so they do nothing until a subclass assigns titleView
 * or contentView in initViews.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public abstract class MyDialogBase extends HookDialog {

	/**
	 * Click callback used by subclass buttons; it receives the clicked button view.
	 */
	public interface onBtnClickListener {
		void onBtnClick(View v);
	}

	private View rootView;
	/**
	 * When true, the layout is inflated with no binding object, and the subclass must bind or find
	 * views itself; the default false inflates through DataBindingUtil.
	 */
	private boolean plainInflate;
	protected TextView titleView;
	protected TextView contentView;
	protected Context context;

	public MyDialogBase(Context context) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
	}

	public MyDialogBase(Context context, boolean plainInflate) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.plainInflate = plainInflate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int id = getLayoutId();
		if (plainInflate) {
			rootView = inflater.inflate(id, null, false);
		} else {
			// The parent is null because the root becomes the dialog's whole content in
			// setContentView below.
			ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, null, false);
			rootView = binding.getRoot();
		}
		setContentView(rootView);

		Window dialogWindow = getWindow();
		WindowManager windowManager = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置宽度
		if(windowManager.getDefaultDisplay().getWidth()>windowManager.getDefaultDisplay().getHeight()) {
			lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.47); // 宽度
		}else{
			lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.84); // 宽度
		}
		// Only the width is changed; the height keeps the window's existing value.
		dialogWindow.setAttributes(lp);

		// 设置窗口进、出动画
		dialogWindow.setWindowAnimations(R.style.dialog_alpha);
		// 设置透明
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// 设置背景变暗程度
		dialogWindow.setDimAmount(0.3f);

		// Runs after setContentView so findViewById and binding can reach the inflated views.
		initViews();
	}

	public abstract int getLayoutId();

	public abstract void initViews();

	/**
	 * Null until onCreate has run, which happens on the first show().
	 */
	public View getRootView(){
		return rootView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getContentView() {
		return contentView;
	}

	public void setTitleText(String titleStr) {
		if (titleView != null) {
			titleView.setText(titleStr);
		}
	}

	public void setTitleSingleLine(boolean isSingleLine) {
		if (titleView != null) {
			titleView.setSingleLine(isSingleLine);
		}
	}

	public void setTitleVisibility(int visibility) {
		if (titleView != null) {
			titleView.setVisibility(visibility);
		}
	}

	public void setContentText(String contentStr) {
		if (contentView != null) {
			contentView.setText(contentStr);
		}
	}
	/**
	 * 修改content中icon
	 */
	public void setContentIcon(int iconId) {
		// Bounds must be set by hand because setCompoundDrawables draws with the drawable's
		// current bounds. The icon goes above the text and clears the other three positions.
		if(contentView!=null){
			Drawable drawable = context.getResources().getDrawable(iconId);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			contentView.setCompoundDrawables(null, drawable, null, null);
		}
	}
	public void setContentVisibility(int visibility) {
		if (contentView != null) {
			contentView.setVisibility(visibility);
		}
	}

}
