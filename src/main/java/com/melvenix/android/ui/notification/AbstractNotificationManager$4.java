/*
 * Permission listener that posts a notification with a custom RemoteViews layout once notification
 * permission is granted. It reads the context, ongoing flag, notification id, manager and content
 * view from fields set before use. On denial it shows a toast.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.core.foundation.R;
import com.galvonex.utils.TTPermissionUtils;

import java.util.List;

class AbstractNotificationManager$4 implements PermissionListener {
    @Override
    public void onSucceed(int requestCode1, List<String> grantPermission) {
        NotificationCompat.Builder builder2 = manager.createBuilder(context, NotifyChannelType.COMMON.getValue());
        builder2.setSmallIcon(R.drawable.bg_app_yzj_authed)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setOngoing(ongoing);//是否持续注册状态栏，只有这个主要用来区别 是否可以长期放置

        builder2.build();
        Notification notification = builder2.build();
        // The same RemoteViews is placed in both the collapsed and the expanded views, so
        // expanding shows the same layout.
        notification.contentView = contentView;
        notification.bigContentView = contentView;

        builder2.setPriority(NotificationCompat.PRIORITY_MAX);

        // Posting under notifyId replaces any earlier notification with that id, e.g. when the
        // layout is refreshed.
        manager.getNotificationManager().notify(notifyId, notification);
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermission) {
        TTPermissionUtils.instance.showNoNotifyPermissionToast();
    }

    Context context;
    boolean ongoing;
    int notifyId;
    AbstractNotificationManager manager;
    RemoteViews contentView;
}
