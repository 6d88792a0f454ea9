package fairy.easy.httpmodel.resource;

import org.json.JSONObject;

/**
 * Stand-in for the HttpModel network diagnosis library (fairy.easy.httpmodel): hears the result of
 * each check (c), then all results under their keys (b), or why nothing could run (a). The member
 * names are those the tree's code implements.
 */
public interface HttpListener {

    /** All checks ended: each result under its type's key. */
    void b(JSONObject response);

    /** Nothing could run. */
    void a(String response);

    /** One check ended with this result. */
    void c(HttpType httpType, JSONObject result);
}
