/*
 * Dialog prompting age verification, whose buttons depend on the status from
 * CommonProcessUtility.checkAgeAuthStatus and whose texts depend on where it was opened. While
 * verification is InAuth, only a close-button area appears. For NG or NONE, a go-verify button and
 * a not-yet button appear, each notifying an optional listener and then dismissing; any other
 * status shows neither area. Title and body strings are chosen per BackgroundMessageType, with the
 * body formatted with the user name. A point notice is added for male users when agePoint is
 * positive.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * 年齢確認を促すダイアログ
 */
public class PromoteAgeAuthDialog extends Dialog {

    /**
     * ダイアログの表示元
     */
    public enum BackgroundMessageType {

        MessageRead,
        MessageSend,
        BbsDetail,
        BbsWrite,
    }
    private BackgroundMessageType backgroundMessageType;
    private PromoteAgeAuthDialogListener promoteAgeAuthDialogListener;
    private String userName;
    private String agePoint;

    public PromoteAgeAuthDialog(Context context, BackgroundMessageType backgroundMessageType, String userName, String agePoint) {

        super(context);
        this.backgroundMessageType = backgroundMessageType;
        this.userName = userName;
        this.agePoint = agePoint;
    }

    /**
     * Leaves the user name empty, so the body's format argument becomes an empty string.
     */
    public PromoteAgeAuthDialog(Context context, BackgroundMessageType backgroundMessageType, String agePoint) {

        super(context);
        this.backgroundMessageType = backgroundMessageType;
        userName = "";
        this.agePoint = agePoint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_promote_age_auth);

        // The status is read once at creation, so a dialog created before the status changes keeps
        // its old buttons.
        CommonProcessUtility.AgeAuthStatus status = CommonProcessUtility.checkAgeAuthStatus(getContext());
        if(status == CommonProcessUtility.AgeAuthStatus.InAuth) {
            // 確認中の場合
            findViewById(R.id.ageAuthDialog_inAuthDialogButtonArea).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_close_age_auth).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (status == CommonProcessUtility.AgeAuthStatus.NG || status == CommonProcessUtility.AgeAuthStatus.NONE) {

            findViewById(R.id.ageAuthDialog_noneAuthDialogButtonArea).setVisibility(View.VISIBLE);
            // Tracking runs before the listener callback and dismiss, using an event id chosen by
            // source type.
            findViewById(R.id.btn_go_age_auth).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReproHelper.track(getAnalysisEventId());
                    if (promoteAgeAuthDialogListener != null) promoteAgeAuthDialogListener.onClickAgeAuth();
                    dismiss();
                }
            });
            findViewById(R.id.btn_not_yet_age_auth).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told before dismissing; with no listener, the tap only
                    // closes the dialog.
                    if (promoteAgeAuthDialogListener != null) promoteAgeAuthDialogListener.onClickNotYetAgeAuth();
                    dismiss();
                }
            });
        }


        // 各Type毎の表示切替
        int titleStrId = -1;
        int bodyStrId = -1;
        switch (backgroundMessageType) {
            case BbsDetail:
                titleStrId = R.string.promote_age_auth_dialog_title_text_from_bbs_detail;
                bodyStrId = R.string.promote_age_auth_dialog_text_bbs_detail;
                break;
            case BbsWrite:
                titleStrId = R.string.promote_age_auth_dialog_title_text_from_bbs_write;
                bodyStrId = R.string.promote_age_auth_dialog_text_bbs_write;
                break;
            case MessageRead:
                titleStrId = R.string.promote_age_auth_dialog_title_text_from_message_read;
                bodyStrId = R.string.promote_age_auth_dialog_text_message_read;
                break;
            case MessageSend:
                titleStrId = R.string.promote_age_auth_dialog_title_text_from_message_send;
                bodyStrId = R.string.promote_age_auth_dialog_text_message_send;
                break;
        }
        if(titleStrId != -1) {
            TextView titleText = findViewById(R.id.title_text);
            // Only the title goes through Html.fromHtml; the body is plain text formatted with
            // userName as its argument.
            titleText.setText(Html.fromHtml(getContext().getString(titleStrId)));
        }
        if(bodyStrId != -1) {
            TextView bodyText = findViewById(R.id.body);
            bodyText.setText(getContext().getString(bodyStrId,userName));
        }
        // The checks short-circuit, so a null or empty agePoint never reaches parseInt. A
        // non-empty value must be a decimal integer, since parseInt throws otherwise. For example,
        // "30" shows the notice and its arrow, while "0" leaves both hidden.
        if (CommonUtility.getIsMale(getContext())
                && !TextUtils.isEmpty(agePoint)
                && Integer.parseInt(agePoint) > 0) {
            findViewById(R.id.ageAuthDialog_agePointTextArea).setVisibility(View.VISIBLE);
            findViewById(R.id.ageAuthDialog_fukidashiArrow).setVisibility(View.VISIBLE);
            TextView agePointText = findViewById(R.id.ageAuthDialog_agePointText);
            agePointText.setText(getContext().getString(R.string.promote_age_auth_dialog_age_point_point_text,agePoint));
        }
    }

    public void setPromoteAgeAuthDialogListener(PromoteAgeAuthDialogListener promoteAgeAuthDialogListener) {

        this.promoteAgeAuthDialogListener = promoteAgeAuthDialogListener;
    }

    public interface PromoteAgeAuthDialogListener {

        void onClickAgeAuth();
        void onClickNotYetAgeAuth();
    }

    /**
     * Both message types share one event id and both board types share another; the result is null
     * only if no case matches.
     */
    private String getAnalysisEventId() {
        String eventId = null;
        switch (backgroundMessageType) {
            case MessageRead:
            case MessageSend:
                eventId = "【タップ】年齢確認_メッセージ";
                break;
            case BbsDetail:
            case BbsWrite:
                eventId = "【タップ】年齢確認_アポ待ち";
                break;
        }
        return eventId;
    }
}
