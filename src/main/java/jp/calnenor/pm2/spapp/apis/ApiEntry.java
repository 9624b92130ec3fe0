/*
 * Registers a new member. send reads a stored CID and ad id from the app's private preferences,
 * decides which ad_id to report, and posts it with the sign-up fields, the device user agent and
 * an optional UUID. Before sending, it also records in the same preferences whether a stored ad id
 * existed.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;

public class ApiEntry extends Apis{

    //会員登録
    public void send(Activity activity,String appCode,String birthDate,String gender,String name,String password,String prefNo,String cityId1){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.entry.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Activity.MODE_PRIVATE);
        String cid = pref.getString("readCID","");

        LogUtil.d("!!!cid"+cid);
        String adId = pref.getString("readAPP_ID","");
        // The flag depends on the stored value before the fallbacks below replace it, so even
        // "illegalData" sets it. commit writes synchronously before the request is built.
        if(!adId.equals("")) {
            //広告IDがあればフラグを立てる
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("ApiEntryFlag", true);
            editor.commit();
        }

        LogUtil.d("!!!readAPP_ID"+adId);
        // Traces: appCode "" with adId "" or "illegalData" sends "andunk", while appCode "" with
        // adId "x1" keeps "x1". Any non-empty appCode sends "andfrd" whatever was stored. appCode
        // must not be null, since equals is called on it.
        if(appCode.equals("")){
            //アフィリエイトコードが無いとき
            if(adId.equals("") || adId.equals("illegalData")){
                adId = "andunk";
            }
        }else{
            //アフィリエイトコードがあるとき
            adId = "andfrd";
        }

        // A WebView is created here only to read its default user agent string, which is sent as
        // user_agent_mobile.
        WebView web = new WebView(activity);
        String userAgent = web.getSettings().getUserAgentString();
        String uuid = CommonUtility.getUuid(activity);

        params.add(new ApisParam("param", "ad_id", adId));
        params.add(new ApisParam("param", "app_code", appCode));
        params.add(new ApisParam("param", "birth_date", birthDate));
        params.add(new ApisParam("param", "cid",cid));
        params.add(new ApisParam("param", "gender",gender));
        params.add(new ApisParam("param", "name",name));
        params.add(new ApisParam("param", "password", password));
        params.add(new ApisParam("param", "pref_no", prefNo));
        params.add(new ApisParam("param", "city_id1", cityId1));
        params.add(new ApisParam("param", "user_agent_mobile", userAgent));
        params.add(new ApisParam("param","mass_ticket_judge","1"));
        // uuid is omitted when CommonUtility returns null or empty, whereas mass_ticket_judge is
        // always "1" and version is appended last.
        if(!TextUtils.isEmpty(uuid)){params.add(new ApisParam("param", "uuid", uuid));}
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        execute(params);
    }

}
