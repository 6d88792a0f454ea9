/*
 * Swaps fragments when a side drawer hosting a Flutter page opens or closes. On open, the drawer
 * fragment is added to the me_drawer_view_flutter container under the tag "user_setting" if needed
 * and shown. On close, it is hidden. The activity's current tab fragment, looked up by tag on
 * either home activity type, is hidden on open and shown on close when it is a
 * FlutterBoostFixedFragment. Both methods do nothing while drawerFragment is null and log
 * exceptions instead of throwing them.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.flutter.FlutterBoostFixedFragment;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;

public class FlutterDrawerLayoutControl {


    private Activity activity;
    //抽屉中显示的fragment
    private Fragment drawerFragment;

    public void onDrawerClosed() {
        YZJLog.debugDefault("FlutterDrawerLayoutControl#onDrawerClosed");
        try {
            if (drawerFragment != null) {

                FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                // Only a visible fragment is hidden; an added but already hidden one is left as
                // is.
                if (drawerFragment.isVisible()) {
                    fragmentTransaction.hide(drawerFragment);
                }

                String startString = "";
                Fragment currentFrag = null;
                // For any other activity type currentFrag stays null, and only the drawer fragment
                // changes.
                if (activity instanceof HomeMainFragmentActivity) {
                    startString = ((HomeMainFragmentActivity) activity).getCurrentFragmentTag();
                    currentFrag = ((HomeMainFragmentActivity) activity).getFragment(startString);
                } else if (activity instanceof FoldHomeMainActivity) {
                    startString = ((FoldHomeMainActivity) activity).getCurrentFragmentTag();
                    currentFrag = ((FoldHomeMainActivity) activity).getFragment(startString);
                }

                if (currentFrag instanceof FlutterBoostFixedFragment && !currentFrag.isVisible()) {
                    fragmentTransaction.show(currentFrag);
                }
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved, at the cost of the change possibly being lost on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            YZJLog.errorDefault("showOrHideFlutterDrawer#showFragment:" + e);
        }
    }

    public void onDrawerOpened() {
        YZJLog.debugDefault("FlutterDrawerLayoutControl#onDrawerOpened");
        try {
            if (drawerFragment != null) {

                FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                // Added only once; later opens just show the existing instance.
                if (!drawerFragment.isAdded()) {
                    fragmentTransaction.add(R.id.me_drawer_view_flutter, drawerFragment, "user_setting");
                }
                fragmentTransaction.show(drawerFragment);

                String startString = "";
                Fragment currentFrag = null;
                if (activity instanceof HomeMainFragmentActivity) {
                    startString = ((HomeMainFragmentActivity) activity).getCurrentFragmentTag();
                    currentFrag = ((HomeMainFragmentActivity) activity).getFragment(startString);
                } else if (activity instanceof FoldHomeMainActivity) {
                    startString = ((FoldHomeMainActivity) activity).getCurrentFragmentTag();
                    currentFrag = ((FoldHomeMainActivity) activity).getFragment(startString);
                }

                if (currentFrag instanceof FlutterBoostFixedFragment && currentFrag.isVisible()) {
                    fragmentTransaction.hide(currentFrag);
                }
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            YZJLog.errorDefault("showOrHideFlutterDrawer#showFragment:" + e);
        }
    }

}
