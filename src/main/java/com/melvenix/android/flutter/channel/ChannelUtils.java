/*
 * Declares an empty final class with no members or behaviour.
 */
package com.melvenix.android.flutter.channel;

public final class ChannelUtils {
}
