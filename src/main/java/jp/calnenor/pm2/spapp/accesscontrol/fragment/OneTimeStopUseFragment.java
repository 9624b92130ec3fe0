/*
 * Screen for a one-time suspension of use, built from the API reply text that newInstance passes
 * in. onViewCreated fills fixed HTML texts and the terms link, then parses the reply. If the reply
 * is valid JSON, it shows the resume date, reveals each reason row whose flag is non-empty, and
 * makes the one-time stop area visible. If the text does not parse, only the fixed texts and the
 * link appear.
 */
package jp.calnenor.pm2.spapp.accesscontrol.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.accesscontrol.AccessControlCommonUtils;
import jp.calnenor.pm2.spapp.util.ChangeFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OneTimeStopUseFragment extends Pm2BaseFragment {

    /**
     * Appended to the release date so the string matches the HH:mm part of the parse pattern.
     */
    private static final String FIXED_RESUME_TIME = " 02:00";

    public OneTimeStopUseFragment() {
        layoutId = R.layout.activity_access_control2;
    }

    static public OneTimeStopUseFragment newInstance(Bundle args, String responseText) {
        OneTimeStopUseFragment fragment = new OneTimeStopUseFragment();
        // A null bundle is replaced with a new one; otherwise the given bundle itself receives the
        // response_text key.
        Bundle fragmentArgs = args == null ? new Bundle() : args;
        fragment.setArguments(fragmentArgs);
        fragmentArgs.putString("response_text", responseText);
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

        ((TextView) view.findViewById(R.id.status)).setText(Html.fromHtml(getString(R.string.suspension_of_use_text)));
        ((TextView) view.findViewById(R.id.caution)).setText(
                Html.fromHtml(getString(R.string.suspension_of_use_text2)));

        TextView textlink = view.findViewById(R.id.textLink);
        textlink.setText(R.string.check_terms_of_service);
        textlink.setOnClickListener(v -> {
            AccessControlCommonUtils.goKiyakuPage(getActivity());
        });

        // The empty default is not valid JSON, so parsing fails and jsonObject stays null.
        String responseText = getArguments().getString("response_text", "");
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(responseText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            // A missing date still gets the time appended, leaving a string that starts with a
            // space and fails to parse below.
            String pauseReleaseDate = jsonObject.optString("pause_release_date", "")
                    + FIXED_RESUME_TIME;

            SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            String dateStr = pauseReleaseDate;
            try {
                // A value in yyyy-MM-dd form plus 02:00 parses and is rewritten as yyyy年MM月dd日
                // 02:00. On ParseException, dateStr keeps the unformatted text. Either form then
                // goes through ChangeFormat.changeDateFormatTime.
                Date date = sdfParse.parse(dateStr);
                SimpleDateFormat returnSdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                dateStr = returnSdf.format(date);
            } catch (ParseException e) {
                //ignore
            }
            ((TextView) view.findViewById(R.id.useResumeDateFlame)).setText(ChangeFormat.changeDateFormatTime(dateStr));

            // Each of the four flags controls its own reason row; any non-empty value, including
            // "0", makes the row visible.
            checkShowRestrictionReason(view, jsonObject.optString("manual_flag56", ""), R.id.reason1);
            checkShowRestrictionReason(view, jsonObject.optString("manual_flag57", ""), R.id.reason2);
            checkShowRestrictionReason(view, jsonObject.optString("manual_flag58", ""), R.id.reason3);
            checkShowRestrictionReason(view, jsonObject.optString("manual_flag59", ""), R.id.reason4);

            View oneTimeStopArea = view.findViewById(R.id.one_time_stop_area);
            oneTimeStopArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkShowRestrictionReason(View rootView, String flag, int idView) {
        if (!TextUtils.isEmpty(flag)) {
            View view = rootView.findViewById(idView);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty, so resuming this screen runs no extra work.
     */
    @Override
    protected void onResumeInnerProcess() {

    }
}
