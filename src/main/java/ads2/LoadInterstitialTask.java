/*
 * Runnable that repeats InterstitialCache.load with the stored context, activity, tag and type
 * string, and swallows any exception it throws.
 */
package ads2;

import android.app.Activity;
import android.content.Context;

public final class LoadInterstitialTask implements Runnable {
    public final Activity activity;
    /**
     * Holds the interstitial type passed as load's last argument, for example
     * connect_interstitial.
     */
    public final String alignment;
    public final Context context;
    public final InterstitialCache holder;
    public final AdTag tag;

    public LoadInterstitialTask(Activity activity, Context context, String str, InterstitialCache interstitialCache, AdTag adTag) {
        this.holder = interstitialCache;
        this.context = context;
        this.activity = activity;
        this.tag = adTag;
        this.alignment = str;
    }

    @Override
    public final void run() {
        try {
            this.holder.load(this.context, this.activity, this.tag, this.alignment);
        } catch (Exception unused) {
        }
    }
}
