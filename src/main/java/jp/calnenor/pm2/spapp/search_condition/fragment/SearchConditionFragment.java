/*
 * Shows, clears and reports the search conditions for one of four search kinds, chosen by the
 * search_condition_id argument. onCreate reads the kind and the hima flag. onViewCreated builds
 * the matching adapter into contents_area and wires the back and reset buttons, and
 * onResumeInnerProcess has the adapter reread storage. Reset removes that kind's keys from the
 * app's private SharedPreferences and then redraws the views; leaving tracks an analytics event
 * built from the same stored keys before finishing the activity. For user search, the hima dialog
 * can turn the hima switch on through an API call.
 */
package jp.calnenor.pm2.spapp.search_condition.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiTodayEmptySetting;
import jp.calnenor.pm2.spapp.bbs.BbsCommonActions;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.CommonHimaSettingDialog;
import jp.calnenor.pm2.spapp.customview.ConfirmSearchConditionResetDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionConst;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionUtils;
import jp.calnenor.pm2.spapp.search_condition.widget.SearchConditionAdapter;
import jp.calnenor.pm2.spapp.search_condition.widget.SearchConditionBbsAdapter;
import jp.calnenor.pm2.spapp.search_condition.widget.SearchConditionCommunityAdapter;
import jp.calnenor.pm2.spapp.search_condition.widget.SearchConditionDiaryAdapter;
import jp.calnenor.pm2.spapp.search_condition.widget.SearchConditionUserSearchAdapter;
import jp.calnenor.pm2.spapp.search_flat.SearchUtils;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONObject;

/**
 * 検索条件設定画面
 */
public class SearchConditionFragment extends Pm2BaseFragment {

    /**
     * Built once in onViewCreated for the current kind. It stays null for a kind that getAdapter
     * does not map, which is why onResumeInnerProcess checks it.
     */
    private SearchConditionAdapter adapter;

    // 起動の要因となった検索画面ID
    private int conditionId;
    // ひま化から来たかのフラグ
    private boolean isFromHima;

    public SearchConditionFragment() {
        // Every search kind uses this one layout, and onViewCreated looks up contents_area, rtnBtn
        // and resetBtn in it.
        layoutId = R.layout.fragment_search_condition_settings_common;
    }

