/*
 * Plays a local audio file for a web page and reports progress through the JS bridge response.
 * dispose checks the localId parameter, registers this operation with the play-voice service,
 * attaches a headless lifecycle fragment to the hosting activity and then starts playback,
 * answering with playStatus 0 when play reports success. When playback ends, onCompletion answers
 * again with playStatus 1 and unregisters. The fragments hold the same service, callback and path,
 * so leaving or destroying the screen stops playback and removes the callback even if completion
 * never arrives.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IPlayVoiceService;
import com.melvenix.android.bizservice.service.PlayVoiceService;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note 播放音频
 */
public class PlayVoiceOperation extends BaseJsMiddleOperation implements
		IPlayVoiceService.ICallback {
	/**
	 * Obtained once per operation from the factory. dispose, onCompletion and the fragments
	 * created here all act on this one service reference.
	 */
	private PlayVoiceService voiceService = BizServiceFactory.getPlayVoiceService();

	protected PlayVoiceOperation() {
		super(null, null);
	}
	/**
	 * Picks the fragment type from the context. FragmentActivity is tested first because it is
	 * also an Activity. Any other context gets no fragment and returns null, which leaves playback
	 * without the stop that the fragments run on onStop and onDestroy.
	 */
	private Object openVoiceFragment(Context context, PlayVoiceService voiceService, IPlayVoiceService.ICallback callback, String localId){
		if (context instanceof Activity) {
			if (context instanceof FragmentActivity) {
				return attachSupportLifeFragment((FragmentActivity)context, voiceService, callback, localId);
			}else{
				return attachLifeFragment((Activity)context,voiceService, callback, localId);
			}
		}
		return null;
	}
	/**
	 * Reuses a fragment already added under the shared tag, so repeated calls on one activity keep
	 * a single fragment, and that fragment keeps the path and callback it was first built with. A
	 * new fragment is added on the main thread with commitAllowingStateLoss, so the add does not
	 * throw after the activity's state is saved. The fragment is returned before that transaction
	 * runs.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	private Object attachLifeFragment(final Activity context, final PlayVoiceService voiceService, final IPlayVoiceService.ICallback callback, final String localId) {
		final android.app.FragmentManager fragmentManager = context.getFragmentManager();
		LifeFragment fragment = (LifeFragment) fragmentManager.findFragmentByTag("PlayVoiceOperationTAG");
		if (fragment == null) {
			fragment = new LifeFragment(voiceService, callback, localId);
			final LifeFragment lifeFragment = fragment;
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					fragmentManager.beginTransaction().add(lifeFragment, "PlayVoiceOperationTAG").commitAllowingStateLoss();
				}
			});
		}
		return fragment;
	}
	/**
	 * Same lookup-or-add as attachLifeFragment, but against the support fragment manager and the
	 * androidx fragment class. The tag string is shared, while each manager keeps its own
	 * fragments.
	 */
	private Object attachSupportLifeFragment(final FragmentActivity context, final PlayVoiceService voiceService, final IPlayVoiceService.ICallback callback, final String localId) {
		final androidx.fragment.app.FragmentManager fragmentManager = context.getSupportFragmentManager();
		SupportLifeFragment fragment = (SupportLifeFragment) fragmentManager.findFragmentByTag("PlayVoiceOperationTAG");
		if (fragment == null) {
			fragment = new SupportLifeFragment(voiceService, callback, localId);
			final SupportLifeFragment lifeFragment = fragment;
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					fragmentManager.beginTransaction().add(lifeFragment, "PlayVoiceOperationTAG").commitAllowingStateLoss();
				}
			});
		}
		return fragment;
	}

	/**
	 * Checks run in order and each failure sends at once and returns before the service is
	 * touched. Missing params and an empty localId answer with error code -1; a path that does not
	 * exist answers with error code 1. For example, {"localId":""} stops at the empty check.
	 */
	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
		super.dispose(req, resp);

		mResp.setFinished(true);
		JSONObject json = req.getParams();
		if (json == null) {
			resp.setSuccess(false);
			resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
			resp.setErrorCode(-1);
			mResp.sendResult();
			return;
		}
		String localId = json.optString("localId", null);
		if (TextUtils.isEmpty(localId)) {
			resp.setSuccess(false);
			resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
			resp.setErrorCode(-1);
			mResp.sendResult();
			return;
		}
		// localId is used directly as a file-system path. Only its existence is checked.
		File file = new File(localId);
		if (!file.exists()) {
			resp.setSuccess(false);
			resp.setErrorCode(1);
			resp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.local_file_not_exist));
			mResp.sendResult();
			return;
		}
		// The client is added and the fragment attached before play starts. This puts the
		// completion callback and the lifecycle stop in place once playback runs.
		voiceService.addClient(this);
		openVoiceFragment(mActivity,voiceService,this,localId);
		// A false result from play answers with success false and sets no error code or message.
		boolean playable = voiceService.play(localId);
		if (playable) {
			resp.setSuccess(true);
			// 回调播放开始状态
			JSONObject data = new JSONObject();
			// put with a fixed non-null key and an int value does not throw, so the exception is
			// ignored. playStatus 0 marks the start.
			try {
				data.put("playStatus", 0);
			} catch (JSONException ignored) {
			}
			mResp.setData(data);
			mResp.sendResult();
		} else {
			resp.setSuccess(false);
			mResp.sendResult();
		}

	}


	/**
	 * Answers the same response a second time with playStatus 1, so a successful play gives the
	 * page one start event and one end event. It then removes this client so that later
	 * completions are not routed here.
	 */
	@Override
	public void onCompletion() {
		mResp.setSuccess(true);
		// 回调播放结束状态
		JSONObject data = new JSONObject();
		try {
			data.put("playStatus", 1);
		} catch (JSONException ignored) {
		}
		mResp.setData(data);
		mResp.sendResult();
		voiceService.removeClient(this);
	}
	/**
	 * Headless platform fragment that ties playback to the activity's lifecycle. onStop and
	 * onDestroy both stop the stored path and remove the stored callback. An instance built with
	 * the no-argument constructor has no service, so both methods then do nothing.
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	public static class LifeFragment extends android.app.Fragment {
		private PlayVoiceService voiceService;
		private IPlayVoiceService.ICallback callback;
		private String localId;

		@SuppressLint("ValidFragment")
		public LifeFragment(PlayVoiceService voiceService, IPlayVoiceService.ICallback callback, String localId) {
			this.localId = localId;
			this.voiceService = voiceService;
			this.callback = callback;
		}

		public LifeFragment() {
			super();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (voiceService != null){
				voiceService.stop(localId);
				voiceService.removeClient(callback);
			}
		}

		// Pausing leaves playback running; stopping begins at onStop.
		@Override
		public void onPause() {
			super.onPause();

		}

		// Stops here as well as in onDestroy, so playback ends as soon as the activity leaves the
		// foreground. On a normal teardown both methods run, and the stop/remove pair is called
		// twice.
		@Override
		public void onStop() {
			super.onStop();
			if (voiceService != null){
				voiceService.stop(localId);
				voiceService.removeClient(callback);
			}
		}
	}
	/**
	 * androidx counterpart of LifeFragment with the same stop rules, used when the host is a
	 * FragmentActivity.
	 */
	@SuppressWarnings({ "deprecation" })
	public static class SupportLifeFragment extends Fragment {
		private PlayVoiceService voiceService;
		private IPlayVoiceService.ICallback callback;
		private String localId;

		@SuppressLint("ValidFragment")
		public SupportLifeFragment(PlayVoiceService voiceService, IPlayVoiceService.ICallback callback, String localId) {
			this.localId = localId;
			this.voiceService = voiceService;
			this.callback = callback;
		}

		public SupportLifeFragment() {
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (voiceService != null){
				voiceService.stop(localId);
				voiceService.removeClient(callback);
			}
		}

		@Override
		public void onPause() {
			super.onPause();

		}

		@Override
		public void onStop() {
			super.onStop();
			if (voiceService != null){
				voiceService.stop(localId);
				voiceService.removeClient(callback);
			}
		}
	}


}
