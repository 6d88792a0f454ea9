/*
 * Drawer activity that shows a passed-in string in a text view with a custom text-selection menu.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ocrm.im.R;
import com.galvonex.ui.view.CustomSelectionActionModeCallback;

public class BottomDrawerShowTextActivity extends BottomDrawerActivity {

    /**
     * Puts the text under "text", then slides the new screen up from the bottom while the caller
     * uses the hold animation.
     */
    public static void startBottomDrawerShowTextActivity(Activity activity, String text) {
        Intent intent = new Intent(activity, BottomDrawerShowTextActivity.class);
        intent.putExtra("text", text);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
    }

    @Override
    public int getBottomLayoutId() {
        return R.layout.activity_bottom_drawer_show_text;
    }

    @Override
    public String getTopTitle() {
        return "提取文字";
    }

    @Override
    public void onCreateView(View rootView) {
        String text = getIntent().getStringExtra("text");
        TextView textView = rootView.findViewById(R.id.tv);
        textView.setText(text);
        // Text selection actions are handled by CustomSelectionActionModeCallback, which is given
        // this activity and the text view.
        textView.setCustomSelectionActionModeCallback(new CustomSelectionActionModeCallback(this, textView));
    }
}
