/*
 * Builds the first profile-entry screen. On the first resume it loads the locally stored profile
 * and fills the choice lists for body type, blood type, smoke, osake, spare time, deai and first
 * date from string-array resources, with body type and height depending on gender and smoke/osake
 * on an age under 20. It also wires a height seek bar and asks ApiPurpose for the purpose list,
 * whose success and error callbacks both end in building that list. Occupation is picked in a
 * separate activity and returned through onActivityResult; label updates that arrive while
 * needRestoration is set are queued and replayed on the next resume. Next copies the selections
 * into userProfile, validates them with a dialog that lists every unset field, and starts
 * EntryProfileSettings2Activity; skip copies the selections without validating.
 */
package jp.calnenor.pm2.spapp.entry.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.data.ProfileSettingSelectItemData;
import jp.calnenor.pm2.spapp.entry.EntryCommonAction;
import jp.calnenor.pm2.spapp.entry.EntryProfileSettings2Activity;
import jp.calnenor.pm2.spapp.entry.widget.EntryProfileSettingListViewAdapter;
import jp.calnenor.pm2.spapp.entry.widget.EntryProfileSettingListViewHandler;
import jp.calnenor.pm2.spapp.sectionedlist.occupation.OccupationListInEntryActivity;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.setup.UserProfileData;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONObject;

/** 登録プロフィール設定画面(1) */
public class EntryProfileSettingsFragment extends Pm2BaseFragment {

    /** 職業を選択する画面に遷移する用 */
    private static final int REQUEST_OCCUPATION_SELECT = 1001;

    /** ユーザプロフィール情報取得済みか */
    private boolean isUserProfileGet = false;
    /** ユーザプロフィール情報 */
    private UserProfileData userProfile;

    /** 画面復旧用処理待ち */
    private Queue<Runnable> requestSetupProfileDetailForRestoration = new LinkedList<>();

    /* 入力チェック用フラグ */
    /** 身長が設定済みか */
    private boolean isSetHeight = false;
    /** スタイルが設定済みか */
    private boolean isSetBodyType = false;
    /** 血液型が設定済みか */
    private boolean isSetBloodType = false;
    /** 職業が設定済みか */
    private boolean isSetOccupation = false;
    /** タバコが設定済みか */
    private boolean isSetSmoke = false;
    /** お酒が設定済みか */
    private boolean isSetOsake = false;
    /** 休日が設定済みか */
    private boolean isSetSpareTime = false;
    /** 出会いの形が設定済みか */
    private boolean isSetDeai = false;
    /** 初デートの形が設定済みか */
    private boolean isSetFirstDate = false;
    /** 登録目的が設定済みか or 選択したか */
    private boolean isSetPurpose = false;

    /** 身長シークバーの現在位置 */
    private int heightSeekBarValue;
    /** 身長コード */
    private String heightCode = "";
    /** 職業コード(section_code) */
    private String occupationSectionCode = "";
    /** 職業コード */
    private String occupationCode = "";

    /**
     * Each choice group pairs a data list with a handler: the list is filled from resources in
     * setupProfileDetail, bound to a RecyclerView, and its selection state is read back through
     * EntryCommonAction in setProfileData.
     */
    private List<ProfileSettingSelectItemData> bodyTypeItemDataList;
    private EntryProfileSettingListViewHandler bodyTypeItemListViewHandler;

    private List<ProfileSettingSelectItemData> bloodTypeDataList;
    private EntryProfileSettingListViewHandler bloodTypeItemListViewHandler;

    private List<ProfileSettingSelectItemData> smokeDataList;
    private EntryProfileSettingListViewHandler smokeItemListViewHandler;

    private List<ProfileSettingSelectItemData> osakeDataList;
    private EntryProfileSettingListViewHandler osakeItemListViewHandler;

    private List<ProfileSettingSelectItemData> spareTimeDataList;
    private EntryProfileSettingListViewHandler spareTimeItemListViewHandler;

    private List<ProfileSettingSelectItemData> deaiDataList;
    private EntryProfileSettingListViewHandler deaiItemListViewHandler;

    private List<ProfileSettingSelectItemData> firstDateDataList;
    private EntryProfileSettingListViewHandler firstDateItemListViewHandler;

