/*
 * Shows the icon of one emotion tab and marks the selected tab with a skin background color. Type
 * 4 sets read their icon from a local file under the official emotion pack directory. When that
 * read fails, the cell shows a placeholder while a background task downloads the icon, saves it to
 * that file and posts it back to the view. The view tag holds the set id, so a late download is
 * drawn only if the holder still shows the same set.
 */
package com.melvenix.android.ui.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.datamanager.OfficialEmotionDataManager;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.data.dataset.ILoadEmotionDataSet;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.UrlUtils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.YZJLog;

import java.io.File;

public class EmotionTabItemVH extends RecyclerView.ViewHolder {
    protected ImageView iconImage;

    public EmotionTabItemVH(View view) {
        super(view);
        iconImage = view.findViewById(R.ViewId.iv_icon);
    }


    public void bind(IEmotionDataSet emotionDataSet, int position, int selectedPosition) {
        // Clearing the tag first makes any download still running for an earlier set fail the
        // check in showIcon once this holder is reused.
        iconImage.setTag(null);
        // Types 1, 2 and 5 draw a bundled resource, type 4 draws a downloaded file, and every
        // other type loads an asset named by its icon URL.
        if (emotionDataSet.getType() == 1
                || emotionDataSet.getType() == 2
                || emotionDataSet.getType() == 5) {
            iconImage.setImageResource(emotionDataSet.getIconResId());
        } else if (emotionDataSet.getType() == 4) {
            ILoadEmotionDataSet loadEmotionDataSet = (ILoadEmotionDataSet) emotionDataSet;
            String filePath = OfficialEmotionDataManager.packDir + File.separator + loadEmotionDataSet.getId();
            iconImage.setTag(loadEmotionDataSet.getId());
            if (!ImageLoaderUtils.loadFileImage(iconImage, filePath)) {
                iconImage.setImageResource(R.drawable.common_img_place_pic);
                // Runs off the main thread because downloadIcon blocks until the download ends.
                OCDThreadUtils.INSTANCE.getHttpExecutorService().execute(() -> downloadIcon(loadEmotionDataSet));
            }
        } else {
            ImageLoaderUtils.loadAssetImage(iconImage.getContext(), iconImage, emotionDataSet.getIconUrl());
        }

        if (position == selectedPosition) {
            iconImage.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_chat));
        } else {
            iconImage.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 网络加载 emotion 的tab图标
     */
    private void downloadIcon(ILoadEmotionDataSet emotionDataSet) {
        try {
            final String remoteUrl = emotionDataSet.getIconUrl();
            // submit(50, 50).get() blocks this worker thread until the file is ready or the load
            // fails; a failure lands in the catch below.
            File image = Glide.with(MelvenixApplication.getContext())
                    .download(UrlUtils.toGlideUrl(remoteUrl))
                    .submit(50, 50)
                    .get();
            String localPath = OfficialEmotionDataManager.packDir + File.separator + emotionDataSet.getId();
            // Copying to the same path that bind reads lets later binds load the icon from disk
            // with no download.
            FileUtils.copyFile(image, new File(localPath));

            // post moves the drawing back to the UI thread.
            iconImage.post(() -> showIcon(emotionDataSet, image));
        } catch (Exception e) {
            YZJLog.errorWithThrowable("EmotionTabItemVH", "bindViewHolder: 网络读取菜单icon", e);
        }
    }

    private void showIcon(ILoadEmotionDataSet emotionDataSet, File file) {
        if (emotionDataSet.getId().equals(iconImage.getTag())) {
            ImageLoaderUtils.loadFileImage(iconImage, file.getAbsolutePath());
        }
    }
}
