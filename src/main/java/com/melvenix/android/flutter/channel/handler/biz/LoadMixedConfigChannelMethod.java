package com.melvenix.android.flutter.channel.handler.biz;

/**
 * Declares no members, so there is nothing to call here.
 */
public class LoadMixedConfigChannelMethod {
}
