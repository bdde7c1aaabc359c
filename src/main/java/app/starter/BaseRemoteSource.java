/*
 * Declares an interface with no members, so implementing it adds nothing to call.
 */
package app.starter;

public interface BaseRemoteSource {
}
