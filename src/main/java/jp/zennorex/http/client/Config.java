/*
 * Marker interface for request settings; it declares no methods.
 */
package jp.zennorex.http.client;

public interface Config {
}
