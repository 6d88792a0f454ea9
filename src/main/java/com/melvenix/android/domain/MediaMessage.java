/*
 * Describes content to share to chats or external targets: title, text, link, icon, thumbnail
 * bytes, and type and target codes. genMediaMsgFromWeb builds one from a web page's link, title,
 * description and Base64 thumbnail, filling localised defaults for anything blank.
 * getMediaMsgFromRecMsg builds one from a received chat message, using picture-text or app-share
 * attachments for a media share and the plain content otherwise. getContentWithUrl flattens a
 * message into one line of text with its link.
 */
package com.melvenix.android.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.utils.BitmapUtil;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import org.json.JSONObject;

public class MediaMessage
{
    /** <b>分享链接</b> */
    public static final int SHARE_OTHER_LINKURL = 1;
	
    /** <b>面对面</b> */
    public static final int SHARE_OTHER_FACETOFACE = 2;
    
    /** <b>打开</b> */
    public static final int SHARE_OTHER_OPEN = 3;
	
    /** <b>文本（并未检测过）</b> */
    public static final int SHARE_TYPE_TEXT = 1;
	
    /** <b>图片 </b> */
    public static final int SHARE_TYPE_IMAGE = 2;
	
    /** <b>视频、音乐、网页</b> */
    public static final int SHARE_TYPE_MEDIA = 3;
    
    /** <b>图文lite</b> */
    public static final int SHARE_TYPE_MULTI_IMAGE_TEXT = 4;
	
    /** <b>QQ</b> */
    public static final int SHARE_TARGET_QQ = 1;

    /** <b>微信</b> */
    public static final int SHARE_TARGET_WX = 2;
	
    /** <b>微博</b> */
    public static final int SHARE_TARGET_WB = 3;
    
    /** <b>短信</b> */
    public static final int SHARE_TARGET_SMS = 4;
    
    /** <b>同事</b> */
    public static final int SHARE_TARGET_COLLEAGUE = 5;
	
    /** <b>群组</b> */
    public static final int SHARE_TARGET_MSG = 6;

    /** <b>朋友圈</b> */
    public static final int SHARE_TARGET_WXCIRCLE = 7;
	
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareAppName;
    public String shareLightAppId;
    public String shareStatisticsTraceTag;
    public String transaction;
    /**
     * The -1 defaults mean no code has been chosen. The factories set shareType, while statistics
     * type, target and custom style stay at -1 unless a caller sets them.
     */
    public int shareStatisticsType = -1;
    public int shareType = -1;
    /** <b>分享的目标</b> */
    public int shareTarget = -1;
    /** <b>是否分享至朋友圈</b> */
    public boolean isShareToFriendCircle;

    public String shareMsgTitle;

    /** 自定义分享类型*/
    public int shareCustomStyle = -1;
    //合并转发的消息结构体
    public RecMessageItem shareMsg;
    public String shareIconUrl;
    public Bitmap bitmap;
    /**
     * Raw thumbnail image bytes; thumbDataBase64 keeps the text form when the thumbnail arrived as
     * Base64.
     */
    public byte[] thumbData;

    public String thumbDataBase64;
    
    /** ext 用户id */
    public String extUserId;
    public String sharePhotoUrl;
    
    public MediaMessage() {}

    public MediaMessage(JSONObject json) {

    }

    public static MediaMessage genMediaMsgFromWeb(String url,
                                                  String title,
                                                  String desc,
                                                  String thumbDataBase64,
                                                  String appTitle) {
        // A null url returns null. An empty url passes and yields a share with an empty link.
        if (url == null) return null;
        // A blank description becomes the localised link_address text, a space, a line break and
        // the url.
        if (StringUtils.isEmpty(desc)) {
            String url_desc = FlutterMultiLangModel.getFormattedText("link_address",null);
            desc = url_desc + " \n" + url;
        }

        if(StringUtils.isEmpty(appTitle)){
            appTitle = FlutterMultiLangModel.getFormattedText("app_name_all",null);
        }
        MediaMessage mediaMsg = new MediaMessage();
        mediaMsg.shareType = SHARE_TYPE_MEDIA;
        mediaMsg.shareUrl = url;
        mediaMsg.shareTitle = title;
        // A blank title is replaced with the localised from_yzj text.
        if (StringUtils.isEmpty(title)) mediaMsg.shareTitle = FlutterMultiLangModel.getFormattedText("from_yzj",null);
        mediaMsg.shareContent = desc;

        // Without a thumbnail, the configured logo url becomes the icon, and the square app icon
        // resource is decoded and encoded as PNG bytes on the calling thread.
        if(StringUtils.isEmpty(thumbDataBase64)) {
            mediaMsg.shareIconUrl = MelvenixConfiguration.logoUrl;
            Bitmap defaultBmp = BitmapFactory.decodeResource(AndroidUtils.getAppContext().getResources(), R.drawable.app_icon_square);
            mediaMsg.thumbData = BitmapUtil.toPngBytes(defaultBmp);
        }else {
            // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is ignored.
            // thumbData then stays null while thumbDataBase64 still keeps the given string, and
            // shareIconUrl stays unset in this branch.
            try{
                mediaMsg.thumbData = Base64.decode(thumbDataBase64, Base64.DEFAULT);
            }catch (IllegalArgumentException e){
            }
            mediaMsg.thumbDataBase64 = thumbDataBase64;
        }
        mediaMsg.shareAppName = appTitle;
        return mediaMsg;
    }

