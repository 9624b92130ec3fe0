/*
 * Shows a first-run pickup of user profiles one at a time, taken from JSON strings passed in the
 * arguments, and lets the viewer favorite or skip each one before leaving for the main tab screen.
 * onCreate pulls the user ids out and selects the first one. onResumeInnerProcess starts a single
 * ApiCallSupporter chain that loads that user's profile and then the album list, and onFinish
 * fills the header, the detail rows and the album strip. Skip, favorite and a rejected profile all
 * move on through showNextUser, which resets per-user state and fetches again. Running past the
 * last user, pressing close or resuming a restored instance all end in goTop.
 */
package jp.calnenor.pm2.spapp.intropickup.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiAlbumList;
import jp.calnenor.pm2.spapp.apis.ApiFavoriteCreate;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserShowUser;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.profile.widget.AppealAlbumPictureForProfViewHandler;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ViewClickLocker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-sequence state (the id list and the current position) and per-user state (profile,
 * album list, favorite flag); initUserData resets the per-user state before each fetch.
 */
public class IntroPickUpMainFragment extends Pm2BaseFragment {

    /**
     * Passed to the favorite toast; on the last user, goTop waits until this toast is dismissed.
     */
    private static final int TOAST_DURATION = 500;
    /**
     * Filled in onCreate in response order; an entry with no user_id becomes an empty string,
     * which callApis answers with goTop.
     */
    private ArrayList<String> userIds;// ここでユーザリストを持っておく
    /**
     * Id of the user being shown, read by every API call and by the analytics map; only
     * initUserData changes it.
     */
    private String userId;
    /**
     * True until onResumeInnerProcess starts the first fetch, so later resumes do not load the
     * same user again; false from the start for a restored instance.
     */
    private boolean isFirst = false;
    /**
     * Seeded from the loaded profile, set true by a successful favorite call or by error status
     * 371, and applied to the button by setFavoriteState.
     */
    private boolean isFavorite = false;
    /**
     * Region name from the arguments, shown on screen with a suffix added in onViewCreated.
     */
    private String myRegion = "";
    /**
     * Viewer's gender code from shared preferences, defaulting to "1"; "1" selects the female
     * accent color for the indicator.
     */
    private String myGender;
    private ArrayList<String> response; // レスポンス
    /**
     * Upper bound for progressUserCount; showNextUser ends the sequence once the index reaches it.
     */
    private int responseSize; // レスポンス件数
    private TextView indicatorNumerator;
    private int showUserCount = 0; //インジケーター表示用の件数（レスポンス件数 - 1）
    private int progressUserCount = 0; //何件目を表示しているか

    /**
     * Replaced on each successful profile response and read later by initView and the favorite
     * analytics.
     */
    private ProfileDetailData profileDetailData;
    /**
     * Per-user album entries, recreated in initUserData and refilled by the album list call.
     */
    private List<AlbumData> albumPictureDataList;
    /**
     * Recreated for each user so that no binding state carries over to the next profile.
     */
    private AppealAlbumPictureForProfViewHandler appealAlbumPictureForProfViewHandler;
    /**
     * Copied from the album call's stored Bundle in callApis' onFinish and passed to the album
     * handler.
     */
    private int photoCount; //アルバム枚数

    /**
     * The layout id is all the constructor sets; the base class handles inflating it.
     */
    public IntroPickUpMainFragment() {
        layoutId = R.layout.fragment_intro_pick_up_main;
    }

