package jp.calnenor.pm2.spapp.repro;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the remote API to delete one user's data by sending a JSON object that names the identity
 * type "user_id" and the given id.
 */
public class ReproApiUserDel extends ReproApi {
    public void send(String userId) {
        // User data delete
        url = "https://api.reproio.com/v3/user_data_deletions";

        JSONObject jsonObj = new JSONObject();
        try {
            final String IDENTITY_TYPE_USER_ID = "user_id";
            jsonObj.put("identity_type", IDENTITY_TYPE_USER_ID);
            jsonObj.put("identity_value", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task is started with the JSON text as its only parameter, which doInBackground sends
        // as the POST body.
        execute(jsonObj.toString());
    }
}
