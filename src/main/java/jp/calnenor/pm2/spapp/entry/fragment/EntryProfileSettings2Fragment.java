/*
 * Second profile-entry screen of registration: it fills nine single-choice lists from string-array
 * resources, adds a birthplace picker, copies the choices into the UserProfileData passed in the
 * arguments, sends it through ApiProfileChange, and on success opens PrgEasyEntryWomanActivity.
 * onCreate reads the profile and creates empty data lists, onViewCreated creates the list
 * handlers, and setUpProfileDetail fills and binds each pair. The picker's birthplace result is
 * applied at once, or queued while needRestoration is set and replayed in onResumeInnerProcess.
 * Both bottom buttons call setProfileData before saveProfile, so the object sent already holds the
 * current choices.
 */
package jp.calnenor.pm2.spapp.entry.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiProfileChange;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.data.ProfileSettingSelectItemData;
import jp.calnenor.pm2.spapp.entry.EntryCommonAction;
import jp.calnenor.pm2.spapp.entry.PrgEasyEntryWomanActivity;
import jp.calnenor.pm2.spapp.entry.widget.EntryProfileSettingListViewHandler;
import jp.calnenor.pm2.spapp.sectionedlist.pref_no.PrefNoListInEntryActivity;
import jp.calnenor.pm2.spapp.setup.SendMailIntentListener;
import jp.calnenor.pm2.spapp.setup.UserProfileData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONObject;

public class EntryProfileSettings2Fragment extends Pm2BaseFragment {

    /**
     * Request code used to launch the prefecture picker and matched again in onActivityResult to
     * recognise its result.
     */
    private static final int REQUEST_BIRTHPLACE_SELECT = 2001;
    private static final int REQUEST_RESIDENCE_INPUT = 8001;

    /**
     * Taken from the "profile" argument in onCreate, written in place by setProfileData and sent
     * as a whole by saveProfile; the error dialog also reads its user id.
     */
    private UserProfileData userProfile;
    // 旅の宿について
    private List<ProfileSettingSelectItemData> tripLodgingItemDataList;
    /**
     * Each category below pairs a data list with a handler: the list is filled from resources and
     * read by getSelectedSingleItemCode, and the handler binds it to that category's RecyclerView.
     */
    private EntryProfileSettingListViewHandler tripLodgingItemListViewHandler;
    // 出身地について
    // 出身地都道府県コード。0は無回答扱い。
    private String birthplaceCode = "";
    private String birthplaceText = "";
    // 学歴について
    private List<ProfileSettingSelectItemData> educationalBackgroundItemDataList;
    private EntryProfileSettingListViewHandler educationalBackgroundItemListViewHandler;
    // 年収について
    private List<ProfileSettingSelectItemData> annualIncomeItemDataList;
    private EntryProfileSettingListViewHandler annualIncomeItemListViewHandler;
    // 車の所有について
    private List<ProfileSettingSelectItemData> carOwnerItemDataList;
    private EntryProfileSettingListViewHandler carOwnerItemListViewHandler;
    // 同居人について
    private List<ProfileSettingSelectItemData> housemateItemDataList;
    private EntryProfileSettingListViewHandler housemateItemListViewHandler;
    // 結婚について
    private List<ProfileSettingSelectItemData> marriageItemDataList;
    private EntryProfileSettingListViewHandler marriageItemListViewHandler;
    // 子供についての
    private List<ProfileSettingSelectItemData> childrenItemDataList;
    private EntryProfileSettingListViewHandler childrenItemListViewHandler;
    // 家事育児について
    private List<ProfileSettingSelectItemData> housekeepingChildCareItemDataList;
    private EntryProfileSettingListViewHandler housekeepingChildCareItemListViewHandler;
    // 社交的について
    private List<ProfileSettingSelectItemData> sociabilityItemDataList;
    private EntryProfileSettingListViewHandler sociabilityItemListViewHandler;

    /**
     * UI updates from picker results that arrive while needRestoration is set; drained in the
     * order added by onResumeInnerProcess, where poll returns null once the queue is empty and
     * ends the loop.
     */
    private Queue<Runnable> requestSetupProfileDetailForRestoration = new LinkedList<>();

