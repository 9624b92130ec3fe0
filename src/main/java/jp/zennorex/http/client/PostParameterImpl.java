/*
 * Holds one request's URL and method, fixed at construction, plus three insertion-ordered maps for
 * form fields, attached file paths and request headers. The set methods merge into the existing
 * maps with putAll rather than replacing them, so repeated calls add keys and a repeated key takes
 * the later value. The getters return the live maps. clone builds a new instance with the same URL
 * and method and copies the entries of all three maps, sharing the strings themselves.
 */
package jp.zennorex.http.client;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * リクエストのパラメータ (URL、メソッド、Form、添付ファイル、リクエストヘッダ) を保持する
 * 同じキーを再設定すると後の値で置き換わる
 */
public class PostParameterImpl implements PostParameter {
    private final String url;
    private final RequestParam.HttpMethod method;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();
    private final Map<String, String> properties = new LinkedHashMap<>();

    public PostParameterImpl(final String aUrl, final RequestParam.HttpMethod aMethod) {
        url = aUrl;
        method = aMethod;
    }

    @Override
    public String getUrl() {return url;}

    @Override
    public RequestParam.HttpMethod getMethod() {return method;}

    @Override
    public void setParameters(final Map<String, String> aParameters) {parameters.putAll(aParameters);}

    @Override
    public void setFiles(final Map<String, String> aFiles) {files.putAll(aFiles);}

    @Override
    public void setProperties(final Map<String, String> aProperties) {properties.putAll(aProperties);}

    /** Form のパラメータ (キー → 値) */
    public Map<String, String> getParameters() {return parameters;}

    /** 添付ファイル (キー → ファイルパス) */
    public Map<String, String> getFiles() {return files;}

    /** リクエストヘッダ (名前 → 値) */
    public Map<String, String> getProperties() {return properties;}

    @Override
    public PostParameterImpl clone() {
        // Copying through the setters gives the copy its own maps, so entries added to one
        // afterwards do not show in the other.
        final PostParameterImpl copy = new PostParameterImpl(url, method);
        copy.setParameters(parameters);
        copy.setFiles(files);
        copy.setProperties(properties);
        return copy;
    }
}
