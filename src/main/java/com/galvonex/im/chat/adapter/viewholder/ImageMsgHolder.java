/*
 * Binds one image message to a chat row. bind picks a URL: an emoji-set lookup, an original GIF,
 * or a w280 thumbnail. computeImageSize and applyImageSize then size the view, and loadImage
 * either draws a no-permission bitmap or starts a Glide load into imageView. When the size is
 * unknown, bind first fetches the drawable only to read its intrinsic size. It writes that size
 * back to the entity and, through updateImageParam, to the message cache, then runs the sizing and
 * loading path again. The image view's tag holds the requested URL, and reset and bind clear
 * pending requests, so a late result for a recycled row is dropped.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.dataset.CharacterEmotionDataSet;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.ocrm.im.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.ImageMsgListener;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.utils.ImageMsgHelper;
import com.galvonex.im.chat.utils.ImageOrVideoValidCheckUtil;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.ui.view.LayoutToBitmapUtils;
import com.galvonex.ui.view.TextImageView;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des: 图像消息处理；
 */
public class ImageMsgHolder extends ContentHolder {

    /**
     * 正文部分；单图，长图，表情
     */
    private TextImageView imageView;
    /**
     * 图片加载完成前的占位图；
     */
    private View placeholderView;
    /**
     * 发送进度；
     */
    private CircleProgressView progressView;

    /**
     * 预览的容器部分的view；点击事件的包含部分；
     */
    private View imageLayout;

    /**
     * Application context, so the holder keeps no Activity reference; every Glide request here is
     * tied to it.
     */
    private Context context;

    private ImageMsgListener.ImageMsgCallBack callBack;
    private RequestManager glide;
    private int maxHeight;
    private int minHeight;
    private int maxWidth;
    private int compactHeight;

    public ImageMsgHolder(Activity context, View convertView, ImageMsgListener.ImageMsgCallBack callBack) {
        super(convertView);
        imageView = convertView.findViewById(R.id.chatting_msg_item_image);
        progressView = convertView.findViewById(R.id.circle_progress);
        imageLayout = convertView.findViewById(R.id.image_layout);
        placeholderView = convertView.findViewById(R.id.placeholder_view);
        this.context = context.getApplicationContext();
        this.callBack = callBack;
        glide = Glide.with(this.context);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Bubble bounds in pixels, taken from screen width and dp values; for example, if 140dp
        // converts to 420px on a 1080px-wide screen, maxWidth is 660.
        maxWidth = screenWidth - Utils.dp2px(context, 140);
        minHeight = Utils.dp2px(context, 80);
        maxHeight = Utils.dp2px(context, 200);
        compactHeight = Utils.dp2px(context, 70);
        float corner = Utils.dp2px(context, 4);
        // Clipping to the outline makes the image and placeholder children follow the rounded
        // rect; the provider reads the view's current size each time, so the corners follow layout
        // changes.
        imageLayout.setClipToOutline(true);
        imageLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
    }

    /**
     * Cancels the pending Glide request and clears the URL tags, so a size probe still in flight
     * for the previous message fails its tag check and does nothing.
     */
    @Override
    public void reset() {
        super.reset();
        if (glide != null) {
            glide.clear(imageView);
        }
        if (imageView != null) {
            imageView.setTag(null);
        }
        if (placeholderView != null) {
            placeholderView.setTag(null);
        }
    }

