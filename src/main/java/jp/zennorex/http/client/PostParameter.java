/*
 * Describes one request: its URL and HTTP method, plus setters that replace the form, file and
 * property maps, each holding string keys and values.
 */
package jp.zennorex.http.client;

import java.util.Map;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * リクエストのパラメータを保持する
 */
public interface PostParameter {
    /**
     * リクエスト先のURLを取得する
     *
     * @return APIのエンドポイント
     */
    public String getUrl();

    /**
     * リクエストするメソッドを取得する
     *
     * @return HTTPのメソッド
     */
    public RequestParam.HttpMethod getMethod();

    /**
     * 設定するFormを設定する
     */
    public void setParameters(Map<String, String> aParameters);

    /**
     * 設定するFilesを設定する
     */
    public void setFiles(Map<String, String> aFiles);

    /**
     * 設定するPropertiesを設定する
     */
    public void setProperties(Map<String, String> aProperties);


    /**
     * clone is declared to return the concrete PostParameterImpl type rather than this interface.
     */
    public PostParameterImpl clone();
}
