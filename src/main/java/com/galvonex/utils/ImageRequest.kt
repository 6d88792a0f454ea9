/*
 * Builds and runs a Glide image load with a fluent API: setters record the source, placeholder,
 * size and visual effects, and into() turns them into a single request for an ImageView.
 * Construction goes through the companion factories, which pick the Glide RequestManager from a
 * fragment, activity or context so the load follows that owner's lifecycle. Setters only store
 * state and return this, so they can be called in any order before into(), which reads that state,
 * builds the transformation chain and starts the load.
 */
package com.galvonex.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.core.foundation.R

import transformations.BlurTransformation
import transformations.CenterCropTransformation
import transformations.ColorFilterTransformation
import transformations.FitCenterTransformation
import transformations.MaskTransformation
import transformations.RoundedCornersTransformation

/**
 * Glide加载图片
 * <p>
 * Fragment 优先于 Activity 优先于 Context
 */
class ImageRequest private constructor (fragment: Fragment? = null, activity: Activity? = null, context: Context? = null) {

    companion object {
        fun fromContext(context: Context): ImageRequest = ImageRequest(context = context)

        fun fromActivity(activity: Activity): ImageRequest = ImageRequest(activity = activity)

        fun fromFragment(fragment: Fragment): ImageRequest = ImageRequest(fragment = fragment)
    }


    private var resourceId: Int? = null

    private var imageUrl: String? = null

    private var placeholder: PlaceholderParams? = null

    private var maskEnabled = false

    private var cornerRadius: Int? = null

    private var colorFilter: Int? = null

    private var size: SizeParams? = null

    private var blurRadius: Int? = null

    private var errorRes: Int? = null

    private val TAG = ImageRequest::class.java.simpleName

    private val requestManager: RequestManager

    private val requestContext: Context

    private var crossFade = true

    init {
        // Picks the first non-null owner, fragment before activity before context; the application
        // fallback applies only when all three are null.
        requestManager = fragment?.let {
            Glide.with(it)
        } ?: activity?.let {
            Glide.with(activity)
        } ?: context?.let {
            Glide.with(it)
        } ?: Glide.with(YzjFoundationEnv.getApplication())

        // Each factory passes exactly one non-null argument, so one branch here yields a context;
        // it is used for resources and for every transformation.
        requestContext = fragment?.requireContext() ?: activity ?: context!!
    }


    /**
     * Apply a blur with the default configuration to the image in the view.
     */
    fun blur(radius: Int = 65): ImageRequest {
        this.blurRadius = radius
        return this
    }


    /**
     * Loads the result in a circular ImageView, with a round placeholder.
     *
     * @param placeholderRes the resource ID of the placeholder drawable
     */
    fun circleCrop(@DrawableRes placeholderRes: Int = R.drawable.tt_ic_round_80, transformation: Boolean = false): ImageRequest {
        // maskEnabled switches buildTransformations to center crop plus the round mask and makes
        // it skip cornerRadius.
        maskEnabled = true
        return placeholder(placeholderRes, transformation)
    }

    fun colorFilter(@ColorRes color: Int): ImageRequest {
        this.colorFilter = color
        return this
    }


    fun into(imageView: ImageView) {
        // A resource ID set by loadResource takes precedence over the URL.
        val requestBuilder = resourceId?.let {
            requestManager.load(it)
        } ?: requestManager.load(UrlUtils.toGlideUrl(imageUrl))

        var options = RequestOptions()

        size?.also {
            options = options.override(it.width, it.height)
        }

        // Caches both the original data and the transformed result on disk.
        options = options.diskCacheStrategy(DiskCacheStrategy.ALL)

        errorRes?.also {
            options = options.error(it)
        }

        placeholder?.also {
            // With transformation set, the placeholder drawable is loaded as a thumbnail through
            // the same crop, mask or corner steps, so it takes the final image's shape; the color
            // filter and blur are added to the list afterwards and so do not reach the thumbnail.
            if (it.transformation) {
                val thumbnailOptions = RequestOptions().transform(*buildTransformations().toTypedArray())
                requestBuilder.thumbnail(Glide.with(requestContext).load(it.drawableRes).apply(thumbnailOptions))
            } else {
                requestBuilder.placeholder(it.drawableRes)
            }
        }


        // Order matters: fit or center crop first, then mask or rounded corners, then the color
        // filter, then the blur last over the filtered result.
        val transformations = buildTransformations()

        colorFilter?.also {
            // The stored value is a color resource, resolved to an ARGB int here.
            transformations.add(ColorFilterTransformation(requestContext, ContextCompat.getColor(requestContext, it)))
        }

        blurRadius?.also {
            transformations.add(BlurTransformation(requestContext, it))
        }

        if (transformations.size > 0) {
            options = options.transform(*transformations.toTypedArray())
        }

        // When on, the image fades in over the placeholder, with cross-fading enabled on the
        // drawable factory.
        if (crossFade) {
            requestBuilder
                    .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                    .apply(options)
                    .into(imageView)
        } else {
            requestBuilder.apply(options).into(imageView)
        }
    }

    fun loadResource(@DrawableRes resId: Int): ImageRequest {
        resourceId = resId
        return this
    }

    fun loadUrl(url: String?, spec: Int? = null): ImageRequest {
        // Appends spec as a query parameter: "a.png" with spec 200 becomes "a.png?spec=200", and
        // "a.png?x=1" becomes "a.png?x=1&spec=200"; a null url or spec leaves the url as given.
        imageUrl = if (spec == null || url == null) {
            url
        } else {
            val operator = if (url.contains("?")) {
                "&"
            } else {
                "?"
            }
            "$url${operator}spec=$spec"
        }

        return this
    }

    /**
     * Rounds the corners by the given dimension; ignored when circleCrop is set.
     */
    fun roundedCorner(@DimenRes radiusRes: Int): ImageRequest {
        // The dimension is converted to pixels now, using the request context's resources.
        cornerRadius = requestContext.resources.getDimensionPixelSize(radiusRes)
        return this
    }

    /**
     * Decodes the image at this size in pixels; the height defaults to the width.
     */
    fun resize(width: Int, height: Int = width): ImageRequest {
        size = SizeParams(width, height)
        return this
    }

    /**
     * Shown when the image cannot be loaded.
     */
    fun errorPlaceholder(@DrawableRes resId: Int): ImageRequest {
        errorRes = resId
        return this
    }

    fun placeholder(@DrawableRes resId: Int, transformation: Boolean = false): ImageRequest {
        placeholder = PlaceholderParams(resId, transformation)
        return this
    }

    /**
     * Returns a fresh list on each call, so into() can build the thumbnail chain and then extend
     * the main chain without the two sharing entries.
     */
    private fun buildTransformations(): MutableList<Transformation<Bitmap>> {
        val transformations = mutableListOf<Transformation<Bitmap>>()

        // The round mask center crops; otherwise fit center runs first.
        if (maskEnabled) {
            transformations.add(CenterCropTransformation(requestContext))
            transformations.add(MaskTransformation(requestContext, R.drawable.tt_ic_round))
        } else {
            transformations.add(FitCenterTransformation(requestContext))
            cornerRadius?.also {
                transformations.add(RoundedCornersTransformation(requestContext, it, 0, RoundedCornersTransformation.CornerType.ALL))
            }
        }
        return transformations
    }

    private data class PlaceholderParams(@DrawableRes val drawableRes: Int, val transformation: Boolean)
    private data class SizeParams(var width: Int = 0, var height: Int = 0)
    private data class BorderParams(var color: Int = 0, var width: Int = 0)
}
