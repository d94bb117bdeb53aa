// Stand-in (Play Billing is not available here) holding the client's default logging
// configuration.
package com.google.android.gms.internal.play_billing;

public final class B_2 {
    public static final y_2 A = new y_2();
}
