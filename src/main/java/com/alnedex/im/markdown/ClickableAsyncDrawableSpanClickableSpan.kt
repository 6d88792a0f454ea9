/*
 * When tapped, shows a short toast with the URL of the linked ClickableAsyncDrawableSpan, using
 * that span's context; span must be set before any click. The clickable text takes the link colour
 * and has no underline.
 */
package com.alnedex.im.markdown

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast

class ClickableAsyncDrawableSpanClickableSpan : ClickableSpan() {
    lateinit var span: ClickableAsyncDrawableSpan

    override fun onClick(widget: View) {
        Toast.makeText(span.context, "点击图片: " + ClickableAsyncDrawableSpan.getUrl(span), Toast.LENGTH_SHORT).show()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}
