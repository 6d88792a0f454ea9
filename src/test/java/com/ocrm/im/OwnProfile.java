package com.ocrm.im;

import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.userdetail.SetProfileActivity;
import com.melvenix.android.util.SchemeUtil;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/** The user's own profile as its edit screens' tests reach it: signed in, opened by a personalsetting link. */
public final class OwnProfile {

    private OwnProfile() {
    }

    /** The signed-in user, an admin of the company (who may edit each field), as the sign-in stored them. */
    public static void signInAsAdmin(String id, String name) {
        Me.get().id = id;
        Me.get().openId = "o-" + id;
        Me.get().name = name;
        Me.get().isAdmin = 1;
        Me.put(Me.get());
    }

    /** The profile opened by its link, once it shows what the test waits for (the backend's answer). */
    public static SetProfileActivity open(Predicate<SetProfileActivity> shown) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.handleScheme(from, "gardavex://personalsetting", null);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(SetProfileActivity.class.getName(), open.getComponent().getClassName());
        SetProfileActivity profile = Robolectric.buildActivity(SetProfileActivity.class, open).setup().get();
        await(() -> shown.test(profile));
        return profile;
    }

    /** The text on the right of one of the profile's rows. */
    public static String rightText(Activity screen, int row) {
        CommonListItem item = screen.findViewById(row);
        return item.getSingleHolder().getRightTextValue();
    }
}
