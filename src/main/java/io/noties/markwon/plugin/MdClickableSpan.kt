/*
 * Base click span whose subclasses report whether clicking is currently enabled.
 */
package io.noties.markwon.plugin

import android.text.style.ClickableSpan

abstract class MdClickableSpan : ClickableSpan() {
    abstract fun isEnabled(): Boolean
}