    public static SearchConditionFragment newInstance(Bundle args) {
        SearchConditionFragment fragment = new SearchConditionFragment();
        // A null bundle is replaced by an empty one, so later reads of getArguments() find a
        // bundle and fall back to their own defaults.
        fragment.setArguments(args == null ? new Bundle(): args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // conditionId is used only for the analytics event sent from handleBackKey. isFromHima
        // chooses which hima keys are cleared on reset and is also passed to the user-search
        // adapter. They default to -1 and false when absent.
        Bundle args = NullCheckUtils.defaultIfNull(getArguments(), new Bundle());
        conditionId = args.getInt("search_condition_id", -1);
        isFromHima = args.getBoolean("search_condition_from_hima_flag", false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The kind is read again here with a default of 0. It selects the adapter, the hima
        // listener, the back-button flag and the keys cleared on reset.
        final int searchKind = getArguments().getInt("search_condition_id");

        // コンテンツ領域の生成
        adapter = getAdapter(searchKind);
        // An unmapped kind leaves the content area empty, but the back and reset buttons below are
        // still wired.
        if (adapter != null) {
            ViewGroup contents_area = view.findViewById(R.id.contents_area);
            // The adapter adds its own views into contents_area. Requests to open other screens
            // come back through the listener and go to startActivityRequest.
            adapter.addConditionView(getContext(), contents_area);
            adapter.setRequestCallerListener(new SearchConditionAdapter.RequestCallerListener() {
                @Override
                public void requestStartActivity(Intent intent) {
                    SearchConditionFragment.this.startActivityRequest(intent);
                }
            });

            // 相手さがし検索の場合はひま会申し込みのリスナーを設定します
            if (searchKind == SearchConditionConst.CONDITION_ID_USER_SEARCH)
                adapter.setHimaSelectListener(() -> {
                    // Only the user-search adapter gets this listener. Choosing hima opens the
                    // setting dialog, and its setting button leads to callHimaSetApi.
                    showHimaSettingDialog(getContext());
                });
        }

        // << 戻るボタン
        View m_back_btn = view.findViewById(R.id.rtnBtn);
        m_back_btn.setOnClickListener(v -> {
            // 掲示板の場合は絞り込み済みのフラグを立てる
            if (searchKind == SearchConditionConst.CONDITION_ID_BBS) {
                // For the bulletin-board kind, leaving the screen marks the board as filtered
                // before the activity finishes.
                BbsCommonActions.setIsFiltered(getActivity(), true);
            }
            // Takes the same path as the system back key: the analytics event first, then finish
            // with no transition animation.
            handleBackKey();
        });

        // クリアボタン
        View m_reset_btn = view.findViewById(R.id.resetBtn);
        m_reset_btn.setOnClickListener(v -> {
            // 確認ダイアログの表示
            ConfirmSearchConditionResetDialog dialog = new ConfirmSearchConditionResetDialog(view.getContext());
            // The reset runs only when the dialog reports ID_RESET; any other choice leaves
            // storage unchanged.
            dialog.setOnAppGenericDialogListener((d, which) -> {
                if (which == ConfirmSearchConditionResetDialog.ID_RESET) {
                    // Storage is cleared first and the adapter then rereads it, so the views show
                    // the emptied conditions.
                    resetSearchCondition(view.getContext(), searchKind);

                    // 画面の更新
                    adapter.update(view.getContext());

                    // A 1500 ms toast confirms the reset, and it appears only after a confirmed
                    // reset.
                    View toastView = View.inflate(view.getContext(), R.layout.toast_search_condition_reset, null);
                    ToastDialogFragment toastDialog = new ToastDialogFragment();
                    toastDialog.setView(toastView);
                    toastDialog.setDuration(1500);
                    toastDialog.show(getActivity());
                }
            });
            dialog.show();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The tabNo argument, defaulting to "1", is passed to MenuBtn together with the root view.
        String selectedTabNo = getArguments().getString("tabNo", "1");
        MenuBtn menuBtn = new MenuBtn(getActivity());
        menuBtn.menuBtn(selectedTabNo, getView());
    }

    @Override
    protected void onResumeInnerProcess() {
        // The adapter rereads the stored conditions here. A null adapter, from an unmapped kind,
        // is skipped.
        if (adapter != null) {
            adapter.update(getContext());
        }

        CommonProcessUtility.updateMenuBtnBadge(getActivity());
    }

    protected void startActivityRequest(Intent intent) {
        // Default handling for adapter navigation requests. It is protected so that a subclass can
        // route them differently.
        startActivity(intent);
    }

    protected SearchConditionAdapter getAdapter(int searchKind) {
        // Maps the kind to its adapter. User search and bulletin board also take the subtabNo
        // argument (default "1"), and user search also takes isFromHima, which onCreate has
        // already set.
        switch (searchKind) {
            case SearchConditionConst.CONDITION_ID_USER_SEARCH:
                String userTabNo = getArguments().getString("subtabNo", "1");
                return new SearchConditionUserSearchAdapter(userTabNo, isFromHima);
            case SearchConditionConst.CONDITION_ID_DIARY:
                return new SearchConditionDiaryAdapter();
            case SearchConditionConst.CONDITION_ID_COMMUNITY:
                return new SearchConditionCommunityAdapter();
            case SearchConditionConst.CONDITION_ID_BBS:
                String bbsTabNo = getArguments().getString("subtabNo", "1");
                return new SearchConditionBbsAdapter(bbsTabNo);

            default:
                // Kinds without an adapter return null.
                return null;
        }
    }

    /**
     * 検索条件設定をクリアします
     */
    private void resetSearchCondition(Context context, int searchKind) {
        // Removing keys instead of writing empty strings works because each SearchCond*Data
        // restore reads a missing key as "" or false.
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        sp.getString(getString(R.string.gender_key),"");

        // A kind that matches no case removes nothing, and the editor is never applied.
        switch (searchKind) {
            case SearchConditionConst.CONDITION_ID_USER_SEARCH:
                edit
                        .remove(context.getString(R.string.search_picture_from_age_key))
                        .remove(context.getString(R.string.search_picture_to_age_key))
                        .remove(context.getString(R.string.search_picture_pref_no_key))
                        .remove(context.getString(R.string.search_picture_body_type_key))
                        .remove(context.getString(R.string.search_picture_height_from_key))
                        .remove(context.getString(R.string.search_picture_height_to_key))
                        .remove(context.getString(R.string.search_picture_smoke_key))
                        .remove(context.getString(R.string.search_picture_photo_key));
                // The profile keys above are cleared in both cases. Coming from hima also clears
                // genre and dating process; otherwise the hima switch, spare time and purpose are
                // cleared.
                if (isFromHima) {
                    edit.remove(context.getString(R.string.search_hima_community_genre_key))
                        .remove(context.getString(R.string.search_hima_dating_process_key));
                } else {
                    edit.remove(context.getString(R.string.search_picture_hima_key))
                            .remove(context.getString(R.string.search_picture_spare_time_key))
                            .remove(context.getString(R.string.search_picture_purpose_id_key));
                }
                // apply writes to disk in the background, but SharedPreferences already shows the
                // removal in memory, so the adapter.update that follows sees the cleared values.
                edit.apply();
                break;
            case SearchConditionConst.CONDITION_ID_COMMUNITY:
                edit
                        .remove(context.getString(R.string.community_search_from_age_key))
                        .remove(context.getString(R.string.community_search_to_age_key))
                        .remove(context.getString(R.string.community_search_region_key))
                        .remove(context.getString(R.string.community_search_body_key))
                        .remove(context.getString(R.string.community_search_height_from_key))
                        .remove(context.getString(R.string.community_search_height_to_key))
                        .apply();
                break;
            case SearchConditionConst.CONDITION_ID_DIARY:
                edit
                        .remove(context.getString(R.string.diary_search_key_from_age))
                        .remove(context.getString(R.string.diary_search_key_to_age))
                        .remove(context.getString(R.string.diary_search_key_region))
                        .remove(context.getString(R.string.diary_search_key_picture_on_off));
                edit.apply();
                break;

            case SearchConditionConst.CONDITION_ID_BBS:
                edit
                        .remove(context.getString(R.string.bbs_search_key_region))
                        .remove(context.getString(R.string.bbs_search_key_from_age))
                        .remove(context.getString(R.string.bbs_search_key_to_age))
                        .remove(context.getString(R.string.bbs_search_key_body_type)).apply();
                break;
        }
    }

    /**
     * 戻るボタンのクリック処理
     */
    @Override
    public boolean handleBackKey() {
        // The event is sent before finish, so it reports the conditions as stored when the user
        // leaves. Returning true reports the back key as handled.
        setAnalysisReproEvent(conditionId);
        getActivity().finish();
        // Passing 0 for both animations closes the screen without a transition.
        getActivity().overridePendingTransition(0,0);
        return true;
    }

    /**
     * ひま会申し込みの設定を表示します
     * @param context コンテキスト
     */
    private void showHimaSettingDialog(Context context) {
        CommonHimaSettingDialog dialog = new CommonHimaSettingDialog(context, CommonHimaSettingDialog.DialogMode.RefineOn);
        // Only the ID_SETTING button goes on to the API call; other choices do nothing here.
        dialog.setOnAppGenericDialogListener((d, which) -> {
            if (which == CommonHimaSettingDialog.ID_SETTING) {
                callHimaSetApi(getActivity());
            }
        });
        dialog.show();
    }

    private void callHimaSetApi(Activity activity) {
        // Sends "1" to the setting API. On success it saves the returned delete time, stores the
        // hima switch and redraws the views. On error, storage and views stay as they were.
        ApiTodayEmptySetting todayEmptySetting = new ApiTodayEmptySetting();

        todayEmptySetting.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject resultData,
                                JSONObject requestParam) {
                // A null result, or a fragment that no longer has a context, stops here before any
                // storage write.
                if (resultData == null) {
                    return;
                }

                if (getContext() == null) {
                    return;
                }

                // ひま会削除時刻の保存
                String deletetime = resultData.optString("today_empty_delete_time", "");
                SearchUtils.saveHimaDeleteTime(activity, deletetime);

                SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getString(R.string.pref_key), Context.MODE_PRIVATE);
                // search_picture_hima_key is the key that SearchCondUserSearchData reads as the
                // hima switch on tabs 0 to 2, and the key the back-button event reports as
                // spare_time.
                SearchConditionUtils.setSwitchHima(true, R.string.search_picture_hima_key, getContext(), sharedPreferences);

                // 画面更新
                adapter.update(getContext());
            }

            @Override
            public void error(int resultCode, String mesg) {
            }
        });

        todayEmptySetting.send(activity, "1");
    }

