/*
 * Shows the first forwarded item as an image preview and opens a full view when tapped. A message
 * of type 4 loads from its local file path. Any other type reads a file_id from the item's JSON
 * param and loads a server thumbnail URL built from it. setImageSize fits the view to the
 * picture's aspect ratio. Without picture permission, a placeholder bitmap is shown and taps only
 * show a toast. createView must run before bind, because bind uses imageView. The callback and
 * group info are ignored.
 */
package com.galvonex.im.forward.content;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.forward.style.IContentCallBack;
import com.galvonex.im.forward.style.IForwardContentStyle;
import com.galvonex.ui.activity.SinglePicturePreviewActivity;
import com.galvonex.ui.view.LayoutToBitmapUtils;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 转发图片样式
 */

public class ImageContentStyle implements IForwardContentStyle {

    private ImageView imageView;

    @Override
    public void setCallBack(IContentCallBack callBack) {

    }

    @Override
    public void bind(final List<SendMessageItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        final SendMessageItem item = items.get(0);
        // A non-type-4 item with no param has nothing to show. A type-4 item is instead checked
        // for a local path below.
        if (item.msgType != 4 && TextUtils.isEmpty(item.param)) {
            return;
        }
        try {
            if (item.msgType == 4) {
                if (TextUtils.isEmpty(item.localPath)) {
                    return;
                }
                if (UPMPermUtil.hasPicture()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight,
                    // so the view is sized before Glide decodes the full image.
                    options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
                    BitmapFactory.decodeFile(item.localPath, options);
                    setImageSize(options.outWidth, options.outHeight);
                    Glide.with(imageView)
                            .load(new File(item.localPath))
                            .dontAnimate().into(imageView);
                } else {
                    imageView.setImageBitmap(LayoutToBitmapUtils.createNoPermissionBitmap(imageView.getContext()));
                }
                // The permission is checked again at tap time, since it can differ from the moment
                // bind ran.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UPMPermUtil.hasPicture()) {
                            ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("fm_file_no_read_perm", null));
                            return;
                        }
                        SinglePicturePreviewActivity.gotoPreviewPicture(imageView.getContext(), item.localPath);
                    }
                });
            } else {
                // A malformed param throws here and is caught at the end of bind, leaving the
                // image view as it was.
                final JSONObject object = new JSONObject(item.param);
                final String file_id = object.optString("file_id");
                if (TextUtils.isEmpty(file_id)) {
                    return;
                }
                if (UPMPermUtil.hasPicture()) {
                    int picWidth = object.optInt("picWidth");
                    int picHeight = object.optInt("picHeight");
                    // Falls back to the width and height keys only when both picWidth and
                    // picHeight are absent or zero.
                    if (picWidth == 0 && picHeight == 0) {
                        picWidth = object.optInt("width");
                        picHeight = object.optInt("height");
                    }

                    String url = YzjRemoteUrlAssembler.buildDownloadUrl(file_id, YzjRemoteUrlAssembler.DownloadType.W280);
                    // Resizing happens only when both sides are nonzero, which keeps the divisions
                    // in setImageSize off zero.
                    if (picWidth != 0 && picHeight != 0) {
                        setImageSize(picWidth, picHeight);
                    }
                    Glide.with(imageView)
                            .load(UrlUtils.toGlideUrl(url))
                            .dontAnimate()
                            .into(imageView);
                } else {
                    imageView.setImageBitmap(LayoutToBitmapUtils.createNoPermissionBitmap(imageView.getContext()));
                }


                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UPMPermUtil.hasPicture()) {
                            ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("fm_file_no_read_perm", null));
                            return;
                        }
                        // The gallery receives a single server-side entry, opened at index 0.
                        ArrayList<ImageInfo> images_data = new ArrayList<ImageInfo>();
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.fromServer = 1;
                        imageInfo.idOnServer = file_id;
                        images_data.add(imageInfo);
                        MultiImagesFrameActivity.actionShowImageGallery(imageView.getContext(), null, images_data, 0);
                    }
                });
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Scales the longer side to the view's max dimension and derives the other side by integer
     * division. For 800x400 with max width 600, the result is width 600 and height
     * 600*400/800=300. For 300x900 with max height 500, the width is 500*300/900=166. A square
     * image takes the width branch.
     */
    private void setImageSize(int picWidth, int picHeight) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (picWidth >= picHeight) {
            layoutParams.width = imageView.getMaxWidth();
            layoutParams.height = layoutParams.width * picHeight / picWidth;
            imageView.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = imageView.getMaxHeight();
            layoutParams.width = layoutParams.height * picWidth / picHeight;
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void createView(Context context, FrameLayout contentLayout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to contentLayout means getRoot returns the inflated layout that holds the
        // image view.
        View child = DataBindingUtil.inflate(inflater, R.layout.forward_image_content, contentLayout, true).getRoot();
        imageView = child.findViewById(R.id.forward_image_item);

    }

    @Override
    public void setGroupInfo(boolean isGroupMode, String groupId) {

    }
}
