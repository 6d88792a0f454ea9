package com.melvenix.android.flutter.channel.handler.biz;

/**
 * Handler of the Flutter channel call that loads the mixed (DRP) org configuration.
 */
public class LoadMixedConfigChannelMethod {
    /**
     * Whether the mixed configuration is on; the colleague tab then fetches a list of orgs.
     */
    public static boolean isMixedMode;
}
