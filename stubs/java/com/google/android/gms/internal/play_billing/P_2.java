// Stand-in (Play Billing is not available here) for the client's empty immutable list, handed to
// listeners when a call yields no purchases.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class P_2 {
    public static final List D = Collections.emptyList();
}