    /**
     * Purpose is the only group bound with controlMultipleItemBtn, so several items may be
     * selected and they are read back as a set of codes.
     */
    private List<ProfileSettingSelectItemData> purposeDataList;
    private EntryProfileSettingListViewHandler purposeItemListViewHandler;
    /**
     * Purpose id to label, parsed from the API success response; it stays null after an error,
     * which makes setupPurposeDetail fall back to a fixed resource array.
     */
    private Map<Integer, String> purposes;

    /**
     * Stores this screen's layout resource in the inherited layoutId field.
     */
    public EntryProfileSettingsFragment() {
        layoutId = R.layout.entry_profile_settings;
    }

    public static EntryProfileSettingsFragment newInstance(Bundle args) {
        EntryProfileSettingsFragment fragment = new EntryProfileSettingsFragment();
        // A null argument bundle is replaced by an empty one, so getArguments is non-null for
        // instances made here.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初期化
        isUserProfileGet = false;
        // Flags and lists are recreated on every onCreate, so a recreated fragment starts with no
        // selections and rebuilds everything on its first resume.
        isSetHeight = false;
        isSetBodyType = false;
        isSetBloodType = false;
        isSetOccupation = false;
        isSetSmoke = false;
        isSetOsake = false;
        isSetSpareTime = false;
        isSetDeai = false;
        isSetFirstDate = false;
        isSetPurpose = false;
        bodyTypeItemDataList = new ArrayList<>();
        bloodTypeDataList = new ArrayList<>();
        smokeDataList = new ArrayList<>();
        osakeDataList = new ArrayList<>();
        spareTimeDataList = new ArrayList<>();
        deaiDataList = new ArrayList<>();
        firstDateDataList = new ArrayList<>();
        purposeDataList = new ArrayList<>();
        // Index of the current height item within the height resource list; setupHeightDetail
        // counts it up from this zero.
        heightSeekBarValue = 0;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 次へを押した時の処理
        view.findViewById(R.id.btn_profile_detail_next).setOnClickListener(v -> {
            // Until the first resume has loaded userProfile, next presses are ignored.
            if (!isUserProfileGet) {
                return;
            }
            setProfileData();           // ユーザが入力したプロフィールデータをセットする
            // setProfileData runs first because validation reads only the isSet flags that it
            // raises.
            if (isValidProfileContents()) {
                // 入力内容が問題ないなら次の画面へ遷移させる
                nextProfile();
            }
        });

        // あとで設定をおす場合の処理
        view.findViewById(R.id.btn_skip_profile_setting).setOnClickListener(v -> {
            // Skip takes the same copy step but goes on even with unset fields, and it has no
            // isUserProfileGet guard.
            setProfileData();           // ユーザが入力したプロフィールデータをセットする
            nextProfile();
        });

        // 各選択項目初期化
        // ItemListViewHandlerの初期化
        bodyTypeItemListViewHandler = new EntryProfileSettingListViewHandler();
        // Handlers are created here, but they are bound to their RecyclerViews later, in
        // setupProfileDetail and setupPurposeDetail.
        bloodTypeItemListViewHandler = new EntryProfileSettingListViewHandler();
        smokeItemListViewHandler = new EntryProfileSettingListViewHandler();
        osakeItemListViewHandler = new EntryProfileSettingListViewHandler();
        spareTimeItemListViewHandler = new EntryProfileSettingListViewHandler();
        deaiItemListViewHandler = new EntryProfileSettingListViewHandler();
        firstDateItemListViewHandler = new EntryProfileSettingListViewHandler();
        purposeItemListViewHandler = new EntryProfileSettingListViewHandler();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onResumeInnerProcess() {
        // The flag is raised before setup so that later resumes do not reload the profile or
        // rebuild the lists and the purpose request.
        if (!isUserProfileGet) {
            isUserProfileGet = true;
            // Setup runs here rather than in onViewCreated, so that the loaded profile and the
            // view both exist when the lists are built.
            userProfile = UserProfileData.fromLocal(getContext());
            // ユーザのプロフィールによる詳細設定の構築
            setupProfileDetail();
            //目的が組み込み設定のため
            callPurposeApi();
        }

        // Runnables queued by onActivityResult during restoration run here, in arrival order, once
        // the view is back; poll empties the queue so none runs twice.
        if (needRestoration) {
            // 復旧時に保留していた処理を実行する
            Runnable runnable;
            while ((runnable = requestSetupProfileDetailForRestoration.poll()) != null) {
                runnable.run();
            }
        }
    }

    @Override
    protected void onPauseInnerProcess() {}

    @Override
    public boolean handleBackKey() {
        // Returns true for every back press.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The occupation picker is started with this request code from the occupation_area click
        // listener.
        if (requestCode == REQUEST_OCCUPATION_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                // The codes are stored at once, even when the label update is deferred, so
                // setProfileData sees the new occupation either way.
                occupationSectionCode = data.getStringExtra("section_code");
                occupationCode = data.getStringExtra("code");
                String occupationName = data.getStringExtra("name");
                // The TextView is looked up when the runnable runs, not when it is created, so a
                // deferred run finds the rebuilt view.
                Runnable runnable = () -> {
                    TextView view = getActivity().findViewById(R.id.occupation_text);
                    view.setText(occupationName);
                };
                if (needRestoration) {
                    requestSetupProfileDetailForRestoration.add(runnable);
                } else {
                    runnable.run();
                }
            }
        }
    }

