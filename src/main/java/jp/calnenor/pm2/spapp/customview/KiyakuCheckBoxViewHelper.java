/*
 * Binds behaviour to an existing terms-of-service agreement view passed in by the caller. The
 * constructor makes the link open the terms page in WebviewModalActivity and record a
 * registration-funnel event. It also makes two other areas toggle the checkbox. Callers then use
 * isAgree to validate before going on, which also shows or hides the warning, and forceAgree to
 * set the state.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.util.G2MHelper;

public class KiyakuCheckBoxViewHelper {
    private static final String TAB_NO = "tabNo";

    /**
     * Root of the agreement layout; its children are looked up again on each isAgree and
     * forceAgree call.
     */
    private final View checkBoxCustomView;

    public KiyakuCheckBoxViewHelper(final View view, final boolean isNewEntryPage) {
        this.checkBoxCustomView = view;
        //選択されてるかどうかの判定のためCheckBoxのViewを取得
        final CheckBox checkBox = view.findViewById(R.id.kiyaku_checkBox);

        //利用規約文言のリンクが押されたときに利用規約画面を表示させる
        view.findViewById(R.id.kiyaku_link_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(view.getContext(), WebviewModalActivity.class);
                intent.putExtra(TAB_NO, "5");
                intent.putExtra("fromEntry", true);
                String webviewurl = Const.TOP_RULE_URL;
                String title = "利用規約";
                intent.putExtra("webviewtitle", title);
                intent.putExtra("webviewurl", webviewurl);
                intent.putExtra("webviewSkipUserStatusCheck", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                view.getContext().startActivity(intent);
                //登録ファネルの計測(利用規約)
                if (isNewEntryPage) {
                    // The funnel label separates the new-registration page from the login-side
                    // page, using the flag given to the constructor.
                    G2MHelper.trackRegisterFunnel(view.getContext(), "【新規登録】利用規約");
                } else {
                    G2MHelper.trackRegisterFunnel(view.getContext(), "【新規（ログイン）】利用規約");
                }

            }
        });

        //展開領域のコンテンツをクリックされたらチェックがON、OFFを切り替えるようにする
        view.findViewById(R.id.expanded_area_contents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the current state, so both areas act like a tap on the checkbox
                // itself.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        view.findViewById(R.id.text_kiyaku_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        // The link text is a resource string parsed as HTML before it is shown.
        String kiyakuHtml = view.getContext().getString(R.string.terms_of_service_link_text);
        ((TextView) view.findViewById(R.id.kiyaku_link_view)).setText(Html.fromHtml(kiyakuHtml));
    }

    public boolean isAgree() {
        boolean agree = ((CheckBox) checkBoxCustomView.findViewById(R.id.kiyaku_checkBox)).isChecked();
        // The warning view is hidden when agreed and shown otherwise, so each call refreshes it as
        // well as returning the state.
        checkBoxCustomView.findViewById(R.id.kiyaku_alert).setVisibility(agree ? View.GONE : View.VISIBLE);
        return agree;
    }

    public void forceAgree(boolean check) {
        ((CheckBox) checkBoxCustomView.findViewById(R.id.kiyaku_checkBox)).setChecked(check);
    }

}
