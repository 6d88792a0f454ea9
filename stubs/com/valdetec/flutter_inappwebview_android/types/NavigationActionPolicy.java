/* Stand-in for the flutter_inappwebview plugin's NavigationActionPolicy (Dart's answer to a navigation); no Dart side answers here, so none is ever made. */
package com.valdetec.flutter_inappwebview_android.types;

public class NavigationActionPolicy {
}
