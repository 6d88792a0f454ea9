/*
 * Fills a square grid cell from a ChatFileItemSource: a remote preview for files whose icon
 * resolves to the generic image icon, the file icon otherwise, and a check mark when the source is
 * selectable. The image and the check mark both send clicks to the listener with the stored
 * position.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ChatFileItemSource;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.List;

public class ChatImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    public ImageView imageView;
    private ImageView checkView;
    private BaseRecyclerItemHolder.ItemHolderInterface listener;
    private int position;
    private Activity activity;

    /**
     * Cell side in pixels, a third of the screen width by integer division: 1080 gives 360, and
     * 1081 also gives 360.
     */
    private int itemWidth;

    public ChatImgItemHolder(Activity activity, ViewGroup viewGroup, BaseRecyclerItemHolder.ItemHolderInterface holderInterface) {
        super(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.multi_img_choose_item, viewGroup, false).getRoot());
        this.listener = holderInterface;
        this.activity = activity;
        itemWidth = activity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    private void bindListeners() {
        imageView.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    @Override
    public void bindViews(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.ViewId.item_image);
        checkView = (ImageView) itemView.findViewById(R.ViewId.item_check);
    }

    @Override
    public void bindData(List<BaseRecyclerSource> dataList, int position) {
        // Applied before the type check, so every cell keeps the square size even when its source
        // has another type.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
        this.position = position;
        BaseRecyclerSource itemSource = dataList.get(position);
        if (!(itemSource instanceof ChatFileItemSource)) {
            return;
        }
        ChatFileItemSource source = (ChatFileItemSource) itemSource;
        KdFileInfo fileInfo = source.getFile();

        int defaultId = ImageUitls.getFileIconWithOptions(fileInfo.getFileExt(), false, fileInfo.isEncrypted(), fileInfo.isSmartDoc());
        // Image files are detected by their resolved icon, not the extension; only they load the
        // w280 preview, center-cropped, with a skin-resolved placeholder color.
        if (defaultId == R.drawable.v10_file_icon_image) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(fileInfo.getFileId(), "w280");
            ImageLoaderUtils.loadImageSized(activity, url, imageView, SkinManager.INSTANCE.resolveResourceId(R.color.background_common_2), false);
        } else {
            imageView.setImageResource(defaultId);
        }

        // Checked state comes from the source on each bind; unselectable cells hide the mark.
        if (source.isSelectable()) {
            checkView.setVisibility(View.VISIBLE);
            if (source.isChecked()) {
                checkView.setImageResource(R.drawable.common_select_check);
            } else {
                checkView.setImageResource(R.drawable.common_select_uncheck);
            }
        } else {
            checkView.setVisibility(View.GONE);
        }

        // Reached only when the source type matched; other rows return earlier and keep any
        // listeners from a previous bind.
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        // A null listener makes clicks do nothing.
        if (listener != null) {
            listener.onItemClick(view, position);
        }

    }

}
