/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package f2;

import android.app.Application;
import android.app.Dialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/* A consent form: its view g, shown once (h) in dialog f. */
public class i_2 {
    public final AtomicBoolean h = new AtomicBoolean();
    public boolean l;
    public m_2 g;
    public Application a;
    public final AtomicReference k = new AtomicReference();
    public b_2 b;
    public final AtomicReference j = new AtomicReference();
    public Dialog f;
}
