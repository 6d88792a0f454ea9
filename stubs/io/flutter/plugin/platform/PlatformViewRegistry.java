// Stand-in for the Flutter embedding's io.flutter.plugin.platform.PlatformViewRegistry (the engine is not
// served).
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {

    /** False when a factory is already registered for viewTypeId. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
