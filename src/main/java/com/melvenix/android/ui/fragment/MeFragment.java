/*
 * Shows the personal page. onCreateView only inflates fragment_me, and onViewCreated builds a
 * DesktopLoginStatusBarController and a MeViewControl that do the work on that view. Activity
 * results go to both helpers, becoming visible again hides MeViewControl's menu, and onDestroyView
 * releases both.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melvenix.android.config.ScreenTitleConstants;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.homemain.DesktopLoginStatusBarController;
import com.melvenix.android.ui.homemain.MeViewControl;
import com.ocrm.im.R;

public class MeFragment extends KDBaseFragment {

    private MeViewControl meViewControl;
    private DesktopLoginStatusBarController statusBarController;

    @Override
    public String getScreenName() {
        return ScreenTitleConstants.otherScreenTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both helpers after the base class has handled them.
        meViewControl.onActivityResult(requestCode, resultCode, data);
        statusBarController.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes onViewCreated in reverse order: detach MeViewControl first, then unbind the
        // status bar.
        meViewControl.detach();
        statusBarController.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs when the fragment is shown again, closing any menu left open.
            meViewControl.hideMenu();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusBarController = new DesktopLoginStatusBarController(getActivity(), false);
        statusBarController.bind();

        meViewControl = new MeViewControl(getActivity());
        // getView() returns the same view that was passed in.
        meViewControl.attachFragment(getView(), this);
    }
}
