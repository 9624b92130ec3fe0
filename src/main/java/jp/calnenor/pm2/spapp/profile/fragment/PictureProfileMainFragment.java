/*
 * Shows one user's picture profile per page of a pager. When opened from a list, it also lets the
 * viewer page through that list's users and fetches the next batch from the matching list API once
 * the last page is loaded. onCreate reads the starting user and a set of parallel per-user lists
 * from a preferences file, then clears that file. Each time the pager adapter reports a current
 * page, callSetUpDetailApis chains profile, album, point, favorite, type and menu requests through
 * an ApiCallSupporter and renders the page when they finish. handleBackKey returns the reject,
 * offset, type-action and visited-range results to the hosting activity and finishes it.
 */
package jp.calnenor.pm2.spapp.profile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiAlbumList;
import jp.calnenor.pm2.spapp.apis.ApiBbsLiteList;
import jp.calnenor.pm2.spapp.apis.ApiFavoriteFromIndex;
import jp.calnenor.pm2.spapp.apis.ApiFavoriteIndex;
import jp.calnenor.pm2.spapp.apis.ApiFootprintIndex;
import jp.calnenor.pm2.spapp.apis.ApiFootprintMyIndex;
import jp.calnenor.pm2.spapp.apis.ApiGoodFromIndex;
import jp.calnenor.pm2.spapp.apis.ApiGoodIndex;
import jp.calnenor.pm2.spapp.apis.ApiMyProfile;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiProfileKeyWordSearch;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserSearch;
import jp.calnenor.pm2.spapp.apis.ApiUserShowUser;
import jp.calnenor.pm2.spapp.apis.CacheProfImageTask;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.community.CommunityUtils;
import jp.calnenor.pm2.spapp.customview.CommonAlertSelectorDialog;
import jp.calnenor.pm2.spapp.customview.ConfirmAddRefusalDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.RandomBonusDialog;
import jp.calnenor.pm2.spapp.customview.TransparentProgressDialog;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.album.AlbumUtils;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertCannotDisplayDialog;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertDoneRejectDialog;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertRegisterRejectListDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.data.ConnectCommonData;
import jp.calnenor.pm2.spapp.favorite.FavoriteCommonParse;
import jp.calnenor.pm2.spapp.footprints.FootprintsJsonParser;
import jp.calnenor.pm2.spapp.good.GoodCommonParse;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeCommonParse;
import jp.calnenor.pm2.spapp.keywordsearch.KeyWordSearchUtils;
import jp.calnenor.pm2.spapp.messageroom.MessageChat;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.profile.OthersAlbumExpandingViewActivity;
import jp.calnenor.pm2.spapp.profile.OthersAlbumListActivity;
import jp.calnenor.pm2.spapp.profile.ProfileCommonActions;
import jp.calnenor.pm2.spapp.profile.ProfileCommonApiActions;
import jp.calnenor.pm2.spapp.profile.ProfileConst;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;
import jp.calnenor.pm2.spapp.profile.widget.AppealAlbumPictureForProfViewHandler;
import jp.calnenor.pm2.spapp.profile.widget.BbsViewInjection;
import jp.calnenor.pm2.spapp.profile.widget.PictureProfileDetailViewPagerAdapter;
import jp.calnenor.pm2.spapp.profile.widget.ProfileDetailFooterViewController;
import jp.calnenor.pm2.spapp.profile.widget.ProfileHeaderViewController;
import jp.calnenor.pm2.spapp.profile.widget.ScrollLockableViewPager;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_flat.SearchCommonData;
import jp.calnenor.pm2.spapp.search_flat.SearchUtils;
import jp.calnenor.pm2.spapp.setup.BlockUserEditActivity;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.setup.UserProfileData;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ViewClickLocker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields hold the state of the page now shown and are reset or overwritten on every page
 * change. The parallel user lists and offset grow as more list data is fetched.
 */
public class PictureProfileMainFragment extends Pm2BaseFragment {

    /**
     * Public string constant with the value "1"; nothing in this class reads it.
     */
    public static final String ALL_DISPLAY_FLAG_ON = "1";
    /**拒否を行ったかどうか（呼び出し元へ結果として返す）*/
    public boolean doneReject = false;
    /**
     * Main app preferences. Here they hold the message origin, the viewer's gender and user id,
     * and the type-action flag that handleBackKey reports.
     */
    private SharedPreferences pref;
    /**
     * Id of the user on the current page. In list mode it is replaced from userIdList at each page
     * change, before any request for that page is queued.
     */
    private String userId;
    private String myGender;
    /**
     * Last profile parsed by callTakeProfileData. A load that returns no profile keeps the
     * previous value, so the header and menu may still refer to the earlier user.
     */
    private ProfileDetailData profileDetailData;
    /**
     * Favorite, type and super-type state of the current user. initFlags clears all three at each
     * page change, and the status calls set them again from server results.
     */
    private boolean isFavorite = false;
    private boolean doneGoodType = false;
    private boolean doneSuperGoodType = false;

    /**
     * Purpose map filled by callApiPurpose at the start of takeListData and passed to the list
     * parsers.
     */
    private Map<Integer, String> purposes;
    /**
     * Album entries of the current user. Cleared at each page change and refilled without
     * duplicates by callTakeAlbumPicList; the appeal strip and the album screens read it.
     */
    private List<AlbumData> albumPictureDataList;
    private AppealAlbumPictureForProfViewHandler appealAlbumPictureForProfViewHandler;
    /**
     * Number of album entries newly added by the last album fetch. It is passed to the expanding
     * album view as its continue offset.
     */
    private int continueOffset = 0;
    /**
     * Total photo count of the current user: the appeal count plus the album count. goPicList uses
     * it to decide between the list screen and the expanding view.
     */
    private int photoCount = 0;

    /**
     * Tab number taken from the arguments ("1" when absent) and forwarded to the screens this
     * fragment opens.
     */
    private String mTab;
    private boolean isMyGenderMale = true;
    /**
     * Value read from the my-menu call, default "0". It is forwarded when a board entry is opened.
     */
    private String ageAuthPoint = "0";

    /**
     * fromListCode comes from "from_list_type"; any non-zero code means list mode, and the code
     * selects which list API takeListData calls.
     */
    private boolean isFromList = false;
    private int fromListCode;
    /**
     * Position whose data finished loading last. It changes only in the detail onFinish, so while
     * a page is loading it still holds the previous position.
     */
    private int userIndex = 0;
    /**
     * Paging offset for the list APIs. It starts from "offset_key", grows as batches are merged,
     * and is returned to the caller as "offset".
     */
    private int offset = 0;
    /**
     * True until the first onResumeInnerProcess builds the pager; every later resume only
     * refreshes the status flags.
     */
    private boolean isFirst = true;

    /**
     * When true, callSetUpDetailApis does not queue the point-consuming step for the page being
     * loaded.
     */
    private boolean isPointNoConsumeFlag = false;
    /**
     * True until the first page finishes loading. It picks the variant of the point-shortage
     * dialog and stops the footer from measuring the type button too early.
     */
    private boolean isFirstUserRead = true;
    private boolean isActionGoodType = false;
    private ImageButton arrowLeft;
    private ImageButton arrowRight;
    /**
     * Parallel lists: index i in each list describes the same user as userIdList.get(i). Every
     * append in the update methods adds one entry to all nine lists so the indexes stay aligned.
     */
    private List<String> userPicUrlList;
    private List<String> userNameList;
    private List<String> userAgeList;
    private List<String> userLoginTimeList;
    private List<String> userIdList;
    private List<String> userRegionList;
    private List<String> userCityList;
    private List<String> userGenderList;
    private List<String> userHimaStatusList;

    private String keyword = "";
    private ProfileHeaderViewController profileHeaderViewController;
    /**
     * Id of the user shown before the last completed page change. Returning to that user sets
     * isPointNoConsumeFlag, so that user is not charged again.
     */
    private String beforeUserIdBuffer;
    /**
     * Pager position of the user the screen was opened for, found by looking up userId in
     * userIdList.
     */
    private int startPosition;
    private ProfileDetailFooterViewController profileDetailFooterViewController;
    private ScrollLockableViewPager viewPager;
    /**
     * Page view handed over by the adapter's current-item listener. Status updates and the footer
     * type button work on this view.
     */
    private View currentDetailView;
    /**
     * Lowest and highest pager positions that finished loading, returned to the caller. Both start
     * at the opening position.
     */
    private int visitMinPos;
    private int visitMaxPos;
    /**
     * Tracks the pager's scroll state. The arrow buttons page only while the pager is idle.
     */
    private boolean isPagerScrollStateIdle = true;

    /**
     * Sets the layout for the base fragment to inflate.
     */
    public PictureProfileMainFragment() {
        layoutId = R.layout.fragment_picture_profile_main;
    }

