/*
 * Screen for a full suspension of use, with fixed HTML texts, a terms-of-use link and a button
 * that opens a mail to the support address. The mail's subject ends with the user id read from
 * shared preferences.
 */
package jp.calnenor.pm2.spapp.accesscontrol.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.accesscontrol.AccessControlCommonUtils;

public class StopUseFragment extends Pm2BaseFragment {

    public StopUseFragment() {
        layoutId = R.layout.activity_access_control;
    }

    static public StopUseFragment newInstance(Bundle args) {
        StopUseFragment fragment = new StopUseFragment();
        // A null bundle becomes an empty one; unlike the one-time screen, no arguments are added.
        Bundle fragmentArgs = args == null ? new Bundle() : args;
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageButton callSupportCenter = view.findViewById(R.id.callSupportCenter);
        callSupportCenter.setOnClickListener(v -> {
            // The user id is read at click time, so a value saved after the view was created is
            // still used.
            goSupportCenterMail(view.getContext());
        });

        ((TextView) view.findViewById(R.id.status)).setText(Html.fromHtml(getString(R.string.suspension_of_use_text)));
        ((TextView) view.findViewById(R.id.adjustment_time_text)).setText(
                Html.fromHtml(getString(R.string.access_control_adjustment_time_text)));

        //利用規約リンク
        final TextView textlink = view.findViewById(R.id.textLink);
        textlink.setText(R.string.check_terms_of_service);
        textlink.setOnClickListener(v -> {
            AccessControlCommonUtils.goKiyakuPage(getActivity());
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeInnerProcess() {

    }

    private void goSupportCenterMail(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND); // actionのセット
        // The message/rfc822 type limits matching apps to those that handle mail messages.
        intent.setType("message/rfc822"); // typeのセット
        // EXTRA_EMAIL takes an array; here it holds the single address in
        // SpAppCommonApplication.sharedSupportMail.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SpAppCommonApplication.sharedSupportMail});
        SharedPreferences sharedPrefs = context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // With no stored user id, the subject is the fixed prefix alone.
        String userId = sharedPrefs.getString(getString(R.string.user_id_key), "");
        intent.putExtra(Intent.EXTRA_SUBJECT, "ご利用停止and_" + userId);
        // Fixed body text asking the sender to keep the subject unchanged.
        intent.putExtra(Intent.EXTRA_TEXT, "タイトルは変更せずにお送りください。");
        // Started with no chooser; on a device with no mail app the call throws, and nothing is
        // opened.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can handle the mail intent.
        }
    }

}
