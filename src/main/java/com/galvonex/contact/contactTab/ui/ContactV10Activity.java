/*
 * Shows a contact screen that can be closed by swiping back, with its content drawn under a
 * transparent status bar. On first creation, one of two colleague fragments is placed into the
 * container, chosen by the personal-space preference.
 */
package com.galvonex.contact.contactTab.ui;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.ocrm.im.R;

public class ContactV10Activity extends SwipeBackActivity {
    private void statusBarUiVisibility(){
        // The flag is ORed onto the current flags so that flags already set stay in place.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;////布局位于状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        UIutils.setStatusBarColorSkin(this, R.color.transparent,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        statusBarUiVisibility();
        // A restored activity gets its fragment back from the fragment manager, so adding another
        // here would put two fragments in the container.
        if (savedInstanceState == null)
        getSupportFragmentManager().beginTransaction().add(R.id.act_contact_fl,
                UserPrefs.isPersonalSpace() ? new XTPersonalSpaceColleagueFragment() : new XTColleagueFragment()).commitAllowingStateLoss();
    }
}
