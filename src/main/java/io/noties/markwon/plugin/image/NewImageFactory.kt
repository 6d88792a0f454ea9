/*
 * Creates the image span for each markdown image and keeps one span per destination string for
 * this factory's lifetime. A repeated destination returns the first span, with its drawable,
 * message and activity, and the new configuration and props are ignored.
 */
package io.noties.markwon.plugin.image

import com.alnedex.im.markdown.MarkdownContext
import com.galvonex.logsdk.YZJLog

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.image.ImageProps

class NewImageFactory : SpanFactory {
    private val markdownContext: MarkdownContext

    /**
     * Keyed by the destination string; entries are only added here, never replaced.
     */
    private val spanCache = mutableMapOf<String, ClickableAsyncDrawableSpan2>()

    constructor(ctx: MarkdownContext){
        markdownContext = ctx
    }

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): AsyncDrawableSpan {
        YZJLog.error("im-md-image", "getSpans props: ${ImageProps.DESTINATION.require(props)}")
        // Builds and caches a span only on the first request for a destination.
        if (spanCache[ImageProps.DESTINATION.require(props)] == null) {
            // Passes a no-op click callback; taps reach ImageClickEvent through the span's own
            // handlers.
            val span = ClickableAsyncDrawableSpan2(markdownContext.context,
                    AsyncDrawable(ImageProps.DESTINATION.require(props), configuration.asyncDrawableLoader(),
                            configuration.imageSizeResolver(), ImageProps.IMAGE_SIZE.get(props)),
                    ImageProps.DESTINATION.require(props), markdownContext.message,
                    markdownContext.act, { _ -> }, configuration, props)

            spanCache[ImageProps.DESTINATION.require(props)] = span
            return span
        }
        return spanCache[ImageProps.DESTINATION.require(props)]!!
    }

}
