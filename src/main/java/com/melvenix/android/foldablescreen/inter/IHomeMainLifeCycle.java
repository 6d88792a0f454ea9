package com.melvenix.android.foldablescreen.inter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The host activity's callbacks that the home page passes on to the home fragment.
 */
public interface IHomeMainLifeCycle {

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    /**
     * @return true when the key event was consumed
     */
    boolean dispatchKeyEvent(KeyEvent event);
}