    /**
     * Replaces null arguments with an empty Bundle, so getArguments() in onCreate always returns a
     * Bundle.
     */
    public static PictureProfileMainFragment newInstance(Bundle args) {
        PictureProfileMainFragment instance = new PictureProfileMainFragment();
        if (args == null) {
            args = new Bundle();
        }
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to an empty id. callSetUpDetailApis closes the screen when the id is empty.
        userId = getArguments().getString("user_id", "");
        doneReject = false;
        isFavorite = false;
        offset = 0;
        isFirst = true;
        isFirstUserRead = true;
        isPointNoConsumeFlag = false;
        isMyGenderMale = true;
        isActionGoodType = false;
        albumPictureDataList = new ArrayList<>();

        final Bundle bundle = getArguments();
        mTab = bundle.getString("tabNo", "1");
        // A missing "from_list_type" gives 0, which turns off list mode and the arrow buttons.
        fromListCode = bundle.getInt("from_list_type", 0);
        isFromList = fromListCode != 0;

        // SharedPreferences の取得
        pref = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Stores the picture-profile origin under "fromType" so message screens opened from here
        // can read it.
        pref.edit().putString("fromType", MessageChat.FromType.ProfilePicture.toString()).apply();
        myGender = pref.getString(getString(R.string.gender_key), "1");
        // The viewer's own gender decides whether the pickup button runs a point check first or
        // opens its dialog directly.
        isMyGenderMale = CommonUtility.getIsMale(getContext());


        SharedPreferences profUserIdListPref = getContext().getSharedPreferences(getString(R.string.pass_picture_profile_pref_key), Context.MODE_PRIVATE);
        // When no id CSV was stored, the default is the opened user's own id, so the list has one
        // element and userIndex is 0. For "a,b,c" with userId "b", userIndex is 1. If the id is
        // not in the list, indexOf gives -1.
        String userIdCsv = profUserIdListPref.getString("user_id_key", this.userId);
        this.userIdList = new ArrayList<>();
        this.userIdList.addAll(Arrays.asList(userIdCsv.split(",")));
        this.userIndex = this.userIdList.indexOf(this.userId);
        this.startPosition = this.userIndex;
        this.visitMaxPos = this.userIndex;
        this.visitMinPos = this.userIndex;
        String userPicUrlListCsv = profUserIdListPref.getString("user_picture_url_key", "");
        this.userPicUrlList = new ArrayList<>();
        // The -1 limit keeps trailing empty fields, so the lists stay aligned with the ids even
        // when the last users have no value. For example, "u1,," gives three entries, not one. The
        // id CSV is split without this limit.
        this.userPicUrlList.addAll(Arrays.asList(userPicUrlListCsv.split(",", -1)));
        String userNameListCsv = profUserIdListPref.getString("user_name_key", "");
        this.userNameList = new ArrayList<>();
        this.userNameList.addAll(Arrays.asList(userNameListCsv.split(",", -1)));
        String userAgeListCsv = profUserIdListPref.getString("user_age_key", "");
        this.userAgeList = new ArrayList<>();
        this.userAgeList.addAll(Arrays.asList(userAgeListCsv.split(",", -1)));
        String userLoginTimeListCsv = profUserIdListPref.getString("user_login_time_key", "");
        this.userLoginTimeList = new ArrayList<>();
        this.userLoginTimeList.addAll(Arrays.asList(userLoginTimeListCsv.split(",", -1)));
        String userRegionListCsv = profUserIdListPref.getString("user_region_key", "");
        this.userRegionList = new ArrayList<>();
        this.userRegionList.addAll(Arrays.asList(userRegionListCsv.split(",", -1)));
        String userCityListCsv = profUserIdListPref.getString("user_city_key", "");
        this.userCityList = new ArrayList<>();
        this.userCityList.addAll(Arrays.asList(userCityListCsv.split(",", -1)));
        String userGenderList = profUserIdListPref.getString("user_gender_key", "");
        this.userGenderList = new ArrayList<>();
        this.userGenderList.addAll(Arrays.asList(userGenderList.split(",", -1)));
        String userHimaListCsv = profUserIdListPref.getString("user_hima_key", "");
        this.userHimaStatusList = new ArrayList<>();
        this.userHimaStatusList.addAll(Arrays.asList(userHimaListCsv.split(",", -1)));
        // Clears the handed-over lists after reading them, so a later opening does not pick up
        // stale data.
        profUserIdListPref.edit().clear().apply();

        //キーワード追加
        offset = bundle.getInt("offset_key", 0);
        // Keyword used when more users are loaded from the keyword-search list.
        keyword = bundle.getString("search_keyword", "");
        // Starts empty, so the first page change can never match a previous user and skip point
        // consumption.
        beforeUserIdBuffer = "";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View footerView = view.findViewById(R.id.more_view_footer);
        // The footer copy of the type button starts hidden. updateDisplayGoodTypeBtn shows it only
        // after the in-page button scrolls under the header.
        profileDetailFooterViewController = new ProfileDetailFooterViewController(footerView, ProfileDetailFooterViewController.Mode.profile);
        profileDetailFooterViewController.updateVisibilityGoodTypeBtn(false);
        View topArea = view.findViewById(R.id.pictureProfile_headerArea);
        profileHeaderViewController = new ProfileHeaderViewController(topArea);
        profileHeaderViewController.setBackActionListener(v -> handleBackKey());
        arrowLeft = view.findViewById(R.id.pictureProfile_arrowLeft);
        arrowRight = view.findViewById(R.id.pictureProfile_arrowRight);
        viewPager = view.findViewById(R.id.pictureProfile_detailViewPager);
        // Swiping stays disabled until the first page finishes loading. callSetUpDetailApis
        // re-enables it in onFinish or onCancel.
        viewPager.setScrollEnabled(false);
        // Created once per view with the viewer's gender and bound again to each page's recycler
        // in initAppealAlbumPicList.
        appealAlbumPictureForProfViewHandler = new AppealAlbumPictureForProfViewHandler(isMyGenderMale);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeInnerProcess() {
        // When the base fragment flags needRestoration, the screen closes instead of rebuilding
        // its state.
        if (needRestoration) {
            handleBackKey();
            return;
        }

        // 拒否が完了している場合、画面を閉じる
        if (CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key)) {
            // The flag in local storage is set by doReject. Coming back to this screen after a
            // completed reject closes it and reports done_reject to the caller.
            doneReject = true;
            handleBackKey();
            return;
        }
        //初回の画面読み込み
        if (isFirst) {
            isFirst = false;
            // The first resume builds the pager, which starts the first detail load through the
            // adapter's listener.
            setupContents();
        } else {
            //タイプ・お気に入りの状態を更新する
            updateAllStatus();
        }
    }

    @Override
    public boolean handleBackKey() {
        Intent intentResult = new Intent();
        intentResult.putExtra("done_reject", doneReject);
        intentResult.putExtra("offset", offset);
        // Reads the flag that doGoodType writes on a successful type, so the caller learns whether
        // any type was sent during this visit.
        isActionGoodType = pref.getBoolean(getString(R.string.profile_good_type_action_flg_key), false);
        intentResult.putExtra("is_action_type_flg", isActionGoodType);
        // The visited range tells the caller which list positions were actually loaded while
        // paging.
        intentResult.putExtra("visit_profile_pos_min", visitMinPos);
        intentResult.putExtra("visit_profile_pos_max", visitMaxPos);

        NullCheckUtils.runIfNotNull(getActivity(), activity -> {
            activity.setResult(Activity.RESULT_OK, intentResult);

        });

        // Activity取得
        Activity topActivity = this.getActivity();
        // 結果通知
        topActivity.setResult(Activity.RESULT_OK, intentResult);
        // 終了
        topActivity.finish();

        // Turns off the closing animation.
        topActivity.overridePendingTransition(0, 0);
        return true;
    }

