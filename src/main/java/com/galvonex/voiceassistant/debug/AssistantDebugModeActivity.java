/*
 * Debug menu screen: onCreate inflates its layout and wires two click handlers. The back image
 * closes the activity with finish, and the markdown button opens DebugMarkDownActivity on top.
 */
package com.galvonex.voiceassistant.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.ocrm.im.R;

public class AssistantDebugModeActivity extends KDBaseFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_debug_mode);
        ImageView debugBackBtn=findViewById(R.id.iv_debug_back);
        Button btnDebugMarkdown = findViewById(R.id.btn_debug_markdown);
        debugBackBtn.setOnClickListener(this::onBackClicked);
        btnDebugMarkdown.setOnClickListener(this::openMarkdownDebug);
    }

    private void onBackClicked(View view){
        finish();
    }
    /**
     * Starts the markdown debug screen with an explicit intent, leaving this activity beneath it
     * in the back stack.
     */
    private void openMarkdownDebug(View view){
        startActivity(new Intent(this,DebugMarkDownActivity.class));
    }
}
