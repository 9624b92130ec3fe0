/*
 * Shows another user's profile detail screen. On the first resume it runs one chain of API steps
 * that loads the profile, the good-type and super-good-type state, the album list and the user's
 * own menu data, and caches both users' profile images. Its finish handler then fills the header,
 * detail, album strip and footer, and starts the profile-view point consumption, which reveals the
 * detail area and pickup button. Later resumes only refresh the favorite and good-type state.
 * Flags set by these callbacks (reject, good type, favorite, profile seen) are sent back to the
 * calling activity by handleBackKey, which also finishes it.
 */
package jp.calnenor.pm2.spapp.profile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiAlbumList;
import jp.calnenor.pm2.spapp.apis.ApiConsumePointPhoto;
import jp.calnenor.pm2.spapp.apis.ApiMyProfile;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserShowUser;
import jp.calnenor.pm2.spapp.apis.ApiWebView;
import jp.calnenor.pm2.spapp.apis.CacheProfImageTask;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.common.ImageUtil;
import jp.calnenor.pm2.spapp.customview.CommonAlertSelectorDialog;
import jp.calnenor.pm2.spapp.customview.ConfirmAddRefusalDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.RandomBonusDialog;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.album.AlbumListViewAdapter;
import jp.calnenor.pm2.spapp.customview.album.AlbumOneListViewSupporter;
import jp.calnenor.pm2.spapp.customview.album.AlbumUtils;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertCannotDisplayDialog;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertDoneRejectDialog;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertRegisterRejectListDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.messageroom.MessageChat;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.profile.OthersAlbumExpandingViewActivity;
import jp.calnenor.pm2.spapp.profile.OthersAlbumListActivity;
import jp.calnenor.pm2.spapp.profile.PictureProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfileCommonActions;
import jp.calnenor.pm2.spapp.profile.ProfileCommonApiActions;
import jp.calnenor.pm2.spapp.profile.ProfileConst;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;
import jp.calnenor.pm2.spapp.profile.widget.BbsViewInjection;
import jp.calnenor.pm2.spapp.profile.widget.ProfileDetailFooterViewController;
import jp.calnenor.pm2.spapp.profile.widget.ProfileHeaderViewController;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.BlockUserEditActivity;
import jp.calnenor.pm2.spapp.setup.UserProfileData;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ViewClickLocker;

import org.json.JSONObject;

/**
 * 他ユーザーのプロフィール詳細メインのフラグメント
 */
public class ProfileMainFragment extends Pm2BaseFragment {
    /**
     * Read from the "user_id" argument, or empty when absent. An empty value makes firstCallApis
     * and consumePointApi close the screen at once.
     */
    private String userId;


    /**
     * Request code passed when the album viewer is opened from onClickAlbumThumbnail.
     */
    private static final int REQUEST_VIEW_OTHERS_ALBUM = 6001;
    private static final int REQUEST_ALBUM_LIST = 7001;
    /**
     * Cap on how many album items albumDataList keeps. showAlbumList also compares photo_count
     * against it to decide whether the "more" link appears.
     */
    private static final int MAX_ALBUM_SHOW_COUNT = 10;


    private ProfileHeaderViewController profileHeaderViewController;
    private ProfileDetailFooterViewController profileDetailFooterViewController;
    /**
     * Set true in onCreate unless restoring, and cleared on the first onResumeInnerProcess. The
     * full API chain therefore runs once, and later resumes take the updateAllStatus path.
     */
    private boolean isFirst = false;
    private boolean doneGoodType = false;
    private boolean doneSuperGoodType = false;
    /**
     * Set by the two reject flows, by the stored reject flag, by checkRejectStatus, or by a
     * REQUEST_DIARY result of 100. It is returned as the "done_reject" extra.
     */
    private boolean doneReject = false;
    /**
     * Comes from the loaded profile, a successful favorite call, or the favorite check in
     * updateAllStatus. It is also passed to the point consumption call and to the alert menu.
     */
    private boolean isFavorite = false;
    /**
     * Shared by reference with the AlbumListViewAdapter built in onViewCreated. callTakeAlbumList
     * therefore clears and refills this same list in place and never replaces it, so the adapter
     * sees the new items after notifyDataSetChanged.
     */
    private List<AlbumData> albumDataList;
    private AlbumOneListViewSupporter albumOneListViewSupporter;
    /**
     * Running count of distinct album items received, including those beyond MAX_ALBUM_SHOW_COUNT.
     * The album viewer receives it as the offset to continue from.
     */
    private int offset = 0;
    /**
     * Becomes true once the first API chain has finished, just before point consumption starts. It
     * is returned as "is_saw_profile".
     */
    private boolean isSawProfile = false;

    private int point = 0; // 所持ポイント
    private int ticket = 0; // 所持チケット
    /**
     * Filled from the "age_auth_point" value of the my-menu step and handed to the bbs detail
     * screen.
     */
    private String ageAuthPoint = "0"; // 年齢認証のリクエストを行っているポイント
    /**
     * Tab number from the "tabNo" argument, "1" when absent. It is forwarded to every screen this
     * fragment opens.
     */
    private String mTab;
    /**
     * Stays null until the profile step succeeds. onResume and showProfileImage check for null
     * because of this.
     */
    private ProfileDetailData profileDetailData;
    /**
     * Read once in onCreate. It picks the pickup-button branch and the gender used when caching
     * the user's own image.
     */
    private boolean isMyGenderMale; // 自分が男性か


    public ProfileMainFragment() {
        // Stores the layout resource in the inherited layoutId field before any view exists.
        layoutId = R.layout.fragment_profile_main;
    }

    public static ProfileMainFragment newInstance(Bundle args) {
        ProfileMainFragment fragment = new ProfileMainFragment();
        // A null Bundle is replaced by an empty one, so getArguments() in onCreate always has a
        // Bundle. In that case user_id reads as empty and the screen closes on first resume.
        if (args == null) args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = getArguments().getString("user_id", "");
        isFirst = true;
        doneReject = false;
        doneGoodType = false;
        doneSuperGoodType = false;
        point = 0;
        ticket = 0;
        this.albumDataList = new ArrayList<>();
        this.isFavorite = false;
        this.isSawProfile = false;
        this.mTab = getArguments().getString("tabNo", "1");

        // 戻り復元時は初回アクセス扱いにしない
        if (this.needRestoration) {
            // A restored instance must not run the first-access chain. onResumeInnerProcess closes
            // the screen in that case anyway.
            isFirst = false;
        }

        SharedPreferences preferences = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        this.isMyGenderMale = CommonUtility.getIsMale(getContext());
        // Overwrites the "fromType" entry in the preferences file named by pref_key with
        // ProfileDetail each time the fragment is created.
        preferences.edit().putString("fromType", MessageChat.FromType.ProfileDetail.toString()).apply();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both areas stay invisible until data arrives. The basic info area is shown in the first
        // chain's onFinish, and the pickup area only after point consumption succeeds.
        view.findViewById(R.id.profile_basic_info_area).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.btn_pickup_data_area).setVisibility(View.INVISIBLE);

