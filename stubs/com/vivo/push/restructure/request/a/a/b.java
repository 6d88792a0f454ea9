/* Stand-in for the vivo push SDK's JSON-serialisable interface and its creator (minified names as the tree
   calls them). */
package com.vivo.push.restructure.request.a.a;

public interface b {
    /** Writes the fields in order. */
    void a(com.vivo.push.restructure.request.a.a.a_2 jsonWrapper);

    /** Reads an object back from a wrapper written by {@link b#a}. */
    interface a_2<T> {
        T a(com.vivo.push.restructure.request.a.a.a_2 jsonWrapper);
    }
}
