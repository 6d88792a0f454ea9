package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The operations of one page that wait for an activity result. The page host forwards its
 * onActivityResult here; every registered operation gets it until it unregisters.
 */
public class JsActivityResultModel {

    private final CopyOnWriteArrayList<IJsActResult> results = new CopyOnWriteArrayList<>();

    /**
     * Registering the same operation twice keeps one entry.
     */
    public void register(IJsActResult result) {
        if (result != null) {
            results.addIfAbsent(result);
        }
    }

    public void unregister(IJsActResult result) {
        results.remove(result);
    }

    /**
     * Hands the result to every registered operation, in registration order. The list may change
     * while this runs (an operation unregistering itself).
     *
     * @return true when at least one operation handled it
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (IJsActResult result : results) {
            if (result.onActivityResult(requestCode, resultCode, data)) {
                handled = true;
            }
        }
        return handled;
    }

    public void clear() {
        results.clear();
    }
}
