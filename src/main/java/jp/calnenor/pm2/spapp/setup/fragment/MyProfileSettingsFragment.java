/*
 * Loads a profile, a purpose list and an album list through one chained ApiCallSupporter, then
 * fills each row of the edit screen from the fetched UserProfileData and sends the edited copy
 * back with ApiProfileChange. Row edits go through createItemCommonDialog: it shows a
 * single-choice list built from a string-array resource, writes the chosen code into userProfile
 * through setItemCodeData, and records the item in itemChangeStatuses and the isUpdated flag.
 * Photo edits pass through a privacy-consent check, the picture selector and TakeImageHelper,
 * upload the file, then refetch the profile, the album or both. Back navigation asks to save while
 * isUpdated is set, and after a successful save the per-item change flags are joined and sent to
 * tracking.
 */
package jp.calnenor.pm2.spapp.setup.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiAlbumRegUp;
import jp.calnenor.pm2.spapp.apis.ApiMyAlbumList;
import jp.calnenor.pm2.spapp.apis.ApiMyProfile;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiProfileChange;
import jp.calnenor.pm2.spapp.apis.ApiProfilePhotoDelete;
import jp.calnenor.pm2.spapp.apis.ApiProfilePhotoReg;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.apis.support.ApiCallable;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.bitmap.util.ImageApi;
import jp.calnenor.pm2.spapp.common.CheckPrivacyPolicyHandler;
import jp.calnenor.pm2.spapp.common.ImageUtil;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog;
import jp.calnenor.pm2.spapp.customview.CommonPictureSelectorDialog;
import jp.calnenor.pm2.spapp.customview.CommonUsageDialog;
import jp.calnenor.pm2.spapp.customview.DetectableKeyboardEventRelative;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.album.AlbumListViewAdapter;
import jp.calnenor.pm2.spapp.customview.album.AlbumOneListViewSupporter;
import jp.calnenor.pm2.spapp.customview.album.AlbumThumbnailClickListener;
import jp.calnenor.pm2.spapp.customview.album.AlbumUtils;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleSingleChoiceItemsDialogWrapper;
import jp.calnenor.pm2.spapp.messageroom.NewMailBalloonManager;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.ConfirmImageDeleteDialog;
import jp.calnenor.pm2.spapp.setup.MyAlbumExpandingViewActivity;
import jp.calnenor.pm2.spapp.setup.MyAlbumListActivity;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.setup.UserProfileData;
import jp.calnenor.pm2.spapp.setup.widget.MyProfileImageViewController;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

import org.json.JSONObject;

/**
 * State is kept in fields that the callbacks share: userProfile is the copy being edited,
 * userProfileFromApi is the latest fetched copy, and albumDataList with albumTotalCount is filled
 * by callMyAlbumListApi before setupMyAlbumList draws it. Each ApiCallSupporter finish or cancel
 * callback returns early once isDestroyView is set, so it does not touch the dialog or views after
 * the view is torn down.
 */
public class MyProfileSettingsFragment extends Pm2BaseFragment {
    /**
     * The copy that the rows edit and that saving sends. It stays null until firstCallApis
     * finishes, which is why the save button returns early while it is null.
     */
    private UserProfileData userProfile;

    /**
     * Overwritten by every successful callMyProfileApi. After the first load only the photo fields
     * are copied from it into userProfile, so unsaved row edits survive a refetch.
     */
    private UserProfileData userProfileFromApi;

    private TakeImageHelper takeImageHelper;

    /**
     * Set by takeProfileImage to the listener the current picker flow was started with.
     * TakeImageHelper is given that same listener separately, just before it takes a picture.
     */
    public TakeImageHelper.TakeImageHelperListener takeImageListener;

    /**
     * Maps a prefecture code string to the string-array resource holding its cities. It is filled
     * once in onCreate, and a code with no entry falls back to R.array.city_none_item in both
     * places that read it.
     */
    private Map<String,Integer> cityArrayResItems;

    private ImageApi imageApi;

    private static final int INIT_CODE_BLOOD_TYPE = 1;
    private static final int INIT_CODE_BODY_TYPE_MAN = 2;
    private static final int INIT_CODE_BODY_TYPE_WOMAN = 2;
    private static final int INIT_CODE_SMOKE = 6;
    private static final int INIT_CODE_TASTE = 4;
    private static final int INIT_CODE_OCCUPATION_MAN = 2;
    private static final int INIT_CODE_OCCUPATION_WOMAN = 3;
    /**
     * Fixed codes shown for smoke and drink while isMinority holds. callProfileChangeApi also
     * writes them into the profile before sending, so the stored choices are replaced for such
     * ages.
     */
    private static final int INIT_CODE_MINORITY_SMOKE = 6;
    private static final int INIT_CODE_MINORITY_OSAKE = 4;
    private static final int INIT_CODE_PURPOSE = 6;
    private static final int INIT_CODE_SPARE_TIME = 5;
    /**
     * Fallback codes that setInitItemCode uses when an item code is empty or not in the choice
     * array. CAR_OWNER gets its own fallback and every other item gets INIT_CODE_COMMON.
     */
    private static final String INIT_CODE_COMMON = "0";
    private static final String INIT_CODE_CAR_OWNER = "4";

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, but only after
     * TakeImageHelper has seen the result.
     */
    private static final int REQUEST_VIEW_My_ALBUM = 6001;
    private static final int REQUEST_MY_ALBUM_LIST = 7001;
    private static final int REQUEST_RESIDENCE_INPUT = 8001;
    private static final int REQUEST_PURPOSE_SELECT = 8002;
    /**
     * Age at or below which isMinority is set. For example, 19 gives true and 20 gives false. It
     * is checked again whenever the age row changes.
     */
    private static final int MINORITY_AGE = 19;
    /**
     * Cap on the entries kept in albumDataList. When the server's photo_count is above it,
     * setupMyAlbumList shows the "more" link with the total.
     */
    private static final int MAX_ALBUM_SHOW_COUNT = 10;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms. isCheckRegistElapsedTime compares the time since the stored
     * registration time against this window.
     */
    private static final long SELF_PR_JUDGING_TIME_MILLIS = 30 * 60 * 1000L;

    /**
     * Set in onCreate and cleared on the first onResumeInnerProcess, so the initial API chain runs
     * once per fragment instance and not on every resume.
     */
    private boolean isFirst = false;

    /**
     * Unsaved-change flag read by handleBackKey. Any row, text or purpose edit sets it, and so
     * does setupProfileDetail when it corrects the stored prefecture or empties the purposes. A
     * successful save clears it.
     */
    private boolean isUpdated = false;

   private MyProfileImageViewController myProfileImageViewController;

    /**
     * LinkedHashMap keyed by item, with values "0" or "1". Its insertion order, set by
     * initItemChangeStatus, fixes the order of the joined string sent to tracking, and putting a
     * key again keeps its place.
     */
    private Map<ProfileItems, String> itemChangeStatuses;

    /**
     * Purpose id left out of the displayed purpose text. If it is the only id the profile holds,
     * setupProfileDetail clears the whole purpose set.
     */
    private static final int PURPOSE_ID_NO_REASON = 6;

    private AlbumOneListViewSupporter albumOneListViewSupporter;

    /**
     * onViewCreated hands this same list instance to AlbumListViewAdapter. callMyAlbumListApi
     * therefore clears and refills it in place, and setupMyAlbumList only notifies the adapter;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<AlbumData> albumDataList;
    /**
     * Server-side photo count from the album API's photo_count, which may be larger than the
     * capped list. It is 0 when the response object is null.
     */
    private int albumTotalCount = 0;

    /**
     * Called by the prefecture dialog only when a different code is picked. The one
     * implementation, set in setupProfileDetail, switches the city row to the new prefecture's
     * city list.
     */
    private interface PrefChangeListener {
        void changePref(String prefCode);
    }

    private Map<Integer, String> purposes;

    /**
     * Work that onActivityResult defers while the inherited needRestoration flag is set.
     * setupProfileDetail drains it after the rows are rebuilt, so a purpose result is applied to
     * the new views and profile, not to ones that do not exist yet.
     */
    private Queue<Runnable> requestSetupProfileDetailForRestoration = new LinkedList<>();

    private PrefChangeListener prefChangeListener;

    /**
     * Binds one profile row: the item it edits, the string-array of choices, the TextView showing
     * the current choice, and the string used as the dialog title. The lambdas capture each
     * instance, and the prefecture listener later changes the city row's array id on its instance
     * in place.
     */
    private static class ResourceData {
        ProfileItems profileItems;
        int arrayResId;
        int textId;
        int lblTextId;

        private void setProfileItems(ProfileItems profileItems) {
            this.profileItems = profileItems;
        }

        private ProfileItems getProfileItems() {
            return profileItems;
        }

        private void setArrayResId(int arrayResId) {
            this.arrayResId = arrayResId;
        }

        private int getArrayResId() {
            return arrayResId;
        }

        private void setTextId(int textId) {
            this.textId = textId;
        }

        private int getTextId() {
            return textId;
        }

        private void setLblTextId(int lblTextId) {
            this.lblTextId = lblTextId;
        }

        private int getLblTextId() {
            return lblTextId;
        }
    }

    /**
     * Derived from age in setupProfileDetail and setItemCodeData. While it is true, the smoke and
     * drink rows get fixed text and no click handler, and saving overwrites those two values.
     */
    private boolean isMinority = false;
    /**
     * Read from shared preferences in setupProfileDetail. When true, the nickname field becomes
     * non-focusable and tapping it shows a penalty dialog instead of allowing edits.
     */
    private boolean isNicknameNoFlg = false;

    /**
     * Set only by the three showSelfPr methods and passed to ApiProfileChange on save. It is true
     * exactly when showSelfPrInReview has disabled the self-PR input.
     */
    private boolean isInReview = false;

    private boolean isSelfPrCheck = false;

    /**
     * Mapped from the server code by toViewSelfPrStatus. updateSelfPrStatus shows OK for OK and
     * WEB_ONLY and the NG display for NG and IN_REVIEW alike.
     */
    private enum SelfPrStatus {
        OK,
        NG,
        WEB_ONLY,
        IN_REVIEW
    }

