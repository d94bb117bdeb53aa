/*
 * Stand-in for WorkManager's broadcast constraint tracker (androidx.work, here under the name
 * tracker.IntentHandler) (not on this build's class path), written from its one caller,
 * DispatchReceiver kind 2: each broadcast is handed to handleIntent.
 */
package tracker;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
