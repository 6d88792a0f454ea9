package com.melvenix.client.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the act_fag_colleague layout (the contacts tab's title bar and colleague list, which
 * XTColleagueFragment looks up by id).
 */
public abstract class ActFagColleagueBinding extends ViewDataBinding {
    protected ActFagColleagueBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
