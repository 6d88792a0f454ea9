/*
 * Result listener for adding or removing a special-concern person. Both outcomes dismiss the
 * loading dialog shown when the menu item was picked. A failure also shows the network error's
 * message in a short toast, which uses the application context rather than the fragment's
 * activity.
 */
package com.melvenix.android.ui.fragment;

import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.LoadingDialog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class NewMsgFragment$15$2$3 extends Response.Listener<String> {
        final NewMsgFragment$15$2 menuListener;

        NewMsgFragment$15$2$3(NewMsgFragment$15$2 menuListener) {
            this.menuListener = menuListener;
        }

        @Override
        protected void onSuccess(String s) {
            LoadingDialog.getInstance().dismissLoading();
        }

        @Override
        protected void onFail(NetworkException exception) {
            LoadingDialog.getInstance().dismissLoading();
            Toast.makeText(MelvenixApplication.getContext(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }
