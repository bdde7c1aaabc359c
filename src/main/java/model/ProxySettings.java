/*
 * An immutable pair of host and port, with both fields final and set once in the constructor.
 */
package model;

/**
 * The JVM proxy (http.proxyHost / http.proxyPort) handed to the native player.
 */
public class ProxySettings {
    public final String host;
    public final int port;

    public ProxySettings(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
