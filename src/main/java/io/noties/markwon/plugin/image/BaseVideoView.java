/*
 * Declares an empty final class with no fields or methods.
 */
package io.noties.markwon.plugin.image;

public final class BaseVideoView {
}
