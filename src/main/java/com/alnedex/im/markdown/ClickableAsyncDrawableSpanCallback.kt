/*
 * A Drawable.Callback whose three methods do nothing, so a drawable using it drops requests to
 * redraw or to schedule frames.
 */
package com.alnedex.im.markdown

import android.graphics.drawable.Drawable

class ClickableAsyncDrawableSpanCallback: Drawable.Callback {
    override fun invalidateDrawable(who: Drawable) {
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
    }
}
