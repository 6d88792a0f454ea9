/* Stand-in for the flutter_inappwebview plugin's WebResourceErrorExt (a load error as the plugin hands it to Dart); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

public class WebResourceErrorExt {
    private final int type;
    private final String description;

    public WebResourceErrorExt(int type, String description) {
        this.type = type;
        this.description = description;
    }
}
