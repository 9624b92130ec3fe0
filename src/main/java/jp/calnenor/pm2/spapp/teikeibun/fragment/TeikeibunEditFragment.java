/*
 * Provides a screen for editing a template message and sending it to one user. onCreate reads the
 * recipient, tracking tags, starting text, motto id and the original-template flag from the
 * arguments. onViewCreated fills the EditText and keeps a character counter and the send button's
 * enabled state in step with the text. sendMessage runs an ApiCallSupporter chain: all-blank text
 * shows an error alert and adds no send step, and otherwise sendMessageApi posts the message and
 * checks the response for penalty and reject status. On finish it tracks a Repro event, saves
 * original-template text to free slot 0, sets RESULT_DONE and finishes the activity; the reject
 * alerts can start a second chain that registers the user as denied.
 */
package jp.calnenor.pm2.spapp.teikeibun.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiDenyUserCreate;
import jp.calnenor.pm2.spapp.apis.ApiMessageCreate;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleDialogLifecycleWrapper;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertCannotDisplayDialog;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertRegisterRejectListDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.messageroom.CheckRejectAlert;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.BlockUserEditActivity;
import jp.calnenor.pm2.spapp.teikeibun.FreeTeikeibunAccessor;
import jp.calnenor.pm2.spapp.teikeibun.TeikeibunConst;
import jp.calnenor.pm2.spapp.util.CheckUtils;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONObject;

public class TeikeibunEditFragment extends Pm2BaseFragment {

    private String userId = "";          // 送信を送る相手のユーザーID
    private String sourceType = "";          // 定型文選択画面での流入元フラグ
    private String phraseType = "";          // 定型文の種類
    private String mainMessage = "";         // 送信する定型文
    private String mottoId = "";         // 選択した定型文のID
    private boolean isOriginal = false;		 	 // オリジナル定型文を編集(入力)する場合はtrue、もっとれくん送信用で編集(入力)する場合はfalse

    private boolean isFirstView = false;// 初めて画面が表示されるときにtrue,画面遷移(BACK)から復帰時はfalse

    private EditText editText; // 編集(入力)場所の「EditText」
    private SharedPreferences pref;// 各ユーザーデータ格納用

    public TeikeibunEditFragment() {
        super();
        layoutId = R.layout.fragment_teikeibun_edit;
    }

