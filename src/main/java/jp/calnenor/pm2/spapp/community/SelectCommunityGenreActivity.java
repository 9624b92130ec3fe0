/*
 * Lets the user pick up to three community genres from a fixed grid of nine, shows the choice
 * already saved on the server, and registers a new choice. On the first resume, takeGenre asks
 * ApiBbsLiteStatus for a comma-separated id list, and updateGenre marks the matching GenreInfo
 * items in data and refreshes the grid. Each tap toggles a cell in both the view and data, while
 * genreCount tracks how many are selected. The register button sends the selected ids through
 * ApiBbsLiteSetting; on success they are saved to SharedPreferences and the Repro profile, and the
 * screen finishes with RESULT_GENRE_REGISTER. When the server already holds more than three
 * genres, isOverGenreSelect blocks registration until the count drops back to three or fewer.
 */
package jp.calnenor.pm2.spapp.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiBbsLiteSetting;
import jp.calnenor.pm2.spapp.apis.ApiBbsLiteStatus;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.CommonUsageDialog;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;

import org.json.JSONObject;

public class SelectCommunityGenreActivity extends Pm2BaseAppCompatActivity {

	public static final String INTENT_KEY_RESELECT_FLAG = "intentKeyReselectFlag";
	public static final String INTENT_KEY_FROM_SCHEME_FLAG = "intentKeyFromSchemeFlag";
	public static final String INTENT_KEY_SHOW_TUTORIAL_DIALOG = "intentKeyShowTutorialDialog";
	/**
	 * Result code returned only after a successful registration, whether from the completion
	 * dialog or straight away in the scheme flow.
	 */
	public static final int RESULT_GENRE_REGISTER = 1000;
	/**
	 * Result code for leaving with back when the intent asked for the tutorial dialog, so the
	 * caller can tell this apart from an ordinary cancel.
	 */
	public static final int RESULT_NO_SELECT_FIRST = 10;
	public static final int GENRE_SELECT_MAX = 3;

	private String mTabSet = null;

	private boolean isReselect = false;
	private boolean isFromNarrowDownScheme = false;
	private boolean isTutorialDialogShown = false;
	private boolean isFirstView = false;
	/**
	 * Set only by updateGenre, when the server returned more than GENRE_SELECT_MAX ids. It is
	 * cleared in onClickGenre once a deselection brings the count back to the limit or below.
	 * While it is set, onClickGenre skips the limit check, so further genres can still be
	 * selected.
	 */
	private boolean isOverGenreSelect = false;

	/**
	 * ジャンルが格納されたリスト
	 */
	private List<Map<String, GenreInfo>> data;

	/**
	 * Maps a genre id to its position in data and in the grid, for example id 8 to 0 and id 16 to
	 * 8; it is filled as makeGenreInfo adds items.
	 */
	private Map<Integer, Integer> genreIdToIndexMap;

	/**
	 * Starts at 0 in onCreate. updateGenre only adds to it, so it relies on that starting value
	 * and on running once.
	 */
	private int genreCount;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature above has to run before this setContentView call.
		setContentView(R.layout.select_community_genre);

		Intent intent = getIntent();
		mTabSet = intent.getStringExtra("tabNo");
		isReselect = intent.getBooleanExtra(INTENT_KEY_RESELECT_FLAG, false);
		isFromNarrowDownScheme = intent.getBooleanExtra(INTENT_KEY_FROM_SCHEME_FLAG, false);

		// メニュー
		MenuBtn mb = new MenuBtn(this);
		mb.menuBtn(mTabSet);

