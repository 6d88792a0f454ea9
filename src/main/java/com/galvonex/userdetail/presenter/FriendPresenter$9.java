/*
 * Receives share-link info and caches it on the presenter through its static setters: the whole
 * object, then its URL, title and content. In share mode 1 the link is also shared at once; in any
 * other mode it is only cached. On failure a generic server-error toast is shown.
 */
package com.galvonex.userdetail.presenter;

import android.content.Context;

import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.response.GetShareWxLinkInfo;

    class FriendPresenter$9 extends Response.Listener<GetShareWxLinkInfo> {
        int shareMode;
        FriendPresenter presenter;

        @Override protected void onSuccess(GetShareWxLinkInfo data) {
            // A null body ends the callback silently, with nothing cached and no toast shown.
            if (data != null) {
                FriendPresenter.setShareInfo(presenter, data);
                FriendPresenter.setShareUrl(presenter,data.getUrl());
                FriendPresenter.setShareTitle(presenter,data.getTitle());
                FriendPresenter.setShareContent(presenter,data.getContent());

                // With shareMode 0, for example, the four fields are filled but shareWxLinkOf is
                // not called.
                if (shareMode == 1) {
                    FriendPresenter.shareWxLinkOf(presenter, data);
                }
            }
        }

        @Override protected void onFail(NetworkException e) {
            Context context = presenter.context;
            ToastUtils.showShortToastText(context, context.getString(R.string.contact_error_server));
        }
    }
