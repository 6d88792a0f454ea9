package com.oplus.ortc.meeting.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.heytap.nearx.uikit.widget.NearToolbar;

/**
 * Base of the meeting screens: holds the toolbar that the page fragments set up and the
 * presenter, which is attached to the screen on creation.
 */
public abstract class BaseActivity2 extends AppCompatActivity {
    public NearToolbar mToolbar;
    protected BasePresenter2 presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public abstract BasePresenter2 getPresenter();

    public abstract Object getContract();

    /**
     * Shows the action bar's back arrow and title as asked.
     */
    public void showSmallTitle(boolean showTitle, boolean showBack) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(showTitle);
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }
}
