/*
 * Shows the standard profile detail screen and decides which profile screen a caller gets. Every
 * createIntent overload ends in the six-argument one, which reads the mass_ticket_flg preference.
 * If that preference holds any non-empty value, it returns a PictureProfileActivity intent.
 * Otherwise it builds an intent for this activity with the same extras, which onCreate passes to
 * ProfileDetailMainFragment.
 */
package jp.calnenor.pm2.spapp.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.profile.fragment.ProfileDetailMainFragment;

/** プロフィール詳細 Activity
 */
public class ProfileActivity extends Pm2BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, since Android does not accept window features
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);

        // A new fragment built from the intent extras replaces the container's contents, tagged
        // "root", only when needRestoration is false.
        if (!needRestoration) {
            ProfileDetailMainFragment fragment = ProfileDetailMainFragment.newInstance(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.root_base_app_compat, fragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	/**
	 * プロフィール詳細画面へ遷移するインテント生成
	 *
	 * @param context	コンテキスト
	 * @param tabNo		呼び出し元のタブ番号
	 * @param userId	表示ユーザー情報のユーザーID
     * @return インテント
     */
    public static Intent createIntent(Context context, String tabNo, String userId) {
		// The short form uses 0 for fromListType and offsetKey and "" for the search keyword, then
		// goes through the same preference check.
		return createIntent(context, tabNo, userId, 0, 0, "");
	}

	/**
	 * プロフィール詳細画面へ遷移するインテント生成
	 *
	 * @param context	コンテキスト
	 * @param tabNo		呼び出し元のタブ番号
	 * @param userId	表示ユーザー情報のユーザーID
	 * @param fromListType	画面遷移前の画面
	 * @param offsetKey		検索リストの場合のoffsetKey
     * @return インテント
     */
    public static Intent createIntent(Context context, String tabNo, String userId, int fromListType, int offsetKey) {
		// The five-argument form only adds an empty search keyword; routing still happens in the
		// six-argument form.
		return createIntent(context, tabNo, userId, fromListType, offsetKey, "");
    }

	/**
	 * プロフィール詳細画面へ遷移するインテント生成
	 *
	 * @param context	コンテキスト
	 * @param tabNo		呼び出し元のタブ番号
	 * @param userId	表示ユーザー情報のユーザーID
	 * @param fromListType	画面遷移前の画面
	 * @param offsetKey		検索リストの場合のoffsetKey
	 * @param searchKeyword		検索条件
     * @return インテント
     */
	public static Intent createIntent(Context context, String tabNo, String userId, int fromListType, int offsetKey, String searchKeyword) {
		// 写真マスチケかを判定し、遷移先の振り分けを行う
		SharedPreferences sharePreference = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

		// When the preference is missing, the default "" is returned, and that counts as not set.
		String massTicket = sharePreference.getString(context.getString(R.string.mass_ticket_flg), "");

		// Any non-empty string counts as set. For example, a stored "1", or even "0", routes to
		// the photo screen; only a missing or empty value leads to this activity.
		boolean isPicture = !TextUtils.isEmpty(massTicket);

		if (isPicture) {
			// Every caller value is passed on unchanged, so both screens get the same extras under
			// the same keys.
			return PictureProfileActivity.createIntent(context, tabNo, userId, fromListType, offsetKey, searchKeyword);
		}

		Intent intent = new Intent(context, ProfileActivity.class);
		// setFlags overwrites any existing flags, leaving only FLAG_ACTIVITY_NO_ANIMATION.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("tabNo", tabNo);
		intent.putExtra("user_id", userId);
		intent.putExtra("from_list_type", fromListType);
		intent.putExtra("offset_key", offsetKey);
		intent.putExtra("search_keyword", searchKeyword);
		return intent;
	}

	@Override
	protected void onResumeInnerProcess() {

	}

	@Override
	protected void onPauseInnerProcess() {

	}
}
