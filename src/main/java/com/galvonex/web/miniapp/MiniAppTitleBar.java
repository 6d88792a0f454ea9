/*
 * A Toolbar that inflates the mini app title layout and exposes its back, home, more and close
 * buttons, the title text, the root view and a popup window through getters. Callers style it
 * afterwards. setNavigationStyle swaps between two matched icon sets and title colours,
 * setNavigationBarColor paints the background, and setFullScreenBar lets the bar sit under the
 * status bar. The background logic reads the container mode from the attached MiniAppParams, so
 * setMiniAppParams must be called before coloring for drawer mode (2) to take effect. Without
 * params the bar behaves as a normal page.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.ui.titlebar.TitleBarTools;

/**
 * 小程序标题栏
 */
public class MiniAppTitleBar extends Toolbar {
	private ImageView ivBack, ivHome, ivMore, ivClose;
	private TextView tvTitle;
	private StatusPopUpWindow popUpWindow;
	private View rlRoot;
	private Context context;
	/**
	 * Null until setMiniAppParams is called, which makes setNavigationBarColor treat the bar as a
	 * normal page.
	 */
	private MiniAppParams miniAppParams;

	public MiniAppTitleBar(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		DataBindingUtil.inflate(inflater, R.layout.titlebar_miniapp, this, true);
		// The code constructor gives the bar full width and content height itself, since no layout
		// XML supplies them.
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initViews();
	}

	public MiniAppTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		DataBindingUtil.inflate(inflater, R.layout.titlebar_miniapp, this, true);
		// The XML constructor clears the Toolbar's default start and end insets so the inflated
		// layout spans the full width.
		setContentInsetsRelative(0, 0);
		initViews();
	}


	/**
	 * Must run after inflation, because the lookups below need the inflated child views.
	 */
	private void initViews() {
		rlRoot = findViewById(R.id.rl_titlebar_root);
		ivBack = findViewById(R.id.iv_back);
		ivHome = findViewById(R.id.iv_home);
		tvTitle = findViewById(R.id.tv_title);
		ivMore = findViewById(R.id.iv_more);
		ivClose = findViewById(R.id.iv_close);

		// Created once here, so the getters and setPopUpDismissListener can rely on a non-null
		// popup.
		popUpWindow = new StatusPopUpWindow(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.yzj_titlebar_pop_anim);
		if (context instanceof Activity) {
			// A fold activity with an active skin gets a transparent status bar. Every other
			// activity gets the common component background color. Non-activity contexts are left
			// unchanged.
			if (FoldJumpUtils.isAFoldActivity((Activity) context)
					&& SkinUtil.hasActiveSkin()) {
				UIutils.setStatusBarColorSkinNonFold((Activity) context, R.color.transparent, true);
			} else {
				UIutils.setStatusBarColorSkinNonFold((Activity) context, R.color.background_common_component, true);
			}
		}
	}

	public ImageView getIvBack() {
		return ivBack;
	}

	public ImageView getIvClose() {
		return ivClose;
	}

	public ImageView getIvHome() {
		return ivHome;
	}

	public ImageView getIvMore() {
		return ivMore;
	}

	public StatusPopUpWindow getPopUpWindow() {
		return popUpWindow;
	}

	public View getRlRoot() {
		return rlRoot;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	//全屏模式
	public void setFullScreenBar(Activity activity) {
		// Adds the layout-fullscreen flag while keeping the flags already set, so content draws
		// under the status bar.
		int uiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
		uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
		// Top padding equal to the status bar height keeps the bar's own content below the status
		// bar.
		setPadding(0, TitleBarTools.getStatusBarHeight(activity), 0, 0);
	}

	public void setMiniAppParams(MiniAppParams miniAppParams) {
		this.miniAppParams = miniAppParams;
	}

	/**
	 * Each branch sets the title colour and all four icons together, so the set stays consistent.
	 */
	public void setNavigationStyle(boolean dark) {
		if (dark) {
			tvTitle.setTextColor(SkinManager.INSTANCE.getColor(R.color.selector_text_fc1_fc1_50));
			ivBack.setImageResource(R.drawable.vector_mini_title_back_dark);
			ivHome.setImageResource(R.drawable.vector_mini_title_homepage_dark);
			ivMore.setImageResource(R.drawable.vector_mini_title_more_dark);
			ivClose.setImageResource(R.drawable.vector_mini_title_close_dark);
		} else {
			tvTitle.setTextColor(SkinManager.INSTANCE.getColor(R.color.selector_text_fc6_fc6_50));
			ivBack.setImageResource(R.drawable.black_vector_mini_title_back_light);
			ivHome.setImageResource(R.drawable.black_vector_mini_title_homepage_light);
			ivMore.setImageResource(R.drawable.black_vector_mini_title_more_light);
			ivClose.setImageResource(R.drawable.black_vector_mini_title_close_light);
		}


	}

	public void setNavigationBarColor(@ColorInt int color) {
		// Drawer mode paints the inner root view, while every other mode paints the Toolbar
		// itself.
		boolean useMiniAppFull = miniAppParams != null && miniAppParams.getContainerMode() == 2;
		if (useMiniAppFull) {
			// A fully transparent color clears the root background instead of tinting the rounded
			// drawable.
			if (Color.alpha(color) == 0) {
				rlRoot.setBackgroundColor(0);
			} else {
				rlRoot.setBackground(SkinManager.INSTANCE.getDrawable(R.drawable.roundrect_corner_12_12_0_0_white));
				// SRC_ATOP draws the color only where the drawable is opaque, so the rounded 12dp
				// top corners keep their shape.
				rlRoot.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}
		} else {
			setBackgroundColor(color);//透明色，也是设置了color
		}
	}

	/**
	 * Applies the background first, then the matching icon set, then passes the same dark flag to
	 * the status bar helper when the context is an Activity.
	 */
	public void setNavigationBarColor(boolean dark, int color) {
		setNavigationBarColor(color);
		setNavigationStyle(dark);
		if (context instanceof Activity) {
			UIutils.setLightStatusBar((Activity) context, dark);
		}
	}

	public void setPopUpDismissListener(PopupWindow.OnDismissListener popUpDismissListener) {
		popUpWindow.setOnDismissListener(popUpDismissListener);
	}

	/**
	 * Replaces the same root background that setNavigationBarColor sets in drawer mode, so
	 * whichever call runs last wins.
	 */
	public void setTitleRootBackgroundResource(int resid) {
		rlRoot.setBackgroundResource(resid);
	}
}
