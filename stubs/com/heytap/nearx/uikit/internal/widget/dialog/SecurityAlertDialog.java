/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.internal.widget.dialog;

import android.content.Context;

/** The kit's security alert (an alert that asks before a sensitive step); the tree only names its builder. */
public class SecurityAlertDialog {
    public static class Builder {
        protected final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }
}
