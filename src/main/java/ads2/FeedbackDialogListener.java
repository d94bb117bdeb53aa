/*
 * Handles the positive buttons of the rate and feedback dialogs in MainActivity, with the
 * constructor used fixing kind. Kind 0 logs a rating event and dismisses. It then marks the app
 * rated through the stored preferences editor and opens the rating page via RatingHelper. Kind 1
 * shows a progress dialog the user cannot cancel and trims the first text field. If any text is
 * left, it starts a FeedbackTask on a new thread with that text, the second field and the progress
 * dialog.
 */
package ads2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import rating.RatingHelper;

import main.DeferredAction;

import kotlin.text.StringsKt;

import tracking.Analytics;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    /**
     * Typed as Object because the two constructors store different kinds: analytics for kind 0 and
     * the first text field for kind 1.
     */
    public final Object context;
    /**
     * Holds the preferences editor for kind 0 and the second text field for kind 1.
     */
    public final Object subject;

    public FeedbackDialogListener(FirebaseAnalytics firebaseAnalytics, SharedPreferences.Editor editor, MainActivity mainActivity) {
        this.kind = 0;
        this.context = firebaseAnalytics;
        this.subject = editor;
        this.activity = mainActivity;
    }

    public FeedbackDialogListener(MainActivity mainActivity, EditText editText, EditText editText2) {
        this.kind = 1;
        this.activity = mainActivity;
        this.context = editText;
        this.subject = editText2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                if (this.context != null) {
                    Analytics.logEvent((FirebaseAnalytics) this.context, "rate_dialog_rated");
                }
                dialogInterface.dismiss();
                RatingHelper.markRated((SharedPreferences.Editor) this.subject);
                RatingHelper.openRating(this.activity);
                return;
            default:
                DeferredAction deferredAction = MainActivity.notificationHolder;
                ProgressDialog progressDialog = new ProgressDialog(this.activity);
                progressDialog.setTitle("Collecting Infos");
                progressDialog.setMessage("Please wait while the App collects Infos and sends your request...");
                // The user cannot cancel this dialog, so it closes only through the empty-text
                // branch or the FeedbackTask path.
                progressDialog.setCancelable(false);
                progressDialog.show();
                CharSequence charSequence = ((EditText) this.context).getText().toString();
                String obj = StringsKt.trim(charSequence).toString();
                // Whitespace-only input counts as empty: the progress dialog closes and nothing is
                // sent. Example: "  hi " is sent as "hi", logged with length 2.
                if (!Intrinsics.areEqual(obj, "")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("length", obj.length());
                    if (this.activity.analytics != null) {
                        this.activity.analytics.logEvent("feedback_dialog_sent", bundle);
                    }
                    // The network work runs off the UI thread, in FeedbackTask.
                    new Thread(new FeedbackTask(this.activity, obj, (EditText) this.subject, progressDialog)).start();
                } else {
                    progressDialog.dismiss();
                }
                return;
        }
    }
}