    private void setAnalysisReproEvent(int searchConditionId) {
        Map<String, Object> analysisEventPropertiesData  = new HashMap<String, Object>();
        // Builds one property map per kind from the stored conditions and tracks it under that
        // kind's fixed event name. An id matching no case tracks nothing.
        switch (searchConditionId) {
            case SearchConditionConst.CONDITION_ID_USER_SEARCH:
                setIntegerPropertiesData(R.string.search_picture_from_age_key,
                        "agefrom", analysisEventPropertiesData );
                setIntegerPropertiesData(R.string.search_picture_to_age_key,
                        "ageto", analysisEventPropertiesData );
                setStringPropertiesData(R.string.search_picture_photo_key,
                        "photo", analysisEventPropertiesData );
                // The hima switch is stored as a boolean, so it is reported as "1" when on and as
                // an empty string when off, matching how the string properties report missing
                // values.
                boolean je_spare_time_data = getActivity().getSharedPreferences(getActivity().getString(R.string.pref_key), Context.MODE_PRIVATE).getBoolean(getActivity().getString(R.string.search_picture_hima_key), false);
                String je_spare_time = je_spare_time_data ? "1" : "";
                analysisEventPropertiesData.put("spare_time", je_spare_time);
                setStringPropertiesData(R.string.search_picture_pref_no_key,
                        "residence", analysisEventPropertiesData );
                setStringPropertiesData(R.string.search_picture_body_type_key,
                        "bodytype", analysisEventPropertiesData );
                setStringPropertiesData(R.string.search_picture_smoke_key,
                        "cigarette", analysisEventPropertiesData );
                setStringPropertiesData(R.string.search_picture_spare_time_key,
                        "spare_time_zone", analysisEventPropertiesData );
                setStringPropertiesData(R.string.search_picture_purpose_id_key,
                        "purposeofuse", analysisEventPropertiesData );
                setIntegerPropertiesData(R.string.search_picture_height_from_key,
                        "heightfrom", analysisEventPropertiesData );
                setIntegerPropertiesData(R.string.search_picture_height_to_key,
                        "heightto", analysisEventPropertiesData );
                ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u7d5e\u308a\u8fbc\u307f\u691c\u7d22_\u304a\u76f8\u624b\u63a2\u3057", analysisEventPropertiesData);
                break;
            case SearchConditionConst.CONDITION_ID_COMMUNITY:
                setIntegerPropertiesData(R.string.community_search_from_age_key,
                        "agefrom", analysisEventPropertiesData );
                setIntegerPropertiesData(R.string.community_search_to_age_key,
                        "ageto", analysisEventPropertiesData );
                setStringPropertiesData(R.string.community_search_region_key,
                        "residence", analysisEventPropertiesData );
                setStringPropertiesData(R.string.community_search_body_key,
                        "bodytype", analysisEventPropertiesData );
                setIntegerPropertiesData(R.string.community_search_height_from_key,
                        "heightfrom", analysisEventPropertiesData );
                setIntegerPropertiesData(R.string.community_search_height_to_key,
                        "heightto", analysisEventPropertiesData );
                ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u7d5e\u308a\u8fbc\u307f\u691c\u7d22_\u30b3\u30df\u30e5\u30cb\u30c6\u30a3", analysisEventPropertiesData);
                break;
            case SearchConditionConst.CONDITION_ID_DIARY:
                setIntegerPropertiesData(R.string.diary_search_key_from_age,
                        "agefrom", analysisEventPropertiesData );
                setIntegerPropertiesData(R.string.diary_search_key_to_age,
                        "ageto", analysisEventPropertiesData );
                setStringPropertiesData(R.string.diary_search_key_picture_on_off,
                        "photo", analysisEventPropertiesData );
                // Puts "2" when CommonUtility.getIsMale returns true and "1" otherwise.
                String gender_key = CommonUtility.getIsMale(getContext()) ? "2" : "1";
                analysisEventPropertiesData.put("gender", gender_key);
                setStringPropertiesData(R.string.diary_search_key_region,
                        "residence", analysisEventPropertiesData );
                ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u7d5e\u308a\u8fbc\u307f\u691c\u7d22_\u3072\u3068\u308a\u3054\u3068", analysisEventPropertiesData);
                break;
            case SearchConditionConst.CONDITION_ID_BBS:
                setIntegerPropertiesData(R.string.bbs_search_key_from_age,
                        "agefrom", analysisEventPropertiesData );
                setIntegerPropertiesData(R.string.bbs_search_key_to_age,
                        "ageto", analysisEventPropertiesData );
                // The bulletin-board kind reads no photo key, so photo is always reported as "0".
                // Its region is reported under area rather than residence.
                analysisEventPropertiesData.put("photo", "0");
                setStringPropertiesData(R.string.bbs_search_key_region,
                        "area", analysisEventPropertiesData );
                setStringPropertiesData(R.string.bbs_search_key_body_type,
                        "bodytype", analysisEventPropertiesData );
                ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u7d5e\u308a\u8fbc\u307f\u691c\u7d22_\u30a2\u30dd\u5f85\u3061", analysisEventPropertiesData);
                break;
        }
    }

