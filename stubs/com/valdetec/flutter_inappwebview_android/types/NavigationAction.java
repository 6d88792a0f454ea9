/* Stand-in for the flutter_inappwebview plugin's NavigationAction (a navigation as the plugin hands it to Dart); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

public class NavigationAction {
    private final URLRequest request;
    private final boolean isForMainFrame;
    private final boolean hasGesture;
    private final boolean isRedirect;

    public NavigationAction(URLRequest request, boolean isForMainFrame, boolean hasGesture, boolean isRedirect) {
        this.request = request;
        this.isForMainFrame = isForMainFrame;
        this.hasGesture = hasGesture;
        this.isRedirect = isRedirect;
    }
}