    private String residenceText = "";

    public EntryProfileSettings2Fragment() {
        layoutId = R.layout.fragment_entry_profile_settings_2;
    }

    public static EntryProfileSettings2Fragment newInstance(Bundle args) {
        EntryProfileSettings2Fragment fragment = new EntryProfileSettings2Fragment();

        // A null argument becomes an empty Bundle, so getArguments in onCreate is non-null; an
        // empty bundle then yields no profile and the activity is finished.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NullCheckUtils.runIfNotNull(getArguments(), args -> {
            Parcelable parcelable = args.getParcelable("profile");
            // 型チェック（本来ならありえないが、万が一の対策） nullは後のnullチェックに引っかかる
            if (parcelable instanceof UserProfileData) {
                userProfile = (UserProfileData) parcelable;
            }
        });
        // Later steps (setProfileData, saveProfile, the 501 dialog) dereference userProfile, so
        // without a valid profile the hosting activity is finished; the rest of this method still
        // runs.
        if (userProfile == null) {
            getActivity().finish();
        }

        // Created empty once per fragment instance; setUpProfileDetail fills them from string
        // arrays once the view exists.
        tripLodgingItemDataList = new ArrayList<>();
        educationalBackgroundItemDataList = new ArrayList<>();
        annualIncomeItemDataList = new ArrayList<>();
        carOwnerItemDataList = new ArrayList<>();
        housemateItemDataList = new ArrayList<>();
        marriageItemDataList = new ArrayList<>();
        childrenItemDataList = new ArrayList<>();
        housekeepingChildCareItemDataList = new ArrayList<>();
        sociabilityItemDataList = new ArrayList<>();

        // Value sent as birthplace if the user never completes a selection in the picker.
        birthplaceCode = "0";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setProfileData must copy the current choices into userProfile before
        // saveProfile sends it.
        view.findViewById(R.id.btn_save_entry_profile).setOnClickListener(v -> {
            setProfileData();
            saveProfile();
        });
        // Runs the same update and save as the save button, so categories left unchosen are sent
        // with whatever getSelectedSingleItemCode returns for no selection.
        view.findViewById(R.id.btn_skip_profile_setting).setOnClickListener(v -> {
            setProfileData();
            saveProfile();
        });

        // Handlers are created here, on each view creation, before setUpProfileDetail passes them
        // to controlUnsetBtn and bind.
        tripLodgingItemListViewHandler = new EntryProfileSettingListViewHandler();
        educationalBackgroundItemListViewHandler = new EntryProfileSettingListViewHandler();
        annualIncomeItemListViewHandler = new EntryProfileSettingListViewHandler();
        carOwnerItemListViewHandler = new EntryProfileSettingListViewHandler();
        housemateItemListViewHandler = new EntryProfileSettingListViewHandler();
        marriageItemListViewHandler = new EntryProfileSettingListViewHandler();
        childrenItemListViewHandler = new EntryProfileSettingListViewHandler();
        housekeepingChildCareItemListViewHandler = new EntryProfileSettingListViewHandler();
        sociabilityItemListViewHandler = new EntryProfileSettingListViewHandler();

        setUpProfileDetail(view);

    }

    @Override
    protected void onResumeInnerProcess() {
        // Runs the queued picker updates only when needRestoration is set, in the order
        // onActivityResult added them.
        if (needRestoration) {
            Runnable runnable;
            while ((runnable = requestSetupProfileDetailForRestoration.poll()) != null) {
                runnable.run();
            }
        }

    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    public boolean handleBackKey() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_RESIDENCE_INPUT) {

        } else if (requestCode == REQUEST_BIRTHPLACE_SELECT) {
            // A cancelled picker leaves birthplaceCode and the shown label unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // The code is read now, but "name" is read from the same intent later when the
                // runnable runs.
                String code = intent.getStringExtra("code");
                // If the view is gone when this runs, the whole update is skipped, including
                // storing the code.
                Runnable runnable = () -> NullCheckUtils.runIfNotNull(getView(), view -> {
                    // A null or empty code falls back to "0"; e.g. a result with code "" and some
                    // name shows that name but stores "0".
                    birthplaceCode = TextUtils.isEmpty(code) ? "0" : code;
                    ((TextView) view.findViewById(R.id.birthplace_text)).setText(birthplaceText = intent.getStringExtra("name"));
                });
                // While restoration is pending the update waits for onResumeInnerProcess instead
                // of touching the view now.
                if (needRestoration) {
                    requestSetupProfileDetailForRestoration.add(runnable);
                } else {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Every choice category follows the same steps: find its unset button, call controlUnsetBtn,
     * fill the data list from its string array, then bind the list to its RecyclerView with an int
     * argument that differs by category (1, 2 or 3) and a click callback. The callback hands the
     * clicked position and list, together with that category's handler and unset button, to
     * controlSingleArbitraryItemBtn. The birthplace area uses no list and launches
     * PrefNoListInEntryActivity with REQUEST_BIRTHPLACE_SELECT, passing the current
     * birthplaceCode.
     */
    private void setUpProfileDetail(View rootView) {
        // 旅の宿について
        ImageButton tripLodgingUnsetBtn = rootView.findViewById(R.id.trip_lodging_unset_btn);
        EntryCommonAction.controlUnsetBtn(tripLodgingItemDataList, tripLodgingItemListViewHandler, tripLodgingUnsetBtn);
        EntryCommonAction.initProfSettingItemData(rootView.getContext(), R.array.trip_lodging_items_for_entry, tripLodgingItemDataList);
        // The lambda captures this category's local unset button and handler, so a click affects
        // only its own category.
        tripLodgingItemListViewHandler.bind(getContext(), rootView.findViewById(R.id.trip_lodging_Recycler_view), tripLodgingItemDataList, 2, (position, view, dataList) -> EntryCommonAction.controlSingleArbitraryItemBtn(position, dataList, tripLodgingItemListViewHandler, tripLodgingUnsetBtn));
        // 出身地について
        rootView.findViewById(R.id.birthplace_area).setOnClickListener(
                v -> startActivityForResult(PrefNoListInEntryActivity.createIntent(
                        getContext(),
                        getString(R.string.syusin),
                        birthplaceCode
                ), REQUEST_BIRTHPLACE_SELECT)
        );
        // 学歴について
        ImageButton educationalBackgroundUnsetBtn = rootView.findViewById(R.id.educational_background_unset_btn);
        EntryCommonAction.controlUnsetBtn(educationalBackgroundItemDataList, educationalBackgroundItemListViewHandler, educationalBackgroundUnsetBtn);
        EntryCommonAction.initProfSettingItemData(rootView.getContext(), R.array.educational_background_items_for_entry, educationalBackgroundItemDataList);
        educationalBackgroundItemListViewHandler.bind(getContext(), rootView.findViewById(R.id.educational_background_Recycler_view), educationalBackgroundItemDataList, 3, (position, view, dataList) -> EntryCommonAction.controlSingleArbitraryItemBtn(position, dataList, educationalBackgroundItemListViewHandler, educationalBackgroundUnsetBtn));
        // 年収について
        ImageButton annualIncomeUnsetBtn = rootView.findViewById(R.id.annual_income_unset_btn);
        EntryCommonAction.controlUnsetBtn(annualIncomeItemDataList, annualIncomeItemListViewHandler, annualIncomeUnsetBtn);
        EntryCommonAction.initProfSettingItemData(rootView.getContext(), R.array.annual_income_items_for_entry, annualIncomeItemDataList);
        annualIncomeItemListViewHandler.bind(getContext(), rootView.findViewById(R.id.annual_income_Recycler_view), annualIncomeItemDataList, 1, (position, view, dataList) -> EntryCommonAction.controlSingleArbitraryItemBtn(position, dataList, annualIncomeItemListViewHandler, annualIncomeUnsetBtn));
        // 車の所有について
        ImageButton carOwnerUnsetBtn = rootView.findViewById(R.id.car_owner_unset_btn);
        EntryCommonAction.controlUnsetBtn(carOwnerItemDataList, carOwnerItemListViewHandler, carOwnerUnsetBtn);
        EntryCommonAction.initProfSettingItemData(rootView.getContext(), R.array.car_owner_items_for_entry, carOwnerItemDataList);
        carOwnerItemListViewHandler.bind(getContext(), rootView.findViewById(R.id.car_owner_Recycler_view), carOwnerItemDataList, 2, (position, view, dataList) -> EntryCommonAction.controlSingleArbitraryItemBtn(position, dataList, carOwnerItemListViewHandler, carOwnerUnsetBtn));
        // 同居人について
        ImageButton housemateUnsetBtn = rootView.findViewById(R.id.housemate_unset_btn);
        EntryCommonAction.controlUnsetBtn(housemateItemDataList, housemateItemListViewHandler, housemateUnsetBtn);
        EntryCommonAction.initProfSettingItemData(rootView.getContext(), R.array.housemate_items_for_entry, housemateItemDataList);
        housemateItemListViewHandler.bind(getContext(), rootView.findViewById(R.id.housemate_Recycler_view), housemateItemDataList, 3, (position, view, dataList) -> EntryCommonAction.controlSingleArbitraryItemBtn(position, dataList, housemateItemListViewHandler, housemateUnsetBtn));
        // 結婚について
        ImageButton marriageUnsetBtn = rootView.findViewById(R.id.marriage_unset_btn);
        EntryCommonAction.controlUnsetBtn(marriageItemDataList, marriageItemListViewHandler, marriageUnsetBtn);
        EntryCommonAction.initProfSettingItemData(rootView.getContext(), R.array.marriage_items_for_entry, marriageItemDataList);
        marriageItemListViewHandler.bind(getContext(), rootView.findViewById(R.id.marriage_Recycler_view), marriageItemDataList, 2, (position, view, dataList) -> EntryCommonAction.controlSingleArbitraryItemBtn(position, dataList, marriageItemListViewHandler, marriageUnsetBtn));
        // 子供についての
        ImageButton childrenUnsetBtn = rootView.findViewById(R.id.children_unset_btn);
        EntryCommonAction.controlUnsetBtn(childrenItemDataList, childrenItemListViewHandler, childrenUnsetBtn);
        EntryCommonAction.initProfSettingItemData(rootView.getContext(), R.array.children_items_for_entry, childrenItemDataList);
        childrenItemListViewHandler.bind(getContext(), rootView.findViewById(R.id.children_Recycler_view), childrenItemDataList, 2, (position, view, dataList) -> EntryCommonAction.controlSingleArbitraryItemBtn(position, dataList, childrenItemListViewHandler, childrenUnsetBtn));
        // 家事育児について
        ImageButton housekeepingChildCareUnsetBtn = rootView.findViewById(R.id.housekeeping_child_care_unset_btn);
        EntryCommonAction.controlUnsetBtn(housekeepingChildCareItemDataList, housekeepingChildCareItemListViewHandler, housekeepingChildCareUnsetBtn);
        EntryCommonAction.initProfSettingItemData(rootView.getContext(), R.array.housekeeping_child_care_items_for_entry, housekeepingChildCareItemDataList);
        housekeepingChildCareItemListViewHandler.bind(getContext(), rootView.findViewById(R.id.housekeeping_child_care_Recycler_view), housekeepingChildCareItemDataList, 2, (position, view, dataList) -> EntryCommonAction.controlSingleArbitraryItemBtn(position, dataList, housekeepingChildCareItemListViewHandler, housekeepingChildCareUnsetBtn));
        // 社交的について
        ImageButton sociabilityUnsetBtn = rootView.findViewById(R.id.sociability_unset_btn);
        EntryCommonAction.controlUnsetBtn(sociabilityItemDataList, sociabilityItemListViewHandler, sociabilityUnsetBtn);
        EntryCommonAction.initProfSettingItemData(rootView.getContext(), R.array.sociability_items_for_entry, sociabilityItemDataList);
        // Last category; the screen's other lists are bound above in the same way.
        sociabilityItemListViewHandler.bind(getContext(), rootView.findViewById(R.id.sociability_Recycler_view), sociabilityItemDataList, 3, (position, view, dataList) -> EntryCommonAction.controlSingleArbitraryItemBtn(position, dataList, sociabilityItemListViewHandler, sociabilityUnsetBtn));
    }

    /**
     * Sends the profile with a progress dialog shown; both callbacks return early once
     * isDestroyView is set, so no navigation or dialog is attempted after the view is destroyed.
     */
    private void saveProfile() {
        ApiProfileChange api = new ApiProfileChange();
        api.setShowProgressDialog(true);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject headerData, JSONObject entityData) {
                if (isDestroyView) {
                    return;
                }

                // Navigation happens only on success; on error the user stays on this screen.
                goNext();
            }

            @Override
            public void error(int errorCode, String message) {
                if (isDestroyView) {
                    return;
                }

                // 501: チャット制限
                if (501 == errorCode) {
                    // Only error code 501 produces feedback here; other codes end the callback
                    // without UI. The positive button opens a mail intent built with the user's
                    // id, and the negative button has no listener, so it just closes the dialog.
                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                    ab.setCancelable(false);
                    ab.setMessage(R.string.message_chat_restrict_notice);
                    ab.setPositiveButton(R.string.message_chat_restrict_mail_send, new SendMailIntentListener(getContext(), userProfile.getUserId()));
                    ab.setNegativeButton(R.string.message_chat_restrict_mail_no, null);
                    ab.show();
                }
            }
        });

        // The listener is attached before sending, so the result callbacks are in place when the
        // request is made.
        api.sendInEntry(getActivity(), userProfile);
    }

    /**
     * Reads "entryGender" and "entryArea" from the activity intent's "entryInputData" bundle,
     * using "" for a missing bundle or key; e.g. with no bundle the next activity is created with
     * ("", ""). Nothing happens if the fragment has no activity.
     */
    private void goNext() {
        NullCheckUtils.runIfNotNull(getActivity(), activity -> {
            Bundle bundle = activity.getIntent().getBundleExtra("entryInputData");
            String objectGender = "";
            String objectArea = "";
            if (bundle != null) {
                objectGender = bundle.getString("entryGender", "");
                objectArea = bundle.getString("entryArea", "");
            }
            startActivity(PrgEasyEntryWomanActivity.createIntent(activity, objectGender, objectArea));
            // The pending transition is overridden with 0, 0 right after finish so the switch to
            // the next screen runs without an animation.
            activity.finish();
            activity.overridePendingTransition(0, 0);
        });
    }

    /**
     * Copies each category's selected code and the stored birthplaceCode into the profile's item
     * object before sending.
     */
    private void setProfileData() {
        userProfile.getUserProfileItem().setTripLodging(EntryCommonAction.getSelectedSingleItemCode(tripLodgingItemDataList));
        userProfile.getUserProfileItem().setBirthplace(birthplaceCode);
        userProfile.getUserProfileItem().setEducationalBackground(EntryCommonAction.getSelectedSingleItemCode(educationalBackgroundItemDataList));
        userProfile.getUserProfileItem().setAnnualIncome(EntryCommonAction.getSelectedSingleItemCode(annualIncomeItemDataList));
        // Car is the only field converted to an integer; Integer.valueOf throws
        // NumberFormatException if the selected code is null or not a decimal number.
        userProfile.getUserProfileItem().setCar(Integer.valueOf(EntryCommonAction.getSelectedSingleItemCode(carOwnerItemDataList)));
        userProfile.getUserProfileItem().setHousemate(EntryCommonAction.getSelectedSingleItemCode(housemateItemDataList));
        userProfile.getUserProfileItem().setMarriage(EntryCommonAction.getSelectedSingleItemCode(marriageItemDataList));
        userProfile.getUserProfileItem().setChildren(EntryCommonAction.getSelectedSingleItemCode(childrenItemDataList));
        userProfile.getUserProfileItem().setHousekeepingChildCare(EntryCommonAction.getSelectedSingleItemCode(housekeepingChildCareItemDataList));
        userProfile.getUserProfileItem().setSociability(EntryCommonAction.getSelectedSingleItemCode(sociabilityItemDataList));
    }
}