    public void bind(final ImageMsgEntity entity, final ReferenceData refData) {
        if (entity == null) {
            return;
        }
        // Cancels any load started for the message this row showed before, before the new entity
        // is bound.
        if (glide != null) {
            glide.clear(imageView);
        }
        // The click handler reads the entity from this tag at click time, so it always reports the
        // message currently bound, even after rebinding.
        imageLayout.setTag(entity);
        // Parsed before fileId, ftype, ext, width or height are read below.
        entity.parseParam();
        imageView.setImageDrawable(null);
        // Default scale; loadImage switches to CENTER_CROP when the size helper flags it.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        placeholderView.setVisibility(View.VISIBLE);

        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    ImageMsgEntity imageMsgEntity = (ImageMsgEntity) imageLayout
                            .getTag();
                    callBack.onImageClick(imageMsgEntity);
                }
            }
        });


        // URL rules: no fileId or no params means a thumbnail with no URL; original emoji or ftype
        // 2 uses the emotion sets, falling back to the "original" document URL; ext "gif" uses the
        // original; anything else is a thumbnail, with msgType 4 using fileId itself as the URL
        // and others the w280 size.
        boolean isThumbnail = false;
        //url获取；
        String url = null;
        if (TextUtils.isEmpty(entity.fileId) || entity.paramJson == null) {
            isThumbnail = true;
        } else if (entity.isOriginalEmoji() || entity.ftype == 2) {
            String serverName = entity.fileId;
            List<IEmotionDataSet> dataSets = EmotionDataManager
                    .getInstance().getAllDataSets();
            // Character sets and sets without items are skipped; break only leaves the inner loop,
            // so if several sets hold the same server name, the last one scanned gives the URL.
            for (IEmotionDataSet dataSet : dataSets) {
                if (dataSet.getItems() == null) {
                    continue;
                }
                if (dataSet instanceof CharacterEmotionDataSet) {
                    continue;
                }
                List<IEmotionDataItem> emotionDataItems = dataSet
                        .getItems();
                for (IEmotionDataItem iEmotionDataItem : emotionDataItems) {
                    if (serverName.equals(iEmotionDataItem
                            .getServerName())) {
                        url = dataSet.getBaseUrl()
                                + iEmotionDataItem.getFileName();
                        break;
                    }
                }
            }
            if (url == null) {
                url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(
                        serverName, "original");
            }
        } else {
            if (TextUtils.equals(entity.ext, "gif")) {
                url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(entity.fileId, "original");
            } else {
                isThumbnail = true;
                if (entity.msgType == 4) {
                    url = entity.fileId;
                } else {
                    url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(entity.fileId, "w280");
                }
            }
        }


        //更新进度；
        updateProgress(isThumbnail, entity);

        // Thumbnails for messages that are not XT or bot messages are sized from a 1000x1000
        // default; loadImage then draws the no-permission bitmap without any network request.
        if (isThumbnail && !ImUtils.isFromXtOrBotMessage(entity)) {
            //显示占位图，防止抖动；
            int[] wh = computeImageSize(entity, isThumbnail, 1000, 1000);
            applyImageSize(wh);
            loadImage(true, null, null, wh, entity.isLeftShow(), entity);
        } else if (!TextUtils.isEmpty(entity.localPath) && Files.exists(Paths.get(entity.localPath))) {
            if (entity.width == 0) {
                int[] whs = Utils.getImageSize(entity.localPath);
                entity.width = whs[0];
                entity.height = whs[1];
                if (refData != null) {
                    updateImageParam(entity, refData.groupId);
                }
            }
            String localPath = entity.localPath;
            // A local GIF is treated as non-thumbnail, so loadImage skips the longImg rewrite, the
            // crop and the no-permission branch and plays the file through Glide.
            if (!TextUtils.isEmpty(localPath) && localPath.endsWith(".gif")) {
                isThumbnail = false;
            }
            int[] wh = computeImageSize(entity, isThumbnail, entity.width, entity.height);
            applyImageSize(wh);
            loadImage(isThumbnail, url, entity.localPath, wh, entity.isLeftShow(), entity);
        } else if (entity.width != 0 && entity.height != 0) {
            int[] wh = computeImageSize(entity, isThumbnail, entity.width, entity.height);
            applyImageSize(wh);
            loadImage(isThumbnail, url, null, wh, entity.isLeftShow(), entity);
        } else {
            // Size unknown: a provisional box (181x140dp for thumbnails, 100x100dp otherwise)
            // holds the space while the probe below fetches the real size.
            if (isThumbnail) {
                int[] wh = {Utils.dp2px(context, 181), Utils.dp2px(context, 140)};
                applyImageSize(wh);
            } else {
                int[] wh = {Utils.dp2px(context, 100), Utils.dp2px(context, 100)};
                applyImageSize(wh);
            }

            // Without a fileId there is nothing to probe, so the row keeps the provisional box and
            // the visible placeholder.
            if (TextUtils.isEmpty(entity.fileId)) {
                return;
            }


            // The https rewrite happens before the URL is stored as the tag, so the tag compare in
            // the callback sees the same string that was requested.
            if (url != null && url.startsWith("http://")) {
                url = url.replace("http://", "https://");
            }
            imageView.setTag(url);
            // The weak reference keeps the pending probe from holding the holder; the callback
            // stops if the holder is gone or its tag no longer equals urlCopy.
            final WeakReference<ContentHolder> holderRef = new WeakReference<>(this);
            final String urlCopy = url;
            final boolean isThumbnailCopy = isThumbnail;

            // This first request decodes the full drawable only to learn its intrinsic size;
            // loadImage then issues a second request into imageView, which the ALL disk cache can
            // serve without a second download.
            RequestBuilder builder = (RequestBuilder) Glide.with(context)
                    .load(UrlUtils.toGlideUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            builder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    ImageMsgHolder holder = (ImageMsgHolder) holderRef.get();
                    if (holder == null) {
                        return;
                    }
                    String currentUrl = (String) holder.imageView.getTag();
                    if (currentUrl == null || !TextUtils.equals(currentUrl, urlCopy)) {
                        return;
                    }
                    // Writing the size back means the next bind of this entity takes the
                    // known-dimensions branch and skips the probe.
                    entity.width = resource.getIntrinsicWidth();
                    entity.height = resource.getIntrinsicHeight();
                    if (refData != null) {
                        holder.updateImageParam(entity, refData.groupId);
                    }
                    int[] wh = holder.computeImageSize(entity, isThumbnailCopy, entity.width, entity.height);
                    holder.applyImageSize(wh);
                    holder.loadImage(isThumbnailCopy, urlCopy, null, wh, entity.isLeftShow(), entity);
                }
            });

        }

        // Validity is skipped for ftype 2. A positive expireDate gives a synchronous result
        // through FileValidHelper; otherwise the async check keyed by fileId and sendTime stores
        // its callback value in localValid.
        if (entity.ftype != 2 && getFrameHolder().needCheckFileValidity()) {
            if (entity.expireDate > 0) {
                entity.localValid = FileValidHelper.isFileNotValid(entity.expireDate);
            } else {
                ImageOrVideoValidCheckUtil.checkImageValid(new Pair<>(entity.fileId, entity.sendTime),
                        valid -> setLocalValid(entity, valid));
            }
        }
    }


    /**
     * Only the first two entries (width, height) are applied; any further flags from the size
     * helper are read in loadImage.
     */
    private void applyImageSize(int[] wh) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = wh[0];
        params.height = wh[1];
        imageView.setLayoutParams(params);
    }

    /**
     * The ring appears only for outgoing (not left-shown) thumbnail messages with status 3 and
     * below 100 percent; at 45 it is visible showing 45, at 100 it is set but hidden.
     */
    private void updateProgress(boolean isThumbnailMode, ImageMsgEntity entity) {
        progressView.setVisibility(View.GONE);
        if (!entity.isLeftShow() && isThumbnailMode && entity.status == 3) {
            if (entity.percent < 100) {
                progressView.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(entity.percent);
        }
    }

    /**
     * Delegates to ImageMsgHelper, using emoji sizing for original emoji and ftype 2; the returned
     * array starts with width and height and may carry extra flags used by loadImage.
     */
    private int[] computeImageSize(ImageMsgEntity entity, boolean isThumbnail, int defaultWidth, int defaultHeight) {
        return ImageMsgHelper.INSTANCE.getImageSize(entity.isOriginalEmoji() || entity.ftype == 2, defaultWidth, defaultHeight);
    }

    /**
     * wh[2] == 1 marks a long image and wh[3] == 0 requests CENTER_CROP; a non-empty local path is
     * loaded as a File in preference to the URL.
     */
    private void loadImage(boolean isThumbnailMode, String smallUrl, String localpath, int[] wh, boolean isLeft, ImageMsgEntity entity) {
        boolean isLongImage = false;
        if (wh.length > 2) {
            isLongImage = wh[2] == 1;
        }
        File file = null;
        if (!TextUtils.isEmpty(localpath)) {
            file = new File(localpath);
        }

        if (isThumbnailMode) {
            if (isLongImage && smallUrl != null) {
                // Long thumbnails swap the w280 size segment of the URL for longImg.
                smallUrl = smallUrl.replace("w280", "longImg");
            }
            if (wh.length > 3 && wh[3] == 0) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Thumbnails of non-XT, non-bot messages never reach Glide: the placeholder is hidden
            // and a generated no-permission bitmap is shown instead.
            if (!ImUtils.isFromXtOrBotMessage(entity)) {
                placeholderView.setVisibility(View.GONE);
                imageView.setImageBitmap(LayoutToBitmapUtils.createNoPermissionBitmap(imageView.getContext()));
                imageView.setLongImage(isLongImage);
                return;
            }
        }

        RequestManager glid = Glide.with(context);
        boolean finalIsLongImage = isLongImage;
        ((RequestBuilder) glid.load(file == null ? UrlUtils.toGlideUrl(smallUrl) : file)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .addListener(new RequestListener<Drawable>() {
                    // The placeholder is hidden only on success, so a failed load leaves it
                    // visible; returning false in both callbacks lets Glide update the target as
                    // usual.
                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        placeholderView.setVisibility(View.GONE);
                        imageView.setLongImage(finalIsLongImage);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);

    }

    /**
     * Needs a non-empty groupId and paramJson. It merges width and height into the JSON, updates
     * the entity, and stores the JSON in MsgCacheItem on the DB scheduler; the subscription result
     * is discarded. A JSON error is printed and the emit still happens.
     */
    @SuppressLint("CheckResult")
    private void updateImageParam(ImageMsgEntity entity, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (entity == null || entity.paramJson == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                JSONObject object;
                try {
                    object = new JSONObject(entity.paramJson);
                    object.put("width", entity.width);
                    object.put("height", entity.height);
                    // Assigned on the DB scheduler thread, not the main thread.
                    entity.paramJson = object.toString();
                    MsgCacheItem.updateImageMsgParam(groupId, entity.msgId, object.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.onNext(new Object());
            }
        }).subscribeOn(OCDSchedulers.getDbScheduler()).subscribe();
    }

    /**
     * Static helper used by the validity-check lambda in bind to store the callback result.
     */
    private static void setLocalValid(ImageMsgEntity entity, boolean localValid) {
        entity.localValid = localValid;
    }
}
