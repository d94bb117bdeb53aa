/*
 * Stand-in for a library's refresh callback (sync.Refresher) (not served), written from its one
 * caller, DispatchReceiver kind 9: the broadcast asks for refresh().
 */
package sync;

public interface Refresher {
    void refresh();
}
