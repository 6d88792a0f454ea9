/*
 * Relays media-service events for a voice message. Recording progress, errors and completion go to
 * the model's ICallback when one is set, while the finished length and the ready voice file are
 * written into the model's outgoing message item, which is then sent.
 */
package com.melvenix.android.ui.model;

import com.melvenix.android.bizservice.IMediaService;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.ocrm.im.R;

class VoiceMessageModel$1 implements IMediaService.ICallback {
	///////////////////////////////////////BizService回调 start////////////////////////////////////////
	VoiceMessageModel.ICallback callback;
	/**
	 * Must be set before onRecordFinished or onVoiceFileReady run, since both read its message
	 * item.
	 */
	VoiceMessageModel model;
	@Override
	public void onRecordProgress(int msgLen, int duration) {
		if (callback != null) {
			callback.onProgress(msgLen, duration);
		}
	}

	@Override
	public void onRecordError() {
		if (callback != null) {
			// A recording error carries no text of its own, so string resource ext_340 is sent.
			callback.onError(AndroidUtils.getStringRes(R.string.ext_340));
		}
	}

	@Override
	public void onRecordFinished(String audioPath, int msgLen, int duration) {
		//录音完成， 返回路径， 消息长度， 时间

		VoiceMessageModel.getMessageItem(model).msgLen = msgLen;
		if (callback != null) {
			callback.onRecordFinished(audioPath, msgLen, duration);
		}
	}

	@Override
	public void onVoiceFileReady(String path) {
		//发送消息
		VoiceMessageModel.getMessageItem(model).msgType = 3;  //发送语音类消息

		// Type 3, the voice content marker and the path under key "Voice" go on the same item, so
		// a msgLen stored earlier by onRecordFinished travels with it.
		VoiceMessageModel.getMessageItem(model).content = SendMessageItem.VOICE_NORMAL_CONTENT;
		VoiceMessageModel.getMessageItem(model).getBundle().putString("Voice", path);
		EcLite.sendMessage(VoiceMessageModel.getMessageItem(model));
	}

	@Override
	public void onError(String msg) {
		if (callback != null) {
			callback.onError(msg);
		}
	}
	///////////////////////////////////////BizService回调 end////////////////////////////////////////
}
