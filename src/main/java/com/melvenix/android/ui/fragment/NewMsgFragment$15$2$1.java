/*
 * Callback for the top-toggle request; it ignores the reply because the group's top state was
 * already changed and saved before sending.
 */
package com.melvenix.android.ui.fragment;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

class NewMsgFragment$15$2$1 extends AsynCallback<Response> {
        final NewMsgFragment$15$2 menuListener;

        NewMsgFragment$15$2$1(NewMsgFragment$15$2 menuListener) {
            this.menuListener = menuListener;
        }

        @Override
        public void callback(Response response) {
        }
    }
