// Stand-in (Play Billing is not available here) for the client's logging configuration; the
// stand-in has no settings in it.
package com.google.android.gms.internal.play_billing;

public final class y_2 {
}
