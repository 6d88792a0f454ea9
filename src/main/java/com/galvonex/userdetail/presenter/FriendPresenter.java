package com.galvonex.userdetail.presenter;

import android.content.Context;

import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.util.SharedUtil;
import com.galvonex.response.GetShareWxLinkInfo;
import com.galvonex.userdetail.iview.IFriendView;

/**
 * Holds the view and context its separately compiled listeners (FriendPresenter$2 and the others)
 * report to, and the person's WeChat share link once it has been fetched.
 */
public class FriendPresenter {
    IFriendView view;
    Context context;

    private GetShareWxLinkInfo shareInfo;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;

    // Accessors used by the listener classes of this package.
    static void setShareInfo(FriendPresenter presenter, GetShareWxLinkInfo shareInfo) {
        presenter.shareInfo = shareInfo;
    }

    static void setShareUrl(FriendPresenter presenter, String shareUrl) {
        presenter.shareUrl = shareUrl;
    }

    static void setShareTitle(FriendPresenter presenter, String shareTitle) {
        presenter.shareTitle = shareTitle;
    }

    static void setShareContent(FriendPresenter presenter, String shareContent) {
        presenter.shareContent = shareContent;
    }

    /**
     * Sends the link to a WeChat chat as a web page (title, text and url of info).
     */
    static void shareWxLinkOf(FriendPresenter presenter, GetShareWxLinkInfo info) {
        MediaMessage mediaMessage = new MediaMessage();
        mediaMessage.shareTarget = MediaMessage.SHARE_TARGET_WX;
        mediaMessage.shareType = MediaMessage.SHARE_TYPE_MEDIA;
        mediaMessage.shareUrl = info.getUrl();
        mediaMessage.shareTitle = info.getTitle();
        mediaMessage.shareContent = info.getContent();
        new SharedUtil(presenter.context).shareToWx(mediaMessage, false, null);
    }
}
