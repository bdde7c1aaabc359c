/*
 * Exposes the starter source that an implementing object provides.
 */
package app.starter;

public interface Startable {
    BaseRemoteSource getStarter();
}
