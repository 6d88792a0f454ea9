package fairy.easy.httpmodel.resource;

import org.json.JSONObject;

/**
 * Stand-in for the HttpModel network diagnosis library (fairy.easy.httpmodel): hears the result of
 * each check (onSuccess), then all results under their keys (onFinish), or why nothing could run
 * (onFail).
 */
public interface HttpListener {

    /** All checks ended: each result under its type's key. */
    void onFinish(JSONObject response);

    /** Nothing could run. */
    void onFail(String response);

    /** One check ended with this result. */
    void onSuccess(HttpType httpType, JSONObject result);
}