    public static IntroPickUpMainFragment newInstance(Bundle args) {
        IntroPickUpMainFragment fragment = new IntroPickUpMainFragment();
        // A null argument becomes an empty Bundle, so onCreate always has arguments to read.
        Bundle bundle = args == null ? new Bundle() : args;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys leave the region empty and the response null, and the null response is
        // caught by the check below.
        NullCheckUtils.runIfNotNull(getArguments(), bundle -> {
            myRegion = bundle.getString("region", "");
            response = bundle.getStringArrayList("response");
        });
        // With no users there is nothing to show, so the screen leaves at once; returning here
        // also skips initUserData, which needs at least one id.
        if(response == null || response.isEmpty()) {
            goTop();
            return;
        }

        responseSize = response.size();

        userIds = new ArrayList<>();

        // ユーザidをリストに保持しておく
        for(int i = 0; i < responseSize; i++) {
            try {
                // Each element is a standalone JSON object string; a string that fails to parse is
                // logged and adds no id.
                JSONObject info = new JSONObject(response.get(i));
                userIds.add(info.optString("user_id", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The sequence always starts at the first user, even when onCreate runs again.
        progressUserCount = 0;
        // The indicator shows how many users remain after the current one, so it starts at count
        // minus one.
        showUserCount = responseSize - 1;
        isFirst = true;

        // A restored instance must not fetch anything; onResumeInnerProcess sends it to goTop
        // instead.
        if(needRestoration) {
            isFirst = false;
        }

        // 自分自身のgenderを取得
        SharedPreferences pref = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Defaults to "1" when no gender is stored, which the indicator color choice treats as
        // male.
        myGender = pref.getString(getString(R.string.gender_key), "1");

        // The view does not exist yet during onCreate, so this call only selects the first id and
        // resets per-user state; its view updates take effect for later users.
        initUserData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean isGenderMan = TextUtils.equals(myGender, "1"); // 自分が男性ならtrue、女性ならfalse
        myRegion += "内"; // 【〇〇県内】のように表示したいので

        // 地域をセット
        TextView refionText = view.findViewById(R.id.introduction_pref_text);
        // The region text is set once here; it does not change from user to user.
        refionText.setText(myRegion);
        // お気に入りのアクション処理
        ImageButton favoriteButton = view.findViewById(R.id.btn_intro_pick_up_favorite);
        // Favorite goes through doFavorite, which also advances to the next user when the call
        // finishes.
        favoriteButton.setOnClickListener(this::doFavorite);
        ImageButton skipButton = view.findViewById(R.id.btn_intro_pick_up_skip_user);
        // Skip tracks the tap and advances without calling any API for the current user.
        skipButton.setOnClickListener(v -> {
            ReproHelper.track("【タップ】次へ_初回ピックアップ");
            showNextUser();
        });
        ImageButton closeButton = view.findViewById(R.id.btn_introduction_close);
        // Close leaves the sequence at once, whatever position it has reached.
        closeButton.setOnClickListener(v -> {
            // トップ画面へ
            ReproHelper.track("【タップ】閉じる_初回ピックアップ");
            goTop();
        });
        indicatorNumerator = view.findViewById(R.id.text_indicator_numerator);
        // At index 0 the remaining count equals showUserCount; initUserData later shows
        // showUserCount minus the index.
        indicatorNumerator.setText(String.valueOf(showUserCount));
        // Uses the opposite gender's color: a male viewer gets the female accent and anyone else
        // gets the male accent.
        indicatorNumerator.setTextColor(ContextCompat.getColor(
                view.getContext(),
                isGenderMan ? R.color.color_intro_pick_up_female
                        : R.color.color_intro_pick_up_male));

        appealAlbumPictureForProfViewHandler = new AppealAlbumPictureForProfViewHandler();

        View scrollView = view.findViewById(R.id.scrollview);
        // Resets the scroll so each newly built view starts at the top of the profile.
        scrollView.scrollTo(0, 0);

        View focusView = view.findViewById(R.id.pick_up_fukidashi_area);
        focusView.setFocusable(true);
    }

    @Override
    public void onResume() {
        // Only delegates; the first fetch starts in onResumeInnerProcess.
        super.onResume();
    }

    @Override
    protected void onResumeInnerProcess() {
        // A restored instance never continues the sequence; it always goes to the main tab.
        if(needRestoration) {
            goTop();
            return;
        }

        // Clearing the flag first makes the fetch run once, on the first resume only.
        if(isFirst) {
            isFirst = false;
            callApis();
        }
    }

    /**
     * Selects the id at progressUserCount, clears the favorite flag, album list and profile, and,
     * when the view exists, hides the profile areas until callApis' onFinish shows them again; it
     * then rebuilds the album handler and updates the indicator.
     */
    private void initUserData() {

        // The caller keeps progressUserCount below responseSize before reaching this line.
        userId = userIds.get(progressUserCount);

        isFavorite = false;
        albumPictureDataList = new ArrayList<>();
        profileDetailData = new ProfileDetailData();

        View view = getView();
        // Without a view only the data reset above applies, which is the case when onCreate calls
        // this.
        if(view == null) return;

        view.findViewById(R.id.profile_basic_info_area).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.profile_detail_area).setVisibility(View.INVISIBLE);
        // The self-PR bubble stays hidden until setupDetailView decides, from the new profile,
        // whether to show it.
        view.findViewById(R.id.self_pr_fukidashi_area).setVisibility(View.INVISIBLE);

        appealAlbumPictureForProfViewHandler = new AppealAlbumPictureForProfViewHandler();

        indicatorNumerator = view.findViewById(R.id.text_indicator_numerator);
        // Example with 3 users: showUserCount is 2, so the indicator reads 2, 1 and 0 as
        // progressUserCount goes 0, 1 and 2.
        indicatorNumerator.setText(String.valueOf(showUserCount - progressUserCount));

        View scrollView = view.findViewById(R.id.scrollview);
        scrollView.scrollTo(0, 0);

        View focusView = view.findViewById(R.id.pick_up_fukidashi_area);
        focusView.setFocusable(true);
    }

    /**
     * Loads the current user's profile and album list through one ApiCallSupporter, behind a
     * progress dialog that is dismissed when the chain finishes or is cancelled.
     */
    private void callApis() {

        // An empty id or a restored instance leaves the sequence instead of calling the API.
        if(TextUtils.isEmpty(userId) || needRestoration) {
            goTop();
            return;
        }

        // The individual API calls turn off their own dialogs, so this dialog is the only one
        // shown during the fetch.
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        // api連携はApiCallSupporter経由で
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {

                // When the view has been destroyed the callback does nothing, not even dismiss the
                // dialog.
                if(isDestroyView) return;

                progressDialog.dismiss();
                View view = getView();
                if(view == null) return;

                view.findViewById(R.id.profile_basic_info_area).setVisibility(View.VISIBLE);
                view.findViewById(R.id.profile_detail_area).setVisibility(View.VISIBLE);

                // Fills the header and the detail rows from the profile saved by
                // callTakeProfileData.
                initView(profileDetailData);

                View largeParts = view.findViewById(R.id.profile_with_large_picture_view);

                // The key must match the tag given to the album step below, because
                // callTakeAlbumPicList stores its Bundle under the supporter's current tag.
                photoCount = apiCallSupporter.getData("callTakeAlbumPicList").getInt("photo_count", 0);
                initAppealAlbumPicList(largeParts); //アルバムLIST
                // The footer buttons appear only after a user has fully loaded.
                view.findViewById(R.id.footer_btn_area).setVisibility(View.VISIBLE);

                View scrollView = view.findViewById(R.id.scrollview);
                scrollView.scrollTo(0, 0);
            }

            @Override
            public void onCancel(String api) {

                if(isDestroyView) return;

                // The profile areas stay hidden after a cancel; when a rejected profile caused it,
                // checkRejectStatus has already started fetching the next user.
                progressDialog.dismiss();
            }
        });

        // プロフィール取得
        apiCallSupporter.add(supporter -> callTakeProfileData(userId, supporter), "takeProfileCall");

        // 自慢写真取得
        apiCallSupporter.add(this::callTakeAlbumPicList, "callTakeAlbumPicList");

        // 通信開始
        apiCallSupporter.start();
    }

    /**
     * プロフィール取得
     */
    private void callTakeProfileData(String targetId, ApiCallSupporter apiCallSupporter) {

        // Loads the profile for targetId; success either advances the supporter to the album step
        // or cancels it, and every failure cancels it.
        ApiUserShowUser apiUserShowUser = new ApiUserShowUser();
        // Off because callApis shows its own dialog for the whole chain.
        apiUserShowUser.setShowProgressDialog(false);
        apiUserShowUser.setThroughRejectedError(true);
        apiUserShowUser.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject apiJson, JSONObject orgJsonResponce) {
                // With the fragment detached there is no Context to parse with, so the chain is
                // cancelled.
                if(getContext() == null) {
                    apiCallSupporter.cancel();
                    return;
                }

                profileDetailData = ProfileDetailData.parseJson(getContext(), apiJson);
                // The button state later comes from this flag, so a user who is already a favorite
                // shows a disabled button.
                isFavorite = profileDetailData.isFavorite();

                // On a hidden user checkRejectStatus has already moved to the next user, so this
                // chain only needs cancelling.
                if(checkRejectStatus(profileDetailData)) {
                    // プロフィールは表示する
                    apiCallSupporter.next();
                }
                else {
                    // プロフィールを表示しない
                    apiCallSupporter.cancel();
                }
            }

            @Override
            public void error(int statusCode, String errorMessage) {
                // Any error ends the chain, and onCancel only dismisses the dialog.
                apiCallSupporter.cancel();
            }
        });

        apiUserShowUser.send(getActivity(), targetId, "");
    }

    /**
     * Fills the large-photo header from the profile, refreshes the favorite button and then builds
     * the detail section.
     */
    private void initView(ProfileDetailData profileDetailData) {
        View view = getView();
        if(view == null) return;

        // The placeholder follows the shown user's gender, not the viewer's.
        boolean isGenderMan = TextUtils.equals(profileDetailData.getGender(), "1");

        View profileWithLargePictureView = view.findViewById(R.id.profile_with_large_picture_view);

        ImageView profileImage = profileWithLargePictureView.findViewById(R.id.profile_image);
        int resId = isGenderMan ? R.drawable.non_img_large_man : R.drawable.non_img_large_woman;
        // The placeholder is set first so an image from the previous user never stays visible;
        // Picasso then replaces it when a photo URL exists.
        profileImage.setImageResource(resId);

        if(!TextUtils.isEmpty(profileDetailData.getPhotoUrl())) {
            Picasso.get().load(profileDetailData.getPhotoUrl()).into(profileImage);
        }

        profileWithLargePictureView.setVisibility(View.VISIBLE);

        TextView nameText = profileWithLargePictureView.findViewById(R.id.name_text);
        TextView ageText = profileWithLargePictureView.findViewById(R.id.age_text);
        TextView regionText = profileWithLargePictureView.findViewById(R.id.region_text);
        TextView cityText = profileWithLargePictureView.findViewById(R.id.city_text);
        TextView occupationText = profileWithLargePictureView.findViewById(R.id.occupation_text);

        nameText.setText(profileDetailData.getName());

        // The age is shown with a suffix appended, e.g. "25" becomes "25歳".
        String ageStr = String.format("%s歳", profileDetailData.getAge());
        ageText.setText(ageStr);

        String regionStr = profileDetailData.getRegionText();
        regionText.setText(regionStr);

        String cityStr = profileDetailData.getCityText1();
        // An empty city hides the row instead of showing an empty label.
        if(TextUtils.isEmpty(cityStr)) {
            cityText.setVisibility(View.GONE);
        } else {
            cityText.setText(cityStr);
        }

        String occupationStr = profileDetailData.getOccupationText();
        occupationText.setText(occupationStr);

        updateFavoriteView();

        // プロフィール詳細表示
        setupDetailView(profileDetailData, getView());
    }

    /**
     * 次のユーザーへ
     */
    private void showNextUser() {
        // Advances one position and either leaves the sequence or loads the user at the new index.
        progressUserCount++;
        // 次のuserがいない場合トップ画面へ
        if(progressUserCount >= responseSize) {
            goTop();
            return;
        }

        // 次のユーザーをとってくる
        initUserData();
        callApis();
    }

    /**
     * お気に入りアクションをViewに反映する
     */
    private void updateFavoriteView() {

        // With no view there is nothing to update, and setFavoriteState would find no button.
        if(getView() == null) return;

        setFavoriteState(isFavorite);
    }

    /**
     * 「お気に入り」ボタンタップ時処理
     */
    private void doFavorite(View view) {

        // Locks the tapped view so repeated taps cannot start a second favorite call; both
        // onFinish and onCancel release it.
        ViewClickLocker locker = new ViewClickLocker(view);
        locker.lock();

        // 各API呼び出し
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {

                // When the view has been destroyed the lock is not released and no analytics are
                // sent.
                if(isDestroyView) return;

                locker.release();

                // Applies isFavorite, which a successful call has set to true, so the button
                // becomes disabled and selected.
                updateFavoriteView();

                // 【完了】
                Map<String, Object> map = new HashMap<>();
                map.put("contentID", userId);
                String age = profileDetailData.getAge();
                // An empty age is sent as null; any other value is converted with
                // Integer.parseInt, and height below is handled the same way.
                map.put("age", TextUtils.isEmpty(age) ? null : Integer.parseInt(age));
                map.put("purposeofuse", profileDetailData.getPurposeId());
                String height = profileDetailData.getHeight();
                map.put("height", TextUtils.isEmpty(height) ? null : Integer.parseInt(height));
                map.put("bodytype", profileDetailData.getBodyType());
                map.put("bloodtype", profileDetailData.getBloodType());
                ReproHelper.track("【完了】お気に入り_初回ピックアップ", map);

                ToastDialogFragment toast = new ToastDialogFragment();
                toast.setText(view.getContext().getString(R.string.intro_pick_up_favorite_toast_text));
                toast.setDuration(TOAST_DURATION);
                toast.setGravity(ToastDialogFragment.GravityType.CENTER);
                toast.show(getActivity());

                // Records locally that the viewer has favorited someone.
                CommonUtility.setFlagInLocalStorage(view.getContext(), R.string.status_done_favorite, true);

                // Example with 3 users: at index 2 the condition 2 >= 2 holds, so goTop waits
                // until the toast is dismissed; at any earlier index the next user loads at once
                // while the toast is still showing.
                if(progressUserCount >= responseSize - 1) {
                    // トップ画面へ遷移
                    toast.setOnDismissListener(IntroPickUpMainFragment.this::goTop);
                    return;
                }

                showNextUser();
            }

            @Override
            public void onCancel(String api) {
                // After a failure the button is refreshed; error status 371 still disables it
                // because isFavorite was set.
                if(isDestroyView) return;

                locker.release();
                updateFavoriteView();
            }
        });

        // お気に入り登録
        apiCallSupporter.add(cbApiCallSupporter -> callDoFavoriteApi(getActivity(), cbApiCallSupporter, userId));

        // 通信開始
        apiCallSupporter.start();
    }

    /**
     * お気に入り登録
     */
    private void callDoFavoriteApi(Activity activity, ApiCallSupporter apiCallSupporter, String targetId) {

        // Sends the favorite request for targetId; success sets isFavorite and completes the chain
        // through next(), and any error cancels it.
        ApiFavoriteCreate apiFavoriteCreate = new ApiFavoriteCreate();
        apiFavoriteCreate.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject apiJson, JSONObject orgJsonResponce) {
                isFavorite = true;

                apiCallSupporter.next();
            }

            @Override
            public void error(int statusCode, String errorMessage) {
                // Only status 371 marks the user as a favorite on error; the chain is cancelled
                // either way.
                if(statusCode == 371) {
                    isFavorite = true;
                }

                apiCallSupporter.cancel();
            }
        });

        apiFavoriteCreate.send(activity, targetId);
    }

    /**
     * Ends the pickup sequence by opening the main tab screen with tab "1" selected and finishing
     * this activity.
     */
    private void goTop() {
        // Set before navigating, so the application-wide flag is in place by the time MenuTab
        // starts.
        SpAppCommonApplication.isIntroPickUpComplete = true;
        Intent intent = new Intent(getActivity(), MenuTab.class);
        intent.putExtra("tabNo", "1"); //タブ1が選択された状態で起動
        startActivity(intent);
        // Replaces the default transition with the fade animations before the activity finishes.
        getActivity().overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
        getActivity().finish();
    }


    /**
     * 非表示ユーザーにあたっていないかチェックする
     */
    private boolean checkRejectStatus(ProfileDetailData profileDetailData) {

        // Returns false when the status is "4" or "5" or either reject flag is "1". In that case
        // it has already called showNextUser itself, so callers must not advance again and only
        // cancel their own chain.
        if(TextUtils.equals(profileDetailData.getUserStatus(), "4")
                || TextUtils.equals(profileDetailData.getUserStatus(), "5")
                || TextUtils.equals(profileDetailData.getRegisterRejectList(), "1")
                || TextUtils.equals(profileDetailData.getRejectedFromOthers(), "1")) {
            // 表示できないユーザーの場合
            // 次のユーザーへ
            showNextUser();
            return false;
        }

        return true;
    }

    /**
     * お気に入り状態をViewに反映する
     */
    private void setFavoriteState(boolean isFavorite) {
        // ここでまとめてViewをupdateする

        Activity activity = getActivity();

        // お気に入りボタンViewを取得
        View favoriteButtonView = activity.findViewById(R.id.btn_intro_pick_up_favorite);
        // A favorited user gets a disabled, selected button, so the same user cannot be favorited
        // twice; other users get an enabled one.
        if(isFavorite) {
            favoriteButtonView.setEnabled(false);
        } else {
            favoriteButtonView.setEnabled(true);
        }
        favoriteButtonView.setSelected(isFavorite);
    }

    /**
     * 自慢写真一覧APIコール
     */
    private void callTakeAlbumPicList(ApiCallSupporter apiCallSupporter) {

        // Loads the album list for the current userId, then moves the chain on whether or not a
        // parsed body arrived.
        ApiAlbumList apiAlbumList = new ApiAlbumList();
        // Off because callApis shows its own dialog for the whole chain.
        apiAlbumList.setShowProgressDialog(false);
        apiAlbumList.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject orderlyJsonObject, JSONObject orgJsonObject) {
                // 取得した自慢写真一覧表示

                NullCheckUtils.runIfNotNull(orderlyJsonObject, albumListJson -> {

                    // Clearing first means the list holds only this response's entries.
                    albumPictureDataList.clear();

                    List<AlbumData> tmpAlbumData = AlbumData.parseOrderlyJson(albumListJson);
                    for(AlbumData elem : tmpAlbumData) {
                        // Entries already in the list, as judged by AlbumData.equals, are skipped,
                        // so the same entry is never shown twice.
                        if(!albumPictureDataList.contains(elem)) {
                            albumPictureDataList.add(elem);
                        }
                    }

                    // photo_countを取得してbundleに入れておく
                    JSONObject res = apiAlbumList.getOrgResponseData();
                    // A missing photo_count counts as 0.
                    int photoCount = res.optInt("photo_count", 0);
                    Bundle data = new Bundle();
                    data.putInt("photo_count", photoCount);
                    // Stored under the current tag, which is "callTakeAlbumPicList" as registered
                    // in callApis, so onFinish can read it back.
                    apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), data);
                });

                // Runs even when the parsed body is null, in which case no Bundle is stored for
                // this step.
                apiCallSupporter.next();
            }

            @Override
            public void error(int statusCode, String errorMessage) {
                apiCallSupporter.cancel();
            }
        });
        apiAlbumList.send(
                getActivity(),
                0,
                userId,
                "");
    }

    /**
     * Shows the album strip when there are entries and a spacer in its place when there are none.
     */
    private void initAppealAlbumPicList(View profileWithLargePictureView) {
        // 自慢写真リスト表示処理
        View appealAlbumPictureListArea = profileWithLargePictureView
                .findViewById(R.id.appeal_album_picture_list_area);
        View pictureBbsLabelArea =
                profileWithLargePictureView.findViewById(R.id.picture_bbsLabel_area);

        // With no album entries the list and its label are hidden and the spacer keeps the
        // layout's spacing.
        if(albumPictureDataList.isEmpty()) {
            appealAlbumPictureListArea.setVisibility(View.GONE); //列全体を非表示
            pictureBbsLabelArea.setVisibility(View.GONE); //ボードパーツ
            profileWithLargePictureView //代替パーツ
                    .findViewById(R.id.no_album_list_spacer).setVisibility(View.VISIBLE);
            return;
        }

        //写真が登録されている場合は表示
        profileWithLargePictureView //代替パーツ
                .findViewById(R.id.no_album_list_spacer).setVisibility(View.GONE);
        pictureBbsLabelArea.setVisibility(View.VISIBLE); //ボードパーツ
        appealAlbumPictureListArea.setVisibility(View.VISIBLE); //列全体を表示
        RecyclerView appealAlbumPictureList =
                profileWithLargePictureView.findViewById(R.id.appeal_album_pic_list);
        // Binds this user's entries together with photoCount, which onFinish set before calling
        // this method.
        appealAlbumPictureForProfViewHandler.bind(getContext(), appealAlbumPictureList,
                albumPictureDataList, null, photoCount);
    }

    /**
     * プロフィール詳細部分のセットアップ
     */
    public static void setupDetailView(ProfileDetailData profileData, View profileDetailView) {
        // Fills the detail section inside profileDetailView. Age, region and occupation rows are
        // hidden because the header already shows them, and the self-PR bubble appears only when
        // there is text. Each other row gets its text and then its visibility from
        // checkShowProfileItem; a null view returns at once.
        if(profileDetailView == null) return;

        //年齢・地域・職業は非表示
        View profileAge = profileDetailView.findViewById(R.id.row_age);
        profileAge.setVisibility(View.GONE);
        View profileRegion = profileDetailView.findViewById(R.id.row_region);
        profileRegion.setVisibility(View.GONE);
        View profileOccupation = profileDetailView.findViewById(R.id.row_pr_occupation);
        profileOccupation.setVisibility(View.GONE);

        TextView selfPrText = profileDetailView.findViewById(R.id.self_pr_text);
        selfPrText.setText(profileData.getSelfPr());

        // Visibility is set in both branches because the same view is reused for the next user.
        if (TextUtils.isEmpty(profileData.getSelfPr())) {
            //PRがなければ枠ごと非表示
            profileDetailView.findViewById(R.id.self_pr_fukidashi_area).setVisibility(View.GONE);
        } else {
            //入力後ならば出す
            profileDetailView.findViewById(R.id.self_pr_fukidashi_area).setVisibility(View.VISIBLE);
        }

        View detailInfo = profileDetailView.findViewById(R.id.profile_detail);
        TextView title = detailInfo.findViewById(R.id.prof_title_text);
        // The section title comes from a fixed string resource, the same for every user.
        title.setText(R.string.title_profile_detail_from_other);

        TextView gender = detailInfo.findViewById(R.id.seibetsuTxt);
        String genderTxt = profileData.getGenderText();
        gender.setText(genderTxt);
        // Row ids are looked up on the whole view, while the text views are looked up inside the
        // detail block.
        checkShowProfileItem(profileDetailView, R.id.row_gender, genderTxt);

        TextView community = detailInfo.findViewById(R.id.communityTxt);
        String communityTxt = profileData.getGenreText();
        community.setText(communityTxt);
        checkShowProfileItem(profileDetailView, R.id.row_community, communityTxt);

        TextView height = detailInfo.findViewById(R.id.sintyouTxt);
        String heightStr = profileData.getHeightText();
        height.setText(heightStr);
        checkShowProfileItem(profileDetailView, R.id.row_sintyou, heightStr);

        TextView bodyTypeView = detailInfo.findViewById(R.id.taikeiTxt);
        String bodyTypeStr = profileData.getBodyTypeText();
        bodyTypeView.setText(bodyTypeStr);
        checkShowProfileItem(profileDetailView, R.id.row_bodyType, bodyTypeStr);

        TextView bloodTypeView = detailInfo.findViewById(R.id.ketuekiTxt);
        String bloodTypeStr = profileData.getBloodTypeText();
        bloodTypeView.setText(bloodTypeStr);
        checkShowProfileItem(profileDetailView, R.id.row_bloodType, bloodTypeStr);

        TextView seizaView = detailInfo.findViewById(R.id.seizaTxt);
        String seizaStr = profileData.getSeiza();
        seizaView.setText(seizaStr);
        checkShowProfileItem(profileDetailView, R.id.row_zodiacSign, seizaStr);

        TextView smokingView = detailInfo.findViewById(R.id.kitsuenTxt);
        String smokingStr = profileData.getSmokeText();
        smokingView.setText(smokingStr);
        checkShowProfileItem(profileDetailView, R.id.row_smoking, smokingStr);

        TextView tasteView = detailInfo.findViewById(R.id.carownerTxt);
        String tasteStr = profileData.getTasteText();
        tasteView.setText(tasteStr);
        checkShowProfileItem(profileDetailView, R.id.row_carowner, tasteStr);

        TextView spareTimeView = detailInfo.findViewById(R.id.himatimeTxt);
        String spareTimeStr = profileData.getSpareTimeText();
        spareTimeView.setText(spareTimeStr);
        checkShowProfileItem(profileDetailView, R.id.row_spareTime, spareTimeStr);

        TextView purposeView = detailInfo.findViewById(R.id.riyoumokutekiTxt);
        String purposeStr = profileData.getPurposeText();
        purposeView.setText(purposeStr);
        checkShowProfileItem(profileDetailView, R.id.row_pr_purpose, purposeStr);

        TextView carrierView = detailInfo.findViewById(R.id.riyoucarrierTxt);
        String carrierStr = profileData.getCarrierText();
        carrierView.setText(carrierStr);
        checkShowProfileItem(profileDetailView, R.id.row_useCarrier, carrierStr);

        TextView osake = detailInfo.findViewById(R.id.osakeTxt);
        String osakeStr = profileData.getOsakeText();
        osake.setText(osakeStr);
        checkShowProfileItem(profileDetailView, R.id.row_alcohol, osakeStr);


        TextView deai = detailInfo.findViewById(R.id.deaiTxt);
        String deaiStr = profileData.getDeaiText();
        deai.setText(deaiStr);
        checkShowProfileItem(profileDetailView, R.id.row_deai, deaiStr);


        TextView firstDate = detailInfo.findViewById(R.id.firstDateTxt);
        String firstDateStr = profileData.getFirstDateText();
        firstDate.setText(firstDateStr);
        checkShowProfileItem(profileDetailView, R.id.row_firstDate, firstDateStr);


        TextView tripLodging = detailInfo.findViewById(R.id.tripLodgingTxt);
        String tripLodgingStr = profileData.getTripLodgingText();
        tripLodging.setText(tripLodgingStr);
        checkShowProfileItem(profileDetailView, R.id.row_tripLodging, tripLodgingStr);


        TextView birthPlace = detailInfo.findViewById(R.id.birthplaceTxt);
        String birthPlaceStr = profileData.getBirthplaceText();
        birthPlace.setText(birthPlaceStr);
        checkShowProfileItem(profileDetailView, R.id.row_birthPlace, birthPlaceStr);


        TextView educationalBackground = detailInfo.findViewById(R.id.educationalBackgroundTxt);
        String educationalBackgroundStr = profileData.getEducationalBackgroundText();
        educationalBackground.setText(educationalBackgroundStr);
        checkShowProfileItem(profileDetailView, R.id.row_educationalBackground, educationalBackgroundStr);


        TextView annualIncome = detailInfo.findViewById(R.id.annualIncomeTxt);
        String annualIncomeStr = profileData.getAnnualIncomeText();
        annualIncome.setText(annualIncomeStr);
        checkShowProfileItem(profileDetailView, R.id.row_annualIncome, annualIncomeStr);


        TextView housemate = detailInfo.findViewById(R.id.housemateTxt);
        String housemateStr = profileData.getHousemateText();
        housemate.setText(housemateStr);
        checkShowProfileItem(profileDetailView, R.id.row_pr_housemate, housemateStr);


        TextView marriage = detailInfo.findViewById(R.id.marriageTxt);
        String marriageStr = profileData.getMarriageText();
        marriage.setText(marriageStr);
        checkShowProfileItem(profileDetailView, R.id.row_pr_marriage, marriageStr);


        TextView children = detailInfo.findViewById(R.id.childrenTxt);
        String childrenStr = profileData.getChildrenText();
        children.setText(childrenStr);
        checkShowProfileItem(profileDetailView, R.id.row_pr_children, childrenStr);


        TextView housekeepingChildCare = detailInfo.findViewById(R.id.housekeepingChildCareTxt);
        String housekeepingChildCareStr = profileData.getHousekeepingChildCareText();
        housekeepingChildCare.setText(housekeepingChildCareStr);
        checkShowProfileItem(profileDetailView, R.id.row_housekeepingChildCare, housekeepingChildCareStr);


        TextView sociability = detailInfo.findViewById(R.id.sociabilityTxt);
        String sociabilityStr = profileData.getSociabilityText();
        sociability.setText(sociabilityStr);
        checkShowProfileItem(profileDetailView, R.id.row_sociability, sociabilityStr);

    }

    /**
     * プロフィール詳細で項目非表示のチェック
     *
     * @param profileDetailView ビュー
     * @param id                表示対象ビューのID
     * @param inputValue        ユーザーの入力値
     */
    private static void checkShowProfileItem(View profileDetailView, int id, String inputValue) {

        // The placeholder texts "未入力" and "未設定" count as missing, the same as null or empty.
        View targetView = profileDetailView.findViewById(id);
        // A row is hidden when the value is missing and shown otherwise. The same view is reused
        // across users, so each call sets the row's visibility again.
        if (TextUtils.equals(inputValue, "未入力")
                || TextUtils.equals(inputValue, "未設定")
                || TextUtils.isEmpty(inputValue)) {

            targetView.setVisibility(View.GONE);
        } else {
            targetView.setVisibility(View.VISIBLE);
        }
    }

    // 戻るキーは常に処理済みとして扱う
    @Override
    public boolean handleBackKey() {
        // Because this always returns true, the screen is left only through close, through
        // skipping or favoriting past the last user, or through a cancelled or restored fetch that
        // calls goTop.
        return true;
    }
}