    /**
     * Key for itemChangeStatuses and for the switch in setItemCodeData that picks the profile
     * setter. An item with no case in that switch writes nothing there.
     */
    private enum ProfileItems {
        SELF_PR,
        NICKNAME,
        AGE,
        AREA,
        CITY,
        HEIGHT,
        BODY_TYPE,
        BLOOD_TYPE,
        OCCUPATION,
        SMOKE,
        OSAKE,
        SPARE_TIME,
        DEAI,
        FIRST_DATE,
        PURPOSE,
        TRIP_LODGING,
        SYUSIN,
        GAKUREKI,
        NENSYU,
        CAR_OWNER,
        PLAYING_PLACE,
        HOUSEMATE,
        MARRIAGE,
        CHILDREN,
        HOUSEKEEPING_CHILD_CARE,
        SOCIABILITY,
    }

    /**
     * Always gives the fragment a non-null arguments Bundle, so the getArguments() reads in
     * onActivityCreated and in the click handlers need no null check.
     */
    public static MyProfileSettingsFragment newInstance(Bundle bundle) {
        MyProfileSettingsFragment fragment = new MyProfileSettingsFragment();
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    /**
     * The base fragment inflates layoutId; setting it here decides the layout before any lifecycle
     * call.
     */
    public MyProfileSettingsFragment() {
        layoutId = R.layout.my_profile_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUpdated = false;
        isFirst = true;
        takeImageHelper = new TakeImageHelper(this);
        takeImageHelper.onCreateInCalledActivity(savedInstanceState);
        isNicknameNoFlg = false;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        itemChangeStatuses = new LinkedHashMap<>();
        // Must follow creation of the map; it fills all the keys with "0" so the tracked change
        // string always lists every item.
        initItemChangeStatus();
        cityArrayResItems = new HashMap<>();
        CommonUtility.initCityArrayResItems(cityArrayResItems);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View menuBtn = view.findViewById(R.id.menuBtn);
        DetectableKeyboardEventRelative root = view.findViewById(R.id.root);
        // While the soft keyboard is up, the menu button and the new-mail balloon are hidden, and
        // both come back when it closes.
        root.setKeyboardListener(new DetectableKeyboardEventRelative.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                menuBtn.setVisibility(View.GONE);
                NewMailBalloonManager.setVisibilityBalloon(getActivity(), View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                menuBtn.setVisibility(View.VISIBLE);
                NewMailBalloonManager.setVisibilityBalloon(getActivity(), View.VISIBLE);
            }
        });

        // ヘッダーの戻るボタン
        view.findViewById(R.id.rtnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackKey();
            }
        });
        // 保存ボタン
        view.findViewById(R.id.btn_save_my_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userProfile is null until the first API chain succeeds, so a tap before then, or
                // after a failed load, does nothing.
                if (userProfile == null) {
                    return;
                }
                saveProfile(false);
            }
        });

        View myProfileImageArea = view.findViewById(R.id.my_profile_image_area);
        myProfileImageViewController = new MyProfileImageViewController(myProfileImageArea);
        myProfileImageArea.setVisibility(View.INVISIBLE);

        view.findViewById(R.id.btn_album_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutAlbum();
            }
        });

        // The list is created empty here and shared with the adapter; it is filled later by
        // callMyAlbumListApi.
        albumDataList = new ArrayList<>();
        albumOneListViewSupporter = new AlbumOneListViewSupporter((LinearLayout) view.findViewById(R.id.list_root));
        AlbumListViewAdapter albumListViewAdapter = new AlbumListViewAdapter(getContext(), AlbumListViewAdapter.Mode.ONE_LINE_EDITING, albumDataList);
        // onClickAlbumThumbnail treats index 0 as the add slot and opens the picker for it; every
        // other index opens the album viewer.
        albumListViewAdapter.setAddPictureBtnVisible(true);
        albumListViewAdapter.setAlbumThumbnailClickListener(new AlbumThumbnailClickListener() {
            @Override
            public void onClick(View thumbnail, int index, AlbumData albumData) {
                onClickAlbumThumbnail(index, albumData);
            }
        });
        albumOneListViewSupporter.setAdapter(albumListViewAdapter);

        view.findViewById(R.id.btn_self_pr).setOnClickListener(v -> {
            showAboutSelfPr();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // tabNo defaults to "5" when absent. The same argument is forwarded to the purpose and
        // album list screens.
        String tabNo = getArguments().getString("tabNo", "5");
        MenuBtn menuBtn = new MenuBtn(getActivity());
        menuBtn.menuBtn(tabNo, getView());
        imageApi = new ImageApi(getContext());
    }

    @Override
    protected void onResumeInnerProcess() {
        if (isFirst) {
            isFirst = false;
            firstCallApis();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        takeImageHelper.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Results for this code are accepted and ignored.
            case REQUEST_RESIDENCE_INPUT: {
            }
            break;

            case REQUEST_PURPOSE_SELECT:
                // Cancelled selection leaves the purposes unchanged, and the extras are read only
                // when the result is OK.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                final String[] purposes = data.getStringArrayExtra("purposes");
                final int[] purposeIds = data.getIntArrayExtra("purpose_ids");
                // Shows the joined purpose names, or the "not selected" text for an empty array,
                // then replaces the purpose id set and marks PURPOSE as changed. For example,
                // names {"A","B"} are shown as "A,B".
                Runnable proc = new Runnable() {
                    @Override
                    public void run() {
                        String purposeText = TextUtils.join(",", purposes);
                        View v = getView();
                        TextView riyoumokutekiTxtV = v.findViewById(R.id.riyoumokutekiTxt);
                        if (purposes.length == 0) {
                            riyoumokutekiTxtV.setText(getString(R.string.not_select));
                        } else {
                            riyoumokutekiTxtV.setText(purposeText);
                        }
                        userProfile.getUserProfileItem().setPurposeId(CommonUtility.toIntegerSet(purposeIds));
                        setUpdated(true);
                        setItemChangeStatus(ProfileItems.PURPOSE);
                    }
                };
                // When restoring, the views and userProfile are rebuilt later by
                // setupProfileDetail, so the update is queued and run at the end of that method.
                if (needRestoration) {
                    requestSetupProfileDetailForRestoration.add(proc);
                } else {
                    proc.run();
                }
                break;

            case REQUEST_MY_ALBUM_LIST:
                // The album may have changed in the list or viewer screen, so only the album is
                // refetched. This is skipped while restoring because the initial chain fetches it
                // anyway.
                if (!needRestoration) {
                    updateImages(false, true);
                }
                break;

            case REQUEST_VIEW_My_ALBUM:
                if (!needRestoration) {
                    updateImages(false, true);
                }
                break;
        }
    }

    private void showAboutAlbum() {
        new CommonUsageDialog(getActivity(), CommonUsageDialog.UsageType.Album).show();
    }

    private void showAboutSelfPr() {
        new CommonUsageDialog(getActivity(), CommonUsageDialog.UsageType.SelfPr).show();
    }

    /**
     * Fills every row from userProfile and attaches click handlers. Most handlers capture the
     * item-data object read here and read its current value at click time, so the dialog
     * preselects the latest code. It returns with no effect when the view is gone. The purposes
     * map must already be loaded, which firstCallApis ensures by fetching purposes before calling
     * this.
     */
    private void setupProfileDetail() {
        final View v = getView();
        if (v == null) {
            return;
        }

        // ----------------------------------
        // 性別の設定
        // ----------------------------------
        int sex = 0;
        // sex is 1 for Male and 0 for anything else, so any non-male gender shows the female label
        // below.
        if (userProfile.getGender() == UserData.Gender.Male) {
            sex = 1;
        }

        // Computed before the smoke and drink rows below, which branch on it.
        isMinority = userProfile.getAge() <= MINORITY_AGE;
        SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Draws the photo first so the area below is not made visible with an empty image.
        setProfileImage();

        // ----------------------------------
        // プロフィール画像の設定
        // ----------------------------------
        View imageArea = v.findViewById(R.id.my_profile_image_area);
        imageArea.setVisibility(View.VISIBLE);

        // ----------------------------------
        // 性別の設定
        // ----------------------------------
        TextView textV = v.findViewById(R.id.seibetsuTxt);
        if (sex == 0) {
            textV.setText("女性");
        } else {
            textV.setText("男性");
        }

        // ----------------------------------
        // ニックネームの設定
        // ----------------------------------
        final EditText etNickname = v.findViewById(R.id.profileNicknameText);
        etNickname.setText(userProfile.getNickname());

        // An empty stored value is treated as "0". Any value above 0 locks the nickname; for
        // example, "2" sets isNicknameNoFlg and shows the badge.
        String nickNameNoFlg = pref.getString(getString(R.string.nickname_no_flg), "0");
        nickNameNoFlg = TextUtils.isEmpty(nickNameNoFlg) ? "0" : nickNameNoFlg;
        if (Integer.parseInt(nickNameNoFlg) > 0) {
            isNicknameNoFlg = true;
        } else {
            isNicknameNoFlg = false;
        }

        if (isNicknameNoFlg) {
            showBadgeNicknameNoFlg();
        }

        // MyFilter caps the nickname at a width of 20, counting full-width characters as 2.
        etNickname.setFilters(new InputFilter[]{new MyFilter()});
        // The watcher is added after setText, so filling the field from the profile does not count
        // as an edit. Any later change, including a deletion, marks NICKNAME as changed.
        UpdateSetter setter = new UpdateSetter(new UpdateSetter.UpdateSetterListener() {
            @Override
            public void onTextUpdate() {
                setUpdated(true);
                setItemChangeStatus(ProfileItems.NICKNAME);
            }
        });
        etNickname.addTextChangedListener(setter);
        // The allowEmoji extra is handed to the input method through this Bundle; the call returns
        // null when it cannot supply extras, hence the check.
        Bundle nicknameInputExtras = etNickname.getInputExtras(true);
        if (nicknameInputExtras != null) {
            nicknameInputExtras.putBoolean("allowEmoji", true);
        }

        // 年齢
        final ResourceData ageResourceData = new ResourceData();
        ageResourceData.setProfileItems(ProfileItems.AGE);
        ageResourceData.setArrayResId(R.array.age_items);
        ageResourceData.setTextId(R.id.nenreiTxt);
        ageResourceData.setLblTextId(R.string.nenreiLblTxt);
        String age = String.valueOf(userProfile.getAge());
        setupItemText(ageResourceData, age);
        // This handler reads userProfile.getAge() at click time, so a changed age is preselected
        // the next time the dialog opens.
        v.findViewById(R.id.row_age).setOnClickListener((view) -> createItemCommonDialog(view, String.valueOf(userProfile.getAge()), ageResourceData));

        // 地域(都道府県)
        UserProfileData.UserProfileItemData userProfileItemUserProfileItemData = userProfile.getUserProfileItem();
        // A cityId1 of 0 means no city is set, and the prefecture then comes from prefNo.
        // Otherwise the prefecture is derived from the city code, and if it differs from prefNo,
        // prefNo is overwritten and the screen counts as edited. For example, a city in prefecture
        // 13 with prefNo 14 sets prefNo to 13.
        String cityNo = String.valueOf(userProfileItemUserProfileItemData.getCityId1());
        String currentPrefCode;
        if (TextUtils.isEmpty(cityNo) || TextUtils.equals(cityNo, "0")) {
            currentPrefCode = String.valueOf(userProfile.getPrefNo());
        } else {
            currentPrefCode = CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(getContext(), cityNo);
            if (!TextUtils.equals(String.valueOf(userProfile.getPrefNo()), currentPrefCode)) {
                setItemCodeData(ProfileItems.AREA, currentPrefCode);
                setUpdated(true);
            }
        }
        final ResourceData areaResourceData = new ResourceData();
        areaResourceData.setProfileItems(ProfileItems.AREA);
        areaResourceData.setArrayResId(R.array.area_items);
        areaResourceData.setTextId(R.id.areaTxt);
        areaResourceData.setLblTextId(R.string.profile_pref_no);
        setupItemText(areaResourceData, currentPrefCode);
        // The row shows currentPrefCode, but the dialog preselects prefNo read at click time,
        // which matches after the correction above.
        v.findViewById(R.id.row_region).setOnClickListener((view) -> createItemCommonDialog(view, String.valueOf(userProfile.getPrefNo()), areaResourceData));

        // 地域（市区町村）
        final ResourceData citySetResourceData = new ResourceData();
        citySetResourceData.setProfileItems(ProfileItems.CITY);
        citySetResourceData.setTextId(R.id.cityTxt);
        citySetResourceData.setLblTextId(R.string.profile_city_no);
        // The city choices depend on the prefecture in use, so the array id is picked from
        // cityArrayResItems with a fallback for unknown codes.
        if (cityArrayResItems.containsKey(currentPrefCode)) {
            citySetResourceData.setArrayResId(cityArrayResItems.get(currentPrefCode));
        } else {
            citySetResourceData.setArrayResId(R.array.city_none_item);
        }
        setupItemText(citySetResourceData, String.valueOf(userProfileItemUserProfileItemData.getCityId1()));
        v.findViewById(R.id.row_city).setOnClickListener(
                (view) -> createItemCommonDialog(view, String.valueOf(userProfileItemUserProfileItemData.getCityId1()), citySetResourceData));
        // When a different prefecture is picked, the city row gets the new array. If a city was
        // set, it is first reset to 0 and then set to the first entry of the new array, whose text
        // is shown. When no city was set, only the array changes and the row text stays as it was.
        setOnPrefChangeListener((String prefCode) -> {
            int arrayResId = cityArrayResItems.containsKey(prefCode) ? cityArrayResItems.get(prefCode) : R.array.city_none_item;
            citySetResourceData.setArrayResId(arrayResId);
            if (userProfileItemUserProfileItemData.getCityId1() != 0) {
                setItemCodeData(citySetResourceData.profileItems, "0");
                Pair<String, String> value = CommonUtility.StringArrayResUtils.getItemAt(v.getContext(), arrayResId, 0);
                if (value != null) {
                    ((TextView) v.findViewById(citySetResourceData.getTextId())).setText(value.second);
                    if (value.first != null) {
                        userProfileItemUserProfileItemData.setCityId1(Integer.parseInt(value.first));
                        setItemChangeStatus(ProfileItems.CITY);
                    }
                }
            }
        });

        // 身長
        final ResourceData heightResourceData = new ResourceData();
        heightResourceData.setProfileItems(ProfileItems.HEIGHT);
        heightResourceData.setTextId(R.id.sintyouTxt);
        heightResourceData.setLblTextId(R.string.sintyouLblTxt);
        // Height, body type and occupation use separate arrays for Female and for every other
        // gender, so codes are looked up in the matching list.
        if (userProfile.getGender().equals(UserData.Gender.Female)) {
            heightResourceData.setArrayResId(R.array.height_woman_items);
        } else {
            heightResourceData.setArrayResId(R.array.height_man_items);
        }
        String height = String.valueOf(userProfileItemUserProfileItemData.getHeight());
        setupItemText(heightResourceData, height);
        v.findViewById(R.id.row_height).setOnClickListener(
                (view) -> createItemCommonDialog(view, String.valueOf(userProfileItemUserProfileItemData.getHeight()), heightResourceData));

        // 体型
        final ResourceData bodyTypeResourceData = new ResourceData();
        bodyTypeResourceData.setProfileItems(ProfileItems.BODY_TYPE);
        bodyTypeResourceData.setTextId(R.id.taikeiTxt);
        bodyTypeResourceData.setLblTextId(R.string.taikeiLblTxt);
        if (userProfile.getGender().equals(UserData.Gender.Female)) {
            bodyTypeResourceData.setArrayResId(R.array.body_type_woman_items);
        } else {
            bodyTypeResourceData.setArrayResId(R.array.body_type_man_items);
        }
        String bodyType = String.valueOf(userProfileItemUserProfileItemData.getBodyType());
        setupItemText(bodyTypeResourceData, bodyType);
        v.findViewById(R.id.row_body_type).setOnClickListener(
                (view) -> createItemCommonDialog(view, String.valueOf(userProfileItemUserProfileItemData.getBodyType()), bodyTypeResourceData));

        // 血液型
        final ResourceData bloodTypeResourceData = new ResourceData();
        bloodTypeResourceData.setProfileItems(ProfileItems.BLOOD_TYPE);
        bloodTypeResourceData.setArrayResId(R.array.blood_type_items);
        bloodTypeResourceData.setTextId(R.id.ketuekiTxt);
        bloodTypeResourceData.setLblTextId(R.string.ketuekiLblTxt);
        String bloodType = String.valueOf(userProfileItemUserProfileItemData.getBloodType());
        setupItemText(bloodTypeResourceData, bloodType);
        v.findViewById(R.id.row_blood_type).setOnClickListener(
                (view) -> createItemCommonDialog(view, String.valueOf(userProfileItemUserProfileItemData.getBloodType()), bloodTypeResourceData));

        // 星座(性別による分岐なし)
        TextView zodiacTextV = v.findViewById(R.id.seizaTxt);
        zodiacTextV.setText(userProfileItemUserProfileItemData.getZodiac());

        // 職業
        final ResourceData occupationResourceData = new ResourceData();
        occupationResourceData.setProfileItems(ProfileItems.OCCUPATION);
        occupationResourceData.setTextId(R.id.occupationTxt);
        if (userProfile.getGender().equals(UserData.Gender.Female)) {
            occupationResourceData.setArrayResId(R.array.occupation_woman_items);
        } else {
            occupationResourceData.setArrayResId(R.array.occupation_man_items);
        }
        occupationResourceData.setLblTextId(R.string.occupationLblTxt);
        String occupation = String.valueOf(userProfileItemUserProfileItemData.getOccupation());
        setupItemText(occupationResourceData, occupation);
        v.findViewById(R.id.row_occupation).setOnClickListener(
                (view) -> createItemCommonDialog(view, String.valueOf(userProfileItemUserProfileItemData.getOccupation()), occupationResourceData));

        // タバコ
        final ResourceData smokeResourceData = new ResourceData();
        smokeResourceData.setProfileItems(ProfileItems.SMOKE);
        smokeResourceData.setArrayResId(R.array.smoke_items);
        smokeResourceData.setTextId(R.id.tabakoTxt);
        smokeResourceData.setLblTextId(R.string.tabakoLblTxt);
        // For these ages the row loses its arrow, shows the fixed-item color and the fixed smoke
        // code, and gets no click handler, so it cannot be changed here.
        if (isMinority) {
            getActivity().findViewById(R.id.row_smoke).findViewById(R.id.arrow).setVisibility(View.GONE);
            TextView view = getActivity().findViewById(smokeResourceData.getTextId());
            view.setTextColor(getResources().getColor(R.color.color_my_profile_settings_fixed_item));
            String item = String.valueOf(INIT_CODE_MINORITY_SMOKE);
            setupItemText(smokeResourceData, item);
        } else {
            setupItemText(smokeResourceData, String.valueOf(userProfileItemUserProfileItemData.getSmoke()));
            v.findViewById(R.id.row_smoke).setOnClickListener(
                    (view) -> createItemCommonDialog(view, String.valueOf(userProfileItemUserProfileItemData.getSmoke()), smokeResourceData));

        }

        // 飲酒
        final ResourceData osakeResourceData = new ResourceData();
        osakeResourceData.setProfileItems(ProfileItems.OSAKE);
        osakeResourceData.setArrayResId(R.array.osake_items);
        osakeResourceData.setTextId(R.id.osakeTxt);
        osakeResourceData.setLblTextId(R.string.osakeLblTxt);
        if (isMinority) {
            getActivity().findViewById(R.id.row_drinking).findViewById(R.id.arrow).setVisibility(View.GONE);
            TextView view = getActivity().findViewById(osakeResourceData.getTextId());
            view.setTextColor(getResources().getColor(R.color.color_my_profile_settings_fixed_item));
            String item = String.valueOf(INIT_CODE_MINORITY_OSAKE);
            setupItemText(osakeResourceData, item);
        } else {
            // Drink, and the rows below it, store their codes as strings, so no String.valueOf
            // conversion is needed.
            setupItemText(osakeResourceData, userProfileItemUserProfileItemData.getOsake());
            v.findViewById(R.id.row_drinking).setOnClickListener(
                    (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getOsake(), osakeResourceData));
        }

        // 暇なとき
        final ResourceData spareTimeResourceData = new ResourceData();
        spareTimeResourceData.setProfileItems(ProfileItems.SPARE_TIME);
        spareTimeResourceData.setArrayResId(R.array.spare_time_items);
        spareTimeResourceData.setTextId(R.id.himatimeTxt);
        spareTimeResourceData.setLblTextId(R.string.himatimeLblTxt);
        setupItemText(spareTimeResourceData, String.valueOf(userProfileItemUserProfileItemData.getSpareTime()));
        v.findViewById(R.id.row_spare_time).setOnClickListener(
                (view) -> createItemCommonDialog(view, String.valueOf(userProfileItemUserProfileItemData.getSpareTime()), spareTimeResourceData));

        // デアイ
        final ResourceData deaiResourceData = new ResourceData();
        deaiResourceData.setProfileItems(ProfileItems.DEAI);
        deaiResourceData.setArrayResId(R.array.deai_items);
        deaiResourceData.setTextId(R.id.deaiTxt);
        deaiResourceData.setLblTextId(R.string.deaiSingleLineLblTxt);
        setupItemText(deaiResourceData, userProfileItemUserProfileItemData.getDeai());
        v.findViewById(R.id.row_dating_process).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getDeai(), deaiResourceData));

        // 初デート
        final ResourceData firstDateResourceData = new ResourceData();
        firstDateResourceData.setProfileItems(ProfileItems.FIRST_DATE);
        firstDateResourceData.setArrayResId(R.array.first_date_items);
        firstDateResourceData.setTextId(R.id.firstDateTxt);
        firstDateResourceData.setLblTextId(R.string.firstDateSingleLineLblTxt);
        setupItemText(firstDateResourceData, userProfileItemUserProfileItemData.getFirstDate());
        v.findViewById(R.id.row_dating_payment).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getFirstDate(), firstDateResourceData));

        // 利用目的
        List<String> purposeList = new ArrayList<>();
        // Every id except PURPOSE_ID_NO_REASON is turned into its name through the purposes map.
        // For example, ids {1, 6} show only purpose 1's name.
        for (int pid : userProfile.getUserProfileItem().getPurposeId()) {
            if (pid != PURPOSE_ID_NO_REASON) {
                purposeList.add(purposes.get(pid));
            }
        }

        // If no displayable purpose remains, for example ids {6}, the set is emptied and the
        // screen marked edited. The save check then asks the user to pick a purpose.
        if (purposeList.isEmpty()) {
            setUpdated(true);
            /* 目的が１つも無ければ全て削除 */
            userProfile.getUserProfileItem().setPurposeId(new HashSet<Integer>());
        } else {
            String s = TextUtils.join(",", purposeList);
            TextView riyoumokutekiTxtV = v.findViewById(R.id.riyoumokutekiTxt);
            riyoumokutekiTxtV.setText(s);
        }

        v.findViewById(R.id.row_purpose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPurposeLayout();
            }
        });

        // 旅行、宿泊
        final ResourceData tripLodgingResourceData = new ResourceData();
        tripLodgingResourceData.setProfileItems(ProfileItems.TRIP_LODGING);
        tripLodgingResourceData.setArrayResId(R.array.trip_lodging_items);
        tripLodgingResourceData.setTextId(R.id.tripLodgingTxt);
        tripLodgingResourceData.setLblTextId(R.string.tripLodgingLblTxt);
        setupItemText(tripLodgingResourceData, userProfileItemUserProfileItemData.getTripLodging());
        v.findViewById(R.id.row_dating_travel).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getTripLodging(), tripLodgingResourceData));

        // 出身
        final ResourceData syusinResourceData = new ResourceData();
        syusinResourceData.setProfileItems(ProfileItems.SYUSIN);
        syusinResourceData.setArrayResId(R.array.birthplace_items);
        syusinResourceData.setTextId(R.id.syusinTxt);
        syusinResourceData.setLblTextId(R.string.syusinLblTxt);
        setupItemText(syusinResourceData, userProfileItemUserProfileItemData.getBirthplace());
        v.findViewById(R.id.row_birth_pref_no).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getBirthplace(), syusinResourceData));

        // 学歴
        final ResourceData gakurekiResourceData = new ResourceData();
        gakurekiResourceData.setProfileItems(ProfileItems.GAKUREKI);
        gakurekiResourceData.setArrayResId(R.array.educational_background_items);
        gakurekiResourceData.setTextId(R.id.gakurekiTxt);
        gakurekiResourceData.setLblTextId(R.string.gakurekiLblTxt);
        setupItemText(gakurekiResourceData, userProfileItemUserProfileItemData.getEducationalBackground());
        v.findViewById(R.id.row_academic_background).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getEducationalBackground(), gakurekiResourceData));

        // 年収
        final ResourceData nensyuResourceData = new ResourceData();
        nensyuResourceData.setProfileItems(ProfileItems.NENSYU);
        nensyuResourceData.setArrayResId(R.array.annual_income_items);
        nensyuResourceData.setTextId(R.id.nensyuTxt);
        nensyuResourceData.setLblTextId(R.string.nensyuLblTxt);
        setupItemText(nensyuResourceData, userProfileItemUserProfileItemData.getAnnualIncome());
        v.findViewById(R.id.row_salary).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getAnnualIncome(), nensyuResourceData));

        // 車所有
        final ResourceData carOwnerResourceData = new ResourceData();
        carOwnerResourceData.setProfileItems(ProfileItems.CAR_OWNER);
        carOwnerResourceData.setArrayResId(R.array.car_owner_edit_items);
        carOwnerResourceData.setTextId(R.id.carownerTxt);
        carOwnerResourceData.setLblTextId(R.string.carownerLblTxt);
        setupItemText(carOwnerResourceData, String.valueOf(userProfileItemUserProfileItemData.getCar()));
        v.findViewById(R.id.row_car_owner).setOnClickListener(
                (view) -> createItemCommonDialog(view, String.valueOf(userProfileItemUserProfileItemData.getCar()), carOwnerResourceData));

        // 同居人
        final ResourceData housemateResourceData = new ResourceData();
        housemateResourceData.setProfileItems(ProfileItems.HOUSEMATE);
        housemateResourceData.setArrayResId(R.array.housemate_items);
        housemateResourceData.setTextId(R.id.housemateTxt);
        housemateResourceData.setLblTextId(R.string.housemateLblTxt);
        setupItemText(housemateResourceData, userProfileItemUserProfileItemData.getHousemate());
        v.findViewById(R.id.row_housemate).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getHousemate(), housemateResourceData));

        // 結婚
        final ResourceData marriageResourceData = new ResourceData();
        marriageResourceData.setProfileItems(ProfileItems.MARRIAGE);
        marriageResourceData.setArrayResId(R.array.marriage_items);
        marriageResourceData.setTextId(R.id.marriageTxt);
        marriageResourceData.setLblTextId(R.string.marriageLblTxt);
        setupItemText(marriageResourceData, userProfileItemUserProfileItemData.getMarriage());
        v.findViewById(R.id.row_marriage).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getMarriage(), marriageResourceData));

        // 子供
        final ResourceData childrenResourceData = new ResourceData();
        childrenResourceData.setProfileItems(ProfileItems.CHILDREN);
        childrenResourceData.setArrayResId(R.array.children_items);
        childrenResourceData.setTextId(R.id.childrenTxt);
        childrenResourceData.setLblTextId(R.string.childrenLblTxt);
        setupItemText(childrenResourceData, userProfileItemUserProfileItemData.getChildren());
        v.findViewById(R.id.row_children).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getChildren(), childrenResourceData));

        // 家事育児
        final ResourceData housekeepingResourceData = new ResourceData();
        housekeepingResourceData.setProfileItems(ProfileItems.HOUSEKEEPING_CHILD_CARE);
        housekeepingResourceData.setArrayResId(R.array.housekeeping_child_care_items);
        housekeepingResourceData.setTextId(R.id.housekeepingChildCareTxt);
        housekeepingResourceData.setLblTextId(R.string.housekeepingChildCareLblTxt);
        setupItemText(housekeepingResourceData, userProfileItemUserProfileItemData.getHousekeepingChildCare());
        v.findViewById(R.id.row_housework).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getHousekeepingChildCare(), housekeepingResourceData));

        // 社交性
        final ResourceData sociabilityResourceData = new ResourceData();
        sociabilityResourceData.setProfileItems(ProfileItems.SOCIABILITY);
        sociabilityResourceData.setArrayResId(R.array.sociability_items);
        sociabilityResourceData.setTextId(R.id.sociabilityTxt);
        sociabilityResourceData.setLblTextId(R.string.sociabilityLblTxt);
        setupItemText(sociabilityResourceData, userProfileItemUserProfileItemData.getSociability());
        v.findViewById(R.id.row_sociality).setOnClickListener(
                (view) -> createItemCommonDialog(view, userProfileItemUserProfileItemData.getSociability(), sociabilityResourceData));

        // 自己PR
        EditText selfPrInput = v.findViewById(R.id.self_pr_input);
        selfPrInput.setText(userProfileItemUserProfileItemData.getSelfPR());
        // Like the nickname watcher, this one is added after setText, so only user edits mark
        // SELF_PR as changed.
        setter = new UpdateSetter(() -> {
            setUpdated(true);
            setItemChangeStatus(ProfileItems.SELF_PR);
        });
        selfPrInput.addTextChangedListener(setter);
        Bundle selfPrInputExtras = selfPrInput.getInputExtras(true);
        if (selfPrInputExtras != null) {
            selfPrInputExtras.putBoolean("allowEmoji", true);
        }
        // Stops the parent from taking the touch so the multi-line input can scroll itself;
        // returning false lets the EditText still handle the touch.
        selfPrInput.setOnTouchListener((v2, event) -> {
            v2.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        updateSelfPrStatus(v);

        // Runs queued onActivityResult work in FIFO order now that the rows and userProfile exist
        // again; poll empties the queue as it goes.
        if (needRestoration &&
                !requestSetupProfileDetailForRestoration.isEmpty()) {
            Runnable proc;
            while ((proc = requestSetupProfileDetailForRestoration.poll()) != null) {
                proc.run();
            }
        }
    }

    /**
     * Picks one of three displays, in this order. If selfPrCheck is not "0", it shows in review.
     * If the self-PR text is empty, it shows in review only within 30 minutes of registration and
     * OK after that. Otherwise it shows OK for OK or WEB_ONLY and NG for anything else. For
     * example, selfPrCheck "0", text "hi" and code "1" give IN_REVIEW, which shows NG.
     */
    private void updateSelfPrStatus(View root) {
        isSelfPrCheck = TextUtils.equals(userProfile.getSelfPrCheck(), "0");
        SelfPrStatus status = toViewSelfPrStatus(userProfile.getSelfPrStatus());
        if (!isSelfPrCheck) {
            showSelfPrInReview(root);
        } else if (TextUtils.isEmpty(userProfile.getUserProfileItem().getSelfPR())) {
            if (isCheckRegistElapsedTime()) {
                showSelfPrInReview(root);
            } else {
                showSelfPrOk(root);
            }
        } else if (status == SelfPrStatus.OK || status == SelfPrStatus.WEB_ONLY) {
            showSelfPrOk(root);
        } else {
            showSelfPrNg(root);
        }
    }

    /**
     * Hides both judge messages and keeps the input editable; clearing isInReview here changes the
     * flag sent on the next save.
     */
    private void showSelfPrOk(View root) {
        isInReview = false;
        root.findViewById(R.id.self_pr_judge_label).setVisibility(View.GONE);
        root.findViewById(R.id.self_pr_judge_text).setVisibility(View.GONE);
        root.findViewById(R.id.self_pr_judge_ng_label).setVisibility(View.GONE);
        root.findViewById(R.id.self_pr_judge_ng_text).setVisibility(View.GONE);
        root.findViewById(R.id.self_pr_input).setEnabled(true);
    }

    /**
     * Shows only the NG message; the input stays editable so the text can be changed and saved
     * again.
     */
    private void showSelfPrNg(View root) {
        isInReview = false;
        root.findViewById(R.id.self_pr_judge_label).setVisibility(View.GONE);
        root.findViewById(R.id.self_pr_judge_text).setVisibility(View.GONE);
        root.findViewById(R.id.self_pr_judge_ng_label).setVisibility(View.VISIBLE);
        root.findViewById(R.id.self_pr_judge_ng_text).setVisibility(View.VISIBLE);
        root.findViewById(R.id.self_pr_input).setEnabled(true);
    }

    /**
     * The only display that disables the self-PR input. It also sets isInReview, which is passed
     * to ApiProfileChange on save.
     */
    private void showSelfPrInReview(View root) {
        isInReview = true;
        root.findViewById(R.id.self_pr_judge_label).setVisibility(View.VISIBLE);
        root.findViewById(R.id.self_pr_judge_text).setVisibility(View.VISIBLE);
        root.findViewById(R.id.self_pr_judge_ng_label).setVisibility(View.GONE);
        root.findViewById(R.id.self_pr_judge_ng_text).setVisibility(View.GONE);
        root.findViewById(R.id.self_pr_input).setEnabled(false);
    }

    /**
     * Codes "2", "1", "0" and "4" map to OK, IN_REVIEW, WEB_ONLY and NG. Any other code, including
     * null, falls back to OK.
     */
    private SelfPrStatus toViewSelfPrStatus(String code) {
        if (TextUtils.equals(code, "2")) {
            return SelfPrStatus.OK;
        }
        if (TextUtils.equals(code, "1")) {
            return SelfPrStatus.IN_REVIEW;
        }
        if (TextUtils.equals(code, "0")) {
            return SelfPrStatus.WEB_ONLY;
        }
        if (TextUtils.equals(code, "4")) {
            return SelfPrStatus.NG;
        }
        return SelfPrStatus.OK;
    }

    /**
     * Sets a round gender placeholder first, then lets the controller choose its status from
     * stateStr. Picasso replaces the placeholder with the round thumbnail unless the status is NG
     * or NO_IMAGE. The click listener is set again on every call; this runs after the first load
     * and after each photo refresh.
     */
    private void setProfileImage () {
        int id;
        Bitmap mainImgBitmap;
        if (userProfile.getGender() == UserData.Gender.Male) {
            id = R.drawable.non_img_middle_man;
        } else {
            id = R.drawable.non_img_middle_woman;
        }

        mainImgBitmap = BitmapFactory.decodeResource(getResources(), id);
        mainImgBitmap = ImageUtil.getRoundedCircleBitmap(mainImgBitmap);
        myProfileImageViewController.getMyProfImage().setImageBitmap(mainImgBitmap);

        String thumbnail = userProfile.getThumbnail();
        String stateStr = userProfile.getPhotoViewStatus();
        // A photo id of "0" or empty, or an empty thumbnail, overrides the server's view status
        // with a fixed code before setupView, so a missing photo never goes on to a Picasso load
        // of the URL.
        if (TextUtils.equals(userProfile.getPhotoId(), "0") || TextUtils.isEmpty(userProfile.getPhotoId()) || TextUtils.isEmpty(thumbnail) ) {
            stateStr = "999";
        }
        myProfileImageViewController.setupView(stateStr);
        MyProfileImageViewController.ProfileImageStatus state = myProfileImageViewController.getCurStatus();
        if (MyProfileImageViewController.ProfileImageStatus.NG != state
                && MyProfileImageViewController.ProfileImageStatus.NO_IMAGE != state) {
            Picasso.get().load(thumbnail).transform(new CircleTransformation()).into(myProfileImageViewController.getMyProfImage());
        }
        myProfileImageViewController.getMyProfImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMyProfileImage();
            }
        });
    }

    /**
     * CHANG mode is used when a photo exists (same test as setProfileImage), NORMAL otherwise. The
     * picker opens directly once consent is stored; otherwise the consent dialog opens it after
     * the user agrees, and disagreeing does nothing.
     */
    private void onClickMyProfileImage() {
        final CommonPictureSelectorDialog.Mode constMode;
        if (!TextUtils.equals(userProfile.getPhotoId(), "0") && !TextUtils.isEmpty(userProfile.getPhotoId()) && !TextUtils.isEmpty(userProfile.getThumbnail()) ) {
            constMode = CommonPictureSelectorDialog.Mode.CHANG ;
        } else {
            constMode = CommonPictureSelectorDialog.Mode.NORMAL ;
        }

        if (CheckPrivacyPolicyHandler.isPicChecked(getContext())) {
            startPictureSelector(constMode, takeProfileImageListener);
        } else {
            CheckPrivacyPolicyDialog dialog = new CheckPrivacyPolicyDialog(getActivity(),
                    jp.calnenor.pm2.spapp.R.string.check_privacy_policy_dialog_pic_register_text);
            dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                @Override
                public void onClickAgree(DialogInterface dialog) {
                    // Consent is stored before opening the picker, so later taps skip this dialog.
                    CheckPrivacyPolicyHandler.writePicChecked(getContext());
                    startPictureSelector(constMode, takeProfileImageListener);
                }

                @Override
                public void onClickDisagree(DialogInterface dialog) {
                    // do nothing
                }
            });
            dialog.show();
        }
    }

    /**
     * The listener is passed through to takeProfileImage, so profile and album uploads share this
     * selector but end in different callbacks.
     */
    private void startPictureSelector(CommonPictureSelectorDialog.Mode constMode,
                                      TakeImageHelper.TakeImageHelperListener listener) {
        CommonPictureSelectorDialog commonPictureSelectorDialog = new CommonPictureSelectorDialog(getActivity(), constMode);
        commonPictureSelectorDialog.setCommonPictureSelectorListener(new CommonPictureSelectorDialog.CommonPictureSelectorListener() {
            @Override
            public void onSelect(CommonPictureSelectorDialog.SelectStatus selectStatus) {
                takeProfileImage(selectStatus, listener);
            }
        });
        commonPictureSelectorDialog.show();
    }

    /**
     * Camera and library are both refused with a dialog while an album penalty is active. The
     * camera starts only after the permission check calls back, and delete asks for confirmation
     * first.
     */
    private void takeProfileImage (CommonPictureSelectorDialog.SelectStatus selectStatus, TakeImageHelper.TakeImageHelperListener listener) {
        takeImageListener = listener;
        switch (selectStatus) {
            case CAMERA:
                if (CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) { CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity()); return;}
                PermissionSupport.checkCameraPermission((AppCompatActivity) getActivity(), () -> goCamera(listener));
                break;
            case LIBRARY:
                if (CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) { CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity()); return;}
                takeImageHelper.setTakeImageHelperListener(listener);
                takeImageHelper.takeFromImagePicker(true, null);
                break;
            case DELETE:
                deleteProfileImage();
                break;
            default:
                break;
        }
    }

    /**
     * Gives the helper its listener before starting the camera, so the result from
     * onActivityResult reaches it.
     */
    public void goCamera(TakeImageHelper.TakeImageHelperListener listener) {
        if (takeImageHelper != null) {
            takeImageHelper.setTakeImageHelperListener(listener);
            takeImageHelper.takeFromCamera(true, null);
        }
    }

    /**
     * Copies only the three photo fields, so a photo change does not discard unsaved row edits
     * held in userProfile.
     */
    private void updateOnlyProfileImageData() {
        userProfile.setPhotoId(userProfileFromApi.getPhotoId());
        userProfile.setPhotoUrl(userProfileFromApi.getPhotoUrl());
        userProfile.setThumbnail(userProfileFromApi.getThumbnail());
    }

    private void deleteProfileImage() {
        ConfirmImageDeleteDialog dialog = new ConfirmImageDeleteDialog(getActivity());
        dialog.setOnAppGenericDialogListener(new OnAppGenericDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case ConfirmImageDeleteDialog.ID_DELETE:
                        doDeleteProfileImage();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Chains photo delete and then the profile fetch. When the delete fails, the chain is
     * cancelled and the profile is not refetched. On finish the fetched photo fields are copied in
     * and the photo is redrawn.
     */
    private void doDeleteProfileImage() {
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) { return; }
                progressDialog.dismiss();
                userProfile.setPhotoId(userProfileFromApi.getPhotoId());
                userProfile.setPhotoUrl(userProfileFromApi.getPhotoUrl());
                userProfile.setThumbnail(userProfileFromApi.getThumbnail());
                setProfileImage();
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) { return; }
                progressDialog.dismiss();
            }
        });
        supporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                callProfilePhotoDeleteApi(apiCallSupporter);
            }
        });
        supporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                callMyProfileApi(apiCallSupporter);
            }
        });
        supporter.start();
    }

    /**
     * next() moves the chain on to the profile fetch; cancel() ends it, which dismisses the
     * progress dialog in onCancel.
     */
    private void callProfilePhotoDeleteApi(final ApiCallSupporter apiCallSupporter) {
        ApiProfilePhotoDelete apiProfilePhotoDelete = new ApiProfilePhotoDelete();
        apiProfilePhotoDelete.setShowProgressDialog(false);
        apiProfilePhotoDelete.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject object, JSONObject orgResponse) {
                apiCallSupporter.next();
            }

            @Override
            public void error(int errNo, String msg) {
                apiCallSupporter.cancel();
            }
        });
        apiProfilePhotoDelete.send(getActivity());
    }

    /**
     * Uploads the picked file as the profile photo. The helper's listener is cleared first, so it
     * holds none until the next pick starts. On success both the profile photo and the album are
     * refetched.
     */
    public TakeImageHelper.TakeImageHelperListener takeProfileImageListener = new TakeImageHelper.TakeImageHelperListener() {

        @Override
        public void onSuccess(File pictureFile, Bundle extras) {
            takeImageHelper.setTakeImageHelperListener(null);
            String path = pictureFile.getPath();
            ApiProfilePhotoReg api = new ApiProfilePhotoReg();
            api.setShowProgressDialog(true);
            api.setApiSendListener(new ApiSendListener() {
                @Override
                public void success(JSONObject object, JSONObject orgResponse) {
                    if (isDestroyView) {
                        return;
                    }
                    updateImages(true, true);
                    ReproHelper.track("【完了】写真設定");
                    ReproHelper.track("【完了】プロフ写真設定");
                }

                @Override
                public void error(int errNo, String msg) {

                }
            });
            api.send(getActivity(), path);
        }

        @Override
        public void onError(Bundle extras) {
            takeImageHelper.setTakeImageHelperListener(null);
        }
    };

    /**
     * Uploads the picked file to the album. On success only the album is refetched, because the
     * profile photo is unchanged.
     */
    public TakeImageHelper.TakeImageHelperListener takeAlbumImageListener = new TakeImageHelper.TakeImageHelperListener() {

        @Override
        public void onSuccess(File pictureFile, Bundle extras) {
            takeImageHelper.setTakeImageHelperListener(null);
            ApiAlbumRegUp api = new ApiAlbumRegUp();
            String path = pictureFile.getPath();
            api.setShowProgressDialog(true);
            api.setApiSendListener(new ApiSendListener() {

                @Override
                public void success(JSONObject object, JSONObject orgResponse) {
                    if (isDestroyView) {
                        return;
                    }
                    updateImages(false, true);
                    ReproHelper.track("【完了】写真設定");
                }

                @Override
                public void error(int errNo, String msg) {
                }
            });
            api.send(getActivity(), path);

        }

        @Override
        public void onError(Bundle extras) {
            takeImageHelper.setTakeImageHelperListener(null);
        }
    };

    /**
     * Builds a chain with only the requested fetches: the profile first when updateProfile is set,
     * then the album. On finish, each part that was fetched is applied, and the photo redraw does
     * not touch the other profile fields.
     */
    private void updateImages(final boolean updateProfile, final boolean updateAlbum) {
        final LemonProgressDialog dialog = new LemonProgressDialog(getActivity());
        dialog.show();
        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) { return; }
                dialog.dismiss();
                if (updateProfile) {
                    updateOnlyProfileImageData();
                    setProfileImage();
                }
                if (updateAlbum) {
                    setupMyAlbumList();
                }
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }
                dialog.dismiss();
            }
        });
        if (updateProfile) {
            supporter.add(new ApiCallable() {
                @Override
                public void call(ApiCallSupporter apiCallSupporter) {
                    callMyProfileApi(apiCallSupporter);
                }
            });
        }
        if (updateAlbum) {
            supporter.add(new ApiCallable() {
                @Override
                public void call(ApiCallSupporter apiCallSupporter) {
                    callMyAlbumListApi(apiCallSupporter);
                }
            });
        }
        supporter.start();
    }

    /**
     * Rebuilds albumDataList in place from page 0: entries already in the list (by equals) are
     * skipped and the loop stops at 10 entries. The total comes from photo_count, defaulting to 0.
     * For example, 15 photos leave 10 in the list and a total of 15.
     */
    private void callMyAlbumListApi(final ApiCallSupporter apiCallSupporter) {
        final ApiMyAlbumList api = new ApiMyAlbumList();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject orderlyJSONObject, JSONObject orgResponse) {
                albumDataList.clear();
                albumTotalCount = 0;
                if (orderlyJSONObject != null) {
                    for (AlbumData albumData : AlbumData.parseOrderlyJson(orderlyJSONObject)) {
                        if (!albumDataList.contains(albumData)) {
                            albumDataList.add(albumData);
                        }
                        if (albumDataList.size() == MAX_ALBUM_SHOW_COUNT) {
                            break;
                        }
                    }
                    albumTotalCount = api.getOrgResponseData().optInt("photo_count", 0);
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int errNo, String msg) {
                apiCallSupporter.cancel();
            }
        });
        api.send(getActivity(), 0);
    }

    /**
     * Does nothing once the view is gone. Otherwise it refreshes the adapter over the already
     * filled list and shows or hides the "more" link.
     */
    private void setupMyAlbumList() {
        View root = getView();
        if (root == null) {
            return;
        }
        albumOneListViewSupporter.getAdapter().notifyDataSetChanged();
        // Shown only when the total is above the cap. For example, a total of 10 hides the area
        // and 11 shows it with "11" in the text.
        if (MAX_ALBUM_SHOW_COUNT < albumTotalCount) {
            root.findViewById(R.id.over_10_count_area).setVisibility(View.VISIBLE);
            TextView moreViewTextView = root.findViewById(R.id.more_view_text);
            moreViewTextView.setText(getString(R.string.album_more_view_text, albumTotalCount));
            moreViewTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MyAlbumListActivity.class);
                    intent.putExtra("tabNo", getArguments().getString("tabNo"));
                    intent.putExtra("key_album_total_count", albumTotalCount);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Opened for a result so that onActivityResult refetches the album when the
                    // list screen returns.
                    startActivityForResult(intent, REQUEST_MY_ALBUM_LIST);
                }
            });
        } else {
            root.findViewById(R.id.over_10_count_area).setVisibility(View.GONE);
        }
    }


    /**
     * Normalizes the current value to a code in the array, preselects it, and on a pick sets the
     * row text and writes the code into userProfile. Only a code different from the normalized one
     * marks the item changed and, for AREA, notifies the city row. For example, blood type ""
     * becomes "0", so picking "2" counts as a change. Exceptions inside the callback are caught,
     * which ends it silently.
     */
    private void createItemCommonDialog(View v, String item, ResourceData resource) {
        int arrayResId = resource.getArrayResId();
        ProfileItems profileItems = resource.getProfileItems();
        final String itemCode = setInitItemCode(item, arrayResId, profileItems);
        SimpleSingleChoiceItemsDialogWrapper dialog = new SimpleSingleChoiceItemsDialogWrapper(arrayResId);
        dialog.setTitle(resource.getLblTextId());
        dialog.show(getActivity(), itemCode, (selectedItemCode, selectedItemText) -> {
            try {
                ((TextView) v.findViewById(resource.textId)).setText(selectedItemText);
                setItemCodeData(profileItems, selectedItemCode);
                if (!itemCode.equals(selectedItemCode)) {
                    setUpdated(true);
                    setItemChangeStatus(resource.getProfileItems());
                    if (resource.getProfileItems() == ProfileItems.AREA) {
                        prefChangeListener.changePref(selectedItemCode);
                    }
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Numeric items are parsed to int and string items are stored as they are. AGE also recomputes
     * isMinority, which callProfileChangeApi reads when saving. An enum value with no case leaves
     * the profile unchanged.
     */
    private void setItemCodeData(ProfileItems profileItems, String itemCode) {
        UserProfileData.UserProfileItemData userProfileItemUserProfileItemData = userProfile.getUserProfileItem();
        switch (profileItems) {
            case BODY_TYPE:
                userProfileItemUserProfileItemData.setBodyType(Integer.parseInt(itemCode));
                break;
            case SMOKE:
                userProfileItemUserProfileItemData.setSmoke(Integer.parseInt(itemCode));
                break;
            case BLOOD_TYPE:
                userProfileItemUserProfileItemData.setBloodType(Integer.parseInt(itemCode));
                break;
            case OCCUPATION:
                userProfileItemUserProfileItemData.setOccupation(Integer.parseInt(itemCode));
                break;
            case CAR_OWNER:
                userProfileItemUserProfileItemData.setCar(Integer.parseInt(itemCode));
                break;
            case OSAKE:
                userProfileItemUserProfileItemData.setOsake(itemCode);
                break;
            case SPARE_TIME:
                userProfileItemUserProfileItemData.setSpareTime(Integer.parseInt(itemCode));
                break;
            case DEAI:
                userProfileItemUserProfileItemData.setDeai(itemCode);
                break;
            case FIRST_DATE:
                userProfileItemUserProfileItemData.setFirstDate(itemCode);
                break;
            case TRIP_LODGING:
                userProfileItemUserProfileItemData.setTripLodging(itemCode);
                break;
            case SYUSIN:
                userProfileItemUserProfileItemData.setBirthplace(itemCode);
                break;
            case GAKUREKI:
                userProfileItemUserProfileItemData.setEducationalBackground(itemCode);
                break;
            case NENSYU:
                userProfileItemUserProfileItemData.setAnnualIncome(itemCode);
                break;
            case HOUSEMATE:
                userProfileItemUserProfileItemData.setHousemate(itemCode);
                break;
            case MARRIAGE:
                userProfileItemUserProfileItemData.setMarriage(itemCode);
                break;
            case CHILDREN:
                userProfileItemUserProfileItemData.setChildren(itemCode);
                break;
            case HOUSEKEEPING_CHILD_CARE:
                userProfileItemUserProfileItemData.setHousekeepingChildCare(itemCode);
                break;
            case SOCIABILITY:
                userProfileItemUserProfileItemData.setSociability(itemCode);
                break;
            case HEIGHT:
                userProfileItemUserProfileItemData.setHeight(Integer.parseInt(itemCode));
                break;
            case AGE:
                userProfile.setAge(Integer.parseInt(itemCode));
                isMinority = userProfile.getAge() <= MINORITY_AGE;
                break;
            case AREA:
                userProfile.setPrefNo(Integer.parseInt(itemCode));
                break;
            case CITY:
                userProfileItemUserProfileItemData.setCityId1(Integer.parseInt(itemCode));
                break;
        }
    }

    /**
     * Normalizes the item and looks up its index in the array. A found index with a non-empty
     * label sets the text. An age of 100 or more that is not in the array is shown with the 歳
     * suffix; for example, "102" becomes "102歳". In every other case the TextView keeps whatever
     * it showed before.
     */
    private void setupItemText(ResourceData r, String item) {
        final int arrayResId = r.getArrayResId();
        final ProfileItems profileItems = r.getProfileItems();
        String itemCode = setInitItemCode(item, arrayResId, profileItems);
        TextView textView = getActivity().findViewById(r.getTextId());
        int at = CommonUtility.StringArrayResUtils.getIndexFromCode(getActivity(), arrayResId, itemCode);
        if (at > -1) {
            Pair<String, String> value = CommonUtility.StringArrayResUtils.getItemAt(getActivity(), arrayResId, at);
            String viewItem = value.second;
            if (!TextUtils.isEmpty(viewItem)) {
                textView.setText(viewItem);
            }
        } else if (profileItems == ProfileItems.AGE && (Integer.parseInt(item) >= 100)) {
            String viewItem = String.format("%s歳", item);
            textView.setText(viewItem);
        }
    }

    /**
     * Returns the item itself when it is a code present in the array, and the fallback code
     * otherwise. For example, "" for CAR_OWNER returns "4", and an unknown "99" for height returns
     * "0".
     */
    private String setInitItemCode(String item, int arrayResId, ProfileItems profileItems) {
        int indexCode = -1;
        indexCode = CommonUtility.StringArrayResUtils.getIndexFromCode(getActivity(), arrayResId, item);
        if (TextUtils.isEmpty(item)) {
            if (profileItems == ProfileItems.CAR_OWNER) {
                item = INIT_CODE_CAR_OWNER;
            } else {
                item = INIT_CODE_COMMON;
            }
        } else if (indexCode < 0) {
            if (profileItems == ProfileItems.CAR_OWNER) {
                item = INIT_CODE_CAR_OWNER;
            } else {
                item = INIT_CODE_COMMON;
            }
        }
        return item;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    /**
     * Runs the profile, purpose and album fetches in order; any failure cancels the rest and only
     * dismisses the dialog, which leaves userProfile null and the photo area hidden. Purposes must
     * arrive before setupProfileDetail, which looks up purpose names in them.
     */
    private void firstCallApis() {
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter supporter = new ApiCallSupporter();
        boolean isMale = CommonUtility.getIsMale(getContext());
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
                // The API copy becomes the copy being edited. Later refreshes copy only the photo
                // fields into it.
                userProfile = userProfileFromApi;
                setupProfileDetail();
                setupMyAlbumList();
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }
        });
        supporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                callMyProfileApi(apiCallSupporter);
            }
        });
        supporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                callPurposeApi(apiCallSupporter);
            }
        });
        supporter.add((ApiCallSupporter apiCallSupporter) -> {
            callMyAlbumListApi(apiCallSupporter);
        });
        supporter.start();
    }

    /**
     * A response that UserProfileData cannot parse cancels the chain in the same way as an API
     * error, so userProfileFromApi is replaced only by a valid profile.
     */
    private void callMyProfileApi(final ApiCallSupporter apiCallSupporter) {
        ApiMyProfile apiMyProfile = new ApiMyProfile();
        apiMyProfile.setShowProgressDialog(false);
        apiMyProfile.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject object, JSONObject orgResponse) {
                UserProfileData userProfileData = UserProfileData.fromJSON(object);
                if (userProfileData == null) {
                    apiCallSupporter.cancel();
                } else {
                    userProfileFromApi = userProfileData;
                    apiCallSupporter.next();
                }
            }

            @Override
            public void error(int errNo, String msg) {
                apiCallSupporter.cancel();
            }
        });
        apiMyProfile.send(getActivity());
    }

    /**
     * True while no more than 30 minutes have passed since the stored registration time. For
     * example, 10 minutes gives 600,000 ≤ 1,800,000, which is true. A ParseException gives false.
     */
    private boolean isCheckRegistElapsedTime() {
        SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getString(R.string.pref_key), Context.MODE_PRIVATE);
        String registTime = pref.getString(getActivity().getString(R.string.regist_time_key), "");
        try {
            long millis = ChangeFormat.changeServerDateFormatToMillis(registTime);
            if ((System.currentTimeMillis() - millis) <= SELF_PR_JUDGING_TIME_MILLIS) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the id-to-name map that setupProfileDetail uses to show the selected purposes.
     */
    private void callPurposeApi(final ApiCallSupporter apiCallSupporter) {
        ApiPurpose p = new ApiPurpose();
        p.setShowProgressDialog(false);
        p.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject object, JSONObject orgResponse) {
                purposes = PurposeSelect.parsePurposeResponseForSetOfProfile(object);
                apiCallSupporter.next();
            }

            @Override
            public void error(int errNo, String msg) {
                apiCallSupporter.cancel();
            }
        });

        p.send(getActivity());
    }

    /**
     * Passes the current purpose ids only when the set is non-empty, and always sets the flag
     * saying the selector was opened from the profile screen. The result comes back through
     * REQUEST_PURPOSE_SELECT.
     */
    private void onClickPurposeLayout() {
        Intent purposeIntent = new Intent(getActivity(), PurposeSelect.class);
        purposeIntent.putExtra("tabNo", getArguments().getString("tabNo", "5"));
        if (userProfile != null) {
            if (userProfile.getUserProfileItem().getPurposeId().size() != 0) {
                purposeIntent.putExtra(
                        "param_purpose_ids",
                        CommonUtility.toIntArray(userProfile.getUserProfileItem().getPurposeId()));
            }
        }
        /* プロフ側から起動した事を伝える */
        purposeIntent.putExtra("param_from_set_of_profile", true);
        startActivityForResult(purposeIntent, REQUEST_PURPOSE_SELECT);
    }

    /**
     * Index 0 opens the picker for a new album photo, behind the same consent check as the profile
     * photo. Any other index, unless an album penalty applies, opens the viewer with the whole
     * list as Bundles, starting at the tapped entry's position found with indexOf.
     */
    private void onClickAlbumThumbnail(int index, AlbumData albumData) {
        if (index == 0) {
            if (CheckPrivacyPolicyHandler.isPicChecked(getContext())) {
                startPictureSelector(CommonPictureSelectorDialog.Mode.NORMAL, takeAlbumImageListener);
            } else {
                CheckPrivacyPolicyDialog dialog = new CheckPrivacyPolicyDialog(getActivity(),
                        jp.calnenor.pm2.spapp.R.string.check_privacy_policy_dialog_pic_register_text);
                dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                    @Override
                    public void onClickAgree(DialogInterface dialog) {
                        CheckPrivacyPolicyHandler.writePicChecked(getContext());
                        startPictureSelector(CommonPictureSelectorDialog.Mode.NORMAL, takeAlbumImageListener);
                    }

                    @Override
                    public void onClickDisagree(DialogInterface dialog) {
                    }
                });
                dialog.show();
            }
        } else {
            if (CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) { CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity()); return;}
            int index2 = albumDataList.indexOf(albumData);
            ArrayList<Bundle> list = AlbumUtils.albumDataListToBundleArray(albumDataList);
            Intent passIntent = new Intent(getActivity(), MyAlbumExpandingViewActivity.class);
            passIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            passIntent.putExtra("key_album_view_start_index", index2);
            passIntent.putExtra("key_album_view_data", list);
            startActivityForResult(passIntent, REQUEST_VIEW_My_ALBUM);
        }
    }

    @Override
    public boolean handleBackKey() {
        if (isUpdated()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(R.string.profile_confirm_back);
            builder.setPositiveButton(R.string.profile_confirm_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveProfile(true);
                }
            });
            builder.setNegativeButton(R.string.profile_confirm_no_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                }
            });
            builder.show();
            return true;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        return true;
    }

    /**
     * Chains the profile change with a refetch of the profile. The back-key path skips the
     * refetch, because the activity finishes once the success dialog is confirmed. A failed
     * validation or API error cancels the chain.
     */
    private void saveProfile(final boolean isFromBackKey) {
        final LemonProgressDialog dialog = new LemonProgressDialog(getActivity());
        dialog.show();
        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) { return; }
                dialog.dismiss();
                if (isFromBackKey) { return; }
                View root = getView();
                if (root == null) { return; }
                // The row handlers hold the edited copy, so it is kept. The fetched copy is used
                // only to refresh the self-PR status.
                UserProfileData editedProfile = userProfile;
                userProfile = userProfileFromApi;
                updateSelfPrStatus(root);
                userProfile = editedProfile;
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }
                dialog.dismiss();
            }
        });
        supporter.add((ApiCallSupporter apiCallSupporter) -> {
            callProfileChangeApi(apiCallSupporter, isFromBackKey);
        });
        if (!isFromBackKey) {
            supporter.add((ApiCallSupporter apiCallSupporter) -> {
                callMyProfileApi(apiCallSupporter);
            });
        }
        supporter.start();
    }

    private void callProfileChangeApi(final ApiCallSupporter apiCallSupporter, boolean isFromBackKey) {
        // Validation runs first, so an invalid form cancels the chain before anything is copied or
        // sent.
        if (isValidProfileContents()) {
            View v = getView();
            if (v == null) {
                apiCallSupporter.cancel();
                return;
            }

            // The text fields are copied into the profile only now, because their watchers record
            // that a change happened and not the text itself.
            EditText nicknameText = v.findViewById(R.id.profileNicknameText);
            userProfile.setNickname(nicknameText.getText().toString());
            EditText selfPrInput = v.findViewById(R.id.self_pr_input);
            userProfile.getUserProfileItem().setSelfPR(selfPrInput.getText().toString());

            // For these ages the fixed smoke and drink codes are written in, replacing whatever
            // the profile held.
            if (isMinority) {
                userProfile.getUserProfileItem().setSmoke(INIT_CODE_MINORITY_SMOKE);
                userProfile.getUserProfileItem().setOsake(String.valueOf(INIT_CODE_MINORITY_OSAKE));
            }
            ApiProfileChange apiProfileChange = new ApiProfileChange();
            apiProfileChange.setShowProgressDialog(true);
            apiProfileChange.setApiSendListener(new ApiSendListener() {
                @Override
                public void success(JSONObject object, JSONObject orgResponse) {
                    // next() is called only when OK is tapped, so the refetch and the self-PR
                    // refresh wait for the user. The flag reset and tracking below run straight
                    // away.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setMessage(R.string.profile_save_success);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isFromBackKey) {
                                getActivity().finish();
                                getActivity().overridePendingTransition(0, 0);
                            }
                            apiCallSupporter.next();
                        }
                    });
                    builder.show();
                    setUpdated(false);
                    Map<String, Object> params = new HashMap<>();
                    // ItemChangeStatusesの値を","で連結
                    String text_1 = TextUtils.join(",", new ArrayList(itemChangeStatuses.values()));
                    params.put("changes", text_1);
                    ReproHelper.track("【完了】プロフィール編集",params);
                    // ItemChangeStatusesを初期化
                    initItemChangeStatus();
                }

                @Override
                public void error(int errNo, String msg) {
                    // Error 501 brings up the self-PR penalty dialog; every error then cancels the
                    // chain.
                    if (501 == errNo) {
                        CommonPenaltyFlagUtility.showSelfPrPenaltyDialog(getActivity());
                    }
                    apiCallSupporter.cancel();
                }
            });
            apiProfileChange.send(getActivity(), userProfile, isInReview);
        } else {
            apiCallSupporter.cancel();
        }
    }

    /**
     * Checks the required values in a fixed order and reports only the first one missing. For
     * example, a set nickname with age 0 reports 年齢 even if other items are also missing. A
     * missing view counts as invalid without a dialog.
     */
    private boolean isValidProfileContents() {
        final View v = getView();
        if (v == null) {
            return false;
        }

        String m = "";

        // 未入力確認
        if (((EditText) v.findViewById(R.id.profileNicknameText)).getText().toString().isEmpty()) {
            m = "ニックネーム";
        } else if (userProfile.getAge() <= 0) {
            m = "年齢";
        } else if (userProfile.getPrefNo() <= 0) {
            m = "活動エリア(都道府県)";
        } else if (userProfile.getUserProfileItem().getOccupation() <= 0) {
            m = "職業";
        } else if (userProfile.getUserProfileItem().getBloodType() <= 0) {
            m = "血液型";
        } else if (userProfile.getUserProfileItem().getPurposeId().size() <= 0) {
            m = "利用目的";
        }

        if (!TextUtils.isEmpty(m)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, null);
            builder.setMessage(getString(R.string.dialog_ng_input_contents, m));
            builder.show();
            return false;
        }
        return true;
    }

    /* 全項目の変更状態を未変更("0")に初期化する */
    public void initItemChangeStatus() {
        itemChangeStatuses.put(ProfileItems.SELF_PR, "0");                   /* 自己PR */
        itemChangeStatuses.put(ProfileItems.NICKNAME, "0");                  /* ニックネーム */
        itemChangeStatuses.put(ProfileItems.AGE, "0");                       /* 年齢 */
        itemChangeStatuses.put(ProfileItems.AREA, "0");                      /* 地域 */
        itemChangeStatuses.put(ProfileItems.HEIGHT, "0");                    /* 身長 */
        itemChangeStatuses.put(ProfileItems.BODY_TYPE, "0");                 /* 体系 */
        itemChangeStatuses.put(ProfileItems.BLOOD_TYPE, "0");                /* 血液型 */
        itemChangeStatuses.put(ProfileItems.OCCUPATION, "0");                /* 職業 */
        itemChangeStatuses.put(ProfileItems.SMOKE, "0");                     /* タバコ */
        itemChangeStatuses.put(ProfileItems.OSAKE, "0");                     /* お酒 */
        itemChangeStatuses.put(ProfileItems.SPARE_TIME, "0");                /* 暇なとき */
        itemChangeStatuses.put(ProfileItems.DEAI, "0");                      /* デアイ */
        itemChangeStatuses.put(ProfileItems.FIRST_DATE, "0");                /* 初デート */
        itemChangeStatuses.put(ProfileItems.PURPOSE, "0");                   /* 利用目的 */
        itemChangeStatuses.put(ProfileItems.TRIP_LODGING, "0");              /* 旅行宿泊 */
        itemChangeStatuses.put(ProfileItems.SYUSIN, "0");                    /* 出身 */
        itemChangeStatuses.put(ProfileItems.GAKUREKI, "0");                  /* 学歴 */
        itemChangeStatuses.put(ProfileItems.NENSYU, "0");                    /* 年収 */
        itemChangeStatuses.put(ProfileItems.CAR_OWNER, "0");                 /* 車所有 */
        itemChangeStatuses.put(ProfileItems.PLAYING_PLACE, "0");             /* 遊び場 */
        itemChangeStatuses.put(ProfileItems.HOUSEMATE, "0");                 /* 同居人 */
        itemChangeStatuses.put(ProfileItems.MARRIAGE, "0");                  /* 結婚 */
        itemChangeStatuses.put(ProfileItems.CHILDREN, "0");                  /* 子供 */
        itemChangeStatuses.put(ProfileItems.HOUSEKEEPING_CHILD_CARE, "0");   /* 家事育児 */
        itemChangeStatuses.put(ProfileItems.SOCIABILITY, "0");               /* 社交性 */
        itemChangeStatuses.put(ProfileItems.CITY, "0");                      /* 市町村 */
    }
    /* 項目が変更された際に、その項目を変更済み("1")として記録する */
    public void setItemChangeStatus( ProfileItems property ){
        itemChangeStatuses.put(property, "1");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        takeImageHelper.onSaveInstanceStateInCalledActivity(outState);
    }

    /**
     * Called only from setupProfileDetail after its view check, so getView() is not null here.
     * Taps on the field or on the badge both show the nickname penalty dialog.
     */
    private void showBadgeNicknameNoFlg() {
        final View v = getView();
        final EditText nicknameEditText = v.findViewById(R.id.profileNicknameText);
        final ImageView editNicknameNoFlg = v.findViewById(R.id.edit_nickname_no_flg);
        editNicknameNoFlg.setVisibility(View.VISIBLE);
        nicknameEditText.setFocusable(false);
        nicknameEditText.setOnClickListener((view) -> {
            CommonPenaltyFlagUtility.showNicknamePenaltyDialog(getActivity());
        });
        editNicknameNoFlg.setOnClickListener((view) -> {
            CommonPenaltyFlagUtility.showNicknamePenaltyDialog(getActivity());
        });

    }

    /**
     * Only one listener is kept; each run of setupProfileDetail replaces it with one bound to that
     * run's city row.
     */
    private void setOnPrefChangeListener(PrefChangeListener listener) {
        this.prefChangeListener = listener;
    }

    /** 4バイト絵文字を考慮して文字数を数える。全角を2、半角を1として数え、合計20で制限する */
    private static class MyFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int count = 0;
            int count1 = 0;
            String minusStr = dest.toString();
            if (!source.equals("")) {
                if (minusStr.length() == dend) {
                    minusStr = minusStr.substring(0, dstart);
                } else if (dstart == 0) {
                    minusStr = minusStr.substring(dend);
                } else {
                    minusStr = minusStr.substring(0, dstart) + minusStr.substring(dend);
                }
            }
            for (int i = 0; i < minusStr.codePointCount(0, minusStr.length()); i++) {
                if ((String.valueOf(substringCodePoint(minusStr, i, i + 1)))
                        .matches("^[^ -~｡-ﾟ]+$")) {
                    count += 2;
                } else {
                    count++;
                }
            }
            if (count < 20) {
                for (int i = 0; i < source.toString().codePointCount(0, source.length()); i++) {
                    if ((String.valueOf(source.charAt(i)))
                            .matches("^[^ -~｡-ﾟ]+$")) {
                        count += 2;
                        // count1 records how many source characters fit. For example, width 19
                        // plus "あ" reaches 21 with count1 still 0, so nothing is inserted.
                        if (count == 19 || count == 20) {
                            count1 = i + 1;
                        }
                    } else {
                        count++;
                        if (count == 20) {
                            count1 = i + 1;
                        }
                    }
                }
                // Below 20 the whole source is kept; for example, width 17 plus "あ" gives 19 and
                // "あ" is accepted.
                if (count < 20) {
                    return source;
                } else {
                    String c = source.toString();
                    return substringCodePoint(c, 0, count1);
                }
            }
            return "";
        }
    }

    /**
     * Counts code points rather than chars, so a surrogate pair such as an emoji counts as 1.
     */
    public static int lengthCodePoint(String str) {
        return str.codePointCount(0, str.length());
    }

    /**
     * Indexes are in code points and are turned into char offsets before copying. Out-of-range or
     * reversed bounds return "" instead of throwing. For example, ("a😀b", 1, 2) returns the emoji,
     * which is two chars long.
     */
    public static String substringCodePoint(String str, int beginIndex, int endIndex) {
        if (beginIndex < 0) {
            return "";
        }
        if (endIndex > lengthCodePoint(str)) {
            return "";
        }
        if (beginIndex > endIndex) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char[] cArray = str.toCharArray();
        int cStart = str.offsetByCodePoints(0, beginIndex);
        int cEnd = str.offsetByCodePoints(0, endIndex);
        int codePoint = 0;
        for (int i = cStart; i < cEnd; i += Character.charCount(codePoint)) {
            codePoint = Character.codePointAt(cArray, i);
            sb.append(String.valueOf(Character.toChars(codePoint)));
        }
        return sb.toString();
    }

    /**
     * Only onTextChanged reports, once for each change, including deletions, so any edit to a
     * watched field marks it changed.
     */
    private static final class UpdateSetter implements TextWatcher {
        private UpdateSetterListener listener;

        interface UpdateSetterListener {
            void onTextUpdate();
        }

        UpdateSetter(final UpdateSetterListener listener) {
            this.listener = listener;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (listener != null) {
                listener.onTextUpdate();
            }
        }
    }

    @Override
    protected void onPauseInnerProcess() {
    }
}
