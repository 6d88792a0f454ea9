/*
 * Opens the voice-message correction screen when a highlighted span in a merged voice message is
 * tapped; voiceMsg and holder must be set before the first click.
 */
package com.melvenix.android.ui.adapter;

import android.content.Intent;

import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.TrackUtil;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.FixVoiceMsgActivity;

class VoiceFixClickListener implements HightLightTaskClickSpan.HightLightTaskClickListener {

    VoiceMsgEntity voiceMsg;

    MergeMsgAdapter.MergeVoiceMsgHolder holder;

    @Override
    public void onClick(String parentMsgId) {
        int status = voiceMsg.status;
        // Statuses 5 and 3 do nothing. Any other status logs the tracking event and starts
        // FixVoiceMsgActivity for a result, passing the message in the "msg" extra; parentMsgId is
        // not used.
        if (status != 5 && status != 3) {
            TrackUtil.logReport("voitransfer_correct");
            Intent intent = new Intent(MergeMsgAdapter.MergeVoiceMsgHolder.getActivity(holder), FixVoiceMsgActivity.class);
            intent.putExtra("msg", voiceMsg);
            MergeMsgAdapter.MergeVoiceMsgHolder.getActivity(holder).startActivityForResult(intent, 18);
        }
    }
}
