/*
 * Stand-in for WorkManager's network state tracker (androidx.work, here under the name
 * tracker.NetworkMonitor) (not on this build's class path), written from its one caller,
 * DispatchReceiver kind 3: on a connectivity broadcast the tracker takes its current network
 * state.
 */
package tracker;

public interface NetworkMonitor {
    String TAG = "NetworkStateTracker";

    Object currentNetwork();

    void onNetworkChanged(Object state);
}
