/*
 * One request argument: its kind, such as "param" or "path", its key and its value.
 */
package jp.calnenor.pm2.spapp.apis;

public class ApisParam {

	public String type;
	public String key;
	public String param;

	public ApisParam(final String pType, String pKey, String pParam) {
		type = pType;
		key = pKey;
		param = pParam;
	}
}
