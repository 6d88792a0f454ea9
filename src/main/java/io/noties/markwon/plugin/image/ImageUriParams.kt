/*
 * Holds the parts of a parsed image URL and the original string.
 */
package io.noties.markwon.plugin.image

data class ImageUriParams(val scheme: String, val host: String, val fileId: String, val params: Map<String, String>, val fullUri: String)
