/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

import android.content.Intent;

import com.megvii.lv5.sdk.manager.MegLiveDetectPrivateConfig;

import java.util.List;

/** Detection set-up (fields as the manager fills them). */
public class h2 {
    /** Which optional settings were given. */
    public static class Flags {
        public boolean a;
        public boolean b;
        public boolean c;
        public boolean d;
        public boolean e;
    }

    public String a;
    public String b;
    public int c;
    public String d;
    public String e;
    public String f;
    public boolean g;
    public boolean h;
    public float i;
    public int j;
    public Intent k;
    public j2 l;
    public m2 m;
    public boolean n;
    public boolean o;
    public boolean p;
    public boolean q;
    public boolean r;
    public boolean s;
    public boolean t;
    public int u = 10;
    public int v = 1;
    public List<Integer> w;
    public int x = 120;
    public int y = 4;
    public int z;
    public int A = 1;
    public List<Integer> B;
    public int C = 10;
    public int D = 120;
    public int E = 4;
    public int F = 120;
    public int G = 4;
    public int H = 120;
    public boolean I;
    public boolean J;
    public final Flags K = new Flags();
    public boolean L;
}
