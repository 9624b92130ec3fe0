/*
 * Shows the profile of the user whose id arrives in the "user_id" argument, then closes its
 * activity with a result code that says which button the user pressed. On the first resume it
 * shows a progress dialog and runs two API steps through one ApiCallSupporter: the profile fetch
 * first, then the album picture list. Each callback calls next() to continue or cancel() to stop.
 * The profile step stops the chain when checkRejectStatus fails. When the chain finishes, onFinish
 * reveals the hidden areas, renders the profile from profileDetailData and binds the album list
 * with photoCount.
 */
package jp.calnenor.pm2.spapp.loginrecommend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiAlbumList;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserShowUser;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.intropickup.fragment.IntroPickUpMainFragment;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.profile.widget.AppealAlbumPictureForProfViewHandler;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONObject;

/**
 * プロフィール詳細画面フラグメント。
 */
public class LoginRecommendProfileDetailFragment extends Pm2BaseFragment {

    /**
     * Read from the arguments in onCreate, defaulting to ""; an empty id makes
     * onResumeInnerProcess and callApis finish the activity instead of fetching.
     */
    private String userId;
    /**
     * Starts as an empty object from initUserData and is replaced by the parsed result in the
     * profile callback, which onFinish then renders.
     */
    private ProfileDetailData profileDetailData;
    /**
     * Filled by the album callback and read by initAppealAlbumPicList; an empty list switches the
     * layout to the no-album spacer.
     */
    private List<AlbumData> albumPictureDataList;
    /**
     * Copied in onFinish from the Bundle that the album step stored, then passed to the album view
     * handler's bind.
     */
    private int photoCount;

    private AppealAlbumPictureForProfViewHandler appealAlbumPictureForProfViewHandler;
    /**
     * Set in onCreate to the inverse of needRestoration and cleared on the first resume, so the
     * APIs are called at most once per fragment instance.
     */
    private boolean isFirst = false;

    public static LoginRecommendProfileDetailFragment newInstance(Bundle args) {
        LoginRecommendProfileDetailFragment fragment = new LoginRecommendProfileDetailFragment();
        // A null argument becomes an empty Bundle, so onCreate then leaves userId as "".
        fragment.setArguments((args == null) ? new Bundle() : args);

        return fragment;
    }

