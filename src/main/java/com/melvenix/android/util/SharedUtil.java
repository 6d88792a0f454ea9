package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.logsdk.YZJLog;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.MediaMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

/**
 * Sends a {@link MediaMessage} to the target it names: WeChat (chat or moments) through the
 * WeChat SDK, QQ and Weibo through their apps' share intents, SMS, or colleagues inside the app.
 *
 * <p>Every WeChat request carries a transaction "tag_time" built by {@link #buildTransaction};
 * the response (broadcast by the WeChat entry activity) is matched to its request through the tag.
 */
public class SharedUtil extends WXApi {

    private static final String TAG = "SharedUtil";
    /** WeChat limits a thumbnail to 32 KB. */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    public SharedUtil(Context context) {
        super(context);
    }

    // ------------------------------------------------------------------ transactions

    public static String buildTransaction(String tag) {
        return (tag == null ? "" : tag) + "_" + System.currentTimeMillis();
    }

    /** The tag a transaction was built from, or the transaction itself if it has no time part. */
    public static String parseTransaction(String transaction) {
        if (transaction == null) {
            return null;
        }
        int i = transaction.lastIndexOf('_');
        return i < 0 ? transaction : transaction.substring(0, i);
    }

    // ------------------------------------------------------------------ dispatch

    /** Shares the message to {@link MediaMessage#shareTarget}. */
    public void share(MediaMessage msg) {
        if (msg == null) {
            return;
        }
        switch (msg.shareTarget) {
            case MediaMessage.SHARE_TARGET_WX:
                shareToWx(msg, msg.isShareToFriendCircle, null);
                break;
            case MediaMessage.SHARE_TARGET_WXCIRCLE:
                shareToWx(msg, true, null);
                break;
            case MediaMessage.SHARE_TARGET_QQ:
                shareByApp(msg, "com.tencent.mobileqq");
                break;
            case MediaMessage.SHARE_TARGET_WB:
                shareByApp(msg, "com.sina.weibo");
                break;
            case MediaMessage.SHARE_TARGET_SMS:
                shareBySms(msg);
                break;
            case MediaMessage.SHARE_TARGET_COLLEAGUE:
            case MediaMessage.SHARE_TARGET_MSG:
                shareToColleague(msg);
                break;
            default:
                YZJLog.error(TAG, "share: unknown target " + msg.shareTarget);
                break;
        }
    }

