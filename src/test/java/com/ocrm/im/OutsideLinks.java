package com.ocrm.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melvenix.android.ui.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A link tapped outside the app, as the system delivers it (VIEW, BROWSABLE). */
public final class OutsideLinks {

    private OutsideLinks() {
    }

    /** The screen the package manager finds for the link, checked to be the start, started with the link. */
    public static StartActivity open(Uri link) {
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(StartActivity.class.getName(), found.activityInfo.name);
        return Robolectric.buildActivity(StartActivity.class, view).setup().get();
    }
}
