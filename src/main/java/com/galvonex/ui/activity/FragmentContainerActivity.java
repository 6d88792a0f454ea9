/*
 * Hosts one fragment picked by an int extra stored under FRAGMENT_TYPE_TAG. Only
 * FRAGMENT_TYPE_CUSTOM_SERVICE is handled, and that fragment receives all of the intent's extras
 * as its arguments.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ocrm.im.R;
import com.galvonex.ui.fragment.CustomServiceFragment;

public class FragmentContainerActivity extends SwipeBackActivity {
    public static final String FRAGMENT_TYPE_TAG = "FragmentContainerActivity_tag";
    public static final int FRAGMENT_TYPE_CUSTOM_SERVICE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_act_fragment_container);
        // A missing extra reads as -1, which matches no type and leaves the container empty.
        int type = getIntent().getIntExtra(FRAGMENT_TYPE_TAG, -1);
        // On recreation savedInstanceState is non-null and the fragment manager restores the
        // fragment itself; adding it again would stack a duplicate.
        if (type == FRAGMENT_TYPE_CUSTOM_SERVICE && savedInstanceState == null) {
            Fragment fragment = new CustomServiceFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
