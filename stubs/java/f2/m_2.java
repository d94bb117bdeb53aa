/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package f2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/* The form view; a(event, data) reports an event to the form. */
public class m_2 extends View {
    public b_2 A;
    public final Handler z = new Handler(Looper.getMainLooper());

    public m_2(Context context) {
        super(context);
    }

    public void a(String event, String data) {
        setTag(event);
    }
}
