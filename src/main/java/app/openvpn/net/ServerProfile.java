/*
 * Mutable holder for connection settings: server, port, protocol, credentials and certificate.
 */
package app.openvpn.net;

/** The server profile. */
public final class ServerProfile {
    public String server;
    public int port;
    public Protocol protocol;
    public String username;
    public String password;
    public String certificate;
}
