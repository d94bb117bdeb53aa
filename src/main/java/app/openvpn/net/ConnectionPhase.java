/*
 * Four connection phases as plain enum constants, without fields or methods.
 */
package app.openvpn.net;

public enum ConnectionPhase {
    PENDING_DISCONNECT,
    SHOULD_BE_CONNECTED,
    CONNECTING,
    DISCONNECTED
}
