/*
 * Shows a dialog about the hima setting in one of three modes and reports the pressed button
 * through an OnAppGenericDialogListener. Manager runs each time a screen becomes active. It skips
 * some screens and stops when intro pickup is complete or a dialog is already up; otherwise it
 * reads a saved delete time and, when SearchUtils accepts it, opens the AutoOff dialog. Choosing
 * the setting button there sends the setting API and saves the delete time it returns. The static
 * isDialogShowing flag is shared: the dialog's show and dismiss set and clear it, and Manager
 * reads it to avoid stacking dialogs.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiTodayEmptySetting;
import jp.calnenor.pm2.spapp.search_flat.SearchFlatTab;
import jp.calnenor.pm2.spapp.search_flat.SearchUtils;
import jp.calnenor.pm2.spapp.util.AppLifecycleObserver;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONObject;

//
// 暇つぶし設定に関するダイアログ
//
public class CommonHimaSettingDialog extends Dialog {
    /**
     * Button ids handed to the listener as which; ID_CLOSE is sent for both the close and the
     * cancel buttons.
     */
    public static final int ID_CLOSE = 0;
    public static final int ID_SETTING = 2;
    public static final int ID_GO_GENRE_SELECT = 3;

    public static class Manager extends AppLifecycleObserver {

        /**
         * Static, so all Managers and dialogs share one flag; true from a dialog's show until its
         * dismiss or a Manager's onDestroy.
         */
        private static boolean isDialogShowing;
        /**
         * Holds the AutoOff dialog this Manager opened so onDestroy can dismiss it.
         */
        private DialogInterface dialog = null;

        private Manager() {
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();

            // The flag is cleared even when this Manager opened no dialog.
            isDialogShowing = false;
            NullCheckUtils.runIfNotNull(dialog, DialogInterface::dismiss);
            dialog = null;
        }

        public static void init() {
            isDialogShowing = false;
        }

        /**
         * 画面がアクティブに切り替わったたびに実行する処理
         *
         * @param _activity アクティビティ
         */
        static public void showIfNeeded(AppCompatActivity _activity) {
            // Checks run in this order: base activity type, skipped screens, intro pickup
            // complete, dialog already showing; any hit returns before a Manager is created.
            if (!(_activity instanceof Pm2BaseAppCompatActivity)) {
                return;
            }

            if (isCheckSkip(_activity)) {
                return;
            }

            if (SpAppCommonApplication.isIntroPickUpComplete) {
                return;
            }

            if (isDialogShowing) {
                return;
            }

            // A new Manager is created for each check and given the activity through setup before
            // any dialog opens, so its dialog field refers only to the dialog this check shows.
            Manager manager = new Manager();
            manager.setup(_activity);

            // 自動OFF
            manager.checkHimaDeleteTime(_activity);
        }

        private static boolean isCheckSkip(@NonNull Activity _activity) {
            // 何もしない画面
            if (_activity instanceof SearchFlatTab) {
                return true;
            }

            if (CommonProcessUtility.isOnResumeDialogCheckSkipCommon(_activity)) {
                return true;
            }

            return false;
        }

        //
        // ------------------------------------------------------- hima_delete_time
        //

        /**
         * 暇つぶしワード自動削除時間
         */
        private void checkHimaDeleteTime(@NonNull Activity activity) {
            final SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
            final String save_string = prefs.getString(activity.getString(R.string.hima_delete_time_key), "");
            // A missing or empty saved time means no automatic off is pending, so nothing is
            // shown.
            if (TextUtils.isEmpty(save_string)) return;

            if (SearchUtils.isCheckHimaDeleteDate(save_string)) {
                CommonHimaSettingDialog.DialogMode mode = DialogMode.AutoOff;
                CommonHimaSettingDialog setting_dialog = new CommonHimaSettingDialog(activity, mode);
                setting_dialog.setOnAppGenericDialogListener((dialog, which) -> {
                    if (which == CommonHimaSettingDialog.ID_SETTING) {
                        // Only ID_SETTING sends the API; ID_CLOSE and ID_GO_GENRE_SELECT just
                        // close the dialog.
                        callHimaSetApi(activity);
                    }
                });
                setting_dialog.show();
                // Stored so this Manager's onDestroy dismisses it; the saved time is cleared right
                // after, so the next check stops at the empty test above even if no button is
                // pressed.
                dialog = setting_dialog;

                // 次回の時間を消す
                SearchUtils.saveHimaDeleteTime(activity, "");
            }
        }

        /**
         * 暇つぶし設定のAPIを叩く
         *
         * @param activity アクティビティ
         */
        private static void callHimaSetApi(Activity activity) {
            final ApiTodayEmptySetting api = new ApiTodayEmptySetting();
            api.setApiSendListener(new ApiSendListener() {
                @Override
                public void success(JSONObject _json, JSONObject object) {
                    // A null body saves nothing, so the stored time stays empty after the clear in
                    // checkHimaDeleteTime.
                    if (_json == null) return;

                    // A missing field saves an empty string, which the next check treats as
                    // nothing pending.
                    String _delete_time = _json.optString("today_empty_delete_time", "");
                    // 削除時間の保存
                    SearchUtils.saveHimaDeleteTime(activity, _delete_time);
                }

                @Override
                public void error(int i, String s) {

                }
            });
            api.send(activity, "1");
        }
    }

    // 表示モード
    public enum DialogMode {
        SearchOn,   // 検索ONにします
        RefineOn,   // 絞り込みを解除します
        AutoOff,    // 自動OFF
    }

    /**
     * The constructor always replaces this default with the given mode.
     */
    private DialogMode dialogMode = DialogMode.SearchOn;

    public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
        this.listener = listener;
    }

    private OnAppGenericDialogListener listener;

    public CommonHimaSettingDialog(Context context, DialogMode mode) {
        // Uses the default dialog theme, unlike the full-screen selector dialogs.
        super(context);
        dialogMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //コンテンツ部分の背景を透明にする
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        // Outside taps and the back key do not close it, so it ends only through a button and
        // onResult.
        setCancelable(false);

        this.setContentView(R.layout.dialog_hima_setting_common);

        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.message);
        TextView notes = findViewById(R.id.notes);
        ImageButton btn_setting_on = findViewById(R.id.btn_setting_on);
        ImageButton btn_close = findViewById(R.id.btn_close);
        ImageButton btn_go_genre_select = findViewById(R.id.btn_go_genre_select);
        ImageButton btn_cancel = findViewById(R.id.btn_cancel);
        // Each mode sets the texts and the visibility of some parts; views a case does not touch
        // keep their layout defaults, for example AutoOff leaves notes and the genre areas as the
        // layout has them.
        switch (dialogMode) {
            // SearchOn hides the close row and shows the genre selection prompt, while
            // btn_setting_on keeps its layout visibility.
            case SearchOn:
                title.setText(getContext().getString(R.string.hima_dialog_title1));
                message.setText(getContext().getString(R.string.hima_dialog_message1));
                notes.setText(getContext().getString(R.string.hima_dialog_notes1));
                this.findViewById(R.id.genre_induction).setVisibility(View.VISIBLE);         // ジャンル選択に誘導する
                this.findViewById(R.id.genre_setting_select_area).setVisibility(View.VISIBLE); // ジャンル選択に誘導する
                ((View) btn_close.getParent()).setVisibility(View.GONE);
                notes.setVisibility(View.VISIBLE);

                break;
            case RefineOn:
                title.setText(getContext().getString(R.string.hima_dialog_title2));
                message.setText(getContext().getString(R.string.hima_dialog_message2));
                notes.setText(getContext().getString(R.string.hima_dialog_notes1));

                btn_setting_on.setVisibility(View.VISIBLE);
                ((View) btn_close.getParent()).setVisibility(View.VISIBLE);
                notes.setVisibility(View.VISIBLE);
                break;
            case AutoOff:
                title.setText(getContext().getString(R.string.hima_dialog_title3));
                message.setText(getContext().getString(R.string.hima_dialog_message3));

                btn_setting_on.setVisibility(View.VISIBLE);
                ((View) btn_close.getParent()).setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        btn_setting_on.setOnClickListener((view) -> this.onResult(ID_SETTING));
        btn_close.setOnClickListener((view) -> this.onResult(ID_CLOSE));   // 検索ONモードは出さない
        btn_cancel.setOnClickListener((view) -> this.onResult(ID_CLOSE));
        btn_go_genre_select.setOnClickListener((view) -> this.onResult(ID_GO_GENRE_SELECT));
    }

    @Override
    public void show() {
        super.show();

        // Read by Manager.showIfNeeded, which returns early while this is true.
        Manager.isDialogShowing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        Manager.isDialogShowing = false;
    }

    private void onResult(int buttonId) {
        // Dismissing first clears isDialogShowing before the listener runs, so a check started
        // from the listener is not blocked by this dialog.
        this.dismiss();
        if (listener != null) {
            listener.onClick(this, buttonId);
        }
    }
}
