package com.dornemex.eas.eclite.support.lib;

import android.view.View;

/**
 * Click listener with an empty body: clicks it handles do nothing.
 */
class DialogFactoryDelegate$5 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
