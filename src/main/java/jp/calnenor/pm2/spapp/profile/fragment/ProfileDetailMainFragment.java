/*
 * Shows the profile detail of one user inside a ViewPager and, when opened from a list screen,
 * lets the viewer page through the users of that list. onCreate reads the list as comma-joined
 * strings from a handover preferences file and clears that file. Each time the adapter reports a
 * current page, the listener resets per-user flags, refreshes header, arrows and footer, and
 * starts callSetUpDetailApis: an ApiCallSupporter chain that loads the profile, album, favorite
 * and type states, consumes the viewing point, fills the page and caches thumbnails. Reaching the
 * last listed user runs takeListData, which appends the next page of users. handleBackKey returns
 * the reject, offset, visited-range and type-action results to the calling activity.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.common.ImageUtil;
import jp.calnenor.pm2.spapp.community.CommunityUtils;
import jp.calnenor.pm2.spapp.customview.CommonAlertSelectorDialog;
import jp.calnenor.pm2.spapp.customview.ConfirmAddRefusalDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.RandomBonusDialog;
import jp.calnenor.pm2.spapp.customview.TransparentProgressDialog;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.album.AlbumListViewAdapter;
import jp.calnenor.pm2.spapp.customview.album.AlbumOneListViewSupporter;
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
import jp.calnenor.pm2.spapp.profile.PictureProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfileCommonActions;
import jp.calnenor.pm2.spapp.profile.ProfileCommonApiActions;
import jp.calnenor.pm2.spapp.profile.ProfileConst;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;
import jp.calnenor.pm2.spapp.profile.widget.BbsViewInjection;
import jp.calnenor.pm2.spapp.profile.widget.NormalProfileDetailViewPagerAdapter;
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
 * 画面：プロフィール詳細画面（主にViewPager見る画面）
 */
public class ProfileDetailMainFragment extends Pm2BaseFragment {
    public static final String ALL_DISPLAY_FLAG_ON = "1";
    /** アルバムの中に有効で表示します枚数 */
    private static final int MAX_ALBUM_SHOW_COUNT = 10;
    /**
     * Request code passed to startActivityForResult when an album thumbnail opens the expanding
     * album viewer.
     */
    private static final int REQUEST_VIEW_OTHERS_ALBUM = 6001;
    /**
     * Event names handed to ReproHelper.trackByGender, which picks one of the two by gender; they
     * are tracked on every resume after a profile is loaded and after each page finishes loading.
     */
    private static final String REPRO_EVENT_NAME_M = "【画面】♂_プロフィール詳細";
    private static final String REPRO_EVENT_NAME_F = "【画面】♀_プロフィール詳細";

    /**
     * Albums of the user currently shown, capped at MAX_ALBUM_SHOW_COUNT entries. Cleared on every
     * page change and again right before each album request, filled by callTakeAlbumPicList, then
     * handed to the album adapter and to the expanding viewer.
     */
    private List<AlbumData> albumPictureDataList;

    /**
     * Rebuilt by initAlbumPicList for every page that finishes loading, so it belongs to the most
     * recently loaded page view.
     */
    private AlbumOneListViewSupporter albumOneListViewSupporter;
    /** ユーザーごとの詳細を表示するViewPager */
    private ScrollLockableViewPager viewPager;
    /**
     * The app's main preferences file: holds the viewer's own gender and user id, the fromType
     * marker and the good-type action flag that doGoodType writes and handleBackKey reads.
     */
    private SharedPreferences pref;
    /**
     * Tab number taken from the arguments (default "1") and forwarded to every child screen
     * started from here.
     */
    private String mTab;
    // Views
    /** プロフィール詳細画面のフラグメントレイアウト用ヘッダーエリアViewController */
    private ProfileHeaderViewController profileHeaderViewController;
    /** プロフィール詳細画面のフラグメントレイアウト用フッタエリアViewController */
    private ProfileDetailFooterViewController profileDetailFooterViewController;
    /** 前のユーザーへ移動する左矢印ボタン */
    private ImageButton arrowLeft;
    /** 次のユーザーへ移動する右矢印ボタン */
    private ImageButton arrowRight;

    /**
     * Id of the user whose page is current. Comes from the "user_id" argument, and when opened
     * from a list it is replaced by userIdList.get(position) on every page change.
     */
    private String userId;
    /**
     * Set when the viewer rejects this user or when the profile shows the user is already on the
     * viewer's reject list; cleared by initFlags on each page change and returned as
     * "done_reject".
     */
    public boolean doneReject = false;
    private boolean isFavorite = false;
    private boolean doneGoodType = false;
    private boolean doneSuperGoodType = false;
    /**
     * Count of new albums seen in the last album response (not capped), forwarded to the expanding
     * viewer as the continue offset.
     */
    private int continueOffset = 0;
    /**
     * Sum of the "photo_count" values read in displayBeforePointConsumptionContents; decides
     * whether the album area is shown and whether the "more" button appears.
     */
    private int photoCount = 0;
    private boolean isMyGenderMale = true;
    private String myGender;
    private ProfileDetailData profileDetailData;

    /**
     * Zero when the screen was opened without a list; otherwise selects which list API
     * takeListData uses to fetch more users.
     */
    private int fromListCode;
    private boolean isFromList = false;
    /**
     * Parallel lists from here to userGenderList: entry i of each list describes the same user as
     * userIdList.get(i), so every append must add one entry to each of them or later lookups by
     * position read another user's data.
     */
    private List<String> userIdList;
    private List<String> userPicUrlList;
    private List<String> userNameList;
    private List<String> userAgeList;
    private List<String> userRegionList;
    private List<String> userCityList;
    private List<String> userLoginTimeList;
    /**ひまりのステータス 0ない（アイコン出さない時）、1アリ（アイコン出す時）*/
    private List<String> userHimaStatusList;
    private List<String> userGenderList;
    /**
     * Position of the last page whose load chain finished. It changes only in onFinish, so while a
     * new page loads it still holds the old position; noPointAction compares the two to learn
     * which way the viewer moved.
     */
    private int userIndex = 0;
    /**
     * Paging offset sent to the list APIs. Starts from the "offset_key" argument, grows after each
     * appended batch and is returned to the caller as "offset".
     */
    private int offset = 0;
    /**
     * Pager position of the user that was tapped in the list; also the starting value of both
     * visited-range bounds.
     */
    private int startPosition;
    /**
     * True until the first onResumeInnerProcess builds the pager; later resumes only refresh
     * favorite and type states.
     */
    private boolean isFirst = true;
    /**
     * Tracks ViewPager.SCROLL_STATE_IDLE so arrow taps and the no-point rollback do not move the
     * pager mid-animation.
     */
    private boolean isPagerScrollStateIdle = true;
    /**
     * When true, the point-consuming call is left out of the next load chain. It is set when the
     * viewer goes back to the user shown just before, after a no-point rollback and after a list
     * append; each finished load clears it.
     */
    private boolean isPointNoConsumeFlag = false;
    /**
     * True until the first page finishes loading; decides which buy-point dialog variant is shown
     * and whether a failed point consumption rolls the pager back.
     */
    private boolean isFirstUserRead = true;
    /**
     * Purpose map loaded by callApiPurpose at the start of takeListData and passed to every list
     * parser.
     */
    private Map<Integer, String> purposes;
    /**
     * Read from the "age_auth_point" of the my-menu call (default "0") and passed on when a BBS
     * entry is opened.
     */
    private String ageAuthPoint = "0";
    /** キーワード検索から来た場合の検索語 */
    private String keyword = "";

    /**
     * Page view reported by the adapter for the current position; the type button passes it to
     * doGoodType as the view to lock.
     */
    private View currentDetailView;
    /**
     * Id of the user shown before the last completed page change; matching it against the new
     * userId marks a step back to that user so no point is consumed again.
     */
    private String beforeUserIdBuffer;
    /**
     * Becomes true once any profile finished loading; returned as "is_saw_profile".
     */
    private boolean isSawProfile = false;
    private boolean isActionGoodType = false;
    /**
     * Lowest and highest pager positions that finished loading, returned as
     * "visit_profile_pos_min" and "visit_profile_pos_max".
     */
    private int visitMinPos;
    private int visitMaxPos;

    /**
     * Sets the layoutId field inherited from Pm2BaseFragment to the profile main layout.
     */
    public ProfileDetailMainFragment() {
        layoutId = R.layout.fragment_profile_main;
    }

