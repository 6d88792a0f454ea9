/* The vivo push SDK's creator of a_2 (minified name as a_2 calls it): reads an a_2 back from its JSON wrapper.
   Written beside a_2 because it builds one through a_2's protected constructor. */
package com.vivo.push.restructure.request.a;

final class b implements com.vivo.push.restructure.request.a.a.b.a_2<a_2> {
    @Override
    public a_2 a(com.vivo.push.restructure.request.a.a.a_2 jsonWrapper) {
        return new a_2(jsonWrapper);
    }
}
