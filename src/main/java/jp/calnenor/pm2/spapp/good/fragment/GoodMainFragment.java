/*
 * Shows the good screen as a header with a back button and two sub-tabs, each of which swaps a
 * child fragment into the content area. GoodSubTabAdapter reports tab changes to tabChanged, which
 * builds the sub-tab fragment and replaces the current child. The first resume selects the tab
 * given in BUNDLE_KEY_FIRST_TAB, while a recreated fragment reselects the tab saved under cur_tab.
 * Each resume also refreshes the menu badge and calls the my-menu API.
 */
package jp.calnenor.pm2.spapp.good.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.good.GoodConst;
import jp.calnenor.pm2.spapp.good.widget.GoodSubTabAdapter;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

import org.json.JSONObject;

public class GoodMainFragment extends Pm2BaseFragment {

	/**
	 * True only when not restoring, so the argument tab is applied once, on the first resume, and
	 * does not override a restored selection.
	 */
	private boolean isFirstView = false;

	public static GoodMainFragment newInstance(Bundle args) {
		GoodMainFragment fragment = new GoodMainFragment();
		// Stores an empty Bundle instead of null, so the later getArguments() reads can call
		// getString and getInt directly.
		fragment.setArguments(args == null ? new Bundle() : args);
		return fragment;
	}

	public GoodMainFragment() {
		layoutId = R.layout.fragment_good_main;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isFirstView = !needRestoration;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		goodSubTabAdapter = new GoodSubTabAdapter(view);
		goodSubTabAdapter.setTabListener(new AppTabAdapter.TabListener() {
			@Override
			public void onTabChanged(int oldTabIndex, int tabIndex) {
				tabChanged(oldTabIndex, tabIndex);
			}

			@Override
			public void onSelectedTabClick(int tabIndex) {
			}
		});

		// リターンボタン
		ImageButton rtnbtn = view.findViewById(R.id.rtnBtn);
		rtnbtn.setOnClickListener(v -> handleBackKey());

		if (savedInstanceState != null) {
			int curTab = savedInstanceState.getInt("cur_tab");
			//復帰で表示タブを選択しなおす
			goodSubTabAdapter.changeTabStatus(curTab);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		MenuBtn menuBtn = new MenuBtn(getActivity());
		menuBtn.menuBtn(getArguments().getString("tabNo", "5"), getView());
	}

	@Override
	protected void onResumeInnerProcess() {
		// 初回表示時は引数で指定されたタブを選択
		if (isFirstView) {
			isFirstView = false;

			// Falls back to tab 0 when the key is missing.
			goodSubTabAdapter.setCurTab(getArguments().getInt(GoodConst.BUNDLE_KEY_FIRST_TAB, 0));
		}

		// メニューアイコン更新
		CommonProcessUtility.updateMenuBtnBadge(getActivity());

		// メニューAPI呼び出し
		callMyMenuApi();

		// 登録却下フラグの消去
		if (null != getContext()) {
			CommonUtility.removeRejectRegisterFlg(getContext());
		}
	}

	private GoodSubTabAdapter goodSubTabAdapter;

	private void tabChanged(int oldTab, int tabType){
		Fragment newFragment = makeSubTabFragment(oldTab, tabType);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// replace removes the previous sub-tab fragment from tab_contents_area, so only one child
		// is shown at a time.
		fragmentTransaction.replace(R.id.tab_contents_area, newFragment, "current");
		fragmentTransaction.commit();
	}

	private Fragment makeSubTabFragment(int oldTabType, int tabType) {
		Fragment newFragment = null;

		Bundle bundle = new Bundle();
		// 前のタブがない(初回表示)場合はデータを読み込む
		boolean bNeedLoadData = oldTabType == -1;
		// For example, a change from -1 to 0 sets args_need_load_data to true, while a change from
		// 0 to 1 sets it to false.
		bundle.putBoolean("args_need_load_data", bNeedLoadData);
		// tabNo is passed on with the same default "5" that the menu button uses.
		bundle.putString("tabNo", getArguments().getString("tabNo", "5"));

		switch (tabType) {
			case 0:
				newFragment = SubTabGoodFromOtherFragment.newInstance(bundle);
				break;
			case 1:
				newFragment = SubTabGoodFragment.newInstance(bundle);
				break;
		}

		return newFragment;
	}

	/**
	 * 端末の戻るボタンが押下された
	 * @return true：何もしない false：通常処理
	 */
	@Override
	public boolean handleBackKey() {
		getActivity().finish();
		// Zero animation resources turn off the closing transition.
		getActivity().overridePendingTransition(0, 0);
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back in onViewCreated to reselect this tab after recreation.
		outState.putInt("cur_tab", goodSubTabAdapter.getCurTab());
	}

	// ---------------------------------------------------------------------------
	// 以下、メニューAPI
	// ---------------------------------------------------------------------------
	/**
	 * マイメニューAPIを呼び出し、メニューのバッジを更新する
	 */
	private void callMyMenuApi(){
		ApiMyMenu m = new ApiMyMenu();
		// All three dialogs are turned off, so this background badge refresh shows no error,
		// progress or timeout dialog.
		m.setShowErrorDialog(false);
		m.setShowProgressDialog(false);
		m.setShowTimeoutDialog(false);
		m.setApiSendListener(new ApiSendListener() {

			@Override
			public void success(JSONObject orgJson, JSONObject sendJson) {
				// The response can arrive after the view is destroyed; returning then leaves the
				// menu of a gone screen untouched.
				if(isDestroyView) {
					return;
				}
				// The response is parsed before the badge refresh, so the badge update follows the
				// new data.
				MyMenuData.fromJson(orgJson, getActivity());
				CommonProcessUtility.updateMenuBtnBadge(getActivity());

			}

			@Override
			public void error(int code, String message) {

			}
		});
		m.send(getActivity());
	}
}