    /**
     * プロフィールの設定
     */
    private void setupProfileDetail() {
        // Without a view there is nothing to bind; the caller has already set isUserProfileGet, so
        // this setup is not retried on a later resume.
        View view = getView();
        if (view == null) {
            return;
        }

        // 年齢による未成年判定
        boolean isMinor = false;
        // Ages up to 19 count as minor and 20 does not, which switches smoke and osake to the
        // fixed under-19 display.
        if (userProfile.getAge() < 20) {
            isMinor = true;
        }
        // 男女判定
        boolean isMale = false;
        if (userProfile.getGender() == UserData.Gender.Male) {
            isMale = true;
        }
        // 男性・女性で変わるものを取得 - 身長, ボディスタイル
        setupHeightDetail(view, isMale);
        // Body type choices come from a different resource array for men and women; their codes
        // are still read the same way in setProfileData.
        int bodyTypeResId;
        if (isMale) {
            bodyTypeResId = R.array.body_type_man_items;
        } else {
            bodyTypeResId = R.array.body_type_woman_items;
        }
        EntryCommonAction.initProfSettingItemData(view.getContext(), bodyTypeResId, bodyTypeItemDataList);
        bodyTypeItemListViewHandler.bind(getContext(), (RecyclerView) view.findViewById(R.id.body_type_Recycler_view),
                bodyTypeItemDataList, 3,
                (position, group, bindDataList) -> EntryCommonAction.controlSingleRequiredItemBtn(position, bindDataList, bodyTypeItemListViewHandler));

        // 血液型
        EntryCommonAction.initProfSettingItemData(view.getContext(),  R.array.blood_type_items_for_entry, bloodTypeDataList);
        // Blood type is the only group bound with the CIRCLE button form.
        bloodTypeItemListViewHandler.bind(getContext(), (RecyclerView) view.findViewById(R.id.blood_type_Recycler_view),
                bloodTypeDataList, 5, EntryProfileSettingListViewAdapter.ItemButtonForm.CIRCLE,
                (position, group, bindDataList) -> EntryCommonAction.controlSingleRequiredItemBtn(position, bindDataList, bloodTypeItemListViewHandler));
        // 職業の設定
        final boolean isMaleForOccupation = isMale;
        // isMale is reassigned above, so it is not effectively final; the final copy lets this
        // lambda capture it.
        view.findViewById(R.id.occupation_area).setOnClickListener(v -> {
            // The current section and occupation codes are passed along, and the picker returns
            // new ones to onActivityResult.
            Intent intent = OccupationListInEntryActivity.createIntent(getContext(), isMaleForOccupation, occupationSectionCode, occupationCode);
            startActivityForResult(intent, REQUEST_OCCUPATION_SELECT);
        });

        // 喫煙の設定
        if (isMinor) {
            // For minors the list is filled by the under-19 helper, the plain area stays hidden
            // and the list is never bound, so there is nothing to tap; only its first item's text
            // is shown.
            EntryCommonAction.initProfSettingItemDataAgeUnder19(getContext(), R.array.smoke_items, smokeDataList, "6");
            view.findViewById(R.id.entry_prof_setting_smoke_area_under19).setVisibility(View.VISIBLE);
            TextView fixedText = view.findViewById(R.id.smoke_fixed_text);
            // get(0) needs the under-19 helper to have put at least one item into smokeDataList.
            fixedText.setText(smokeDataList.get(0).getItemText());
        } else {
            EntryCommonAction.initProfSettingItemData(view.getContext(), R.array.smoke_items_for_entry, smokeDataList);
            view.findViewById(R.id.entry_prof_setting_smoke_area).setVisibility(View.VISIBLE);
            smokeItemListViewHandler.bind(getContext(), (RecyclerView) view.findViewById(R.id.smoke_Recycler_view),
                    smokeDataList, 2,
                    (position, group, bindDataList) -> EntryCommonAction.controlSingleRequiredItemBtn(position, bindDataList, smokeItemListViewHandler));
        }

        // 飲酒の設定
        if (isMinor) {
            // Same under-19 pattern as smoke: a fixed text from the first list item, with no bound
            // list.
            EntryCommonAction.initProfSettingItemDataAgeUnder19(view.getContext(), R.array.osake_items, osakeDataList, "4");
            view.findViewById(R.id.entry_prof_setting_osake_area_under19).setVisibility(View.VISIBLE);
            TextView fixedText = view.findViewById(R.id.osake_fixed_text);
            fixedText.setText(osakeDataList.get(0).getItemText());
        } else {
            EntryCommonAction.initProfSettingItemData(view.getContext(), R.array.osake_items_for_entry, osakeDataList);
            view.findViewById(R.id.entry_prof_setting_osake_area).setVisibility(View.VISIBLE);
            // Adults get a bound list and pick one osake item, which is read back as a String in
            // setProfileData.
            osakeItemListViewHandler.bind(getContext(), (RecyclerView) view.findViewById(R.id.osake_Recycler_view),
                    osakeDataList, 3,
                    ((position, group, bindDataList) -> EntryCommonAction.controlSingleRequiredItemBtn(position, bindDataList, osakeItemListViewHandler)));
        }

        // 休日について
        EntryCommonAction.initProfSettingItemData(view.getContext(), R.array.spare_time_items_for_entry, spareTimeDataList);
        spareTimeItemListViewHandler.bind(getContext(), (RecyclerView) view.findViewById(R.id.spare_time_Recycler_view),
                spareTimeDataList, 3,
                ((position, group, bindDataList) -> EntryCommonAction.controlSingleRequiredItemBtn(position, bindDataList, spareTimeItemListViewHandler)));

        // 出会いの形について
        EntryCommonAction.initProfSettingItemData(view.getContext(), R.array.deai_items_for_entry, deaiDataList);
        deaiItemListViewHandler.bind(getContext(), (RecyclerView) view.findViewById(R.id.deai_Recycler_view),
                deaiDataList, 2,
                ((position, group, bindDataList) -> EntryCommonAction.controlSingleRequiredItemBtn(position, bindDataList, deaiItemListViewHandler)));

        // 初デートについて
        EntryCommonAction.initProfSettingItemData(view.getContext(), R.array.first_date_items_for_entry, firstDateDataList);
        firstDateItemListViewHandler.bind(getContext(), (RecyclerView) view.findViewById(R.id.first_date_Recycler_view),
                firstDateDataList, 2,
                ((position, group, bindDataList) -> EntryCommonAction.controlSingleRequiredItemBtn(position, bindDataList, firstDateItemListViewHandler)));
    }

