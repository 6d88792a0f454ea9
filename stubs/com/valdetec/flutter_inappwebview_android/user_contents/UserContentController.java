/* Stand-in for the flutter_inappwebview plugin's UserContentController (user scripts that Dart adds to a page); no Dart side adds scripts here, so the wrapped code is empty. */
package com.valdetec.flutter_inappwebview_android.user_contents;

public class UserContentController {

    public void resetContentWorlds() {
    }

    public String generateWrappedCodeForDocumentStart() {
        return "";
    }

    public String generateWrappedCodeForDocumentEnd() {
        return "";
    }
}
