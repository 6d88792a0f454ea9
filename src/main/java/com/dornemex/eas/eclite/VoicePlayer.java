/*
 * Plays voice messages through a speech service from the router, downloading the audio file first
 * when it is not on disk. `playWithContext` tries local playback. If that reports nothing was
 * handled, `downloadAndPlay` fetches the file in an `RxTask` and `onDownloadResult` retries local
 * playback. The static fields `currentItem`, `currentListener`, `downloadingIds` and `audioMode`
 * hold the state shared by these calls. `stopPlayback` and `stopAndMarkPlayed` end playback.
 * `configureAudioRoute` switches between speaker and earpiece after each local start.
 */
package com.dornemex.eas.eclite;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.speech.IVoiceService;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VoicePlayer {

	/**
	 * Callbacks for one playback request: `onPrepare`, optionally `onDownloadStart` then
	 * `onDownloadComplete` or `onError`, then `onPlayerReady(null)` or `onError`, and `onCancel`
	 * when stopped or superseded; it is also handed to the voice service as its completion
	 * listener.
	 */
	public interface OnPlayListener extends MediaPlayer.OnCompletionListener {
		void onPrepare(RecMessageItem item);

		String getPublicId();

		void onDownloadStart();

		void onDownloadComplete();

		void onPlayerReady(MediaPlayer mediaPlayer);

		void onCancel();

		void onError();
	}


	public static void stopVoiceService(){
		IVoiceService voiceService=RouterManager.Speech.getVoiceService();
		if (voiceService!=null){
			voiceService.stopPlayback();
		}

	}

	public static RecMessageItem currentItem;
	
	public static OnPlayListener currentListener;

	/**
	 * Message ids with a download in flight; `add` failing in `downloadAndPlay` blocks a second
	 * download of the same id, and `tryPlayLocal` treats a listed id as handled.
	 */
	private static Set<String> downloadingIds = Collections.synchronizedSet(new HashSet<String>());

	public static Context context;
	/**
	 * 播放音频模式, 0 扬声器, 2 听筒
	 */
	public static int audioMode = 0;



	/**
	 * Returns true when the request needs no download (played, failed locally, null item, same
	 * message already active, or download pending) and false only when the file is absent and not
	 * being downloaded.
	 */
	private static boolean tryPlayLocal(RecMessageItem item, final OnPlayListener listener) {

		FileInputStream fis = null;
		IVoiceService voiceService=RouterManager.Speech.getVoiceService();
		// While the service reports `isRecording`, the previous request is stopped and its
		// listener cancelled; any exception from that listener, including when none is set, is
		// swallowed and `currentListener` is cleared either way.
		if (voiceService!=null&&voiceService.isRecording()) {
			voiceService.stopPlayback();
			RecMessageItem currentPlayItem = currentItem;
			try {
				OnPlayListener lastPlayListener = currentListener;
				lastPlayListener.onCancel();
				SystemClock.sleep(300);
			} catch (Exception e) {

			}finally{
				currentListener = null;
			}
			// A repeat request for the message that was active ends here with true, so
			// `playWithContext` neither replays nor downloads it.
			if (currentPlayItem != null
					&& !TextUtils.isEmpty(currentPlayItem.msgId) &&
					item!= null && currentPlayItem.msgId.equals(item.msgId)) {
				YZJLog.logToChannel("voice", "语音失败信息----》 当前正播放相同语音");
				return true;
			}
		}

		YZJLog.logToChannel("voice", "语音信息----》 开始播放语音");

		if(item == null)
			return true;

		// Set before the file check so that a later `onDownloadResult` can compare the downloaded
		// id against it.
		currentItem = item;
		currentListener = listener;
		listener.onPrepare(item);
		File f = new File(MessageUtils.filePath(item.msgId));
		if (f.exists()) {
			try {
				// Opening the stream makes an unreadable file throw into the catch, where the file
				// is deleted and `onError` fires.
				fis = new FileInputStream(f);
				// `audioMode` 0 plays on the music stream; any other value uses the voice-call
				// stream.
				int audioTypeMode=audioMode==0?AudioManager.STREAM_MUSIC:AudioManager.STREAM_VOICE_CALL;
				if (voiceService != null) {
					voiceService.playVoice(MelvenixApplication.getContext(), ECContextParameter.getRootPathTrimmed(), item.msgId + ".xt",audioTypeMode,currentListener);
				}
				currentListener.onPlayerReady(null);
				YZJLog.error("AudioManager", audioMode + "");
				configureAudioRoute();
				return true;
			} catch (Exception e) {
				YZJLog.logToChannel("voice", "语音错误信息----》 Exception :" + (!TextUtils.isEmpty(e.getMessage())?e.getMessage():""));
				YZJLog.infoWithThrowable("VoicePlayer", e.getMessage(), e);
				f.delete();
				currentListener.onError();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e2) {
					}
				}
			}
			// A local failure still counts as handled here, so no download follows.
			return true;
		} else if (downloadingIds.contains(item.msgId)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 与 tryPlayLocal 相同，但本地文件播放出错时返回 false
	 */
	private static boolean tryPlayLocalKeepState(RecMessageItem item, final OnPlayListener listener) {

		FileInputStream fis = null;
		IVoiceService voiceService=RouterManager.Speech.getVoiceService();
		if (voiceService!=null&&voiceService.isRecording()) {
			voiceService.stopPlayback();
			RecMessageItem currentPlayItem = currentItem;
			try {
				OnPlayListener lastPlayListener = currentListener;
				lastPlayListener.onCancel();
				SystemClock.sleep(300);
			} catch (Exception e) {

			}finally{
				currentListener = null;
			}
			if (currentPlayItem != null
					&& !TextUtils.isEmpty(currentPlayItem.msgId) &&
					item!= null && currentPlayItem.msgId.equals(item.msgId)) {
				YZJLog.logToChannel("voice", "语音失败信息----》 当前正播放相同语音");
				return true;
			}
		}

		YZJLog.logToChannel("voice", "语音信息----》 开始播放语音");

		if(item == null)
			return true;

		currentItem = item;
		currentListener = listener;
		listener.onPrepare(item);
		File f = new File(MessageUtils.filePath(item.msgId));
		if (f.exists()) {
			try {
				fis = new FileInputStream(f);
				int audioTypeMode=audioMode==0?AudioManager.STREAM_MUSIC:AudioManager.STREAM_VOICE_CALL;
				if (voiceService != null) {
					voiceService.playVoice(MelvenixApplication.getContext(), ECContextParameter.getRootPathTrimmed(), item.msgId + ".xt",audioTypeMode,currentListener);
				}
				currentListener.onPlayerReady(null);
				YZJLog.error("AudioManager", audioMode + "");
				configureAudioRoute();
				return true;
			} catch (Exception e) {
				YZJLog.logToChannel("voice", "语音错误信息----》 Exception :" + (!TextUtils.isEmpty(e.getMessage())?e.getMessage():""));
				YZJLog.infoWithThrowable("VoicePlayer", e.getMessage(), e);
				f.delete();
				currentListener.onError();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e2) {
					}
				}
			}
			// Unlike `tryPlayLocal`, a local playback error returns false.
			return false;
		} else if (downloadingIds.contains(item.msgId)) {
			return true;
		} else {
			return false;
		}
	}

	private static void downloadAndPlay(final RecMessageItem item, final OnPlayListener listener, boolean isAutoPlay) {

		// `Set.add` returns false when the id is already downloading, so duplicate taps start one
		// download only.
		if (!downloadingIds.add(item.msgId)) {
			return;
		}

		listener.onDownloadStart();
		// `downloadVoice` runs as the callable, and its Boolean goes to `onDownloadResult`.
		RxTask.<Boolean>ofHttp().fromCallable(() -> downloadVoice(listener, item)).setOnNext(b -> onDownloadResult(item, listener, isAutoPlay, b)).subscribe();
	}

	/**
	 * Gives the active message id only while the service reports `isRecording`; otherwise null.
	 */
	public static String getCurrentMsgId() {
		IVoiceService voiceService = RouterManager.Speech.getVoiceService();
		if (voiceService!=null&&voiceService.isRecording()){
			RecMessageItem message = currentItem;
			if (message != null) {
				return message.msgId;
			}
		}
		return null;
	}


	/**
	 * Turns any download exception into false rather than propagating it.
	 */
	private static Boolean downloadVoice(OnPlayListener listener, RecMessageItem item) throws Exception {
		boolean downloadSuccess = true;
		try {
			MessageUtils.downloadVoice(listener.getPublicId(), item.msgId, item.groupId);
		} catch (Exception e) {
			downloadSuccess = false;
		}
		return downloadSuccess;
	}

	private static void onDownloadResult(RecMessageItem item, OnPlayListener listener, boolean isAutoPlay, Boolean downloadSuccess) throws Exception {
		// Removed first so a failed id can be requested again.
		downloadingIds.remove(item.msgId);
		if (!downloadSuccess) {
			AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("ext_cannot_download_voice", null));
			listener.onError();
			return;
		}
		listener.onDownloadComplete();
		// Plays only if no other message became current meanwhile; e.g. downloading A while the
		// user taps B sets `currentItem` to B, so A is not played.
		if (isAutoPlay && (currentItem == null || currentItem.msgId.equals(item.msgId)))
			tryPlayLocalKeepState(item, listener);
	}

	/**
	 * Cancels the current listener without clearing `currentListener`.
	 */
	public static void stopPlayback() {
		if (currentListener != null)
			currentListener.onCancel();
		IVoiceService voiceService=RouterManager.Speech.getVoiceService();
		if (voiceService!=null){
			voiceService.cancelRecord();
		}
	}

    public static void play(final RecMessageItem item, final OnPlayListener listener, Context context) {
        playWithContext(item, listener, context, true);
    }

    /**
     * Stores the context statically before anything else, even when `item` is null.
     */
    public static void playWithContext(final RecMessageItem item, final OnPlayListener listener, Context context, boolean isAutoPlay) {
        VoicePlayer.context = context;
        if (item == null)
            return;
        if (tryPlayLocal(item, listener))
            return;
        downloadAndPlay(item, listener, isAutoPlay);
    }


    public interface OtherPlayerManagerI{

    }

    public static class OtherPlayerManagerImpl implements OtherPlayerManagerI{

        public static AudioManager audioManager;

        public static Context appContext;

        public static OtherPlayerManagerImpl instance;
        /**
         * Each call replaces `appContext`; the singleton and the `AudioManager` are created once,
         * from the context of the first call.
         */
        public static OtherPlayerManagerImpl getInstance(Context context){
            appContext=context;
            if (instance==null){
                instance=new OtherPlayerManagerImpl();
            }
            if (audioManager==null){
                audioManager=(AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
            }
            return instance;
        }

        public void requestAudioFocus() {
            // Requests transient focus on the music stream without a focus-change listener.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        public void abandonAudioFocus() {
            audioManager.abandonAudioFocus(null);
        }

    }

    /**
     * 根据 audioMode 设置音频模式和扬声器
     */
    private static void configureAudioRoute() {
        AudioManager mAudioManger = (AudioManager) AndroidUtils.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Only 0 (speaker, normal mode) and 2 (earpiece, in-call mode) change the route; other
        // values leave it untouched.
        switch (audioMode) {
            case 0:
                mAudioManger.setMode(AudioManager.MODE_NORMAL);
                mAudioManger.setSpeakerphoneOn(true);
                break;
            case 2:
                mAudioManger.setMode(AudioManager.MODE_IN_CALL);
                mAudioManger.setSpeakerphoneOn(false);
                break;
        }
    }

    /**
     * Returns true and sets the active item's `status` to 1 only if the service reported
     * `isRecording`; `stopVoiceService` then stops playback again in every case.
     */
    public static   boolean stopAndMarkPlayed() {
        IVoiceService voiceService=RouterManager.Speech.getVoiceService();
        boolean playBoolean=false;
        if (voiceService!=null&&voiceService.isRecording()) {
            voiceService.stopPlayback();
            playBoolean = true;
            RecMessageItem currentPlayItem = currentItem;
            if (currentPlayItem != null) {
                currentPlayItem.status = 1;
            }
        }
        stopVoiceService();
        return playBoolean;
    }
}
