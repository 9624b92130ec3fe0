package jp.zennorex.http.client.util;

/**
 * Read-only contract for one string key paired with a string value.
 */
public interface KeyValuePair {
    public String getKey();
    public String getValue();
}
