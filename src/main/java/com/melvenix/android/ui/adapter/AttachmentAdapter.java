/*
 * Feeds a thumbnail grid of status attachments, one ImageView per attachment plus a trailing "add"
 * cell, capped at nine cells. getCount and getItem treat any position past the attachment list as
 * that add cell, with emptyAttachment as its item. getView reuses or creates the ImageView, clears
 * its previous state, and then branches on position and type. Images load into the view and notify
 * progressListener when done, videos paint the loaded bitmap as the background, and the add cell
 * shows the add icon. getFirstAttachmentType lets the add cell hide itself when the list starts
 * with a video.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter {
    private Context context;
    private int itemWidth;
    private int addIconResId;
    private boolean useRawThumbUrl;
    private boolean hideAddButton;

    private ArrayList<StatusAttachment> attachments = new ArrayList<StatusAttachment>();
    /**
     * Shared placeholder that getItem returns for the add cell, so callers never get null for a
     * valid position.
     */
    private StatusAttachment emptyAttachment = new StatusAttachment();

    private ImageLoadProgress progressListener;

    public AttachmentAdapter(Context context) {
        super();
        this.context = context;
        // A quarter of the screen width in pixels, e.g. 1080 px gives 270.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
        addIconResId = R.drawable.message_tip_add;
    }

    /**
     * 获取附件列表中第一项附件的Type
     */
    private StatusAttachment.AttachmentType getFirstAttachmentType() {
        // An empty list reports UNKNOWN, so the add cell stays visible when there are no
        // attachments.
        if (attachments.size() > 0) {
            return attachments.get(0).getType();
        }
        return StatusAttachment.AttachmentType.UNKNOWN;
    }

    @Override
    public int getCount() {
        int len = attachments.size();
        // Attachments plus one add cell, capped at 9: 3 attachments give 4 cells, 8 give 9 with
        // the add cell last, and 9 or more give 9 cells showing only the first nine attachments
        // with no add cell.
        return Math.min(9, len + 1);
    }

    @Override
    public Object getItem(int position) {
        // Any position at or beyond the list size is the add cell.
        if (attachments.size() > position) {
            return attachments.get(position);
        } else {
            return emptyAttachment;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setClickable(true);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
        } else {
            imageView = (ImageView) convertView;
        }

        // A reused view may still hold a hidden state, a bitmap or a video background from another
        // position, so all three are reset before the branch.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(null);
        imageView.setBackgroundResource(0);
        imageView.setTag(position);
        if (position < attachments.size()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final StatusAttachment attachment = attachments.get(position);
            if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                String url = useRawThumbUrl ? attachments.get(position).getThumbUrl() : "file://" + attachments.get(position).getThumbUrl();
                ImageLoaderUtils.loadWithLoadingListener(context,
                        url, imageView,
                        R.drawable.dm_img_forpic_normal,
                        R.drawable.dm_img_forpic_normal, new ImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri,
                                          View view, Bitmap bitmap) {
                                // Only successful loads report completion; start and failure are
                                // ignored.
                                if (progressListener != null) {
                                    progressListener.onComplete();
                                }
                            }

                            @Override
                            public void onLoadingStarted(String imageUri,
                                          View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                          View view) {

                            }

                        });
            } else if (attachment.getType() == StatusAttachment.AttachmentType.VIDEO) {
                // Videos override the CENTER_CROP set above.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Final copy so the anonymous listener can reach the view.
                final ImageView thumbView = imageView;
                ImageLoaderUtils.loadWithLoadingListener(context, attachments.get(position).getThumbUrl(), imageView,
                        R.drawable.image_default_pic,
                        R.drawable.image_default_pic, new ImageLoadingListener() {

                            @SuppressWarnings("deprecation")
                            @Override
                            public void onLoadingComplete(String imageUri,
                                          View view, Bitmap loadedImage) {

                                // The loaded frame goes into the background rather than the image,
                                // which is why getView clears the background on reuse.
                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), loadedImage);
                                thumbView.setBackground(drawable);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri,
                                          View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                          View view) {

                            }

                        });

            }
        } else {

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(addIconResId);

            // A leading video makes the add cell INVISIBLE, keeping its space in the grid.
            if (getFirstAttachmentType() == StatusAttachment.AttachmentType.VIDEO) {
                imageView.setVisibility(View.INVISIBLE);
            }

            // Applied last, so hideAddButton wins over the video check and removes the cell from
            // layout entirely.
            if (hideAddButton) {
                imageView.setVisibility(View.GONE);
            }
        }

        return imageView;
    }

    /**
     * Callback that the image branch fires each time an image thumbnail finishes loading.
     */
    public interface ImageLoadProgress {
        public void onComplete();
    }

}
