/*
 * Final class with no members of its own, only the implicit constructor.
 */
package com.galvonex.web.view;

public final class WebViewSupport {

}
