package jp.calnenor.pm2.spapp.apis.support;

/**
 * Api呼出実装を実行する
 */
public interface ApiCallable {
    /**
     * Api呼出
     * @param supporter 起動元の ApiCallSupporter
     */
    void call(ApiCallSupporter supporter);
}
