/* Stand-in for the vivo push SDK's sequential JSON wrapper (minified name as the tree calls it): values are
   written to and read back from a JSON array in order. */
package com.vivo.push.restructure.request.a.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 {
    private final JSONArray array;
    private int next;

    public a_2() {
        this(new JSONArray());
    }

    public a_2(JSONArray array) {
        this.array = array;
    }

    public a_2(String json) throws JSONException {
        this(new JSONArray(json));
    }

    public void a(String value) {
        array.put(value == null ? JSONObject.NULL : value);
    }

    public void a(int value) {
        array.put(value);
    }

    public void a(long value) {
        array.put(value);
    }

    /** The next value as an int. */
    public int a() throws JSONException {
        return array.getInt(next++);
    }

    /** The next value as a long. */
    public long b() throws JSONException {
        return array.getLong(next++);
    }

    /** The next value as a string (null where null was written). */
    public String c() throws JSONException {
        int i = next++;
        return array.isNull(i) ? null : array.getString(i);
    }

    public String toString() {
        return array.toString();
    }
}
