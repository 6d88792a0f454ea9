/*
 * Provides a final class holding no state; creating one runs an empty constructor.
 */
package com.galvonex.web.miniapp.ad;

public final class AdPlaceholderD {

    public AdPlaceholderD() {
    }
}
