// Stand-in for the Flutter embedding's io.flutter.plugin.common.PluginRegistry (the engine is not
// served): only the listener type that plugins register with their ActivityPluginBinding.
package io.flutter.plugin.common;

public interface PluginRegistry {

    interface RequestPermissionsResultListener {
        /** True when the listener handled the result. */
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
