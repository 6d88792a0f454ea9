/*
 * Plays the audio files of chat messages through one ExoPlayer and mirrors playback state into the
 * message list through the MsgListUiImpl callbacks. init builds the player and its listeners.
 * playVoice marks an unread message read and calls play, which either prepares a local file or
 * downloads it off the main thread first. startPlayback then sets the player playing and requests
 * audio focus. While playing, a main-thread Runnable polls the position and pushes progress to the
 * UI, and at STATE_ENDED the controller looks for the next unread message. AudioSensorManager
 * feeds proximity events into onProximityChanged, which switches between speaker routing
 * (routeMode 0) and earpiece routing (routeMode 3) and takes a proximity wake lock for the
 * earpiece.
 */
package com.galvonex.im.chat.adapter.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 录音播放控制器
 */
@SuppressLint("UnsafeOptInUsageError")
public class AudioController {

    /**
     * The single player for every message; it is null before init and after release, so callers
     * guard on it.
     */
    private ExoPlayer player;
    /**
     * Built on the activity's main looper in setupListeners; progress polling runs on it, and
     * release sets it back to null.
     */
    Handler handler;
    /**
     * Reschedules itself every 32 ms only while the player is ready and set to play; any other
     * state makes it return without posting again.
     */
    Runnable progressRunnable;

    private MsgListUiImpl msgListUi;
    /**
     * Message currently loaded into the player. play compares against it to resume instead of
     * reloading, and a download result is dropped if this has changed meanwhile.
     */
    private String msgId;//当前的id
    private boolean statusRead = false;//触发播放前是否已读,只有未读时才自动播放下一条

    //重新进入界面,复现进度
    private AudioManager audioManager;

    /**
     * Together with seekPosition, consumed by the STATE_READY listener: when the same message
     * becomes ready while set to play and the position is non-zero, the player seeks there once
     * and both fields are cleared.
     */
    private String seekMsgId;//seek时记录id
    private long seekPosition = 0;//seek时记录当前播放位置

    /**
     * 0 is the speaker route and 3 the earpiece route, as onProximityChanged and release use them;
     * startPlayback requests focus on the voice-call stream for 3 and on the music stream
     * otherwise.
     */
    public int routeMode = 0;
    /**
     * Created lazily on the first switch to the earpiece and set back to null on release, so the
     * next acquire builds a fresh lock.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Callbacks into the hosting message list; progress and status calls receive the message id as
     * their last argument, whatever the parameter is named.
     */
    public interface MsgListUiImpl {
        Activity getActivity();

        void registerSensorListener();

        List<RecMessageItem> getUiMsgs();

        void setVoiceMsgProgress(int progress, long time, long duration, String picUrl);

        void setVoiceMsgStatus(int status, String picUrl);

        void notifyDataSetChanged();

        String getGroupId();

        String getPublicId();
    }

    /**
     * Owns the proximity sensor registration. initSensor must run before startListening, because
     * it fetches the SensorManager and the sensor and hands its AudioManager to the controller.
     */
    public static class AudioSensorManager {

        private final Context context;
        private final AudioController audioController;
        private SensorManager sensorManager;
        private Sensor proximitySensor;
        private AudioManager audioManager;

        /**
         * Prevents double registration or unregistration, and stops events that still arrive after
         * stopListening from reaching the controller.
         */
        private boolean registered;//是否已经注册传感器监听

        private final SensorEventListener sensorListener =
                new SensorEventListener() {
                    @Override
                    public void onAccuracyChanged(Sensor sensor, int i) {

                    }

                    @Override
                    public void onSensorChanged(SensorEvent sensorEvent) {
                        // Proximity readings are ignored while a wired or Bluetooth output is
                        // present, because routing then stays on that device.
                        if (!isHeadsetOrBluetoothConnected() && registered) {
                            audioController.onProximityChanged(proximitySensor, sensorEvent);
                        }
                    }

                };

        private boolean isHeadsetOrBluetoothConnected() {
            return hasHeadsetOrBluetooth(audioManager);
        }

        /**
         * Static form used by the controller, which holds only the AudioManager passed in through
         * setAudioManager and not this sensor manager.
         */
        static boolean isHeadsetOrBluetoothOn(AudioManager audioManager) {
            return hasHeadsetOrBluetooth(audioManager);
        }

