/*
 * Shows one bulletin board post and lets the user reply to its author with text and at most one
 * photo. onCreate reads the arguments and sets up TakeImageHelper. onViewCreated wires the buttons
 * and draws the post passed in, and the first onResumeInnerProcess fetches the post again and
 * redraws it. sendMessage validates the text and posts it through ApiMessageCreate, then checks
 * the response for a penalty flag and a reject status before clearing the input and opening the
 * chat screen. Reject outcomes either open block editing or finish the host activity with a result
 * code. userId, tabNo and sendPath are shared by all these paths.
 */
package jp.calnenor.pm2.spapp.bbs.fragment;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiArrayJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiBordReadIndex;
import jp.calnenor.pm2.spapp.apis.ApiDenyUserCreate;
import jp.calnenor.pm2.spapp.apis.ApiMessageCreate;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.bbs.BbsCommonActions;
import jp.calnenor.pm2.spapp.bbs.BbsConst;
import jp.calnenor.pm2.spapp.bbs.BbsDetailActivity;
import jp.calnenor.pm2.spapp.bitmap.util.RoundedCornerTransformation;
import jp.calnenor.pm2.spapp.common.CheckPrivacyPolicyHandler;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog;
import jp.calnenor.pm2.spapp.customview.CommonImageSelectorDialog;
import jp.calnenor.pm2.spapp.customview.ConfirmPictureExaminationDialog;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleDialogLifecycleWrapper;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertCannotDisplayDialog;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertRegisterRejectListDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.data.parser.BbsDataParser;
import jp.calnenor.pm2.spapp.messageroom.CheckRejectAlert;
import jp.calnenor.pm2.spapp.messageroom.MessageChat;
import jp.calnenor.pm2.spapp.messageroom.MessageChatActivity;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.setup.BlockUserEditActivity;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CheckUtils;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 掲示板（アポ待ち）の投稿詳細。投稿者への返信（掲示板経由のメッセージ、写真1枚まで）とプロフィールへの遷移を行う。
 */
public class BbsDetailFragment extends Pm2BaseFragment {

    /**
     * Corner radius in pixels given to RoundedCornerTransformation for the author image, used for
     * both the downloaded thumbnail and the gender placeholder.
     */
    private static final int BBS_PROFILE_IMAGE_RADIUS = 10;

    private String userId = "";          // 投稿者のユーザーID
    private BbsData bbsData;             // 表示する投稿
    private String gender = "";          // 投稿者の性別
    private boolean viewCountFlag = false; // 閲覧数を数えるか
    /**
     * Defaults to "2" when the argument is missing; it is passed on to
     * MessageChatActivity.createIntent and to BlockUserEditActivity.
     */
    private String tabNo = "2";
    private boolean isFromProfile = false; // プロフィール画面から開かれたか

    /**
     * Stays true until the first resume triggers loadBbsData, so the post is fetched once per
     * fragment instance rather than on every return to this screen.
     */
    private boolean isFirstView = true;
    /**
     * Null means nothing is attached; the value goes to ApiMessageCreate as is and is reset to
     * null after a successful send.
     */
    private String sendPath = null;      // 添付する写真のパス
    private TakeImageHelper takeImageHelper;
    private EditText sendText;

    public BbsDetailFragment() {
        layoutId = R.layout.fragment_bbs_detail;
    }

    public static BbsDetailFragment newInstance(Bundle args) {
        BbsDetailFragment fragment = new BbsDetailFragment();
        // A null argument becomes an empty Bundle, so onCreate can read getArguments without a
        // null check and every key falls back to its default.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        userId = args.getString(BbsConst.BUNDLE_KEY_USER_ID, "");
        // May be null when the key is absent; loadBbsData and showBbsData then return early, and
        // sendMessage sends an empty board ID and category.
        bbsData = (BbsData) args.getSerializable(BbsConst.BUNDLE_KEY_BBS_DATA);
        gender = args.getString(BbsConst.BUNDLE_KEY_GENDER, "");
        viewCountFlag = args.getBoolean(BbsConst.BUNDLE_KEY_VIEW_COUNT_FLAG, false);
        tabNo = args.getString("tabNo", "2");
        isFromProfile = args.getBoolean(BbsConst.BUNDLE_KEY_FROM_PROFILE, false);
        isFirstView = true;

        // 送信したメッセージの入り口を掲示板詳細として記録する
        getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).edit()
                .putString(MessageChat.INTENT_KEY_FROM_TYPE, MessageChat.FromType.BbsDetail.toString()).apply();

