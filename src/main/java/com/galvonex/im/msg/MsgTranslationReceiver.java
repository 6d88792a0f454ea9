package com.galvonex.im.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.im.chat.ui.ChatFragment;
import com.melvenix.android.util.ToastUtils;

/**
 * The chat's receiver of the translation changes that MsgTranslationManager broadcasts
 * ("MSG_TRANSLATION_CHANGE"): the message in the chat's list takes the state, translation and
 * blocks of the broadcast and its row is bound again; a failed translation (state 3) shows its
 * error, as the reply thread's receiver does.
 */
public class MsgTranslationReceiver extends BroadcastReceiver {

    private final ChatFragment fragment;
    /** An automatic translation shows only the first error of the chat. */
    private boolean autoErrorShown;

    public MsgTranslationReceiver(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("MSG_TRANSLATION_CHANGE"));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.adapterWrapper == null) {
            return;
        }
        String msgId = intent.getStringExtra("INTENT_KEY_MSG_ID");
        RecMessageItem item = null;
        for (RecMessageItem candidate : fragment.adapterWrapper.messageList) {
            if (candidate != null && TextUtils.equals(msgId, candidate.msgId)) {
                item = candidate;
                break;
            }
        }
        if (item == null) {
            return;
        }
        int state = intent.getIntExtra("INTENT_KEY_TRANSLATION_STATE", 0);
        String translation = intent.getStringExtra("INTENT_KEY_TRANSLATION");
        String jsonStr = intent.getStringExtra("INTENT_KEY_TRANSLATION_EXTRA");
        boolean isManualTranslate = intent.getBooleanExtra("INTENT_KEY_TRANSLATION_MANUAL", true);
        // The state is always taken; an empty translation or extra keeps the one the message has.
        item.translationState = state;
        if (!TextUtils.isEmpty(translation)) {
            item.translation = translation;
        }
        if (!TextUtils.isEmpty(jsonStr)) {
            item.translationExtra = jsonStr;
        }
        fragment.updateMessageItem(item);

        // Only state 3 is a failure: error 1005 is silent, 1006 has its own text, 103 the too-long text.
        if (state != 3) {
            return;
        }
        int errorCode = intent.getIntExtra("errorCode", 0);
        if (errorCode == 1005) {
            return;
        }
        String errorTip;
        if (errorCode == 1006) {
            errorTip = FlutterMultiLangModel.getFormattedText("chat_translate_error_1006", null);
        } else if (errorCode == 103) {
            errorTip = FlutterMultiLangModel.getFormattedArgs("translation_error_too_long", null, errorCode);
        } else {
            errorTip = FlutterMultiLangModel.getFormattedArgs("translation_error_fail", null, errorCode);
        }
        if (isManualTranslate) {
            ToastUtils.showShortToastText(context, errorTip);
        } else if (!autoErrorShown) {
            autoErrorShown = true;
            ToastUtils.showShortToastText(context, errorTip);
        }
    }
}
