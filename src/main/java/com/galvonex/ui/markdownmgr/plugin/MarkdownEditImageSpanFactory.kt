/*
 * Builds one MarkdownEditImageSpan per image from the render props, wiring a new AsyncDrawable to
 * the configured loader and size resolver.
 */
package com.galvonex.ui.markdownmgr.plugin

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageProps

/**
 * 编辑页图片 span 工厂。
 */
class MarkdownEditImageSpanFactory : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any {
        // require throws if no destination is set. The plugin's Image visitor always sets one
        // before asking for spans.
        val destination = ImageProps.DESTINATION.require(props)
        return MarkdownEditImageSpan(
            asyncDrawable = AsyncDrawable(
                destination,
                configuration.asyncDrawableLoader(),
                configuration.imageSizeResolver(),
                ImageProps.IMAGE_SIZE.get(props)
            ),
            markdownDestination = destination,
            configuration = configuration,
            props = props
        )
    }
}
