package com.alnedex.im.router.wxshare;

import android.graphics.Bitmap;

/**
 * What to share to WeChat: shareType 1 text (description), 2 image (thumbBitmap), 3 to 5 a web
 * page (webpageUrl, title, description, thumbData); to the timeline or to a chat.
 */
public class WxShareModel {
    public int shareType;
    public boolean shareToTimeline;
    public String title;
    public String description;
    public String webpageUrl;
    public Bitmap thumbBitmap;
    public byte[] thumbData;
}
