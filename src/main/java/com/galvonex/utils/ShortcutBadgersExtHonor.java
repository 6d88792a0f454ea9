/*
 * Sets the app icon's badge count on Honor's launcher by calling the launcher's settings provider
 * with method "change_badge" and a bundle that holds the package name, the class of the badged
 * component and the count. ShortcutBadger matches the launcher package listed below against the
 * home launcher before it uses this badger.
 */
package com.galvonex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadgeException;

/**
 * Launcher badge for Honor's launcher, added to ShortcutBadger's badgers by
 * {@link ShortcutUtil#registerBadgerExtension()}: the same provider call as the Huawei launcher,
 * on Honor's settings provider.
 */
public class ShortcutBadgersExtHonor implements Badger {

    @Override
    public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
        Bundle bundle = new Bundle();
        bundle.putString("package", context.getPackageName());
        bundle.putString("class", componentName.getClassName());
        bundle.putInt("badgenumber", badgeCount);
        try {
            // Any failure of this call, such as an unknown provider authority, becomes a
            // ShortcutBadgeException; only the message is kept, not the cause.
            context.getContentResolver().call(Uri.parse("content://com.hihonor.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            throw new ShortcutBadgeException("Honor badge failed: " + e.getMessage());
        }
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Collections.singletonList("com.hihonor.android.launcher");
    }
}
