package fairy.easy.httpmodel;

import android.content.Context;
import android.util.Log;

import fairy.easy.httpmodel.model.HttpNormalUrlLoader;
import fairy.easy.httpmodel.resource.HttpListener;
import fairy.easy.httpmodel.resource.HttpType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the HttpModel network diagnosis library (fairy.easy.httpmodel): runs the chosen
 * checks on a URL's host on a thread of its own. Trace route sends one ping a hop with a growing
 * TTL through the system's ping command and lists the address that answered each hop ("*" for
 * none), as {"扫描结果": [{"IP地址": ...}, ...]}.
 */
public final class HttpModelHelper {

    private static final String TAG = "HttpModel";
    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");

    private static final HttpModelHelper INSTANCE = new HttpModelHelper();

    private boolean log;
    private HttpNormalUrlLoader loader = new HttpNormalUrlLoader();
    private final Set<HttpType> chosen = new LinkedHashSet<>();
    private final List<HttpType> types = new ArrayList<>();

    private HttpModelHelper() {
    }

    /** The instance. */
    public static HttpModelHelper getInstance() {
        return INSTANCE;
    }

    /** Sets up with the app's context (the stand-in needs nothing from it). */
    public HttpModelHelper init(Context context) {
        return this;
    }

    /**
     * The library's choice of Chinese result keys; this stand-in always writes Chinese keys and
     * takes the flag as whether each step is written to the log.
     */
    public HttpModelHelper setChina(boolean log) {
        this.log = log;
        return this;
    }

    /** How the host is taken from the URL. */
    public HttpModelHelper setModelLoader(HttpNormalUrlLoader loader) {
        this.loader = loader;
        return this;
    }

    /** Starts a new choice of checks. */
    public HttpModelHelper setFactory() {
        chosen.clear();
        return this;
    }

    /** Adds a check. */
    public <T> HttpModelHelper addType(HttpType type) {
        chosen.add(type);
        return this;
    }

    /** Ends the choice: the next run does these checks. */
    public HttpModelHelper build() {
        synchronized (types) {
            types.clear();
            types.addAll(chosen);
        }
        return this;
    }

    /** Runs the chosen checks on the URL's host. */
    public void startAsync(final String url, final HttpListener listener) {
        final List<HttpType> run;
        synchronized (types) {
            run = new ArrayList<>(types);
        }
        new Thread(() -> {
            String host = url == null ? "" : loader.host(url);
            if (host.isEmpty() || run.isEmpty()) {
                listener.onFail(host.isEmpty() ? "no host in " + url : "no check chosen");
                return;
            }
            JSONObject all = new JSONObject();
            try {
                for (HttpType type : run) {
                    JSONObject result = traceRoute(host);
                    all.put(type.getKey(), result);
                    listener.onSuccess(type, result);
                }
            } catch (IOException | JSONException e) {
                listener.onFail(String.valueOf(e.getMessage()));
                return;
            }
            listener.onFinish(all);
        }, "HttpModel").start();
    }

    private JSONObject traceRoute(String host) throws IOException, JSONException {
        JSONArray hops = new JSONArray();
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                    .redirectErrorStream(true)
                    .start();
            String ip = "*";
            boolean reached = false;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = FROM.matcher(line);
                    if ("*".equals(ip) && matcher.find()) {
                        ip = matcher.group(1).replaceAll(":$", "");
                        reached = line.contains("bytes from");
                    }
                }
            } finally {
                process.destroy();
            }
            if (log) {
                Log.d(TAG, "hop " + ttl + ": " + ip);
            }
            hops.put(new JSONObject().put("IP地址", ip));
            if (reached) {
                break;
            }
        }
        return new JSONObject().put("扫描结果", hops);
    }
}