    /**
     * 身長の設定
     * StringArrayからidxを抽出するという手間が入る
     */
    private void setupHeightDetail(View view, final boolean isMale) {
        // Sets the gender default heightCode, finds its index in the resource list and keeps
        // heightSeekBarValue, heightCode and the label in step through the seek bar, the plus and
        // minus buttons and the progress listener.
        int heightResId;
        if (isMale) {
            heightResId = R.array.height_man_items;
            heightCode = "165";     // 男性デフォルト値
        } else {
            heightResId = R.array.height_woman_items;
            heightCode = "155";     // 女性デフォルト値
        }
        final TextView inputText = view.findViewById(R.id.height_text);
        // Each pair holds a height code first and its display label second; codes are compared
        // with heightCode and labels are shown.
        final List<Pair<String, String>> allItems = CommonUtility.StringArrayResUtils.getAllItems(view.getContext(), heightResId);
        // The seek bar range is 0 to the last index; for example, 51 items give progress 0 through
        // 50.
        int maxHeight = allItems.size() - 1;
        // idxで持っておくno取得
        for (Pair<String, String> p : allItems) {
            // The loop counts items until the default code matches, so a match at the 26th item
            // leaves heightSeekBarValue at 25 and shows that item's label.
            if (TextUtils.equals(p.first, heightCode)) {
                // key == height
                inputText.setText(p.second);
                break;
            }
            heightSeekBarValue++;
        }

        // 身長のシークバーの設定
        SeekBar heightSeekBar = view.findViewById(R.id.height_seek_bar);
        // setMax is set before setProgress so that the found index is not clamped by an older,
        // smaller maximum.
        heightSeekBar.setMax(maxHeight);
        // The change listener is attached further down, so this first setProgress does not run it;
        // heightCode keeps its default, and the label shown is the one set in the loop.
        heightSeekBar.setProgress(heightSeekBarValue);
        view.findViewById(R.id.height_minus_button_text).setOnClickListener(v -> {
            // The buttons move the value by one inside 0..maxHeight; setProgress then fires the
            // listener, which updates heightCode and the label.
            if (heightSeekBarValue > 0) {
                heightSeekBarValue--;
                heightSeekBar.setProgress(heightSeekBarValue);
            }
        });
        // For example, at 50 with maxHeight 50 a plus press does nothing, so progress never passes
        // the last index.
        view.findViewById(R.id.height_plus_button_text).setOnClickListener(v -> {
            if (heightSeekBarValue < maxHeight) {
                heightSeekBarValue++;
                heightSeekBar.setProgress(heightSeekBarValue);
            }
        });
        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Drags, button presses and programmatic changes all pass through here, so the
                // stored index, heightCode and label stay in step.
                heightSeekBarValue = progress;
                Pair<String, String> height = allItems.get(heightSeekBarValue);
                heightCode = height.first;
                inputText.setText(height.second);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // 親のスクロールにタッチを奪われないようにする
        heightSeekBar.setOnTouchListener((v, event) -> {
            // While the bar is touched the parent may not take the gesture, so a scrolling
            // container does not steal the drag; returning false lets the SeekBar still handle the
            // event.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
    }

    /**
     * 登録目的の設定
     */
    private void setupPurposeDetail() {
        // Called from the API callbacks, which may fire when the view is gone.
        View view = getView();
        if (view == null) {
            return;
        }

        // A non-null map means the request succeeded at least once; otherwise the fixed error
        // array supplies the choices.
        if (purposes != null) {
            // APIでの問題なし
            initPurposeSettingItemData();
        } else {
            // The fallback items go into the same purposeDataList, so setProfileData reads a
            // selection the same way in both cases.
            EntryCommonAction.initProfSettingItemData(view.getContext(), R.array.purpose_array_for_error, purposeDataList);
        }
        purposeItemListViewHandler.bind(getContext(), (RecyclerView) view.findViewById(R.id.purpose_Recycler_view),
                purposeDataList, 3,
                ((position, v, bindDataList) -> EntryCommonAction.controlMultipleItemBtn(position, bindDataList, purposeItemListViewHandler)));
    }

    /**
     * 次画面へ遷移処理
     */
    private void nextProfile() {
        // The profile object is put into the intent together with the codes setProfileData has
        // just written into it.
        Intent intent = new Intent(getContext(), EntryProfileSettings2Activity.class);
        intent.putExtra("profile", userProfile);
        // entryInputData from the host activity's intent is passed on only while the fragment is
        // attached; without an activity the extra is left out.
        NullCheckUtils.runIfNotNull(getActivity(), (activity) -> {
            intent.putExtra("entryInputData", activity.getIntent().getBundleExtra("entryInputData"));
        });
        startActivity(intent);
    }

    /**
     * ユーザが選択したデータを元にプロフィールデータを設定する
     */
    private void setProfileData() {
        /* 身長 */
        if (!TextUtils.isEmpty(heightCode)) {
            // heightCode is always a code taken from the height resource pairs, and
            // Integer.valueOf parses it; a non-numeric code would throw here.
            userProfile.getUserProfileItem().setHeight(Integer.valueOf(heightCode));
            isSetHeight = true;
        }
        /* 体型 */
        String bodyTypeItemCode = EntryCommonAction.getSelectedSingleItemCode(bodyTypeItemDataList);
        // The code treats "0" as no selection; for any other code it stores the value and raises
        // the flag.
        if (!bodyTypeItemCode.equals("0")) {
            userProfile.getUserProfileItem().setBodyType(Integer.valueOf(bodyTypeItemCode));
            isSetBodyType = true;
        }
        /* 血液型 */
        String bloodTypeItemCode = EntryCommonAction.getSelectedSingleItemCode(bloodTypeDataList);
        if (!bloodTypeItemCode.equals("0")) {
            userProfile.getUserProfileItem().setBloodType(Integer.valueOf(bloodTypeItemCode));
            isSetBloodType = true;
        }
        /* 職業 */
        if (!TextUtils.isEmpty(occupationCode)) {
            userProfile.getUserProfileItem().setOccupation(Integer.valueOf(occupationCode));
            isSetOccupation = true;
        }
        /* 喫煙 */
        String smokeItemCode = EntryCommonAction.getSelectedSingleItemCode(smokeDataList);
        if (!smokeItemCode.equals("0")) {
            userProfile.getUserProfileItem().setSmoke(Integer.valueOf(smokeItemCode));
            isSetSmoke = true;
        }
        /* 飲酒 */
        String osakeItemCode = EntryCommonAction.getSelectedSingleItemCode(osakeDataList);
        if (!osakeItemCode.equals("0")) {
            // osake, deai and first date are stored as Strings, while the other single choices are
            // parsed to Integer.
            userProfile.getUserProfileItem().setOsake(osakeItemCode);
            isSetOsake = true;
        }
        /* 休日 */
        String spareTimeItemCode = EntryCommonAction.getSelectedSingleItemCode(spareTimeDataList);
        if (!spareTimeItemCode.equals("0")) {
            userProfile.getUserProfileItem().setSpareTime(Integer.valueOf(spareTimeItemCode));
            isSetSpareTime = true;
        }
        /* 出会いの形 */
        String deaiItemCode = EntryCommonAction.getSelectedSingleItemCode(deaiDataList);
        if (!deaiItemCode.equals("0")) {
            userProfile.getUserProfileItem().setDeai(deaiItemCode);
            isSetDeai = true;
        }
        /* 初デートの形 */
        String firstDateItemCode = EntryCommonAction.getSelectedSingleItemCode(firstDateDataList);
        if (!firstDateItemCode.equals("0")) {
            userProfile.getUserProfileItem().setFirstDate(firstDateItemCode);
            isSetFirstDate = true;
        }
        /* 登録目的設定(複数) */
        Set<Integer> purposeItemCode = EntryCommonAction.getSelectedMultipleItemCode(purposeDataList);
        // An empty set leaves the stored purposes as they are and isSetPurpose unchanged; flags in
        // this method only ever go from false to true.
        if (!purposeItemCode.isEmpty()) {
            userProfile.getUserProfileItem().setPurposeId(purposeItemCode);
            isSetPurpose = true;
        }
    }

    /**
     * 未設定の項目があればエラーダイアログを表示する
     * @return すべての項目が設定済みならtrue
     */
    private boolean isValidProfileContents() {
        // Each unset field appends its label in 「」, so unset height and occupation give 「height
        // label」「occupation label」.
        String profileErrorContents = "";
        /* 表示テキスト順に設定すること */
        if (!isSetHeight) {
            // The labels come from string resources, so the dialog text follows the app's locale.
            profileErrorContents = profileErrorContents + "「" + getString(R.string.profile_height) + "」";
        }
        if (!isSetBodyType) {
            profileErrorContents = profileErrorContents + "「" + getString(R.string.profile_body_type) + "」";
        }
        if (!isSetBloodType) {
            profileErrorContents = profileErrorContents + "「" + getString(R.string.profile_bloodtype) + "」";
        }
        if (!isSetOccupation) {
            profileErrorContents = profileErrorContents + "「" + getString(R.string.profile_occupation) + "」";
        }
        if (!isSetSmoke) {
            profileErrorContents = profileErrorContents + "「" + getString(R.string.profile_smoke) + "」";
        }
        if (!isSetOsake) {
            profileErrorContents = profileErrorContents + "「" + getString(R.string.osakeLblTxt) + "」";
        }
        if (!isSetSpareTime) {
            profileErrorContents = profileErrorContents + "「" + getString(R.string.profile_sparetime) + "」";
        }
        if (!isSetDeai) {
            profileErrorContents = profileErrorContents + "「" + getString(R.string.deaiSingleLineLblTxt) + "」";
        }
        if (!isSetFirstDate) {
            profileErrorContents = profileErrorContents + "「" + getString(R.string.firstDateSingleLineLblTxt) + "」";
        }
        if (!isSetPurpose) {
            profileErrorContents = profileErrorContents + "「" + getString(R.string.profile_purpose) + "」";
        }

        // Any non-empty text shows the dialog and blocks the move to the next screen.
        if (!TextUtils.isEmpty(profileErrorContents)) {
            // エラーが一件でもあるなら表示
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.EntryErrorDialogTheme);
            dialog.setTitle(getString(R.string.entry_profile_err_title));
            // The dialog is not cancelable, so only the OK button closes it; its null listener
            // just dismisses.
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.ok, null);
            dialog.setMessage(profileErrorContents);
            dialog.show();
            // false keeps the user on this screen; nextProfile is not called.
            return false;
        }

        return true;
    }