        View headerArea = view.findViewById(R.id.profileDetail_headerArea);
        this.profileHeaderViewController = new ProfileHeaderViewController(headerArea);

        View footerArea = view.findViewById(R.id.profileDetail_footerArea);
        this.profileDetailFooterViewController = new ProfileDetailFooterViewController(footerArea, ProfileDetailFooterViewController.Mode.profile);
        // Kept hidden so the footer buttons cannot be used before the profile and good-type state
        // are loaded. The first chain's onFinish makes it visible.
        footerArea.setVisibility(View.INVISIBLE);

        profileDetailFooterViewController.setMailActionListener(v -> {
            ReproHelper.track("\u3010\u30bf\u30c3\u30d7\u3011\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u9001\u308b");
            // Sends a tracking event first, then starts the send-message flow for this user with
            // the current tab and the fixed argument "1".
            ProfileCommonActions.startSendMessage(this, userId, this.mTab, "1");
        });
        profileDetailFooterViewController.setGoodTypeActionListener(v -> {
            doGoodType(v, doneGoodType);
        });
        // The header back arrow goes through handleBackKey, so the result extras are the same as
        // for the hardware back key.
        this.profileHeaderViewController.setBackActionListener(v -> handleBackKey());

        // アルバム
        View albumBrowsingArea = view.findViewById(R.id.album_browsing_area);
        // The album strip is the list_root layout of the browsing area. Its adapter works in
        // one-line browsing mode over the shared albumDataList.
        albumOneListViewSupporter = new AlbumOneListViewSupporter((LinearLayout) albumBrowsingArea.findViewById(R.id.list_root));
        AlbumListViewAdapter albumListViewAdapter = new AlbumListViewAdapter(getContext(), AlbumListViewAdapter.Mode.ONE_LINE_BROWSING, this.albumDataList);
        // The view type is ignored, and the position is recomputed from the data item.
        albumListViewAdapter.setAlbumThumbnailClickListener((v, viewType, data) -> onClickAlbumThumbnail(viewType, data));
        albumOneListViewSupporter.setAdapter(albumListViewAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume profileDetailData is still null, so the screen event is sent from
        // the first chain's onFinish instead. This call covers later resumes.
        if (this.profileDetailData != null) {
            ReproHelper.trackByGender(getActivity(),
                    "\u3010\u753b\u9762\u3011\u2642_\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb\u8a73\u7d30",
                    "\u3010\u753b\u9762\u3011\u2640_\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb\u8a73\u7d30",
                    ProfileCommonActions.getReproEventProperties(this.userId, this.profileDetailData));
        }
    }

    @Override
    protected void onResumeInnerProcess() {
        // 戻り復元
        if (this.needRestoration) {
            // Order matters: restoration closes first, then a stored reject flag closes, and only
            // otherwise does loading run.
            handleBackKey();
            return;
        }
        // This flag is written as true by doReject. A later resume after a reject therefore closes
        // the screen with doneReject set, so the caller learns of the reject.
        boolean done_register_reject = CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key);
        if (done_register_reject) {
            this.doneReject = true;
            handleBackKey();
            return;
        }

