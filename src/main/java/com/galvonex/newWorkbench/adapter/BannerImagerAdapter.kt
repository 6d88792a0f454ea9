/*
 * Binds advertisement entries into a banner list and loads each item's picture with Glide. The
 * loadBigImage flag decides the layout: a blurred, stretched copy behind a rounded, fit-center
 * image, or a single rounded, stretched image. The flag is read on every bind, so it should be set
 * before rows bind, or the rows rebound. onBindViewHolder stores the row position as a view tag
 * after the superclass has run convert, and the click listener set in convert reads that tag only
 * when tapped. RequestOptions are built once per Context hash code and reused.
 */
package com.galvonex.newWorkbench.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melvenix.android.util.UrlUtils
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.model.AdResponseBean
import transformations.BlurTransformation
import transformations.RoundedCornersTransformation

class BannerImagerAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * Read only inside convert, and setting it does not notify the adapter, so rows already on
     * screen keep their old layout until they are bound again.
     */
    private var loadBigImage = false
    private var adClickListener: ((AdResponseBean, Int) -> Unit)? = null
    /**
     * Keyed by Context.hashCode(), so each context gets its options built once; nothing in this
     * class ever removes an entry.
     */
    private val blurOptionsCache = mutableMapOf<Int, RequestOptions>()
    private val roundedOptionsCache = mutableMapOf<Int, RequestOptions>()
    private val plainOptionsCache = mutableMapOf<Int, RequestOptions>()

    init {
        // Only view type 0 is registered. convert casts every item to AdResponseBean without a
        // check, so every item given to this adapter must be an AdResponseBean.
        addItemType(0, R.layout.item_image)
    }
    /**
     * Glide applies the transformations in the listed order, so the image is blurred first and
     * then cut to rounded corners.
     */
    private fun getBlurOptions(context: Context): RequestOptions {
        val key = context.hashCode()
        return blurOptionsCache.getOrPut(key) {
            RequestOptions()
                .transform(
                    BlurTransformation(context, 25),
                    RoundedCornersTransformation(context, 10, 8)
                )
        }
    }

    private fun getRoundedOptions(context: Context): RequestOptions {
        val key = context.hashCode()
        return roundedOptionsCache.getOrPut(key) {
            RequestOptions()
                .transform(RoundedCornersTransformation(context, 10, 8))
        }
    }

    private fun getPlainOptions(context: Context): RequestOptions {
        val key = context.hashCode()
        return plainOptionsCache.getOrPut(key) {
            RequestOptions()
                .transform(RoundedCornersTransformation(context, 10, 8))
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)

        return viewHolder
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val bannerModel: AdResponseBean = item as AdResponseBean

        // 点击时回调广告数据和 onBindViewHolder 中记录的位置
        helper.itemView.setOnClickListener {
            // The tag is written in onBindViewHolder right after this convert call and read only
            // when the row is tapped, so it holds the position from the row's latest bind.
            adClickListener?.invoke(bannerModel, helper.itemView.getTag(helper.itemView.id) as Int)
        }
        
        // 确定要显示的图片 URL：
        // - 大图模式：优先使用 wideImgUrl（宽屏图），如果为空使用 imgUrl（普通图）
        // - 普通模式：使用 imgUrl（普通图）
        // 如果 URL 被替换成占位图标识，会走占位图逻辑显示默认占位图
        val finalImageUrl = if (loadBigImage) {
            // 大图模式：优先使用宽屏图
            if (bannerModel.wideImgUrl.isNullOrEmpty()) {
                // Example: in big mode with wideImgUrl null or "", imgUrl is used. With wideImgUrl
                // set, it wins even if imgUrl is also set.
                bannerModel.imgUrl // 降级到普通图
            } else {
                bannerModel.wideImgUrl // 使用宽屏图
            }
        } else {
            // 普通模式：使用普通图
            bannerModel.imgUrl
        }
        
        val ivImage: ImageView = helper.getView(R.id.img)
        val ivImageBlur: ImageView = helper.getView(R.id.img_blur)
        if (loadBigImage) {
            ivImageBlur.visibility = View.VISIBLE
            ivImageBlur.scaleType = ImageView.ScaleType.FIT_XY
            ivImage.scaleType = ImageView.ScaleType.FIT_CENTER
            
            // 使用缓存的 RequestOptions，避免重复创建
            val blurOptions = getBlurOptions(helper.itemView.context)
            val roundedOptions = getRoundedOptions(helper.itemView.context)
            
            // 统一判断：检查 URL 是否为占位图标识
            if ("placeholder://default_banner" == finalImageUrl) {
                Glide.with(helper.itemView.context)
                    .load(R.drawable.tt_default_banner_max)
                    .apply(blurOptions)
                    .into(ivImageBlur)
                Glide.with(helper.itemView.context)
                    .load(R.drawable.tt_default_banner_max)
                    .apply(roundedOptions)
                    .into(ivImage)
                YZJLog.error("im-work", "BannerImagerAdapter: 加载占位图（大图模式），loadBigImage=$loadBigImage")
            } else {
                // A null URL is passed on as an empty string. The same GlideUrl feeds both views,
                // so both layers show the same source picture.
                val glideUrl = UrlUtils.toGlideUrl(
                    UrlUtils.getDefaultServerUrl(finalImageUrl ?: "")
                )
                Glide.with(helper.itemView.context)
                    .load(glideUrl)
                    .apply(blurOptions)
                    .into(ivImageBlur)
                Glide.with(helper.itemView.context)
                    .load(glideUrl)
                    .apply(roundedOptions)
                    .into(ivImage)
                YZJLog.error("im-work", "BannerImagerAdapter: 加载Banner图片（大图模式），loadBigImage=$loadBigImage, wideImgUrl=${bannerModel.wideImgUrl}, imgUrl=${bannerModel.imgUrl}, finalUrl=$glideUrl")
            }
        } else {
            // Rows are recycled, so the blur layer must be hidden here. Otherwise a row last bound
            // in big mode would keep showing its blurred picture.
            ivImageBlur.visibility = View.GONE
            ivImage.scaleType = ImageView.ScaleType.FIT_XY
            // 使用缓存的 RequestOptions
            val plainOptions = getPlainOptions(helper.itemView.context)
            
            // 统一判断：检查 URL 是否为占位图标识
            if ("placeholder://default_banner" == finalImageUrl) {
                Glide.with(helper.itemView.context)
                    .load(R.drawable.tt_default_banner)
                    .apply(plainOptions)
                    .into(ivImage)
                YZJLog.error("im-work", "BannerImagerAdapter: 加载占位图（普通模式），loadBigImage=$loadBigImage")
            } else {
                val glideUrl = UrlUtils.toGlideUrl(UrlUtils.getDefaultServerUrl(finalImageUrl ?: ""))
                Glide.with(helper.itemView.context)
                    .load(glideUrl)
                    .apply(plainOptions)
                    .into(ivImage)
                YZJLog.error("im-work", "BannerImagerAdapter: 加载Banner图片（普通模式），loadBigImage=$loadBigImage, imgUrl=${bannerModel.imgUrl}, finalUrl=$glideUrl")
            }
        }
    }

    fun setLoadBigImage(loadBigImage: Boolean) {
        this.loadBigImage = loadBigImage
    }

    fun setAdClickListener(listener: ((AdResponseBean, Int) -> Unit)?) {
        adClickListener = listener
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Runs after super.onBindViewHolder, which calls convert. The key is the item view's own
        // id, the same key convert reads from.
        holder.itemView.setTag(holder.itemView.id, position)
    }
}
