/*
 * Shows one profile image enlarged, loaded with Picasso, above a footer that offers messaging the
 * user and sending a good-type or super-good-type action. A good-type tap runs a two-step
 * ApiCallSupporter chain: callGoodTypeApi sends the action and sets doneGoodType or
 * doneSuperGoodType, then callTakeProfileData reloads profileDetailData. onFinish then redraws the
 * footer from those flags, shows a toast, logs the event and saves a preference flag. Later
 * resumes redraw the footer from the same flags.
 */
package jp.calnenor.pm2.spapp.profile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiSendLike;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserShowUser;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.bitmap.util.ImageApi;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.profile.ProfileCommonActions;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.profile.widget.ProfileDetailFooterViewController;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONObject;

/**
 * プロフィール画像の拡大
 */
public class ProfileImageFragment extends Pm2BaseFragment {

    private ImageApi imageApi;

    private String url;
    private String userId;
    private String mTab;
    private boolean doneGoodType = false;
    private boolean doneSuperGoodType = false;

    /**
     * Set true in onCreate so the first resume skips the footer redraw already done in
     * onViewCreated.
     */
    private boolean isFirst = false;

    private ProfileDetailFooterViewController mailMenuPanelViewController;
    private ProfileDetailData profileDetailData;

    // =================================================
    // ライフサイクル
    // =================================================
    public ProfileImageFragment() {
        layoutId = R.layout.profile_image_view;
    }


    /**
     * A null bundle is replaced with an empty one, so onCreate can read every argument with its
     * default.
     */
    public static ProfileImageFragment newInstance(Bundle intent) {
        ProfileImageFragment fragment = new ProfileImageFragment();
        if (intent == null) {
            intent = new Bundle();
        }
        fragment.setArguments(intent);
        return fragment;
    }


    /**
     * onCreate
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        url = bundle.getString("profile_image_url", "");
        userId = bundle.getString("user_id", "");
        doneGoodType =  bundle.getBoolean("done_good_type", false);
        doneSuperGoodType =  bundle.getBoolean("done_super_good_type", false);
        mTab = bundle.getString("tabNo", "1");


        imageApi = new ImageApi(getContext());
        isFirst = true;
    }

    /**
     * onViewCreated
     * @param view View
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View mailMenuPanel = view.findViewById(R.id.mail_menu_panel);
        this.mailMenuPanelViewController = new ProfileDetailFooterViewController(mailMenuPanel,
                ProfileDetailFooterViewController.Mode.pictureEnlargement
        );
        this.mailMenuPanelViewController.setMailActionListener(v -> {
            // メールに遷移
            ProfileCommonActions.startSendMessage(this, userId, mTab, "6");
        });
        // The footer starts from the flags the caller passed in, so an action already sent shows
        // as done.
        mailMenuPanelViewController.updateGoodTypeView(doneGoodType, doneSuperGoodType);
        mailMenuPanelViewController.setGoodTypeActionListener(v -> doGoodType(v, doneGoodType));


        // 戻る動作追加
        View closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(v -> {
            handleBackKey();
        });


        ImageView profileImageView = view.findViewById(R.id.profile_image);
        imageApi.setLoadingImage(R.drawable.empty_photo);
        // An empty URL becomes null because Picasso rejects an empty path, while a null path loads
        // no image.
        Picasso.get().load(url.isEmpty() ? null : url).into(profileImageView);


    }

    @Override
    protected void onResumeInnerProcess() {
        // 退会済みなら画面を閉じる
        boolean isRegister = CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key);
        if (isRegister) {
            handleBackKey();
            return;
        }

       if (isFirst) {
           isFirst = false;
       } else {
           mailMenuPanelViewController.updateGoodTypeView(doneGoodType, doneSuperGoodType);
       }

    }

    @Override
    protected void onPauseInnerProcess() {
        // NOP
    }

    /**
     * 戻る動作
     */
    @Override
    public boolean handleBackKey() {
        Activity activity = getActivity();
        activity.finish();
        activity.overridePendingTransition(0, 0);

        return true;
    }

    private void doGoodType(View v, boolean isSuperGoodType) {
        // 通信中ぐるぐるを出す
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();

        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // After the view is destroyed the chain ends without touching the dialog, footer,
                // toast or preferences.
                if (isDestroyView) return;
                progressDialog.dismiss();

                // The flags were set by callGoodTypeApi earlier in the chain, so the footer shows
                // the action as sent.
                mailMenuPanelViewController.updateGoodTypeView(doneGoodType, doneSuperGoodType);
                ToastDialogFragment.makeText(getString(isSuperGoodType ? R.string.good_super_type_done_text
                        : R.string.good_type_done_text), 1500, ToastDialogFragment.GravityType.CENTER)
                        .show(getActivity());

                // Repro
                ReproHelper.track(isSuperGoodType ? "【完了】超タイプ" : "【完了】タイプ",
                        ProfileCommonActions.getReproEventProperties(userId, profileDetailData)
                );

                // タイプ送信済みフラグを保存
                v.getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).edit()
                        .putBoolean(getString(R.string.profile_good_type_action_flg_key), true)
                        .apply();

            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
                // 後処理無し
            }
        });

        // タイプを送る
        apiCallSupporter.add(as -> callGoodTypeApi(as, isSuperGoodType));

        // 最新のデータ取得
        apiCallSupporter.add(this::callTakeProfileData);

        // 起動
        apiCallSupporter.start();
    }

    private void callGoodTypeApi(ApiCallSupporter apiCallSupporter, boolean isSuperGoodType) {
        final ApiSendLike api = new ApiSendLike();
        api.setShowProgressDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject response, JSONObject orgResponse) {
                if (isSuperGoodType) {
                    // The flag matching the action sent is set before the chain moves on, so
                    // onFinish can read it.
                    doneSuperGoodType = true;
                } else {
                    doneGoodType = true;
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                // Code 323 is handled like success: the flag is set and the chain continues; any
                // other error cancels the chain, so onCancel only closes the dialog.
                if (errorCode == 323) {
                    if (isSuperGoodType) {
                        doneSuperGoodType = true;
                    } else {
                        doneGoodType = true;
                    }
                    apiCallSupporter.next();
                } else {
                    apiCallSupporter.cancel();
                }
            }
        });
        // The action type string depends only on isSuperGoodType.
        String actionType = isSuperGoodType ? "15" : "13";
        api.send(getActivity(), actionType, userId);
    }

    /**
     * プロフィールの詳細データを取る
     *
     * @param apiCallSupporter 一連の流れの後処理に必要
     */
    private void callTakeProfileData(ApiCallSupporter apiCallSupporter) {
        ApiUserShowUser api = new ApiUserShowUser();
        // プログレスダイアログを表示しない
        api.setShowProgressDialog(false);
        // Errors are silent and still call next(), so a failed reload never blocks the toast and
        // flag update in onFinish.
        api.setShowErrorDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject response, JSONObject orgResponse) {
                // Contextが取れなかったら解析せずに次へ進む
                if (getContext() == null) {
                    apiCallSupporter.next();
                    return;
                }

                profileDetailData = ProfileDetailData.parseJson(getContext(), response);
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                apiCallSupporter.next();
            }
        });
        api.send(getActivity(), userId, "");
    }
}
