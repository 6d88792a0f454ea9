package com.galvonex.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melvenix.android.util.UrlUtils;
import com.ocrm.im.R;
import com.galvonex.newWorkbench.model.AdResponseBean;

import transformations.RoundedCornersTransformation;

/**
 * Banner image list with a single item type, 0. Every item must be a
 * AdResponseBean, because convert casts to it.
 */
public class BannerImagerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public BannerImagerAdapter() {
        // Starts with no data; items are supplied later.
        super(null);
        addItemType(0, R.layout.item_image);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        final String imgUrl = ((AdResponseBean) item).getImgUrl();
        // Gray shows while the image loads and when it fails.
        final RequestOptions options = new RequestOptions().transform(new RoundedCornersTransformation(helper.itemView.getContext(), 10,8))
                .placeholder(R.color.gray)
                .error(R.color.gray);
        // The URL is completed first and then turned into a Glide model before Glide loads it.
        Glide.with(helper.itemView.getContext()).
                load(UrlUtils.toGlideUrl(UrlUtils.completeUrl(imgUrl))).
                apply(options).into((ImageView) helper.getView(R.ViewId.img));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder helper, int positions) {
        super.onBindViewHolder(helper, positions);
    }

}
