/*
 * Activity that shows a single WebFragment in the fl_fg container and passes its own intent extras
 * to it as arguments. When recreated, it reuses the fragment that the FragmentManager restored and
 * does not add a second one. It also passes activity results on to that fragment.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.ocrm.im.R;

public class WebFragmentActivity extends FoldHomeMainActivity {
    private WebFragment chatFg;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // chatFg is null until onCreate assigns it.
        if (chatFg != null) {
            chatFg.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            Fragment restored = fm.findFragmentById(R.id.fl_fg);
            if (restored instanceof WebFragment) {
                this.chatFg = (WebFragment) restored;
                // Returning here keeps a second WebFragment from being added on top of the
                // restored one.
                return;
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        WebFragment chatFg = new WebFragment();
        // Extras may be null; the fragment then has no arguments, and createResultIntent yields an
        // empty Intent.
        Bundle bundle = getIntent().getExtras(); // 获得activity传过来的intent数据
        chatFg.setArguments(bundle); // 将数据传入fragment
        ft.add(R.id.fl_fg, chatFg);
        ft.commit();
        this.chatFg = chatFg;
    }

    public WebFragment getChatFg() {
        return chatFg;
    }
}