    /**
     *  Reproに保存する文字列型の条件をセットします
     * @param key は SharedPreferencesに保存するキー
     * @param event_key はReproに保存するキー
     */
    private void setStringPropertiesData(int key, String event_key,  Map<String, Object> analysisEventPropertiesData ) {
        // A missing key is reported as an empty string.
        String data = getActivity().getSharedPreferences(getActivity().getString(R.string.pref_key), Context.MODE_PRIVATE).getString(getActivity().getString(key), "");
        analysisEventPropertiesData.put(event_key, data);
    }

    /**
     *  Reproに保存する整数型の条件をセットします
     * @param key は SharedPreferencesに保存するキー
     * @param event_key はReproに保存するキー
     */
    private void setIntegerPropertiesData(int key, String event_key,  Map<String, Object> analysisEventPropertiesData ) {
        // An empty or missing value is put as null rather than left out, so the property key is
        // always present. A stored "25" becomes the Integer 25.
        String data = getActivity().getSharedPreferences(getActivity().getString(R.string.pref_key), Context.MODE_PRIVATE).getString(getActivity().getString(key), "");
        Integer data_integer = null;
        if (!TextUtils.isEmpty(data)) {
            data_integer = Integer.parseInt(data);
        }
        analysisEventPropertiesData.put(event_key, data_integer);
    }
}
