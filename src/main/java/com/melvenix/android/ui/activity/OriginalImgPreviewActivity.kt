/*
 * Shows one image, which may be a GIF or a WebP, in a zoomable PhotoView. initData takes the image
 * either from an "imgUrl" extra with optional "width", "height" and "isGif" extras, or from a
 * serialized ImageMsgEntity under "RecMessageItem". It resolves file ids into URLs, matching
 * emotion ids against EmotionDataManager's data sets and sending other ids through
 * YzjRemoteUrlAssembler. computeTargetSize fills targetWidth and targetHeight before loadImage
 * runs, and loadImage uses them as Glide's override size. initView must come before initData
 * because loadImage writes into imageView.
 */
package com.melvenix.android.ui.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.github.chrisbanes.photoview.PhotoView
import com.melvenix.android.data.datamanager.EmotionDataManager
import com.melvenix.android.data.dataset.CharacterEmotionDataSet
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.UrlUtils
import com.melvenix.android.util.Utils
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.entity.ImageMsgEntity
import com.galvonex.im.chat.utils.ImageMsgHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.ScreenUtils
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import java.io.File

class OriginalImgPreviewActivity : SwipeBackActivity() {

    private lateinit var imageView: PhotoView
    private var maxWidth // 展示图片的最大宽度 px
            = 0
    private var minWidth // 展示图片的最小宽度 px
            = 0
    private var maxHeight // 展示图片的最大高度 px
            = 0
    private var minHeight // 展示图片的最小高度 px
            = 0
    private var targetWidth = 0
    private var targetHeight = 0
    private var imageMsgEntity: ImageMsgEntity? = null
    private var isGif = false

