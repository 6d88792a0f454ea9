// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.PluginRegistry (the engine is
// not served): the plugins of one engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /** Adds the plugin and hands it its binding; a second plugin of the same class is ignored. */
    void add(FlutterPlugin plugin);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