    /**
     * Replaces null arguments with an empty Bundle so the getArguments() reads in onCreate get an
     * object.
     */
    public static ProfileDetailMainFragment newInstance(Bundle arguments) {
        ProfileDetailMainFragment fragment = new ProfileDetailMainFragment();
        if (arguments == null) arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Resets all per-screen state, reads the arguments and the list handover file. The handover
     * lists must be read here, before the pager is built in setupContents, which sizes the pager
     * from userIdList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty user id is caught later by callSetUpDetailApis, which closes the screen.
        userId = getArguments().getString("user_id", "");
        doneReject = false;
        isFavorite = false;
        offset = 0;
        isFirst = true;
        isFirstUserRead = true;
        isPointNoConsumeFlag = false;
        isMyGenderMale = true;
        isSawProfile =false;
        isActionGoodType = false;
        albumPictureDataList = new ArrayList<>();
        Bundle args = getArguments();
        mTab = args.getString("tabNo", "1");
        fromListCode = args.getInt("from_list_type", 0);
        isFromList = (fromListCode != 0);

        pref = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        pref.edit().putString("fromType", MessageChat.FromType.ProfileDetail.toString()).apply();
        // Own gender, default "1"; it is passed to the image cache task when the viewer's own
        // thumbnail is cached.
        myGender = pref.getString(getString(R.string.gender_key), "1");
        isMyGenderMale = CommonUtility.getIsMale(getContext());

        // 一覧から受け渡されたユーザーデータを読み込みます。
        SharedPreferences passPref = getContext().getSharedPreferences(getString(R.string.pass_picture_profile_pref_key), Context.MODE_PRIVATE);
        // The default is the opened userId alone, so without handed-over data the list holds
        // exactly that one user. Example: "12,34,56" with userId "34" gives userIndex 1. When
        // userId is not in the list, indexOf yields -1 and that becomes startPosition.
        String userIdListString = passPref.getString("user_id_key", userId);
        userIdList = new ArrayList<>();
        // Split without a limit, which drops trailing empty strings; the other lists use a limit
        // of -1, which keeps them. For "a,b," this gives two ids, while "x,y," split with -1 gives
        // three entries.
        userIdList.addAll(Arrays.asList(userIdListString.split(",")));
        userIndex = userIdList.indexOf(userId);
        startPosition = userIndex;
        visitMaxPos = startPosition;
        visitMinPos = startPosition;

        String userPicUrlListString = passPref.getString("user_picture_url_key", "");
        userPicUrlList = new ArrayList<>();
        // The -1 limit keeps empty fields, so a user with an empty photo url still takes its slot
        // and the indexes stay aligned with userIdList.
        userPicUrlList.addAll(Arrays.asList(userPicUrlListString.split(",", -1)));

        String userNameListString = passPref.getString("user_name_key", "");
        userNameList = new ArrayList<>();
        userNameList.addAll(Arrays.asList(userNameListString.split(",", -1)));

        String userAgeListString = passPref.getString("user_age_key", "");
        userAgeList = new ArrayList<>();
        userAgeList.addAll(Arrays.asList(userAgeListString.split(",", -1)));

        String userLoginTimeListString = passPref.getString("user_login_time_key", "");
        userLoginTimeList = new ArrayList<>();
        userLoginTimeList.addAll(Arrays.asList(userLoginTimeListString.split(",", -1)));

        String userRegionListString = passPref.getString("user_region_key", "");
        userRegionList = new ArrayList<>();
        userRegionList.addAll(Arrays.asList(userRegionListString.split(",", -1)));

        String userCityListString = passPref.getString("user_city_key", "");
        userCityList = new ArrayList<>();
        userCityList.addAll(Arrays.asList(userCityListString.split(",", -1)));

        String userGenderListString = passPref.getString("user_gender_key", "");
        userGenderList = new ArrayList<>();
        userGenderList.addAll(Arrays.asList(userGenderListString.split(",", -1)));

        String userHimaStringList = passPref.getString("user_hima_key", "");
        userHimaStatusList = new ArrayList<>();
        userHimaStatusList.addAll(Arrays.asList(userHimaStringList.split(",", -1)));

        // 受け渡し済みの一覧データを消去する。
        passPref.edit().clear().apply();

        // 一覧から開いた場合、続きを取得するための初期オフセット
        offset = args.getInt("offset_key", 0);
        // Search word used when more users are loaded for the keyword list type; empty by default.
        keyword = args.getString("search_keyword", "");
        // Starts empty so the first page change is not mistaken for a step back to a previous
        // user.
        beforeUserIdBuffer = "";
    }

    /**
     * Builds the header and footer controllers and finds the arrows and the pager. The type button
     * stays hidden until upDateFooterContents shows it for the first loaded page.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View footerArea = view.findViewById(R.id.more_view_footer);
        profileDetailFooterViewController = new ProfileDetailFooterViewController(footerArea, ProfileDetailFooterViewController.Mode.profile);
        profileDetailFooterViewController.updateVisibilityGoodTypeBtn(false);

        View headerArea = view.findViewById(R.id.profileDetail_headerArea);
        profileHeaderViewController = new ProfileHeaderViewController(headerArea);
        profileHeaderViewController.setBackActionListener(v -> handleBackKey());

        arrowLeft = view.findViewById(R.id.profileDetail_arrowLeft);
        arrowRight = view.findViewById(R.id.profileDetail_arrowRight);

        viewPager = view.findViewById(R.id.profileDetail_detailViewPager);
        // Swiping stays off until the first load chain finishes or cancels; the arrow handlers
        // also check isScrollEnabled, so no navigation is possible before then.
        viewPager.setScrollEnabled(false);
    }

    /**
     * Tracks the screen event only after a profile was loaded; the first load is tracked at the
     * end of callSetUpDetailApis instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (profileDetailData != null) {
            ReproHelper.trackByGender(getActivity(), REPRO_EVENT_NAME_M,
                    REPRO_EVENT_NAME_F, ProfileCommonActions.getReproEventProperties(userId, profileDetailData));
        }
    }

    /**
     * The checks run in order: restoration or a stored reject flag closes the screen; otherwise
     * the first call builds the pager and later calls only refresh favorite and type states of the
     * current user.
     */
    @Override
    protected void onResumeInnerProcess() {
        if (needRestoration) {
            handleBackKey();
            return;
        }

        // 拒否登録済みの場合は戻る
        if (CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key)) {
            doneReject = true;
            handleBackKey();
            return;
        }

