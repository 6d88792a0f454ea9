// Stand-in for Opos feed ads' com.opos.feed.api.params.MobileConfirmListener (the ad SDK is not served):
// asks the user before using mobile data; the stand-in shows no ads, so it is never asked.
package com.opos.feed.api.params;

public abstract class MobileConfirmListener {
}
