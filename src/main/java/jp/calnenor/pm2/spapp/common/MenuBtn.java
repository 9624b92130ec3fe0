/*
 * Wires the footer tab buttons of a screen so that each opens MenuTab on its tab. menuBtn finds
 * the footer container, fills it with the tab layout if it is empty, and marks the current tab as
 * selected. It then posts a badge refresh. setMailBadge can also be called on its own after
 * network calls; it runs the same fill step, so the buttons exist even if menuBtn never ran.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;

/**
 * MenuTab 以外の画面のフッターメニュー(レイアウト menu_footer / menu_btn。中身のない menuBtn 枠には menu_btn_tabs を入れる)。
 * タブボタンを押すと、そのタブ番号で MenuTab を開き直す。バッジは CommonProcessUtility で更新する。
 */
public class MenuBtn {

	// タブ番号
	private static final String TAB_NO = "tabNo";

	// フッターのタブボタン (タブ番号"1"～"5"の順)
	private static final int[] TAB_BUTTON_IDS = {
			R.id.menu_btn1, R.id.menu_btn2, R.id.menu_btn3, R.id.menu_btn4, R.id.menu_btn5
	};

	/**
	 * Used for view lookup, preferences and navigation. A null activity makes every public method
	 * return at once.
	 */
	private final Activity activity;

	public MenuBtn(Activity activity) {
		this.activity = activity;
	}

	/**
	 * アクティビティのフッターメニューを設定
	 *
	 * @param tabNo 選択中のタブ番号
	 */
	public void menuBtn(String tabNo) {
		// Looks the footer up in the activity's own layout.
		menuBtn(tabNo, null);
	}

	/**
	 * フッターメニューを設定
	 *
	 * @param tabNo 選択中のタブ番号
	 * @param view  フッターを含むビュー (nullならアクティビティから探す)
	 */
	public void menuBtn(String tabNo, View view) {
		if (activity == null) {
			return;
		}
		// When a view is given, the footer is searched only inside it. This lets a fragment's
		// layout that is not yet attached be set up.
		View menuView = setupMenuView((view != null) ? view.findViewById(R.id.menuBtn) : activity.findViewById(R.id.menuBtn));
		if (menuView == null) {
			return;
		}

		// The tab number is the array index plus one. Tapping the third button opens MenuTab with
		// "3". A button missing from the layout is skipped, and the rest are still wired.
		for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
			View tabButton = menuView.findViewById(TAB_BUTTON_IDS[i]);
			if (tabButton == null) {
				continue;
			}
			// A new final string per iteration, so each click listener keeps its own tab number. A
			// null tabNo leaves every button unselected.
			final String buttonTabNo = String.valueOf(i + 1);
			// 現在のタブに選択マーク
			tabButton.setSelected(buttonTabNo.equals(tabNo));
			tabButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goMenuTab(buttonTabNo);
				}
			});
		}

		// バッジ表示 (フラグメントのビューは画面に付いてから)
		menuView.post(new Runnable() {
			@Override
			public void run() {
				setMailBadge();
			}
		});
	}

	/**
	 * 通信後などにタブのバッジ(メール未読など)を更新
	 */
	public void setMailBadge() {
		if (activity == null) {
			return;
		}
		// Fills an empty footer before the badge update, so badges have buttons to draw on. The
		// lookup is through the activity, which is why the call from menuBtn is deferred with
		// post.
		setupMenuView(activity.findViewById(R.id.menuBtn));
		CommonProcessUtility.updateMenuBtnBadge(activity);
		CommonProcessUtility.updateMenuTabBadge(activity);
	}

	// 中身のないフッター枠(menuBtn)にはタブボタン(menu_btn_tabs)を入れる
	private View setupMenuView(View menuView) {
		// Only an empty ViewGroup is filled, so repeated calls never inflate the tabs twice. A
		// non-ViewGroup or null view is returned unchanged.
		if (menuView instanceof ViewGroup && ((ViewGroup) menuView).getChildCount() == 0) {
			LayoutInflater.from(activity).inflate(R.layout.menu_btn_tabs, (ViewGroup) menuView, true);
		}
		return menuView;
	}

	// 指定タブでMenuTabを開く
	private void goMenuTab(String tabNo) {
		// Only tab "1" clears the stored board search text before navigation.
		if ("1".equals(tabNo)) {
			// 検索タブは掲示板からの検索条件をクリア
			SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE).edit();
			editor.putString(activity.getString(R.string.search_board_key), "");
			// commit writes synchronously, so MenuTab already sees the cleared value when it
			// starts.
			editor.commit();
		}
		Intent intent = new Intent(activity.getApplicationContext(), MenuTab.class);
		// CLEAR_TOP finishes activities above an existing MenuTab in the task, instead of stacking
		// another MenuTab on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(TAB_NO, tabNo);
		activity.startActivity(intent);
		// 画面遷移アニメーション
		activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
	}
}
