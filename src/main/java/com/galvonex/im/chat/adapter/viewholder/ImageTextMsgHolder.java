/*
 * Binds a news-style message with image and text to a card, using only the first attachment. bind
 * resets the listeners and buttons and shows an unknown-type text when params are missing, or a
 * blank card when there are no attachments. Otherwise it fills the optional cover image, title,
 * date and text. A tap on the card is first offered to TTH5Entity.consumeTTExt and falls back to
 * callBack.openScheme. Model 4 adds up to three bottom buttons that either send an event message
 * or open a link; the cover's aspect ratio comes from a feature-config value cached in a static
 * string.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.Transformation;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.ImageTextMsgListener;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.publicaccounts.PublicAccountsTrackHelper;

import java.util.List;
import java.util.Locale;

import transformations.CenterCropTransformation;
import transformations.RoundedCornersTransformation;

public class ImageTextMsgHolder extends ContentHolder {
    private View newsView;

    private TextView titleView;
    public TextView dateView;
    private ImageView imageView;
    private TextView contentView;
    private View actionView;
    private LinearLayout buttonContainer;

    private ImageTextMsgListener.ImageTextMsgCallBack callBack;
    private Activity activity;
    /**
     * Applied in order: center-crop to the view size first, then round only the top-right corner
     * by 4dp.
     */
    private Transformation[] transformations;

    public ImageTextMsgHolder(Activity activity, View convertView, ImageTextMsgListener.ImageTextMsgCallBack callBack) {
        super(convertView);
        this.callBack = callBack;
        this.activity = activity;
        newsView = convertView.findViewById(R.id.single_news_view);
        titleView = convertView.findViewById(R.id.single_news_title);
        dateView = convertView.findViewById(R.id.single_news_datetime);
        imageView = convertView.findViewById(R.id.single_news_img);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // "h,R:1" makes the height follow the width; with ratio "1.80" and a width of 540px the
        // height becomes 300px.
        layoutParams.dimensionRatio = String.format(Locale.CHINA, "h,%s:1", getImageRatio());
        contentView = convertView.findViewById(R.id.single_news_content);
        actionView = convertView.findViewById(R.id.single_news_btn_view);
        buttonContainer = convertView.findViewById(R.id.single_news_all_btn_view);
        int right = DensityUtil.dip2px(activity, 4);
        transformations = new Transformation[]{new CenterCropTransformation(activity),
                new RoundedCornersTransformation(activity, right, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)};
    }

    /**
     * Filled on the first getImageRatio call and kept for the life of the process, so later config
     * changes are not seen.
     */
    private static String ratioCache;

    /**
     * Reads publicAccountPictureWH (default "1.8"). Any exception, such as "abc" failing to parse,
     * leaves 1.80. The value is formatted with two decimals in Locale.US so the separator is
     * always a dot: "1.8" becomes "1.80".
     */
    public static String getImageRatio() {
        if (ratioCache == null) {
            float defaultImageRatio = 1.80f;
            try {
                String ratio = FeatureConfigsManager.getInstance().getString("publicAccountPictureWH", "1.8");
                defaultImageRatio = Float.parseFloat(ratio);
            } catch (Exception ignored) {
            }
            ratioCache = String.format(Locale.US, "%.2f", defaultImageRatio);
        }
        return ratioCache;
    }

    private void applyImageSize(int[] wh) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = wh[0];
        params.height = wh[1];
        imageView.setLayoutParams(params);
        // Zeroes the current frame so the view is placed again with the new params on the next
        // layout pass.
        imageView.layout(0, 0, 0, 0);
    }

    public void bind(final ImageTextMsgEntity entity, final ReferenceData refData) {
        if (entity == null) {
            return;
        }
        // refData is dereferenced without a check, so callers must pass a non-null ReferenceData.
        newsView.setOnLongClickListener(refData.longClickListener);
        // Drops the previous message's click action; a new one is set only once the card has an
        // attachment.
        newsView.setOnClickListener(null);
        buttonContainer.removeAllViews();
        actionView.setVisibility(View.GONE);
        newsView.setVisibility(View.VISIBLE);

        // Missing params show the unknown-type string in both title and content, with no image or
        // date.
        if (entity.paramJson == null) {
            titleView.setText(activity.getString(R.string.chat_message_type_unkonw1));
            contentView.setText(activity.getString(R.string.chat_message_type_unkonw1));
            contentView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        dateView.setVisibility(View.VISIBLE);
        // Params but no attachments leave a blank card with every text cleared and the image and
        // date hidden.
        if (entity.attaches == null || entity.attaches.size() < 1) {
            titleView.setText(null);
            contentView.setText(null);
            contentView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            return;
        }

        try {
            ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
            // Model 1 is text-only: up to 14 content lines and no image; other models allow 2
            // lines.
            boolean isTextModel = entity.model == 1;
            contentView.setMaxLines(isTextModel ? 14 : 2);
            if (!StringUtils.isBlank(entity.attaches.get(0).picUrl) && !isTextModel) {
                entity.attaches.get(0).imageStatus = status;
                // The cover height is bubbleWidth / 1.80; a 540px bubble gives 540x300. A blank
                // picUrl hides the image, while the load itself uses imageUrl.
                int[] wh = {getFrameHolder().bubbleWidth, (int) (getFrameHolder().bubbleWidth / 1.80)};
                applyImageSize(wh);
                ImageLoaderUtils.loadWithTransformations(activity, entity.attaches.get(0).imageUrl, imageView, R.drawable.placehoimg, transformations);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        }

        titleView.setText(entity.attaches.get(0).title);

        if (TextUtils.isEmpty(entity.attaches.get(0).date)) {
            dateView.setVisibility(View.GONE);
        } else {
            try {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(entity.attaches.get(0).date);
            } catch (Exception ignored) {
            }
        }

        String text = entity.attaches.get(0).text;
        if (TextUtils.isEmpty(text)) {
            contentView.setText(null);
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(text);
            contentView.setVisibility(View.VISIBLE);
        }

        newsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack == null) {
                    return;
                }
                if (entity.attaches != null && entity.attaches.size() > 0) {
                    ImageTextMsgAttach attach = entity.attaches.get(0);
                    // consumeTTExt returns true when it handled the tap itself; that click is then
                    // tracked only if a group is present. Otherwise the attachment URL goes to
                    // openScheme with index 0.
                    if (TTH5Entity.consumeTTExt(attach, activity, attach.appid, refData.group)) {
                        if (refData.group != null) {
                            SensorsManager.SubScriptionsClick.trackArticleClick(PublicAccountsTrackHelper.toPublicAccountId(refData.group.groupId), refData.group.groupName, attach.title);
                        }
                    } else {
                        callBack.openScheme(attach.url, attach.appid, entity, 0);
                    }
                }
            }
        });

        // Only model 4 cards get the button row.
        if (entity.model != 4) {
            return;
        }
        List<ModelButton> buttonList = entity.attaches.get(0).buttons;
        buttonContainer.removeAllViews();
        if (buttonList == null || buttonList.isEmpty()) {
            return;
        }
        boolean isFirst = true;
        int index = 0;
        // At most three buttons; each one after the first is preceded by a 1px-wide, full-height
        // divider.
        for (final ModelButton button : buttonList) {
            index++;
            if (index > 3) {
                break;
            }
            if (!isFirst) {
                View view = new View(activity);
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(1, -1);
                view.setBackgroundResource(R.drawable.dm_img_public_div_normal);
                buttonContainer.addView(view, viewParams);
            }

            final TextView buttonView = new TextView(activity);
            // -1/-2 are MATCH_PARENT/WRAP_CONTENT; weight 1 splits the row evenly between buttons.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
            buttonParams.weight = 1.0f;
            buttonView.setLayoutParams(buttonParams);
            buttonView.setGravity(Gravity.CENTER);
            buttonView.setText(button.getTitle());
            buttonView.setTextColor(activity.getColor(R.color.v10_text_common_base_3));
            // An event takes priority over a URL; a button with neither is still shown, with no
            // click action.
            if (!StringUtils.isBlank(button.getEvent())) {
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            // Sends a type-9 message to the current group and person, with the
                            // button title as content and eventKey "click" plus the button's event
                            // as eventData in param.
                            SendMessageItem sendMsg = new SendMessageItem();
                            sendMsg.groupId = refData.groupId;
                            sendMsg.toUserId = refData.personId;
                            sendMsg.msgType = 9;
                            sendMsg.content = button.getTitle();
                            sendMsg.param = String.format("{'eventKey':'click','eventData':'%s'}", button.getEvent());
                            callBack.sendMessage(sendMsg);
                        }
                    }
                });
            } else if (!StringUtils.isBlank(button.getUrl())) {
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            String title = null;
                            // The link title prefers the attachment title and falls back to the
                            // button title.
                            if (!TextUtils.isEmpty(entity.attaches.get(0).title)) {
                                title = entity.attaches.get(0).title;
                            } else {
                                title = button.getTitle();
                            }
                            callBack.openLink(button.getUrl(), title, button.getAppid(), entity);
                        }
                    }
                });
            }
            buttonContainer.addView(buttonView);
            isFirst = false;
        }
        // Reached only when at least one button was added, because an empty or null list returned
        // earlier.
        actionView.setVisibility(View.VISIBLE);
    }
}
