/*
 * Empty interface for the card kit that declares no methods.
 */
package com.galvonex.im.cardkit;

public interface IRenderedCardMemCache {
}
