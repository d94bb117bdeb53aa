package app.openvpn.net;

/** Protocols used by the connection. */
public enum Protocol {
    /**
     * Reordering constants changes their ordinal() and compareTo() results.
     */
    UDP,
    TCP
}