        // The listener is set before onCreateInCalledActivity restores the helper's state;
        // onActivityResult and onSaveInstanceState forward to this same instance.
        takeImageHelper = new TakeImageHelper(this);
        takeImageHelper.setTakeImageHelperListener(new TakeImageHelper.TakeImageHelperListener() {
            @Override
            public void onSuccess(File file, Bundle bundle) {
                // A result that arrives after the view is destroyed is dropped, so sendPath stays
                // unchanged and no view is touched.
                if (isDestroyView) return;
                sendPath = file.getPath();
                showAttached(true);
            }

            @Override
            public void onError(Bundle bundle) {
            }
        });
        takeImageHelper.onCreateInCalledActivity(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.rtnBtn).setOnClickListener(v -> handleBackKey());
        view.findViewById(R.id.profBtn).setOnClickListener(v -> goProfile());
        view.findViewById(R.id.profImage).setOnClickListener(v -> goProfile());

        final TextView counter = view.findViewById(R.id.message_char_counter);
        sendText = view.findViewById(R.id.editText1);
        sendText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts UTF-16 units against a fixed 500, while sendMessage limits code points,
                // so an emoji made of a surrogate pair adds 2 here but 1 to the send check.
                counter.setText(getString(R.string.message_char_count_format, s.length(), 500));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The first-pick button and the after-attach button run the same flow, so picking again
        // replaces sendPath.
        View.OnClickListener picClickListener = v -> checkPrivacyPolicy();
        view.findViewById(R.id.postPicBtn).setOnClickListener(picClickListener);
        view.findViewById(R.id.postPicBtnAfter).setOnClickListener(picClickListener);
        // Restores which photo button shows when the view is rebuilt while the fragment still
        // holds sendPath.
        showAttached(sendPath != null);

        // The text is read at tap time, not when the listener is set.
        view.findViewById(R.id.postBtn).setOnClickListener(v -> sendMessage(sendText.getText().toString()));

