package com.galvonex.ui.markdownmgr.utils

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * A link span drawn without an underline; the mention's uri is kept as its url.
 */
class NoUnderlineUrlSpan(url: String) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