    /**
     * Sends the message to WeChat.
     *
     * @param tag the transaction tag; null for a fresh "share" one
     * @return the transaction of the request, or null if WeChat is not installed
     */
    public String shareToWx(MediaMessage msg, boolean toMoments, String tag) {
        if (!checkWx("toast_failed_share_no_install_wechat")) {
            return null;
        }
        WXMediaMessage wx = new WXMediaMessage();
        switch (msg.shareType) {
            case MediaMessage.SHARE_TYPE_TEXT: {
                WXTextObject text = new WXTextObject();
                text.text = MediaMessage.getContentWithUrl(msg);
                wx.mediaObject = text;
                wx.description = text.text;
                break;
            }
            case MediaMessage.SHARE_TYPE_IMAGE: {
                Bitmap bitmap = msg.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    return null;
                }
                wx.mediaObject = new WXImageObject(bitmap);
                wx.thumbData = thumb(bitmap);
                break;
            }
            default: {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = msg.shareUrl;
                wx.mediaObject = page;
                wx.title = msg.shareTitle;
                wx.description = msg.shareContent;
                wx.thumbData = thumbOf(msg);
                break;
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = !TextUtils.isEmpty(msg.transaction) ? msg.transaction
                : buildTransaction(tag == null ? "share" : tag);
        req.message = wx;
        req.scene = toMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getApi().sendReq(req);
        return req.transaction;
    }

    /** Sends an image to a WeChat chat (or to moments). */
    public void shareBitmapToWx(Context context, boolean toMoments, Bitmap bitmap) {
        MediaMessage msg = new MediaMessage();
        msg.shareType = MediaMessage.SHARE_TYPE_IMAGE;
        msg.bitmap = bitmap;
        shareToWx(msg, toMoments, "image");
    }

    /**
     * Shares a mini-program card to a WeChat chat.
     *
     * @param thumbDataBase64 the card image as base64; empty for the app icon
     * @param withShareTicket ask WeChat for a share ticket
     * @return the transaction of the request, or null if WeChat is not installed
     */
    public String shareMiniProgram(String webpageUrl, int miniprogramType, String userName, String path,
                                   String title, String description, String thumbDataBase64,
                                   boolean withShareTicket) {
        byte[] thumb = null;
        if (!TextUtils.isEmpty(thumbDataBase64)) {
            try {
                thumb = android.util.Base64.decode(thumbDataBase64, android.util.Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                thumb = null;
            }
        }
        return sendMiniProgram(webpageUrl, miniprogramType, userName, path, title, description, thumb, withShareTicket);
    }

    /**
     * Shares a mini-program card with the image from a file (a live meeting's cover).
     *
     * @param thumbUrl the image's address, also the fallback web page for old WeChat versions
     */
    public String shareMiniProgram(String userName, int miniprogramType, String path, String title,
                                   String description, String thumbUrl, File thumb, boolean withShareTicket) {
        byte[] data = null;
        if (thumb != null && thumb.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(thumb.getAbsolutePath());
            if (bitmap != null) {
                data = thumb(bitmap);
            }
        }
        return sendMiniProgram(thumbUrl, miniprogramType, userName, path, title, description, data, withShareTicket);
    }

    private String sendMiniProgram(String webpageUrl, int miniprogramType, String userName, String path,
                                   String title, String description, byte[] thumb, boolean withShareTicket) {
        if (!checkWx("toast_failed_share_no_install_wechat")) {
            return null;
        }
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = webpageUrl;
        program.miniprogramType = miniprogramType;
        program.userName = userName;
        program.path = path;
        program.withShareTicket = withShareTicket;
        WXMediaMessage wx = new WXMediaMessage(program);
        wx.title = title;
        wx.description = description;
        wx.thumbData = thumb != null ? thumb : appIconThumb();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = wx;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        getApi().sendReq(req);
        return req.transaction;
    }

    /** Opens a WeChat mini program; false if WeChat is not installed. */
    public boolean launchMiniProgram(int miniprogramType, String userName, String path) {
        if (!isWXAppInstalled()) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniprogramType;
        return getApi().sendReq(req);
    }

    /**
     * Offers a received message (a link or news item; position picks the item of a news message)
     * in the share dialog.
     *
     * @param listener told which target was picked; may be null
     */
    public static void shareRecMessage(Activity activity, RecMessageItem msg,
                                       ShareOtherDialog.OnShareItemClickListener listener, int position, Group group) {
        if (activity == null || msg == null) {
            return;
        }
        MediaMessage media = MediaMessage.getMediaMsgFromRecMsg(msg, position, group);
        if (media == null) {
            return;
        }
        ShareOtherDialog dialog = new ShareOtherDialog(activity, true, null);
        if (listener != null) {
            dialog.setOnShareItemClickListener(listener);
        }
        dialog.initShareDetails(media);
        dialog.show();
    }

    // ------------------------------------------------------------------ other targets

    private void shareByApp(MediaMessage msg, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, msg.shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, MediaMessage.getContentWithUrl(msg));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            // The app is not installed: let the user pick another one.
            intent.setPackage(null);
            Intent chooser = Intent.createChooser(intent, msg.shareTitle);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            return;
        }
        context.startActivity(intent);
    }

    private void shareBySms(MediaMessage msg) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", MediaMessage.getContentWithUrl(msg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Sends the link to colleagues: the forward picker with a link message. */
    private void shareToColleague(MediaMessage msg) {
        if (!(context instanceof Activity)) {
            return;
        }
        ActivityIntentTools.shareWebpage((Activity) context, msg.shareContent, msg.shareAppName, msg.shareTitle,
                msg.shareContent, msg.shareUrl, msg.shareIconUrl, 0);
    }

    // ------------------------------------------------------------------ helpers

    private boolean checkWx(String toastKey) {
        if (isWXAppInstalled()) {
            return true;
        }
        ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText(toastKey, null));
        return false;
    }

    private byte[] thumbOf(MediaMessage msg) {
        if (msg.thumbData != null && msg.thumbData.length <= MAX_THUMB_BYTES) {
            return msg.thumbData;
        }
        if (msg.bitmap != null && !msg.bitmap.isRecycled()) {
            return thumb(msg.bitmap);
        }
        if (msg.thumbData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(msg.thumbData, 0, msg.thumbData.length);
            if (bitmap != null) {
                return thumb(bitmap);
            }
        }
        return appIconThumb();
    }

    private byte[] appIconThumb() {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), com.ocrm.im.R.drawable.app_icon);
        return icon == null ? null : thumb(icon);
    }

    /** A square JPEG of at most 150 px, as WeChat wants for thumbnails. */
    private static byte[] thumb(Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.min(150, bitmap.getWidth()),
                Math.min(150, bitmap.getHeight()), true);
        return WXUtil.compressBitmapToJpeg(scaled, true);
    }
}
