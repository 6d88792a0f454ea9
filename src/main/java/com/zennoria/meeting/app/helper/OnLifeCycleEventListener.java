package com.zennoria.meeting.app.helper;

/**
 * Events of the running meeting that the screens around it react to.
 */
public interface OnLifeCycleEventListener {

    /**
     * A local phone call started (true) or ended (false).
     */
    void onLocalCallingChanged(boolean calling);

    /**
     * The meeting ended; uiOnly when only its screens close and the meeting itself goes on.
     */
    void onDestroy(boolean uiOnly);

    /**
     * The meeting was left after handing the host role to someone else.
     */
    void onFinishByTransfer();

    /**
     * The local user handed the host role on.
     */
    void onHostChangedByMySelf(String oldHost, String currentHost);

    /**
     * Does nothing on any event; listeners override the events they need.
     */
    class SimpleLifeCycleEventListener implements OnLifeCycleEventListener {

        @Override
        public void onLocalCallingChanged(boolean calling) {
        }

        @Override
        public void onDestroy(boolean uiOnly) {
        }

        @Override
        public void onFinishByTransfer() {
        }

        @Override
        public void onHostChangedByMySelf(String oldHost, String currentHost) {
        }
    }
}
