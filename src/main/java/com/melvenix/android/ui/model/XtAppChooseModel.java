/*
 * A BaseModel subclass whose update enum and callback interface have no members.
 * dispatchToCallback, onMessage and loadApps have empty bodies.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

public class XtAppChooseModel extends BaseModel<XtAppChooseModel.ICallback, XtAppChooseModel.UpdateType> {

    @Override
    protected void onMessage(Message message) {

    }

    public enum UpdateType {

    }

    public interface ICallback {
    }

    @Override
    protected void dispatchToCallback(ICallback callback, UpdateType type, Object... objects) {

    }

    public void loadApps(ICallback callback) {

    }


}
