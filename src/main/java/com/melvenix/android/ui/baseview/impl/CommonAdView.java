package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.ocrm.im.R;

/**
 * Template of a common ad banner (the view R.id.common_ad): the ad's picture (R.id.common_ad_item)
 * and, for ads that may be closed, a close button (R.id.iv_ad_close).
 */
public class CommonAdView extends BaseViewTemplate<CommonAd, CommonAdHolder> {
    private final ImageView adImage;
    private final View closeView;

    private CommonAdView(View view) {
        itemView = view;
        adImage = view.findViewById(R.id.common_ad_item);
        closeView = view.findViewById(R.id.iv_ad_close);
    }

    /**
     * The template of a banner view, made on first use and kept in the view's tag.
     */
    public static CommonAdView from(View view) {
        Object tag = view.getTag();
        if (tag instanceof CommonAdView) {
            return (CommonAdView) tag;
        }
        CommonAdView adView = new CommonAdView(view);
        view.setTag(adView);
        return adView;
    }

    /**
     * Shows the ad given for the module: its picture; a tap opens its detail page; the close
     * button hides the banner, and an ad of closeType CLOSE_TYPE_NEVER stays closed (kept in
     * CommonAdPrefs under its key).
     */
    public void bind(int position, final CommonAd ad, String module) {
        itemView.setVisibility(View.VISIBLE);
        ImageLoaderUtils.loadImageCrossFade(itemView.getContext(), ad.pictureUrl, adImage,
                R.drawable.appstore_img_bannerplaceholder);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightAppJump.handleCommonAd(ad);
                SchemeUtil.jumpWithItem(itemView.getContext(), ad.detailUrl, null, ad.title, null, null);
            }
        });
        closeView.setVisibility(ad.canClose ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.setVisibility(View.GONE);
                if (ad.closeType == CommonAd.CLOSE_TYPE_NEVER) {
                    CommonAdPrefs.putBoolean(ad.key, true);
                }
            }
        });
    }
}
