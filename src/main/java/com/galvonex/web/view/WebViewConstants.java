/*
 * Final class that declares no fields, constructors or methods.
 */
package com.galvonex.web.view;

public final class WebViewConstants {


}
