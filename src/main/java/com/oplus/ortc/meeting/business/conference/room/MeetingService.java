/*
 * Bound service that keeps a "in meeting" notification posted and loops a near-silent audio clip
 * while the meeting runs. onCreate prepares the looping player. onBind calls updateNotification,
 * which creates the notification and its channel on first use and posts them. On its first call,
 * updateNotification also starts a main-thread loop that reposts the same notification every 5
 * seconds and starts playback. onDestroy releases the player, cancels the notification and removes
 * the repost loop.
 */
package com.oplus.ortc.meeting.business.conference.room;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.util.Logger2;

public class MeetingService extends Service {
    private static final String TAG = "MeetingService";

    private static final String NOTIFICATION_CHANNEL_ID = "MeetingInProcess";
    private static final String CHANNEL_NAME = "MeetingService";
    /**
     * One id is used for every post and for the cancel, so each repost replaces the previous
     * notification instead of adding a new one.
     */
    static final int FOREGROUND_NOTIFICATION_ID = 32;
    private LocalBinder mBinder;
    /**
     * Milliseconds between reposts (5000 ms = 5 s).
     */
    private static final long NOTIFICATION_NOTIFY_INTERVAL = 5000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself after every update, so it runs until removeCallbacks in onDestroy stops
     * it.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateNotification();
            mHandler.postDelayed(this, NOTIFICATION_NOTIFY_INTERVAL);
        }
    };
    /**
     * Keeps later updateNotification calls from scheduling a second copy of the loop or restarting
     * playback; this class never resets it.
     */
    private boolean updateLoopStarted = false;
    Notification notification;
    NotificationManager notificationManager;

    private boolean isIgnoringBatteryOptimizations() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            return powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }

    /**
     * 请求忽略电池优化dialog
     */
    @SuppressLint("BatteryLife")
    public void requestIgnoreBatteryOptimizations() {
        // A failure such as no activity handling the intent is printed and swallowed, so callers
        // get no signal that the dialog did not open.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // Required because a Service context has no task of its own to start an activity in.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Null when MediaPlayer.create failed in onCreate, and again once stopPlayMusic has released
     * it.
     */
    private MediaPlayer mMediaPlayer;

    private void startPlayMusic() {
        if (null != mMediaPlayer) {
            Logger2.debug(TAG, "start silence music");
            mMediaPlayer.start();
        }
    }

    private void stopPlayMusic() {
        // The player is stopped only while it is playing, and always released. After release the
        // field is null, so startPlayMusic does nothing.
        if (null != mMediaPlayer) {
            Logger2.debug(TAG, "stop silence music");
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public Notification createNotification() {

        // Also sets the manager field that updateNotification and onDestroy rely on, so this must
        // run before the first notify.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so repeated
        // calls are harmless.
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);

        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);

        // Ongoing, so the user cannot swipe the notification away while the service posts it.
        return new Notification.Builder(this,
                NOTIFICATION_CHANNEL_ID).setOngoing(true)
                .setContentTitle(getString(R.string.omeet_O_MEET))
                .setSmallIcon(R.drawable.omeet_icon_meeting)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentText(getString(R.string.omeet_in_meeting))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.debug(TAG, "onBind");
        updateNotification();
        // A new binder is made for each onBind call, replacing any earlier one in the field.
        mBinder = new LocalBinder(this);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.debug(TAG, "onUnbind");
        // Expects onBind to have set mBinder. Returning true asks the system to call onRebind, not
        // onBind, when clients bind again later.
        mBinder.release();
        mBinder = null;
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化播放器
        mMediaPlayer = MediaPlayer.create(this, R.raw.omeet_silence);
        // MediaPlayer.create returns an already prepared player, or null if the resource cannot be
        // loaded; the null case leaves playback disabled for the service's life.
        if (mMediaPlayer != null) {
            // 设置循环播放
            mMediaPlayer.setLooping(true);
            // 播放音量尽可能小
            mMediaPlayer.setVolume(0.1f, 0.1f);
            mMediaPlayer.setOnPreparedListener(mp -> {
                Logger2.debug(TAG, "media onPrepared");
            });
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Logger2.debug(TAG, "media OnErrorListener " + what + " " + extra);
                // Returning false tells MediaPlayer the error was not handled; no completion
                // listener is set here.
                return false;
            });
        }
    }

    @Override
    public void onDestroy() {
        // Playback stops first, then the notification is removed both by id and through
        // stopForeground, so nothing stays posted after destruction.
        stopPlayMusic();
        if (notificationManager != null) {
            notificationManager.cancel(FOREGROUND_NOTIFICATION_ID);
        }
        stopForeground(true);
        // Without this the runnable would keep reposting the notification every 5 s after the
        // service is gone.
        mHandler.removeCallbacks(mRunnable);

        super.onDestroy();
        Logger2.debug(TAG, "onDestroy");
    }

    public void updateNotification() {
        // Built once and reused, so each repost sends the identical notification object.
        if (notification == null) {
            notification = createNotification();
        }
        notificationManager.notify(FOREGROUND_NOTIFICATION_ID, notification);
        if (!updateLoopStarted) {
            // start update cycle
            updateLoopStarted = true;
            // For example, a first post at t = 0 s is followed by reposts at 5 s, 10 s, and so on.
            mHandler.postDelayed(mRunnable, NOTIFICATION_NOTIFY_INTERVAL);
            startPlayMusic();
        }

        Logger2.debug(TAG, "updateNotification");
    }
}