        if (isFirst) {
            isFirst = false;
            setupContents();
        } else {
            updateAllStatus();
        }
    }

    /**
     * Puts the results into an Intent and sets it as RESULT_OK on the host activity, then finishes
     * it without a transition animation. Returns true to tell the caller the key was handled.
     */
    @Override
    public boolean handleBackKey() {
        Intent intent = new Intent();
        intent.putExtra("done_reject", doneReject);
        intent.putExtra("offset", offset);
        intent.putExtra("is_saw_profile", isSawProfile);
        // doGoodType stores this flag in preferences, so the result reports a type action from any
        // page of this session.
        isActionGoodType = pref.getBoolean(getString(R.string.profile_good_type_action_flg_key), false);
        intent.putExtra("is_action_type_flg",isActionGoodType);
        intent.putExtra("visit_profile_pos_min", visitMinPos);
        intent.putExtra("visit_profile_pos_max", visitMaxPos);
        NullCheckUtils.runIfNotNull(getActivity(), activity -> {
            activity.setResult(Activity.RESULT_OK, intent);
        });
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // Zero animation resources turn off the close transition.
        getActivity().overridePendingTransition(0, 0);
        return true;
    }

    /**
     * Creates the pager adapter: with list data it gets the handed-over photo, age, region, city,
     * login-time and hima lists, otherwise only the start position. The page count equals
     * userIdList.size(), so a screen opened without a list has one page.
     */
    private void setupContents() {
        NormalProfileDetailViewPagerAdapter viewPagerAdapter;
        if (isFromList) {
            viewPagerAdapter = new NormalProfileDetailViewPagerAdapter(startPosition, userPicUrlList, userAgeList, userRegionList,
                userCityList, userLoginTimeList, userHimaStatusList);

        } else {
            viewPagerAdapter = new NormalProfileDetailViewPagerAdapter(startPosition);
        }
        viewPagerAdapter.setPagerCount(userIdList.size());
        // Runs each time the adapter reports a page as current. Order matters: flags are reset
        // before the header, arrows and footer are drawn, and the album list is cleared before the
        // load chain fills it again.
        viewPagerAdapter.setCurrentItemListener((position, detailView) -> {
            currentDetailView = detailView;
            if (isFromList) {
                viewPagerAdapter.updateUserDataLists(userPicUrlList, userAgeList, userRegionList,
                    userCityList, userLoginTimeList, userHimaStatusList);
                // Only list mode swaps userId; a screen opened without a list keeps the argument's
                // user for its single page.
                userId = userIdList.get(position);
            }
            initFlags();
            // Example: userIndex 0 shows A, the viewer moves to B at 1; when B finishes,
            // beforeUserIdBuffer becomes A. Moving back to A gives userId equal to the buffer, so
            // the flag turns true and A is shown again without spending a point.
            if (userIndex != position) {
                isPointNoConsumeFlag = TextUtils.equals(beforeUserIdBuffer, userId);
            }
            // Blocks further swipes and arrow taps until this page's chain ends, so only one load
            // chain runs at a time.
            viewPager.setScrollEnabled(false);
            updateHeaderContents(profileDetailData, position);
            upDateArrowButton(position);
            upDateFooterContents();
            albumPictureDataList.clear();
            callSetUpDetailApis(position, detailView, userId);
        });
        viewPager.setAdapter(viewPagerAdapter);
        // Only the scroll state is used; page selection itself is handled by the adapter's
        // current-item listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                isPagerScrollStateIdle = state == ViewPager.SCROLL_STATE_IDLE;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // dummy implement for viewpager
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        viewPager.setCurrentItem(startPosition);
        // Both arrows move by exactly one page and ignore taps while the pager animates or a page
        // is loading.
        arrowRight.setOnClickListener(view -> {
            if (isPagerScrollStateIdle && viewPager.isScrollEnabled()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        arrowLeft.setOnClickListener(view -> {
            if (isPagerScrollStateIdle && viewPager.isScrollEnabled()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
    }

    /**
     * Refreshes type, super type and favorite states on a later resume without reloading the page.
     * The three calls run in the order added and are read back by their tags in onFinish.
     */
    private void updateAllStatus() {
        TransparentProgressDialog progressDialog = new TransparentProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // When the view is already destroyed the callback returns before touching any
                // view, including the progress dialog.
                if (isDestroyView) return;
                progressDialog.dismiss();

                Bundle goodTypeData = apiCallSupporter.getData("checkGoodTypeCall");
                doneGoodType = goodTypeData.getBoolean("key_is_good_type");

                Bundle superGoodTypeData = apiCallSupporter.getData("checkSuperGoodTypeCall");
                doneSuperGoodType = superGoodTypeData.getBoolean("key_is_super_good_type");

                updateGoodTypeView(doneGoodType, doneSuperGoodType);

                Bundle favoriteData = apiCallSupporter.getData("checkFavoriteCall");
                // Relies on profileDetailData having been set by an earlier page load in
                // displayBeforePointConsumptionContents.
                profileDetailData.setFavorite(favoriteData.getBoolean("key_is_favorite", false));
                isFavorite = profileDetailData.isFavorite();
            }

            @Override
            public void onCancel(String currentTag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
            }
        });
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callTakeGoodTypeCount(getActivity(), supporter, userId), "checkGoodTypeCall");
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callTakeSuperGoodTypeCount(getActivity(), supporter, userId), "checkSuperGoodTypeCall");
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callApiCheckFavorite(getActivity(), supporter, userId), "checkFavoriteCall");
        apiCallSupporter.start();
    }

    /**
     * An empty target id or a pending restoration closes the screen before any request. Otherwise
     * the chain runs: profile, albums, favorite, type, super type, my menu, showing the page,
     * point consumption (unless skipped), then the partner's and the viewer's thumbnail caching.
     */
    private void callSetUpDetailApis(int position, View detailView, String targetUserId) {
        if (TextUtils.isEmpty(targetUserId) || needRestoration) {
            handleBackKey();
            return;
        }
        TransparentProgressDialog progressDialog = new TransparentProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;
                progressDialog.dismiss();

                // userIndex moves only after a full load, and the id it pointed to is kept as the
                // previous user for the step-back check.
                if (userIndex != position) {
                    beforeUserIdBuffer = userIdList.get(userIndex);
                    userIndex = position;
                }

                // The detail area (self PR, pickup, BBS, diary) is filled only after the point
                // step, while the main contents were already drawn before it.
                initViewProfileDetail(detailView, profileDetailData);

                Bundle goodTypeData = apiCallSupporter.getData("checkGoodTypeCall");
                doneGoodType = goodTypeData.getBoolean("key_is_good_type");

                Bundle superGoodTypeData = apiCallSupporter.getData("checkSuperGoodTypeCall");
                doneSuperGoodType = superGoodTypeData.getBoolean("key_is_super_good_type");

                updateGoodTypeView(doneGoodType, doneSuperGoodType);

                Bundle myMenuData = apiCallSupporter.getData("myMenuCall");
                ageAuthPoint = myMenuData.getString("age_auth_point", "0");

                // A finished load unlocks swiping, ends first-user mode and clears the skip flag
                // so the next new user is charged again.
                viewPager.setScrollEnabled(true);
                isFirstUserRead = false;
                isPointNoConsumeFlag = false;

                // When the finished page is the last listed user, more users are fetched.
                if (isFromList) {
                    checkReadAddUserList();
                }

                Bundle consumeData = apiCallSupporter.getData("initProfileDetailOpenCall");
                final int addPoint = consumeData.getInt("add_point");
                // A non-zero "add_point" from the consume step shows the bonus dialog with that
                // amount.
                if (addPoint != 0) {
                    new RandomBonusDialog(getActivity(), addPoint).show();
                }
                isSawProfile = true;
                // Widens the visited range. Example: start 5, viewer visits 4, 3 then 6 and 7; the
                // result is min 3 and max 7.
                if (visitMinPos >= position) visitMinPos = position;
                if (visitMaxPos <= position) visitMaxPos = position;

                ReproHelper.trackByGender(getActivity(), REPRO_EVENT_NAME_M, REPRO_EVENT_NAME_F,
                    ProfileCommonActions.getReproEventProperties(userId, profileDetailData));
            }

            // Swiping is unlocked first so the viewer can move on. A failed reject check returns
            // here, because the dialog from checkRejectStatus handles navigation. A point shortage
            // in list mode after the first user shows the buy dialog and moves the pager back; on
            // the first user it shows the other variant and stays. Any other failure closes the
            // screen.
            @Override
            public void onCancel(String currentTag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
                viewPager.setScrollEnabled(true);

                if (TextUtils.equals(currentTag, "takeProfileCall")) {
                    Bundle bundle = apiCallSupporter.getData(currentTag);
                    if (bundle.getBoolean("reject_status_check_ng", false)) {
                        return;
                    }
                }

                if (TextUtils.equals(currentTag, "initProfileDetailOpenCall")) {
                    Bundle bundle = apiCallSupporter.getData(currentTag);
                    if (bundle.getBoolean("code_no_point", false)) {
                        if (isFromList && !isFirstUserRead) {
                            CommonUtility.showGuideBuyPointDialog(getActivity(), false);
                            // ポイント不足のため元のページへ戻す
                            noPointAction(position);
                        } else {
                            CommonUtility.showGuideBuyPointDialog(getActivity(), true);
                        }
                        return;
                    }
                }

                handleBackKey();
            }
        });
        apiCallSupporter.add(supporter -> callTakeProfileData(targetUserId, supporter, detailView), "takeProfileCall");
        apiCallSupporter.add(supporter -> callTakeAlbumPicList(supporter, targetUserId), "callTakeAlbumPicList");
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callApiCheckFavorite(getActivity(), supporter, userId), "checkFavoriteCall");
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callTakeGoodTypeCount(getActivity(), supporter, userId), "checkGoodTypeCall");
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callTakeSuperGoodTypeCount(getActivity(), supporter, userId), "checkSuperGoodTypeCall");
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callMyMenuApi(getActivity(), supporter), "myMenuCall");
        apiCallSupporter.add(supporter -> displayBeforePointConsumptionContents(supporter, detailView));
        // Skipping this step means the page is shown without a point request, as for a step back
        // to the previous user.
        if (!isPointNoConsumeFlag) {
            apiCallSupporter.add(supporter -> ProfileCommonApiActions.callConsumeShowProfilePoint(getActivity(), supporter,
                targetUserId, isFavorite), "initProfileDetailOpenCall");
        }
        // サムネール画像をキャッシュします。
        apiCallSupporter.add(supporter -> {
            // Reads the profile stored by the first step; the partner's thumbnail is fetched only
            // when no cache file exists at its path, and the caching step is queued on the running
            // chain before next() moves on.
            Bundle bundle = apiCallSupporter.getData("takeProfileCall");
            ProfileDetailData profileDetailData = (ProfileDetailData) bundle.getSerializable("profile_detail_data");
            if (profileDetailData != null) {
                // 相手の画像をキャッシュさせる
                String fileNamePath = CacheProfImageTask.makeCacheProfFilePath(getContext(), false, targetUserId);
                if (!new File(fileNamePath).exists()) {
                    String resourceUrl = profileDetailData.getThumbnail();
                    supporter.add(s -> callCacheProfImage(s, profileDetailData.getGender(), resourceUrl, fileNamePath));
                }
            }
            supporter.next();
        });
        // アプリユーザー自身の画像をキャッシュします。
        String userId = pref.getString(getString(R.string.user_id_key),"");
        String fileNamePath = CacheProfImageTask.makeCacheProfFilePath(getContext(), true, userId);
        apiCallSupporter.add(supporter -> {
            if (!new File(fileNamePath).exists()) {
                // First fetches the viewer's own profile to learn the thumbnail url, then a second
                // queued step caches it; both run only when the cache file is missing.
                supporter.add(s -> {
                    ApiMyProfile apiMyProfile = new ApiMyProfile();
                    apiMyProfile.setShowProgressDialog(false);
                    apiMyProfile.setApiSendListener(new ApiSendListener() {
                        @Override
                        public void success(JSONObject json, JSONObject orgResponse) {
                            UserProfileData myUserProfileData = UserProfileData.fromJSON(json);
                            String resourceUrl = "";
                            // A thumbnail url is used only when the photo id is not "0" and both
                            // photo url and thumbnail are non-empty; otherwise an empty url is
                            // handed to the cache step.
                            if (myUserProfileData != null && !TextUtils.equals(myUserProfileData.getPhotoId(), "0") &&
                                (!TextUtils.isEmpty(myUserProfileData.getPhotoUrl())) &&
                                !TextUtils.isEmpty(myUserProfileData.getThumbnail())) {
                                resourceUrl = myUserProfileData.getThumbnail();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("myThumbnail", resourceUrl);
                            s.addData("myProfImage", bundle);
                            s.next();
                        }

                        @Override
                        public void error(int errCode, String errorString) {
                            // A failed own-profile request still advances the chain, so the page
                            // load does not fail because of the viewer's own image.
                            s.next();
                        }
                    });
                    apiMyProfile.send(getActivity());
                });
                supporter.add(s -> {
                    Bundle bundle = s.getData("myProfImage");
                    String resourceUrl = bundle.getString("myThumbnail", "");
                    callCacheProfImage(s, myGender, resourceUrl, fileNamePath);
                });
            }
            supporter.next();
        });
        apiCallSupporter.start();
    }

    /**
     * Fetches the target's profile. A detached fragment cancels the chain. A parsed profile that
     * passes checkRejectStatus is stored as "profile_detail_data"; a failing one is stored as
     * "reject_status_check_ng", which onCancel uses to stay on screen.
     */
    private void callTakeProfileData(String targetUserId, ApiCallSupporter apiCallSupporter, View detailView) {
        ApiUserShowUser apiGetProfileData = new ApiUserShowUser();
        apiGetProfileData.setShowProgressDialog(false);
        apiGetProfileData.setThroughRejectedError(true);
        apiGetProfileData.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject org) {
                if (getContext() == null) {
                    apiCallSupporter.cancel();
                    return;
                }
                ProfileDetailData profileDetailData = ProfileDetailData.parseJson(getContext(), json);
                Bundle bundle = new Bundle();
                if (checkRejectStatus(profileDetailData)) {
                    bundle.putSerializable("profile_detail_data", profileDetailData);
                    apiCallSupporter.next();
                } else {
                    bundle.putBoolean("reject_status_check_ng", true);
                    apiCallSupporter.cancel();
                }
                apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), bundle);
            }
            @Override
            public void error(int errCode, String errorString) {
                apiCallSupporter.cancel();
            }
        });
        apiGetProfileData.send(getActivity(), targetUserId, "");
    }

    /**
     * Loads the target's album list from offset 0. New albums are appended (see the cap below),
     * and the response's "photo_count" (default 0) is stored under this step's tag. A null body
     * stores nothing but still advances the chain.
     */
    private void callTakeAlbumPicList(ApiCallSupporter apiCallSupporter, String targetUserId) {
        // 他者のアルバムリストを取得
        ApiAlbumList albumListData = new ApiAlbumList();
        albumListData.setShowProgressDialog(false);
        albumListData.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject json, JSONObject org) {
                NullCheckUtils.runIfNotNull(json, jsonObj -> {
                    List<AlbumData> newlyAlbumList = AlbumData.parseOrderlyJson(jsonObj);
                    int sameCount = 0;
                    for (AlbumData d : newlyAlbumList) {
                        if (!albumPictureDataList.contains(d)) {
                            // Only new albums are kept, and at most MAX_ALBUM_SHOW_COUNT of them.
                            // sameCount still counts every new album, including those beyond the
                            // cap. For example, 15 new albums keep 10 and set
                            // continueOffset to 15.
                            if (albumPictureDataList.size() < MAX_ALBUM_SHOW_COUNT)
                                albumPictureDataList.add(d);
                            sameCount++;
                        }
                    }
                    continueOffset = sameCount;

                    JSONObject orgResponse = albumListData.getOrgResponseData();
                    int photoCount = orgResponse.optInt("photo_count", 0);
                    Bundle bundle = new Bundle();
                    bundle.putInt("photo_count", photoCount);
                    apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), bundle);
                });

                apiCallSupporter.next();
            }

            @Override
            public void error(int errCode, String errorString) {
                apiCallSupporter.cancel();
            }
        });
        // Cleared before sending so albums of the previous user never mix with this one's.
        albumPictureDataList.clear();
        albumListData.send(getActivity(), 0, targetUserId, "");
    }

    /**
     * Reads the results of the earlier steps, so it must run after the profile, album and favorite
     * steps. A missing profile cancels the chain. It sets profileDetailData, adds the two photo
     * counts (0 when absent), draws the header when not in list mode (list mode drew it from list
     * data already), fills the main contents and stores the favorite state.
     */
    private void displayBeforePointConsumptionContents(ApiCallSupporter apiCallSupporter, View detailView) {
        Bundle bundle = apiCallSupporter.getData("takeProfileCall");
        ProfileDetailData takeProfileData = (ProfileDetailData) bundle.getSerializable("profile_detail_data");
        if (takeProfileData == null) {
            apiCallSupporter.cancel();
        }
        profileDetailData = takeProfileData;

        Bundle appealPicBundle = apiCallSupporter.getData("callTakeAppealPicList");
        int appealPicSize = appealPicBundle.getInt("photo_count", 0);
        Bundle albumPicBundle = apiCallSupporter.getData("callTakeAlbumPicList");
        int albumPicSize = albumPicBundle.getInt("photo_count", 0);
        photoCount = appealPicSize + albumPicSize;

        if (!isFromList) {
            updateHeaderContents(profileDetailData, userIndex);
        }

        initViewMainContents(profileDetailData, detailView);

        Bundle favoriteBundle = apiCallSupporter.getData("checkFavoriteCall");
        boolean resultIsFavorite = favoriteBundle.getBoolean("key_is_favorite", false);
        profileDetailData.setFavorite(resultIsFavorite);
        isFavorite = profileDetailData.isFavorite();

        apiCallSupporter.next();
    }

    /**
     * The listener ignores isSuccess, so the chain advances whether caching worked or not;
     * setNoImage gives the task the gender to use for its no-image case.
     */
    private void callCacheProfImage(ApiCallSupporter apiCallSupporter, String gender, String resourceUrl, String cacheFileNamePath) {
        CacheProfImageTask task = new CacheProfImageTask();
        task.setNoImage(getContext(), gender);
        task.setCacheProfImageTaskListener(isSuccess -> apiCallSupporter.next());
        task.execute(resourceUrl, cacheFileNamePath);
    }

    /**
     * Only list mode with two or more users updates the arrows. Example with five users: position
     * 0 hides left and shows right, position 4 shows left and hides right, position 2 shows both.
     */
    private void upDateArrowButton(int position) {
        if (userIdList.size() <= 1 || !isFromList) {
            // 一覧から来ていない場合は矢印を更新しない。
            return;
        }

        if (position == (userIdList.size() - 1)) {
            arrowRight.setVisibility(View.GONE);
        }
        if (position < (userIdList.size() - 1)) {
            arrowRight.setVisibility(View.VISIBLE);
        }

        if (position == 0) {
            arrowLeft.setVisibility(View.GONE);
        }
        if (position > 0) {
            arrowLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the menu action and the name color, where gender "1" means male. In list mode the name
     * and gender come from the handed-over lists at this position, which must hold an entry there;
     * otherwise from the loaded profile, and nothing is drawn while it is null.
     */
    public void updateHeaderContents(ProfileDetailData pData, int position) {
        profileHeaderViewController.setMenuActionListener(v -> showAlertMenu());
        profileHeaderViewController.visibilityUserName(true);
        if (isFromList) {
            boolean isFromListGenderMale = TextUtils.equals(userGenderList.get(position), "1");
            profileHeaderViewController.upDateNameColor(getContext(), isFromListGenderMale, userNameList.get(position));
        } else if (pData != null) {
            boolean isMale = TextUtils.equals(pData.getGender(), "1");
            profileHeaderViewController.upDateNameColor(getContext(), isMale, pData.getName());
        }
    }

    /**
     * The dialog gets the current favorite state; the selection runs favorite, report or reject
     * for the current userId.
     */
    private void showAlertMenu() {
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
     * Adds the current user to favorites; on success only the isFavorite field is set, then a
     * confirmation dialog is shown and the event tracked.
     */
    private void doFavorite() {
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;
                progressDialog.dismiss();
                isFavorite = true;
                SimpleOkDialog dialog = new SimpleOkDialog(getActivity());
                dialog.setMessageResId(R.string.common_text_done_favorite, false);
                dialog.show();

                ReproHelper.track("【完了】お気に入り");
            }

            @Override
            public void onCancel(String currentTag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
            }
        });
        apiCallSupporter.add(supporter -> ProfileCommonActions.callDoFavoriteApi(getActivity(), supporter, userId));
        apiCallSupporter.start();
    }

    /**
     * Runs the reject call without a progress dialog. On success it marks a reload request, sets
     * doneReject and stores the reject flag in local storage so a later resume closes this screen.
     * Either button of the confirmation closes the screen; the refusal-list button first opens
     * that list.
     */
    private void doReject() {
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;

                CommonUtility.requestReload = true;
                doneReject = true;

                if (getContext() != null) {
                    // 拒否登録済みフラグを保存する
                    CommonUtility.setFlagInLocalStorage(getContext(), R.string.reject_register_flg_key, true);
                    ConfirmAddRefusalDialog mDialog = new ConfirmAddRefusalDialog(getContext());
                    mDialog.setOnAppGenericDialogListener((iDialog, event) -> {
                        if (event == ConfirmAddRefusalDialog.ID_GO_REFUSAL) {
                            CommonUtility.goRefusalList(getActivity(), mTab);
                        }
                        handleBackKey();
                    });
                    mDialog.show();
                }
            }

            @Override
            public void onCancel(String currentTag) { }
        });
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callDoReject(getActivity(), apiCallSupporter, userId));
        apiCallSupporter.start();
    }

    /**
     * Example: 20 users with userIndex 19 triggers a fetch; at any other index nothing happens.
     */
    public void checkReadAddUserList() {
        if (userIndex == (userIdList.size() - 1)) {
            takeListData();
        }
    }

    /**
     * Keeps a point-free return to the page that was left and moves the pager one step back toward
     * it. Example: userIndex 3 and the failed page at 4 means the viewer moved forward, so the
     * pager goes to current minus one. Nothing moves while the pager animates or swiping is
     * locked.
     */
    public void noPointAction(int position) {
        isPointNoConsumeFlag = true;
        if (!isPagerScrollStateIdle || !viewPager.isScrollEnabled()) {
            return;
        }
        if (userIndex < position) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (userIndex > position) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Loads the purpose map first, then one list API chosen by fromListCode; the list step appends
     * to the parallel lists. On success the adapter's page count grows to the new list size and
     * the arrows are redrawn. An unknown list code cancels.
     */
    private void takeListData() {
        TransparentProgressDialog progressDialog = new TransparentProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                if (isDestroyView) return;
                isPointNoConsumeFlag = true;
                NormalProfileDetailViewPagerAdapter viewPagerAdapter = (NormalProfileDetailViewPagerAdapter) viewPager.getAdapter();
                if (viewPagerAdapter != null) {
                    viewPagerAdapter.setPagerCount(userIdList.size());
                    viewPagerAdapter.notifyDataSetChanged();
                }
                upDateArrowButton(userIndex);
            }

            @Override
            public void onCancel(String currentTag) {
                progressDialog.dismiss();
            }
        });
        apiCallSupporter.add(this::callApiPurpose);
        switch (fromListCode) {
            case ProfileConst.FROM_LIST_OAITE_NEW:
            case ProfileConst.FROM_LIST_OAITE_LOGIN:
            case ProfileConst.FROM_LIST_OAITE_HIMA:
                // 新着・ログイン・ひま検索
                apiCallSupporter.add(supporter -> callUserSearchApi(supporter, fromListCode, purposes));
                break;
            case ProfileConst.FROM_LIST_OAITE_KEYWORD:
                apiCallSupporter.add(supporter -> callKeywordUserSearchApi(supporter, keyword, purposes));
                break;
            case ProfileConst.FROM_LIST_FOOTPRINT_OTHER:
                apiCallSupporter.add(supporter -> callOtherFootprintsListApi(supporter, purposes));
                break;
            case ProfileConst.FROM_LIST_FOOTPRINT_MINE:
                apiCallSupporter.add(supporter -> callMineFootprintsListApi(supporter, purposes));
                break;
            case ProfileConst.FROM_LIST_TYPE_OTHER:
            case ProfileConst.FROM_LIST_TYPE_MATCHING:
            case ProfileConst.FROM_LIST_GOOD_OTHER:
                apiCallSupporter.add(supporter -> callGoodTypeOtherListApi(supporter, fromListCode, purposes));
                break;
            case ProfileConst.FROM_LIST_TYPE_MINE:
            case ProfileConst.FROM_LIST_GOOD_MINE:
                apiCallSupporter.add(supporter -> callGoodTypeMineListApi(supporter, fromListCode, purposes));
                break;
            case ProfileConst.FROM_LIST_FAVORITE_OTHER:
                apiCallSupporter.add(supporter -> callFavoriteOtherListApi(supporter, purposes));
                break;
            case ProfileConst.FROM_LIST_FAVORITE_MINE:
                apiCallSupporter.add(supporter -> callFavoriteMineListApi(supporter, purposes));
                break;
            case ProfileConst.FROM_LIST_COMMUNITY:
                apiCallSupporter.add(supporter -> callCommunityListApi(supporter, purposes));
                break;
            default:
                apiCallSupporter.cancel();
        }
        apiCallSupporter.start();
    }

    /**
     * Parses the purpose response into the purposes map and advances the chain; the setup helper
     * is named to cancel on error.
     */
    private void callApiPurpose(ApiCallSupporter apiCallSupporter) {
        ApiPurpose apiPurpose = new ApiPurpose();
        ApiCallSupporter.setupApisJsonCancelOnError(apiCallSupporter, apiPurpose, (result, orderly, json, dataOrderly) -> {
            purposes = PurposeSelect.parsePurposeResponse(json);
            return ApiCallSupporter.ApiCallState.Next;
        });
        apiPurpose.send(getActivity());
    }

    /**
     * Appends one page of new, login or hima search results. A destroyed view, an empty result or
     * a parse error cancels; any other code falls back to the login-search parameters.
     */
    private void callUserSearchApi(ApiCallSupporter apiCallSupporter, int fromListCode, Map<Integer, String> purposes) {
        ApiUserSearch apiUserSearch = new ApiUserSearch();
        apiUserSearch.setShowProgressDialog(false);
        ApiCallSupporter.setupApisJsonArrayCancelOnError(apiCallSupporter, apiUserSearch, (result, jsonArray, userResponse) -> {
            if (isDestroyView) return ApiCallSupporter.ApiCallState.Cancel;
            try {
                List<AppData> searchCommonDataList = SearchCommonData.parseJsonArray(getContext(), jsonArray, purposes);
                if (searchCommonDataList.isEmpty()) return ApiCallSupporter.ApiCallState.Cancel;
                updateDataForUserSearch(searchCommonDataList);
            } catch (JSONException e) {
                return ApiCallSupporter.ApiCallState.Cancel;
            }
            return ApiCallSupporter.ApiCallState.Next;
        });

        if (getActivity() == null) apiCallSupporter.cancel();
        ArrayList<UserSearchParam> paramList;
        if (fromListCode == ProfileConst.FROM_LIST_OAITE_NEW) {
            paramList = SearchUtils.getSearchNewParams(getActivity(), pref);
        } else if (fromListCode == ProfileConst.FROM_LIST_OAITE_LOGIN) {
            paramList = SearchUtils.getSearchLoginParams(getActivity(), pref);
        } else if (fromListCode == ProfileConst.FROM_LIST_OAITE_HIMA) {
            paramList = SearchUtils.getSearchHimaParams(getActivity(), pref);
        } else {
            paramList = SearchUtils.getSearchLoginParams(getActivity(), pref);
        }
        apiUserSearch.send(getActivity(), paramList, String.valueOf(offset));
    }

    /**
     * Appends one page of keyword search results. A "profile_maintenance_flag" above 0 shows the
     * maintenance dialog and cancels; an empty list, a parse error or a request error also cancel.
     */
    private void callKeywordUserSearchApi(ApiCallSupporter apiCallSupporter, String keyword, Map<Integer, String> purposes) {
        ApiProfileKeyWordSearch apiSearchProfKeyWard = new ApiProfileKeyWordSearch();
        apiSearchProfKeyWard.setShowProgressDialog(false);
        apiSearchProfKeyWard.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject org) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }

                int maintenanceFlag = Integer.parseInt(json.optString("profile_maintenance_flag", "0"));
                if (maintenanceFlag > 0) {
                    KeyWordSearchUtils.showMaintenanceDialog(getActivity());
                    apiCallSupporter.cancel();
                    return;
                }

                try {
                    JSONArray profileMapArray = json.getJSONArray("profile");
                    List<AppData> searchCommonDataList = SearchCommonData.parseJsonArray(getContext(), profileMapArray, purposes);
                    if (searchCommonDataList.isEmpty()) {
                        apiCallSupporter.cancel();
                        return;
                    }
                    updateDataForKeyword(searchCommonDataList);
                } catch (JSONException e) {
                    apiCallSupporter.cancel();
                    return;
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int errCode, String errorString) {
                apiCallSupporter.cancel();
            }
        });
        if (TextUtils.isEmpty(keyword)) apiCallSupporter.cancel();
        apiSearchProfKeyWard.send(getActivity(), this.keyword, String.valueOf(offset));
    }

    /**
     * Appends one page of the viewer's own footprint list. A null body is treated as an empty
     * list, and an empty list cancels, so no users are added and the page count stays the same.
     */
    private void callMineFootprintsListApi(ApiCallSupporter apiCallSupporter, Map<Integer, String> purposes) {
        ApiFootprintMyIndex apiFootprintMyIndex = new ApiFootprintMyIndex();
        apiFootprintMyIndex.setShowProgressDialog(false);
        apiFootprintMyIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject mJson, JSONObject org) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                List<AppData> footprintList;
                if (mJson == null) {
                    footprintList = new ArrayList<>();
                } else {
                    footprintList = FootprintsJsonParser.parse(getContext(), mJson, purposes);
                }
                if (footprintList.isEmpty()) {
                    apiCallSupporter.cancel();
                    return;
                }
                updateDataForConnectCommonList(footprintList);
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorString) {
                apiCallSupporter.cancel();
            }
        });
        apiFootprintMyIndex.send(getActivity(), offset, "", false);

    }

    /**
     * Same flow as the own footprint list, using the footprint index API that lists others'
     * footprints.
     */
    private void callOtherFootprintsListApi(ApiCallSupporter apiCallSupporter, Map<Integer, String> purposes) {
        ApiFootprintIndex apiFootprintIndex = new ApiFootprintIndex();
        apiFootprintIndex.setShowProgressDialog(false);
        apiFootprintIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject mJson, JSONObject org) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                List<AppData> footprintList;
                if (mJson == null) {
                    footprintList = new ArrayList<>();
                } else {
                    footprintList = FootprintsJsonParser.parse(getContext(), mJson, purposes);
                }
                if (footprintList.isEmpty()) {
                    apiCallSupporter.cancel();
                    return;
                }
                updateDataForConnectCommonList(footprintList);
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorString) {
                apiCallSupporter.cancel();
            }
        });
        apiFootprintIndex.send(getActivity(), offset, "", false);
    }

    /**
     * Handles three list codes: type-other and matching use the good-type parser with other or
     * matching mode, good-other uses the good parser. The request differs per code in its trailing
     * arguments; any other code cancels.
     */
    private void callGoodTypeOtherListApi(ApiCallSupporter apiCallSupporter, int fromListCode, Map<Integer, String> purposes) {
        ApiGoodFromIndex apiGoodFromIndex = new ApiGoodFromIndex();
        apiGoodFromIndex.setShowProgressDialog(false);
        apiGoodFromIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject mJson, JSONObject org) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                try {
                    List<AppData> myList;
                    if (fromListCode == ProfileConst.FROM_LIST_TYPE_OTHER) {
                        if (mJson == null) {
                            myList = new ArrayList<>();
                        } else {
                            myList = GoodTypeCommonParse.parseOrderlyJson(getContext(), mJson, purposes, GoodTypeCommonParse.ListMode.other);
                        }
                    } else if (fromListCode == ProfileConst.FROM_LIST_TYPE_MATCHING) {
                        if (mJson == null) {
                            myList = new ArrayList<>();
                        } else {
                            myList = GoodTypeCommonParse.parseOrderlyJson(getContext(), mJson, purposes, GoodTypeCommonParse.ListMode.matching);
                        }
                    } else if (fromListCode == ProfileConst.FROM_LIST_GOOD_OTHER) {
                        if (mJson == null) {
                            myList = new ArrayList<>();
                        } else {
                            myList = GoodCommonParse.parseOrderlyJson(getContext(), mJson, purposes, GoodCommonParse.ListMode.other);
                        }
                    } else {
                        apiCallSupporter.cancel();
                        return;
                    }
                    if (myList.isEmpty()) {
                        apiCallSupporter.cancel();
                        return;
                    }
                    updateDataForConnectCommonList(myList);
                } catch (JSONException e) {
                    apiCallSupporter.cancel();
                    return;
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorString) {
                apiCallSupporter.cancel();
            }
        });
        // The viewer's own id is the first request argument.
        String userId = pref.getString(getString(R.string.user_id_key), "");
        if (fromListCode == ProfileConst.FROM_LIST_TYPE_OTHER) {
            apiGoodFromIndex.send(getActivity(), userId, String.valueOf(offset), "", "1", "");
        } else if (fromListCode == ProfileConst.FROM_LIST_TYPE_MATCHING) {
            apiGoodFromIndex.send(getActivity(), userId, String.valueOf(offset), "", "1", "1");
        } else if (fromListCode == ProfileConst.FROM_LIST_GOOD_OTHER) {
            apiGoodFromIndex.send(getActivity(), userId, String.valueOf(offset), "");
        } else {
            apiCallSupporter.cancel();
        }
    }

    /**
     * Handles the viewer's own type and good lists with myself mode; any other code cancels.
     */
    private void callGoodTypeMineListApi(ApiCallSupporter apiCallSupporter, int fromListCode, Map<Integer, String> purposes) {
        ApiGoodIndex apiGoodList = new ApiGoodIndex();
        apiGoodList.setShowProgressDialog(false);
        apiGoodList.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject mJson, JSONObject org) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                try {
                    List<AppData> myList;
                    if (fromListCode == ProfileConst.FROM_LIST_TYPE_MINE) {
                        if (mJson == null) {
                            myList = new ArrayList<>();
                        } else {
                            myList = GoodTypeCommonParse.parseOrderlyJson(getContext(), mJson, purposes, GoodTypeCommonParse.ListMode.myself);
                        }
                    } else if (fromListCode == ProfileConst.FROM_LIST_GOOD_MINE) {
                        if (mJson == null) {
                            myList = new ArrayList<>();
                        } else {
                            myList = GoodCommonParse.parseOrderlyJson(getContext(), mJson, purposes, GoodCommonParse.ListMode.myself);
                        }
                    } else {
                        apiCallSupporter.cancel();
                        return;
                    }
                    if (myList.isEmpty()) {
                        apiCallSupporter.cancel();
                        return;
                    }
                    updateDataForConnectCommonList(myList);
                } catch (JSONException e) {
                    apiCallSupporter.cancel();
                    return;
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorString) {
                apiCallSupporter.cancel();
            }
        });
        String userId = pref.getString(getString(R.string.user_id_key), "");
        if (fromListCode == ProfileConst.FROM_LIST_TYPE_MINE) {
            apiGoodList.send(getActivity(), userId, String.valueOf(offset), "", "1");
        } else if (fromListCode == ProfileConst.FROM_LIST_GOOD_MINE) {
            apiGoodList.send(getActivity(), userId, String.valueOf(offset), "");
        } else {
            apiCallSupporter.cancel();
        }
    }

    /**
     * Appends one page of the viewer's favorites; null or empty results and parse errors cancel.
     */
    private void callFavoriteMineListApi(ApiCallSupporter apiCallSupporter, Map<Integer, String> purposes) {
        ApiFavoriteIndex apiFavoriteIndex = new ApiFavoriteIndex();
        apiFavoriteIndex.setShowProgressDialog(false);
        apiFavoriteIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject mJson, JSONObject org) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                List<AppData> favoriteDataList;
                try {
                    if (mJson == null) {
                        favoriteDataList = new ArrayList<>();
                    } else {
                        favoriteDataList = FavoriteCommonParse.parseOrderlyJson(getContext(), mJson, purposes);
                    }
                    if (favoriteDataList.isEmpty()) {
                        apiCallSupporter.cancel();
                        return;
                    }
                    updateDataForConnectCommonList(favoriteDataList);
                } catch (JSONException e) {
                    apiCallSupporter.cancel();
                    return;
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorString) {
                apiCallSupporter.cancel();
            }
        });
        apiFavoriteIndex.send(getActivity(), String.valueOf(offset), "");
    }

    /**
     * Same flow as the own favorites, using the favorite-from index API.
     */
    private void callFavoriteOtherListApi(ApiCallSupporter apiCallSupporter, Map<Integer, String> purposes) {
        ApiFavoriteFromIndex apiFavoriteFromIndex = new ApiFavoriteFromIndex();
        apiFavoriteFromIndex.setShowProgressDialog(false);
        apiFavoriteFromIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject mJson, JSONObject org) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                List<AppData> favoriteDataList;
                try {
                    if (mJson == null) {
                        favoriteDataList = new ArrayList<>();
                    } else {
                        favoriteDataList = FavoriteCommonParse.parseOrderlyJson(getContext(), mJson, purposes);
                    }
                    if (favoriteDataList.isEmpty()) {
                        apiCallSupporter.cancel();
                        return;
                    }
                    updateDataForConnectCommonList(favoriteDataList);
                } catch (JSONException e) {
                    apiCallSupporter.cancel();
                    return;
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorString) {
                apiCallSupporter.cancel();
            }
        });
        apiFavoriteFromIndex.send(getActivity(), String.valueOf(offset), "");
    }

    /**
     * Appends one page of community (BBS) users built from the raw array; an empty array, a
     * destroyed view or a parse error cancels. The offset is sent as an int here, unlike the
     * string offsets of the other list APIs.
     */
    private void callCommunityListApi(ApiCallSupporter apiCallSupporter, Map<Integer, String> purposes) {
        ApiBbsLiteList apiBbsList = new ApiBbsLiteList();
        ApiCallSupporter.setupApisJsonArrayCancelOnError(apiCallSupporter, apiBbsList, (result, jsonArray, userResponse) -> {
            if (isDestroyView) return ApiCallSupporter.ApiCallState.Cancel;
            if (jsonArray.length() == 0) return ApiCallSupporter.ApiCallState.Cancel;
            try {
                updateDataForCommunityList(jsonArray);
            } catch (JSONException e) {
                return ApiCallSupporter.ApiCallState.Cancel;
            }
            return ApiCallSupporter.ApiCallState.Next;
        });
        ArrayList<UserSearchParam> params = CommunityUtils.getCommunityParams(getActivity(), pref);
        apiBbsList.send(getActivity(), params, offset);
    }

    /**
     * Skips users marked dislike or dislike-registered and users already listed. The offset grows
     * by the full response size, skipped ones included. Example: 30 results with 4 skipped appends
     * 26 users and adds 30 to offset. Hima status is "1" when a hima delete time is present.
     */
    private void updateDataForUserSearch(List<AppData> searchCommonDataList) {
        for (AppData appData : searchCommonDataList) {
            SearchCommonData data = (SearchCommonData) appData;
            boolean isDislikeUser = TextUtils.equals(data.getDislike(), "1");
            boolean isDislikeRegisteredUser = TextUtils.equals(data.getDislikeRegistered(), "1");
            if (isDislikeUser || isDislikeRegisteredUser || userIdList.contains(data.getUserId())) {
                continue;
            }
            userIdList.add(data.getUserId());
            userPicUrlList.add(data.getPhotoUrl());
            userAgeList.add(data.getAge());
            userRegionList.add(data.getRegion());
            userCityList.add(data.getCity1Text());
            userLoginTimeList.add(data.getLoginTime());
            userNameList.add(data.getName());
            userGenderList.add(data.getGender());
            userHimaStatusList.add(TextUtils.isEmpty(data.getHimaDeleteTime()) ? "0" : "1");
        }
        offset = offset + searchCommonDataList.size();
    }

    /**
     * Same as the user search append, with one more skip rule on the self PR flag; the offset
     * still grows by the full response size.
     */
    private void updateDataForKeyword(List<AppData> searchCommonDataList) {
        for (AppData appData : searchCommonDataList) {
            SearchCommonData data = (SearchCommonData) appData;
            boolean isDislikeUser = TextUtils.equals(data.getDislike(), "1");
            boolean isDislikeRegisteredUser = TextUtils.equals(data.getDislikeRegistered(), "1");
            //keyword では自己PRのみ表示伝えます。
            boolean isKeywordSearchVisibleUser = TextUtils.equals(data.getSelfPrFlag(), "1");
            if (isDislikeUser || isDislikeRegisteredUser || userIdList.contains(data.getUserId()) || !isKeywordSearchVisibleUser) {
                continue;
            }
            userIdList.add(data.getUserId());
            userPicUrlList.add(data.getPhotoUrl());
            userAgeList.add(data.getAge());
            userRegionList.add(data.getRegion());
            userCityList.add(data.getCity1Text());
            userLoginTimeList.add(data.getLoginTime());
            userNameList.add(data.getName());
            userGenderList.add(data.getGender());
            userHimaStatusList.add(TextUtils.isEmpty(data.getHimaDeleteTime()) ? "0" : "1");
        }
        offset = offset + searchCommonDataList.size();
    }

    /**
     * Skips only users already listed and sets hima status to "0". The offset grows by a fixed 30
     * whatever the response size, so 12 results still add 30.
     */
    private void updateDataForConnectCommonList(List<AppData> connectCommonDataList) {
        for (AppData appData : connectCommonDataList) {
            ConnectCommonData data = (ConnectCommonData) appData;
            if (userIdList.contains(data.getUserId())) {
                continue;
            }
            userIdList.add(data.getUserId());
            userPicUrlList.add(data.getThumbnail());
            userAgeList.add(data.getAge());
            userRegionList.add(data.getRegion());
            userCityList.add(data.getCity1());
            userLoginTimeList.add(data.getLoginTime());
            userNameList.add(data.getName());
            userGenderList.add(data.getGender());
            userHimaStatusList.add("0");
        }
        offset += 30;
    }

    /**
     * Builds each entry from raw JSON. Disliked users and ids repeated within this response are
     * skipped. Region text comes from the prefecture of the city code when a city text exists,
     * otherwise from "pref_no". The offset grows by the full array length. A missing "user_id",
     * "city_id1" or "ProfileImages" throws JSONException, which makes the caller cancel.
     */
    private void updateDataForCommunityList(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        CommonUtility commonUtility = new CommonUtility();
        Set<String> duplicationIdSet = new HashSet<>();
        for (int i = 0; i < length; i++) {
            JSONObject data = jsonArray.getJSONObject(i);
            String dislike = data.optString("dislike", "0");
            String dislikeRegistered = data.optString("dislike_registered", "0");
            if (TextUtils.equals(dislike, "1") || TextUtils.equals(dislikeRegistered, "1")) {
                continue;
            }

            String targetUserId = data.getString("user_id");
            if (!duplicationIdSet.contains(targetUserId)) duplicationIdSet.add(targetUserId);
            else continue;

            String cityCode = data.getString("city_id1");
            String cityText = CommonDataUtility.getCityText(getContext(), cityCode);
            String regionText;
            if (TextUtils.isEmpty(cityText)) {
                String todofukenCode = data.optString("pref_no", "");
                regionText = commonUtility.getTodofukenName(getContext(), todofukenCode);
            } else {
                String prefCode = CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(getContext(), cityCode);
                regionText = commonUtility.getTodofukenName(getContext(), prefCode);
            }

            userIdList.add(targetUserId);
            JSONObject appealPicThumb = data.getJSONObject("ProfileImages");
            userPicUrlList.add(appealPicThumb.optString("thumbnail", ""));
            userAgeList.add(data.optString("age", ""));
            userRegionList.add(regionText);
            userCityList.add(cityText);
            userLoginTimeList.add(data.optString("login_time", ""));
            userNameList.add(data.optString("name", ""));
            userGenderList.add(data.optString("gender", ""));
            userHimaStatusList.add("0");
        }
        offset += length;
    }

    /**
     * Shows the page and fills the thumbnail area. A null page view does nothing. The image is
     * loaded when not in list mode, or in list mode only while the image view has no drawable yet,
     * so an image already in the view is kept.
     */
    private void initViewMainContents(ProfileDetailData pData, View detailView) {
        if (detailView == null) {
            return;
        }
        detailView.setVisibility(View.VISIBLE);
        detailView.findViewById(R.id.profileDetail_scrollView).setVisibility(View.VISIBLE);
        final View profileThumbnailArea = detailView.findViewById(R.id.profile_thumbnail_area);
        profileThumbnailArea.setVisibility(View.VISIBLE);

        ImageView profImageView = profileThumbnailArea.findViewById(R.id.profile_image);
        if (!isFromList || profImageView.getDrawable() == null) {
            initViewProfImage(detailView, profileDetailData);
        }
        final String profileThumbnail = pData.getThumbnail();
        if (!TextUtils.isEmpty(profileThumbnail)) {
            // Male viewers open the picture profile screen; other viewers open the profile image
            // screen, which also gets the current type states.
            profImageView.setOnClickListener(v -> {
                if (CommonUtility.getIsMale(profileThumbnailArea.getContext())) {
                    startActivity(PictureProfileActivity.createIntent(getActivity(), "1", userId));
                } else {
                    ProfileCommonActions.startProfileImage(this, userId, profileThumbnail,
                            mTab, doneGoodType, doneSuperGoodType);
                }
            });
        }
        if (!TextUtils.isEmpty(pData.getHimaDeleteTime())) {
            profileThumbnailArea.findViewById(R.id.hima_icon).setVisibility(View.VISIBLE);
        }

        TextView tvAge = profileThumbnailArea.findViewById(R.id.age_text);
        tvAge.setText(String.format("%s歳", pData.getAge()));
        String locationRegion = pData.getRegionText();
        String cityCodeText = pData.getCityText1();
        TextView tvCity = profileThumbnailArea.findViewById(R.id.city_text);
        // A missing city or a whole-area city code shows the region name instead.
        if (TextUtils.isEmpty(cityCodeText) || CommonUtility.isCheckWholeArea(cityCodeText)) {
            tvCity.setText(locationRegion);
        } else {
            tvCity.setText(cityCodeText);
        }
        ((TextView) profileThumbnailArea.findViewById(R.id.login_time)).setText(pData.getLoginTime());

        initAlbumPicList(detailView);
    }

    /**
     * Draws a round gender placeholder (gender "1" is male) and hides the cover; when a photo url
     * exists, Picasso loads it with a circle transform into the same view and the cover is shown.
     */
    private void initViewProfImage(View detailView, ProfileDetailData pData) {
        String gender = pData.getGender();
        boolean isGenderMale = TextUtils.equals(gender, "1");

        ImageView profImageView = detailView.findViewById(R.id.profile_image);
        int resId = isGenderMale ? R.drawable.non_img_middle_man : R.drawable.non_img_middle_woman;
        profImageView.setImageBitmap(ImageUtil.getRoundedCircleBitmap(
            BitmapFactory.decodeResource(getResources(), resId)));

        detailView.findViewById(R.id.cover_area).setVisibility(View.INVISIBLE);

        String profImageUrl = pData.getPhotoUrl();
        if (!TextUtils.isEmpty(profImageUrl)) {
            // 画像をピカソでロードして表示
            Picasso.get().load(profImageUrl)
                .transform(new CircleTransformation())
                .into(profImageView);
            detailView.findViewById(R.id.cover_area).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a view. Both footer listeners read currentDetailView, doneGoodType and
     * userId when tapped, so they act on the page current at tap time.
     */
    private void upDateFooterContents() {
        if (getView() == null) {
            return;
        }

        //タイプボタンアクション
        profileDetailFooterViewController.setGoodTypeActionListener(v -> doGoodType(currentDetailView, doneGoodType));
        profileDetailFooterViewController.updateVisibilityGoodTypeBtn(true);
        //メールボタンアクション
        profileDetailFooterViewController.setMailActionListener(v -> {
            ReproHelper.track("【タップ】メッセージを送る");
            ProfileCommonActions.startSendMessage(this, userId, mTab, "1");
        });
    }

    /**
     * Fills the detail area: self PR is hidden when empty. The BBS area is hidden when the list is
     * empty, filled when the BBS dislike value is empty, and left untouched otherwise. The diary
     * line is shown only for a count above 0.
     */
    private void initViewProfileDetail(View detailView, ProfileDetailData pData) {
        View profileDetailArea = detailView.findViewById(R.id.profileDetail_moreViewProfileDetailArea);
        profileDetailArea.setVisibility(View.VISIBLE);

        String selfPrText = pData.getSelfPr();
        if (TextUtils.isEmpty(selfPrText)) {
            profileDetailArea.findViewById(R.id.self_pr_area).setVisibility(View.GONE);
        } else {
            ((TextView) profileDetailArea.findViewById(R.id.self_pr_text)).setText(selfPrText);
        }

        ProfileCommonActions.setupProfileDetailView(detailView, pData);

        View buttonPickupDataArea = detailView.findViewById(R.id.btn_pickup_data_area);
        View buttonPickupData = detailView.findViewById(R.id.btn_pickup_data);
        buttonPickupDataArea.setVisibility(View.VISIBLE);
        buttonPickupData.setOnClickListener(v -> {
            ReproHelper.track("【タップ】ピックアップデータ");
            // Male viewers go through openPickupData, which checks points and reject status first;
            // other viewers get the dialog directly with 0 points.
            if (isMyGenderMale) {
                openPickupData(v);
            } else {
                ProfileCommonActions.showPickupDataDialog(getActivity(), v, 0, mTab, userId, profileDetailData.getName(), isMyGenderMale);
            }
        });
        if (profileDetailData.getBbsDataList().isEmpty()) {
            profileDetailArea.findViewById(R.id.bbs_area).setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(profileDetailData.getBbsDisLike())) {
            LinearLayout bbsArea = profileDetailArea.findViewById(R.id.bbs_contents_area);
            final String gender = profileDetailData.getGender();
            bbsArea.removeAllViews();

            BbsViewInjection.inject(getContext(), bbsArea, profileDetailData.getBbsDataList(), bbsData -> {
                ProfileCommonActions.goBbsDetail(getActivity(), userId, bbsData, gender, mTab, pData.getName(), ageAuthPoint);
                ReproHelper.track("【タップ】アポ待ち情報_プロフ詳細");
            });
        }
        // ひとりごと（タップでお相手の日記一覧へ）
        TextView diaryArea = profileDetailArea.findViewById(R.id.diary_area);
        diaryArea.setVisibility(pData.getDiaryCount() > 0 ? View.VISIBLE : View.GONE);
        diaryArea.setText(getString(R.string.profile_diary_text, pData.getDiaryCount(), pData.getDiaryLastTime()));
        diaryArea.setOnClickListener(v -> ProfileCommonActions.startDiary(this, userId, mTab, true));
    }

    /**
     * Checks run in order: the user being on the viewer's reject list shows its dialog and sets
     * doneReject; user status "4" or "5", or being rejected by the other user, shows the
     * cannot-display dialog. Both return false; all other cases return true. Callers rely on these
     * dialogs for navigation.
     */
    private boolean checkRejectStatus(ProfileDetailData pData) {
        if (TextUtils.equals(pData.getRegisterRejectList(), "1")) {
            showAlertRegisterRejectList();
            doneReject = true;
            return false;
        }
        if (TextUtils.equals(pData.getUserStatus(), "4") || TextUtils.equals(pData.getUserStatus(), "5") ||
            TextUtils.equals(pData.getRejectedFromOthers(), "1")) {
            showAlertCannotDisplayProfileDialog();
            return false;
        }
        return true;
    }

    private void showAlertRegisterRejectList() {
        AlertRegisterRejectListDialog dialog = new AlertRegisterRejectListDialog(getActivity());
        dialog.setMessage(getString(R.string.alert_register_reject_list_dialog_desc));
        // The dialog is dismissed first; back closes this screen, and the list button opens the
        // block settings (tab default "5") and then closes this screen.
        dialog.setOnAppGenericDialogListener((iDialog, event) -> {
            iDialog.dismiss();
            if (event == AlertRegisterRejectListDialog.CLICK_ID_BACK) {
                // とじる
                handleBackKey();
            } else if (event == AlertRegisterRejectListDialog.CLICK_ID_GO_LIST) {
                // ブロック設定画面に行く
                Intent i = new Intent(getActivity(), BlockUserEditActivity.class);
                i.putExtra("tabNo", getArguments().getString("tabNo", "5"));
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                handleBackKey();
            }
        });
        dialog.show();
    }

    private void showAlertCannotDisplayProfileDialog() {
        AlertCannotDisplayDialog dialog = new AlertCannotDisplayDialog(getActivity(), AlertCannotDisplayDialog.Mode.profile);
        dialog.setTitle(getString(R.string.alert_cannot_display_dialog_title));
        dialog.setMessage(getString(R.string.alert_cannot_display_dialog_message));
        dialog.setMessageItem(getString(R.string.alert_cannot_display_dialog_detail));
        // The reject button rejects the user from here; back closes the screen; other events leave
        // the dialog's result unused.
        dialog.setOnAppGenericDialogListener((iDialog, event) -> {
            if (event == AlertCannotDisplayDialog.CLICK_ID_REJECT) {
                doRejectInUserStatusCheckNg();
            } else if (event == AlertCannotDisplayDialog.CLICK_ID_BACK) {
                handleBackKey();
            }
        });
        dialog.show();
    }

    /**
     * Rejects the user after the cannot-display dialog. On success it marks a reload request and
     * doneReject, then any event of the done dialog closes the screen.
     */
    private void doRejectInUserStatusCheckNg() {
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;
                progressDialog.dismiss();

                CommonUtility.requestReload = true;
                doneReject = true;

                AlertDoneRejectDialog dialog = new AlertDoneRejectDialog(getActivity());
                dialog.setOnAppGenericDialogListener((iDialog, event) -> handleBackKey());
                dialog.show();
            }

            @Override
            public void onCancel(String currentTag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
            }
        });
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callDoReject(getActivity(), apiCallSupporter, userId));
        apiCallSupporter.start();
    }

    /**
     * Rebinds the album list to this page's view. With zero or one album the area is hidden;
     * otherwise a one-line adapter over albumPictureDataList is set and showAlbumList decides the
     * final visibility from photoCount.
     */
    private void initAlbumPicList(View detailView) {
        View albumArea = detailView.findViewById(R.id.album_browsing_area);
        albumOneListViewSupporter = new AlbumOneListViewSupporter(
            (LinearLayout) albumArea.findViewById(R.id.list_root));
        if (albumPictureDataList.size() <= 1) {
            albumArea.setVisibility(View.GONE);
            return;
        }

        AlbumListViewAdapter adapter = new AlbumListViewAdapter(
            getContext(), AlbumListViewAdapter.Mode.ONE_LINE_BROWSING, albumPictureDataList);
        adapter.setAlbumThumbnailClickListener((view, viewType, data) -> onClickAlbumThumbnail(viewType, data));
        albumOneListViewSupporter.setAdapter(adapter);
        showAlbumList(albumArea, photoCount);
    }

    private void onClickAlbumThumbnail(int viewType, AlbumData data) {
        // The start index is found with indexOf, the same equality used for the duplicate check
        // when albums were loaded.
        int startIndex = albumPictureDataList.indexOf(data);
        ArrayList<Bundle> dataList = AlbumUtils.albumDataListToBundleArray(albumPictureDataList);
        Intent intent = new Intent(getActivity(), OthersAlbumExpandingViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("tabNo", mTab);
        intent.putExtra("user_id", userId);
        intent.putExtra("done_good_type", doneGoodType);
        intent.putExtra("done_super_good_type", doneSuperGoodType);
        intent.putExtra("key_album_view_start_index", startIndex);
        intent.putExtra("key_album_view_data", dataList);
        intent.putExtra("key_album_view_continue_offset", continueOffset);
        startActivityForResult(intent, REQUEST_VIEW_OTHERS_ALBUM);
    }

    /**
     * A photo count of 1 or less hides the area. Counts above MAX_ALBUM_SHOW_COUNT show the "more"
     * button with the total. Example: 12 shows the button with 12, while 8 hides it.
     */
    private void showAlbumList(View albumArea, int photoCount) {
        if (photoCount <= 1) {
            albumArea.setVisibility(View.GONE);
            return;
        }
        albumArea.setVisibility(View.VISIBLE);
        albumOneListViewSupporter.getAdapter().notifyDataSetChanged();

        TextView moreViewButton = albumArea.findViewById(R.id.more_view_text);
        if (MAX_ALBUM_SHOW_COUNT < photoCount) {
            moreViewButton.setVisibility(View.VISIBLE);
            moreViewButton.setText(getString(R.string.album_more_view_text, photoCount));
            moreViewButton.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), OthersAlbumListActivity.class);
                intent.putExtra("tabNo", getArguments().getString("tabNo"));
                intent.putExtra("user_id", userId);
                intent.putExtra("done_good_type", doneGoodType);
                intent.putExtra("done_super_good_type", doneSuperGoodType);
                intent.putExtra("key_album_total_count", photoCount);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            });
        } else {
            moreViewButton.setVisibility(View.GONE);
        }
    }

    /**ピックアップデータ開きます。*/
    private void openPickupData(View v) {
        // The button stays locked until the pickup check finishes or cancels; a destroyed view
        // returns before the lock is released.
        ViewClickLocker viewClickLocker = new ViewClickLocker(v);
        viewClickLocker.lock();

        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;
                viewClickLocker.release();
                progressDialog.dismiss();
                Bundle data = apiCallSupporter.getData("callApiPickUpCheck");
                int ownedPoint = data.getInt("point", 0);

                // The pickup response is turned into a partial profile so the same reject checks
                // run again; when they fail, their dialog is shown instead of the pickup dialog.
                ProfileDetailData pickupCheckData = ProfileDetailData.takePartsFrom(data);
                if (checkRejectStatus(pickupCheckData)) {
                    ProfileCommonActions.showPickupDataDialog(getActivity(), v, ownedPoint, mTab, userId, profileDetailData.getName(), isMyGenderMale);
                }
            }

            @Override
            public void onCancel(String currentTag) {
                if (isDestroyView) return;
                viewClickLocker.release();
                progressDialog.dismiss();
            }
        });
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callApiPickUpCheck(getActivity(), apiCallSupporter, userId), "callApiPickUpCheck");
        apiCallSupporter.start();
    }

    private void updateGoodTypeView(boolean doneGoodType, boolean doneSuperGoodType) {
        profileDetailFooterViewController.updateGoodTypeView(doneGoodType, doneSuperGoodType);
    }

    /**
     * The flag argument picks the super-type call or the normal type call; the footer passes the
     * current doneGoodType field here. On success the matching field is set from the response, the
     * footer is redrawn, a 1500 ms toast is shown and the preference flag is stored for the back
     * result.
     */
    private void doGoodType(View v, boolean doneSuperGoodType) {
        ViewClickLocker locker = new ViewClickLocker(v);
        locker.lock();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;
                locker.release();
                Bundle data = apiCallSupporter.getData("doGoodTypeCall");

                // The parameter shadows the field, so the field is reached through the outer
                // instance.
                if (doneSuperGoodType) {
                    ProfileDetailMainFragment.this.doneSuperGoodType = data.getBoolean("key_is_super_good_type", false);
                } else {
                    ProfileDetailMainFragment.this.doneGoodType = data.getBoolean("key_is_good_type", false);
                }
                updateGoodTypeView(ProfileDetailMainFragment.this.doneGoodType, ProfileDetailMainFragment.this.doneSuperGoodType);

                String message = getString(doneSuperGoodType ? R.string.good_super_type_done_text : R.string.good_type_done_text);
                ToastDialogFragment.makeText(message, 1500, ToastDialogFragment.GravityType.CENTER).show(getActivity());

                ReproHelper.track(doneSuperGoodType ? "【完了】超タイプ" : "【完了】タイプ", ProfileCommonActions.getReproEventProperties(userId, profileDetailData));
                pref.edit().putBoolean(getString(R.string.profile_good_type_action_flg_key),true).apply();
            }

            @Override
            public void onCancel(String currentTag) {
                if (isDestroyView) return;
                locker.release();
            }
        });
        apiCallSupporter.add(supporter -> ProfileCommonApiActions.callGoodType(getActivity(), apiCallSupporter, userId, doneSuperGoodType), "doGoodTypeCall");
        apiCallSupporter.start();
    }

    /**
     * Clears per-user results at every page change so the states of the previous user are not
     * shown or returned for the new one.
     */
    private void initFlags() {
        doneReject = false;
        doneGoodType = false;
        doneSuperGoodType = false;
        isFavorite = false;
    }
}
