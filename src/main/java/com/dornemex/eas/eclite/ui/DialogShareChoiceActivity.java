package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.base.BaseFragmentActivity;
import com.dornemex.eas.eclite.ui.presenter.ShareMsgPresenter;

/**
 * A see-through screen that shares what its intent carries (message, light app, image, text...)
 * into the chosen group or person: ShareMsgPresenter shows the forward dialog over the calling
 * screen, sends, and closes this screen when the dialog goes.
 */
public class DialogShareChoiceActivity extends BaseFragmentActivity {

    private ShareMsgPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ShareMsgPresenter(this);
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResultHandled(requestCode, resultCode, data);
    }
}
