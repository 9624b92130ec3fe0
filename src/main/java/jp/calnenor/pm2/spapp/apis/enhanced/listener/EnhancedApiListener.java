package jp.calnenor.pm2.spapp.apis.enhanced.listener;

import jp.calnenor.pm2.spapp.apis.enhanced.EnhancedApis;

/**
 * 機能強化Api結果Listener
 */
public abstract class EnhancedApiListener {
    /**
     * error() in each subclass overwrites this field with the latest state before forwarding the
     * call; it starts as None.
     */
    public EnhancedApis.ApiResultState errorState = EnhancedApis.ApiResultState.None;

    /**
     * Subclasses record the state and then forward to the two-argument error of the wrapped
     * listener interface.
     */
    abstract public void error(EnhancedApis.ApiResultState errorState, int resultCode, String error);

    /**
     * Apiの実施結果として表示対応しているエラーを通知する
     * @param errorState エラーパターン
     * @param resultCode 結果エラーコード
     * @param error エラー文言
     */
    abstract public void handledError(EnhancedApis.ApiResultState errorState, int resultCode, String error);

    /**
     * APIの実施結果として表示対応しているエラーを通知した場合に、エラー文言の流し込みをインターセプトするか否かをフラグを返す
     * <p>
     *     true の場合は、APIエラーとエラー文言をインターセプトする。
     * </p>
     * <p>
     *      このメソッドは基底class以外、インターセプトしない場合をのぞき、オーバーライドしてはいけない。
     * </p>
     * @param errorCode エラーコード
     * @param errorMessage エラーメッセージ
     * @return <ul>
     *     <li>true => インターセプトし、エラーメッセージの表示を実施しない</li>
     *     <li>false =>　表示対応しているAPIエラーについて、エラーメッセージの表示を実施する（デフォルト）</li>
     * </ul>
     */
    public boolean interruptHandledApiError(int errorCode, String errorMessage) {
        // The default does not intercept, so handled errors show their message unless a subclass
        // returns true.
        return false;
    }
}
