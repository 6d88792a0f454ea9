package com.galvonex.todonoticenew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.biz.todo.R;
import com.galvonex.common.util.BarUtils;

public class TodoNoticeActivity extends SwipeBackActivity {
    TodoNoticeContainerFragment containerFragment = null;

    @Override
    protected void fullMyStatusBar(@ColorRes int resColor) {
        UIutils.setStatusBarColorSkinNonFold(this, resColor, true);
        //获取根视图
        ViewGroup decorViewGroup = (ViewGroup) findViewById(android.R.id.content);
        //获取内容视图
        View contentView = decorViewGroup.getChildAt(0);
        // Status bar tinting and fitting run only when the content root already has a child, so
        // this must follow setContentView.
        if (contentView != null) {
            // The color resource is resolved through the current skin rather than directly.
            BarUtils.setStatusBarColor(this, SkinManager.INSTANCE.getColor(resColor), 0);
            BarUtils.fitStatusBar(contentView);
            BarUtils.setStatusBarLightMode(this, true);
        }
    }

    public TodoNoticeActivity() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is null until onCreate assigns it, so results arriving earlier are not
        // forwarded.
        if (containerFragment != null)
            containerFragment.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_todo);
        fullMyStatusBar(R.color.background_common_1);
        // A saved state means the fragment manager has already re-added the fragment, so the
        // lookup happens only then.
        Fragment restored = savedInstanceState != null ? getSupportFragmentManager().findFragmentById(R.id.fl_fg) : null;
        if (restored instanceof TodoNoticeContainerFragment) {
            this.containerFragment = (TodoNoticeContainerFragment) restored;
            // Returning here keeps a second fragment from being added over the restored one.
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        TodoNoticeContainerFragment containerFragment = new TodoNoticeContainerFragment();
        // If the intent has no extras, the fragment receives null arguments.
        containerFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.add(R.id.fl_fg, containerFragment);
        fragmentTransaction.commit();
        // The commit is asynchronous, so the fragment may not be attached yet when this field is
        // set.
        this.containerFragment = containerFragment;
    }

    public TodoNoticeContainerFragment getTodoMainFg() {
        return containerFragment;
    }
}
