/*
 * Pages through a fixed list of ready-made views using the older View-based PagerAdapter
 * callbacks. Each view is its own page key: instantiateItem adds views.get(position) to the pager
 * and returns it, and isViewFromObject compares by identity.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	public List<View> views;

	public MyPagerAdapter(Activity context, List<View> views) {
		this.views = views;
	}

	public void destroyItem(View arg0, int arg1, Object arg2) {
		// The page object is the view itself, so that view is removed from the pager.
		((ViewPager) arg0).removeView((View) arg2);
	}

	public void finishUpdate(View arg0) {

	}

	public int getCount() {
		return views.size();
	}

	/**
	 * POSITION_NONE makes every notifyDataSetChanged remove and re-add all pages, so changes to
	 * views are picked up.
	 */
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(views.get(arg1));
		return views.get(arg1);
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View arg0) {
	}
}
