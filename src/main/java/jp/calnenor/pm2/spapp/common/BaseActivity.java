/*
 * Base activity whose dialogs go through the managed-dialog calls showDialog, onCreateDialog and
 * onPrepareDialog. Callers first store a title, message, button labels, listeners or list items
 * with the dialog setters, then call a show method. onCreateDialog builds a dialog once per ID,
 * and onPrepareDialog copies the current texts and listeners into it before every showing. The
 * progress dialog is kept in a map so it can be checked and dismissed, and each list dialog gets a
 * new ID so it is rebuilt with the current items.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2GaActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.util.LogUtil;

public class BaseActivity extends Pm2GaActivity {
    //ダイアログに関係する定数定数
    public static final int DIALOG_ONE_BTN = 0;//OKボタンのみ
    public static final int DIALOG_TWO_BTN = 1;//OK・キャンセルボタン
    public static final int DIALOG_PROGRESS = 2;//プログレスダイアログ
    /**
     * onCreateDialog treats any ID at or above this value as a list dialog.
     */
    public static final int DIALOG_LIST = 100000;//ListDialogは数字として99999以下は使わなこと

    //ダイアログに関係するプロパティ
    private String titleText = "";
    private String messageText = "";
    private String positiveLbl = "";
    private String negativeLbl = "";
    /**
     * Applied to the message view of the one- and two-button dialogs on every showing.
     */
    private int dialogMessageGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    private OnClickListener positiveListener = null;
    private OnClickListener negativeListener = null;
    /**
     * Next list-dialog ID. It grows by one per showing because list items are read only when a
     * dialog is built, and a fresh ID forces a rebuild.
     */
    private int listDialog = 100000;
    private String[] listItems = null;
    private OnClickListener listListener = null;
    /**
     * Cleared while a list dialog is open and set again by its dismiss or cancel listener, so a
     * second call cannot stack another list dialog.
     */
    private boolean showListDialog = true;//List用ダイアログの生成を判断する

    /**
     * Only the progress dialog is put in this map; the alert dialogs are cached by the framework
     * alone.
     */
    private Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Class名を表示
        LogUtil.d("Class Name", this.getClass().getSimpleName());
    }

    /**
     * ダイアログの表示・非表示を管理する
     * OKボタンのみ配置のダイアログを表示する
     */
    public void showOneBtnDialog() {
        //OKのみ
        this.showDialog(DIALOG_ONE_BTN, null);
    }

    /**
     * ダイアログの表示・非表示を管理する
     * OK、キャンセルボタンのダイアログを表示する
     */
    public void showTwoBtnDialog() {
        this.showDialog(DIALOG_TWO_BTN, null);
    }

    /**
     * ダイアログの表示・非表示を管理する
     * Progressダイアログを表示する
     */
    public void showProgressDialog() {
        // Shows the dialog on first use or when it is hidden; checking containsKey first avoids
        // calling isShowing on null.
        if (!this.dialogs.containsKey(DIALOG_PROGRESS) || this.dialogs.get(DIALOG_PROGRESS).isShowing() == false) {
            this.showDialog(DIALOG_PROGRESS, null);
        }
    }
    /**
     * ダイアログの表示・非表示を管理する
     * Progressダイアログを非表示にする
     */
    public void dismissProgressDialog() {
        Dialog progressDialog = this.dialogs.get(DIALOG_PROGRESS);
        // The map entry is null before the first showing, so an earlier call does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            this.dismissDialog(DIALOG_PROGRESS);
        }
    }

    /**
     * ダイアログの表示・非表示を管理する
     * リスト選択ダイアログを表示する
     * ダイアログのパラメータは Dialogのインスタンス生成時のみ使われる。
     */
    public void showListDialog() {
        // Example: the first call shows ID 100000 and moves listDialog to 100001. Another call
        // while that dialog is open does nothing. After it closes, the next call shows 100001.
        if (this.showListDialog) {
            this.showListDialog = false;
            this.showDialog(listDialog, null);
            listDialog++;
        }
    }

    /**
     * Dialog生成
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id >= BaseActivity.DIALOG_LIST) {
            Builder builder = new AlertDialog.Builder(this);
            if (!TextUtils.isEmpty(this.titleText)) { builder.setTitle(titleText); }
            // Items and listener are read only here, so later dialogListItems calls affect only
            // dialogs built afterwards.
            builder.setItems(listItems, listListener);

            AlertDialog dlog = builder.create();
            dlog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    showListDialog = true;//List用ダイアログの再表示を許可する
                }
            });
            dlog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface di) {
                    showListDialog = true;//List用ダイアログの再表示を許可する
                }
            });
            return dlog;
        }

        Dialog dialog = null;
        Builder builder = null;
        switch (id) {
            case DIALOG_TWO_BTN:
            case DIALOG_ONE_BTN:
                builder = new AlertDialog.Builder(this);
                if (!this.titleText.isEmpty()) {
                    // Only a single space goes in here; the stored title and message are applied
                    // in onPrepareDialog on each showing.
                    builder.setTitle(" ");
                }
                if (!this.messageText.isEmpty()) {
                    builder.setMessage(" ");
                }
                if (id == DIALOG_ONE_BTN) {
                    //OKボタン
                    if (this.positiveLbl.isEmpty()) {
                        // Labels set here are replaced by setButton in onPrepareDialog, which uses
                        // the same defaults: ok for one button, yes and no for two.
                        builder.setPositiveButton(R.string.ok, this.positiveListener);
                    } else {
                        builder.setPositiveButton(this.positiveLbl, this.positiveListener);
                    }
                } else {
                    //OK、キャンセルボタン
                    if (this.negativeLbl.isEmpty()) {
                        builder.setNegativeButton(R.string.no, this.negativeListener);
                    } else {
                        builder.setNegativeButton(this.negativeLbl, this.negativeListener);
                    }
                    if (this.positiveLbl.isEmpty()) {
                        builder.setPositiveButton(R.string.yes, this.positiveListener);
                    } else {
                        builder.setPositiveButton(this.positiveLbl, this.positiveListener);
                    }
                }

                dialog = builder.create();
                break;
            case DIALOG_PROGRESS:
                // Stored so that showProgressDialog and dismissProgressDialog can test whether it
                // is showing.
                dialog = new LemonProgressDialog(this);
                this.dialogs.put(id, dialog);
                break;
            default:
                // Other IDs below DIALOG_LIST go to the framework's default.
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    /**
     * 生成済みのダイアログの表示前に各種パラメータを設定をする
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        AlertDialog alertDialog = null;
        TextView messageTv = null;

        switch (id) {
            case DIALOG_ONE_BTN:
                alertDialog = (AlertDialog)dialog;
                // An empty value skips the setter, so a title or message from an earlier showing
                // stays on the cached dialog.
                if (!TextUtils.isEmpty(this.titleText)) {
                    alertDialog.setTitle(this.titleText);
                }
                if (!TextUtils.isEmpty(this.messageText)) {
                    alertDialog.setMessage(this.messageText);
                }

                // The back key cannot close the dialog; only its buttons can.
                alertDialog.setCancelable(false);

                // An empty positiveLbl here falls back to the default label.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveLbl.isEmpty() ? this.getString(R.string.ok) : this.positiveLbl, this.positiveListener);

                // The message view exists only because a placeholder message was set at creation;
                // with an empty message this is null.
                messageTv = alertDialog.findViewById(android.R.id.message);
                if (messageTv != null) {
                    messageTv.setGravity(this.dialogMessageGravity);
                }
                break;
            case DIALOG_TWO_BTN:
                alertDialog = (AlertDialog)dialog;
                if (!TextUtils.isEmpty(this.titleText)) {
                    alertDialog.setTitle(this.titleText);
                }
                if (!TextUtils.isEmpty(this.messageText)) {
                    alertDialog.setMessage(this.messageText);
                }

                alertDialog.setCancelable(false);

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveLbl.isEmpty() ? this.getString(R.string.yes) : this.positiveLbl, this.positiveListener);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeLbl.isEmpty() ? this.getString(R.string.no) : this.negativeLbl, this.negativeListener);

                messageTv = alertDialog.findViewById(android.R.id.message);
                if (messageTv != null) {
                    messageTv.setGravity(this.dialogMessageGravity);
                }
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    // Activity破棄時にすべてのダイアログを終了させておく
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only IDs in the map are removed here, which means only the progress dialog; removeDialog
        // also drops the framework's cached instance.
        for (Iterator<Integer> it = this.dialogs.keySet().iterator(); it.hasNext(); ) {
            this.removeDialog(it.next());
        }
        this.dialogs.clear();
    }


    /**
     * ダイアログパラメータ
     */
    public void dialogTitle(String text) {
        // The setters only store values for the next show call, and the values persist across
        // showings until overwritten.
        this.titleText = text;
    }
    public void dialogTitle(int id) {
        this.titleText = this.getString(id);
    }
    public void dialogMessage(String text) {
        this.messageText = text;
    }
    public void dialogMessage(int id) {
        this.messageText = this.getString(id);
    }
    public void dialogMessage(int id, Object arg1) {
        // arg1 fills the format argument of the string resource.
        this.messageText = this.getString(id, arg1);
    }
    public void dialogPositiveBtn(String text, DialogInterface.OnClickListener listener) {
        this.positiveLbl = text;
        this.positiveListener = listener;
    }
    public void dialogPositiveBtn(int id, DialogInterface.OnClickListener listener) {
        this.positiveLbl = this.getString(id);
        this.positiveListener = listener;
    }
    public void dialogNegativeBtn(String text, DialogInterface.OnClickListener listener) {
        this.negativeLbl = text;
        this.negativeListener = listener;
    }
    public void dialogNegativeBtn(int id, DialogInterface.OnClickListener listener) {
        this.negativeLbl = this.getString(id);
        this.negativeListener = listener;
    }
    /**
     * Takes effect on the next showListDialog call, which builds a new dialog under a new ID.
     */
    public void dialogListItems(String[] items, DialogInterface.OnClickListener listener) {
        this.listItems = items;
        this.listListener = listener;
    }
    public void setDialogMessageGravity(int gravity) {
        this.dialogMessageGravity = gravity;
    }
}
