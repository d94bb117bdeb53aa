package app.openvpn.net;

/** Connection lifecycle state. */
public enum ConnectionState {
    /**
     * Reordering constants changes their ordinal() and compareTo() results.
     */
    Connecting,
    Connected,
    Disconnecting,
    Disconnected
}
