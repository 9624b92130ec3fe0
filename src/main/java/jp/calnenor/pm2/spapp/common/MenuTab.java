/*
 * Builds a five-tab main screen in which each tab runs a child activity from an intent, tagged "1"
 * to "5" in order: search, board, footprints, messages and my page. Inner FrameLayout classes
 * inflate the tab indicators. Three of them save their views into fields that setBadgeText later
 * redraws from the shared preferences on each resume and tab change. A touch on any tab restarts
 * this activity with CLEAR_TOP and that tab's tag, and onCreate selects the tab named by the tabNo
 * extra. Each resume also fetches point data, refills the shared purchase list and then starts the
 * billing restore.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiPointsIndex;
import jp.calnenor.pm2.spapp.apis.Apis;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.bbs.BbsTab;
import jp.calnenor.pm2.spapp.billing.BillingManager;
import jp.calnenor.pm2.spapp.diary.DiaryTab;
import jp.calnenor.pm2.spapp.footprints.FootprintsActivity;
import jp.calnenor.pm2.spapp.messageroom.MessageRoomListActivity;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONException;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_flat.SearchFlatTab;
import jp.calnenor.pm2.spapp.setup.MyPageTab;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;

import org.json.JSONObject;

/**
 * The three indicator view fields stay null until the matching indicator constructors run inside
 * onCreate, so setBadgeText depends on onCreate having finished.
 */
public class MenuTab extends TabActivity {

	// 初期表示するタブ番号
	private String tabNo;
	// タブ番号
	private static final String TAB_NO = "tabNo";
	// プッシュからの遷移か判断する
	private static final String PUSH_INTENT = "pushIntent";
	// 背景表示の判定フラグ
	private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
	// フラグ カラム名:背景
	private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";

	// メッセージタブViewマップ
	private View tabMessageView;
	// マイページタブViewマップ
	private View tabMyPageView;
	// 足あとViewマップ
	private View tabFootprintsView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ScreenShot禁止
		CommonProcessUtility.setupScreenshotProhibited(this.getWindow());
		setContentView(R.layout.menu_tab);

		// アプリ使用中フラグ
		SpAppCommonApplication.usingAppFlag = true;
		// These global flags are set each time the tab screen is created: the app is marked in use
		// and the entry-process flag is cleared.
		Apis.isInEntryProcess = false;

		SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Activity.MODE_PRIVATE);

		// 退会フラグ
		if (pref.getBoolean("BYE", false)) {
			// pref情報の削除
			SharedPreferences.Editor editor = pref.edit();
			// When the "BYE" flag is set, the main preference file and the separate background
			// file are both emptied and the activity is asked to finish. finish() takes effect
			// only after onCreate returns, so the setup below still executes.
			editor.putBoolean("BYE", false);
			editor.commit();
			editor.clear().commit();
			editor.commit();

			// 退会時にはバックグラウンド画像情報も削除
			SharedPreferences pref2 = getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Activity.MODE_PRIVATE);
			pref2.edit().clear().commit();

			finish();
		}

		final Intent intent = getIntent();
		// tabNo is null when the launching intent has no such extra; it is used as the tag for the
		// initial tab selection.
		tabNo = intent.getStringExtra(TAB_NO);
		// autoLoginFlag defaults to false and is passed on only to the search tab's intent.
		boolean autoLoginFlag = intent.getBooleanExtra("autoLoginFlag", false);

		// プッシュからの遷移時
		boolean pushIntent = intent.getBooleanExtra(PUSH_INTENT, false);
		// When the screen is opened from a push notification, the background flag is set in its
		// own preference file. The notification posted under the id R.string.app_name is then
		// cancelled.
		if(pushIntent){
			//フラグをtrueにする
			SharedPreferences pref2 = getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = pref2.edit();
			editor2.putBoolean(PREFERRENCES_BACKGROUND_COL1, true);
			editor2.commit();
			//通知を削除
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(R.string.app_name);
		}

		// タブウィジットを取得
		TabHost tabHost = getTabHost();

		// 検索タブ
		// タブ識別子を定義
		// 画像設定しStringのパラメータではなくてView viewを設定する必要があります。
		// タブウィジットにタブ設定追加
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(new MyViewMainForSearchTab(this, R.drawable.tab1)).setContent(new Intent(this, SearchFlatTab.class).putExtra("autoLoginFlag", autoLoginFlag)));

		// 掲示板インテントを生成
		Intent interestIntent = new Intent(this, BbsTab.class);
		// The board indicator only inflates a layout and stores no field, so setBadgeText never
		// touches it.
		MyViewMainForBbsTab tabView = new MyViewMainForBbsTab(this, R.drawable.tab3);
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(tabView).setContent(interestIntent));
		// -----------------------------

		// 足あとインテントを生成
		Intent footprintsIntent = new Intent(this, FootprintsActivity.class);

		// The push user id is forwarded to both the footprints and message tabs; it is null if the
		// launching intent had none.
		footprintsIntent.putExtra("messagePushNoticeUserId", intent.getStringExtra("messagePushNoticeUserId"));

		// Constructing this indicator also stores tabFootprintsView, which setBadgeText needs
		// later.
		MyViewMainForFootprintsTab tabForFootprints = new MyViewMainForFootprintsTab(this, R.drawable.tab6);
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator(tabForFootprints).setContent(footprintsIntent));

		// メッセージタブ
		// タブ識別子を定義
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator(new MyViewMainForMessageTab(this, R.drawable.tab4)).setContent(new Intent(this, MessageRoomListActivity.class).putExtra("messagePushNoticeUserId", intent.getStringExtra("messagePushNoticeUserId"))));

		// マイページタブ
		// タブ識別子を定義
		Intent regIntent = new Intent(this, MyPageTab.class);

		// The profile-edit and guide flags reach the my-page tab only when the launching intent
		// carries the in-app URL scheme flag; each defaults to false.
		if (intent.getBooleanExtra("intent_key_in_app_url_scheme_link_for_set_up_tab", false)) {
			regIntent.putExtra("key_prof_edit", intent.getBooleanExtra("key_prof_edit", false));
			regIntent.putExtra("key_guide", intent.getBooleanExtra("key_guide", false));
		}

		tabHost.addTab(tabHost.newTabSpec("5").setIndicator(new MyViewMainForMyPageTab(this, R.drawable.tab5)).setContent(regIntent));

		// タブの現在初期表示する
		tabHost.setCurrentTabByTag(tabNo);

		// Child indices 0 to 4 follow the addTab order above, so index 0 is the search tab with
		// tag "1". Touching it clears the saved search board value and then restarts this activity
		// on tag "1". The initial tab was chosen just before by setCurrentTabByTag.
		tabHost.getTabWidget().getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.pref_key), Activity.MODE_PRIVATE).edit();
					editor.putString(getString(R.string.search_board_key), "");
					editor.commit();
					// リロードし選択マークも現在クリック位置に変える
					Intent intent = new Intent(getApplicationContext(), MenuTab.class);
					// CLEAR_TOP removes activities stacked above an existing MenuTab, so the
					// restart lands on the requested tab.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(TAB_NO, "1");
					startActivity(intent);
					// 画面遷移アニメーション
					overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
				}
				// Returning false leaves the touch unconsumed, so the tab widget still handles it
				// normally.
				return false;
			}
		});

		// This is the same restart as for the search tab, with tag "2" and without clearing the
		// search value.
		tabHost.getTabWidget().getChildAt(1).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// リロードし選択マークも現在クリック位置に変える
					Intent intent = new Intent(getApplicationContext(), MenuTab.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(TAB_NO, "2");
					startActivity(intent);
					// 画面遷移アニメーション
					overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
				}
				return false;
			}
		});

		// 足あとタブ
		tabHost.getTabWidget().getChildAt(2).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// リロードし選択マークも現在クリック位置に変える
					Intent intent = new Intent(getApplicationContext(), MenuTab.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(TAB_NO, "3");
					startActivity(intent);
					// 画面遷移アニメーション
					overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
				}
				return false;
			}
		});

		tabHost.getTabWidget().getChildAt(3).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// リロードし選択マークも現在クリック位置に変える
					Intent intent = new Intent(getApplicationContext(), MenuTab.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(TAB_NO, "4");
					startActivity(intent);
					// 画面遷移アニメーション
					overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
				}
				return false;
			}
		});

		tabHost.getTabWidget().getChildAt(4).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// リロードし選択マークも現在クリック位置に変える
					Intent intent = new Intent(getApplicationContext(), MenuTab.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(TAB_NO, "5");
					startActivity(intent);
					// 画面遷移アニメーション
					overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
				}
				return false;
			}
		});

		// The listener is registered after the initial tab selection, so only later switches
		// refresh the badges through it; onResume covers the first display.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				setBadgeText();
			}
		});

		// initialize banner for login bonus.
		LoginBonusChecker.initBannerShown();

		// remove reject register flg
		CommonUtility.removeRejectRegisterFlg(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SpAppCommonApplication.sIsGAFlag) {
			SpAppCommonApplication.sIsGAFlag = false;
		}
		// These preferences are read here only for the age-auth value sent below.
		SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Activity.MODE_PRIVATE);

		// バッジ表示を更新
		setBadgeText();

		// ログインのリトライ動作の呼び出し
		startRetryProcesses();

		// プッシュあり・なし時のダイアログ表示
		CommonUtility.showPushDialogIfNeed(this);

		// A user-profile value is sent through ReproHelper based on whether the stored age-auth
		// value is exactly "1". A missing value reads as "" and counts as absent.
		ReproHelper.setStringUserProfile("\u5e74\u9f62\u78ba\u8a8d\u306e\u6709\u7121", ReproHelper.getUserProfilePresenceValue(TextUtils.equals(pref.getString(getString(R.string.age_auth_key), ""), "1")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 99999 and RESULT_OK closes the tab screen as well; other
		// codes and results are ignored here.
		if (requestCode == 99999) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}

	/**
	 * Reads the unread counts and flags from preferences and redraws the badges on the three saved
	 * indicator views, using the same inputs as their constructors.
	 */
	public void setBadgeText() {
		SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Activity.MODE_PRIVATE);

		// バッジのアイコン生成を行います。
		String mailNumber = pref.getString(getString(R.string.un_read_key), "0");
		String strProfileVisitUnreadNum = pref.getString(getString(R.string.profile_visit_unread_num_key), "0");
		// Example: a stored "3" gives 3, an empty string gives 0, and a missing key yields the
		// default "0". Any non-numeric text makes parseInt throw NumberFormatException, while the
		// footprints badge receives the raw string.
		int iProfileVisitUnreadNum = TextUtils.isEmpty(strProfileVisitUnreadNum) == true ? 0 : Integer.parseInt(strProfileVisitUnreadNum);
		String favouriteMyPage = pref.getString(getString(R.string.favourite_mypage_key), "");
		String favouriteGoodGet = pref.getString(getString(R.string.good_key), "");
		String goodTypeNewFlg = pref.getString(getString(R.string.good_type_new_flg_key), "");
		String mailFirstNgFlg = pref.getString(getString(R.string.mail_first_ng_flg_key), "");
		int mail_system = pref.getInt(getString(R.string.mail_system_key), 0);

		// This visibility result only affects the my-page badge.
		boolean bIsShowUserMyPageNotify = CommonUtility.isLatestInfoBadgeVisible(this);

		// マイページにチェック済みの印を付けます。
		CommonProcessUtility.showMyPageBadge(tabMyPageView,
				iProfileVisitUnreadNum, favouriteGoodGet,
				favouriteMyPage, goodTypeNewFlg,
				mail_system,
				bIsShowUserMyPageNotify);

		// タブメッセージにチェック済みの印を付けます。
		CommonProcessUtility.showMailBadge(tabMessageView, mailNumber,
				mailFirstNgFlg);

		// 足あとタブ
		CommonProcessUtility.showFootPrintsBadge(tabFootprintsView, strProfileVisitUnreadNum);
	}

	// バックキー イベント押下時の処理オーバーライドメソッド
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// バックキー
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back on the first tab falls through to the default handling. On any other tab it
			// switches to the first tab and consumes the key.
			if (getTabHost().getCurrentTab() == 0) {
				return super.dispatchKeyEvent(event);
			} else {
				// 日記タブかどうかの判定
				if (getLocalActivityManager().getCurrentActivity() instanceof DiaryTab) {
					// 日記タブのバックイベント動作をイベントのキャンセル動作とする
					if (!((DiaryTab) getLocalActivityManager().getCurrentActivity()).onBackEvent()) {
						// A DiaryTab child may handle back itself; only when its onBackEvent
						// returns false does the screen switch to the first tab.
						getTabHost().setCurrentTab(0);
					}
				} else {
					getTabHost().setCurrentTab(0);
				}
				return true;
			}
		} else {
			// 標準動作
			return super.dispatchKeyEvent(event);
		}
	}

	// ###################################################################
	// ログインのリトライ動作の呼び出し
	// ###################################################################
	private void startRetryProcesses() {
		// getRetry runs as one step of an ApiCallSupporter. onFinish then starts the billing
		// restore with purchaseArray, which getRetry fills before calling next().
		final ApiCallSupporter supporter = new ApiCallSupporter();
		supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
			@Override
			public void onFinish() {
				// purchaseArrayが取得できるようになった
				BillingManager.requestRestoreFromDbOnBackground(MenuTab.this, SpAppCommonApplication.purchaseArray);
			}

			@Override
			public void onCancel(String reasonId) {
			}
		});
		// getRetry receives this supporter and ends each of its callback paths by calling next()
		// or cancel() on it.
		supporter.add(this::getRetry);
		supporter.start();
	}

	// -----------------------------------------------------------------------------
	// getRetry
	// ポイント情報を取得し、ユーザーデータと点数パッケージ情報を設定
	// -----------------------------------------------------------------------------
	public void getRetry(final ApiCallSupporter apiCallSupporter) {
		ApiPointsIndex apiPointsIndex = new ApiPointsIndex();
		// Error and progress dialogs are switched off for this call, which runs on every resume.
		apiPointsIndex.setShowErrorDialog(false);
		apiPointsIndex.setShowProgressDialog(false);
		apiPointsIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
			@Override
			public void success(OrderlyJSONObject orderlyJSONObj, JSONObject originalJSONObj) {
				// データ解析
				UserData userData = UserData.fromJson(originalJSONObj);
				// A response that UserData cannot parse cancels the chain before purchaseArray or
				// userData is touched.
				if (userData == null) {
					LogUtil.d("invalid api response.");
					apiCallSupporter.cancel();
					return;
				}

				// 点数パッケージ情報をクリアします。
				if (SpAppCommonApplication.purchaseArray != null) {
					// The list is emptied in place, or created on first use, before it is
					// refilled, so packages from an earlier call are dropped.
					SpAppCommonApplication.purchaseArray.clear();
				} else {
					SpAppCommonApplication.purchaseArray = new ArrayList<SpAppCommonApplication.PointPurchase>();
				}

				// userData is replaced only after the parse above succeeded.
				SpAppCommonApplication.userData = userData;

				if (orderlyJSONObj != null) {
					try {
						// point_sum is read but not stored. If the key is missing, the exception
						// skips the package loop and purchaseArray stays empty.
						orderlyJSONObj.getInt("point_sum");
						// 現在の所持点数表示
						TextView nowPointTxt = (TextView) findViewById(R.id.nowPointTxt);

						OrderlyJSONObject orderlyJSON;

						// 点数パッケージ情報を取得します。
						OrderlyJSONObject pointObj = orderlyJSONObj.getJSONObject("point");
						// Each key of the "point" object names one package object; the counter
						// caps the loop at the object's length.
						Iterator<?> it = pointObj.keys();
						int iteratorCnt = 0;
						while (it.hasNext() && iteratorCnt < pointObj.length()) {
							orderlyJSON = pointObj.getJSONObject((String) it.next());
							// 点数パッケージ情報を取得してSpAppCommonApplicationに保存します。
							Integer money = orderlyJSON.getInt("money");
							Integer point = orderlyJSON.getInt("point");
							Integer pointId = orderlyJSON.getInt("point_id");
							// 点数パッケージ情報を宣言
							SpAppCommonApplication.PointPurchase checkPurchase = new SpAppCommonApplication.PointPurchase();
							// 点数パッケージ情報を設定
							checkPurchase.setPoint_id(pointId.toString());
							checkPurchase.setPoint(point.toString());
							checkPurchase.setMoney(money.toString());

							// A product_id that isNull reports as null is stored as an empty
							// string.
							if (orderlyJSON.isNull("product_id")) {
								checkPurchase.setProduct_id("");
							} else {
								checkPurchase.setProduct_id(orderlyJSON.getString("product_id"));
							}

							// 点数パッケージ情報を閲覧毎に設定します。
							SpAppCommonApplication.purchaseArray.add(checkPurchase);
							iteratorCnt++;
						}
						// 点数パッケージのID順でソートします。
						Collections.sort(SpAppCommonApplication.purchaseArray, new Comparator<SpAppCommonApplication.PointPurchase>() {
							public int compare(SpAppCommonApplication.PointPurchase pt1, SpAppCommonApplication.PointPurchase pt2) {
								// The ids are compared as numbers, so "2" sorts before "10", which
								// a string compare would reverse. The parse cannot fail because
								// each id came from getInt.
								return Integer.compare(Integer.parseInt(pt1.getPoint_id()), Integer.parseInt(pt2.getPoint_id()));
							}
						});
					} catch (OrderlyJSONException e) {
						// The exception is only logged. The chain still moves on through next(),
						// keeping any packages added before the failure.
						Log.d("ApiPointsIndex", "[ERROR]:" + e.getMessage());//debug:なのでログだけ出して無処理
					}
					// next() runs whenever a response object arrived, which lets onFinish start
					// the billing restore.
					apiCallSupporter.next();
				} else {
					// 点数データがない場合は中断
					apiCallSupporter.cancel();
				}
			}

			// An API error cancels the chain.
			@Override
			public void error(int errorCode, String reasonId) {
				// 失敗時処理
				apiCallSupporter.cancel();
			}
		});
		apiPointsIndex.send(this);
	}

	// 内部タブクラス(MyViewMainForSearchTab)作成
	private class MyViewMainForSearchTab extends FrameLayout {
		private LayoutInflater inflater;

		public MyViewMainForSearchTab(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Inflates the fixed search-tab layout and adds it as the only child; no badge is drawn
		 * for this tab.
		 */
		public MyViewMainForSearchTab(Context context, int id) {
			this(context);
			addView(inflater.inflate(R.layout.tabwidget_menu_btn1, null));
		}
	}

	// 内部タブクラス (FOR BBS)(MyViewMainForBbsTab) 作成
	private static class MyViewMainForBbsTab extends FrameLayout {
		private final LayoutInflater inflater;

		public MyViewMainForBbsTab(Context context) {
			super(context);
			this.inflater = LayoutInflater.from(context);
		}
		/**
		 * The class is static, so it cannot reach the activity's view fields and keeps its
		 * inflated layout to itself.
		 */
		public MyViewMainForBbsTab(Context context, int id) {
			this(context);
			addView(inflater.inflate(R.layout.tabwidget_menu_btn_for_bbs, null));
		}
	}

	// 内部タブクラス(MyViewMainForMessageTab)作成
	private class MyViewMainForMessageTab extends FrameLayout {
		private LayoutInflater inflater;

		public MyViewMainForMessageTab(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Builds the message indicator, stores it in tabMessageView for setBadgeText, and draws
		 * the unread-mail badge once at creation.
		 */
		public MyViewMainForMessageTab(Context context, int id) {
			this(context);
			tabMessageView = inflater.inflate(R.layout.tabwidget_menu_btn4, null);

			SharedPreferences pref = MenuTab.this.getSharedPreferences(getString(R.string.pref_key), Activity.MODE_PRIVATE);
			String mailNumber = pref.getString(getString(R.string.un_read_key), "0");
			String mailFirstNgFlg = pref.getString(getString(R.string.mail_first_ng_flg_key), "");
			CommonProcessUtility.showMailBadge(tabMessageView, mailNumber,
					mailFirstNgFlg);

			addView(tabMessageView);
		}
	}

	// 内部タブクラス(MyViewMainForMyPageTab)作成
	private class MyViewMainForMyPageTab extends FrameLayout {
		private final LayoutInflater inflater;

		public MyViewMainForMyPageTab(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Builds the my-page indicator, stores it in tabMyPageView, and draws its badge from the
		 * same preference values that setBadgeText reads, so the first paint matches later
		 * refreshes.
		 */
		public MyViewMainForMyPageTab(Context context, int id) {
			this(context);
			tabMyPageView = inflater.inflate(R.layout.tabwidget_menu_btn5, null);

			// バッジのアイコン生成を行います。
			SharedPreferences pref = MenuTab.this.getSharedPreferences(getString(R.string.pref_key), Activity.MODE_PRIVATE);
			String number = pref.getString(getString(R.string.profile_visit_unread_num_key), "0");
			// This uses the same parse as setBadgeText: an empty string gives 0, and otherwise
			// parseInt runs and throws on non-numeric text.
			int iProfileVisitUnreadNum = TextUtils.isEmpty(number) == true ? 0 : Integer.parseInt(number);
			String favouriteMyPage = pref.getString(getString(R.string.favourite_mypage_key), "");
			String favouriteGoodGet = pref.getString(getString(R.string.good_key), "");
			String goodTypeNewFlg = pref.getString(getString(R.string.good_type_new_flg_key), "");
			int mail_system = pref.getInt(getString(R.string.mail_system_key), 0);

			boolean bIsShowUserMyPageNotify = CommonUtility.isLatestInfoBadgeVisible(getContext());

			// マイページにチェック済みの印を付けます。
			CommonProcessUtility.showMyPageBadge(tabMyPageView, iProfileVisitUnreadNum, favouriteGoodGet,
					favouriteMyPage, goodTypeNewFlg,
					mail_system,
					bIsShowUserMyPageNotify);

			addView(tabMyPageView);

		}
	}

	/**
	 * 足あと
	 */
	private class MyViewMainForFootprintsTab extends FrameLayout {
		private LayoutInflater inflater;

		public MyViewMainForFootprintsTab(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Builds the footprints indicator, stores it in tabFootprintsView, and passes the unread
		 * count to the badge as the raw string.
		 */
		public MyViewMainForFootprintsTab(Context context, int id) {
			this(context);
			tabFootprintsView = inflater.inflate(R.layout.tabwidget_menu_for_footprints, null);

			SharedPreferences pref = MenuTab.this.getSharedPreferences(getString(R.string.pref_key), Activity.MODE_PRIVATE);

			String strProfileVisitUnreadNum = pref.getString(getString(R.string.profile_visit_unread_num_key), "0");
			CommonProcessUtility.showFootPrintsBadge(tabFootprintsView, strProfileVisitUnreadNum);

			addView(tabFootprintsView);
		}
	}
}
