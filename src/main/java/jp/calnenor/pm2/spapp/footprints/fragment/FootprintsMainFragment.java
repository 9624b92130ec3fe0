/*
 * Runs the footprints screen with two sub-tabs. Index 0 shows SubTabFootprintsOthersFragment and
 * index 1 shows SubTabFootprintsMineFragment, each placed by replacing the child fragment in the
 * tab area. The header holds a push-notification checkbox that sends each change to the server,
 * and a bulk-read button that rebuilds the current tab with the bulk-read flag set; both appear
 * only on tab 0. On each resume the fragment applies the first tab from the arguments once,
 * refreshes the menu badge, and reloads menu data through an ApiCallSupporter behind a progress
 * dialog. onDestroyView closes that dialog if the call is still running.
 */
package jp.calnenor.pm2.spapp.footprints.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiSetNofitication;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.footprints.ConfirmFootprintsBulkReadDialog;
import jp.calnenor.pm2.spapp.footprints.FootprintsConst;
import jp.calnenor.pm2.spapp.footprints.widget.FootprintsSubTabAdapter;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

import org.json.JSONObject;

public class FootprintsMainFragment extends Pm2BaseFragment {

    /**
     * Set in onCreate on a fresh start and cleared on the first resume, so the starting tab from
     * the arguments is applied once, and never after a restore.
     */
    private boolean isFirstView = false;
    private FootprintsSubTabAdapter subTabAdapter;
    private ImageButton bulkReadBtn;
    private CheckBox pushCheck;
    /**
     * The menu tab number from the "tabNo" argument, with a default of "5"; it is passed to
     * MenuBtn.
     */
    private String tabNo = "5";
    private boolean isFromMyPage = false;           // マイページからの遷移か
    public static final String KEY_FROM_MY_PAGE = "key_from_my_page";

    //目的を入れるMap
    static Map<Integer, String> purposes;

    // 足オーバーレイ
    private View footPrintOverlay;

    // 表示中の通信ダイアログ
    private LemonProgressDialog progressDialog;

    @Override
    protected void onResumeInnerProcess() {
        if (isFirstView) {
            isFirstView = false;
            // BUNDLE_KEY_FIRST_TAB picks the tab shown first; without it, tab 0 is used.
            subTabAdapter.setCurTab(getArguments().getInt(FootprintsConst.BUNDLE_KEY_FIRST_TAB, 0));
        }
        CommonProcessUtility.updateMenuBtnBadge(getActivity());

        // Menu data is reloaded on every resume, not only the first.
        updateApis();

        if (getContext() != null) {
            CommonUtility.removeRejectRegisterFlg(getContext());
        }
    }

    public FootprintsMainFragment() {
        layoutId = R.layout.fragment_footprints_main;
    }