		// 戻るボタン
		ImageButton mRtnBtn = findViewById(R.id.rtnBtn);
		mRtnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});

		// Passes the stored gender to the usage dialog, or "1" when none is saved.
		findViewById(R.id.label_how_to).setOnClickListener(v -> {
			SharedPreferences sp = getSharedPreferences(getString(R.string.pref_key), Activity.MODE_PRIVATE);
			String gender = sp.getString(getString(R.string.gender_key), "1");
			CommonUsageDialog dialog = new CommonUsageDialog(SelectCommunityGenreActivity.this, CommonUsageDialog.UsageType.Community, gender);
			dialog.show();
		});

		setupViews();

		isTutorialDialogShown = false;
		// Makes onResumeInnerProcess fetch the saved genres only on the first resume, after
		// setupViews has built data and the adapter that updateGenre needs.
		isFirstView = true;
		genreCount = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		ReproHelper.track("【画面】コミュニティ_ジャンル選択");
	}

	@Override
	protected void onResumeInnerProcess() {
		// Resetting the flag first means later resumes keep the user's in-progress taps instead of
		// reloading from the server.
		if (isFirstView) {
			isFirstView = false;
			takeGenre();
		}
		// The tutorial dialog is shown at most once per activity instance, and only when the
		// intent asks for it.
		if (getIntent().getBooleanExtra(INTENT_KEY_SHOW_TUTORIAL_DIALOG, false) && !isTutorialDialogShown) {
			isTutorialDialogShown = true;
			showTutorialDialog();
		}
	}

	@Override
	protected void onPauseInnerProcess() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on ACTION_DOWN and consumed by returning true, so the default finish
		// does not also run and onBack alone sets the result.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				//戻るボタン処理
				onBack();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void onBack() {
		// In the scheme flow MenuTab is opened on tab "5", and the code below still finishes this
		// activity with a result.
		if(isFromNarrowDownScheme) {
			goMyPage();
		}

		if(getIntent().getBooleanExtra(INTENT_KEY_SHOW_TUTORIAL_DIALOG, false)) {
			setResult(RESULT_NO_SELECT_FIRST);
			finish();
			overridePendingTransition(0, 0);
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
		}
	}

	private void goTop() {
		Intent intent = new Intent(this, MenuTab.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MenuTab, which then opens
		// on tab "1".
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tabNo", "1");
		startActivity(intent);
		overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
	}

	private void goMyPage() {
		Intent intent = new Intent(this, MenuTab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tabNo", "5");
		startActivity(intent);
		overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
	}

	/**
	 * 画面の構築
	 */
	private void setupViews() {
		// テキストのセット
		TextView selectGenreDescText = findViewById(R.id.select_genre_desc_text);
		// The strings contain HTML markup, so they are parsed rather than set as plain text.
		selectGenreDescText.setText(Html.fromHtml(getString(R.string.select_genre_title_text)));

		TextView selectGenreDescText2 = findViewById(R.id.select_genre_desc_text2);
		selectGenreDescText2.setText(Html.fromHtml(getString(R.string.select_genre_title_text2)));

		// The SimpleAdapter bind the data to the GridView
		data = makeGenreInfo();
		GenreGridViewAdapter adapter = new GenreGridViewAdapter(this, data);
		GridView gridView = findViewById(R.id.genre_grid_view);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickGenre(view, position);
			}
		});

		TextView selectCommunityGenreTitle = findViewById(R.id.select_community_genre_title);
		if (isReselect) {
			selectCommunityGenreTitle.setText(R.string.select_community_genre_title_reselect);
		} else {
			selectCommunityGenreTitle.setText(R.string.select_community_genre_title_select);
		}

		ImageButton btnGenreRegister = findViewById(R.id.btn_genre_registration);
		btnGenreRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration is refused while the server-side selection is still above the
				// limit.
				if (isOverGenreSelect) {
					// 選択数が上限を超えている場合はエラーダイアログ出力
					showExcessiveGenreSelectAlertDialog();
					return;
				}
				registerGenre();
			}
		});
	}

	/**
	 * ジャンル情報の生成
	 *
	 * @return ジャンル情報が格納されたリスト
	 */
	private List<Map<String, GenreInfo>> makeGenreInfo() {
		List<Map<String, GenreInfo>> list = new ArrayList<Map<String, GenreInfo>>();

		genreIdToIndexMap = new HashMap<Integer, Integer>();

		list.add(genreInfoToMap(8, R.drawable.genre_selector_meal, R.string.genre_text_meal));
		list.add(genreInfoToMap(9, R.drawable.genre_selector_mail, R.string.genre_text_mail));
		list.add(genreInfoToMap(10, R.drawable.genre_selector_play, R.string.genre_text_play));
		list.add(genreInfoToMap(11, R.drawable.genre_selector_lover, R.string.genre_text_lover));
		list.add(genreInfoToMap(12, R.drawable.genre_selector_same_generation, R.string.genre_text_same_generation));
		list.add(genreInfoToMap(13, R.drawable.genre_selector_singles_party, R.string.genre_text_singles_party));
		list.add(genreInfoToMap(14, R.drawable.genre_selector_beginner, R.string.genre_text_beginner));
		list.add(genreInfoToMap(15, R.drawable.genre_selector_game, R.string.genre_text_game));
		list.add(genreInfoToMap(16, R.drawable.genre_selector_hobby, R.string.genre_text_hobby));

		return list;
	}

	/**
	 * Works out the new state from the thumbnail's current selected flag. For example, with
	 * genreCount 3 and no over-limit flag, tapping an unselected cell shows the alert and changes
	 * nothing. If the server gave 4 genres, the flag skips the check and a fifth can be added;
	 * deselecting down to 4 keeps the flag, and down to 3 clears it.
	 */
	private void onClickGenre(View view, int position) {

		ImageView thumbnailView = view.findViewById(R.id.thumbnail_image);
		// 選択/選択解除を切り替え
		boolean selected = !thumbnailView.isSelected();

		if (selected) {
			if(!isOverGenreSelect) {
				if (genreCount == GENRE_SELECT_MAX) {
					// 上限に達している場合は選択せず、ダイアログを表示して処理終了する
					showExcessiveGenreSelectAlertDialog();
					return;
				}
			}
		}
		thumbnailView.setSelected(selected);

		// リストのアイテムの選択状態も変更する
		data.get(position).get("data").setSelected(selected);

		if (selected) {
			// チェックマークを表示
			view.findViewById(R.id.check_genre).setVisibility(View.VISIBLE);
			genreCount++;
		} else {
			// チェックマークを非表示
			view.findViewById(R.id.check_genre).setVisibility(View.INVISIBLE);
			genreCount--;

			// ジャンルが上限以下に戻った時点で、過剰選択フラグを下ろす
			if (genreCount <= GENRE_SELECT_MAX) {
				isOverGenreSelect = false;
			}
		}
	}

	/**
	 * Wraps each GenreInfo under the key "data", because SimpleAdapter takes a list of maps. Its
	 * index is the map size before insertion, so calls must come in grid order after
	 * genreIdToIndexMap is created.
	 */
	private Map<String, GenreInfo> genreInfoToMap(int id, int thumbnailImageResId, int titleResId) {
		GenreInfo genreInfo = new GenreInfo();
		genreInfo.setId(id);
		genreInfo.setThumbnailImageResId(thumbnailImageResId);
		genreInfo.setTitle(getString(titleResId));
		genreInfo.setSelected(false);

		Map<String, GenreInfo> map = new HashMap<String, GenreInfo>();
		map.put("data", genreInfo);

		genreIdToIndexMap.put(id, genreIdToIndexMap.size());

		return map;
	}

	public void onClickRegisterGenre(View button) {
	}

	private void showTutorialDialog() {
		CommunityDescDialog dialog = new CommunityDescDialog(this);
		dialog.setCommunityDescDialogListener(new CommunityDescDialog.CommunityDescDialogListener() {
			@Override
			public void onClickGenre(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 選択しているジャンルの取得
	 */
	private void takeGenre() {

		ApiBbsLiteStatus bs = new ApiBbsLiteStatus();

		ApiSendListener listener = new ApiSendListener() {

			@Override
			public void success(JSONObject result, JSONObject responseHeader) {

				// A missing "bbs_lite" gives "", which splits into a single empty string; parsing
				// it fails and nothing is selected.
				String genre = result.optString("bbs_lite", "");
				updateGenre(genre);
			}

			@Override
			public void error(int code, String message) {
			}
		};

		bs.setApiSendListener(listener);
		bs.send(this);
	}


	/**
	 * For "8,12,x,99", ids 8 and 12 are marked at indexes 0 and 4 and genreCount becomes 2. "x" is
	 * skipped by the NumberFormatException catch, and 99 is ignored because it is not in the map.
	 * A repeated id such as "8,8" marks the same item again and adds to genreCount twice.
	 */
	private void updateGenre(String genre) {
		for (Map<String, GenreInfo> map: data) {
			map.get("data").setSelected(false);
		}

		String[] genreStringArray = genre.split(",");
		for (String s: genreStringArray) {
			try {
				int genreId = Integer.parseInt(s);
				if (genreIdToIndexMap.containsKey(genreId)) {
					int index = genreIdToIndexMap.get(genreId);
					data.get(index).get("data").setSelected(true);
					genreCount++;
				}
			} catch (NumberFormatException e) {
				// do nothing
			}
		}

		if (genreCount > GENRE_SELECT_MAX) {
			isOverGenreSelect = true;
		}

		// The check marks appear only after this refresh, because updateGenre changes data and not
		// the views.
		GridView genreGridView = findViewById(R.id.genre_grid_view);
		GenreGridViewAdapter adapter = (GenreGridViewAdapter) genreGridView.getAdapter();
		adapter.notifyDataSetChanged();
	}

	/**
	 * ジャンル選択を登録する
	 */
	private void registerGenre() {
		Set<Integer> selectedGenre = new HashSet<Integer>();
		for (Map<String, GenreInfo> map: data) {
			GenreInfo genreInfo = map.get("data");
			if (genreInfo.isSelected()) {
				selectedGenre.add(genreInfo.getId());
			}
		}
		if (selectedGenre.isEmpty()) {
			// エラーダイアログ
			showErrorDialog();
		} else {
			ApiBbsLiteSetting bs = new ApiBbsLiteSetting();

			ApiSendListener listener = new ApiSendListener() {

				@Override
				public void success(JSONObject result, JSONObject responseHeader) {
					// Saves locally only after the server accepts the selection, and before
					// finishing or showing the completion dialog.
					storeGenre(selectedGenre);

					if (isFromNarrowDownScheme) {
						completeRegisterGenre();
					} else {
						showRegisterGenreFinishDialog();
					}
				}

				@Override
				public void error(int code, String message) {
				}
			};

			bs.setApiSendListener(listener);
			bs.send(this, selectedGenre);
		}
	}

	/*
	 * 選択ジャンルの保存
	 */
	private void storeGenre(Set<Integer> selectedGenre) {
		StringBuilder genre = new StringBuilder();
		for (int id: selectedGenre) {
			if (genre.length() != 0) {
				genre.append(",");
			}
			genre.append(id);
		}

		// コミュニティジャンル設定をシェアドプリファレンスに保存
		SharedPreferences sp = getSharedPreferences(getString(R.string.pref_key), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(getString(R.string.community_selected_genre_key), genre.toString());
		editor.apply();

		// リプロのユーザープロフィールに設定する
		ReproHelper.setStringUserProfile("コミュニティ", genre.toString());
	}

	/**
	 * The activity finishes only when the user taps the completion dialog's button.
	 */
	private void showRegisterGenreFinishDialog() {
		RegisterCommunityCompletionDialog dialog = new RegisterCommunityCompletionDialog(this);
		if (isReselect) {
			dialog.setReselectMode();
		}
		dialog.setRegisterCommunityCompletionDialogListener(new RegisterCommunityCompletionDialog.RegisterCommunityCompletionDialogListener() {
			@Override
			public void onClick(DialogInterface dialog) {
				dialog.dismiss();

				completeRegisterGenre();
			}
		});
		dialog.show();
	}

	private void completeRegisterGenre() {
		setResult(RESULT_GENRE_REGISTER);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * On reselect, the error dialog can close itself or go to the top tab. Otherwise
	 * SelectGenreErrorDialog gets no listener, so its button just dismisses it.
	 */
	private void showErrorDialog() {
		if (isReselect) {
			ChangeGenreErrorDialog dialog = new ChangeGenreErrorDialog(this);
			dialog.setChangeGenreErrorDialogListener(new ChangeGenreErrorDialog.ChangeGenreErrorDialogListener() {
				@Override
				public void onClickGenre(DialogInterface dialog) {
					dialog.dismiss();
				}

				@Override
				public void onClickEnd(DialogInterface dialog) {
					dialog.dismiss();
					goTop();
				}
			});
			dialog.show();
		} else {
			SelectGenreErrorDialog dialog = new SelectGenreErrorDialog(this);
			dialog.show();
		}
	}

	private void showExcessiveGenreSelectAlertDialog() {
		// エラーダイアログ
		final SimpleOkDialog dialog = new SimpleOkDialog(this);
		dialog.setMessage(getString(R.string.dialog_community_genre_selection), true);
		dialog.show();
	}

	/**
	 * One grid cell; its selected flag decides both how the cell is drawn and whether its id is
	 * registered.
	 */
	private static class GenreInfo {

		private int id;
		private int thumbnailImageResId;
		private String title;
		private boolean selected;

		GenreInfo() {
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getThumbnailImageResId() {
			return thumbnailImageResId;
		}

		public void setThumbnailImageResId(int thumbnailImageResId) {
			this.thumbnailImageResId = thumbnailImageResId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

	/**
	 * The empty from and to arrays mean SimpleAdapter binds no fields itself; it only inflates
	 * community_genre_view, and getView sets the image and the check mark.
	 */
	private static class GenreGridViewAdapter extends SimpleAdapter {

		public GenreGridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}

		GenreGridViewAdapter(Context context, List<? extends Map<String, ?>> data) {
			this(context, data, R.layout.community_genre_view, new String[] {}, new int[] {});
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Using super class to create the item view, as we are only changing the icon and check mark
			view = super.getView(position, view, parent);
			GenreInfo genreInfo = (GenreInfo) ((Map) getItem(position)).get("data");

			ViewHolder holder;
			// The holder is cached in the view's tag on first bind; the instanceof test also
			// covers a view whose tag is null or of another type.
			if (!(view.getTag() instanceof ViewHolder)) {
				holder = new ViewHolder();
				holder.thumbnailView = view.findViewById(R.id.thumbnail_image);
				holder.checkView = view.findViewById(R.id.check_genre);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Clears a recycled view first so it does not keep the previous item's image or check
			// mark.
			resetView(holder);

			holder.thumbnailView.setImageResource(genreInfo.getThumbnailImageResId());
			holder.thumbnailView.setSelected(genreInfo.isSelected());
			holder.checkView.setVisibility(genreInfo.isSelected()? View.VISIBLE: View.INVISIBLE);

			return view;
		}

		private void resetView(ViewHolder holder) {
			holder.thumbnailView.setImageBitmap(null);
			holder.thumbnailView.setSelected(false);
			holder.checkView.setVisibility(View.INVISIBLE);
		}

		static class ViewHolder {

			ImageView thumbnailView;
			ImageView checkView;

		}

	}

}
