// Stand-in for Opos feed ads' com.opos.feed.api.params.StatReporter (the ad SDK is not served): a callback
// the app hands to the SDK; the stand-in shows no ads, so it is never called.
package com.opos.feed.api.params;

public interface StatReporter {
}
