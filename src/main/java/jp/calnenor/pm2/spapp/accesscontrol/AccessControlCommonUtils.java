/*
 * Opens the terms-of-use page in WebviewModalActivity with the menu tab hidden, a fixed title, the
 * user status check skipped and no transition animation; both stop-use fragments call it from
 * their terms link.
 */
package jp.calnenor.pm2.spapp.accesscontrol;

import android.app.Activity;
import android.content.Intent;

import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;

public class AccessControlCommonUtils {

    public static void goKiyakuPage(Activity activity) {
        final String kiyakuUrl = Const.TOP_RULE_URL;
        Intent modalIntent = new Intent(activity, WebviewModalActivity.class);
        modalIntent.putExtra("tabNo", "5");
        modalIntent.putExtra("hide_menu_tab", true);
        final String pageTitle = "利用規約";
        modalIntent.putExtra("webviewtitle", pageTitle);
        modalIntent.putExtra("webviewurl", kiyakuUrl);
        modalIntent.putExtra("webviewSkipUserStatusCheck", true);
        // setFlags replaces any flags already on the intent rather than adding to them.
        modalIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(modalIntent);
    }

}
