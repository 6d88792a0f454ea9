package com.itgsa.opensdk.wm;

import android.content.Intent;

/**
 * Stand-in for the ITGSA multi-window SDK (com.itgsa.opensdk.wm): what to show in a split screen
 * (an intent to launch, or the activity itself split) and on which side.
 */
public class SplitScreenParams {

    private final Intent launchIntent;
    private final boolean selfSplit;
    private final int launchPosition;

    private SplitScreenParams(Builder builder) {
        this.launchIntent = builder.launchIntent;
        this.selfSplit = builder.selfSplit;
        this.launchPosition = builder.launchPosition;
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public boolean isSelfSplit() {
        return selfSplit;
    }

    public int getLaunchPosition() {
        return launchPosition;
    }

    public static class Builder {
        private Intent launchIntent;
        private boolean selfSplit;
        private int launchPosition;

        public Builder setLaunchIntent(Intent intent) {
            this.launchIntent = intent;
            return this;
        }

        public Builder setSelfSplit() {
            this.selfSplit = true;
            return this;
        }

        public Builder setLaunchPosition(int position) {
            this.launchPosition = position;
            return this;
        }

        public SplitScreenParams build() {
            return new SplitScreenParams(this);
        }
    }
}
