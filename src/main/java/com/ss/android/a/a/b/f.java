/*
 * Immutable value holder created only through its nested builder a_2, since the constructor is
 * private. The constructor copies each builder field once, and the getters return those copies or
 * fixed values, so the builder can be reused for further objects.
 */
package com.ss.android.a.a.b;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class f implements c_2 {
    private long b;
    private long c;
    private String a;
    private String d;
    private String e;
    private Map<String, String> f_3;

    private boolean g;
    private boolean h;
    private boolean i;
    private boolean j;
    private boolean k;
    private String l;
    private String m;
    private String n;

    private boolean o;
    private int p;
    private String q;

    private f(a_2 builder) {
        this.b = builder.a;
        this.c = builder.b;
        this.a = builder.c;
        this.d = builder.d;
        this.e = builder.e;
        this.f_3 = builder.f;
        this.g = builder.g;
        this.h = builder.h;
        this.i = builder.i;
        this.j = builder.j;
        this.k = builder.k;
        this.l = builder.l;
        this.m = builder.m;
        this.n = builder.n;
        this.o = builder.o;
        this.p = builder.p;
        this.q = builder.q;
    }

    @Override
    public long b() {
        return b;
    }

    @Override
    public long c() {
        return c;
    }

    @Override
    public String a() {
        return a;
    }

    @Override
    public String d() {
        return d;
    }

    @Override
    public String e() {
        return e;
    }

    @Override
    public Map<String, String> f() {
        return f_3;
    }

    @Override
    public boolean g() {
        return g;
    }

    @Override
    public boolean h() {
        return h;
    }

    @Override
    public boolean i() {
        return i;
    }

    /**
     * j() reads field l, and k(), l(), m() and p() read fields o, p, q and n.
     */
    @Override
    public String j() {
        return l;
    }

    @Override
    public boolean k() {
        return o;
    }

    @Override
    public int l() {
        return p;
    }

    @Override
    public String m() {
        return q;
    }

    /**
     * n(), o(), q(), r(), s() and t() return fixed values whatever the builder held.
     */
    @Override
    public boolean n() {
        return false;
    }

    @Override
    public String o() {
        return null;
    }

    @Override
    public String p() {
        return n;
    }

    @Override
    public com.ss.android.a.a.c.b_2 q() {
        return null;
    }

    @Override
    public List<String> r() {
        return null;
    }

    @Override
    public JSONObject s() {
        return null;
    }

    @Override
    public int t() {
        return 0;
    }

    /**
     * Builder defaults are g, h, j and k true and i false. Only c, g, h and l have setters, so the
     * other fields reach the built object at their initial values (0, null or false).
     */
    public static class a_2 {

        private long a;
        private long b;
        private String c;
        private String d;
        private String e;
        private Map<String, String> f;
        private boolean g = true;
        private boolean h = true;
        private boolean i = false;
        private boolean j = true;
        private boolean k = true;
        private String l;
        private String m;
        private String n;
        private boolean o;
        private int p;
        private String q;

        public a_2() {

        }

        /**
         * a(String) and b(String) set c and l, which read back as a() and j(); the boolean
         * overloads set g and h. For example, new a_2().a("x").b(false).a() yields a() "x", g()
         * true and h() false.
         */
        public a_2 a(String value) {
            this.c = value;
            return this;
        }

        public a_2 a(boolean value) {
            this.g = value;
            return this;
        }

        public a_2 b(boolean value) {
            this.h = value;
            return this;
        }

        public a_2 b(String value) {
            this.l = value;
            return this;
        }

        /**
         * Builds a new f from the builder's current state on each call.
         */
        public f a() {
            return new f(this);
        }
    }
}
