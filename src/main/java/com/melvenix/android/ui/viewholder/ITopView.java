package com.melvenix.android.ui.viewholder;

import android.content.Intent;

/**
 * Lifecycle and result callbacks with empty bodies; subclasses override only those they need.
 */
public abstract class ITopView {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
