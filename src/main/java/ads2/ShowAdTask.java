package ads2;

import ads.AdLoaderHelper;

import android.app.Activity;
import android.content.Context;

import callback.SkuListener;

import core.WaitSignal;

import java.util.List;

import util.RetryCounter;

public final class ShowAdTask implements SkuListener {
    public final Activity activity;
    public final RetryCounter callback;
    public final Context context;
    public final List ids;
    public final boolean skipUi;

    public ShowAdTask(RetryCounter callback, Activity activity, Context context, List list, boolean z) {
        this.skipUi = z;
        this.activity = activity;
        this.callback = callback;
        this.ids = list;
        this.context = context;
    }

    @Override
    public final Object execute() {
        Activity activity = this.activity;
        RetryCounter retryCounter = this.callback;
        boolean z = this.skipUi;
        List list = this.ids;
        Context context = this.context;
        // Nothing is shown when skipUi is set or there is no activity, so the lambda always
        // receives skipUi as false. Exceptions while posting are swallowed.
        if (!(z || activity == null)) {
            try {
                activity.runOnUiThread(() -> AdLoaderHelper.showAd(retryCounter, activity, context, list, z));
            } catch (Exception unused) {
            }
        }
        return WaitSignal.DONE;
    }
}
