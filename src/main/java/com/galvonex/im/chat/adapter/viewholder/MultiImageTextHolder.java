/*
 * Renders a multi-article image-text message as one card. The first attachment fills a fixed
 * header with a cropped, top-rounded image and a title, and each later attachment is inflated into
 * its own row appended below. On a tap, a view first gives the extension handling a chance to take
 * the event, and otherwise passes the attachment's url, app id, entity and list index to the
 * callback. Long presses all go to the listener carried in the reference data.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.ImageTextMsgListener;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

import transformations.CenterCropTransformation;
import transformations.RoundedCornersTransformation;

public class MultiImageTextHolder extends ContentHolder {
    public View             newsView;   //该整个视图
    //顶部视图
    public View             topView;
    public ImageView        topImage;
    public TextView         topTitle;
    public LinearLayout     itemContainer;

    /**
     * Applied in order, so the image is center-cropped before its top corners are rounded. Only
     * the header image uses them; rows load without transformations.
     */
    private final Transformation[] transformations;
    private Activity         activity;

    private ImageTextMsgListener.ImageTextMsgCallBack callBack;

    public MultiImageTextHolder(Activity activity, View view, ImageTextMsgListener.ImageTextMsgCallBack callBack) {
        super(view);
        this.callBack = callBack;
        this.activity = activity;
        newsView = view.findViewById(R.id.multi_news_view);
        topView = view.findViewById(R.id.multi_news_topview);
        topImage = view.findViewById(R.id.multi_news_top_img);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) topImage.getLayoutParams();
        // With an "h," prefix the height is derived from the width. For example, a ratio of 2
        // gives "h,2:1", so a 300px-wide image is 150px tall.
        lp.dimensionRatio = "h," + ImageTextMsgHolder.getImageRatio() + ":1";

        topTitle = view.findViewById(R.id.multi_news_top_title);
        itemContainer = view.findViewById(R.id.multi_news_add_view);

        int imageCornerSize = DensityUtil.dip2px(activity, 4.0F);
        transformations = new Transformation[]{
                new CenterCropTransformation(activity),
                new RoundedCornersTransformation(activity, imageCornerSize, 0, RoundedCornersTransformation.CornerType.TOP)};
    }

    /**
     * The data must be non-null whenever there is at least one attachment, because its group and
     * long-click listener are read while binding.
     */
    public void bindEntity(final ImageTextMsgEntity entity, final ReferenceData data) {
        if (entity == null) {
            return;
        }
        // The holder is reused across messages, so rows from the previous bind are dropped first;
        // without this they would pile up.
        itemContainer.removeAllViews();
        // A previous bind with no attachments may have hidden the header, so it is shown again
        // before the count is checked.
        topView.setVisibility(View.VISIBLE);
        int count = 0;
        List<ImageTextMsgAttach> attaches = entity.attaches;
        if (attaches != null) {
            count = attaches.size();
        }
        if (count == 0) {
            topView.setVisibility(View.GONE);
        }
        for (int i = 0; i < count; i++) {
            final ImageTextMsgAttach attach = entity.attaches.get(i);
            if (i == 0) {
                bindTopItem(entity, data, attach);
            } else {
                // Passing i + 1 and subtracting 1 in the row keeps the tag equal to the list
                // index. For example, the third attachment has i = 2, is passed as 3, and is
                // tagged 2.
                addItemView(entity, data, attach, i + 1);
            }
        }
    }

    private void bindTopItem(final ImageTextMsgEntity entity, final ReferenceData data, final ImageTextMsgAttach attach) {
        // A failed image load is only logged, so the title and click handling below are still
        // bound.
        try {
            if (!StringUtils.isEmpty(attach.picUrl)) {
                attach.imageStatus = ImageUitls.ImageStatus.NEWS;
                ImageLoaderUtils.loadWithTransformations(activity, attach.imageUrl, topImage, R.drawable.layer_list_img_placeho_top_corners, transformations);
            } else {
                // Cancels any pending load on the reused view, so an image from an earlier message
                // cannot appear once that load finishes.
                Glide.with(newsView).clear(topImage);
                topImage.setImageDrawable(null);
            }

        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        }

        topTitle.setText(attach.title);
        topView.setTag(R.id.multi_msg_attach_index, 0);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    ImageTextMsgAttach topAttach = entity.attaches.get(0);
                    boolean consume = TTH5Entity.consumeTTExt(topAttach, activity, topAttach.appid, data.group);
                    // A consumed extension means the tap is fully handled, and the link is not opened.
                    if (consume) {
                        return;
                    }
                    // The tag was set to 0 above, so the cast always sees an Integer here.
                    callBack.openScheme(topAttach.url, topAttach.appid, entity, (Integer) v.getTag(R.id.multi_msg_attach_index));
                }
            }
        });
        topView.setOnLongClickListener(data.longClickListener);
    }

    private void addItemView(final ImageTextMsgEntity entity, final ReferenceData data, final ImageTextMsgAttach attach, final int count) {//添加次条
        LinearLayout layout = new LinearLayout(activity);
        // -1 and -2 are the platform values for MATCH_PARENT and WRAP_CONTENT: full width, height
        // sized to the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Inflating against the wrapper with attachToRoot false keeps the item's XML layout
        // params; the item is attached explicitly further down.
        View item = LayoutInflater.from(activity).inflate(R.layout.message_multi_image_text_item_news, layout, false);
        ImageView itemImage = item.findViewById(R.id.msg_news_item_img);
        TextView itemContent = item.findViewById(R.id.msg_news_item_con);
        TextView itemDate = item.findViewById(R.id.msg_news_item_datetime);
        try {
            // Without a picture the row image is left as the freshly inflated layout has it, since
            // each row is a new view.
            if (!StringUtils.isEmpty(attach.picUrl)) {
                attach.imageStatus = ImageUitls.ImageStatus.NEWSITEM;
                ImageLoaderUtils.loadWithTransformations(activity, attach.imageUrl, itemImage, 0, null);
            }
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        }

        itemContent.setText(attach.title);
        item.setTag(R.id.multi_msg_attach_index, count - 1);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    boolean consume = TTH5Entity.consumeTTExt(attach, activity, attach.appid, data.group);
                    if (consume) {
                        return;
                    }
                    // Unlike the header, this uses the attachment captured when the row was built
                    // rather than reading the list again at tap time.
                    callBack.openScheme(attach.url, attach.appid, entity, (Integer) v.getTag(R.id.multi_msg_attach_index));
                }
            }
        });
        item.setOnLongClickListener(data.longClickListener);

        layout.addView(item);
        // Rows are appended in attachment order, so their on-screen order matches their list
        // indices.
        itemContainer.addView(layout);
    }

}