    public LoginRecommendProfileDetailFragment() {
        this.layoutId = R.layout.fragment_login_recommend_profile_detail_main;
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        NullCheckUtils.runIfNotNull(getArguments(), args -> userId = args.getString("user_id", ""));

        isFirst = !needRestoration;

        // In onCreate the view does not exist yet, so getView() returns null and only the list and
        // data object are reset; the view steps in initUserData are skipped.
        initUserData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedBundle) {
        super.onViewCreated(view, savedBundle);

        // 閉じる
        view.findViewById(R.id.btn_introduction_close).setOnClickListener(view1 -> {
            // Each of the three buttons sets a different activity result before handleBackKey
            // finishes the activity, so the caller can tell close, skip and favorite apart.
            getActivity().setResult(LoginRecommendMainFragment.ACTIVITY_RESULT_CLOSE);
            handleBackKey();
        });

        // スキップ
        view.findViewById(R.id.login_recommend_btn_skip).setOnClickListener(view1 -> {
            getActivity().setResult(LoginRecommendMainFragment.ACTIVITY_RESULT_SKIP);
            handleBackKey();
        });
        // お気に入りに登録して送信
        view.findViewById(R.id.login_recommend_btn_favorite).setOnClickListener(view1 -> {
            getActivity().setResult(LoginRecommendMainFragment.ACTIVITY_RESULT_FAVORITE);
            handleBackKey();
        });

        // Created here as well because initUserData returns before its own creation when it runs
        // without a view.
        appealAlbumPictureForProfViewHandler = new AppealAlbumPictureForProfViewHandler();

        view.findViewById(R.id.scrollview).scrollTo(0, 0); // 表示時にトップに移動
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeInnerProcess() {
        // Same guard as in callApis, checked before the first-resume flag so the activity also
        // closes on later resumes.
        if (TextUtils.isEmpty(userId) || needRestoration) {
            // renderする意味いない
            getActivity().finish();
            return;
        }

        // APIコールは初回のresumeのみ
        if (isFirst) {
            // Cleared before callApis so a resume after returning from another screen does not
            // fetch again.
            isFirst = false;
            callApis();
        }
    }

    private void initUserData() {
        albumPictureDataList = new ArrayList<>();
        profileDetailData = new ProfileDetailData();

        // viewのロード完了は待たず呼ばれるため。
        View view = getView();
        if (view == null) {
            return;
        }

        view.findViewById(R.id.profile_basic_info_area).setVisibility(View.INVISIBLE);

        // メーター・プロフィール
        view.findViewById(R.id.profile_detail_area).setVisibility(View.INVISIBLE);

        // 自己PR 吹き出し
        view.findViewById(R.id.self_pr_fukidashi_area).setVisibility(View.INVISIBLE);

        appealAlbumPictureForProfViewHandler = new AppealAlbumPictureForProfViewHandler();

        // ScrollViewだけ一番上にもってくる
        view.findViewById(R.id.scrollview).scrollTo(0, 0); // 表示時にトップに移動
    }

    private void callApis() {
        if (TextUtils.isEmpty(userId) || needRestoration) {
            // renderする意味いない
            getActivity().finish();
            return;
        }

        // プログレス表示
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;
                progressDialog.dismiss();
                View view = getView();
                if (view == null) {
                    return;
                }

                view.findViewById(R.id.profile_basic_info_area).setVisibility(View.VISIBLE);
                view.findViewById(R.id.profile_detail_area).setVisibility(View.VISIBLE);

                // render
                initView(profileDetailData);

                View pictureView = view.findViewById(R.id.profile_with_large_picture_view);

                // The album callback stored this Bundle under getCurrentTag(), which is the same
                // tag given to add below.
                Bundle albumData = apiCallSupporter.getData("callTakeAlbumPicList");
                photoCount = albumData.getInt("photo_count", 0);

                // 訴えたい画像一覧
                initAppealAlbumPicList(pictureView);

                view.findViewById(R.id.scrollview).scrollTo(0, 0); // 表示時にトップに移動
            }

            @Override
            public void onCancel(String cancelTag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
            }
        });

        // プロフィールデータを取得
        apiCallSupporter.add(supporter -> callTakeProfileData(userId, supporter), "takeProfileCall");

        // 訴えたい画像一覧
        apiCallSupporter.add(this::callTakeAlbumPicList, "callTakeAlbumPicList");

        apiCallSupporter.start();
    }

    @Override
    public boolean handleBackKey() {
        // Always finishes the whole activity instead of popping the fragment, and returns true to
        // report the key as handled.
        getActivity().finish();
        return true;
    }

    private void initView(ProfileDetailData profileDetailData) {
        // viewのロード完了は待たず呼ばれるため。
        View view = getView();
        if (view == null) {
            return;
        }


        // Gender "1" selects the man placeholder and any other value the woman one; the
        // placeholder stays if the photo URL is empty.
        boolean isManProfile = TextUtils.equals(profileDetailData.getGender(), "1");

        // プロフィール画像
        View pictureView = view.findViewById(R.id.profile_with_large_picture_view);
        ImageView profileImage = pictureView.findViewById(R.id.profile_image);
        profileImage.setImageResource(isManProfile ? R.drawable.non_img_large_man : R.drawable.non_img_large_woman);
        if (!TextUtils.isEmpty(profileDetailData.getPhotoUrl())) {
            Picasso.get().load(profileDetailData.getPhotoUrl()).into(profileImage);
        }
        pictureView.setVisibility(View.VISIBLE);

        // 名前
        ((TextView) pictureView.findViewById(R.id.name_text)).setText(profileDetailData.getName());

        // 年齢
        ((TextView) pictureView.findViewById(R.id.age_text)).setText(String.format("%s歳", profileDetailData.getAge()));

        // 居住エリア
        ((TextView) pictureView.findViewById(R.id.region_text)).setText(profileDetailData.getRegionText());
        TextView cityTextView = pictureView.findViewById(R.id.city_text);
        String cityText1 = profileDetailData.getCityText1();
        // An empty city hides its line instead of leaving a blank gap.
        if (TextUtils.isEmpty(cityText1)) {
            cityTextView.setVisibility(View.GONE);
        } else {
            cityTextView.setText(cityText1);
        }

        // 職業
        ((TextView) pictureView.findViewById(R.id.occupation_text)).setText(profileDetailData.getOccupationText());

        // 詳細
        IntroPickUpMainFragment.setupDetailView(profileDetailData, getView());

    }

    /**
     * 会員ステータス等チェック。
     * @param profileDetailData
     * @return 表示OKの場合はtrue。
     */
    private boolean checkRejectStatus(ProfileDetailData profileDetailData) {
        // Status "4" or "5", or either reject flag equal to "1", blocks display; for example,
        // status "2" with both flags "0" passes.
        if (TextUtils.equals(profileDetailData.getUserStatus(), "4")
                || TextUtils.equals(profileDetailData.getUserStatus(), "5")
                || (TextUtils.equals(profileDetailData.getRegisterRejectList(), "1")
                || TextUtils.equals(profileDetailData.getRejectedFromOthers(), "1"))
                ) {
            // このユーザーは表示できません。
            return false;

        }

        return true;

    }

    // プロフィールデータ取得
    private void callTakeProfileData(String mId, ApiCallSupporter apiCallSupporter) {
        ApiUserShowUser api = new ApiUserShowUser();
        // 自分で制御する
        api.setShowProgressDialog(false);
        api.setThroughRejectedError(true);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject orderlyJSONObject, JSONObject orgJSONObject) {
                // A null context means the fragment is detached, so the chain is cancelled before
                // parsing.
                if (getContext() == null) {
                    apiCallSupporter.cancel();
                    return;
                }

                profileDetailData = ProfileDetailData.parseJson(getContext(), orderlyJSONObject);

                // A failed check cancels instead of advancing, so onFinish never renders this
                // profile.
                boolean isOk = checkRejectStatus(profileDetailData);

                if (isOk) {
                    apiCallSupporter.next();
                } else {
                    apiCallSupporter.cancel();
                }
            }

            @Override
            public void error(int code, String msg) {
                apiCallSupporter.cancel();
            }
        });
        api.send(getActivity(), mId, "");
    }


    private void callTakeAlbumPicList(ApiCallSupporter apiCallSupporter) {
        ApiAlbumList api = new ApiAlbumList();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {

            @Override
            public void success(OrderlyJSONObject orderlyJSONObject, JSONObject orgResData) {

                NullCheckUtils.runIfNotNull(orderlyJSONObject, orderly -> {

                    // The list is cleared first, so a repeated response replaces the old data;
                    // contains() then drops equal entries, turning A, B, A into A, B.
                    albumPictureDataList.clear();
                    List<AlbumData> list = AlbumData.parseOrderlyJson(orderly);
                    for (AlbumData data : list) {
                        if (!albumPictureDataList.contains(data)) {
                            // 二重にならないように
                            albumPictureDataList.add(data);
                        }
                    }

                    // photo_count comes from the raw response, defaulting to 0, and reaches
                    // onFinish through the supporter's data store.
                    int photoCount = api.getOrgResponseData().optInt("photo_count", 0);
                    Bundle bundle = new Bundle();
                    bundle.putInt("photo_count", photoCount);
                    apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), bundle);
                });

                // Called even when orderlyJSONObject is null; in that case no list and no Bundle
                // are stored for this step.
                apiCallSupporter.next();
            }

            @Override
            public void error(int code, String msg) {
                apiCallSupporter.cancel();
            }
        });
        api.send(getActivity(), 0, userId, "");
    }
    private void initAppealAlbumPicList(View pictureView) {
        // 訴えたいに画像の登録があるかどうかで表示内容が異なる
        View listAreaHeaderAlbum = pictureView.findViewById(R.id.appeal_album_picture_list_area);
        View listAreaHeaderPicBbsLabel = pictureView.findViewById(R.id.picture_bbsLabel_area);
        // The album header and label are shown together with the list, and the spacer takes their
        // place when there are no pictures.
        if (albumPictureDataList.isEmpty()) {
            // 訴えたいに画像がない
            listAreaHeaderAlbum.setVisibility(View.GONE); // ヘッダ＋リストエリア
            listAreaHeaderPicBbsLabel.setVisibility(View.GONE);
            pictureView.findViewById(R.id.no_album_list_spacer).setVisibility(View.VISIBLE);

        } else {
            pictureView.findViewById(R.id.no_album_list_spacer).setVisibility(View.GONE);
            listAreaHeaderPicBbsLabel.setVisibility(View.VISIBLE);
            listAreaHeaderAlbum.setVisibility(View.VISIBLE); // ヘッダ＋リストエリア
            RecyclerView list = pictureView.findViewById(R.id.appeal_album_pic_list);
            appealAlbumPictureForProfViewHandler.bind(getContext(), list, albumPictureDataList, null, photoCount);
        }
    }

}
