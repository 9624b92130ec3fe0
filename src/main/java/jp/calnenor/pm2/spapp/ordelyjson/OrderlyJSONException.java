/*
 * Checked exception that carries parse and lookup errors from the Orderly JSON classes.
 */
package jp.calnenor.pm2.spapp.ordelyjson;

/**
 * OrderlyJSONObject / OrderlyJSONArray の解析・取得で発生する例外
 */
public class OrderlyJSONException extends Exception {

    public OrderlyJSONException(String message) {
        super(message);
    }
}