    /**
     * 结果为文字内容和url的拼接
     * @param mediaMsg
     * @return
     */
    public static String getContentWithUrl(final MediaMessage mediaMsg) {
        if (null == mediaMsg) return null;
        if (mediaMsg.shareContent == null || ((mediaMsg.shareUrl != null && mediaMsg.shareContent
                .contains(mediaMsg.shareUrl)))) {
            return mediaMsg.shareContent;
        }
        return mediaMsg.shareContent + (VerifyTools.isBlank(mediaMsg.shareUrl) ? "" : (" " + mediaMsg.shareUrl));
    }

    /**
     *
     * @param clickMsg 转发 合并转发 消息
     * @param group 可能是群
     *
     */
    public static MediaMessage getMediaMsgFromRecMsg(RecMessageItem clickMsg,int position,Group group) {
            // clickMsg must not be null. Its msgType chooses the branch: 6 and 7 become media
            // shares, and any other type becomes a text share.
            MediaMessage mediaMsg = null;
        // 6: 图文消息, 7: 应用分享
        if (clickMsg.msgType == 6
                || clickMsg.msgType == 7) {
            mediaMsg = new MediaMessage();
            mediaMsg.shareType = SHARE_TYPE_MEDIA;
            String title, desc, url, iconUrl;
            title=desc=url=iconUrl=null;
            if (clickMsg.msgType == 7) {
                //应用分享
                AppShareMsgEntity appShareMsgEntity=new AppShareMsgEntity(clickMsg);
                // A missing thumbnail falls back to the group's photo url.
                if (VerifyTools.isBlank(appShareMsgEntity.thumbUrl)) {
                    appShareMsgEntity.thumbUrl = YzjRemoteUrlAssembler.getGroupPhotoUrl(group);
                }
                title= appShareMsgEntity.title;
                desc = appShareMsgEntity.content;
                url = appShareMsgEntity.webpageUrl;
                iconUrl = appShareMsgEntity.thumbUrl;
                mediaMsg.shareAppName = appShareMsgEntity.appName;
            }else {
                //图文
                ImageTextMsgEntity clickEntity = new ImageTextMsgEntity(clickMsg);
                // An index past the last attachment falls back to the first one; e.g. position 3
                // with 2 attachments uses index 0.
                if (position > clickEntity.attaches.size() - 1) {
                    position = 0;
                }
                // A missing attachment image is replaced with the group photo, so picUrl is used
                // only when imageUrl is still empty after this fallback.
                if (VerifyTools.isBlank(clickEntity.attaches.get(position).imageUrl)) {
                    clickEntity.attaches.get(position).imageUrl = YzjRemoteUrlAssembler.getGroupPhotoUrl(group);
                }
                title= clickEntity.attaches.get(position).title;
                desc = clickEntity.attaches.get(position).text;
                url = clickEntity.attaches.get(position).url;
                if (!StringUtils.isEmpty(clickEntity.attaches.get(position).imageUrl)) {
                    iconUrl = clickEntity.attaches.get(position).imageUrl;
                } else if (!StringUtils.isEmpty(clickEntity.attaches.get(position).picUrl)) {
                    iconUrl = clickEntity.attaches.get(position).picUrl;
                }
            }
            // For a public-account group that has a photo, the group photo replaces the attachment
            // icon. Otherwise the icon picked above is used, and it may be null.
            mediaMsg.shareIconUrl = group != null && group.isPublicAccount() && !StringUtils.isEmpty(YzjRemoteUrlAssembler.getGroupPhotoUrl(group)) ? YzjRemoteUrlAssembler.getGroupPhotoUrl(group) : iconUrl;
            mediaMsg.shareTitle = title;
            mediaMsg.shareContent = desc;
            mediaMsg.shareUrl = url;
        } else {
            // Every other message type is shared as plain text, with the configured logo, the
            // localised from_yzj title and no link.
            mediaMsg = new MediaMessage();
            mediaMsg.shareType = SHARE_TYPE_TEXT;
            mediaMsg.shareIconUrl = MelvenixConfiguration.logoUrl;
            mediaMsg.shareTitle = FlutterMultiLangModel.getFormattedText("from_yzj",null);
            mediaMsg.shareContent = clickMsg.content;
            mediaMsg.shareUrl = null;
        }
        // The source message is attached in both branches, in the field the class declares for
        // merged-forward content.
        mediaMsg.shareMsg=clickMsg;
        return mediaMsg;
    }
}
