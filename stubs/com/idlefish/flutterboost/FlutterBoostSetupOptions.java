// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostSetupOptions (FlutterBoost is not
// served).
package com.idlefish.flutterboost;

import io.flutter.embedding.android.FlutterEngineProvider;

public class FlutterBoostSetupOptions {
    private final FlutterEngineProvider flutterEngineProvider;

    private FlutterBoostSetupOptions(Builder builder) {
        this.flutterEngineProvider = builder.flutterEngineProvider;
    }

    public static FlutterBoostSetupOptions createDefault() {
        return new Builder().build();
    }

    /** Makes the engine when none is cached yet; null for the default engine. */
    public FlutterEngineProvider flutterEngineProvider() {
        return flutterEngineProvider;
    }

    public static class Builder {
        private FlutterEngineProvider flutterEngineProvider;

        public Builder flutterEngineProvider(FlutterEngineProvider provider) {
            this.flutterEngineProvider = provider;
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions(this);
        }
    }
}
