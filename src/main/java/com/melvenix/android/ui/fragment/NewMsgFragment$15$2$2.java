/*
 * Callback for the delete-group request; it ignores the reply because the group was already marked
 * deleted locally before sending.
 */
package com.melvenix.android.ui.fragment;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

class NewMsgFragment$15$2$2 extends AsynCallback<Response> {
        final NewMsgFragment$15$2 menuListener;

        NewMsgFragment$15$2$2(NewMsgFragment$15$2 menuListener) {
            this.menuListener = menuListener;
        }

        @Override
        public void callback(Response response) {
        }
    }
