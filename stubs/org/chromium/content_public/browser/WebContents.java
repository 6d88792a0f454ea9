/* Stand-in for the Chromium-based WebView kernel internals (no kernel here: nothing is bound to native code). */
package org.chromium.content_public.browser;

/** A page's contents in the kernel. */
public interface WebContents {
}
