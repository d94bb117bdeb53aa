/*
 * Runs on a worker thread: loadApps fills the activity's app list, and an exception from it is
 * logged and not thrown. Then a task on the UI thread wraps getApps in a new AppListAdapter, gives
 * it to both the activity and the RecyclerView, and hides the progress bar.
 */
package ads2;

import android.util.Log;
import android.view.View;

import adapters.AppListAdapter;

import free.vpn.unblock.proxy.unlimited.justvpn.AppSelectorActivity;

/**
 * Loads the installed apps off the main thread, then shows them in the selector's list. Nothing is
 * shown when the screen was left meanwhile.
 */
public final class AppLoadTask implements Runnable {
    public final AppSelectorActivity activity;

    public AppLoadTask(AppSelectorActivity appSelectorActivity) {
        this.activity = appSelectorActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final AppSelectorActivity appSelectorActivity = this.activity;
        try {
            appSelectorActivity.loadApps();
        } catch (Exception e) {
            Log.e(appSelectorActivity.getTag(), "Couldn't load apps", e);
        }
        // Even after a failed load the adapter is still built and the progress bar hidden, unless
        // the worker was interrupted or the screen is closing.
        if (Thread.currentThread().isInterrupted() || appSelectorActivity.isFinishing()) {
            return;
        }
        appSelectorActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppListAdapter appListAdapter = new AppListAdapter(appSelectorActivity.getApps());
                appSelectorActivity.setAdapter(appListAdapter);
                appSelectorActivity.binding.appList.setAdapter(appListAdapter);
                appSelectorActivity.binding.progress.setVisibility(View.GONE);
            }
        });
    }
}
