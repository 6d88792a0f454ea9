/*
 * Lists the messages that mention the current user, as passed in by the caller, and returns the id
 * of the one tapped. The list arrives as a serialized extra and is handed to a vertical
 * RecyclerView adapter. A tap sets RESULT_OK with that message's msgId and closes the screen with
 * a top-to-bottom animation.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.ui.adapter.MentionMsgAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部@我消息
 */
public class MentionMsgActivity extends SwipeBackActivity {

    private RecyclerView recyclerView;
    private MentionMsgAdapter adapter;
    private List<RecMessageItem> messages;

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same list reference, so loadMentionMsgs must run before this.
        adapter = new MentionMsgAdapter(this, messages);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MentionMsgAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, RecMessageItem data) {
                Intent intent = new Intent();
                // The caller reads the tapped message's id from the msgId extra of the result.
                intent.putExtra("msgId", data.msgId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadMentionMsgs() {
        // The extra is expected to be an ArrayList of RecMessageItem stored under mentionMsgs; the
        // cast is unchecked, hence the suppression.
        messages = (ArrayList<RecMessageItem>) getIntent().getSerializableExtra("mentionMsgs");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mention_msg);
        initActionBar(this);
        loadMentionMsgs();
        initRecyclerView();
    }

    @Override
    public void finish() {
        // Every close, including the one after a tap, plays the top-to-bottom enter and exit
        // animations.
        super.finish(R.anim.top_to_bottom_in,R.anim.top_to_bottom_out);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        // The screen's label is shown as the left button text, while the centre title is blanked.
        mTitleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("ext_all_message_at_you", null));
        mTitleBar.setTopLeftClickListener(null);

    }
}
