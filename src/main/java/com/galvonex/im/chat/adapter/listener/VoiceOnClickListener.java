/*
 * Plays a tapped voice message and, when it finishes, moves on to the next voice message below it
 * in the list. onClick filters the tapped item and passes it to playVoice, which hands it to
 * VoicePlayer with this object as its listener. VoicePlayer then reports back through onPrepare,
 * the download hooks, onPlayerReady, and onCompletion, onCancel or onError. All these callbacks
 * share currentItem, advancing its status and redrawing the adapter. Every callback after
 * onPrepare dereferences currentItem, so they rely on onPrepare having set it.
 */
package com.galvonex.im.chat.adapter.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.utils.dialog.DialogFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VoiceOnClickListener implements View.OnClickListener, VoicePlayer.OnPlayListener {

    /**
     * Set by onPrepare; every later callback reads and writes this item's status.
     */
    private RecMessageItem currentItem = null;
    /**
     * True when the tapped item already had status 1; playNextVoice then picks no follow-up, so
     * replaying one message does not start a chain.
     */
    private boolean wasPlayed = false;
    /**
     * Set by onCancel and cleared by onPlayerReady, so a completion arriving after a cancel
     * neither releases the wake lock again nor advances to the next message.
     */
    private boolean cancelled = false;

    private String publicId;
    /**
     * Session under which played and failed items are written back through
     * Cache.cacheMessageToDefaultDb.
     */
    public String sessionId;

    private MsgListenerManager listenerManager;

    /**
     * Created once per listener with an empty message; shown while a download runs and closed on
     * the next tap, on error or when the delayed auto-play fires.
     */
    private V9LoadingDialog loadingDialog;

    public VoiceOnClickListener(String publicId, String sessionId, MsgListenerManager listenerManager) {
        this.sessionId = sessionId;
        this.publicId = publicId;
        this.listenerManager = listenerManager;
        // listenerManager must be non-null here, because its activity is read to build the dialog.
        loadingDialog = DialogFactory.createLoadingDialog(listenerManager.activity, "");
    }

    @Override
    public void onClick(View view) {
        // Closes any dialog left over from an earlier download before the new tap is handled.
        dismissLoading();
        // The bubble's tag must be a RecMessageItem; any other tag throws ClassCastException.
        RecMessageItem tag = (RecMessageItem) view.getTag();
        int status = tag.status;
        if (status == 3 || status == 5) {
            return;
        }
        // only voice messages are played
        if (tag.msgType != 3) {
            return;
        }
        // Recorded before playVoice rewrites the status to 1, after which the original value is
        // gone.
        this.wasPlayed = (status == 1);
        playVoice(tag);
    }

    @Override
    public void onPrepare(RecMessageItem msg) {
        currentItem = msg;
    }

    /**
     * Posts the dismissal to the UI thread, so it can be called from the scheduler or player
     * callbacks; does nothing without a listenerManager or activity.
     */
    public void dismissLoading() {
        if (listenerManager != null && listenerManager.activity != null) {
            listenerManager.activity
                    .runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    public String getPublicId() {
        return publicId;
    }

    @Override
    public void onDownloadStart() {
        // The status changes even when the activity is finishing; only the dialog and the list
        // refresh are skipped then.
        currentItem.status = 2;
        if (listenerManager != null && listenerManager.activity != null && !listenerManager.activity.isFinishing()) {
            listenerManager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    listenerManager.chatAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDownloadComplete() {
        // After 300 ms on the main thread the dialog closes and currentItem is played again.
        scheduleAutoPlay(300L, true);
    }

    @Override
    public void onPlayerReady(MediaPlayer mp) {
        // Clears a cancel flag left by an earlier message so this playback's completion is
        // handled.
        cancelled = false;
        switchAudioOutput();
        // Status 4 is the only value resetPlayingStatus turns back to 1; the wake lock taken below
        // is released in onCompletion, onCancel or onError.
        currentItem.status = 4;
        listenerManager.chatAdapter.notifyDataSetChanged();
        ((MelvenixApplication) listenerManager.activity.getApplication()).acquireWakeLock();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (cancelled) {
            return;
        }
        ((MelvenixApplication) listenerManager.activity.getApplication()).releaseWakeLock();
        currentItem.status = 1;
        listenerManager.chatAdapter.notifyDataSetChanged();
        playNextVoice();
    }

    @Override
    public void onCancel() {
        // Flagged first so a completion callback that follows the cancel returns early.
        cancelled = true;
        ((MelvenixApplication) listenerManager.activity.getApplication()).releaseWakeLock();
        enableSpeakerOutput();
        VoicePlayer.stopVoiceService();
        resetPlayingStatus();
    }

    @Override
    public void onError() {
        dismissLoading();
        enableSpeakerOutput();
        ((MelvenixApplication) listenerManager.activity.getApplication()).releaseWakeLock();
        resetPlayingStatus();
        // Persists currentItem after a playing status has been set back to 1.
        Cache.cacheMessageToDefaultDb(sessionId, currentItem, "voice_bubble");
        listenerManager.chatAdapter.notifyDataSetChanged();
        VoicePlayer.stopVoiceService();
        // Gives back the audio focus requested in playVoice, as playNextVoice also does when it
        // finds nothing to play.
        VoicePlayer.OtherPlayerManagerImpl
                .getInstance(listenerManager.activity)
                .abandonAudioFocus();
    }

    /**
     * Only status 4 becomes 1; any other status, such as 2 set during a download, is left as is.
     */
    private void resetPlayingStatus() {
        if (currentItem.status == 4) {
            currentItem.status = 1;
        }
    }

    /**
     * Stops the current playback and restores routing before searching, so the next message starts
     * on a stopped player.
     */
    private void playNextVoice() {
        enableSpeakerOutput();
        VoicePlayer.stopVoiceService();
        resetPlayingStatus();
        List<RecMessageItem> chatList = listenerManager.chatAdapter.messageList;
        if (chatList == null) {
            return;
        }
        // the unplayed voice message closest after the current one, searching from the end
        RecMessageItem nextVoiceCandidate = null;
        // Each match overwrites the last, so the one nearest the current item wins. With [A voice
        // 0, current, B voice 0, C text, D voice 0], the loop takes D, skips C, takes B, then
        // stops at current and plays B; A is never reached. If current's msgId is absent, the
        // whole list is scanned and the topmost match wins.
        for (int position = chatList.size() - 1; position >= 0; position--) {
            RecMessageItem candidate = listenerManager.chatAdapter.messageList.get(position);
            if (candidate.msgId.equals(currentItem.msgId)) {
                break;
            }
            // wasPlayed is the same for every candidate, so when it is true nothing is picked and
            // the chain ends here.
            if (!wasPlayed
                    && candidate.msgType == 3
                    && candidate.status == 0) {
                nextVoiceCandidate = candidate;
            }
        }
        if (nextVoiceCandidate != null
                && nextVoiceCandidate.msgType == 3) {
            // Played through this same listener, so its completion continues the chain.
            playVoice(nextVoiceCandidate);
            return;
        }
        VoicePlayer.OtherPlayerManagerImpl
                .getInstance(listenerManager.activity)
                .abandonAudioFocus();
    }

    /**
     * Acts only when headphone mode is on and output is not already on Bluetooth A2DP, a wired
     * headset or the speakerphone. It then switches to the speakerphone in normal mode, undoing
     * the earpiece routing of switchAudioOutput.
     */
    private void enableSpeakerOutput() {
        AudioManager audioManager = (AudioManager)
                AndroidUtils.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (!Cache.isHeadphoneModeEnabled()
                || audioManager.isBluetoothA2dpOn()
                || audioManager.isWiredHeadsetOn()
                || audioManager.isSpeakerphoneOn()) {
            return;
        }
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        listenerManager.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * With headphone mode on, no A2DP or wired headset, and the speakerphone on, sound moves to
     * the earpiece in call mode and the volume keys follow the call stream. Every other case,
     * including headphone mode with the speakerphone already off, ends with the speakerphone on
     * and the music stream.
     */
    private void switchAudioOutput() {
        AudioManager audioManager = (AudioManager)
                AndroidUtils.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (Cache.isHeadphoneModeEnabled()
                && !audioManager.isBluetoothA2dpOn()
                && !audioManager.isWiredHeadsetOn()
                && audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL,
                    AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            listenerManager.activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            return;
        }
        audioManager.setSpeakerphoneOn(true);
        listenerManager.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Status 3 items are never played, and status 0 items first have their stored file deleted by
     * msgId. The item is then set to 1, redrawn and persisted, and audio focus is requested before
     * VoicePlayer starts.
     */
    private void playVoice(RecMessageItem messageItem) {
        if (messageItem.status == 3) {
            return;
        }
        if (messageItem.status == 0) {
            MessageUtils.deleteFile(messageItem.msgId);
        }
        messageItem.status = 1;
        listenerManager.chatAdapter.notifyDataSetChanged();
        Cache.cacheMessageToDefaultDb(sessionId, messageItem, "voice_bubble");
        VoicePlayer.OtherPlayerManagerImpl
                .getInstance(listenerManager.activity)
                .requestAudioFocus();
        VoicePlayer.playWithContext(messageItem, this, listenerManager.activity, false);
    }

    /**
     * Emits one item after delayMillis on the single scheduler and delivers it on the main thread;
     * with shouldAutoPlay false it only closes the dialog.
     */
    private void scheduleAutoPlay(long delayMillis, boolean shouldAutoPlay) {
        Observable
                .create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(new Object());
                        emitter.onComplete();
                    }
                })
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(OCDSchedulers.getSingleScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismissLoading();
                        if (!shouldAutoPlay) {
                            return;
                        }
                        // Forced to 1 so that playVoice neither skips the item as status 3 nor
                        // deletes the just-downloaded file as status 0.
                        currentItem.status = 1;
                        playVoice(currentItem);
                        listenerManager.chatAdapter.notifyDataSetChanged();
                    }
                });
    }
}