        // Draws the post from the arguments at once; loadBbsData later replaces it with the server
        // copy.
        showBbsData(view);
    }

    @Override
    protected void onResumeInnerProcess() {
        // 初回だけ投稿を取り直す（閲覧数の計上もここで行う）
        if (isFirstView) {
            // The flag is cleared before the request, so a failed fetch is not retried on later
            // resumes.
            isFirstView = false;
            loadBbsData();
        }
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        takeImageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        takeImageHelper.onSaveInstanceStateInCalledActivity(outState);
    }

    @Override
    public boolean handleBackKey() {
        // Finishes the whole host activity rather than popping a fragment; returning true reports
        // the key as handled.
        getActivity().finish();
        return true;
    }

    /**
     * 投稿を1件取得する
     */
    private void loadBbsData() {
        if (bbsData == null) {
            return;
        }
        ApiBordReadIndex api = new ApiBordReadIndex();
        api.setApiArryayJSONListener(new ApiArrayJSONListener() {
            @Override
            public void success(JSONArray array, JSONObject header) {
                // Only the first parsed item is used, and an empty list keeps the post already
                // shown.
                if (isDestroyView || array == null) return;
                List<BbsData> list = BbsDataParser.<BbsData>parse(getContext(), array);
                if (!list.isEmpty()) {
                    bbsData = list.get(0);
                    // getView may already be null here, in which case showBbsData returns without
                    // drawing.
                    showBbsData(getView());
                }
            }

            @Override
            public void error(int errorcode, String errorMsg) {
            }
        });
        // viewCountFlag from the arguments is sent along with the board ID and gender, so the
        // opener decides whether this fetch counts a view.
        api.send(getActivity(), bbsData.getBbsId(), gender, viewCountFlag);
    }

    private void showBbsData(View view) {
        if (view == null || bbsData == null) {
            return;
        }
        ImageView profImage = view.findViewById(R.id.profImage);
        // Without a thumbnail, the placeholder is chosen by gender: "1" gives the man image, and
        // anything else, including empty, gives the woman image.
        if (!TextUtils.isEmpty(bbsData.getProfThumbnail())) {
            Picasso.get().load(bbsData.getProfThumbnail()).transform(new RoundedCornerTransformation(BBS_PROFILE_IMAGE_RADIUS)).into(profImage);
        } else {
            Picasso.get().load(TextUtils.equals(bbsData.getGender(), "1") ? R.drawable.non_img_small_man : R.drawable.non_img_small_woman)
                    .transform(new RoundedCornerTransformation(BBS_PROFILE_IMAGE_RADIUS)).into(profImage);
        }
        ((TextView) view.findViewById(R.id.name)).setText(bbsData.getName());
        ((TextView) view.findViewById(R.id.age)).setText(String.format("%s歳", bbsData.getAge()));
        // An empty city or "秘密" shows the post's region, "全域" shows the region plus "全域", and any
        // other value shows the city; for example, city "全域" with region "大阪府" shows "大阪府全域".
        String cityName = bbsData.getCityName();
        ((TextView) view.findViewById(R.id.region)).setText(
                TextUtils.isEmpty(cityName) || TextUtils.equals(cityName, "秘密") ? bbsData.getBbsRegion()
                        : TextUtils.equals(cityName, "全域") ? bbsData.getBbsRegion() + "全域" : cityName);
        ((TextView) view.findViewById(R.id.timeText)).setText(ChangeFormat.changeDateFormatTimeForChat(bbsData.getBbsTime()));
        ((ImageView) view.findViewById(R.id.bbs_category_label)).setImageResource(getCategoryLabel(bbsData.getBbsCategoryId()));
        ((TextView) view.findViewById(R.id.bbs_title)).setText(bbsData.getBbsTitle());
        ((TextView) view.findViewById(R.id.bbs_main_text)).setText(bbsData.getBbsComment());
        // An empty count is shown as "0View".
        String viewCount = TextUtils.isEmpty(bbsData.getViewCount()) ? "0" : bbsData.getViewCount();
        ((TextView) view.findViewById(R.id.view_count_text)).setText(String.format("%sView", viewCount));
        // An empty or "0" maximum is shown as no limit; for example, reception count "3" with
        // maximum "0" shows "メッセージ受付上限（3/∞）".
        String maxCount = bbsData.getMaxReceptionCount();
        ((TextView) view.findViewById(R.id.msg_limit)).setText(String.format("メッセージ受付上限（%s/%s）",
                bbsData.getReceptionCount(), TextUtils.isEmpty(maxCount) || TextUtils.equals(maxCount, "0") ? "∞" : maxCount));

        // 投稿の写真（タップで拡大）
        ImageView photo = view.findViewById(R.id.bbs_detail_photo);
        // The screen shows the thumbnail, but a tap passes getPhotoUrl under "bbs_image"; bbsData
        // is read at tap time, so after a reload the newest post's URL is used.
        if (!TextUtils.isEmpty(bbsData.getThumbnail())) {
            photo.setVisibility(View.VISIBLE);
            Picasso.get().load(bbsData.getThumbnail()).into(photo);
            photo.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("bbs_image", bbsData.getPhotoUrl());
                BbsCommonActions.goBbsPictureActivity(this, bundle);
            });
        } else {
            photo.setVisibility(View.GONE);
        }
    }

    private static int getCategoryLabel(String bbsCategoryId) {
        // A switch on a null String throws NullPointerException, so null and empty both become ""
        // and fall to the default label.
        switch (TextUtils.isEmpty(bbsCategoryId) ? "" : bbsCategoryId) {
            case "1":
                return R.drawable.bbs_label_talk;
            case "9":
                return R.drawable.bbs_label_asobo;
            case "15":
                return R.drawable.bbs_label_mazime;
            case "31":
                return R.drawable.bbs_label_gohan;
            case "30":
                return R.drawable.bbs_label_hobby;
            default:
                return R.drawable.bbs_label_other;
        }
    }

    /**
     * 投稿者のプロフィールへ。プロフィールから開かれた場合はそこへ戻る。
     */
    private void goProfile() {
        // When opened from the profile, finishing returns there instead of stacking another
        // profile screen.
        if (isFromProfile) {
            handleBackKey();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        BbsCommonActions.goProfile(getActivity(), bundle);
    }

    private void showAttached(boolean attached) {
        View view = getView();
        // The helper callback can run before the view exists or after it is gone.
        if (view == null) return;
        view.findViewById(R.id.postPicBtn).setVisibility(attached ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.postPicBtnAfter).setVisibility(attached ? View.VISIBLE : View.GONE);
    }

    /* 写真送信の規約同意を確認してから画像選択を表示する */
    private void checkPrivacyPolicy() {
        // Once the agreement is stored, the policy dialog is skipped and the picker flow starts
        // directly.
        if (CheckPrivacyPolicyHandler.isBbsSendPicChecked(getActivity())) {
            showPicPicker();
        } else {
            // This static flag marks the photo examination notice as shown for the rest of the
            // process, so after agreeing here showPicPicker goes straight to the selector.
            SpAppCommonApplication.confirmPictureExaminationShown = true; // 写真審査の確認ダイアログを表示済み扱いにする
            CheckPrivacyPolicyDialog dialog = new CheckPrivacyPolicyDialog(getActivity(), R.string.check_privacy_policy_dialog_bbs_send_pic_text);
            dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                @Override
                public void onClickAgree(DialogInterface dialog) {
                    CheckPrivacyPolicyHandler.writeBbsSendPicChecked(getActivity());
                    showPicPicker();
                }

                @Override
                public void onClickDisagree(DialogInterface dialog) {
                }
            });
            dialog.show();
        }
    }

    private void showPicPicker() {
        // On the first call in a process this shows the examination notice and stops; its OK
        // button calls this method again, which now passes the flag and opens the selector.
        if (!SpAppCommonApplication.confirmPictureExaminationShown) {
            SpAppCommonApplication.confirmPictureExaminationShown = true;
            ConfirmPictureExaminationDialog dialog = new ConfirmPictureExaminationDialog(getActivity());
            dialog.setOnOkClickListener(view -> showPicPicker());
            dialog.show();
            return;
        }
        CommonImageSelectorDialog dialog = new CommonImageSelectorDialog(getActivity());
        dialog.setCommonImageSelectorListener(status -> {
            switch (status) {
                case CAMERA:
                    // The camera needs the runtime permission; goCamera runs as the callback once
                    // it is granted.
                    PermissionSupport.checkCameraPermission((AppCompatActivity) getActivity(), this::goCamera);
                    break;
                case LIBRARY:
                    takeImageHelper.takeFromImagePicker(true, null);
                    break;
                default:
                    break;
            }
        });
        dialog.show();
    }

    // カメラ権限が通ったら起動する
    public void goCamera() {
        // takeImageHelper is only assigned in onCreate, so it is null if this runs earlier.
        if (takeImageHelper != null) takeImageHelper.takeFromCamera(true, null);
    }

    /**
     * 投稿者へ掲示板経由のメッセージを送る。送信できたらメッセージ詳細へ進む。
     */
    private void sendMessage(String message) {
        // Only a truly empty string is caught here; whitespace-only text goes to the next branch
        // and gets an alert instead of a toast.
        if (message.equals("")) {
            ToastDialogFragment.makeText("メッセージを入力してください", ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.BOTTOM).show(getActivity());
            return;
        } else if (CheckUtils.isTextAllSpace(message)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("エラー");
            alertDialog.setMessage(R.string.error_send_message_all_space);
            alertDialog.setPositiveButton(android.R.string.ok, null);
            SimpleDialogLifecycleWrapper.show(getActivity(), alertDialog.create());
            return;
        } else if (message.codePointCount(0, message.length()) > 500) {
            ToastDialogFragment.makeText(getString(R.string.chara_over500_msg), ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.CENTER).show(getActivity());
            return;
        }

        // 掲示板経由（sourceType "4"）の件名・カテゴリ・掲示板IDはここで設定される
        final Intent chatIntent = MessageChatActivity.createIntent(getActivity(), tabNo, userId, "4",
                bbsData != null ? bbsData.getBbsId() : "", bbsData != null ? bbsData.getBbsCategoryId() : "");
        // These reads come after createIntent, which per the comment above sets title, category
        // and board ID, so they must stay after it.
        SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String mailTitle = pref.getString(getString(R.string.send_mail_title), "");
        String mailCategoryId = pref.getString(getString(R.string.send_mail_category), "");
        String mailBbsId = pref.getString(getString(R.string.send_mail_bbsid), "");

        ApiMessageCreate task = new ApiMessageCreate();
        task.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject addParam) {
                if (isDestroyView) return;
                if (addParam != null) {
                    String penalty = addParam.optString("message_flg", "0");
                    // An empty flag counts as 0; any value above 0 shows the penalty dialog and
                    // skips both the reject checks and the navigation.
                    if (Integer.parseInt(!TextUtils.isEmpty(penalty) ? penalty : "0") > 0) {
                        CommonPenaltyFlagUtility.showMessagePenaltyDialog(getActivity());
                        return;
                    }
                }
                if (json != null) {
                    CheckRejectAlert.CheckItem item = new CheckRejectAlert.CheckItem();
                    item.userStatus = json.optString("user_status", "");
                    item.checkMyDislike = json.optString("check_my_dislike", "");
                    item.checkDislike = json.optString("check_dislike", "");
                    // Only REGISTER_REJECT_LIST and OTHERS_PROBLEM stop the flow; any other status
                    // falls through to the success steps.
                    CheckRejectAlert.Status status = CheckRejectAlert.checkRejectStatus(item);
                    if (status == CheckRejectAlert.Status.REGISTER_REJECT_LIST) {
                        showAlertRegisterRejectList();
                        return;
                    } else if (status == CheckRejectAlert.Status.OTHERS_PROBLEM) {
                        showAlertCannotSendDialog();
                        return;
                    }
                }

                // Success clears the text, drops the attachment and restores the photo button
                // before opening the chat.
                sendText.setText("");
                sendPath = null;
                showAttached(false);
                startActivity(chatIntent);
            }

            @Override
            public void error(int errCode, String msg) {
            }
        });
        // With sendPath null, the message goes without a photo.
        task.send(getActivity(), message, userId, mailCategoryId, mailTitle, mailBbsId, sendPath);
    }

    // 自分が相手をブロックしている
    private void showAlertRegisterRejectList() {
        AlertRegisterRejectListDialog dialog = new AlertRegisterRejectListDialog(getActivity());
        dialog.setMessage(getString(R.string.alert_register_reject_list_dialog_desc_on_message));
        dialog.setOnAppGenericDialogListener((dialog1, which) -> {
            // Button 0 just closes the dialog; button 1 also sets the reject-register result and
            // opens block editing with the same tabNo.
            switch (which) {
                case 0:
                    dialog1.dismiss();
                    break;
                case 1:
                    dialog1.dismiss();
                    // The result is set before leaving, so the host returns it whenever it later
                    // finishes.
                    getActivity().setResult(BbsDetailActivity.ACTIVITY_RESULT_REJECT_REGISTER);
                    Intent intent = new Intent(getActivity(), BlockUserEditActivity.class);
                    intent.putExtra("tabNo", tabNo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
            }
        });
        dialog.show();
    }

    // 相手が退会・休会、または相手からブロックされている
    private void showAlertCannotSendDialog() {
        AlertCannotDisplayDialog dialog = new AlertCannotDisplayDialog(getActivity(), AlertCannotDisplayDialog.Mode.messageSend);
        dialog.setTitle(getString(R.string.alert_cannot_display_dialog_title_on_message));
        dialog.setMessage(getString(R.string.alert_cannot_display_dialog_message_on_message_send));
        dialog.setMessageItem(getString(R.string.alert_cannot_display_dialog_detail_on_message));
        dialog.setOnAppGenericDialogListener((dialog1, which) -> {
            // Button 0 blocks the author via doReject and leaves the dialog open until that
            // succeeds; button 1 closes it and finishes with the reject result.
            switch (which) {
                case 0:
                    doReject(dialog1);
                    break;
                case 1:
                    dialog1.dismiss();
                    finishWithReject();
                    break;
            }
        });
        dialog.show();
    }

    private void doReject(DialogInterface dialog) {
        ApiDenyUserCreate task = new ApiDenyUserCreate();
        task.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject addParam) {
                if (isDestroyView) return;
                // The dialog closes only on success; on error nothing happens and it stays open.
                dialog.dismiss();
                ToastDialogFragment toast = ToastDialogFragment.makeText(getString(R.string.block_user_add_toast_msg), ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.CENTER);
                toast.show(getActivity());
                // Finishing waits for the toast to go away, so the block confirmation is seen
                // first.
                toast.setOnDismissListener(() -> finishWithReject());
            }

            @Override
            public void error(int errCode, String msg) {
            }
        });
        task.send(getActivity(), userId);
    }

    // 一覧を読み直すように結果を返して閉じる
    private void finishWithReject() {
        // The toast can be dismissed after the activity is already gone.
        if (getActivity() == null) return;
        CommonUtility.setFlagInLocalStorage(getActivity(), R.string.reject_register_flg_key, true);
        getActivity().setResult(BbsDetailActivity.ACTIVITY_RESULT_REJECT);
        handleBackKey();
    }
}
