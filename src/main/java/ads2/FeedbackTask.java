/*
 * Runnable with two jobs chosen by mode, with loosely typed fields so both constructors can share
 * them. Mode 0 passes a counter, an id list and a layout to AdLoaderHelper.loadNativeAd. Mode 1
 * runs on a background thread and sends the stored text with the trimmed message field through
 * ApiClient.sendFeedback. It then posts a UiTask carrying the progress dialog to the UI thread and
 * shows a success or error message.
 */
package ads2;

import ads.AdLoaderHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import java.io.Serializable;
import java.util.List;

import okhttp3.OkHttpClient;

import main.DeferredAction;

import kotlin.text.StringsKt;

import ui.UiTask;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

public final class FeedbackTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Serializable email;
    public final Object extra;
    public final KeyEvent.Callback payload;

    public FeedbackTask(IntRef adHolder, List ids, MainActivity activity, LinearLayout layout) {
        this.mode = 0;
        this.email = adHolder;
        this.extra = ids;
        this.activity = activity;
        this.payload = layout;
    }

    public FeedbackTask(MainActivity activity, String subject, EditText message, ProgressDialog progressDialog) {
        this.mode = 1;
        this.activity = activity;
        this.email = subject;
        this.extra = message;
        this.payload = progressDialog;
    }

    @Override
    public final void run() {
        int i = this.mode;
        KeyEvent.Callback callback = this.payload;
        Object obj = this.extra;
        Serializable serializable = this.email;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // These casts rely on the mode-0 constructor having stored an IntRef, a List and a
                // LinearLayout.
                AdLoaderHelper.loadNativeAd((IntRef) serializable, (List) obj, mainActivity, (LinearLayout) callback);
                return;
            default:
                String str = (String) serializable;
                DeferredAction deferredAction = MainActivity.notificationHolder;
                try {
                    OkHttpClient httpClient = HttpClients.httpClient;
                    Context applicationContext = mainActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    String trim = StringsKt.trim(((EditText) obj).getText().toString()).toString();
                    // The boolean result only chooses the message text; the UiTask is posted after
                    // sending in both cases.
                    boolean sent = ApiClient.sendFeedback(applicationContext, str, trim);
                    mainActivity.runOnUiThread(new UiTask(20, (ProgressDialog) callback));
                    if (sent) {
                        mainActivity.showMessageOnUiThread("Thanks for your Feedback!");
                    } else {
                        mainActivity.showMessageOnUiThread("Sorry, there was an error submitting your Feedback!");
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
