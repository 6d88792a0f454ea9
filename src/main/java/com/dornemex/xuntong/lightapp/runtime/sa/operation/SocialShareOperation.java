/*
 * Answers a JS bridge share request by showing a share dialog filled with a MediaMessage built
 * from the request's shareContent JSON. The message fields depend on shareType. The dialog
 * callback, the broadcast receiver and dispose share the requested and selected share channels
 * through fields. An "sms" choice is answered at once from the dialog listener. Other outcomes
 * arrive as an invitejoingroup broadcast carrying a transaction built from transactionTag.
 * onReceive matches that broadcast, answers, and unregisters. The receiver is registered only
 * after the message has been handed to the dialog without error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast;
import com.ocrm.im.R;
import com.galvonex.utils.BitmapUtil;

import org.json.JSONObject;

/**
 * 分享事件
 */
public class SocialShareOperation extends BaseJsMiddleOperation implements IJsBroadcast {

    // 分享的会话标识
    private String transactionTag = "SocialShareOperationTAG";
    /**
     * Set from the request in dispose, and onReceive answers only when it is non-empty.
     */
    private String requestedShareWay = null;
    /**
     * The channel last picked in the dialog, returned to the page as shareWay on success.
     */
    private String selectedShareWay = null;
    /**
     * Created once and reused by later requests, while its listener is replaced on each request.
     */
    private ShareOtherDialog shareDialog;


    public SocialShareOperation(Activity context) {
        super(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.galvonex.share.invitejoingroup".equals(intent
                .getAction())) {
            boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
            String transaction = intent.getStringExtra("extra_transaction");
            // Only broadcasts whose parsed transaction equals this operation's tag are handled,
            // and any others leave the receiver registered.
            if (transactionTag.equals(SharedUtil.parseTransaction(transaction))) {
                // When no shareWay was requested, nothing is sent, but the receiver is still
                // unregistered below.
                if (!TextUtils.isEmpty(requestedShareWay)) {
                    try {
                        if (isSuccess) {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("shareWay", selectedShareWay);
                            mResp.setData(jsonObject1);
                            mResp.sendResult();
                        } else {
                            mResp.fail(AndroidUtils.getStringRes(R.string.js_bridge_1));
                            mResp.sendResult();
                        }

                    } catch (Exception e) {
                        mResp.fail(e.getMessage());
                        mResp.sendResult();
                    }
                }

                // Unregistered after the first matching broadcast, so later results for the same
                // share are not reported.
                this.getJsBroadcastModel().unregister(this);
            }
        }
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // A null request returns without touching resp.
        if (req == null) {
            return;
        }
        final JSONObject shareParams = req.getParams();
        // Missing params are marked as failure on resp, and setFinished is not reached on this
        // path.
        if (shareParams == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }
        resp.setFinished(true);

        // The dialog is created and configured on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // optString yields an empty string when the key is absent.
                requestedShareWay = shareParams.optString("shareWay");
                int shareType = shareParams.optInt("shareType");
                String shareContent = shareParams.optString("shareContent");
                if (shareDialog == null) {
                    shareDialog = new ShareOtherDialog(mActivity);
                }
                shareDialog.setOnShareItemClickListener(new ShareOtherDialog.OnShareItemClickListener() {
                    @Override
                    public void onItemShared(String shareWay) {
                        selectedShareWay = shareWay;
                        if (!TextUtils.isEmpty(shareWay)) {
                            // 短信分享直接回调给h5
                            if ("sms".equals(shareWay)) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("shareWay", selectedShareWay);
                                    resp.setData(jsonObject);
                                    resp.sendResult();
                                } catch (Exception e) {
                                    resp.fail(e
                                            .getMessage());
                                    resp.sendResult();
                                }
                            }
                        }
                    }
                });
                shareDialog.shareWay(requestedShareWay);
                MediaMessage msg = new MediaMessage();
                try {
                    JSONObject shareContentObj = new JSONObject(shareContent);
                    String text = shareContentObj.optString("text");
                    String imageData = shareContentObj.optString("imageData");
                    byte[] imgBytes = null;
                    // Strips a data-URI prefix, so "data:image/png;base64,AAAA" becomes "AAAA",
                    // while a value without "data:" is decoded as it stands.
                    if (imageData.startsWith("data:") && imageData.split("base64,").length > 1) {
                        imageData = imageData.split("base64,")[1];
                    }


                    // Decoded for every shareType, although only type 2 uses these bytes.
                    imgBytes = Base64.decodeToBytes(imageData);
                    String title = shareContentObj.optString("title");
                    String description = shareContentObj.optString("description");
                    String imgBase64 = shareContentObj.optString("thumbData");
                    msg.thumbDataBase64 = imgBase64;
                    // The thumbnail is limited to 32768 bytes after JPEG conversion. A larger one
                    // is answered with error 413 before the dialog gets any message, and no
                    // receiver is registered.
                    byte[] thImgBytes = BitmapUtil.base64ToJpegBytes(imgBase64);
                    if (thImgBytes != null
                            && thImgBytes.length > 32768) {
                        resp.setSuccess(false);
                        resp.setErrorCode(413);
                        resp.setErrorMessage(AndroidUtils.getStringRes(R.string.check_send_thumbnail_more_32k));
                        resp.sendResult();
                        return;
                    }
                    String webpageUrl = shareContentObj.optString("webpageUrl");
                    msg.shareType = shareType;
                    // Type 1 carries plain text, type 2 an image, and type 3 a web page. Any other
                    // value sends only shareType, thumbDataBase64 and the transaction.
                    switch (shareType) {
                        case 2:
                            msg.sharePhotoUrl = shareContentObj.optString("sharePhotoUrl");
                            msg.thumbData = imgBytes;
                            if (msg.bitmap == null) {
                                // The bitmap is decoded from the same bytes that fill thumbData.
                                msg.bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                            }
                            break;
                        case 1:
                            msg.shareContent = text;
                            shareDialog.setHideQQ(true);
                            break;
                        case 3:
                            msg.shareTitle = title;
                            msg.shareContent = description;
                            msg.thumbData = thImgBytes;
                            msg.shareUrl = webpageUrl;
                            // The icon URL is copied only when the requested channel is qq.
                            if ("qq".equals(requestedShareWay)) {
                                msg.shareIconUrl = shareContentObj.optString("shareIconUrl");
                            }
                            break;
                        default:
                            break;
                    }
                    // Built from transactionTag so that onReceive can match the resulting
                    // broadcast.
                    msg.transaction = SharedUtil.buildTransaction(transactionTag);
                    // Any exception in this block is caught and reported to the page as a failure,
                    // with no receiver registered.
                    shareDialog.initShareDetails(msg);
                    //注册广播，接收分享结果
                    getJsBroadcastModel().register(SocialShareOperation.this);
                } catch (Exception e) {
                    // The page receives the exception message as the failure text.
                    resp.fail(e.getMessage());
                    resp.sendResult();
                }
            }
        });
    }

}
