/*
 * A background task that first checks whether the presenter's contact store is empty and, if so,
 * posts message 3 to the presenter's handler so the view enters its loading state. It then loads
 * the secret-team persons. Success and failure both end the view's loading state.
 */
package com.galvonex.contact.Presenter;

import android.os.Message;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.contact.ctutils.LoadSecretPersonUtil;

class LoadSecretPersonsTask extends TaskManager.TaskRunnable<Object> {
    GardaVexContacPresenter presenter;

    LoadSecretPersonsTask(GardaVexContacPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run(Object param) throws AbsException {
        if (GardaVexContacPresenter.isContactEmptyFor(this.presenter)) {
            Message msg = GardaVexContacPresenter.getHandler(this.presenter).obtainMessage();
            // What code 3 is the only code the presenter's handler reacts to; it calls
            // view.onLoadStart() on the handler's thread.
            msg.what = 3;
            GardaVexContacPresenter.getHandler(this.presenter).sendMessage(msg);
        }
        LoadSecretPersonUtil.getInstance().load();
    }

    @Override
    public void onFail(Object param, AbsException e) {
        presenter.view.onLoadComplete();

    }

    @Override
    public void onSuccess(Object param) {

        presenter.view.onLoadComplete();

    }
}
