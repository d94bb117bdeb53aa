/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package f2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.Executor;

/* The consent parts of one app: F gives the consent information, B runs requests. */
public final class b_2 {
    private static b_2 instance;
    public Object F;
    public Object B = (Executor) Runnable::run;
    public Activity a;
    public SharedPreferences b;

    public static synchronized b_2 c(Context context) {
        if (instance == null) {
            instance = new b_2();
            instance.b = PreferenceManager.getDefaultSharedPreferences(context);
            instance.F = new I_2(new M_2(instance));
        }
        return instance;
    }
}
