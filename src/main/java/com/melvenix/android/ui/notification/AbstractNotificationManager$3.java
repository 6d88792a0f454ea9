/*
 * Permission listener that builds and posts one notification once notification permission is
 * granted. It reads the context, intent, request code, ticker, manager, sound and icon resources
 * from fields its creator sets. Every field except soundUri must be set before onSucceed runs; a
 * null soundUri selects the platform default sound. On denial it only shows a toast.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.core.foundation.R;
import com.galvonex.utils.TTPermissionUtils;

import java.util.List;

class AbstractNotificationManager$3 implements PermissionListener {
    Context context;
    Intent intent;
    int requestCode;
    String ticker;
    AbstractNotificationManager manager;
    Uri soundUri;
    int iconRes;
    int largeIconRes;
    @Override
    public void onSucceed(int requestCode1, List<String> grantPermission) {
        // The request code serves as both the PendingIntent code and the notification id. A later
        // call with the same code replaces the shown notification and, through
        // FLAG_UPDATE_CURRENT, the intent extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = manager.createBuilder(context, NotifyChannelType.COMMON.getValue());

        // Starts from the supplied icon, so a valid resource is used as is.
        int smallIconId = iconRes;
        // Falls back to the app's launcher icon when the drawable comes back null or is missing.
        try {
            if (context.getResources().getDrawable(iconRes) == null) {
                smallIconId = context.getApplicationInfo().icon;
            }
        } catch (Resources.NotFoundException e) {
            // A missing resource id throws instead of returning null; both paths end on the
            // launcher icon.
            smallIconId = context.getApplicationInfo().icon;
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                .setSmallIcon(smallIconId)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setTicker(ticker)
                .setContentTitle(context.getString(R.string.push_content))
                .setContentText(ticker)
                .setContentIntent(contentIntent);

        // A custom sound keeps vibrate-only defaults; otherwise the defaults are widened to sound
        // plus vibrate and the default notification ringtone is set.
        if (soundUri != null) {
            builder.setSound(soundUri);
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setSound(RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification notification = builder.build();
        // Posting under requestCode replaces any notification already shown with that id.
        manager.getNotificationManager().notify(requestCode, notification);
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermission) {
        // Denial posts nothing; the user only sees the no-permission toast.
        TTPermissionUtils.instance.showNoNotifyPermissionToast();
    }
};
