/*
 * Holds one string, one long and four ints that are written to and read back from a JSON wrapper
 * in one fixed order; a(), b() and c() return the ints c, f and g.
 */
package com.vivo.push.restructure.request.a;

import com.vivo.push.util.t;

import org.json.JSONException;

public final class a_2 implements com.vivo.push.restructure.request.a.a.b
{

    public static final com.vivo.push.restructure.request.a.a.b.a_2<com.vivo.push.restructure.request.a.a_2> a = new b();

    public final int a()
    {
        return this.c;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void a(com.vivo.push.restructure.request.a.a.a_2 jsonWrapper)
    {
        // The values carry no keys here, so the constructor must read them in this same order: b,
        // c, e, f, d, g.
        jsonWrapper.a(this.b);
        jsonWrapper.a(this.c);
        jsonWrapper.a(this.e);
        jsonWrapper.a(this.f);
        jsonWrapper.a(this.d);
        jsonWrapper.a(this.g);
    }


    /**
     * 反序列化
     *
     * @param jsonWrapper
     */
    protected a_2(com.vivo.push.restructure.request.a.a.a_2 jsonWrapper)
    {
        try
        {
            // On a JSONException the fields not yet read keep their defaults (null or 0), and the
            // error is only logged under the CFToClientDS tag.
            this.b = jsonWrapper.c();
            this.c = jsonWrapper.a();
            this.e = jsonWrapper.b();
            this.f = jsonWrapper.a();
            this.d = jsonWrapper.a();
            this.g = jsonWrapper.a();
        }
        catch (JSONException e)
        {
            t.a("CFToClientDS", e);
        }
    }


    public final int b()
    {
        return this.f;
    }

    private String b;

    private int c;

    private long e;

    private int f;

    private int d;

    private int g;

    public final int c()
    {
        return this.g;
    }


}
