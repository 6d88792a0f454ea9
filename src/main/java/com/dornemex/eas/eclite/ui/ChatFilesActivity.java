/*
 * Hosts a ChatFileViewHolder that owns the whole file screen. The activity only builds the holder
 * from the launching intent's extras in onCreate, then forwards activity results, key presses and
 * teardown to it.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ChatFileViewHolder;
import com.ocrm.im.R;

/**
 * A group's files by kind (recent, documents, pictures, other) in ChatFileViewHolder: "groupId",
 * "initial_tab" (0-3) and "is_group_mode" (the user may manage the group's files).
 */
public class ChatFilesActivity extends SwipeBackActivity {

    private ChatFileViewHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_files);
        initActionBar(this);
        Intent intent = getIntent();
        // Missing extras fall back to the first tab and to non-managing mode; a missing groupId is
        // passed on as null.
        holder = new ChatFileViewHolder(this, intent.getStringExtra("groupId"),
                intent.getIntExtra("initial_tab", 0), intent.getBooleanExtra("is_group_mode", false));
        holder.initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        holder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The holder sees the key first. The activity's default handling, such as back closing the
        // screen, runs only when the holder returns false.
        return holder.handleBackKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The holder is released before super.onDestroy, while the activity has not yet run its
        // own teardown.
        holder.onDestroy();
        super.onDestroy();
    }
}
