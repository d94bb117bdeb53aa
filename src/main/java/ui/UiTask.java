package ui;

import android.app.ProgressDialog;

/**
 * Closes the feedback progress dialog on the UI thread once the request is done (kind 20).
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final ProgressDialog progressDialog;

    public UiTask(int kind, ProgressDialog progressDialog) {
        this.kind = kind;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        this.progressDialog.dismiss();
    }
}
