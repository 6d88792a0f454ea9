package fairy.easy.httpmodel.model;

import java.net.URI;

/**
 * Stand-in for the HttpModel network diagnosis library (fairy.easy.httpmodel): takes the host to
 * diagnose from a URL (or a bare host name).
 */
public class HttpNormalUrlLoader {

    public String host(String url) {
        try {
            String host = URI.create(url.trim()).getHost();
            if (host != null && !host.isEmpty()) {
                return host;
            }
        } catch (IllegalArgumentException e) {
            // not a URL: a bare host name
        }
        return url.trim();
    }
}