    public static TeikeibunEditFragment newInstance(Bundle args) {
        TeikeibunEditFragment fragment = new TeikeibunEditFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Unlike the other fields, userId has no default here, so it becomes null when the key
            // is missing.
            userId = bundle.getString("userId");
            sourceType = bundle.getString("sourceType", "");
            phraseType = bundle.getString("phraseType", "");
            mainMessage = bundle.getString("mainMessage", "");
            mottoId = bundle.getString("mottoId", "");
            isOriginal = bundle.getBoolean("isOriginal", false);
        }
        // These preferences are read later by sendMessageApi for the mail title, category and
        // board id.
        pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        isFirstView = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 「戻る」ボタン押下時の処理
        view.findViewById(R.id.rtnBtn).setOnClickListener(v -> handleBackKey());
        // 画面のヘッダーテキスト内容修正(オリジナル定型文/もっとれくん定型文)
        ((TextView) view.findViewById(R.id.header_title)).setText(isOriginal ?
                R.string.teikeibun_edit_header_title_text_original : R.string.teikeibun_edit_header_title_text_normal);
        // 編集(入力)対象のEditTextに「選択した・作成した」定型文セット
        editText = view.findViewById(R.id.teikeibunEdit_editText);
        // The text is set before the TextWatcher is attached, so the counter and button below must
        // be initialised by hand.
        editText.setText(mainMessage);
        // EditTextにフォーカスを当てる
        editText.requestFocus();
        // 「定型文編集」画面アノテーション文
        final View annotationText = view.findViewById(R.id.teikeibunEdit_annotationText);
        annotationText.setVisibility(isOriginal ? View.VISIBLE : View.INVISIBLE);
        // テキスト文字数の変更に合わせて、再描画するテキストビューセット
        final TextView editTextCounter = view.findViewById(R.id.teikeibunEdit_counter);
        // The starting count comes straight from the preset text because the watcher does not fire
        // for it.
        editTextCounter.setText(String.valueOf(editText.getText().length()));
        // 送信ボタンの処理・
        final Button sendBtn = view.findViewById(R.id.teikeibunEdit_sendBtn);
        // An empty field disables sending; text made only of spaces still enables the button and
        // is rejected later in sendMessage.
        sendBtn.setEnabled(editText.getText().length() != 0);
        sendBtn.setOnClickListener(v -> sendMessage(getActivity()));
        // EditTextのテキスト変更状態を監視して、変更された場合：文字数、と送信ボタンの有効化有無に活用
        editText.addTextChangedListener(new TextWatcher() {
            // editTextTextが変更される直前
            @Override
            public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
                // DO NOTHING
            }
            // editTextTextが変更される直後
            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                // The counter shows the current length in Java chars, so typing "ab" into an empty
                // field shows 2.
                editTextCounter.setText(String.valueOf(chars.length()));
                // ユーザーが入力対象のEditTextのテキストを「０」にすると送信ボタンが無効化される
                sendBtn.setEnabled(chars.length() != 0);
            }
            // editTextTextが変更された後
            @Override
            public void afterTextChanged(Editable s) {
                // DO NOTHING
            }
        });
        // ウィンドウのフォーカスが変わるたびにソフトキーボードを表示する
        view.getViewTreeObserver().addOnWindowFocusChangeListener(hasFocus -> ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeInnerProcess() {
        if (isFirstView) {
            isFirstView = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ハードキー「戻る」押下時の処理
    @Override
    public boolean handleBackKey() {
        // Finishes the hosting activity with no transition animation; returning true marks the key
        // as handled. Completion and reject flows reuse this method.
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        return true;
    }

    // 結果をセットして遷移元に戻る
    private void finishDone() {
        // The result is set before finishing so the caller receives RESULT_DONE; a plain back
        // press leaves the result unset.
        getActivity().setResult(TeikeibunConst.RESULT_DONE);
        handleBackKey();
    }

    // 編集(入力)用のEditTextからテキストを取得してメッセージを送信する処理
    private void sendMessage(final Activity activity) {
        // The progress dialog is shown before the chain starts, and both onFinish and onCancel
        // dismiss it unless the view is already destroyed.
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getContext());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // Viewが破棄済みなら何もしない
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();

                // Reproへ送るイベントのプロパティ
                Map<String, Object> propertyMap = new HashMap<>();
                // Both event kinds carry the source and phrase type; only the non-original case
                // adds motto_id.
                propertyMap.put("source_type", sourceType);
                propertyMap.put("phrase_type", phraseType);

                if (isOriginal) {
                    // オリジナル定型文を使用
                    ReproHelper.track("【完了】オリジナル定型文送信", propertyMap);
                    // Sent original text is stored in free template slot 0, replacing whatever
                    // that slot held.
                    FreeTeikeibunAccessor.write(activity, 0, editText.getText().toString());
                } else {
                    // もっとれくんのメッセージのわけだから「mottoId」が存在する
                    propertyMap.put("motto_id", mottoId);
                    ReproHelper.track("【完了】定型文送信", propertyMap);
                }

                // メッセージ送信後のフロー処理実行
                finishDone();
            }

            @Override
            public void onCancel(String s) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }
        });
        // メッセージのすべてが空白の場合は、APIを実行せず、アラートダイアログを表示する
        mainMessage = editText.getText().toString();
        // Messages made only of half-width or full-width spaces are treated like empty input.
        if (CheckUtils.isTextAllSpace(mainMessage)) {
            // 全てが空白(半角スペースや全角スペース)だった場合
            // 未入力の場合はアラート
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(getActivity());
            errorDialog.setTitle("エラー");
            errorDialog.setMessage(R.string.error_send_message_all_space);
            errorDialog.setPositiveButton(android.R.string.ok, null);
            SimpleDialogLifecycleWrapper.show(getActivity(), errorDialog.create());
            // No send step is added on this branch, and the chain is cancelled, so the message is
            // not sent; start() below still runs on the supporter.
            apiCallSupporter.cancel();
        } else {
            // 問題ないのでメッセージ送信を行う
            apiCallSupporter.add(s -> sendMessageApi(s, activity), "sendMessage");
        }
        // start() is reached on both branches.
        apiCallSupporter.start();
    }

    // メッセージ送信処理
    private void sendMessageApi(final ApiCallSupporter apiCallSupporter, final Activity activity) {
        // メッセージ送信処理を実行
        final ApiMessageCreate apiMessageCreate = new ApiMessageCreate();
        // The API's own progress dialog is turned off because sendMessage already shows one.
        apiMessageCreate.setShowProgressDialog(false);
        apiMessageCreate.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject jObjStatus, JSONObject jObjUserId) {
                //success
                if (jObjUserId != null) {
                    // ペナルティ判定
                    String flg = jObjUserId.optString("message_flg", "0");
                    // An empty flag counts as "0"; a value such as "2" is above zero and shows the
                    // penalty dialog.
                    if (Integer.parseInt(TextUtils.isEmpty(flg) ? "0" : flg) > 0) {
                        // ペナルティダイアログ表示
                        CommonPenaltyFlagUtility.showMessagePenaltyDialog(getActivity());
                        apiCallSupporter.cancel();
                    }
                }
                // 受信拒否判定
                if (jObjStatus != null) {
                    CheckRejectAlert.CheckItem checkItem = new CheckRejectAlert.CheckItem();
                    checkItem.userStatus = jObjStatus.optString("user_status", "");
                    checkItem.checkMyDislike = jObjStatus.optString("check_my_dislike", "");
                    checkItem.checkDislike = jObjStatus.optString("check_dislike", "");

                    // CheckRejectAlert turns the three status strings into a Status. Only
                    // REGISTER_REJECT_LIST and OTHERS_PROBLEM lead to an alert here.
                    CheckRejectAlert.Status status = CheckRejectAlert.checkRejectStatus(checkItem);

                    if (status == CheckRejectAlert.Status.REGISTER_REJECT_LIST) {
                        // ブロックリスト登録/解除のアラートを表示
                        showAlertRegisterRejectList(activity);
                        apiCallSupporter.cancel();
                    } else if (status == CheckRejectAlert.Status.OTHERS_PROBLEM) {
                        // その他問題ありのアラートを表示
                        showAlertCannotSendDialog(true);
                        apiCallSupporter.cancel();
                    }
                }

                // next() moves the supporter past this step; sendMessage adds no other step.
                apiCallSupporter.next();
            }

            //error
            public void error(int errorStatusCode, String errorMessage) {
                //error
                apiCallSupporter.cancel();
            }
        });

        // The title, category and board id come from preferences and default to empty strings; the
        // last send argument is passed as an empty string.
        String title = pref.getString(getString(R.string.send_mail_title), "");
        String category = pref.getString(getString(R.string.send_mail_category), "");
        String bbs_id = pref.getString(getString(R.string.send_mail_bbsid), "");
        apiMessageCreate.send(getActivity(), mainMessage, userId, category, title, bbs_id, "");
    }

    // 送信時の受信ブロックアラート(アラート「ブロックリスト登録/解除」)
    private void showAlertRegisterRejectList(final Activity activity) {
        final AlertRegisterRejectListDialog dialog = new AlertRegisterRejectListDialog(activity);
        dialog.setMessage(getString(R.string.alert_register_reject_list_dialog_desc_on_message));
        // Back only closes the alert; go-list also opens the block-user screen on tab "4" with no
        // animation.
        dialog.setOnAppGenericDialogListener((dialog1, which) -> {
            switch (which) {
                case AlertRegisterRejectListDialog.CLICK_ID_BACK: // close
                    dialog1.dismiss();
                    break;
                case AlertRegisterRejectListDialog.CLICK_ID_GO_LIST: // ok
                    dialog1.dismiss();
                    Intent intent = new Intent(getActivity(), BlockUserEditActivity.class);
                    intent.putExtra("tabNo", "4");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
            }
        });
        dialog.show();
    }

    // 送信できない旨のアラートを表示(引数 メッセージ未送信時：true,ルーム未送信時：false)
    private void showAlertCannotSendDialog(final boolean isMessage) {
        AlertCannotDisplayDialog alertCannotDisplayDialog =
                new AlertCannotDisplayDialog(getActivity(), AlertCannotDisplayDialog.Mode.messageSend);
        alertCannotDisplayDialog.setTitle(getString(R.string.alert_cannot_display_dialog_title_on_message));
        alertCannotDisplayDialog.setMessage(getString(R.string.alert_cannot_display_dialog_message_on_message_send));
        if (isMessage) {
            alertCannotDisplayDialog.setMessageItem(getString(R.string.alert_cannot_display_dialog_detail_on_message));
        } else {
            alertCannotDisplayDialog.setMessageItem(getString(R.string.alert_cannot_display_dialog_detail_on_message_room));
        }
        alertCannotDisplayDialog.setOnAppGenericDialogListener((dialog, which) -> {
            switch (which) {
                // The alert is handed to the reject flow, so it stays open until that flow's
                // request completes.
                case AlertCannotDisplayDialog.CLICK_ID_REJECT:
                    // 受信拒否登録
                    doRejectInUserStatusCheckNg(dialog);
                    break;
                case AlertCannotDisplayDialog.CLICK_ID_BACK:
                    // close
                    dialog.dismiss();
                    // 送信拒否フラグをセットする
                    if (getContext() != null) {
                        // Closing also stores the reject-register flag before leaving the screen,
                        // just as a completed rejection does.
                        CommonUtility.setFlagInLocalStorage(getContext(), R.string.reject_register_flg_key, true);
                    }
                    handleBackKey();
                    break;
            }
        });
        alertCannotDisplayDialog.show();
    }

    // 送信不可アラートで受信拒否登録が選ばれた時の処理
    private void doRejectInUserStatusCheckNg(final DialogInterface dialog) {
        // This second chain has the single step callDoReject.
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                // On success the progress and the alert are closed, the same reject flag is
                // stored, and a 1500 ms centred toast is shown.
                progressDialog.dismiss();
                dialog.dismiss();
                // 送信拒否フラグをセットする
                if (getContext() != null) {
                    CommonUtility.setFlagInLocalStorage(getContext(), R.string.reject_register_flg_key, true);
                }
                ToastDialogFragment toastDialogFragment = new ToastDialogFragment();
                toastDialogFragment.setText(getString(R.string.block_user_add_toast_msg));
                toastDialogFragment.setDuration(1500);
                toastDialogFragment.setGravity(ToastDialogFragment.GravityType.CENTER);
                toastDialogFragment.show(getActivity());
                // The screen is closed only after the toast goes away, not right after the request
                // succeeds.
                toastDialogFragment.setOnDismissListener(() -> {
                    handleBackKey();
                });
            }

            @Override
            public void onCancel(String s) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }
        });
        // Unlike the send chain, this step is added without a name.
        apiCallSupporter.add(this::callDoReject);
        apiCallSupporter.start();
    }

    // ユーザーを受信拒否登録する処理
    private void callDoReject(final ApiCallSupporter apiCallSupporter) {
        ApiDenyUserCreate apiDenyUserCreate = new ApiDenyUserCreate();
        apiDenyUserCreate.setShowProgressDialog(false);
        // Success just advances the chain; neither response object is read.
        apiDenyUserCreate.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject jObjReject, JSONObject jObjMessage) {
                //success
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorStatusCode, String errorMessage) {
                //error
                apiCallSupporter.cancel();
            }
        });
        // The deny request targets the userId from the arguments, which is null if that key was
        // absent.
        apiDenyUserCreate.send(getActivity(), userId);
    }
}
