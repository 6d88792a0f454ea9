/*
 * Hosts a PublicInfoFragment and closes itself whenever the fold status in its activity-scoped
 * BaseFoldActivityViewModel emits, whatever the value is.
 */
package com.dornemex.eas.eclite.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.ui.SwipeBackFragmentActivity;
import com.galvonex.im.chat.model.BaseFoldActivityViewModel;

public class PublicInfoActivity extends SwipeBackFragmentActivity {

	@NonNull
	@Override
	public Fragment createFragment() {
		return new PublicInfoFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseFoldActivityViewModel viewModel = new ViewModelProvider(this).get
				(BaseFoldActivityViewModel.class);
		// A value already held when observation starts also finishes the activity; LiveData
		// delivers only while the activity is at least started.
		viewModel.getFoldStatus().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer integer) {
				PublicInfoActivity.this.finish(); // 关闭当前界面
			}
		});
	}
}
