package com.galvonex.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that ignores every change; override what is needed (mostly afterTextChanged).
 */
public class SampleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
