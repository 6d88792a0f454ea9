/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.galvonex.web.miniapp.ad;

public final class AdCacheHolderOne {
}
