// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostRouteOptions (FlutterBoost is not
// served): a route to open, its page name, arguments, whether it is opaque, and its unique id.
package com.idlefish.flutterboost;

import java.util.Map;

/**
 * Holds no request code, unlike FlutterBoost's class. opaque is true unless the builder is told
 * otherwise, and the arguments map is kept as given, not copied.
 */
public class FlutterBoostRouteOptions {
    private final String pageName;
    private final Map<String, Object> arguments;
    private final boolean opaque;
    private final String uniqueId;

    private FlutterBoostRouteOptions(Builder builder) {
        this.pageName = builder.pageName;
        this.arguments = builder.arguments;
        this.opaque = builder.opaque;
        this.uniqueId = builder.uniqueId;
    }

    public String pageName() {
        return pageName;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public boolean opaque() {
        return opaque;
    }

    public String uniqueId() {
        return uniqueId;
    }

    public static class Builder {
        private String pageName;
        private Map<String, Object> arguments;
        private boolean opaque = true;
        private String uniqueId;

        public Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder arguments(Map<String, Object> arguments) {
            this.arguments = arguments;
            return this;
        }

        public Builder opaque(boolean opaque) {
            this.opaque = opaque;
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public FlutterBoostRouteOptions build() {
            return new FlutterBoostRouteOptions(this);
        }
    }
}
