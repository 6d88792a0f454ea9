/*
 * Hosts one ChatFragment, built from the launching intent's extras, and forwards back presses and
 * activity results to it. onCreate stores the fragment reference that onBackPressed and
 * onActivityResult use; until that reference is set, both skip the fragment.
 */
package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.flutter.channel.handler.biz.BreenoMeetChannelMethod;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ocrm.im.R;
import com.galvonex.common.util.BarUtils;

public class ChatActivity extends SwipeBackActivity {

    ChatFragment chatFragment = null;

    public ChatFragment getChatFg(){
        return chatFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the fragment has had its turn, results are also passed to a static alert helper
        // when one is set, with only the request code.
        if (chatFragment != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (BreenoMeetChannelMethod.alertHelper != null) {
            BreenoMeetChannelMethod.alertHelper.onActivityResult(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        // The fragment consumes the press by returning true. Default back handling runs only when
        // the fragment returns false; with no fragment, nothing happens at all.
        if (chatFragment != null && !chatFragment.onBackPressed()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        BarUtils.setTranslucent(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ChatFragment fg = new ChatFragment();
        // Passing the intent extras as arguments lets the fragment read its own launch parameters.
        fg.setArguments(getIntent().getExtras());
        transaction.add(R.id.fl_fg, fg);
        transaction.commit();
        chatFragment = fg;
    }
}