    /**
     * In list mode the adapter gets the parallel lists so pages can show a picture, age, region,
     * login time and availability before their profile loads. Otherwise it gets only the start
     * position. The pager count is the current number of ids.
     */
    private void setupContents() {
        PictureProfileDetailViewPagerAdapter pagerAdapter;
        if (isFromList) {
            pagerAdapter = new PictureProfileDetailViewPagerAdapter(this.startPosition, this.userPicUrlList, this.userAgeList, this.userRegionList, this.userLoginTimeList, this.userHimaStatusList);
        } else {
            pagerAdapter = new PictureProfileDetailViewPagerAdapter(this.startPosition);
        }
        pagerAdapter.setPagerCount(userIdList.size());
        // Runs for the page the adapter reports as current. It resets the per-user flags, decides
        // whether points are charged, locks swiping, refreshes the header, arrows and footer, and
        // starts the detail load for that position.
        pagerAdapter.setCurrentItemListener((position, itemView) -> {
            this.currentDetailView = itemView;
            if (this.isFromList) {
                // Passes the lists again because takeListData may have appended users since the
                // adapter was built.
                pagerAdapter.updateUserDataLists(userPicUrlList, userAgeList, userRegionList, userLoginTimeList);
                userId = userIdList.get(position);
            }
            initFlags();
            // userIndex still points at the last loaded page. Example: user B at 3 finished
            // loading and the viewer moves to 4, so the buffer becomes B when 4 loads. Moving back
            // to 3 then matches B and no point is charged.
            if (userIndex != position) {
                isPointNoConsumeFlag = TextUtils.equals(beforeUserIdBuffer, userId);
            }
            // Locks swiping while this page loads, and the arrow listeners check isScrollEnabled,
            // so a second page change cannot start before the current load ends.
            viewPager.setScrollEnabled(false);
            // Draws the header before the new profile arrives. In list mode it uses the list's
            // name and gender at this position; otherwise it uses the previous profile.
            updateHeaderContents(profileDetailData, position);
            upDateArrowButton(position);
            upDateFooterContents();
            albumPictureDataList.clear();
            callSetUpDetailApis(position, itemView, this.userId);
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only SCROLL_STATE_IDLE counts as idle; dragging and settling both block the
                // arrows.
                isPagerScrollStateIdle = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        // Opening on startPosition makes the adapter report that page as current, which starts the
        // first load.
        viewPager.setCurrentItem(startPosition);
        // Moves one page right only when the pager is idle and unlocked. The arrow is hidden on
        // the last position by upDateArrowButton.
        arrowRight.setOnClickListener(view -> {
            if (isPagerScrollStateIdle && viewPager.isScrollEnabled()) {
                int current = viewPager.getCurrentItem();
                viewPager.setCurrentItem(current + 1);
            }
        });
        arrowLeft.setOnClickListener(view -> {
            if (isPagerScrollStateIdle && viewPager.isScrollEnabled()) {
                int current = viewPager.getCurrentItem();
                viewPager.setCurrentItem(current - 1);
            }
        });
    }

    /**
     * タイプ・お気に入りの状態をAPIから更新する
     */
    private void updateAllStatus() {
        // Runs on resumes after the first one to refresh type, super-type and favorite state. The
        // user may have changed them on another screen, such as an album view opened from here.
        // The three checks are queued under the tags declared below and read back in onFinish.
        TransparentProgressDialog progress = new TransparentProgressDialog(getActivity());
        progress.show();
        ApiCallSupporter callSupporter = new ApiCallSupporter();
        callSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }

                progress.dismiss();

                //タイプ確認
                Bundle goodTypeBundle = callSupporter.getData(CheckGoodTypeCall);
                // A done type switches the in-page button to the super-type image, and the
                // super-type result decides whether it stays enabled.
                doneGoodType = goodTypeBundle.getBoolean("key_is_good_type");
                Bundle superGoodTypeBundle = callSupporter.getData(CheckSuperGoodTypeCall);
                doneSuperGoodType = superGoodTypeBundle.getBoolean("key_is_super_good_type");
                updateGoodTypeView(currentDetailView, doneGoodType, doneSuperGoodType);

                //お気に入り確認
                Bundle favoriteBundle = callSupporter.getData(CheckFavoriteCall);
                boolean resultFavorite = favoriteBundle.getBoolean("key_is_favorite", false);
                // The favorite result goes into the profile, and isFavorite mirrors it for the
                // menu dialog.
                profileDetailData.setFavorite(resultFavorite);
                isFavorite = profileDetailData.isFavorite();
            }

            @Override
            public void onCancel(String targetCallTag) {
                if (isDestroyView) {
                    return;
                }
                progress.dismiss();
            }
        });

        //タイトル個所の状態を更新
        callSupporter.add(s -> ProfileCommonApiActions.callTakeGoodTypeCount(getActivity(), s, this.userId), CheckGoodTypeCall);
        callSupporter.add(s -> ProfileCommonApiActions.callTakeSuperGoodTypeCount(getActivity(), s, this.userId), CheckSuperGoodTypeCall);
        callSupporter.add(s -> ProfileCommonApiActions.callApiCheckFavorite(getActivity(), s, this.userId), CheckFavoriteCall);
        callSupporter.start();
    }

    /**
     * Tags under which each queued step's result Bundle is stored and later read back with
     * getData.
     */
    private static final String CheckGoodTypeCall = "checkGoodTypeCall";
    private static final String CheckSuperGoodTypeCall = "checkSuperGoodTypeCall";
    private static final String CheckFavoriteCall = "checkFavoriteCall";
    private static final String TakeProfileCall = "takeProfileCall";
    private static final String CallTakeAlbumPicList = "callTakeAlbumPicList";
    private static final String InitPictureOpenCall = "initPictureOpenCall";
    private static final String MyMenuCall = "myMenuCall";

    /**
     * Loads everything for one page. The order of steps matters: the profile step comes first, and
     * the thumbnail-cache step reads its result. An empty user id or a pending restoration closes
     * the screen instead.
     */
    private void callSetUpDetailApis(int currentItem, View currentDetailView, String currentUserId) {
        if (TextUtils.isEmpty(currentUserId) || needRestoration) {
            handleBackKey();
            return;
        }

        final TransparentProgressDialog progressDialog = new TransparentProgressDialog(getActivity());
        progressDialog.show();

        final ApiCallSupporter callSupporter = new ApiCallSupporter();

        // APIの処理が全て終わった後に呼ばれるコールバック
        callSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // The view may be gone by the time the chain finishes, so nothing is touched in
                // that case, not even the progress dialog.
                if (isDestroyView) {
                    return;
                }

                progressDialog.dismiss();

                //プロファイルデータ取得
                Bundle profileDataBundle = callSupporter.getData(TakeProfileCall);
                // A null result keeps the previous profile, so the rest of onFinish still has a
                // profile to work with.
                ProfileDetailData takeResult = (ProfileDetailData) profileDataBundle.getSerializable("profile_detail_data");
                if (takeResult != null) {
                    profileDetailData = takeResult;
                }

                // The page change is committed only here. The old position's id becomes the buffer
                // for the no-charge check, then userIndex moves to the loaded position.
                if (userIndex != currentItem) {
                    beforeUserIdBuffer = userIdList.get(userIndex);
                    userIndex = currentItem;
                }

                //お気に入り確認
                Bundle checkFavoriteData = callSupporter.getData(CheckFavoriteCall);
                boolean resultFavorite = checkFavoriteData.getBoolean("key_is_favorite", false);
                profileDetailData.setFavorite(resultFavorite);
                isFavorite = profileDetailData.isFavorite();

                //アルバム個数取得
                Bundle callTakeResult = callSupporter.getData("callTakeAppealPicList");
                // Two counts are added together. For example, 3 appeal pictures and 7 album
                // pictures give photoCount 10, which goPicList compares with 5.
                int takeAppealPic = callTakeResult.getInt("photo_count", 0);
                Bundle oneStorageCallTakeResult = callSupporter.getData(CallTakeAlbumPicList);
                int takeAlbumPic = oneStorageCallTakeResult.getInt("photo_count", 0);
                photoCount = takeAppealPic + takeAlbumPic;

                //ヘッダー部分描写
                updateHeaderContents(profileDetailData, userIndex);

                //詳細表示Viewの表示
                currentDetailView.setVisibility(View.VISIBLE);
                // The profile is drawn before the type state is applied, because
                // initViewMainContents sets the button's click handler and visibility and
                // updateGoodTypeView then changes its image.
                initViewMainContents(profileDetailData, currentDetailView);

                //タイプ表示
                Bundle goodTypeBundle = callSupporter.getData(CheckGoodTypeCall);
                doneGoodType = goodTypeBundle.getBoolean("key_is_good_type");
                Bundle superGoodTypeBundle = callSupporter.getData(CheckSuperGoodTypeCall);
                doneSuperGoodType = superGoodTypeBundle.getBoolean("key_is_super_good_type");
                //年齢認証ポイント取得
                Bundle myMenuBundle = callSupporter.getData(MyMenuCall);
                // Kept for board entries opened from this page.
                ageAuthPoint = myMenuBundle.getString("age_auth_point", "0");
                updateGoodTypeView(currentDetailView, doneGoodType, doneSuperGoodType);
                // Unlocks paging and resets the point flag. The flag must be set again, by the
                // listener or a later list load, before a future page skips its charge.
                viewPager.setScrollEnabled(true);
                isFirstUserRead = false;
                isPointNoConsumeFlag = false;
                if (isFromList) {
                    // In list mode, reaching the last loaded position fetches the next batch.
                    checkReadAddUserList();
                }
                Bundle pointBundle = callSupporter.getData(InitPictureOpenCall);
                int addPoint = pointBundle.getInt("add_point");
                // A non-zero add_point from the point step shows the bonus dialog with that
                // amount.
                if (addPoint != 0) {
                    RandomBonusDialog randomBouns = new RandomBonusDialog(getActivity(), addPoint);
                    randomBouns.show();
                }
                // Widens the visited range. For example, starting at 5 and then loading 4 and 7
                // gives min 4 and max 7.
                visitMinPos = visitMinPos >= currentItem ? currentItem : visitMinPos;
                visitMaxPos = visitMaxPos <= currentItem ? currentItem : visitMaxPos;
                ReproHelper.trackByGender(getActivity(), "【画面】♂_写真プロフ", "【画面】♀_写真プロフ", ProfileCommonActions.getReproEventProperties(userId, profileDetailData));
            }

            // Any step that cancels ends up here. Swiping is unlocked again first, so the viewer
            // can move away from a page that failed to load.
            @Override
            public void onCancel(String targetCallTag) {

                if (isDestroyView) {
                    return;
                }

                progressDialog.dismiss();
                viewPager.setScrollEnabled(true);
                //拒否状態で中断した場合は何もしない
                if (TextUtils.equals(targetCallTag, TakeProfileCall) && callSupporter.getData(TakeProfileCall).getBoolean("reject_status_check_ng", false)) {
                    // checkRejectStatus has already shown its own dialog for this user, and that
                    // dialog decides what happens next.
                    return;
                } else if (TextUtils.equals(targetCallTag, InitPictureOpenCall) && callSupporter.getData(InitPictureOpenCall).getBoolean("code_no_point", false)) {
                    // ポイント不足時はポイント購入の案内を表示する
                    if (isFromList && !isFirstUserRead) {
                        // In list mode after the first user, the guide is shown with false and the
                        // pager steps back toward the previous user. For the first user the guide
                        // is shown with true and the pager is not moved.
                        CommonUtility.showGuideBuyPointDialog(getActivity(), false);
                        noPointAction(currentItem);
                    } else {
                        CommonUtility.showGuideBuyPointDialog(getActivity(), true);
                    }
                } else {
                    // Any other failure closes the screen.
                    handleBackKey();
                }
            }
        });
        //プロファイルデータの取得
        callSupporter.add(s -> callTakeProfileData(currentUserId, s, currentDetailView), TakeProfileCall);
        //アルバム数の更新
        callSupporter.add(s -> callTakeAlbumPicList(s, currentUserId), CallTakeAlbumPicList);
        //ポイント消費が必要な場合のみ消費を行う
        if (!isPointNoConsumeFlag) {
            // The point-consuming step is queued only when no skip was decided, that is, when the
            // page is not a return to the previous user and no list load has just set the flag.
            callSupporter.add(s -> ProfileCommonApiActions.callConsumePicturePoint(getActivity(), s, currentUserId), InitPictureOpenCall);
        }
        //タイトル個所の状態を更新
        callSupporter.add(s -> ProfileCommonApiActions.callApiCheckFavorite(getActivity(), s, this.userId), CheckFavoriteCall);
        // The checks use the field userId. In list mode the listener has already set it to this
        // page's user before queueing.
        callSupporter.add(s -> ProfileCommonApiActions.callTakeGoodTypeCount(getActivity(), s, this.userId), CheckGoodTypeCall);
        callSupporter.add(s -> ProfileCommonApiActions.callTakeSuperGoodTypeCount(getActivity(), s, this.userId), CheckSuperGoodTypeCall);
        callSupporter.add(s -> ProfileCommonApiActions.callMyMenuApi(getActivity(), s), MyMenuCall);
        // Reads the profile stored by the profile step. If the page user's thumbnail cache file is
        // missing, it queues a caching step, then advances. With no profile it only advances.
        callSupporter.add(supporter -> {
            Bundle takeProfileBundle = callSupporter.getData(TakeProfileCall);
            ProfileDetailData data = (ProfileDetailData) takeProfileBundle.getSerializable("profile_detail_data");
            if (data != null) {
                String path = CacheProfImageTask.makeCacheProfFilePath(
                        getContext(),
                        false,
                        currentUserId
                );
                File file = new File(path);
                if (!file.exists()) {
                    supporter.add(s -> {
                        callCacheProfImage(s, data.getGender(), data.getThumbnail(), path);
                    });
                }
            }
            supporter.next();
        });
        // The viewer's own id; the true argument builds the cache path for the viewer's own image
        // rather than another user's.
        String userId = pref.getString(getString(R.string.user_id_key), "");
        String path = CacheProfImageTask.makeCacheProfFilePath(
                getContext(),
                true,
                userId
        );
        // If the viewer's own cached image is missing, it queues two steps: one fetches the own
        // profile and stores its thumbnail URL under "myProfImage", and the next caches that URL
        // into the same path.
        callSupporter.add(supporter -> {
            File file = new File(path);
            if (!file.exists()) {
                supporter.add(s -> {
                    ApiMyProfile myProfApi = new ApiMyProfile();
                    myProfApi.setShowProgressDialog(false);
                    myProfApi.setApiSendListener(new ApiSendListener() {
                        @Override
                        public void success(JSONObject userInfo, JSONObject profileImages) {
                            UserProfileData profileData = UserProfileData.fromJSON(userInfo);
                            String myThumbnailUrl;
                            // The thumbnail is used only when the profile parsed, the photo id is
                            // not "0", and both the photo URL and the thumbnail are non-empty.
                            // Otherwise an empty URL is passed on, and the cache task gets the
                            // gender-based no-image setting.
                            if (profileData != null
                                    && !TextUtils.equals(profileData.getPhotoId(), "0")
                                    && !TextUtils.isEmpty(profileData.getPhotoUrl())
                                    && !TextUtils.isEmpty(profileData.getThumbnail())) {
                                myThumbnailUrl = profileData.getThumbnail();
                            } else {
                                myThumbnailUrl = "";
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("myThumbnail", myThumbnailUrl);
                            s.addData("myProfImage", bundle);
                            s.next();
                        }

                        @Override
                        public void error(int errorCode, String message) {
                            // A failed own-profile call still advances the chain, so the page load
                            // does not stop over the viewer's own image.
                            s.next();
                        }
                    });
                    myProfApi.send(getActivity());
                });
                supporter.add(s -> {
                    Bundle bundle = s.getData("myProfImage");
                    callCacheProfImage(s, this.myGender, bundle.getString("myThumbnail", ""), path);
                });
            }
            supporter.next();
        });
        callSupporter.start();
    }

    /**
     * Fetches and checks one user's profile. Rejected-user errors from the server are passed
     * through rather than handled by the API class. The result is stored under the current step
     * tag for onFinish and onCancel to read.
     */
    private void callTakeProfileData(String userId, final ApiCallSupporter callSupporter, View currentDetailView) {
        ApiUserShowUser apiUserShowUser = new ApiUserShowUser();
        apiUserShowUser.setShowProgressDialog(false);
        apiUserShowUser.setThroughRejectedError(true);
        apiUserShowUser.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject data, JSONObject serverMessage) {

                // A detached fragment has no context to parse with, so the chain is cancelled.
                if (getContext() == null) {
                    callSupporter.cancel();
                    return;
                }
                //プロフィールデータの解析
                ProfileDetailData result = ProfileDetailData.parseJson(getContext(), data);

                Bundle bundle = new Bundle();
                // Allowed profiles are stored and the chain goes on. Blocked ones store the
                // "reject_status_check_ng" marker that onCancel checks, and then cancel.
                if (checkRejectStatus(result)) {
                    bundle.putSerializable("profile_detail_data", result);
                    // The large picture is set only when the page has none yet. A page that
                    // already shows a picture, for example on a revisit, is not reloaded.
                    if (((ImageView) currentDetailView.findViewById(R.id.profile_image)).getDrawable() == null) {
                        initViewProfImage(currentDetailView, result);
                    }
                    callSupporter.next();
                } else {
                    bundle.putBoolean("reject_status_check_ng", true);
                    callSupporter.cancel();
                }
                callSupporter.addData(callSupporter.getCurrentTag(), bundle);
            }

            @Override
            public void error(int errorCode, String message) {
                callSupporter.cancel();
            }
        });
        apiUserShowUser.send(getActivity(), userId, "");
    }

    private void callTakeAlbumPicList(final ApiCallSupporter callSupporter, String userId) {
        ApiAlbumList apiAlbumListPic = new ApiAlbumList();
        apiAlbumListPic.setShowProgressDialog(false);
        apiAlbumListPic.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject responseData, JSONObject serverMessage) {
                NullCheckUtils.runIfNotNull(responseData, data -> {
                    List<AlbumData> dataList = AlbumData.parseOrderlyJson(data);
                    int addCount = 0;
                    for (AlbumData albumData : dataList) {
                        // Skips entries already in the list, as judged by AlbumData equality.
                        // continueOffset then counts only the entries new in this response.
                        if (!albumPictureDataList.contains(albumData)) {
                            albumPictureDataList.add(albumData);
                            addCount++;
                        }
                    }
                    continueOffset = addCount;
                    // The total count comes from the raw response, not from the parsed list, so it
                    // can exceed the number of entries held.
                    int photoCount = apiAlbumListPic.getOrgResponseData().optInt("photo_count", 0);
                    Bundle callData = new Bundle();
                    callData.putInt("photo_count", photoCount);
                    callSupporter.addData(callSupporter.getCurrentTag(), callData);
                });
                // Advances even when the response was null. In that case no count is stored for
                // this step.
                callSupporter.next();
            }

            @Override
            public void error(int errorCode, String message) {
                callSupporter.cancel();
            }
        });
        // Cleared right before sending, so the list holds only this user's entries when the
        // callback merges.
        albumPictureDataList.clear();
        apiAlbumListPic.send(getActivity(), 0, userId, "");
    }

    /**
     * Writes the image at url to path, using a gender-based fallback image. The listener advances
     * the chain whatever the task's result.
     */
    private void callCacheProfImage(ApiCallSupporter executeSupporter, String gender, String url, String path) {
        CacheProfImageTask cacheTask = new CacheProfImageTask();
        cacheTask.setNoImage(getContext(), gender);
        cacheTask.setCacheProfImageTaskListener(result -> executeSupporter.next());
        cacheTask.execute(url, path);
    }

    /**
     * Acts only in list mode with at least two users; otherwise arrow visibility is left as it is.
     * With 5 users: position 0 hides left and shows right, position 4 shows left and hides right,
     * and 2 shows both.
     */
    private void upDateArrowButton(int currentPosition) {
        //ユーザーリストが２以上の時、表示をする。
        if (userIdList.size() > 1 && isFromList) {
            //次へのボタン表示設定
            if (currentPosition == userIdList.size() - 1) {
                arrowRight.setVisibility(View.GONE);
            }
            if (currentPosition < userIdList.size() - 1) {
                arrowRight.setVisibility(View.VISIBLE);
            }
            //戻るボタン表示設定
            if (currentPosition == 0) {
                arrowLeft.setVisibility(View.GONE);
            }
            if (currentPosition > 0) {
                arrowLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 上部のヘッダー表示部分
     *
     * @param result        プロファイルデータ
     * @param currentIndex  表示中ユーザーの位置
     */
    public void updateHeaderContents(ProfileDetailData result, int currentIndex) {
        // The menu listener is set on every call, so the menu always acts on the fields as they
        // are when it is tapped.
        profileHeaderViewController.setMenuActionListener(view -> showAlertMenu());
        profileHeaderViewController.visibilityUserName(true);

        boolean isMale = false;
        if (isFromList) {
            // In list mode the name and color come from the lists at currentIndex, which exist
            // before the profile loads. A gender of "1" selects the male color.
            isMale = TextUtils.equals(userGenderList.get(currentIndex), "1");
            profileHeaderViewController.upDateNameColor(getContext(), isMale, userNameList.get(currentIndex));
            return;
        }

        if (result != null) {
            isMale = TextUtils.equals(result.getGender(), "1");
            profileHeaderViewController.upDateNameColor(getContext(), isMale, result.getName());
        }
    }

    private void showAlertMenu() {
        // Passes the current favorite state so the dialog can reflect it.
        CommonAlertSelectorDialog dialog = new CommonAlertSelectorDialog(getActivity(), isFavorite);
        dialog.setCommonAlertSelectorListener(selectStatus -> {
            if (selectStatus == CommonAlertSelectorDialog.SelectStatus.FAVORITE) {
                doFavorite();
            } else if (selectStatus == CommonAlertSelectorDialog.SelectStatus.REPORT) {
                ProfileCommonActions.doReport(getActivity(), profileDetailData, userId);
            } else if (selectStatus == CommonAlertSelectorDialog.SelectStatus.REJECT) {
                doReject();
            }
        });
        dialog.show();
    }

    /**
     * Adds the current user to favorites. isFavorite becomes true on success, but
     * profileDetailData's favorite value is left as it is until the next status refresh.
     */
    private void doFavorite() {
        // プログレスダイアログ処理
        final LemonProgressDialog progress = new LemonProgressDialog(getActivity());
        progress.show();
        // APICall定義
        ApiCallSupporter callSupporter = new ApiCallSupporter();
        // コールバック
        callSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }

                progress.dismiss();
                // おきにり完了メッセージ表示
                isFavorite = true;
                SimpleOkDialog dialog = new SimpleOkDialog(getActivity());
                dialog.setMessageResId(R.string.common_text_done_favorite, false);
                dialog.show();

                ReproHelper.track("【完了】お気に入り");
            }

            @Override
            public void onCancel(String targetCallTag) {
                if (isDestroyView) {
                    return;
                }
                progress.dismiss();
            }
        });
        // お気にりAPI実行
        callSupporter.add(s -> ProfileCommonActions.callDoFavoriteApi(getActivity(), s, this.userId));
        // コール実行
        callSupporter.start();
    }

    /**
     * Registers a reject for the current user. On success it requests a list reload, marks
     * doneReject, and sets the local-storage flag that closes this screen on the next resume. The
     * dialog then either opens the refusal list and closes, or just closes.
     */
    private void doReject() {
        final ApiCallSupporter callSupporter = new ApiCallSupporter();
        // APIの処理が終了した時に呼ばれるコールバック
        callSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                //拒否リストの更新依頼
                CommonUtility.requestReload = true;
                doneReject = true;
                if (getContext() != null) {
                    //拒否リストに追加が完了した
                    CommonUtility.setFlagInLocalStorage(getContext(), R.string.reject_register_flg_key, true);

                    ConfirmAddRefusalDialog dialog = new ConfirmAddRefusalDialog(getContext());
                    dialog.setOnAppGenericDialogListener((dialogInterface, selectedButton) -> {
                        if (selectedButton == ConfirmAddRefusalDialog.ID_GO_REFUSAL) {
                            // 拒否リストへ移動する場合
                            CommonUtility.goRefusalList(getActivity(), mTab);
                        }
                        // 自画面を終了させる
                        handleBackKey();
                    });
                    dialog.show();
                }
            }

            @Override
            public void onCancel(String targetCallTag) {
            }
        });
        // 拒否API実行
        callSupporter.add(s -> ProfileCommonApiActions.callDoReject(getActivity(), callSupporter, this.userId));
        // コール実行
        callSupporter.start();
    }

    /**
     * Loads more users only when the loaded position is the last index. For example, with 30 ids
     * the fetch starts once position 29 has loaded.
     */
    public void checkReadAddUserList() {
        if (userIndex == userIdList.size() - 1) {
            takeListData();
        }
    }

    /**
     * Called when a list page could not be paid for. It marks the next load as free and moves the
     * pager one step back toward userIndex, the last page that loaded.
     */
    public void noPointAction(int position) {
        isPointNoConsumeFlag = true;
        if (isPagerScrollStateIdle && viewPager.isScrollEnabled()) {
            // Example: userIndex 2 and a failed position 3 means the viewer moved right, so the
            // pager goes to current minus 1. A failed position 1 goes to current plus 1.
            if (userIndex < position) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            } else if (userIndex > position) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }


    /**
     * Fetches the next batch for the list the screen was opened from. Purposes load first; then
     * one list step chosen by fromListCode merges new users into the parallel lists and grows
     * offset. An unknown code cancels.
     */
    private void takeListData() {
        TransparentProgressDialog progressDialog = new TransparentProgressDialog(this.getActivity());
        progressDialog.show();
        final ApiCallSupporter callSupporter = new ApiCallSupporter();

        // APIの処理が終了した時に呼ばれるコールバック
        callSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                if (isDestroyView) {
                    return;
                }

                // Marks point consumption as skipped for the next load. The pager count then grows
                // to the new list size and the arrows are recomputed for the current position.
                isPointNoConsumeFlag = true;
                PictureProfileDetailViewPagerAdapter adapter = (PictureProfileDetailViewPagerAdapter) viewPager.getAdapter();
                if (adapter != null) {
                    adapter.setPagerCount(userIdList.size());
                    adapter.notifyDataSetChanged();
                }
                upDateArrowButton(userIndex);
            }

            @Override
            public void onCancel(String targetCallTag) {
                progressDialog.dismiss();
            }
        });

        // 目的一覧を取得
        callSupporter.add(this::callApiPurpose);
        // Each lambda reads the purposes field when it runs, after the purpose step has filled it,
        // not when it is queued.
        switch (fromListCode) {
            // ユーザー検索一覧からの遷移
            case ProfileConst.FROM_LIST_OAITE_NEW:
            case ProfileConst.FROM_LIST_OAITE_LOGIN:
            case ProfileConst.FROM_LIST_OAITE_HIMA:
            case ProfileConst.FROM_LIST_OAITE_PIC:
                callSupporter.add(supporter -> callUserSearchApi(supporter, fromListCode, purposes));
                break;
            // キーワードから一覧
            case ProfileConst.FROM_LIST_OAITE_KEYWORD:
                callSupporter.add(supporter -> callKeywordUserSearchApi(supporter, keyword, purposes));
                break;
            // コミュニティ一覧からの遷移
            case ProfileConst.FROM_LIST_COMMUNITY:
                callSupporter.add(supporter -> callCommunityListApi(supporter, purposes));
                break;
            // 自分が行った足あと一覧
            case ProfileConst.FROM_LIST_FOOTPRINT_MINE:
                callSupporter.add(supporter -> callMineFootprintsListApi(supporter, purposes));
                break;
            // 自分にあった足あと一覧
            case ProfileConst.FROM_LIST_FOOTPRINT_OTHER:
                callSupporter.add(supporter -> callOtherFootprintsListApi(supporter, purposes));
                break;
            // タイプ・超タイプ・気になる　その他
            case ProfileConst.FROM_LIST_TYPE_OTHER:
            case ProfileConst.FROM_LIST_TYPE_MATCHING:
            case ProfileConst.FROM_LIST_GOOD_OTHER:
                callSupporter.add(supporter -> callGoodTypeOtherListApi(supporter, fromListCode, purposes));
                break;
            // タイプ・気になる　自分
            case ProfileConst.FROM_LIST_TYPE_MINE:
            case ProfileConst.FROM_LIST_GOOD_MINE:
                callSupporter.add(supporter -> callGoodTypeMineListApi(supporter, fromListCode, purposes));
                break;
            // お気に入り自分
            case ProfileConst.FROM_LIST_FAVORITE_MINE:
                callSupporter.add(supporter -> callFavoriteMineListApi(supporter, purposes));
                break;
            // お気に入りその他
            case ProfileConst.FROM_LIST_FAVORITE_OTHER:
                callSupporter.add(supporter -> callFavoriteOtherListApi(supporter, purposes));
                break;
            default:
                callSupporter.cancel();
                break;
        }
        callSupporter.start();
    }

    //目的のAPIを叩いて目的を取る
    private void callApiPurpose(ApiCallSupporter callSupporter) {
        // 目的取得APIのコール設定
        ApiPurpose apiPurpose = new ApiPurpose();
        // Any API error cancels the chain. On success, purposes is replaced and the chain goes on.
        ApiCallSupporter.setupApisJsonCancelOnError(
                callSupporter,
                apiPurpose,
                (result, orderly, data, dataOrderly) -> {
                    // 目的の取得
                    purposes = PurposeSelect.parsePurposeResponse(data);
                    return ApiCallSupporter.ApiCallState.Next;
                }
        );
        // APIの実行
        apiPurpose.send(getActivity());
    }

    /**
     * 条件からユーザーを検索するAPI
     */
    private void callUserSearchApi(ApiCallSupporter callSupporter, int fromListCode, Map<Integer, String> purposes) {
        // An empty page of results cancels the chain, which counts as the end of the list.
        // Non-empty results are merged by updateDataForUserSearch.
        final ApiUserSearch apiSearch = new ApiUserSearch();
        apiSearch.setShowProgressDialog(false);
        ApiCallSupporter.setupApisJsonArrayCancelOnError(
                callSupporter,
                apiSearch,
                (result, data, dataJsonObject) -> {
                    if (isDestroyView) {
                        return ApiCallSupporter.ApiCallState.Cancel;
                    }
                    try {
                        List<AppData> dataList = SearchCommonData.parseJsonArray(getContext(), data, null);
                        if (dataList.isEmpty()) {
                            //データがなくなった場合
                            return ApiCallSupporter.ApiCallState.Cancel;
                        } else {
                            updateDataForUserSearch(dataList);
                        }
                    } catch (JSONException e) {
                        return ApiCallSupporter.ApiCallState.Cancel;
                    }
                    return ApiCallSupporter.ApiCallState.Next;
                }
        );

        if (getActivity() == null) {
            callSupporter.cancel();
        }

        // 送信時のパラメーターを分岐
        ArrayList<UserSearchParam> param = null;
        // The search parameters depend on which search list opened the screen. Codes not matched
        // here use the login-order parameters.
        if (fromListCode == ProfileConst.FROM_LIST_OAITE_PIC) {
            param = SearchUtils.getSearchPicParams(getActivity(), pref);
        } else if (fromListCode == ProfileConst.FROM_LIST_OAITE_NEW) {
            param = SearchUtils.getSearchNewParams(getActivity(), pref);
        } else if (fromListCode == ProfileConst.FROM_LIST_OAITE_LOGIN) {
            param = SearchUtils.getSearchLoginParams(getActivity(), pref);
        } else if (fromListCode == ProfileConst.FROM_LIST_OAITE_HIMA) {
            param = SearchUtils.getSearchHimaParams(getActivity(), pref);
        } else {
            param = SearchUtils.getSearchLoginParams(getActivity(), pref);
        }

        apiSearch.send(getActivity(), param, String.valueOf(offset));
    }

    /**
     * キーワードからユーザーを検索するAPI
     */
    private void callKeywordUserSearchApi(ApiCallSupporter callSupporter, String keyStr, Map<Integer, String> purposes) {
        final ApiProfileKeyWordSearch apiSearch = new ApiProfileKeyWordSearch();
        apiSearch.setShowProgressDialog(false);
        apiSearch.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject data, JSONObject serverMessage) {
                if (isDestroyView) {
                    callSupporter.cancel();
                    return;
                }

                // メンテナンスの場合はこの場でポップアップを出す
                if (Integer.parseInt(data.optString("profile_maintenance_flag", "0")) > 0) {
                    // A profile_maintenance_flag above 0 shows the maintenance dialog and stops
                    // the load.
                    KeyWordSearchUtils.showMaintenanceDialog(getActivity());
                    callSupporter.cancel();
                    return;
                }

                try {
                    JSONArray jsonArray = data.getJSONArray("profile");
                    List<AppData> dataList = SearchCommonData.parseJsonArray(getContext(), jsonArray, purposes);
                    if (dataList.isEmpty()) {
                        //データがなくなった場合
                        callSupporter.cancel();
                        return;
                    }
                    updateDataForKeyword(dataList);

                } catch (JSONException e) {
                    callSupporter.cancel();
                    return;
                }
                callSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                callSupporter.cancel();
            }
        });

        if (TextUtils.isEmpty(keyStr)) {
            callSupporter.cancel();
        }

        apiSearch.send(getActivity(), keyword, String.valueOf(offset));
    }

    /**
     * 自分が行った足あとの一覧を取得
     */
    private void callMineFootprintsListApi(ApiCallSupporter callSupporter, Map<Integer, String> purposes) {
        // Fetches the next page of footprints the viewer left, from the current offset. A null or
        // empty result cancels; otherwise the users are merged.
        final ApiFootprintMyIndex apiFootprintMyIndex = new ApiFootprintMyIndex();
        apiFootprintMyIndex.setShowProgressDialog(false);
        apiFootprintMyIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject data, JSONObject serverMessage) {
                if (isDestroyView) {
                    callSupporter.cancel();
                    return;
                }
                // ユーザー情報の解析
                List<AppData> dataList = new ArrayList<>();
                if (data == null) {
                    callSupporter.cancel();
                    return;
                } else {
                    dataList = FootprintsJsonParser.parse(getContext(), data, purposes);
                }
                if (dataList.isEmpty()) {
                    //リストを読み込めなかった場合
                    callSupporter.cancel();
                    return;
                }
                // 情報を保持する
                updateDataForConnectCommonList(dataList);
                callSupporter.next();

            }

            @Override
            public void error(int errorCode, String errorMessage) {
                callSupporter.cancel();
            }
        });

        apiFootprintMyIndex.send(getActivity(),
                offset,
                "",
                false);
    }

    /**
     * 自分にあった足あとの一覧を取得
     */
    private void callOtherFootprintsListApi(ApiCallSupporter callSupporter, Map<Integer, String> purposes) {
        // Fetches the next page of footprints left on the viewer, with the same null, empty and
        // merge handling as the viewer's own footprint list.
        final ApiFootprintIndex apiFootprintIndex = new ApiFootprintIndex();
        apiFootprintIndex.setShowProgressDialog(false);
        apiFootprintIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject data, JSONObject serverMessage) {
                if (isDestroyView) {
                    callSupporter.cancel();
                    return;
                }


                // ユーザー情報の解析
                List<AppData> dataList = new ArrayList<>();
                if (data == null) {
                    callSupporter.cancel();
                    return;
                } else {
                    dataList = FootprintsJsonParser.parse(getContext(), data, purposes);
                }
                if (dataList.isEmpty()) {
                    //リストを読み込めなかった場合
                    callSupporter.cancel();
                    return;
                }
                // 情報を保持する
                updateDataForConnectCommonList(dataList);
                callSupporter.next();

            }

            @Override
            public void error(int errorCode, String errorMessage) {
                callSupporter.cancel();
            }
        });

        apiFootprintIndex.send(getActivity(),
                offset,
                "",
                false);
    }

    /**
     * 自分を好意的に思っているユーザーの一覧を取得
     */
    private void callGoodTypeOtherListApi(ApiCallSupporter callSupporter, int type, Map<Integer, String> purposes) {
        // One API serves three lists. The type decides both the parser's list mode and the send
        // arguments, and any other type cancels. The parsed users are merged through
        // updateDataForConnectCommonList.
        final ApiGoodFromIndex apiGoodFromIndex = new ApiGoodFromIndex();
        apiGoodFromIndex.setShowProgressDialog(false);
        apiGoodFromIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject data, JSONObject serverMessage) {
                if (isDestroyView) {
                    callSupporter.cancel();
                    return;
                }
                try {
                    List<AppData> dataList = new ArrayList<>();
                    if (type == ProfileConst.FROM_LIST_TYPE_OTHER) {
                        // タイプ　その他一覧リストの場合
                        if (data == null) {
                            callSupporter.cancel();
                            return;
                        } else {
                            dataList = GoodTypeCommonParse.parseOrderlyJson(getContext(), data, purposes, GoodTypeCommonParse.ListMode.other);
                        }
                    } else if (type == ProfileConst.FROM_LIST_TYPE_MATCHING) {
                        // 超タイプ　その他一覧リストの場合
                        if (data == null) {
                            callSupporter.cancel();
                            return;
                        } else {
                            dataList = GoodTypeCommonParse.parseOrderlyJson(getContext(), data, purposes, GoodTypeCommonParse.ListMode.matching);
                        }
                    } else if (type == ProfileConst.FROM_LIST_GOOD_OTHER) {
                        // 気になる　その他からの場合
                        if (data == null) {
                            callSupporter.cancel();
                            return;
                        } else {
                            dataList = GoodCommonParse.parseOrderlyJson(getContext(), data, purposes, GoodCommonParse.ListMode.other);
                        }
                    } else {
                        callSupporter.cancel();
                        return;
                    }

                    if (dataList.isEmpty()) {
                        //リストを読み込めなかった場合
                        callSupporter.cancel();
                        return;
                    }
                    // 情報を保持する
                    updateDataForConnectCommonList(dataList);
                } catch (JSONException e) {
                    callSupporter.cancel();
                    return;
                }
                callSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                callSupporter.cancel();
            }
        });

        String userId = pref.getString(getString(R.string.user_id_key), "");
        // Type and super-type lists send the same arguments except for the last flag. The "good"
        // list uses the shorter call.
        if (type == ProfileConst.FROM_LIST_TYPE_OTHER) {
            // タイプ
            apiGoodFromIndex.send(getActivity(), userId, String.valueOf(offset), "", "1", "");
        } else if (type == ProfileConst.FROM_LIST_TYPE_MATCHING) {
            // 超タイプ
            apiGoodFromIndex.send(getActivity(), userId, String.valueOf(offset), "", "1", "1");
        } else if (type == ProfileConst.FROM_LIST_GOOD_OTHER) {
            // グッドタイプ
            apiGoodFromIndex.send(getActivity(), userId, String.valueOf(offset), "");
        } else {
            callSupporter.cancel();
        }
    }

    /**
     * 自分が好意的に思っているユーザーの一覧を取得
     */
    private void callGoodTypeMineListApi(ApiCallSupporter callSupporter, int type, Map<Integer, String> purposes) {
        // Serves the viewer's own type and "good" lists. The type picks the parser and the send
        // arguments, and any other type cancels.
        final ApiGoodIndex apiGoodIndex = new ApiGoodIndex();
        apiGoodIndex.setShowProgressDialog(false);
        apiGoodIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject data, JSONObject serverMessage) {
                if (isDestroyView) {
                    callSupporter.cancel();
                    return;
                }
                try {
                    List<AppData> dataList = new ArrayList<>();
                    if (type == ProfileConst.FROM_LIST_TYPE_MINE) {
                        // タイプからの遷移の場合
                        if (data == null) {
                            callSupporter.cancel();
                            return;
                        } else {
                            dataList = GoodTypeCommonParse.parseOrderlyJson(getContext(), data, purposes, GoodTypeCommonParse.ListMode.myself);
                        }
                    } else if (type == ProfileConst.FROM_LIST_GOOD_MINE) {
                        // 気になる　自分からの遷移の場合
                        if (data == null) {
                            callSupporter.cancel();
                            return;
                        } else {
                            dataList = GoodCommonParse.parseOrderlyJson(getContext(), data, purposes, GoodCommonParse.ListMode.myself);
                        }
                    } else {
                        callSupporter.cancel();
                        return;
                    }

                    if (dataList.isEmpty()) {
                        //リストを読み込めなかった場合
                        callSupporter.cancel();
                        return;
                    }

                    // 情報を保持する
                    updateDataForConnectCommonList(dataList);
                } catch (JSONException e) {
                    callSupporter.cancel();
                    return;
                }
                callSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                callSupporter.cancel();
            }
        });

        String userId = pref.getString(getString(R.string.user_id_key), "");
        if (type == ProfileConst.FROM_LIST_TYPE_MINE) {
            // タイプ
            apiGoodIndex.send(getActivity(), userId, String.valueOf(offset), "", "1");
        } else if (type == ProfileConst.FROM_LIST_GOOD_MINE) {
            // 気になる
            apiGoodIndex.send(getActivity(), userId, String.valueOf(offset), "");
        } else {
            callSupporter.cancel();
        }
    }

    /**
     * 自分のお気に入りリスト取得
     */
    private void callFavoriteMineListApi(ApiCallSupporter callSupporter, Map<Integer, String> purposes) {
        // Fetches the next page of the viewer's favorites. A null or empty result or a parse error
        // cancels, which ends paging.
        ApiFavoriteIndex apiFavoriteIndex = new ApiFavoriteIndex();
        apiFavoriteIndex.setShowProgressDialog(false);
        apiFavoriteIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject data, JSONObject serverMessage) {
                if (isDestroyView) {
                    callSupporter.cancel();
                    return;
                }
                try {
                    List<AppData> dataList = new ArrayList<>();
                    if (data == null) {
                        callSupporter.cancel();
                        return;
                    } else {
                        //共通化したお気に入りの解析処理利用
                        dataList = FavoriteCommonParse.parseOrderlyJson(getContext(), data, purposes);
                    }

                    if (dataList.isEmpty()) {
                        //リストを読み込めなかった場合
                        callSupporter.cancel();
                        return;
                    }

                    // 情報を保持する
                    updateDataForConnectCommonList(dataList);
                } catch (JSONException e) {
                    callSupporter.cancel();
                    return;
                }
                callSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                callSupporter.cancel();
            }
        });

        apiFavoriteIndex.send(getActivity(), String.valueOf(offset), "");
    }

    /**
     * その他のお気に入りリスト取得
     */
    private void callFavoriteOtherListApi(ApiCallSupporter callSupporter, Map<Integer, String> purposes) {
        // Fetches the next page of users who favorited the viewer, with the same null, empty and
        // error handling as the viewer's own favorites.
        ApiFavoriteFromIndex apiFavoriteFromIndex = new ApiFavoriteFromIndex();
        apiFavoriteFromIndex.setShowProgressDialog(false);
        apiFavoriteFromIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject data, JSONObject serverMessage) {
                if (isDestroyView) {
                    callSupporter.cancel();
                    return;
                }
                try {
                    List<AppData> dataList = new ArrayList<>();
                    if (data == null) {
                        callSupporter.cancel();
                        return;
                    } else {
                        //共通化したお気に入りの解析処理利用
                        dataList = FavoriteCommonParse.parseOrderlyJson(getContext(), data, purposes);
                    }

                    if (dataList.isEmpty()) {
                        //リストを読み込めなかった場合
                        callSupporter.cancel();
                        return;
                    }

                    // 情報を保持する
                    updateDataForConnectCommonList(dataList);
                } catch (JSONException e) {
                    callSupporter.cancel();
                    return;
                }
                callSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                callSupporter.cancel();
            }
        });

        apiFavoriteFromIndex.send(getActivity(), String.valueOf(offset), "");
    }

    /**
     * コミュニティ画面からの一覧取得
     */
    private void callCommunityListApi(ApiCallSupporter callSupporter, Map<Integer, String> purposeMap) {
        // Any API error cancels. An empty array also cancels, which ends paging; otherwise the raw
        // rows are merged by updateDataForCommunityList.
        final ApiBbsLiteList apiBbsLiteList = new ApiBbsLiteList();
        // コールバックの設定
        ApiCallSupporter.setupApisJsonArrayCancelOnError(
                callSupporter,
                apiBbsLiteList,
                (result, data, dataJsonObject) -> {
                    if (isDestroyView) {
                        return ApiCallSupporter.ApiCallState.Cancel;
                    }
                    // ユーザー情報の解析
                    if (data.length() == 0) {
                        //リストを読み込めなかった場合
                        return ApiCallSupporter.ApiCallState.Cancel;
                    } else {
                        // A row missing a required field makes the merge throw, and that cancels
                        // the chain. Rows merged before the failing one stay in the lists.
                        try {
                            updateDataForCommunityList(data);

                        } catch (JSONException e) {
                            return ApiCallSupporter.ApiCallState.Cancel;
                        }
                    }
                    return ApiCallSupporter.ApiCallState.Next;
                }
        );

        // コミュニティ画面からのリストの際に送信するパラメーター
        ArrayList<UserSearchParam> param = CommunityUtils.getCommunityParams(getActivity(), pref);

        // APIの送信
        apiBbsLiteList.send(
                getActivity(),
                param,
                offset);
    }

    /**
     * 詳細画面のメインコンテンツ表示処理
     */
    private void initViewMainContents(final ProfileDetailData result, View currentDetailView) {
        // Fills the large-picture area of a page: availability icon, age, region, login time, the
        // type button, the appeal strip and the detail section. The scroll listener keeps the
        // footer type button in step with the in-page one.
        if (currentDetailView == null) {
            return;
        }
        View profileLargePictureView = currentDetailView.findViewById(R.id.profile_with_large_picture_view);
        profileLargePictureView.setVisibility(View.VISIBLE);

        //ひま削除時刻がセットされていれば、ひまアイコンを表示させる
        if (!TextUtils.isEmpty(result.getHimaDeleteTime())) {
            // The icon only appears here; it is never hidden again on this view.
            profileLargePictureView.findViewById(R.id.hima_icon).setVisibility(View.VISIBLE);
        }

        // 年齢および都道府県の設定
        ((TextView) profileLargePictureView.findViewById(R.id.age_text)).setText(String.format("%s歳", result.getAge()));
        ((TextView) profileLargePictureView.findViewById(R.id.region_text)).setText(result.getRegionText());
        ((TextView) profileLargePictureView.findViewById(R.id.login_time)).setText(result.getLoginTime());

        ImageButton goodTypeBtn = profileLargePictureView.findViewById(R.id.pictureProfile_goodTypeBtn);
        // doneGoodType is read when the button is tapped. After a type succeeds, the next tap
        // sends a super type.
        goodTypeBtn.setOnClickListener(v -> doGoodType(v, doneGoodType));
        //タイプを表示させる
        goodTypeBtn.setVisibility(View.VISIBLE);

        //タイプボタンを表示させる処理
        updateDisplayGoodTypeBtn(goodTypeBtn);

        // アピールアルバム表示
        initAppealAlbumPicList(profileLargePictureView);
        // プロフィール詳細の更新
        initViewProfileDetail(currentDetailView, profileDetailData);

        // スクロールビューを表示
        ScrollView scrollView = currentDetailView.findViewById(R.id.pictureProfile_scrollView);
        scrollView.setVisibility(View.VISIBLE);
        // On every scroll it checks whether the in-page type button has gone under the header, and
        // shows or hides the footer copy to match.
        scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateDisplayGoodTypeBtn(goodTypeBtn));
    }

    /**
     * プロフイール画像を表示
     */
    private void initViewProfImage(View currentDetailView, ProfileDetailData result) {

        // Sets a gender-based placeholder first, so the image view is never empty while Picasso
        // loads the photo URL. No URL leaves the placeholder in place.
        final boolean isMale = TextUtils.equals(result.getGender(), "1");

        // プロフィール画像の表示
        ImageView profImage = currentDetailView.findViewById(R.id.profile_image);
        profImage.setImageResource(isMale ?
                R.drawable.non_img_large_man :
                R.drawable.non_img_large_woman);

        if (!TextUtils.isEmpty(result.getPhotoUrl())) {
            // プロフィール画像の更新
            Picasso.get()
                    .load(result.getPhotoUrl())
                    .into(profImage);
        }
    }

    /**
     * Rebinds the footer's type and message actions to the current user. The footer type action
     * uses the page's detail view and the doneGoodType value at tap time.
     */
    private void upDateFooterContents() {

        View fragView = getView();
        if (fragView == null) {
            return;
        }
        profileDetailFooterViewController.setGoodTypeActionListener(v -> doGoodType(currentDetailView, doneGoodType));
        // Before the first user has loaded, the page's button is not laid out, so measuring it
        // would be meaningless.
        if (!isFirstUserRead) {
            updateDisplayGoodTypeBtn(currentDetailView.findViewById(R.id.pictureProfile_goodTypeBtn));
        }
        profileDetailFooterViewController.setMailActionListener(v -> {
            ReproHelper.track("【タップ】メッセージを送る");
            // Opens the message screen for the current user and tab; the final argument is a fixed
            // "2".
            ProfileCommonActions.startSendMessage(this, userId, mTab, "2");
        });
    }

    /**
     * 写メプロフィールビューのその他詳細表示の更新
     */
    private void initViewProfileDetail(final View currentDetailView, final ProfileDetailData result) {
        // Fills the lower detail section. An empty self-PR hides its area, and the shared helper
        // builds the common profile fields.
        final View more_profile_detail = currentDetailView.findViewById(R.id.pictureProfile_moreViewProfileDetailArea);
        more_profile_detail.setVisibility(View.VISIBLE);

        // 自己PR表示
        final String selfPrText = result.getSelfPr();
        if (TextUtils.isEmpty(selfPrText)) {
            more_profile_detail.findViewById(R.id.self_pr_area).setVisibility(View.GONE);
        } else {
            ((TextView) more_profile_detail.findViewById(R.id.self_pr_text)).setText(selfPrText);
        }

        // プロフィール詳細構築 ----- 共通化対応 START>
        ProfileCommonActions.setupProfileDetailView(currentDetailView, result);
        // <----- 共通化対応 END

        // ピックアップデータボタン
        final View pickup_data_area = currentDetailView.findViewById(R.id.btn_pickup_data_area);
        final View btn_pickup_data = currentDetailView.findViewById(R.id.btn_pickup_data);
        pickup_data_area.setVisibility(View.VISIBLE);
        btn_pickup_data.setOnClickListener(v -> {
            ReproHelper.track("【タップ】ピックアップデータ");
            // A male viewer goes through openPickupData, which checks points and reject status
            // first. Others get the pickup dialog directly with 0 points.
            if (isMyGenderMale) {
                openPickupData(v);
            } else {
                ProfileCommonActions.showPickupDataDialog(getActivity(), v, 0, mTab, userId, profileDetailData.getName(), isMyGenderMale);
            }
        });
        //掲示板データがなければ非表示、あれば内容を表示させる
        if (profileDetailData.getBbsDataList().isEmpty()) {
            // With no board entries the area is hidden. With entries, they are injected only when
            // the bbs dislike value is empty; otherwise the area is left as laid out.
            View bbs_area = more_profile_detail.findViewById(R.id.bbs_area);
            bbs_area.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(profileDetailData.getBbsDisLike())) {
            // Old rows are removed first, so drawing the same view again does not stack entries.
            final LinearLayout bbs_contents_layout = more_profile_detail.findViewById(R.id.bbs_contents_area);
            final String finalGender = profileDetailData.getGender();
            bbs_contents_layout.removeAllViews();
            BbsViewInjection.inject(getContext(), bbs_contents_layout, profileDetailData.getBbsDataList(), bbsData -> {
                ProfileCommonActions.goBbsDetail(getActivity(), userId, bbsData, finalGender, mTab, result.getName(), this.ageAuthPoint);
                ReproHelper.track("【タップ】アポ待ち情報_写真プロフ");
            });
        }
    }

    /**
     * ユーザーサーチ時のデータのアップデートメソッド
     */
    private void updateDataForUserSearch(List<AppData> dataList) {
        // Merges search results into the parallel lists. Disliked users, users with dislike
        // registered, and ids already listed are skipped.
        for (AppData data : dataList) {
            SearchCommonData searchCommonData = (SearchCommonData) data;

            if (TextUtils.equals(searchCommonData.getDislike(), "1") ||
                    TextUtils.equals(searchCommonData.getDislikeRegistered(), "1")) {
                continue;
            }

            String userId = searchCommonData.getUserId();

            if (userIdList.contains(userId)) {
                continue;
            }
            this.userIdList.add(userId);
            this.userPicUrlList.add(searchCommonData.getPhotoUrl());
            this.userAgeList.add(searchCommonData.getAge());
            this.userRegionList.add(searchCommonData.getRegion());
            this.userCityList.add(searchCommonData.getCity1Text());
            this.userLoginTimeList.add(searchCommonData.getLoginTime());
            this.userNameList.add(searchCommonData.getName());
            this.userGenderList.add(searchCommonData.getGender());
            // Availability is stored as "1" when a delete time is present, otherwise "0", matching
            // what the adapter reads from the lists.
            this.userHimaStatusList.add(TextUtils.isEmpty(searchCommonData.getHimaDeleteTime()) ? "0" : "1");

        }
        // offset grows by the received count, including skipped users. For example, 30 received
        // and 5 skipped adds 30 to offset but only 25 entries to the lists.
        this.offset += dataList.size();
    }

    /**
     * キーワード検索時のデータ更新。自己PRフラグが立っていないユーザーは除外する
     */
    private void updateDataForKeyword(List<AppData> dataList) {
        // Same merge as updateDataForUserSearch, with one extra rule: a user is added only when
        // its self-PR flag is "1".
        for (AppData data : dataList) {
            SearchCommonData searchCommonData = (SearchCommonData) data;
            if (TextUtils.equals(searchCommonData.getDislike(), "1") ||
                    TextUtils.equals(searchCommonData.getDislikeRegistered(), "1")) {
                continue;
            }

            String userId = searchCommonData.getUserId();

            if (userIdList.contains(userId)) {
                continue;
            }

            if (!TextUtils.equals(searchCommonData.getSelfPrFlag(), "1")) {
                continue;
            }

            this.userIdList.add(userId);
            this.userPicUrlList.add(searchCommonData.getPhotoUrl());
            this.userAgeList.add(searchCommonData.getAge());
            this.userRegionList.add(searchCommonData.getRegion());
            this.userCityList.add(searchCommonData.getCity1Text());
            this.userLoginTimeList.add(searchCommonData.getLoginTime());
            this.userNameList.add(searchCommonData.getName());
            this.userGenderList.add(searchCommonData.getGender());
            this.userHimaStatusList.add(TextUtils.isEmpty(searchCommonData.getHimaDeleteTime()) ? "0" : "1");

        }
        // The offset again counts every received row, so skipped users still move the next request
        // forward.
        this.offset += dataList.size();
    }

    /**
     * 共通リストのアップデート　関連：足あとあり
     */
    private void updateDataForConnectCommonList(List<AppData> dataList) {
        // Merges footprint, type, good and favorite rows, skipping ids already listed.
        // Availability is always "0" for these users.
        for (AppData data : dataList) {
            ConnectCommonData connectCommonData = (ConnectCommonData) data;
            if (userIdList.contains(connectCommonData.getUserId())) {
                continue;
            }
            this.userIdList.add(connectCommonData.getUserId());
            this.userPicUrlList.add(connectCommonData.getThumbnail());
            this.userAgeList.add(connectCommonData.getAge());
            this.userRegionList.add(connectCommonData.getRegion());
            this.userCityList.add(connectCommonData.getCity1());
            this.userLoginTimeList.add(connectCommonData.getLoginTime());
            this.userNameList.add(connectCommonData.getName());
            this.userGenderList.add(connectCommonData.getGender());
            //ひまのステータスはここでは取得しないため0とする
            this.userHimaStatusList.add("0");
        }
        // The offset grows by a fixed 30 whatever the batch size. For example, a batch of 12 still
        // moves the next request to offset plus 30.
        this.offset += 30;
    }

    /**
     * コミュニティ画面のリスト読み込み時の処理
     *
     * @param userList コミュリスト
     * @throws JSONException
     */
    private void updateDataForCommunityList(JSONArray userList) throws JSONException {
        // Merges community rows from raw JSON. Rows marked dislike or dislike_registered "1" are
        // skipped.
        int listCount = userList.length();

        CommonUtility utility = new CommonUtility();
        // Repeats are removed only within this batch; ids already in userIdList are not checked
        // here.
        Set<String> checkSet = new HashSet<>();
        for (int i = 0; i < listCount; i++) {
            JSONObject jsonData = userList.getJSONObject(i);

            //リストに乗せてはいけないユーザー除去
            String dislike = jsonData.optString("dislike", "0");
            String dislikeRegistered = jsonData.optString("dislike_registered", "0");
            if (TextUtils.equals(dislike, "1") || TextUtils.equals(dislikeRegistered, "1")) {
                continue;
            }

            String userId = jsonData.getString("user_id");

            // 重複を除去する
            if (checkSet.contains(userId)) {
                continue;
            } else {
                checkSet.add(userId);
            }

            // The region comes from the city when a city name exists: the prefecture code is
            // derived from the city code. Otherwise pref_no is used directly.
            String cityId = jsonData.getString("city_id1");
            String City = CommonDataUtility.getCityText(getContext(),  cityId);
            String prefText = "";
            if (TextUtils.isEmpty(City)) {
                prefText = utility.getTodofukenName(getContext(), jsonData.optString("pref_no", ""));
            } else {
                //市区町村コードから都道府県を求める
                String regionId = CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(getContext(), cityId);
                prefText = utility.getTodofukenName(getContext(), regionId);
            }
            this.userIdList.add(userId);
            this.userPicUrlList.add(jsonData.getJSONObject("ProfileImages").optString("thumbnail", ""));
            this.userAgeList.add(jsonData.optString("age", ""));
            this.userRegionList.add(prefText);
            this.userCityList.add(City);
            this.userLoginTimeList.add(jsonData.optString("login_time", ""));
            this.userNameList.add(jsonData.optString("name", ""));
            this.userGenderList.add(jsonData.optString("gender", ""));
            this.userHimaStatusList.add("0");

        }
        // offset grows by the full row count, including rows skipped as disliked or repeated.
        this.offset += listCount;
    }


    /**
     * 拒否リスト登録中でないかなどのユーザーステータスを見て
     * 画面遷移を行うかどうかを判断する
     *
     * @param result プロファイルデータ
     * @return 画面遷移を行うかどうかのフラグ
     */
    private boolean checkRejectStatus(final ProfileDetailData result) {

        // A user the viewer has in the reject list gets the reject-list dialog and sets
        // doneReject.
        if (TextUtils.equals(result.getRegisterRejectList(), "1")) {
            // 拒否リスト登録中ダイアログを表示
            showAlertRegisterRejectList();
            doneReject = true;
            return false;
        }
        // User status "4" or "5", or a reject from the other user, shows the cannot-display
        // dialog. Any false result stops the page from being shown.
        if (TextUtils.equals(result.getUserStatus(), "4")
                || TextUtils.equals(result.getUserStatus(), "5")
                || TextUtils.equals(result.getRejectedFromOthers(), "1")) {
            // 「プロフィールを表示できません」ダイアログを表示
            showAlertCannotDisplayProfileDialog();
            return false;
        }
        return true;
    }

    /**
     * 拒否リスト登録中の場合、拒否リスト登録中ダイアログを表示
     */
    private void showAlertRegisterRejectList() {
        // Back closes the screen. Go-list opens the block editor on the argument tab ("5" when
        // absent) and then closes this screen.
        AlertRegisterRejectListDialog dialog = new AlertRegisterRejectListDialog(getActivity());
        dialog.setMessage(getString(R.string.alert_register_reject_list_dialog_desc));
        dialog.setOnAppGenericDialogListener((dialogInterface, button) -> {
            dialogInterface.dismiss();
            switch (button) {
                case AlertRegisterRejectListDialog.CLICK_ID_BACK:
                    handleBackKey();
                    break;
                case AlertRegisterRejectListDialog.CLICK_ID_GO_LIST:
                    Intent intent = new Intent(getActivity(), BlockUserEditActivity.class);
                    Bundle intentBundle = getArguments();
                    final String gotoTabNo = intentBundle.getString("tabNo", "5");
                    intent.putExtra("tabNo", gotoTabNo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);

                    handleBackKey();
                    break;
            }
        });
        dialog.show();
    }

    private void showAlertCannotDisplayProfileDialog() {
        // Offers a reject or a close. The reject path runs doRejectInUserStatusCheckNg.
        AlertCannotDisplayDialog dialog
                = new AlertCannotDisplayDialog(getActivity(), AlertCannotDisplayDialog.Mode.profile);
        dialog.setTitle(getString(R.string.alert_cannot_display_dialog_title));
        dialog.setMessage(getString(R.string.alert_cannot_display_dialog_message));
        dialog.setMessageItem(getString(R.string.alert_cannot_display_dialog_detail));

        dialog.setOnAppGenericDialogListener((dialogInterface, button) -> {
            switch (button) {
                //拒否処理
                case AlertCannotDisplayDialog.CLICK_ID_REJECT:
                    doRejectInUserStatusCheckNg();
                    break;
                //画面を閉じる
                case AlertCannotDisplayDialog.CLICK_ID_BACK:
                    handleBackKey();
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Rejects a user whose profile cannot be shown. On success it requests a list reload, marks
     * doneReject, and closes the screen after the done dialog. The local-storage flag used by
     * doReject is not set here.
     */
    private void doRejectInUserStatusCheckNg() {
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter callSupporter = new ApiCallSupporter();
        callSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }

                progressDialog.dismiss();
                //拒否リストの更新依頼
                CommonUtility.requestReload = true;
                doneReject = true;
                AlertDoneRejectDialog dialog = new AlertDoneRejectDialog(getActivity());
                dialog.setOnAppGenericDialogListener((dialogInterface, i) -> handleBackKey());
                dialog.show();
            }

            @Override
            public void onCancel(String targetCallTag) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }
        });

        callSupporter.add(supporter -> ProfileCommonApiActions.callDoReject(getActivity(), callSupporter, userId));
        callSupporter.start();
    }


    private void initAppealAlbumPicList(View profileView) {
        View subAreaView = profileView.findViewById(R.id.appeal_album_picture_list_area);
        View bbsLabelArea = profileView.findViewById(R.id.picture_bbsLabel_area);
        // One album entry or none hides the strip and returns early, leaving the board label as it
        // was.
        if (albumPictureDataList.size() <= 1) {
            subAreaView.setVisibility(View.GONE);
            return;
        }
        bbsLabelArea.setVisibility(View.VISIBLE);
        subAreaView.setVisibility(View.VISIBLE);

        RecyclerView appealAlbumPictureRecyclerView = profileView.findViewById(R.id.appeal_album_pic_list);
        // Tapping an item passes its index to goPicList. photoCount is given so the strip can
        // account for pictures beyond those loaded.
        appealAlbumPictureForProfViewHandler.bind(
                getContext(),
                appealAlbumPictureRecyclerView,
                albumPictureDataList,
                (which, object, item) -> goPicList(which),
                photoCount
        );
    }

    private void goPicList(int which) {
        // 5枚を超えていて5番目がタップされた場合は一覧表示
        boolean isFiveOrMore = photoCount > 5;
        // Example: with photoCount 8, tapping index 4 opens the full list screen. With photoCount
        // 5, the same tap opens the expanding view at index 4.
        boolean showList = isFiveOrMore && which == 4;

        // APIで取得したアルバムのリスト
        ArrayList<Bundle> datas = AlbumUtils.albumDataListToBundleArray(albumPictureDataList);

        // The list screen gets only the total and loads its own data. The expanding view gets the
        // loaded entries, the start index and continueOffset to continue from.
        if (showList) {
            // リスト表示で一覧を表示
            Intent intent = new Intent(getContext(), OthersAlbumListActivity.class);
            intent.putExtra("tabNo", getArguments().getString("tabNo"));
            intent.putExtra("user_id", this.userId);
            intent.putExtra("done_good_type", doneGoodType);
            intent.putExtra("done_super_good_type", doneSuperGoodType);
            intent.putExtra("key_album_total_count", photoCount);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), OthersAlbumExpandingViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("tabNo", mTab);
            intent.putExtra("user_id",userId);
            intent.putExtra("done_good_type", doneGoodType);
            intent.putExtra("done_super_good_type", doneSuperGoodType);
            intent.putExtra("key_album_view_start_index", which);
            intent.putExtra("key_album_view_data", datas);
            intent.putExtra("key_album_view_continue_offset", continueOffset);
            startActivity(intent);
        }

    }

    /**
     * Locks the pickup button and shows progress while the pickup check runs, and releases both on
     * finish or cancel. Note that on destroy neither is released.
     */
    private void openPickupData(final View v) {
        final ViewClickLocker locker = new ViewClickLocker(v);
        locker.lock();

        final LemonProgressDialog progress = new LemonProgressDialog(getActivity());
        progress.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }

                locker.release();
                progress.dismiss();

                //ポイントの表示と拒否チェック
                Bundle bundle = apiCallSupporter.getData("callApiPickUpCheck");
                int takePoint = bundle.getInt("point", 0);
                // The check's reply is run through the same reject rules as a profile. Only an
                // allowed user gets the pickup dialog, with the returned point value.
                if (checkRejectStatus(ProfileDetailData.takePartsFrom(bundle))) {
                    ProfileCommonActions.showPickupDataDialog(getActivity(), v, takePoint, mTab, userId, profileDetailData.getName(), isMyGenderMale);
                }

            }

            @Override
            public void onCancel(String targetCallTag) {
                if (isDestroyView) {
                    return;
                }

                locker.release();
                progress.dismiss();
            }
        });

        // ピックアップデータの確認
        apiCallSupporter.add(s -> ProfileCommonApiActions.callApiPickUpCheck(getActivity(), apiCallSupporter, this.userId), "callApiPickUpCheck");

        apiCallSupporter.start();
    }

    /**
     * タイプ・超タイプボタンの表示状態を更新する
     *
     * @param goodType      タイプボタンの状態
     * @param superGoodType 超タイプボタンの状態
     */
    private void updateGoodTypeView(View detailView, boolean goodType, boolean superGoodType) {
        // Applies type state to both the page button and the footer.
        setGoodTypeState(detailView, goodType, superGoodType);
    }

    private void setGoodTypeState(View detailView, boolean goodType, boolean superGoodType) {
        if (detailView == null) {
            return;
        }
        ImageButton goodTypeBtn = detailView.findViewById(R.id.pictureProfile_goodTypeBtn);
        // タイプ済みの場合は超タイプボタンに切り替える
        if (goodType) {
            // Once typed, the page button shows the super-type image and stays enabled only until
            // a super type is done. When not typed, the button is left unchanged.
            goodTypeBtn.setImageResource(R.drawable.btn_super_type_selector);
            goodTypeBtn.setEnabled(!superGoodType);
        }
        // The footer controller is updated only while the fragment view exists.
        if (getView() == null) {
            return;
        }
        profileDetailFooterViewController.updateGoodTypeView(goodType, superGoodType);
    }


    /**
     * タップした状態からタイプ、超タイプの処理を呼び分ける
     *
     * @param view          タップされたView
     * @param superGoodType 超タイプを行うときtrue
     */
    private void doGoodType(final View view, final boolean superGoodType) {
        // Locks the tapped view against repeat taps until the request ends.
        final ViewClickLocker locker = new ViewClickLocker(view);
        locker.lock();

        ApiCallSupporter callSupporter = new ApiCallSupporter();
        callSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }

                locker.release();
                // タイプ　成功メッセージ
                Bundle goodTypeBundle = callSupporter.getData("doGoodTypeCall");
                // Only the flag for the action just sent is updated from the reply, and a missing
                // value counts as not done.
                if (superGoodType) {
                    doneSuperGoodType = goodTypeBundle.getBoolean("key_is_super_good_type", false);
                } else {
                    doneGoodType = goodTypeBundle.getBoolean("key_is_good_type", false);
                }
                updateGoodTypeView(view, doneGoodType, doneSuperGoodType);

                String message = getString(superGoodType ? R.string.good_super_type_done_text : R.string.good_type_done_text);
                ToastDialogFragment.makeText(message, 1500, ToastDialogFragment.GravityType.CENTER).show(getActivity());

                ReproHelper.track(
                        superGoodType ? "【完了】超タイプ" : "【完了】タイプ",
                        ProfileCommonActions.getReproEventProperties(userId, profileDetailData)
                );
                // Records that a type happened, so handleBackKey reports is_action_type_flg to the
                // caller.
                pref.edit().putBoolean(getString(R.string.profile_good_type_action_flg_key), true).apply();
            }

            @Override
            public void onCancel(String targetCallTag) {
                if (isDestroyView) {
                    return;
                }
                locker.release();
            }
        });

        // マッチング　タイプ処理　
        callSupporter.add(supporter -> ProfileCommonApiActions.callGoodType(getActivity(), callSupporter, this.userId, superGoodType), "doGoodTypeCall");

        callSupporter.start();
    }

    /**
     * Clears per-user state at each page change, so a flag from the previous user cannot carry
     * over.
     */
    private void initFlags() {
        doneReject = false;
        doneGoodType = false;
        doneSuperGoodType = false;
        isFavorite = false;
    }

    private void updateDisplayGoodTypeBtn(ImageButton goodTypeBtn) {
        int[] winLocation = new int[2];
        goodTypeBtn.getLocationOnScreen(winLocation);
        // Compares the button's bottom edge on screen with the header's bottom edge. Example:
        // button top 300 and height 100 give 400; a frame top of 50 and header height of 120 give
        // 170. The difference of 230 hides the footer button.
        int btnY = winLocation[1] + goodTypeBtn.getHeight();
        final Rect rect = new Rect();
        NullCheckUtils.runIfNotNull(getActivity(), activity -> activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect));
        // The header's bottom is the top of the visible window frame plus the header height.
        int yOffset = rect.top + getActivity().findViewById(R.id.pictureProfile_headerArea).getHeight();

        // ボタンがヘッダーの下に隠れたらフッターのタイプボタンを表示する
        int checker = btnY - yOffset;
        // A negative value means the button is under the header, so the footer copy shows. Exactly
        // 0 leaves the footer as it was.
        if (checker < 0) {
            profileDetailFooterViewController.updateVisibilityGoodTypeBtn(true);
        } else if (checker > 0) {
            profileDetailFooterViewController.updateVisibilityGoodTypeBtn(false);
        }
    }
}
