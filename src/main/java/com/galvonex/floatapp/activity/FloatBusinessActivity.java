package com.galvonex.floatapp.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.ocrm.im.R;
import com.oppo.im.encrypt.SignUtils;
import com.galvonex.floatapp.fragment.FloatMainFragment;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.ui.WebFragment;
import com.galvonex.web.ui.WebParams;

/**
 * The float panel: the list of floats (FloatMainFragment) and, opened from it, each float's page,
 * kept under the float's key so that opening it again shows the same page.
 */
public class FloatBusinessActivity extends KDBaseFragmentActivity {

    /**
     * Set when a float was opened from the list, so the float window is hidden again when the list
     * shows.
     */
    public static boolean isNeedFinish = false;

    private FloatMainFragment mainFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.fag_float_business);
        showFragment(true, null, true);
    }

    /**
     * Shows the list (showMain, or no page given) or the page of webParams, hiding the others;
     * with justRefresh false it slides in.
     */
    public void showFragment(boolean justRefresh, WebParams webParams, boolean showMain) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (!justRefresh) {
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
            }
            hideFragment(ft);
            if (showMain || webParams == null) {
                if (mainFragment == null) {
                    mainFragment = (FloatMainFragment) fm.findFragmentByTag(FloatMainFragment.class.getName());
                }
                if (mainFragment != null) {
                    ft.show(mainFragment);
                } else {
                    mainFragment = new FloatMainFragment();
                    ft.add(R.id.float_parent_layout, mainFragment, FloatMainFragment.class.getName());
                }
            } else {
                String key = SignUtils.stringToMD5(webParams.stringToKey());
                Fragment page = fm.findFragmentByTag(key);
                if (page != null) {
                    ft.show(page);
                } else {
                    WebFragment webFragment = new WebFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("WebParams", webParams);
                    webFragment.setArguments(args);
                    ft.add(R.id.float_parent_layout, webFragment, key);
                }
            }
            ft.commit();
        } catch (Exception e) {
            YZJLog.errorDefault("FloatBusinessActivity#showFragment:" + e);
        }
    }

    public void hideFragment(FragmentTransaction fragmentTransaction) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragmentTransaction.hide(fragment);
        }
    }

    /**
     * Closes the panel without an exit animation.
     */
    public void hide() {
        finish();
        overridePendingTransition(0, 0);
    }
}
