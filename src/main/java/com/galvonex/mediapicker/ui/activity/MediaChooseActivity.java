/*
 * Hosts the media-choosing screen in a swipe-back activity: the base class gets a new
 * MediaChooseFragment from createFragment, and onCreate adds nothing to the inherited setup.
 */
package com.galvonex.mediapicker.ui.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.SwipeBackFragmentActivity;

/**
 * 功能：选择媒体文件界面
 */
public class MediaChooseActivity extends SwipeBackFragmentActivity {

    @Override
    @NonNull
    public Fragment createFragment() {
        return new MediaChooseFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
