package app.openvpn.net;

/** A lock object together with a running flag. */
public final class SyncState {
  public final Object lock;
  /**
   * volatile so other threads see changes without taking the lock.
   */
  public volatile boolean running;

  public SyncState() {
    lock = new Object();
    running = false;
  }
}
