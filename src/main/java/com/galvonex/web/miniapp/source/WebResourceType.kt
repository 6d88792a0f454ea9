/*
 * Kinds of web resource handed to WebResourceManager: hybrid or mini.
 */
package com.galvonex.web.miniapp.source

enum class WebResourceType {
    hybrid, mini
}