    /**
     * A null bundle is replaced with an empty one, so getArguments() returns a bundle for this
     * fragment's own methods.
     */
    public static FootprintsMainFragment newInstance(Bundle bundle) {
        FootprintsMainFragment fragment = new FootprintsMainFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstView = !needRestoration;
        tabNo = (getArguments() != null) ? getArguments().getString("tabNo", "5") : "5";
        isFromMyPage = getArguments() != null && getArguments().getBoolean(KEY_FROM_MY_PAGE, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subTabAdapter = new FootprintsSubTabAdapter(view);
        subTabAdapter.setTabListener(new AppTabAdapter.TabListener() {
            @Override
            public void onTabChanged(int preTab, int newTab) {
                tabChanged(preTab, newTab);
            }

            @Override
            public void onSelectedTabClick(int newTab) {

            }
        });

        final SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // A missing notification key counts as off.
        boolean isNotified = prefs.contains(getString(R.string.notification_key)) ?
                prefs.getBoolean(getString(R.string.notification_key), false) : false;

        pushCheck = view.findViewById(R.id.push_check);
        pushCheck.setChecked(isNotified);
        // Each toggle by the user sends the new setting to the server at once.
        pushCheck.setOnCheckedChangeListener((buttonView, isChecked) -> changePushSettings(isChecked));

        bulkReadBtn = view.findViewById(R.id.footprints_bulkReadBtn);
        bulkReadBtn.setOnClickListener(v -> {
            ConfirmFootprintsBulkReadDialog dialog = new ConfirmFootprintsBulkReadDialog(view.getContext());
            dialog.setOnAppGenericDialogListener((dialog1, id) -> {
                if (id == ConfirmFootprintsBulkReadDialog.ID_READ) {
                    // Passing -1 as the previous tab makes the new fragment load its data, and
                    // true asks it to bulk-read; it then replaces the current tab's fragment.
                    Fragment fragment = makeSubTabFragment(-1, subTabAdapter.getCurTab(), true);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.tab_contents_area, fragment, "current");
                    transaction.commit();
                }
            });
            dialog.show();
        });

        // sharedPreferencesから自分の性別を取得
        String sex = prefs.getString(getString(R.string.gender_key), "1");

        // 画面回転時を想定し、選択済みのタブを取得
        if (savedInstanceState != null) {
            // Restores the selected tab after recreation so the header items match it.
            final int curTab = savedInstanceState.getInt("cur_tab");
            subTabAdapter.changeTabStatus(curTab);
            setHedderItemVisibility(curTab);
        }

        // The return and menu buttons are shown only when the arguments set KEY_FROM_MY_PAGE.
        if (isFromMyPage) {
            ImageButton rtnBtn = view.findViewById(R.id.rtnBtn);
            ((View) rtnBtn.getParent()).setVisibility(View.VISIBLE);
            rtnBtn.setOnClickListener(v -> handleBackKey());

            view.findViewById(R.id.menuBtn).setVisibility(View.VISIBLE);
            MenuBtn menuBtn = new MenuBtn(getActivity());
            menuBtn.menuBtn(tabNo, view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A menu call still running when the view goes returns without touching its dialog, so
        // the dialog is closed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // purposes is static, so it is cleared here to keep it from outliving the fragment.
        purposes = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onViewCreated reads this back as cur_tab after recreation.
        outState.putInt("cur_tab", subTabAdapter.getCurTab());
    }

    @Override
    public boolean handleBackKey() {
        // Back closes the whole activity rather than popping fragments.
        getActivity().finish();

        return true;
    }

    /**
     * タブの切り替え
     *
     * @param prevTab 切り替え前のタブ
     * @param curTab  切り替え後のタブ
     */
    private void tabChanged(int prevTab, int curTab) {

        // prevTab is passed on, so switching from a real tab builds a fragment with
        // args_need_load_data set to false.
        Fragment fragment = makeSubTabFragment(prevTab, curTab, false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.tab_contents_area, fragment, "current");
        transaction.commit();

        setHedderItemVisibility(curTab);

    }

    private void setHedderItemVisibility(int tabIndex) {
        // The push checkbox and the bulk-read button belong to tab 0 only; INVISIBLE keeps their
        // space in the header.
        pushCheck.setVisibility(tabIndex == 0 ? View.VISIBLE : View.INVISIBLE);
        ((View) bulkReadBtn.getParent()).setVisibility(tabIndex == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 該当タブのFragmentを生成する
     *
     * @param index タブのインデックス
     * @return 該当タブのFragment
     */
    private Fragment makeSubTabFragment(int prevTab, int index, boolean bulkRead) {
        // Only -1 as the previous tab sets args_need_load_data; the bulk-read path passes -1 to
        // force a load.
        boolean needLoadData = prevTab == -1;
        Bundle args = new Bundle();
        args.putBoolean("args_need_load_data", needLoadData);
        // tabNo is read again from the arguments rather than the field, with the same "5" default.
        final String tabNo = getArguments().getString("tabNo", "5");
        args.putString("tabNo", tabNo);
        args.putBoolean(FootprintsConst.ARGS_BULK_READ, bulkRead);
        Fragment fragment = null;
        // Any index other than 0 or 1 returns null.
        switch (index) {
            case 0:
                fragment = SubTabFootprintsOthersFragment.newInstance(args);
                break;
            case 1:
                fragment = SubTabFootprintsMineFragment.newInstance(args);
                break;

        }
        return fragment;
    }

    private void changePushSettings(final boolean isChecked) {
        ApiSetNofitication api = new ApiSetNofitication();
        api.setShowProgressDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject data, JSONObject error) {
                // プリファレンス利用フラグ更新
                getActivity()
                        .getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean(getString(R.string.notification_key), isChecked)
                        .apply();

                // repro送信
                ReproHelper.setStringUserProfile("足あとの通知",
                        ReproHelper.getUserProfileOnOffValue(isChecked));
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                // トグルボタンをもとに戻す
                pushCheck.setOnCheckedChangeListener(null);
                pushCheck.setChecked(!isChecked);
                pushCheck.setOnCheckedChangeListener((buttonView, isChecked1) -> changePushSettings(isChecked1));
            }
        });

        // A checked box sends "0" and an unchecked box sends "1".
        api.send(getActivity(), isChecked ? "0" : "1", "79");
    }

    private void updateApis() {
        LemonProgressDialog dialog = new LemonProgressDialog(getContext());
        dialog.show();
        // The dialog is kept in a field so onDestroyView can close it if the call outlives the
        // view.
        progressDialog = dialog;
        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // After the view is destroyed, onDestroyView has already closed the dialog.
                if (isDestroyView) {
                    return;
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(String errorMsg) {
                if (isDestroyView) {
                    return;
                }
                dialog.dismiss();
            }
        });
        // This is the only queued step. It calls next() on success or error, and cancel() when the
        // view is gone.
        supporter.add(this::callMyMenuApi);
        supporter.start();
    }

    private void callMyMenuApi(final ApiCallSupporter apiCallSupporter) {
        ApiMyMenu api = new ApiMyMenu();
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(false);
        api.setShowTimeoutDialog(false);

        api.setApiSendListener(new ApiSendListener() {

            @Override
            public void success(JSONObject targetData, JSONObject errorData) {

                // Once the view is destroyed, the data is not applied and the chain is cancelled.
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }

                // メニューデータを設定
                MyMenuData.fromJson(targetData, getActivity());
                // The badge is refreshed again now that the new menu data is set.
                CommonProcessUtility.updateMenuBtnBadge(getActivity());
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                // Errors are not shown; the chain moves on and the old menu data stays in place.
                apiCallSupporter.next();
            }
        });
        api.send(getActivity());
    }
}
