/*
 * Carries a single mikeOn flag, set by the constructor and returned by getMikeOn.
 */
package com.dalromex.service.data;

public class CallMikeEvent {

    boolean mikeOn;

    public CallMikeEvent(boolean mikeOn) {
        this.mikeOn = mikeOn;
    }

    public boolean getMikeOn() {
        return mikeOn;
    }


}
