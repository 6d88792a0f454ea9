package fairy.easy.httpmodel.resource;

/**
 * Stand-in for the HttpModel network diagnosis library (fairy.easy.httpmodel): the checks it can
 * run; the result of each sits under its key.
 */
public enum HttpType {
    TRACE_ROUTE("TraceRoute");

    private final String key;

    HttpType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