    private fun computeTargetSize(isGif: Boolean, imgWidth: Int, imgHeight: Int) {
        var imgWidth = imgWidth
        var imgHeight = imgHeight
        // Worked example at density 3: matchHeight is 420 px, and a 1000x500 image first becomes
        // 840x420.
        val matchHeight = Utils.dp2px(this, 140f) //以140dp的高度为基准进行匹配
        // Height is normalized to 140 dp first, keeping the ratio. A height of 0 gives Infinity,
        // which becomes Int.MAX_VALUE and is then cut to maxWidth. If width is also 0 the result
        // is NaN, which becomes 0 and is later raised to minWidth.
        if (imgHeight != matchHeight) {
            // 等比例缩放
            val result = (imgWidth * matchHeight).toFloat() / imgHeight
            imgWidth = result.toInt()
            imgHeight = matchHeight
        }

        // 判断最大最小值

        if (imgWidth > maxWidth && imgWidth >= 0) {
            val result = (imgHeight * maxWidth).toFloat() / imgWidth
            imgWidth = maxWidth
            imgHeight = result.toInt()
        }
        // A zero width has no ratio to scale by, so the height is kept as it is while the width is
        // raised to minWidth.
        if (imgWidth < minWidth) {
            var result = imgHeight
            if (imgWidth > 0) {
                result = ((imgHeight * minWidth).toFloat() / imgWidth).toInt()
            }
            imgWidth = minWidth
            imgHeight = result
        }

        // This clamp changes only the height, so the aspect ratio is not kept when it triggers.
        if (imgHeight > maxHeight) {
            imgHeight = maxHeight
        } else if (imgHeight < minHeight) {
            imgHeight = minHeight
        }

        // 放大显示
        targetWidth = (imgWidth * 1.5).toInt()
        targetHeight = (imgHeight * 1.5).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_original_img_preview)
        initActionBar(this)
        initView()
        initData()
    }

    private fun initData() {
        // The bounds are in px; maxWidth leaves 140 dp of the screen width unused.
        maxWidth = ScreenUtils.getScreenWidth(this) - Utils.dp2px(this, 140f)
        minWidth = Utils.dp2px(this, 80f)
        maxHeight = Utils.dp2px(this, 200f)
        minHeight = Utils.dp2px(this, 70f)


        var imgUrl: String? = intent.getStringExtra("imgUrl")
        if (!TextUtils.isEmpty(imgUrl)) {
            isGif = intent.getBooleanExtra("isGif", false)
            // Missing or non-positive sizes fall back to the minimum bounds.
            var width = intent.getIntExtra("width", minWidth)
            if (width <= 0) width = minWidth
            var height = intent.getIntExtra("height", minHeight)
            if (height <= 0) height = minHeight
            // Values that do not start with "http" (https included) are treated as file ids. GIFs
            // request the "original" variant and other images request "w280".
            if (imgUrl?.startsWith("http", false) != true) {
                if (isGif) {
                    imgUrl =
                        YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(imgUrl, "original")
                } else {
                    imgUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(imgUrl, "w280")
                }
            }

            computeTargetSize(isGif, width, height)
            loadImage(imgUrl!!, isGif)
            YZJLog.debugDefault("OriginalImgPreviewActivity#url:$imgUrl")
        } else {
            // A missing or wrongly typed extra makes as? yield null, and this return, like the
            // next two, leaves the screen open with nothing loaded.
            imageMsgEntity = intent.getSerializableExtra("RecMessageItem") as? ImageMsgEntity
            if (this.imageMsgEntity == null) {
                return
            }
            // This local isGif shadows the field, so the field stays false on this branch.
            var isGif = false
            var url = ""
            if (TextUtils.isEmpty(imageMsgEntity?.fileId)) {
                return
            }
            if (imageMsgEntity?.paramJson == null) {
                return
            }
            val isNewEmotion = imageMsgEntity?.isOriginalEmoji ?: false
            val ftype = imageMsgEntity?.ftype ?: 0
            // Each non-character data set is searched for an item with the same fileId. break@loop
            // leaves only the inner loop, so a match in a later data set overwrites url.
            if (isNewEmotion || ftype == 2) {
                imageMsgEntity?.fileId?.run {
                    val dataSets = EmotionDataManager.getInstance().allDataSets
                    for (dataSet in dataSets) {
                        if (dataSet.items == null) {
                            continue
                        }
                        if (dataSet is CharacterEmotionDataSet) {
                            continue
                        }
                        loop@ for (item in dataSet.items) {
                            if (this == item.fileId) {
                                url = dataSet.baseUrl + item.imagePath
                                break@loop
                            }
                        }
                    }
                    // If no data set holds the id, the "original" variant is built from the file
                    // id.
                    if (TextUtils.isEmpty(url)) {
                        url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(
                            this,
                            "original"
                        )
                    }
                }
            } else {
                if (TextUtils.equals(imageMsgEntity?.ext, "gif")) {
                    imageMsgEntity?.run {
                        url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(
                            fileId,
                            "original"
                        )
                    }
                } else {
                    isGif = true
                    // For msgType 4, the fileId itself is used as the URL.
                    if (imageMsgEntity?.msgType == 4) {
                        url = imageMsgEntity?.fileId.orEmpty()
                    } else {
                        url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(
                            imageMsgEntity?.fileId.orEmpty(), "w280"
                        )
                    }
                }
            }
            YZJLog.debugDefault("OriginalImgPreviewActivity#url:$url")
            // Unlike the imgUrl path, missing sizes here become 0 rather than the minimum bounds;
            // computeTargetSize handles the zeros as traced above.
            val width = imageMsgEntity?.width ?: 0
            computeTargetSize(
                isGif,
                width,
                imageMsgEntity?.height ?: 0
            )
            loadImage(url, isGif)

        }
    }

    private fun initView() {
        imageView = findViewById(R.id.original_image)
        imageView.maximumScale = 4f
        imageView.setBackgroundResource(SkinManager.resolveResourceId(R.color.background_common_2))
    }

    /**
     * Plain http is upgraded to https. An existing file at the entity's localPath is loaded
     * instead of the URL; on the imgUrl path imageMsgEntity is null, so the network is always
     * used.
     */
    private fun loadImage(url: String, isGif: Boolean) {
        var url = url
        if (url.startsWith("http://", ignoreCase = false)) {
            url = url.replace("http://", "https://", false)
        }
        val localPath = imageMsgEntity?.localPath
        val file = if (!TextUtils.isEmpty(localPath)) {
            var img = File(localPath!!)
            if (img.exists()) img else null
        } else null
        var requestOptions = RequestOptions()
            .fitCenter()
        // The override applies only when a target dimension is positive; otherwise setResource
        // sizes the view from the decoded drawable.
        if (targetWidth > 0 || targetHeight > 0) {
            requestOptions = requestOptions.override(targetWidth, targetHeight)
        }
        // Animated WebP frames get CenterCrop through WebpDrawableTransformation, and the disk
        // cache is turned off, so nothing is written to disk.
        requestOptions = requestOptions.optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.files_picture_placeholder)
            .error(R.drawable.dm_img_forpic_normal)
        Glide.with(this)
            .load(file ?: UrlUtils.toGlideUrl(url)).apply(requestOptions)
            .into(
                object : ImageViewTarget<Drawable>(imageView) {
                    // A null drawable is set and then left alone. GIF drawables are started
                    // explicitly here so they animate.
                    override fun setResource(drawable: Drawable?) {
                        imageView.setImageDrawable(drawable)
                        if (drawable == null) {
                            return
                        }
                        val isGif = drawable is GifDrawable
                        if (isGif) {
                            drawable?.start()
                        }

                        if (targetWidth > 0 || targetHeight > 0) {
                            return
                        }
                        // Fallback sizing derives a size from the drawable's intrinsic dimensions,
                        // scales it by the same 1.5 factor, and applies it to the view.
                        val imageSize = ImageMsgHelper.getImageSize(
                            isGif,
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                        )
                        imageSize[0] = (imageSize[0] * 1.5f).toInt()
                        imageSize[1] = (imageSize[1] * 1.5f).toInt()
                        ImageMsgHelper.applySize(imageView, imageSize)
                    }
                }
            )
    }

}