    /**
     * Purpose取得のための処理
     */
    private void callPurposeApi() {
        // The request is made once per fragment instance, from the first resume.
        ApiPurpose apiPurpose = new ApiPurpose();
        apiPurpose.setApiSendListener(new ApiSendListener() {

            @Override
            public void success(JSONObject json, JSONObject requestParams) {
                // Both callbacks return early once the view is destroyed, so no list is bound to a
                // view that is gone.
                if (isDestroyView) {
                    return;
                }

                // purposeを設定用に引き取る
                purposes = PurposeSelect.parsePurposeResponse(json);
                // 詳細設定
                setupPurposeDetail();
            }

            @Override
            public void error(int errorCode, String message) {
                // An error leaves purposes as it was; it is still null unless an earlier success
                // set it, so the fallback array is used.
                if (isDestroyView) {
                    return;
                }
                // 詳細設定
                setupPurposeDetail();
            }
        });
        // The reply arrives through the listener above, possibly after this method and even after
        // the view has gone away.
        apiPurpose.send(getActivity());
    }

    /**
     * 登録目的の設定項目のデータ初期化処理
     * APIリクエストのレスポンスデータをもとにデータの設定をする purposesが必要
     */
    private void initPurposeSettingItemData() {
        // Resource labels override API labels by position: the i-th purpose that is kept gets
        // items[i] when that index exists.
        List<String> items = Arrays.asList(getResources().getStringArray(R.array.purpose_array_for_entry));
        // itr counts only the purposes that are kept, so skipped ids do not use up resource
        // labels.
        int itr = 0;
        // Order follows the map's iteration order, which the position matching below depends on.
        for (Map.Entry<Integer, String> purpose : purposes.entrySet()) {
            ProfileSettingSelectItemData data = new ProfileSettingSelectItemData();

            String purposeId = String.valueOf(purpose.getKey());

            // Ids "0" and "6" never become choices here.
            if (TextUtils.equals(purposeId, "0") || TextUtils.equals(purposeId, "6")) {
                continue;
            }
            data.setItemCode(purposeId);

            // リソースの文言があればそちらを優先する
            if (items.size() > itr) {
                // For example, with ids 0, 1, 2, 6, 7 and two resource labels, id 1 gets items[0],
                // id 2 gets items[1], and id 7 keeps its API label.
                data.setItemText(items.get(itr));
            } else {
                data.setItemText(purpose.getValue());
            }
            // Every purpose starts unselected, so the user must pick at least one before
            // isSetPurpose can be raised.
            data.setIsButtonSelected(false);

            // Items are appended to the list built in onCreate; because the request runs only once
            // per instance, this adds each purpose once.
            purposeDataList.add(data);
            itr++;
        }
    }
}
