package com.melvenix.android.ui.notification;

import android.content.Context;

/**
 * The icons of the app's notifications: the small one in the status bar and the large one in
 * the notification itself. Both are the app's icon.
 */
public final class NotificationIcon {

    public final int smallIconRes;
    public final int largeIconRes;

    private NotificationIcon(int smallIconRes, int largeIconRes) {
        this.smallIconRes = smallIconRes;
        this.largeIconRes = largeIconRes;
    }

    public static NotificationIcon create(Context context) {
        int appIcon = context.getApplicationInfo().icon;
        return new NotificationIcon(appIcon, appIcon);
    }
}
