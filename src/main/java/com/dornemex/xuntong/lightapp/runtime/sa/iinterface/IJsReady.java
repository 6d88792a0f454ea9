package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Told when the page's bridge script says it is ready.
 */
public interface IJsReady {
    void onJsReady();
}
