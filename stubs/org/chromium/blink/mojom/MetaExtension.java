/* Stand-in for the HeyTap kernel's generated blink.mojom interfaces (the tree holds their _Internal bindings). */
package org.chromium.blink.mojom;

import org.chromium.mojo.bindings.Interface;

/**
 * Unlike a generated mojo Java interface, this stub declares no MANAGER constant.
 */
public interface MetaExtension extends Interface {
    interface Proxy extends MetaExtension, Interface.Proxy {
    }

    void dispatchX5PageMode(String mode);

    void dispatchEnterFullscreen();

    void dispatchRenderFullscreen(boolean fullscreen);

    void dispatchScreenOrientation(String oritention);

    void ignoreNoPictureMode(boolean ignore);

    void supportDirectDownload();

    void slideScreenMode(boolean ignore);

    void dispatchMetaDescription(String description);

    void dispatchMetaSecretKey(String secretKey);

    void dispatchMetaApipermission(String apipermissionKey);

    void dispatchFullscreenOnFirstVisually();

    void dispatchMetaNightModeChange(boolean disable);

    void setWebPageHasTextOrImage(boolean has);

    void setIgnoreForceZoomControl(boolean keep);
}