        // The first resume loads everything. Later resumes, for example after returning from
        // another screen, only refresh status.
        if (isFirst) {
            isFirst = false;
            // 初回アクセス
            firstCallApis();
        } else {
            // スリープ復帰時
            updateAllStatus();
        }
    }


    @Override
    protected void onPauseInnerProcess() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the diary request is handled here, and only when not restoring. A result code of
        // 100 marks the user as rejected, and the flag is returned later by handleBackKey.
        if (requestCode == ProfileConst.REQUEST_DIARY) {
            if (this.needRestoration) {
                return;
            }
            if (resultCode == 100) {
                this.doneReject = true;
            }
        }
    }

    /**
     * 通報/お気に入り 選択ダイアログ 表示
     */
    private void showAlertMenu() {
        // The dialog receives the current isFavorite. Its three choices map to doFavorite,
        // ProfileCommonActions.doReport and doReject, and any other status does nothing.
        CommonAlertSelectorDialog dialog = new CommonAlertSelectorDialog(getActivity(), this.isFavorite);
        dialog.setCommonAlertSelectorListener(status -> {
            if (status == CommonAlertSelectorDialog.SelectStatus.FAVORITE) {
                doFavorite();
            } else if (status == CommonAlertSelectorDialog.SelectStatus.REPORT) {
                ProfileCommonActions.doReport(getActivity(), this.profileDetailData, userId);
            } else if (status == CommonAlertSelectorDialog.SelectStatus.REJECT) {
                doReject();
            }
        });
        dialog.show();
    }

    /**
     * 拒否
     */
    private void doReject() {
        // A single-step chain. On success it marks a reload request, sets doneReject, stores the
        // reject flag and shows a dialog. Any button on that dialog closes the screen, after
        // opening the refusal list when ID_GO_REFUSAL was chosen. A cancel leaves the screen as it
        // is.
        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // The view may be gone by the time the call returns. The result is then dropped
                // and no flag is set.
                if (ProfileMainFragment.this.isDestroyView) return;
                CommonUtility.requestReload = true;
                doneReject = true;

                // Without a context, doneReject is still set but nothing is stored and no dialog
                // appears, so the screen stays open.
                if (getContext() != null) {
                    // 拒否をおこなったことを覚えておく
                    CommonUtility.setFlagInLocalStorage(getContext(), R.string.reject_register_flg_key, true);

                    ConfirmAddRefusalDialog confirmAddRefusalDialog = new ConfirmAddRefusalDialog(getContext());
                    confirmAddRefusalDialog.setOnAppGenericDialogListener((dialog, which) -> {
                        if (which == ConfirmAddRefusalDialog.ID_GO_REFUSAL) {
                            CommonUtility.goRefusalList(getActivity(), mTab);
                        }
                        handleBackKey();
                    });
                    confirmAddRefusalDialog.show();
                }
            }

            @Override
            public void onCancel(String tag) {
            }
        });
        supporter.add(apiCallSupporter -> ProfileCommonApiActions.callDoReject(getActivity(), supporter, userId));
        supporter.start();
    }

    /**
     * 初回アクセス時のAPIをまとめて呼び出す
     */
    private void firstCallApis() {

        // userIdパラメータチェック
        if (TextUtils.isEmpty(userId)) {
            // Nothing can be loaded without a target user, so the screen is closed with the
            // current result extras.
            handleBackKey();
            return;
        }

        if (this.needRestoration) {
            handleBackKey();
            return;
        }

        // One progress dialog covers the whole chain. It is dismissed in both onFinish and
        // onCancel, except when the view is already destroyed and those handlers return first.
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();

                // いいタイプかどうか取得 ※成功失敗に関わらず、取得後解除かどうかはチェックしなくていい
                Bundle checkGoodTypeBundle = apiCallSupporter.getData("checkGoodTypeCall");
                // Each value is read from the Bundle stored under that step's tag. A missing key
                // reads as false.
                doneGoodType = checkGoodTypeBundle.getBoolean("key_is_good_type");
                Bundle checkSuperGoodTypeBundle = apiCallSupporter.getData("checkSuperGoodTypeCall");
                doneSuperGoodType = checkSuperGoodTypeBundle.getBoolean("key_is_super_good_type");

                View view = getView();
                if (view == null) return;

                // 各種情報設置
                view.findViewById(R.id.profile_basic_info_area).setVisibility(View.VISIBLE);

                // アルバムリスト設置
                Bundle takeAlbumData = apiCallSupporter.getData("callTakeAlbumListApi");
                // photo_count falls back to 0, and showAlbumList hides the album area for any
                // count of 0 or 1.
                int photoCount = takeAlbumData.getInt("photo_count", 0);
                showAlbumList(view.findViewById(R.id.album_browsing_area), photoCount);

                view.findViewById(R.id.profileDetail_footerArea).setVisibility(View.VISIBLE);

                // profileDetailData was set by the takeProfileCall step. onFinish is only reached
                // after that step called next, so it is not null here.
                initView(profileDetailData);

                View profileWithSmallPictureWrapper = view.findViewById(R.id.profile_with_small_picture_view);
                // Kept invisible until consumePointApi succeeds. If point consumption is
                // cancelled, the screen closes without this area ever appearing.
                profileWithSmallPictureWrapper.setVisibility(View.INVISIBLE);

                // マイメニュー（お相手の詳細情報の年齢認証ポップアップで、ユーザーのポイント不足を見極めるため）
                Bundle takeMyMenuData = apiCallSupporter.getData("myMenuCall");
                ageAuthPoint = takeMyMenuData.getString("age_auth_point", "0");

                // いますぐヒマ情報エリア
                if (TextUtils.isEmpty(profileDetailData.getBbsDisLike())) {
                    // The bbs entries are only injected when getBbsDisLike is empty. Tapping one
                    // opens the bbs detail with ageAuthPoint and sends a tracking event.
                    LinearLayout bothWayBbsDataLayout = profileWithSmallPictureWrapper.findViewById(R.id.bbs_contents_area);
                    final String partnerGender = profileDetailData.getGender();
                    BbsViewInjection.inject(getContext(), bothWayBbsDataLayout, profileDetailData.getBbsDataList(), bbsData -> {
                        ProfileCommonActions.goBbsDetail(getActivity(), userId, bbsData, partnerGender, mTab, profileDetailData.getName(), ageAuthPoint);
                        ReproHelper.track("\u3010\u30bf\u30c3\u30d7\u3011\u30a2\u30dd\u5f85\u3061\u60c5\u5831_\u30d7\u30ed\u30d5\u8a73\u7d30");
                    });
                }

                ReproHelper.trackByGender(getActivity(),
                        "\u3010\u753b\u9762\u3011\u2642_\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb\u8a73\u7d30",
                        "\u3010\u753b\u9762\u3011\u2640_\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb\u8a73\u7d30",
                        ProfileCommonActions.getReproEventProperties(userId, profileDetailData));

                // The profile counts as seen before point consumption runs. A later cancel there
                // still returns is_saw_profile as true.
                isSawProfile = true;
                consumePointApi();

            }

            @Override
            public void onCancel(String tag) {
                // A reject-status failure from the profile step has already shown its own dialog
                // in checkRejectStatus. For that case only, this handler returns and leaves the
                // screen open behind the dialog; every other cancel closes the screen.
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();
                if (TextUtils.equals(tag, "takeProfileCall")) {
                    // 拒否か画像拒否をしているユーザーステータスでのアクセスなら、エラーダイアログでは無く対策ダイアログ表示して処理中断
                    Bundle takeProfileCallBundle = apiCallSupporter.getData(tag);
                    boolean userStatusCheckNg = takeProfileCallBundle.getBoolean("reject_status_check_ng", false);
                    if (userStatusCheckNg) {
                        return;
                    }
                }
                // 閉じる
                handleBackKey();
            }
        });
        // Steps are added in this order, and each tag is the key under which onFinish later reads
        // that step's data. The image-cache steps below read profileDetailData, so they depend on
        // the profile step being added first.
        apiCallSupporter.add(apiCallSupporter1 -> callTakeProfileData(userId, apiCallSupporter1), "takeProfileCall");
        apiCallSupporter.add(apiCallSupporter12 -> ProfileCommonApiActions.callTakeGoodTypeCount(getActivity(), apiCallSupporter12, userId), "checkGoodTypeCall");
        apiCallSupporter.add(apiCallSupporter14 -> ProfileCommonApiActions.callTakeSuperGoodTypeCount(getActivity(), apiCallSupporter14, userId), "checkSuperGoodTypeCall");
        apiCallSupporter.add(this::callTakeAlbumList, "callTakeAlbumListApi");
        apiCallSupporter.add(apiCallSupporter1 -> ProfileCommonApiActions.callMyMenuApi(getActivity(), apiCallSupporter1), "myMenuCall");


        // ----- キャッシュのプロフィール画像を利用するための処理 ここから ↓ -----------------

        // お相手のプロフィール画像
        apiCallSupporter.add(desProfileImageCallSupporter -> {
            // The nested save step is added only when the partner's cached image file is missing;
            // either way the step ends with next. When the file exists, nothing is downloaded.
            String desProfileCacheFilePath = CacheProfImageTask.makeCacheProfFilePath(getContext(), false, userId);
            File desProfileCacheFile = new File(desProfileCacheFilePath);

            if (!desProfileCacheFile.exists()) {
                // キャッシュのプロフィール画像ファイルが無い場合のみ、画像保存処理を行う
                desProfileImageCallSupporter.add(apiCallSupporter1 -> callCacheProfImage(apiCallSupporter1, profileDetailData.getGender(), profileDetailData.getThumbnail(), desProfileCacheFilePath));
            }

            desProfileImageCallSupporter.next();
        });

        // 自分のプロフィール画像
        String myUserId = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)
                .getString(getString(R.string.user_id_key), "");
        // The user's own id falls back to an empty string when it is not in preferences. The cache
        // path is built from whatever value is found.
        String myProfileCacheFilePath = CacheProfImageTask.makeCacheProfFilePath(getContext(), true, myUserId);
        // When the user's own cache file is missing, two nested steps are added in order: the
        // first fetches the user's own profile and stores the thumbnail URL under "myProfImage",
        // and the second reads it back and saves the image.
        apiCallSupporter.add(myProfileImageCallSupporter -> {
            if (!new File(myProfileCacheFilePath).exists()) {
                // キャッシュのプロフィール画像ファイルが無い場合のみ、画像保存処理を行う

                myProfileImageCallSupporter.add(apiCallSupporter12 -> {
                    ApiMyProfile apiMyProfile = new ApiMyProfile();
                    apiMyProfile.setShowProgressDialog(false);
                    apiMyProfile.setApiSendListener(new ApiSendListener() {
                        @Override
                        public void success(JSONObject response, JSONObject userStatus) {
                            UserProfileData userProfileData = UserProfileData.fromJSON(response);

                            String thumbnailUrl = "";

                            // The user has a usable photo only when the data parsed, the photo id
                            // is not "0", and both the photo URL and the thumbnail are non-empty.
                            // For example, a photo id of "0" leaves thumbnailUrl empty.
                            final boolean hasPhoto =
                                    userProfileData != null
                                            && !TextUtils.equals(userProfileData.getPhotoId(), "0")
                                            && !TextUtils.isEmpty(userProfileData.getPhotoUrl())
                                            && !TextUtils.isEmpty(userProfileData.getThumbnail());

                            if (hasPhoto) {
                                thumbnailUrl = userProfileData.getThumbnail();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("myThumbnail", thumbnailUrl);
                            apiCallSupporter12.addData("myProfImage", bundle);
                            apiCallSupporter12.next();
                        }

                        @Override
                        public void error(int status, String message) {
                            // An error still advances the chain, so a failed fetch of the user's
                            // own profile does not cancel the partner's screen load.
                            apiCallSupporter12.next();
                        }
                    });
                    apiMyProfile.send(getActivity());
                });

                // キャッシュのプロフィール画像ファイル保存処理
                myProfileImageCallSupporter.add(apiCallSupporter1 -> {
                    Bundle bundle = apiCallSupporter1.getData("myProfImage");

                    // The boolean overload maps isMyGenderMale to gender type "1" or "2" for the
                    // placeholder image. The thumbnail falls back to empty.
                    callCacheProfImage(apiCallSupporter1, isMyGenderMale, bundle.getString("myThumbnail", ""), myProfileCacheFilePath);
                });

            }

            // キャッシュのプロフィール画像ファイル保存処理完了
            myProfileImageCallSupporter.next();
        });
        // ----- キャッシュのプロフィール画像を利用するための処理 ここまで ↑ -----------------


        apiCallSupporter.start();
    }

    /**
     * プロフィール閲覧ポイント消費処理
     */
    private void consumePointApi() {

        // userIdパラメータチェック
        if (TextUtils.isEmpty(userId)) {
            handleBackKey();
            return;
        }

        if (this.needRestoration) {
            handleBackKey();
            return;
        }

        // Runs after the first chain has finished and charges for viewing this profile. Success
        // reveals the small picture area and the pickup button, and any cancel closes the screen.
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();

                View view = getView();
                if (view == null) return;

                // 各種情報設置
                view.findViewById(R.id.profile_with_small_picture_view).setVisibility(View.VISIBLE);
                // ピックアップデータ
                view.findViewById(R.id.btn_pickup_data_area).setVisibility(View.VISIBLE);

            }

            @Override
            public void onCancel(String tag) {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();

                handleBackKey();
            }
        });
        // The current favorite state is passed along with the user id to the point consumption
        // call.
        apiCallSupporter.add(apiCallSupporter1 -> ProfileCommonApiActions.callConsumeShowProfilePoint(getActivity(), apiCallSupporter1, this.userId, this.isFavorite));
        apiCallSupporter.start();
    }

    /**
     * ポイント消費処理
     */
    private void callConsumePicturePoint(final ApiCallSupporter apiCallSupporter) {
        // Viewing one's own profile skips the charge. The step advances without storing any
        // add_point data.
        if (ProfileCommonActions.isMyProfile(getContext(), this.userId)) {
            apiCallSupporter.next();
            return;
        }

        ApiConsumePointPhoto apiConsumePointPhoto = new ApiConsumePointPhoto();
        apiConsumePointPhoto.setShowProgressDialog(false);
        apiConsumePointPhoto.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject response, JSONObject userStatus) {
                // A null response or a missing field counts as no bonus. The value is stored under
                // the running step's tag, and showProfileImage reads it from the
                // "consumePicturePointCall" data.
                int addPoint = response != null ? response.optInt("add_point", 0) : 0;
                String tag = apiCallSupporter.getCurrentTag();

                Bundle consumePointCallBundle = new Bundle();
                consumePointCallBundle.putInt("add_point", addPoint);
                apiCallSupporter.addData(tag, consumePointCallBundle);
                apiCallSupporter.next();
            }

            @Override
            public void error(int status, String message) {
                // A failed charge cancels the chain, so showProfileImage only dismisses its
                // progress dialog and the image does not open.
                apiCallSupporter.cancel();
            }
        });
        // Sends the fixed type argument "2" together with the target user id.
        apiConsumePointPhoto.send(getActivity(), "2", userId);
    }

    /**
     * プロフィール情報を取得
     */
    private void callTakeProfileData(String userId, final ApiCallSupporter apiCallSupporter) {
        // Loads the profile and sets profileDetailData and isFavorite. A reject-status failure is
        // marked in the step's Bundle before cancelling, so firstCallApis can tell it apart from a
        // plain error.
        ApiUserShowUser apiUserShowUser = new ApiUserShowUser();
        apiUserShowUser.setShowProgressDialog(false);
        apiUserShowUser.setThroughRejectedError(true);
        apiUserShowUser.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject response, JSONObject userStatus) {
                // With no context the profile cannot be parsed, so the whole chain is cancelled
                // and firstCallApis closes the screen.
                if (getContext() == null) {
                    apiCallSupporter.cancel();
                    return;
                }
                profileDetailData = ProfileDetailData.parseJson(getContext(), response);
                isFavorite = profileDetailData.isFavorite();

                if (checkRejectStatus(profileDetailData)) {
                    apiCallSupporter.next();
                } else {
                    Bundle profileCallBundle = new Bundle();
                    profileCallBundle.putBoolean("reject_status_check_ng", true);
                    apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), profileCallBundle);
                    // The Bundle is stored before cancel, because firstCallApis's onCancel reads
                    // the "reject_status_check_ng" flag right away.
                    apiCallSupporter.cancel();
                }
            }

            @Override
            public void error(int status, String message) {
                apiCallSupporter.cancel();
            }
        });
        apiUserShowUser.setPointFinishFlg(true);
        apiUserShowUser.send(getActivity(), userId, "");
    }

    /**
     * 画面のviewの値を引数のProfileDetailDataで更新する
     *
     * @param profileDetailData 表示するプロフィール情報
     */
    private void initView(ProfileDetailData profileDetailData) {
        // Fills the profile section from the given data. The steps do nothing when the view is
        // already gone.
        View view = getView();

        if (view == null) return;

        // Gender "1" selects the male placeholder image and name color. Any other value uses the
        // female ones.
        boolean isMan = TextUtils.equals(profileDetailData.getGender(), "1");

        View profileWrapper = view.findViewById(R.id.profile_thumbnail_area);

        ImageView profileImage = profileWrapper.findViewById(R.id.profile_image);
        int noImageResourceId = isMan ? R.drawable.non_img_middle_man : R.drawable.non_img_middle_woman;

        profileImage.setImageBitmap(ImageUtil.getRoundedCircleBitmap(BitmapFactory.decodeResource(getResources(), noImageResourceId)));
        profileWrapper.findViewById(R.id.cover_area).setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(profileDetailData.getThumbnail())) {
            profileWrapper.findViewById(R.id.cover_area).setVisibility(View.VISIBLE);
            // The round placeholder stays in place until Picasso has loaded the thumbnail into the
            // same ImageView with a circle transform.
            Picasso.get().load(profileDetailData.getThumbnail())
                    .transform(new CircleTransformation())
                    .into(profileImage);

            // The tap handler is attached only when a thumbnail exists, so a user without one has
            // no clickable image.
            profileImage.setOnClickListener(v -> {
                // 自分が男性なら写真プロフィール画面へ遷移、そうでなければプロフィール画像を表示
                boolean isMale = CommonUtility.getIsMale(view.getContext());
                // The gender is read again at tap time. Male viewers open the picture profile
                // screen, and others go through showProfileImage, which charges points first.
                if (isMale) {
                    startActivityForResult(PictureProfileActivity.createIntent(getActivity(), "1", this.userId), 100);
                } else {
                    showProfileImage();
                }
            });
        }

        // ヒマ中アイコン
        if (!TextUtils.isEmpty(profileDetailData.getHimaDeleteTime())) {
            // The icon is only ever made visible here, when a delete time is present. Its default
            // visibility comes from the layout.
            profileWrapper.findViewById(R.id.hima_icon).setVisibility(View.VISIBLE);
        }

        TextView tvUserName = profileWrapper.findViewById(R.id.name_text);
        TextView tvLoginTime = profileWrapper.findViewById(R.id.login_time);
        TextView ageText = profileWrapper.findViewById(R.id.age_text);

        ageText.setText(profileDetailData.getAgeText());

        this.profileHeaderViewController.upDateNameColor(view.getContext(), isMan, profileDetailData.getName());
        this.profileHeaderViewController.visibilityUserName(true);

        String regionText = profileDetailData.getRegionText();
        String cityText1 = profileDetailData.getCityText1();

        TextView cityText = profileWrapper.findViewById(R.id.city_text);

        // 市区町村が未設定か全域の場合は地域名を表示
        if (TextUtils.isEmpty(cityText1) || CommonUtility.isCheckWholeArea(cityText1)) {
            // With no city, or a city that stands for the whole area, the region name is shown.
            // For example, an empty cityText1 displays regionText.
            cityText.setText(regionText);
        } else {
            cityText.setText(cityText1);
        }

        // Uses doneGoodType and doneSuperGoodType, which the first chain's onFinish sets just
        // before calling initView.
        updateGoodTypeView();

        tvLoginTime.setText(profileDetailData.getLoginTime());

        setupDetailView(profileDetailData);

        this.profileHeaderViewController.setMenuActionListener(v -> {
            // The menu listener is attached only once the profile is loaded, so the menu does
            // nothing while loading.
            showAlertMenu();
        });

        View pickUpDataWrapper = view.findViewById(R.id.btn_pickup_data_area);

        view.findViewById(R.id.btn_pickup_data).setOnClickListener(v -> {

            ReproHelper.track("\u3010\u30bf\u30c3\u30d7\u3011\u30d4\u30c3\u30af\u30a2\u30c3\u30d7\u30c7\u30fc\u30bf");

            // 自分が男性
            if (isMyGenderMale) {
                // Male viewers first run the pickup check API, which can report a cost. Other
                // viewers get the pickup dialog at once with a point value of 0.
                openPickupData(v);
            } else {
                ProfileCommonActions.showPickupDataDialog(getActivity(), v, 0, mTab, userId, this.profileDetailData.getName(), isMyGenderMale);
            }
        });

    }

    /**
     * Adds this user to favorites. Success only ever sets isFavorite to true, shows a confirmation
     * dialog and sends a tracking event. A cancel just removes the progress dialog.
     */
    private void doFavorite() {
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();

                isFavorite = true;

                // お気に入り追加完了ダイアログ表示
                SimpleOkDialog dialog = new SimpleOkDialog(getActivity());
                // The message comes from the common_text_done_favorite string, and false is passed
                // along with it.
                dialog.setMessageResId(R.string.common_text_done_favorite, false);
                dialog.show();

                // 完了:お気に入り成功時
                ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u304a\u6c17\u306b\u5165\u308a");

            }

            @Override
            public void onCancel(String tag) {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();
            }
        });
        apiCallSupporter.add(apiCallSupporter1 -> ProfileCommonActions.callDoFavoriteApi(getActivity(), apiCallSupporter1, userId));
        apiCallSupporter.start();
    }

    /**
     * 自己紹介、いますぐヒマ情報の表示設定
     * @param profileDetailData 表示するプロフィール情報
     */
    private void setupDetailView(ProfileDetailData profileDetailData) {
        // Fills the self-introduction text and the bbs area visibility, then hands the rest of the
        // fields to ProfileCommonActions. It returns early when the view is gone.
        View view = getView();
        if (view == null) return;

        View profileWithSmallPictureWrapper = view.findViewById(R.id.profile_with_small_picture_view);

        // 自己紹介
        TextView selfPrText = profileWithSmallPictureWrapper.findViewById(R.id.self_pr_text);
        selfPrText.setText(profileDetailData.getSelfPr());

        if (TextUtils.isEmpty(profileDetailData.getSelfPr())) {
            // An empty self-introduction hides its whole area rather than showing a blank block.
            profileWithSmallPictureWrapper.findViewById(R.id.self_pr_area).setVisibility(View.GONE);
        } else {
            profileWithSmallPictureWrapper.findViewById(R.id.self_pr_area).setVisibility(View.VISIBLE);
        }

        // いますぐヒマ情報
        if (this.profileDetailData.getBbsDataList().isEmpty()) {
            // The bbs area is hidden when there are no entries. Nothing here makes it visible
            // again.
            profileWithSmallPictureWrapper.findViewById(R.id.bbs_area).setVisibility(View.GONE);
        }

        ProfileCommonActions.setupProfileDetailView(profileWithSmallPictureWrapper, profileDetailData);
    }

    /**
     * いいタイプ・超いいタイプ表示更新
     */
    private void updateGoodTypeView() {
        // The footer controller is bound to this view, so nothing is updated once the view is
        // gone.
        View view = getView();

        if (view == null) {
            return;
        }

        setGoodTypeState(this.doneGoodType, this.doneSuperGoodType);
    }

    /**
     * Locks the button against repeat taps until the call finishes or is cancelled. It then stores
     * the returned state, refreshes the footer, shows a toast and sends a tracking event.
     */
    private void doGoodType(View button, final boolean isSuperGoodType) {
        final ViewClickLocker locker = new ViewClickLocker(button);
        locker.lock();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (ProfileMainFragment.this.isDestroyView) return;
                locker.release();

                // UI更新
                Bundle goodTypeCallBundle = apiCallSupporter.getData("doGoodTypeCall");
                // Only the flag matching isSuperGoodType is updated from the "doGoodTypeCall"
                // Bundle. A missing key sets it to false.
                if (isSuperGoodType) {
                    doneSuperGoodType = goodTypeCallBundle.getBoolean("key_is_super_good_type", false);
                } else {
                    doneGoodType = goodTypeCallBundle.getBoolean("key_is_good_type", false);
                }

                updateGoodTypeView();

                // トースト表示
                String toastText = isSuperGoodType
                        ? getString(R.string.good_super_type_done_text)
                        : getString(R.string.good_type_done_text);

                // The confirmation toast stays centred on screen for 1500 ms.
                ToastDialogFragment
                        .makeText(toastText, 1500, ToastDialogFragment.GravityType.CENTER)
                        .show(getActivity());

                // 完了:いいタイプ成功時, 完了:超いいタイプ成功時
                final String reproTypeName = isSuperGoodType
                        ? "\u3010\u5b8c\u4e86\u3011\u8d85\u30bf\u30a4\u30d7"
                        : "\u3010\u5b8c\u4e86\u3011\u30bf\u30a4\u30d7";
                ReproHelper.track(reproTypeName, ProfileCommonActions.getReproEventProperties(ProfileMainFragment.this.userId, ProfileMainFragment.this.profileDetailData));
            }

            @Override
            public void onCancel(String tag) {
                if (ProfileMainFragment.this.isDestroyView) return;
                locker.release();
            }
        });
        // The current doneGoodType value is passed to the good-type call with the user id.
        apiCallSupporter.add(apiCallSupporter1 -> ProfileCommonApiActions.callGoodType(getActivity(), apiCallSupporter, userId, doneGoodType), "doGoodTypeCall");
        apiCallSupporter.start();
    }

    /**
     * プロフィール画像をキャッシュファイルに保存
     */
    private void callCacheProfImage(ApiCallSupporter apiCallSupporter, boolean isMale, String thumbnailUrl, String destProfileCacheFilePath) {
        // Maps the gender flag to "1" for male and "2" otherwise, then uses the string overload.
        String genderType = isMale ? "1" : "2";

        callCacheProfImage(apiCallSupporter, genderType, thumbnailUrl, destProfileCacheFilePath);
    }

    /**
     * Sets the gender-based no-image fallback, then downloads the thumbnail to the given cache
     * path. The chain moves on once the task's listener fires, and the path it reports is not
     * used.
     */
    private void callCacheProfImage(ApiCallSupporter apiCallSupporter, String genderType, String thumbnailUrl, String destProfileCacheFilePath) {
        CacheProfImageTask cacheProfImageTask = new CacheProfImageTask();
        cacheProfImageTask.setNoImage(getContext(), genderType);
        cacheProfImageTask.setCacheProfImageTaskListener(mProfileCacheFilePath -> apiCallSupporter.next());
        cacheProfImageTask.execute(thumbnailUrl, destProfileCacheFilePath);
    }

    /**
     * Closes the screen and reports the result. Many async paths call this method, and each call
     * finishes the host activity with RESULT_OK and no transition animation.
     */
    @Override
    public boolean handleBackKey() {
        // 結果コード,拒否リストに変更した場合を返す
        Intent intent = new Intent();
        // The reject, good-type and profile-seen flags are always sent with their current values.
        intent.putExtra("done_reject", doneReject);
        // いいタイプした情報を返す
        intent.putExtra("done_good_type_flg", doneGoodType);
        intent.putExtra("done_super_good_type_flg", doneSuperGoodType);
        View view = getView();
        // done_favorite is sent only while the view exists, so a caller must treat a missing extra
        // as unknown.
        if (view != null) {
            // お気に入り登録したことを返す
            intent.putExtra("done_favorite", isFavorite);
        }
        intent.putExtra("is_saw_profile", isSawProfile);
        // Assumes the fragment is still attached, since getActivity() is used three times without
        // a null check.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);

        // Returning true marks the back key as handled here.
        return true;
    }

    /**
     * 所持ポイント・所持チケット取得
     */
    private void callTakePoint(final ApiCallSupporter apiCallSupporter) {
        ApiWebView apiWebView = new ApiWebView();
        apiWebView.setShowProgressDialog(false);
        apiWebView.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject response, JSONObject userStatus) {
                if (response == null) return;
                // Points are read from the user object, while tickets are read from the response.
                // A value that cannot be parsed leaves the previous number unchanged.
                String pointText = userStatus.optString("point", "0");
                try {
                    point = Integer.parseInt(pointText);
                } catch (Exception ignored) {
                }
                String ticketText = response.optString("possession_ticket", "0");
                try {
                    ticket = Integer.parseInt(ticketText);
                } catch (Exception ignored) {
                }

                apiCallSupporter.next();
            }

            @Override
            public void error(int status, String message) {
                apiCallSupporter.cancel();
            }
        });
        apiWebView.send(getActivity());
    }

    /**
     * Asks the server about the pickup data before showing it. The returned profile parts are
     * checked again for reject status, so a user who became blocked since loading gets the
     * blocking dialog instead of the pickup dialog.
     */
    private void openPickupData(final View button) {
        final ViewClickLocker locker = new ViewClickLocker(button);
        locker.lock();

        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (ProfileMainFragment.this.isDestroyView) return;
                locker.release();
                progressDialog.dismiss();

                // The cost and the fresh profile parts both come from the "callApiPickUpCheck"
                // Bundle. A missing point value reads as 0.
                Bundle bundle = apiCallSupporter.getData("callApiPickUpCheck");
                int openPoint = bundle.getInt("point", 0);

                // This local object shadows the field. Only the reject check uses it, while the
                // name in the dialog still comes from the loaded profile field.
                ProfileDetailData profileDetailData = ProfileDetailData.takePartsFrom(bundle);
                boolean checkResult = checkRejectStatus(profileDetailData);

                // When the check fails, checkRejectStatus has already shown its own dialog, so
                // nothing more is done here.
                if (checkResult) {
                    ProfileCommonActions.showPickupDataDialog(getActivity(), button, openPoint, mTab, userId, ProfileMainFragment.this.profileDetailData.getName(), isMyGenderMale);
                }
            }

            @Override
            public void onCancel(String tag) {
                if (ProfileMainFragment.this.isDestroyView) return;
                locker.release();
                progressDialog.dismiss();
            }
        });
        apiCallSupporter.add(
                apiCallSupporter1 ->
                        ProfileCommonApiActions.callApiPickUpCheck(getActivity(), apiCallSupporter, this.userId),
                "callApiPickUpCheck");
        apiCallSupporter.start();
    }

    /**
     * ポイント消費後、プロフィール画像を表示
     */
    private void showProfileImage() {
        // Without loaded data or a photo URL there is nothing to open, so the tap is ignored
        // without any charge.
        if (this.profileDetailData == null) {
            return;
        }

        String photoUrl = this.profileDetailData.getPhotoUrl();
        if (TextUtils.isEmpty(photoUrl)) {
            return;
        }

        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();

                Bundle bundle = apiCallSupporter.getData("consumePicturePointCall");
                int addPoint = bundle.getInt("add_point");
                // A zero bonus opens the image screen directly. For example, add_point 5 first
                // shows a RandomBonusDialog with 5, and any button on it then opens the image.
                if (addPoint == 0) {
                    ProfileCommonActions.startProfileImage(ProfileMainFragment.this, userId, photoUrl, mTab, doneGoodType, doneSuperGoodType);
                    return;
                }

                RandomBonusDialog randomBonusDialog = new RandomBonusDialog(getActivity(), addPoint);
                randomBonusDialog.setOnAppGenericDialogListener((dialog, which) -> {
                    ProfileCommonActions.startProfileImage(ProfileMainFragment.this, userId, photoUrl, mTab, doneGoodType, doneSuperGoodType);
                });
                randomBonusDialog.show();
            }

            @Override
            public void onCancel(String tag) {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();
            }
        });
        // The charge step runs under the tag that onFinish uses to read add_point back.
        apiCallSupporter.add(this::callConsumePicturePoint, "consumePicturePointCall");
        apiCallSupporter.start();



    }

    /**
     * Returns true only when the profile may be shown. Otherwise it shows the matching dialog and
     * returns false, and callers must stop their flow.
     */
    private boolean checkRejectStatus(ProfileDetailData profileDetailData) {
        // 登録拒否リスト登録済み
        if (TextUtils.equals(profileDetailData.getRegisterRejectList(), "1")) {
            // Being on the register reject list is checked first and wins over the status check.
            // It also sets doneReject, so the caller learns of it when the screen closes.
            showAlertRegisterRejectList();
            this.doneReject = true;
            return false;
        }

        // ユーザーステータスが4・5、またはお相手から拒否されていると「ユーザーを表示できません」ダイアログを出す
        if (TextUtils.equals(profileDetailData.getUserStatus(), "4")
                || TextUtils.equals(profileDetailData.getUserStatus(), "5")
                || TextUtils.equals(profileDetailData.getRejectedFromOthers(), "1")) {
            // User status "4" or "5", or being rejected by the other user, shows the
            // cannot-display dialog. doneReject is left unchanged in this case.
            showAlertCannotDisplayProfileDialog();
            return false;
        }

        // Any other combination, including an empty user status, passes.
        return true;
    }

    /**
     * 登録拒否リスト登録済みダイアログの表示
     */
    private void showAlertRegisterRejectList() {
        // Both buttons close this screen. The list button first opens the block-user editor with
        // the tab number, which defaults to "5" here.
        AlertRegisterRejectListDialog dialog = new AlertRegisterRejectListDialog(getActivity());
        dialog.setMessage(getString(R.string.alert_register_reject_list_dialog_desc));
        dialog.setOnAppGenericDialogListener((dialog1, which) -> {
            dialog1.dismiss();
            switch (which) {
                // The dialog is dismissed before the switch, so it is gone for every button
                // including unknown ones.
                case AlertRegisterRejectListDialog.CLICK_ID_BACK:
                    // OK
                    handleBackKey();
                    break;
                case AlertRegisterRejectListDialog.CLICK_ID_GO_LIST:
                    // 拒否リストに移動
                    Intent intent = new Intent(getActivity(), BlockUserEditActivity.class);
                    // タブ番号を引き継ぐ
                    intent.putExtra("tabNo", getArguments().getString("tabNo", "5"));
                    // The editor opens without animation, matching the way this screen itself
                    // closes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);

                    handleBackKey();
                    break;
                default:
                    break;
            }
        });
        dialog.show();
    }

    /*
    * 「ユーザーを表示できません」表示ダイアログ
    * */
    private void showAlertCannotDisplayProfileDialog() {
        // The reject button rejects the user from here, and the back button closes the screen.
        // Other ids leave the dialog's handling to the dialog.
        AlertCannotDisplayDialog dialog = new AlertCannotDisplayDialog(getActivity(), AlertCannotDisplayDialog.Mode.profile);
        dialog.setTitle(getString(R.string.alert_cannot_display_dialog_title));
        dialog.setMessage(getString(R.string.alert_cannot_display_dialog_message));
        dialog.setMessageItem(getString(R.string.alert_cannot_display_dialog_detail));
        dialog.setOnAppGenericDialogListener((dialog1, which) -> {
            switch (which) {
                case AlertCannotDisplayDialog.CLICK_ID_REJECT:
                    doRejectInUserStatusCheckNg();
                    break;
                case AlertCannotDisplayDialog.CLICK_ID_BACK:
                    handleBackKey();
                    break;
                default:
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Rejects a user who cannot be displayed. Unlike doReject, it writes no local reject flag and
     * always shows the done dialog, whose button closes the screen. A cancel only removes the
     * progress dialog.
     */
    private void doRejectInUserStatusCheckNg() {
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();

                CommonUtility.requestReload = true;
                doneReject = true;

                // 拒否完了ダイアログ表示
                AlertDoneRejectDialog dialog = new AlertDoneRejectDialog(getActivity());
                // Any button on the done dialog closes the screen, so doneReject is returned right
                // away.
                dialog.setOnAppGenericDialogListener((dialog12, which) -> handleBackKey());
                dialog.show();
            }

            @Override
            public void onCancel(String tag) {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();
            }
        });
        supporter.add(supporter2 -> ProfileCommonApiActions.callDoReject(getActivity(), supporter, userId));
        supporter.start();
    }

    /**
     * Run on later resumes instead of the full load. It refreshes the favorite and good-type flags
     * and the footer. A cancel keeps the previous values.
     */
    private void updateAllStatus() {
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();

                // お気に入りチェック
                Bundle takeFavBundle = apiCallSupporter.getData("checkFavoriteCall");
                // The favorite state is taken from the server here, replacing any value set
                // earlier by the profile or by doFavorite.
                isFavorite = takeFavBundle.getBoolean("key_is_favorite", false);

                // いいタイプかどうか取得 ※成功失敗に関わらず、取得後解除かどうかはチェックしなくていい
                Bundle checkGoodTypeBundle = apiCallSupporter.getData("checkGoodTypeCall");
                doneGoodType = checkGoodTypeBundle.getBoolean("key_is_good_type");
                Bundle checkSuperGoodTypeBundle = apiCallSupporter.getData("checkSuperGoodTypeCall");
                doneSuperGoodType = checkSuperGoodTypeBundle.getBoolean("key_is_super_good_type");

                updateGoodTypeView();
            }

            @Override
            public void onCancel(String tag) {
                if (ProfileMainFragment.this.isDestroyView) return;
                progressDialog.dismiss();
            }
        });
        apiCallSupporter.add(apiCallSupporter1 -> ProfileCommonApiActions.callTakeGoodTypeCount(getActivity(), apiCallSupporter1, userId), "checkGoodTypeCall");
        apiCallSupporter.add(apiCallSupporter1 -> ProfileCommonApiActions.callTakeSuperGoodTypeCount(getActivity(), apiCallSupporter1, userId), "checkSuperGoodTypeCall");
        apiCallSupporter.add(apiCallSupporter1 -> ProfileCommonApiActions.callApiCheckFavorite(getActivity(), apiCallSupporter1, userId),
                "checkFavoriteCall");
        apiCallSupporter.start();
    }

    /**
     * アルバムデータ取得
     */
    private void callTakeAlbumList(final ApiCallSupporter apiCallSupporter) {
        // Fetches the album, then refills albumDataList in place with up to MAX_ALBUM_SHOW_COUNT
        // distinct items. It stores the server's photo_count under the step tag and advances even
        // when the response is null.
        ApiAlbumList apiAlbumList = new ApiAlbumList();
        apiAlbumList.setShowProgressDialog(false);
        apiAlbumList.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject response, JSONObject userStatus) {
                NullCheckUtils.runIfNotNull(response, response1 -> {
                    albumDataList.clear();
                    int newCount = 0;
                    List<AlbumData> takeAlbumDataList = AlbumData.parseOrderlyJson(response1);
                    for (AlbumData albumData : takeAlbumDataList) {

                        // Duplicates are detected with contains, so AlbumData equality decides
                        // what counts as new. A repeated item is neither added nor counted.
                        if (!albumDataList.contains(albumData)) {
                            // Items past the cap are still counted. For example, 15 distinct items
                            // leave 10 in the list and add 15 to offset.
                            if (albumDataList.size() < MAX_ALBUM_SHOW_COUNT) {
                                albumDataList.add(albumData);
                            }
                            ++newCount;
                        }
                    }

                    offset += newCount;
                });

                Bundle bundle = new Bundle();
                // photo_count is read from the original response data, and 0 is used when it is
                // missing.
                bundle.putInt("photo_count", apiAlbumList.getOrgResponseData().optInt("photo_count", 0));
                apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), bundle);

                apiCallSupporter.next();
            }

            @Override
            public void error(int status, String message) {
                apiCallSupporter.cancel();
            }
        });
        apiAlbumList.send(getActivity(), 0, this.userId, "");
    }

    /**
     * アルバムリストを表示
     */
    private void showAlbumList(View albumBrowsingArea, int photoCount) {
        // A count of 0 or 1 hides the whole album area, even if the list holds an item.
        if (photoCount <= 1) {
            albumBrowsingArea.setVisibility(View.GONE);
            return;
        }

        albumBrowsingArea.setVisibility(View.VISIBLE);
        albumOneListViewSupporter.getAdapter().notifyDataSetChanged();

        TextView moreViewText = albumBrowsingArea.findViewById(R.id.more_view_text);
        // The "more" link only appears when the total is above the cap. For example, 25 shows it
        // with the count 25, while 2 to 10 hide it.
        if (MAX_ALBUM_SHOW_COUNT < photoCount) {
            moreViewText.setVisibility(View.VISIBLE);
            moreViewText.setText(getString(R.string.album_more_view_text, photoCount));
            final int finalPhotoCount = photoCount;
            moreViewText.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), OthersAlbumListActivity.class);
                intent.putExtra("tabNo", getArguments().getString("tabNo"));
                intent.putExtra("user_id", userId);

                intent.putExtra("done_good_type", doneGoodType);
                intent.putExtra("done_super_good_type", doneSuperGoodType);

                intent.putExtra("key_album_total_count", finalPhotoCount);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(intent);
            });
        } else {
            moreViewText.setVisibility(View.GONE);
        }
    }

    /**
     * アルバム画像がクリックされた時に呼ばれる
     */
    private void onClickAlbumThumbnail(int viewType, AlbumData data) {
        // The position is looked up by equality in the full list, not taken from the click.
        // If the item is not found, -1 is passed on.
        int startIndex = this.albumDataList.indexOf(data);
        // The full list, not just the clicked item, is converted to Bundles, so the viewer can
        // page through every loaded item starting at startIndex.
        ArrayList<Bundle> albumDataList = AlbumUtils.albumDataListToBundleArray(this.albumDataList);

        Intent intent = new Intent(getActivity(), OthersAlbumExpandingViewActivity.class);
        // 画面遷移のアニメーションをなくす
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("tabNo", this.mTab);
        intent.putExtra("user_id", this.userId);

        intent.putExtra("done_good_type", doneGoodType);
        intent.putExtra("done_super_good_type", doneSuperGoodType);

        // The viewer gets the start index, the items and offset, so it can continue loading after
        // the items already received.
        intent.putExtra("key_album_view_start_index", startIndex);
        intent.putExtra("key_album_view_data", albumDataList);
        intent.putExtra("key_album_view_continue_offset", this.offset);

        startActivityForResult(intent, REQUEST_VIEW_OTHERS_ALBUM);
    }


    /**
     * Forwards both flags to the footer controller, which owns the good-type button views.
     */
    private void setGoodTypeState(final boolean done_good_type, final boolean done_super_good_type) {
        this.profileDetailFooterViewController.updateGoodTypeView(done_good_type, done_super_good_type);
    }
}
