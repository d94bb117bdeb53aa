// Stand-in for a two-value holder (a pair) under this library-named class; the holder itself is
// not served. Only the kind constructor and the two values are used.
package com.google.android.gms.internal.measurement;

public final class d1_2 {
    public final int kind;
    public Object A;
    public Object B;

    public d1_2(int kind, boolean unused) {
        this.kind = kind;
    }

    public d1_2(Object a, int kind, Object b) {
        this.kind = kind;
        this.A = a;
        this.B = b;
    }
}
