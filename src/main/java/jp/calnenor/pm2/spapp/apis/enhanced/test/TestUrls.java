/*
 * Holds constant URL strings for the test environment in a class that cannot be instantiated.
 */
package jp.calnenor.pm2.spapp.apis.enhanced.test;

/**
 * 検証環境用Url一覧
 */
public final class TestUrls {

    /** API ホスト */
    public static final String BASE_URL = "";

    /** 一斉送信Api */
    public static final String API_MAIL_MULTI_SEND = "/mail_multi_send_check.php";

    private TestUrls() {
    }
}
