/*
 * Top-level diary tab screen: it owns the sub-tab bar, the header (title, search and write
 * buttons) and the footer menu. Whenever the tab changes, it swaps one child list fragment, always
 * tagged "current", into the content area. Results from the search, write and comment screens come
 * back through onActivityResult and are sent to that child, usually as a refresh that depends on
 * which tab is showing. A restriction flag, kept across recreation in the saved state, cuts
 * onResumeInnerProcess short so that it only shows the penalty dialog. Otherwise each resume
 * refreshes the menu badges through the my-menu API.
 */
package jp.calnenor.pm2.spapp.diary.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.diary.DiaryCommentActivity;
import jp.calnenor.pm2.spapp.diary.DiaryConst;
import jp.calnenor.pm2.spapp.diary.DiaryFirstDialog;
import jp.calnenor.pm2.spapp.diary.DiaryWriteActivity;
import jp.calnenor.pm2.spapp.diary.widget.DiarySubTabAdapter;
import jp.calnenor.pm2.spapp.messageroom.MessageChat;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionActivity;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionUtils;
import jp.calnenor.pm2.spapp.search_condition.data.SearchCondDiaryData;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

import org.json.JSONObject;

/**
 * ひとりごと Main フラグメント
 */
public class DiaryMainFragment extends Pm2BaseFragment
        implements HeaderViewTranslationSupport.OnScrollFlingReceiver {

    /**
     * 制限を受けている状態か否か
     * 画面回転時は自動的に戻るようにSavedInstanceStateを使用する
     */
    private boolean isRestrict = false;

    /**
     * サブタブアダプター
     */
    private DiarySubTabAdapter subTabAdapter;

    /**
     * 見出しタイトル
     */
    private TextView title;

    /**
     * 検索ボタンのイメージビュー
     */
    private ImageButton searchBtn;

    /**
     * 日記書き込みボタン
     */
    private ImageButton writeBtn;

    /**
     * レイアウトの初回View化フラグ
     */
    private boolean isFirstView;

    /**
     * Schemeで飛んできたか否か
     */
    private boolean isSchemeNarrowDown;

    /**
     * Moves the header area in response to the fling types passed to receiveOnScrollFling.
     */
    private final HeaderViewTranslationSupport headerViewTranslationSupport =
            new HeaderViewTranslationSupport();

    public DiaryMainFragment() {
        layoutId = R.layout.diary_tab;
    }

    public static DiaryMainFragment newInstance(Bundle args) {
        DiaryMainFragment fragment = new DiaryMainFragment();
        // Always stores a non-null Bundle, so getArguments() in onViewCreated and
        // onResumeInnerProcess can read keys without a null check.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初回のレイアウトView化フラグをAndroid OSが画面回転時に再生成されたか否かで決める
        isFirstView = !needRestoration;

        // 制限変数の初期化
        isRestrict = false;
        if (savedInstanceState != null) {
            // 画面回転等で再生成された場合は前の状態を引き継ぐ
            isRestrict = savedInstanceState.getBoolean("isRestrict", false);
        }

        SharedPreferences sharedPref =
                getActivity().getSharedPreferences(getString(R.string.pref_key),
                        Context.MODE_PRIVATE);
        // Read once per creation; the stored flag is removed only after the first resume has
        // actually opened the search screen.
        isSchemeNarrowDown = sharedPref.getBoolean("key_narrow_down", false);

        // 遷移元の種別を保存
        sharedPref.edit().putString("fromType",
                MessageChat.FromType.DiaryList.toString()).apply();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // ========= SubTab 系関連 =========
        View subTab = v.findViewById(R.id.diary_sub_tab);

        subTabAdapter = new DiarySubTabAdapter(subTab);
        // This listener is the only place where child fragments are created; makeFragment asks the
        // new child to load data only when oldIndex is -1.
        subTabAdapter.setTabListener(new AppTabAdapter.TabListener() {
            @Override
            public void onTabChanged(int oldIndex, int index) {
                tabChanged(oldIndex, index);
            }

            @Override
            public void onSelectedTabClick(int subTabIndex) {
                selectedTabClick(subTabIndex);
            }
        });


        // ========= ヘッダー系関連 =========
        title = v.findViewById(R.id.title);
        searchBtn = v.findViewById(R.id.diary_header_search_button);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReproHelper.track("【タップ】絞り込み検索_ひとりごと");
                goSearchRefine();
            }
        });

        writeBtn = v.findViewById(R.id.diary_header_write_button);
        writeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWrite();
            }
        });


        // ========= フッターメニュー設定 =========
        Bundle bundle = getArguments();
        // Falls back to "5" when the caller gave no tabNo; goSearchRefine also sends "5" as tabNo.
        String tabNo = bundle.getString("tabNo", "5");
        MenuBtn menuBtn = new MenuBtn(getActivity());
        menuBtn.menuBtn(tabNo, getView());
    }


    @Override
    protected void onResumeInnerProcess() {
        // 制限フラグチェック
        if (isRestrict) {
            // While restricted, nothing else in this resume runs: no first-view setup, no badge
            // refresh and no reject-list refresh.
            CommonPenaltyFlagUtility.showDiaryPenaltyDialog(getActivity());
            return;
        }

        // 初回だけ
        if (isFirstView) {
            // Cleared first so the first-time dialog, the scheme search and the starting tab
            // selection happen only once per instance; after recreation it starts false, so they
            // are skipped.
            isFirstView = false;

            // ダイアログ表示 >>>>>
            int tabNo = getArguments().getInt("diary_tab_no", 0);
            // Tab indexes used in this class: 0 is the top list, 1 favourites, 2 the user's own
            // diary, and 3 has no list fragment.
            subTabAdapter.setCurTab(tabNo);
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(getContext());
            final String keyDialogShown =
                    getString(R.string.dialog_diary_first_already_shown_key);
            // The shown flag is kept in the default preferences, while gender comes from the app's
            // own preference file.
            boolean isAlreadyShown = sharedPreferences.getBoolean(keyDialogShown, false);
            if (!isAlreadyShown) {
                // ダイアログがまだ表示されたことなかったら表示
                SharedPreferences preferences =
                        getContext().getSharedPreferences(getString(R.string.pref_key),
                                Context.MODE_PRIVATE);
                String gender = preferences.getString(getString(R.string.gender_key), "1");
                // Gender "1", which is also the default when nothing is stored, is treated as
                // male.
                boolean isMale = TextUtils.equals(gender, "1");
                DiaryFirstDialog diaryFirstDialog =
                        new DiaryFirstDialog(getActivity(), isMale);
                diaryFirstDialog.show();

                // Saved right after showing, so the dialog appears at most once until that
                // preference is cleared.
                sharedPreferences.edit().putBoolean(keyDialogShown, true).apply();
            }
            // ダイアログ表示 <<<<<

            // Schemeで飛んできた場合、絞込検索を立ち上げる
            if (isSchemeNarrowDown) {
                isSchemeNarrowDown = false;
                SharedPreferences sharedPref =
                        getActivity().getSharedPreferences(getString(R.string.pref_key),
                                Context.MODE_PRIVATE);
                // Removing the stored flag stops a later creation of this fragment from opening
                // the search again, because onCreate reads the flag every time.
                sharedPref.edit().remove("key_narrow_down").apply();
                goSearchRefine();
            }

            SearchConditionUtils.updateSearchCondButton(
                    searchBtn,
                    new SearchCondDiaryData(getContext())
            );

        }

        // ==============================================
        // メニュータブのバッジを更新
        callMyMenuApi();
        // ==============================================

        // 受信拒否登録フラグが立っている場合は一覧を更新する
        if (getContext() != null) {
            // The reject-register flag is consumed on each resume that has a context. The current
            // child is refreshed only if it is a diary sub-tab, but the flag is removed either
            // way, so the refresh is not repeated on the next resume.
            if (CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key)) {
                Fragment current =
                        getChildFragmentManager().findFragmentByTag("current");
                if (current instanceof BaseDiarySubTabFragment) {
                    BaseDiarySubTabFragment diarySubTabFragment = (BaseDiarySubTabFragment) current;
                    diarySubTabFragment.refresh();
                }
            }
            CommonUtility.removeRejectRegisterFlg(getContext());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 前の状態を保持させる必要があるメンバ変数を退避
        outState.putBoolean("isRestrict", isRestrict);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case looks up the child by the "current" tag that tabChanged uses and acts only if
        // it is a BaseDiarySubTabFragment, so a result that arrives while no such child is
        // attached does nothing.
        switch (requestCode) {
            case DiaryConst.REQUEST_SEARCH_REFINE:
                // 絞り込み検索から戻った場合
                if (subTabAdapter.getCurTab() == 0) {
                    // トップタブ表示中なら一覧を更新
                    Fragment f = getChildFragmentManager().findFragmentByTag(
                            "current");
                    if (f instanceof BaseDiarySubTabFragment) {
                        BaseDiarySubTabFragment diarySubTabFragment = (BaseDiarySubTabFragment) f;
                        diarySubTabFragment.refresh();
                        SearchConditionUtils.updateSearchCondButton(
                                searchBtn,
                                new SearchCondDiaryData(getContext())
                        );
                    }
                }
                break;
            // Send results refresh only tab 2, update results refresh tab 0 or 2, and a write
            // restriction only sets isRestrict, which takes effect on the next resume.
            case DiaryConst.REQUEST_DIARY_WRITE:
                // 日記書き込み画面から戻った場合
                if (resultCode == DiaryWriteActivity.ACTIVITY_RESULT_SEND_OK) {
                    // 自分の日記タブ表示中なら一覧を更新
                    if (subTabAdapter.getCurTab() == 2) {
                        Fragment f = getChildFragmentManager().findFragmentByTag(
                                "current");
                        if (f instanceof BaseDiarySubTabFragment) {
                            BaseDiarySubTabFragment diarySubTabFragment = (BaseDiarySubTabFragment) f;
                            diarySubTabFragment.refresh();
                        }
                    }
                } else if (resultCode == DiaryWriteActivity.ACTIVITY_RESULT_UPDATE_OK) {
                    // トップまたは自分の日記タブ表示中なら一覧を更新
                    if (subTabAdapter.getCurTab() == 0
                            || subTabAdapter.getCurTab() == 2
                    ) {
                        Fragment f =
                                getChildFragmentManager().findFragmentByTag("current");
                        if (f instanceof BaseDiarySubTabFragment) {
                            BaseDiarySubTabFragment diarySubTabFragment = (BaseDiarySubTabFragment) f;
                            diarySubTabFragment.refresh();
                        }
                    }
                } else if (resultCode == DiaryWriteActivity.ACTIVITY_RESULT_WRITE_RESTRICTION) {
                    // 制限を受けている
                    isRestrict = true;
                }
                break;
            // For results other than 200, data is dereferenced only when an Intent was returned.
            case DiaryConst.REQUEST_DIARY_COMMENT_WRITE:
                // A restriction result takes priority over any data returned. Otherwise the result
                // extras go to the child as request 1 instead of causing a full refresh.
                if (resultCode == DiaryCommentActivity.ACTIVITY_RESULT_COMMENT_WRITE_RESTRICTION) {
                    // 制限を受けている
                    isRestrict = true;
                } else if (data != null) {
                    Fragment f =
                            getChildFragmentManager().findFragmentByTag("current");
                    if (f instanceof BaseDiarySubTabFragment) {
                        BaseDiarySubTabFragment diarySubTabFragment = (BaseDiarySubTabFragment) f;
                        diarySubTabFragment.requestProcessing(1, data.getExtras());
                    }
                }
                break;
        }
    }

    /**
     * 絞り込み検索画面に遷移
     */
    private void goSearchRefine() {
        // The result comes back as REQUEST_SEARCH_REFINE, which refreshes the list and the search
        // button only while tab 0 is showing.
        Intent intent = new Intent(getContext(), SearchConditionActivity.class);
        intent.putExtra("tabNo", "5");
        intent.putExtra("subtabNo", "5");
        intent.putExtra("search_condition_id", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, DiaryConst.REQUEST_SEARCH_REFINE);
    }

    /**
     * 日記の新規作成画面へ遷移させる
     */
    private void goWrite() {
        Intent intent = new Intent(getContext(), DiaryWriteActivity.class);
        // key_new_create opens the write screen for a new post; its send, update and restriction
        // results are handled under REQUEST_DIARY_WRITE.
        intent.putExtra("key_new_create", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, DiaryConst.REQUEST_DIARY_WRITE);
    }

    /**
     * TabChangeイベントをキック
     *
     * @param oldIndex    OldIndex
     * @param index       Index
     */
    private void tabChanged(final int oldIndex, final int index) {

        // Header更新
        headerAppearance(index);

        // SubTabFragmentの準備
        BaseDiarySubTabFragment subFragment = makeFragment(oldIndex, index);

        // Uses the child fragment manager so the sub-tab lives inside this fragment and can be
        // found again by the "current" tag; replace removes the sub-tab shown before.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.tab_contents_area, subFragment,
                "current");
        ft.commit();
    }

    /**
     * サブタブをクリックしたときの処理
     *
     * @param subtabIndex SubTabIndex
     */
    private void selectedTabClick(final int subtabIndex) {
    }

    /**
     * @param oldIndex    OldIndex
     * @param index       Index
     * @return SubTab クラス
     */
    private BaseDiarySubTabFragment makeFragment(final int oldIndex, final int index) {

        // Data is loaded only when oldIndex is -1.
        final boolean isWithLoadingData = oldIndex == -1;

        // Indexes 0 to 2 each get a new fragment carrying the load flag, while 3 and any other
        // index return null. For example, the first selection of tab 1 (oldIndex -1) gives a
        // DiarySearchFavoriteFragment with args_load_data true, and a later switch from 0 to 1
        // gives the same class with false.
        Bundle args = new Bundle();
        DiarySearchCoreFragment fragment = null;

        switch (index) {
            case 0:
                args.putBoolean(DiaryFragmentConst.ARGS_LOAD_DATA, isWithLoadingData);
                fragment = DiarySearchTopFragment.newInstance(args);
                break;
            case 1:
                args.putBoolean(DiaryFragmentConst.ARGS_LOAD_DATA, isWithLoadingData);
                fragment = DiarySearchFavoriteFragment.newInstance(args);
                break;
            case 2:
                args.putBoolean(DiaryFragmentConst.ARGS_LOAD_DATA, isWithLoadingData);
                fragment = DiarySearchOnlyMyDiaryFragment.newInstance(args);
                break;
            case 3:
                break;
            default:
                break;
        }

        return fragment;
    }


    /**
     * ==================================<br>
     * ヘッダーフッター系処理
     * ==================================<br>
     */

    /**
     * ヘッダー外観
     *
     * @param index       Index
     */
    private void headerAppearance(final int index) {
        // Resetting the title first keeps a count written by
        // directCallFromOnlyMyDiaryTabToChangeHeader from staying on other tabs.
        title.setText(R.string.header_title_diary_tab);
        // Only tab 2 sets this; it puts a count in the title and hides the search button.
        boolean matchesCount = false;

        switch (index) {
            case 0:
                // トップ
                searchBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                // お気に入り
                title.setText(R.string.header_title_diary_tab);
                searchBtn.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // 自分の日記
                matchesCount = true;
                break;
            case 3:
                searchBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                // そのほか
                searchBtn.setVisibility(View.VISIBLE);
                break;
        }

        if (matchesCount) {
            // The own-diary count shown here starts at 0;
            // directCallFromOnlyMyDiaryTabToChangeHeader can later replace it with the real
            // number.
            final int count = 0;

            // %1$,3d pads to width 3 and groups digits by locale, and trim removes the padding.
            // With an English locale, 0 gives "  0", which becomes "0" and then a title ending in
            // "（0）"; 1234 gives "1,234".
            String s = String.format("%1$,3d", count);
            s = s.trim();
            s = getString(R.string.header_title_diary_tab) + "（" + s + "）";
            title.setText(s);
            searchBtn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 自分の日記カテゴリ表示の際に、一覧数を表示する
     *
     * @param counter 自分の日記data 数
     */
    public void directCallFromOnlyMyDiaryTabToChangeHeader(int counter) {
        // Same formatting as headerAppearance, but the search button's visibility is left as it
        // is.
        String s = String.format("%1$,3d", counter);
        s = s.trim();
        s = getString(R.string.header_title_diary_tab) + "（" + s + "）";
        title.setText(s);
    }

    /**
     * マイメニューAPIリクエストを実行する
     */
    private void callMyMenuApi() {
        ApiMyMenu api = new ApiMyMenu();
        // All API dialogs are turned off so this background badge refresh never interrupts the
        // screen; on error the current badges stay.
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(false);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject body, JSONObject headers) {
                // The response can arrive after the view has been destroyed; returning then avoids
                // touching the activity and the footer views.
                if (isDestroyView) {
                    return;
                }

                // レスポンスデータからバッジの更新
                MyMenuData.fromJson(body, getActivity());
                // フッターのバッジに変更を反映
                CommonProcessUtility.updateMenuTabBadge(getActivity());
            }

            @Override
            public void error(int errorCode, String errorBody) {
                // エラーが発生した場合は既存バッジ表示をそのまま使う
            }
        });
        api.send(getActivity());
    }

    @Override
    public void receiveOnScrollFling(final int type) {
        // getView() is null before onViewCreated and after the view is destroyed, and a fling that
        // arrives then is ignored.
        NullCheckUtils.runIfNotNull(getView(), v -> {
            headerViewTranslationSupport.runTranslation(v.findViewById(R.id.header_area), type);
        });
    }
}
