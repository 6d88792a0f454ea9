/*
 * Renders a shared-app card message inside a chat bubble and routes taps on it to a callback. bind
 * and bindWithBubble both funnel into bindEntity, which parses the entity's parameter JSON, fills
 * in the title and footer, resets every optional view, and then shows one of three layouts chosen
 * by customStyle. Finally it either attaches a smart-recognition float card through
 * BpmCardFloatBinder or hides it. Because holders are recycled, each bind resets the views it may
 * have changed for a previous entity.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.oppo.im.utils.DateUtil;
import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AppShareMsgListener;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.util.BpmCardFloatBinder;

public class AppShareMsgHolder extends ContentHolder {

    /**
     * Public so callers can reach the tappable card area; it carries the bound entity as its tag.
     */
    public View msgLayout;

    private View shareAppView;
    private ImageView shareAppImg;
    private TextView shareTitle;
    private TextView shareContent;
    private TextView footerText;
    private ImageView footerLogo;
    private ImageView footerLogoSmall;
    private TextView footerRightText;
    private ImageView smallIcon;
    private TextView primaryText;
    private TextView secondaryText;
    private ImageView contentIconView;
    private View topLine;

    private Activity activity;
    /**
     * May be null, in which case taps on the card do nothing.
     */
    private AppShareMsgListener.AppShareMsgCallBack callBack;

    public AppShareMsgHolder(Activity context, View itemView, AppShareMsgListener.AppShareMsgCallBack callBack) {
        super(itemView);
        this.callBack = callBack;
        this.activity = context;
        shareAppView = itemView.findViewById(R.id.chatcontent_share_app);
        shareAppImg = itemView.findViewById(R.id.share_app_img);
        shareTitle = itemView.findViewById(R.id.share_title);
        shareContent = itemView.findViewById(R.id.share_content);
        footerText = itemView.findViewById(R.id.chatting_share_footer_text);
        footerLogo = itemView.findViewById(R.id.chatting_share_footer_logo);
        footerLogoSmall = itemView.findViewById(R.id.chatting_share_footer_logo_1);
        footerRightText = itemView.findViewById(R.id.chatting_share_footer_right_text);
        smallIcon = itemView.findViewById(R.id.smallIcon);
        primaryText = itemView.findViewById(R.id.primaryContent);
        secondaryText = itemView.findViewById(R.id.secondaryContent);
        contentIconView = itemView.findViewById(R.id.contentIcon);
        topLine = itemView.findViewById(R.id.top_line);
        msgLayout = itemView.findViewById(R.id.share_msg_layout);
    }

    /**
     * Used where no ReferenceData exists, so bindEntity always takes the branch that clears the
     * float card and never resets the single-chat padding.
     */
    public void bindWithBubble(AppShareMsgEntity entity, MsgBubbleConfig config, MsgBubble msgBubble) {
        bindEntity(entity, null, config, msgBubble);
    }

    /**
     * Normal list bind, where the bubble is this holder's own frame holder.
     */
    public void bind(AppShareMsgEntity entity, ReferenceData referenceData, MsgBubbleConfig config) {
        bindEntity(entity, referenceData, config, getFrameHolder());
    }

    public void bindEntity(AppShareMsgEntity entity, ReferenceData referenceData, MsgBubbleConfig config, MsgBubble msgBubble) {
        // Returns without touching any view when there is no entity or no parameter JSON, so a
        // recycled view keeps its previous content in that case.
        if (entity == null || entity.paramJson == null) {
            return;
        }

        msgLayout.setTag(entity);

        shareAppView.setVisibility(View.VISIBLE);

        //设置气泡背景
        if (msgBubble != null) {
            msgBubble.setBubbleBackground(shareAppView, config);
        }

        //解析json
        entity.parseParam();

        // The title, app name, meet type, styles and image sources read from here on all come from
        // the parseParam call just above, so that call has to run first.
        shareTitle.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);

        //显示小程序名
        if (!StringUtils.isBlank(entity.appName)) {
            footerText.setVisibility(View.VISIBLE);
            footerLogo.setVisibility(View.VISIBLE);
            footerLogoSmall.setVisibility(View.VISIBLE);
            footerRightText.setVisibility(View.VISIBLE);
            footerText.setText(entity.appName);
            // The footer's small logo depends on the meet type, and an unknown type hides it; the
            // first type tested here also drives the validity check below.
            if ("breenoMeet".equals(entity.meetType)) {
                footerLogoSmall.setImageResource(R.drawable.breeno_valible_icon);
            } else if ("zoomMeeting".equals(entity.meetType)) {
                footerLogoSmall.setImageResource(R.drawable.zoom_small_icon);
            } else if ("tencentMeet".equals(entity.meetType)) {
                footerLogoSmall.setImageResource(R.drawable.tencent_create_icon);
            }else {
                footerLogoSmall.setVisibility(View.GONE);
            }
            // Only that first meet type gets a validity check based on its start time; every other
            // case hides the right-hand footer text.
            if (!StringUtils.isBlank(entity.startTime) && "breenoMeet".equals(entity.meetType)) {
                long stLong = DateUtil.getDate2Time(entity.startTime);

                long now = System.currentTimeMillis();
                long difference = now - stLong;
                // The limit is 1 × 24 × 3600 × 1000 = 86,400,000 ms, one day, which still fits in
                // an int. A start time 2 hours ago gives a difference of 7,200,000 and shows the
                // valid label and icon, while 30 hours ago gives 108,000,000 and shows the invalid
                // ones. A future start time gives a negative difference and also counts as valid.
                if (difference <= 1 * 24 * 3600 * 1000) {
                    footerRightText.setText(activity.getString(R.string.breeno_card_valid));
                    shareAppImg.setImageResource(R.drawable.breeno_card_icon);
                } else {
                    footerRightText.setText(activity.getString(R.string.breeno_card_invalid));
                    shareAppImg.setImageResource(R.drawable.breeno_card_icon_unable);
                    footerLogoSmall.setImageResource(R.drawable.breeno_invilible_icon);
                }
            } else {
                footerRightText.setVisibility(View.GONE);
            }
        } else {
            footerText.setVisibility(View.GONE);
            footerLogo.setVisibility(View.GONE);
            footerLogoSmall.setVisibility(View.GONE);
            footerRightText.setVisibility(View.GONE);
            // The text is set while the footer is hidden, so it only shows if later code makes the
            // footer visible.
            footerText.setText(activity.getString(R.string.app_link));
        }

        msgLayout.setTag(entity);
        // The listener reads the entity back from the view tag rather than capturing it, and
        // isFastClick filters out repeated taps before the callback fires.
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    AppShareMsgEntity appShareMsgEntity = (AppShareMsgEntity) v.getTag();

                    if (!DeviceTool.isFastClick(v)) {
                        callBack.onMsgClick(appShareMsgEntity);
                    }
                }
            }
        });

        // All style-specific views are hidden before a style is picked, so views shown for an
        // earlier entity in a recycled row don't leak into this one.
        smallIcon.setVisibility(View.GONE);
        primaryText.setVisibility(View.GONE);
        secondaryText.setVisibility(View.GONE);
        shareContent.setVisibility(View.GONE);
        shareAppImg.setVisibility(View.GONE);
        contentIconView.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);

        // Style 1 is a small icon with primary and secondary lines, and each line stays hidden
        // when its text is empty. The icon uses thumbUrl, falling back to base64 thumbData when
        // thumbUrl is empty.
        if (entity.customStyle == 1) {
            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);
            primaryText.setVisibility(View.VISIBLE);
            secondaryText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.primaryContent)) {
                primaryText.setVisibility(View.VISIBLE);
                primaryText.setText(entity.primaryContent);
            } else {
                primaryText.setVisibility(View.GONE);
                primaryText.setText("");
            }
            if (!TextUtils.isEmpty(entity.appParamContent)) {
                secondaryText.setVisibility(View.VISIBLE);
                secondaryText.setText(entity.appParamContent);
            } else {
                secondaryText.setVisibility(View.GONE);
                secondaryText.setText("");
            }
            if (TextUtils.isEmpty(entity.thumbUrl)) {
                ImageLoaderUtils.loadBase64Image(activity, entity.thumbData, smallIcon);
            } else {
                ImageLoaderUtils.loadBase64OrUrl(activity, entity.thumbUrl, smallIcon, 0);
            }
        } else if (entity.customStyle == 2) {
            // Style 2 is a small icon from thumbUrl plus a larger content image from contentUrl,
            // falling back to base64 thumbData when contentUrl is empty.
            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadBase64OrUrl(activity, entity.thumbUrl, smallIcon, 0);
            contentIconView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(entity.contentUrl)) {
                ImageLoaderUtils.loadBase64Image(activity, entity.thumbData, contentIconView);
            } else {
                ImageLoaderUtils.loadWithTransformations(activity, entity.contentUrl,
                        contentIconView, 0, null);
            }
        } else {
            // Any other style value gives the default card, with description text and a side
            // image. For the first meet type the image is not loaded here; the footer branch above
            // sets it, and only when that entity has an app name and a start time.
            shareContent.setVisibility(View.VISIBLE);
            shareAppImg.setVisibility(View.VISIBLE);
            shareContent.setText(TextUtils.isEmpty(entity.appParamContent) ? "" : entity.appParamContent);
            if (!"breenoMeet".equals(entity.meetType)) {
                if (!TextUtils.isEmpty(entity.thumbUrl)) {
                    //有URL的话使用ThumbUrl
                    ImageLoaderUtils.loadBase64OrUrl(activity, entity.thumbUrl, shareAppImg, 0);
                } else {
                    ImageLoaderUtils.loadBase64Image(activity, entity.thumbData, shareAppImg);
                }
            }
        }
        // A float card is shown only when both recognition data and reference data exist.
        // Otherwise it is hidden, and in a single chat the frame holder's content padding is reset
        // as well.
        if (entity.smartRecognizeData != null && referenceData != null) {
            showSmartCard(entity, entity.smartRecognizeData, referenceData.group);
        } else {
            clearFloatCard();
            if (referenceData != null && referenceData.group != null && referenceData.group.isSingleChat()) {
                BpmCardFloatBinder.resetContentPadding(activity, getFrameHolder());
            }
        }

    }

    public void clearFloatCard() {
        BpmCardFloatBinder.hideFloatLayout(getFrameHolder());
    }

    public void showSmartCard(RecMessageItem item, SmartRecognizeData smartRecognizeData,
                              Group group) {
        // Falls back to an offset of 0 when this holder has no frame holder.
        int offset = getFrameHolder() != null ? getFrameHolder().floatOffset : 0;
        BpmCardFloatBinder.bind(activity, offset, getFrameHolder(), item, smartRecognizeData, group);
    }
}