        /**
         * Scans all devices and returns true at the first wired headphone, wired headset,
         * Bluetooth A2DP or Bluetooth SCO entry; a null manager counts as none connected.
         */
        private static boolean hasHeadsetOrBluetooth(AudioManager audioManager) {
            if (audioManager == null) return false;
            AudioDeviceInfo[] devices = audioManager
                    .getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true;
                }
            }
            return false;
        }


        public AudioSensorManager(Context context, AudioController audioController) {
            this.context = context;
            this.audioController = audioController;
        }

        public void initSensor() {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // getDefaultSensor returns null on devices without a proximity sensor.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            //把AudioManager 传递过去
            audioController.setAudioManager(audioManager);
        }

        public void startListening() {
            if (!registered) {
                YZJLog.infoWithTag("AudioController.AudioSensorManager", "register sensor");
                sensorManager.registerListener(sensorListener, proximitySensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
                registered = true;
            }
        }

        public void stopListening() {
            if (registered) {
                YZJLog.infoWithTag("AudioController.AudioSensorManager", "unregister sensor");
                sensorManager.unregisterListener(sensorListener);
                registered = false;
            }

        }
    }

    /**
     * Returns playback to the speaker: route mode 0, media attributes and speakerphone on (unless
     * a headset or Bluetooth device is present), wake lock dropped, focus abandoned. It runs when
     * the phone moves away from the ear and when no unread message follows.
     */
    private void stopAndReset() {
        setRouteMode(0);
        setSpeakerphone(true);
        //隐藏距离监听
        releaseWakeLock();
        //释放音频,不监听音频焦点
        audioManager.abandonAudioFocus(null);
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) (msgListUi.getActivity().getSystemService(Context.POWER_SERVICE));
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "com.melvenix.client:AudioController");
        }

        // The timeout makes the lock lapse by itself after ten minutes if releaseWakeLock is never
        // reached.
        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // With reference counting off, this one release drops the lock however many acquire
            // calls came before it.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Does nothing while a headset or Bluetooth device is present. Otherwise the player attributes
     * are switched first, so attributes and speakerphone agree; the AudioManager used here is
     * fetched from the activity and shadows the field.
     */
    private void setSpeakerphone(Boolean onOff) {
        if (AudioSensorManager.isHeadsetOrBluetoothOn(audioManager)) {
            return;
        }
        setAudioUsage(onOff);
        AudioManager audioManager = (AudioManager) msgListUi.getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(onOff);
    }

    private void setAudioUsage(boolean onOff) {
        //根据器材选择自适应播放模式
        if (player != null) {
            // true selects media usage for the speaker; false selects voice-communication usage
            // with speech content for the earpiece.
            int audioUsage = onOff ? C.USAGE_MEDIA : C.USAGE_VOICE_COMMUNICATION;
            // 听筒播放要考虑距离感应，所以选择ContentType为Speech，扬声器播放时不指定
            int audioContentType = onOff ? C.AUDIO_CONTENT_TYPE_UNKNOWN : C.AUDIO_CONTENT_TYPE_SPEECH;
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(audioUsage).setContentType(audioContentType).build();
            // The false argument keeps the player from handling audio focus itself; focus is
            // requested and abandoned by hand in startPlayback, pause, stopAndReset and release.
            player.setAudioAttributes(audioAttributes, false);
        }
    }

    public AudioController() {
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void setRouteMode(int supplyAudioRouteMode) {
        this.routeMode = supplyAudioRouteMode;
    }

    /**
     * Stores a position to restore the next time the given message is ready while set to play; a
     * position of 0 disables the restore.
     */
    public void setSeekState(String seekMsgId, long seekPosition) {
        this.seekMsgId = seekMsgId;
        this.seekPosition = seekPosition;
    }

    /**
     * Only a ChatActivity that FoldUtils reports as a chat context gets its embedded ChatFragment
     * updated; in every other case the call does nothing.
     */
    public void showInChatFragment(RecMessageItem message) {
        if (!isActivityAlive()) {
            return;
        }
        if (msgListUi.getActivity() instanceof ChatActivity) {
            if (FoldUtils.isChatContext(msgListUi.getActivity())) {
                //大屏需要刷新聊天界面
                ChatFragment chatFragment = FoldJumpUtils.getChatFragment(msgListUi.getActivity());
                if (chatFragment != null) {
                    chatFragment.updateMessageItem(message);
                }
            }
        }
    }

    //------------------------
    // Getters
    //------------------------
    public int getRouteMode() {
        return this.routeMode;
    }

    public String getMsgIdValue() {
        return this.msgId;
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * ExoPlayer reports C.TIME_UNSET, a negative value, while the duration is unknown; the
     * progress runnable filters that out with its greater-than-zero check.
     */
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }
    //------------------------
    // Private methods
    //------------------------

    private boolean isActivityAlive() {
        // A missing list UI counts as not alive, so showInChatFragment returns early before init.
        if (msgListUi == null) {
            return false;
        }
        return msgListUi.getActivity() != null && !msgListUi.getActivity().isFinishing();
    }

    /**
     * Walks from the last list entry back toward the message that just finished, overwriting the
     * candidate on each unread match, so the pick is the unread msgType 3 entry closest after the
     * current one. Example: [A current, B unread, C read, D unread] matches D, then B, then stops
     * at A and plays B.
     */
    private void playUnreadVoice() {
        if (msgListUi.getUiMsgs() == null) {
            return;
        }
        RecMessageItem nextMsg = null;
        for (int i = msgListUi.getUiMsgs().size() - 1; i >= 0; i--) {
            RecMessageItem tempMsg = msgListUi.getUiMsgs().get(i);
            // If the current id is not in the list, the scan covers every entry.
            if (tempMsg.msgId.equals(msgId)) {
                //与当前msgId相等则结束
                break;
            }
            // When the finished message had already been read before it played, no candidate is
            // ever chosen, so playback stops after it.
            if (!statusRead) {
                if (tempMsg.msgType == 3 && tempMsg.status == 0) {
                    nextMsg = tempMsg;
                }
            }
        }
        // Nothing to continue with: routing goes back to the speaker and focus is released.
        if (nextMsg == null || nextMsg.msgType != 3) {
            stopAndReset();
            return;
        }
        playVoice(nextMsg);
    }

    /**
     * Needs player and msgListUi set first, since it registers on the player and builds the
     * handler from the activity's main looper.
     */
    private void setupListeners() {
        player.addListener(new Player.Listener() {

            @Override
            public void onPlayerErrorChanged(@Nullable
                                             @org.jetbrains.annotations.Nullable PlaybackException error) {
                if (error != null) {
                    YZJLog.debugDefault(": onPlayerErrorChanged = " + error);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (error != null) {
                    YZJLog.debugDefault(": onPlayerError = " + error.toString());
                }

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                /**
                 *     int STATE_IDLE = 1;//播放器已创建，还没开始播放，同时在释放和停止后回到这个状态。
                 *     int STATE_BUFFERING = 2;//播放器不能立即从当前位置播放，需要加载更多数据才可以。
                 *     int STATE_READY = 3;//播放器能够立即播放。
                 *     int STATE_ENDED = 4;//播放结束。
                 */
                switch (playbackState) {
                    case Player.STATE_READY:
                        YZJLog.debugDefault(": STATE_READY;  playWhenReady = " + playWhenReady + ",seekPos：" + getMsgId(AudioController.this) + ",==:" + getSeekMsgId(AudioController.this));
                        // Progress polling starts when the player is ready and set to play, and
                        // its pending callback is cleared when it is ready but paused.
                        if (playWhenReady) {
                            // Restores a saved position once, then clears it so later ready states
                            // of the same message start normally. Example: setSeekState("m1",
                            // 5000) followed by playing m1 seeks to 5000 ms at the first ready
                            // state.
                            if (getSeekPosition(AudioController.this) != 0 && getMsgId(AudioController.this).equals(getSeekMsgId(AudioController.this))) {
                                getPlayer(AudioController.this).seekTo(getSeekPosition(AudioController.this));
                                setSeekPosition(AudioController.this, 0);
                                setSeekMsgId(AudioController.this, null);
                            }
                            // Active playback.
                            handler.postDelayed(progressRunnable, 10);
                        } else {
                            // Not playing because playback is paused or suppressed.
                            handler.removeCallbacks(progressRunnable);
                        }
                        break;

                    case Player.STATE_IDLE:
                        YZJLog.debugDefault(": STATE_IDLE;  playWhenReady = " + playWhenReady);
                        break;

                    case Player.STATE_BUFFERING:
                        YZJLog.debugDefault(": STATE_BUFFERING;  playWhenReady = " + playWhenReady);
                        break;

                    // Stops polling, resets the bubble with status 1, then lets playUnreadVoice
                    // either start the next unread message or reset routing.
                    case Player.STATE_ENDED:
                        YZJLog.debugDefault(": STATE_ENDED;  playWhenReady = " + playWhenReady);
                        handler.removeCallbacks(progressRunnable);
                        getMsgListUi(AudioController.this).setVoiceMsgProgress(1, 0, 0, getMsgId(AudioController.this));
                        triggerPlayUnread(AudioController.this);
                        break;
                }
            }
        });

        handler = new Handler(msgListUi.getActivity().getMainLooper());
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // A null player is treated as idle, so the early return below also keeps the
                // player calls after it from running without a player.
                int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();

                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                    // This state indicates the player is not able to play
                    // the selected audio source, or playback has ended
                    // Stop callbacks and reset the UI
                    YZJLog.debugDefault("播放完结 msgId = " + getMsgId(AudioController.this));
                    getMsgListUi(AudioController.this).setVoiceMsgProgress(1, 0, 0, getMsgId(AudioController.this));
                    return;
                }
                if (!player.getPlayWhenReady() || playbackState != Player.STATE_READY) {
                    // The player is paused or not ready: stop the progress
                    // callbacks and show the paused state
                    YZJLog.debugDefault("暂停 msgId = " + getMsgId(AudioController.this));
                    getMsgListUi(AudioController.this).setVoiceMsgStatus(6, getMsgId(AudioController.this));
                    return;
                }

                // Progress is pushed only for a positive duration below 214748364 ms; otherwise
                // the loop keeps running without updating the UI.
                if (getDuration() > 0 && getDuration() < 214748364L) {
                    getMsgListUi(AudioController.this).setVoiceMsgProgress(
                            4, getCurrentPosition(),
                            getDuration(), getMsgId(AudioController.this));
                }
                // A 32 ms spacing gives about 31 updates per second.
                handler.postDelayed(this, 32);
            }
        };
    }

    /**
     * Clears the pending progress callback before seeking. Nothing here posts it again; the
     * STATE_READY listener does that when the player reports ready while set to play.
     */
    public void seekTo3(long progress) {
        if (handler != null && player != null && player.isCurrentMediaItemSeekable()) {
            handler.removeCallbacks(progressRunnable);
            player.seekTo(progress);
        }
    }

    //------------------------
    // Public methods
    //------------------------

    public void init(MsgListUiImpl msgListUiImpl) {
        // Must be called before any playback method; the player starts paused, so nothing sounds
        // until startPlayback.
        msgListUi = msgListUiImpl;
        player = new ExoPlayer.Builder(msgListUi.getActivity()).build();
        player.setPlayWhenReady(false);
        YZJLog.debugDefault("AudioController init = " + player);
        setupListeners();
    }

    /**
     * 准备播放语音, 将上一条语音重置为初始状态即可
     *
     * @param lastMsgId 上一条语音
     * @param msgId     新的语音
     */
    public void prepareVoiceMsg(String lastMsgId, String msgId) {
        // lastMsgId is null on the first play, and that value is passed to the UI unchanged.
        getMsgListUi(AudioController.this).setVoiceMsgProgress(1, 0, 0, lastMsgId);
        getMsgListUi(AudioController.this).setVoiceMsgStatus(4, msgId);
    }

    public boolean isPlaying() {
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // True only with a player that is set to play and is neither idle nor ended, so buffering
        // while set to play counts as playing.
        return player == null || !player.getPlayWhenReady() || (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) ? false : true;
    }

    public void playVoice(RecMessageItem message) {
        // Status 3 and any msgType other than 3 are ignored before any state changes.
        if (message.status == 3)
            return;
        if (message.msgType != 3) {
            return;
        }
        //当视频邀请中，或者通话中,不要播放声音
        if (BizMeetingRouterManager.Companion.getBizMeetingService().isHasZoom()) {
            // When the meeting service reports isHasZoom, playback is refused if calls cannot be
            // placed, or if a current call exists and reports isOver; a toast tells the user.
            if (BizMeetingRouterManager.Companion.getMeetingHelperRouterService().isCanCall()) {
                if (OrtcRouterManager.Companion.getCurrentCall() != null && OrtcRouterManager.Companion.getCurrentCall().isOver()) {
                    ToastUtils.showShortToastText(getMsgListUi(AudioController.this).getActivity(), FlutterMultiLangModel.getFormattedText("can_not_start_voice", null));
                    return;
                }
            } else {
                ToastUtils.showShortToastText(getMsgListUi(AudioController.this).getActivity(), FlutterMultiLangModel.getFormattedText("can_not_start_voice", null));
                return;
            }
        }
        // Captured before the status update below, so a message that started unread still allows
        // auto-continue after it ends.
        this.statusRead = (message.status == 1);
        // The message is marked read in the message store, in memory, in the list and in the
        // cache before playback begins.
        if (message.status == 0) {
            MsgCacheItem.updateState(msgListUi.getGroupId(), message.msgId, 1);
            message.status = 1;
            msgListUi.notifyDataSetChanged();
            Cache.cacheMessageToDefaultDb(msgListUi.getGroupId(), message, "voice_bubble");
        }
        // The sensor is registered before playback so that raising the phone to the ear can switch
        // routing during this message.
        msgListUi.registerSensorListener();
        play(message.msgId);
    }

    public void pause() {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(false);
        // Status 6 marks the bubble paused; msgId is kept, so a later play of the same id resumes
        // instead of reloading.
        msgListUi.setVoiceMsgStatus(6, msgId);
        audioManager.abandonAudioFocus(null);
        YZJLog.debugDefault("AudioController onPause = " + player);
    }

    @SuppressLint("CheckResult")
    public void play(String msgId) {
        // The same id resumes from the current position, and startPlayback restarts it from the
        // start if it had ended.
        if (msgId.equals(this.msgId)) {
            YZJLog.debugDefault("继续播放");
            // 之前暂停过
            startPlayback();
            return;
        }
        // Resets the previous bubble while this.msgId still holds the old id, then marks the new
        // one.
        prepareVoiceMsg(this.msgId, msgId);  //停止上一条
        this.msgId = msgId;

        File file = new File(MessageUtils.filePath(this.msgId));
        if (file.exists()) {
            YZJLog.debugDefault("文件已存在 开始播放");
            // 已经下载
            if (player != null) {
                Uri uri = Uri.fromFile(file);
                DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
                // Constant-bitrate seeking lets seekTo work in files that carry no seek table.
                defaultExtractorsFactory.setConstantBitrateSeekingEnabled(true);
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(MelvenixApplication.getContext()), defaultExtractorsFactory).createMediaSource(MediaItem.fromUri(uri));
                player.setMediaSource(mediaSource);
                player.prepare();
                startPlayback();
            }
        } else {
            // 未下载则先下载再播放
            Observable
                    .create(
                            new ObservableOnSubscribe<File>() {
                                @Override
                                public void subscribe(
                                        ObservableEmitter<File> emitter)
                                        throws Exception {
                                    try {
                                        // Runs on the default background scheduler and downloads
                                        // using the public id, the current message id and the
                                        // group id.
                                        File file = MessageUtils.downloadVoice(getMsgListUi(AudioController.this).getPublicId(), getMsgId(AudioController.this), getMsgListUi(AudioController.this).getGroupId());
                                        emitter.onNext(file);
                                        emitter.onComplete();
                                    } catch (Exception e) {
                                        emitter.onNext(file);
                                        emitter.onComplete();
                                    }
                                }
                            })
                    .subscribeOn(OCDSchedulers.getDefaultScheduler())
                    .delay(
                            100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<File>() {
                                @Override
                                public void accept(File fileObj) throws Exception {
                                    // A result for a message that is no longer current is dropped.
                                    if (!msgId.equals(getMsgId(AudioController.this))) {
                                        return;
                                    }
                                    // A null or absent file resets the bubble with status 1
                                    // instead of playing.
                                    if (fileObj != null && fileObj.exists()) {
                                        YZJLog.debugDefault("下载成功 开始播放");
                                        if (player != null) {
                                            Uri uri = Uri.fromFile(fileObj);
                                            DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
                                            defaultExtractorsFactory.setConstantBitrateSeekingEnabled(true);
                                            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(MelvenixApplication.getContext()), defaultExtractorsFactory).createMediaSource(MediaItem.fromUri(uri));
                                            player.setMediaSource(mediaSource);
                                            player.prepare();
                                            startPlayback();
                                        }
                                    } else {
                                        YZJLog.debugDefault("下载失败");
                                        getMsgListUi(AudioController.this).setVoiceMsgProgress(1, 0, 0, getMsgId(AudioController.this));
                                    }
                                }
                            });
        }

    }

    /**
     * Static accessors through which the anonymous listener and callback classes read and write
     * controller state.
     */
    private static void triggerPlayUnread(AudioController controller) {
        controller.playUnreadVoice();
    }

    private static Player getPlayer(AudioController controller) {
        return controller.player;
    }

    private static long getSeekPosition(AudioController controller) {
        return controller.seekPosition;
    }

    private static String getMsgId(AudioController controller) {
        return controller.msgId;
    }

    private static void setSeekMsgId(AudioController controller, String seekMsgId) {
        controller.seekMsgId = seekMsgId;
    }

    private static void setSeekPosition(AudioController controller, long seekPosition) {
        controller.seekPosition = seekPosition;
    }

    private static String getSeekMsgId(AudioController controller) {
        return controller.seekMsgId;
    }

    private static MsgListUiImpl getMsgListUi(AudioController controller) {
        return controller.msgListUi;
    }

    //播放原因：用户点击语音气泡播放，距离感应部分播放,自动播发下一条
    public void startPlayback() {
        if (player == null) {
            return;
        }
        // An idle player only gets its bubble reset to status 1 here before being set to play.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            YZJLog.debugDefault("STATE_IDLE");
            msgListUi.setVoiceMsgProgress(1, 0, 0, msgId);
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            YZJLog.debugDefault("重新播放");
            // An ended item is moved back to its default start position, so playing it again
            // starts over.
            player.seekTo(player.getCurrentMediaItemIndex(), C.TIME_UNSET);
        }
        player.setPlayWhenReady(true);
        msgListUi.setVoiceMsgStatus(4, msgId);
        // Focus is requested as transient, on the voice-call stream in earpiece mode 3 and on the
        // music stream otherwise.
        audioManager.requestAudioFocus(null, getRouteMode() == 3 ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void replay() {
        if (player != null) {
            // Used on the switch to the earpiece, so the message restarts from zero on the new
            // route.
            player.seekTo(0);
            startPlayback();
        }
    }

    //收到一次性接近事件
    public void onProximityChanged(Sensor sensor, SensorEvent event) {
        // Acts only while playing. A reading at or beyond the sensor's maximum range returns to
        // the speaker unless already there; a nearer reading switches to the earpiece once,
        // restarting the message and taking the wake lock. Example: with a maximum range of 5, a
        // value of 0 switches to mode 3 and a value of 5 returns to mode 0.
        if (isPlaying()) {
            if (event.values[0] >= sensor.getMaximumRange()) {
                //当前播放状态为扬声器
                if (getRouteMode() == 0) {
                    return;
                }
                stopAndReset();
            } else {
                if (getRouteMode() == 3) {
                    return;
                }
                //当前播放状态为听筒
                setRouteMode(3);
                replay();
                setSpeakerphone(false);
                acquireWakeLock();
            }

        }
    }

    public void release() {
        YZJLog.debugDefault("AudioController release = " + player);
        // Clearing msgId first makes a download that finishes later fail its id check, and makes
        // the next play reload instead of resuming.
        msgId = null;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            handler = null;
        }

        if (audioManager != null) {
            // Only the earpiece route needs the speakerphone turned back on, and only when no
            // headset or Bluetooth device holds the output.
            if (getRouteMode() == 3 && !AudioSensorManager.isHeadsetOrBluetoothOn(audioManager)) {
                audioManager.setSpeakerphoneOn(true);
            }
            setRouteMode(0);
            audioManager.abandonAudioFocus(null);
        }

        releaseWakeLock();
    }

}
