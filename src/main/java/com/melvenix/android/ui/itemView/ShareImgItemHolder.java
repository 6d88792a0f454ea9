/*
 * Fills a square grid cell from a ShareFileItemSource: a remote preview for files whose icon
 * resolves to the generic image icon, their file icon otherwise, and a check box for shareable
 * files, while folder cells are emptied. After the listener handles a click, the check box is
 * reset from the source so it shows the source's state.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ShareFileItemSource;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.List;

public class ShareImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    public ImageView imageView;
    public CheckBox checkBox;
    private BaseRecyclerItemHolder.ItemHolderInterface listener;
    private int position;
    private Activity activity;
    /**
     * Last bound source; onClick reads its check state.
     */
    private ShareFileItemSource itemSource;

    /**
     * Cell side in pixels, one third of the screen width rounded down: 720 gives 240.
     */
    private int itemWidth;

    public ShareImgItemHolder(Activity activity, ViewGroup viewGroup, BaseRecyclerItemHolder.ItemHolderInterface holderInterface) {
        super(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.atto_multi_image_grid_layout, viewGroup, false).getRoot());
        this.listener = holderInterface;
        this.activity = activity;
        itemWidth = activity.getResources().getDisplayMetrics().widthPixels / 3;
    }


    @Override
    public void bindViews(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.ViewId.item_image);
        checkBox = (CheckBox) itemView.findViewById(R.ViewId.item_check);
        // The tick drawable is resolved through the skin once, when the holder is built.
        int checkboxId = SkinManager.INSTANCE.resolveResourceId(R.drawable.selector_common_btn_tick_image);
        checkBox.setButtonDrawable(checkboxId);
    }

    @Override
    public void bindData(List<BaseRecyclerSource> dataList, int position) {
        // Set before the type check, so every cell stays square.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
        this.position = position;
        BaseRecyclerSource source = dataList.get(position);
        if (!(source instanceof ShareFileItemSource)) {
            return;
        }
        this.itemSource = (ShareFileItemSource) source;
        KdFileInfo fileInfo = itemSource.getFile();
        // Folder rows get no picture, check box or listeners; any left from a previous bind are
        // cleared.
        if (!fileInfo.isFolder()) {
            int defaultId = ImageUitls.getFileIconWithOptions(fileInfo.getFileExt(), false, fileInfo.isEncrypted(), fileInfo.isSmartDoc());
            // Only files whose icon is the generic image icon load the w260 preview,
            // center-cropped, with img_load_bg as placeholder.
            if (defaultId == R.drawable.v10_file_icon_image) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(fileInfo.getFileId(), "w260");
                ImageLoaderUtils.loadImageSized(activity, url, imageView, R.color.img_load_bg, false);
            } else {
                imageView.setImageResource(defaultId);
            }
            if (itemSource.isShareable()) {
                checkBox.setVisibility(View.VISIBLE);
                // Check state is copied from the source on each bind.
                checkBox.setChecked(itemSource.isChecked());
            } else {
                checkBox.setVisibility(View.GONE);
            }

            imageView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        } else {
            imageView.setImageDrawable(null);
            checkBox.setVisibility(View.GONE);
            imageView.setOnClickListener(null);
            checkBox.setOnClickListener(null);
        }

    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }

        // A CheckBox toggles itself before its click listener runs, so this resets it to the
        // source's state after the listener had its chance to change that.
        if (checkBox.getVisibility() == View.VISIBLE) {
            checkBox.setChecked(itemSource.isChecked());
        }
    }

}
