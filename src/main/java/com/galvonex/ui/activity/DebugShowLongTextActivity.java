/*
 * Shows the text passed to getStartIntent in a selectable TextView inside a ScrollView that fills
 * the page. Callers build the intent with that method so the text travels under the one extra key
 * that onCreate reads back.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvenix.android.base.BaseFragmentActivity;

/**
 * 调试用：整页显示一段长文本（消息源码、排查结果），文本可选中复制
 */
public class DebugShowLongTextActivity extends BaseFragmentActivity {

    private static final String EXTRA_TEXT = "extra_long_text";

    public static Intent getStartIntent(Context context, String text) {
        Intent intent = new Intent(context, DebugShowLongTextActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setTextIsSelectable(true);
        // If the extra is missing, getStringExtra yields null and the view stays empty.
        textView.setText(getIntent().getStringExtra(EXTRA_TEXT));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
