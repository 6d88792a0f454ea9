/*
 * Hosts GroupSettingFragment and routes every plain finish() call through the fragment's exitPage,
 * while finish(Intent) is the call that sets RESULT_OK and closes with a slide-out transition.
 * Every value the fold-status observer receives also goes through finish().
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.ui.SwipeBackFragmentActivity;
import com.ocrm.im.R;
import com.galvonex.im.chat.model.BaseFoldActivityViewModel;

public class GroupSettingActivity extends SwipeBackFragmentActivity {

    @Override
    public void finish() {
        // Any other fragment type makes finish() a no-op, so the activity stays open.
        if (getFragment() instanceof GroupSettingFragment) {
            ((GroupSettingFragment) getFragment()).exitPage();
        }
    }

    public void finish(Intent intent) {
        setResult(Activity.RESULT_OK,intent);
        // super.finish() is needed here because this class's own finish() only delegates to the
        // fragment.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @NonNull
    @Override
    public Fragment createFragment() {
        return new GroupSettingFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ViewModelProvider(this).get(BaseFoldActivityViewModel.class).getFoldStatus().observe(this,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        finish();
                    }
                });
    }
}
