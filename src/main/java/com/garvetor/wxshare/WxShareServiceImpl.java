/*
 * Shares text, images or web pages to WeChat and is reachable through the router path declared on
 * the class. shareToWx first requires WeChat to be installed, then picks a builder by shareType.
 * Each builder fills a WXMediaMessage and wraps it in a SendMessageToWX.Req with a timestamped
 * transaction and a chat-or-timeline scene. It then sends the request through the cached API from
 * getApi.
 */
package com.garvetor.wxshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.alnedex.im.router.wxshare.IWxShareService;
import com.alnedex.im.router.wxshare.WxShareModel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@Route(path = "/wechat/wxShareService", name = "微信分享调用")
public class WxShareServiceImpl extends WXApi implements IWxShareService {

    /**
     * Nothing to set up here, because the API is created on the first share.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean shareToWx(Activity activity, WxShareModel wxShareModel) {
        boolean result = false;
        // Without WeChat installed, a toast is shown and false is returned before any request is
        // built.
        if (!isWeChatInstalled(activity)) {
            ToastUtils.showShortToastText(AndroidUtils.getAppContext(), AndroidUtils.getStringRes(R.string.toast_failed_share_no_install_wechat));
            return false;
        }
        // 1: text, 2: image, 3-5: webpage
        switch (wxShareModel.shareType) {
            case 1:
                result = shareText(activity, wxShareModel);
                break;
            case 2:
                result = shareImage(activity, wxShareModel);
                break;
            case 3:
            case 4:
            case 5:
                result = shareWebpage(activity, wxShareModel);
                break;
        }
        return result;
    }

    private boolean shareText(Activity activity, WxShareModel wxShareModel) {
        WXTextObject textObj = new WXTextObject();
        // The same text serves as both the object text and the message description.
        textObj.text = wxShareModel.description;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = textObj.text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // If shareToTimeline is true the message goes to the timeline scene; if false it goes to a
        // chat session.
        req.scene = wxShareModel.shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // Returns whatever sendReq reports for handing the request to WeChat.
        return getApi(activity).sendReq(req);
    }

    private boolean shareImage(Activity activity, WxShareModel wxShareModel) {
        Bitmap bmp = wxShareModel.thumbBitmap;
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is forced to 100x150 whatever the source aspect ratio, then encoded as
        // JPEG bytes.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 150, true);
        byte[] thumbData = bitmapToBytes(thumbBmp);
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = wxShareModel.shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        return getApi(activity).sendReq(req);
    }

    private boolean shareWebpage(Activity activity, WxShareModel wxShareModel) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = wxShareModel.webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = wxShareModel.title;
        msg.description = wxShareModel.description;

        // Web page thumbnails are passed through as the supplied bytes, with no scaling or
        // compression here.
        byte[] icon = wxShareModel.thumbData;
        msg.thumbData = icon;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = wxShareModel.shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        return getApi(activity).sendReq(req);
    }

    /**
     * Encodes a bitmap as JPEG at quality 100. A null bitmap or an IOException yields null.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes and the second close in finally is harmless.
                baos.close();

                bytes = baos.toByteArray();
            }
        } catch (IOException e) {
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
            }
        }
        return bytes;
    }

    /**
     * A transaction id is the type followed by the current millisecond count, such as "img" plus
     * that number. A null type gives the count alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
