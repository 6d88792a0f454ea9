/*
 * Shows a poster image for a playlist item inside Compose by hosting an ImageView that Glide loads
 * with a center crop. A missing poster clears the view and leaves a flat background color instead.
 */
package com.galvonex.web.floatmedia.ui.compose

import android.content.Context
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.galvonex.web.floatmedia.WebMediaPlaylistItem

@Composable
internal fun WebMediaFloatAudioCover(
    item: WebMediaPlaylistItem,
    appContext: Context,
    modifier: Modifier = Modifier
) {
    // Trims the poster URL and treats blank text as missing, so "  " takes the placeholder branch
    // below.
    val poster = remember(item.url, item.posterUrl) {
        item.posterUrl?.trim()?.takeIf { it.isNotEmpty() }
    }
    val glideCtx = remember(appContext) {
        appContext.applicationContext
    }
    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            ImageView(ctx).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                contentDescription = null
            }
        },
        update = { imageView ->
            if (poster != null) {
                Glide.with(glideCtx)
                    .load(poster)
                    .centerCrop()
                    .into(imageView)
            } else {
                // Clearing cancels any earlier Glide load, so a late result cannot replace the
                // placeholder.
                Glide.with(glideCtx).clear(imageView)
                imageView.setImageDrawable(null)
                imageView.setBackgroundColor(0xFF333333.toInt())
            }
        }
    )
}
