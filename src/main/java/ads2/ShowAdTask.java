/*
 * Function0 that posts AdLoaderHelper.loadNativeAdChain to the activity's UI thread with the
 * stored counter, context and id list. It does nothing when skipUi is true or no activity is
 * given. It returns Unit in every case and ignores failures to post.
 */
package ads2;

import ads.AdLoaderHelper;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Ref.IntRef;

public final class ShowAdTask implements Function0 {
    public final Activity activity;
    /**
     * An IntRef passed through unchanged to loadNativeAdChain.
     */
    public final IntRef callback;
    public final Context context;
    public final List ids;
    public final boolean skipUi;

    public ShowAdTask(IntRef callback, Activity activity, Context context, List list, boolean z) {
        this.skipUi = z;
        this.activity = activity;
        this.callback = callback;
        this.ids = list;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Activity activity = this.activity;
        IntRef retryCounter = this.callback;
        boolean z = this.skipUi;
        List list = this.ids;
        Context context = this.context;
        // The lambda is posted only when skipUi is false, so loadNativeAdChain always receives
        // false as its last argument.
        if (!(z || activity == null)) {
            try {
                activity.runOnUiThread(() -> AdLoaderHelper.loadNativeAdChain(retryCounter, activity, context, list, z));
            } catch (Exception unused) {
            }
        }
        return Unit.INSTANCE;
    }
}
