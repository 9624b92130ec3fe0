/*
 * Shows the photo-style profile screen. createIntent puts the caller's tab number, user id,
 * previous-list type, offset key and search keyword into extras under fixed keys. onCreate passes
 * those extras unchanged to PictureProfileMainFragment. ProfileActivity.createIntent and
 * ProfileCommonActions.goUserProfile build their photo-profile intents through this class, so the
 * extras set here are the ones the fragment receives.
 */
package jp.calnenor.pm2.spapp.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.profile.fragment.PictureProfileMainFragment;

public class PictureProfileActivity extends Pm2BaseAppCompatActivity {
	/**
	 * 写真プロフィール画面の生成処理を行う
	 *
	 * @param savedInstanceState  savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);

        if (!needRestoration) {
            // The fragment is created only when needRestoration is false; it receives the intent
            // extras as they arrived, including the defaults filled in by the short createIntent.
            PictureProfileMainFragment fragment = PictureProfileMainFragment.newInstance(getIntent().getExtras());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.root_base_app_compat, fragment, "root");
            transaction.commit();
        }
    }

	/**
	 * 写真プロフィール画面の再開時の処理を行う
	 */
    @Override
    protected void onResume() {
        super.onResume();
    }

	/**
	 * 写真プロフィール画面の停止時の処理を行う
	 */
    @Override
    protected void onPause() {
        super.onPause();
    }

	/**
	 * 指定された引数を元に写真プロフィール画面を呼び出すためのIntentを生成する
	 *
	 * @param context	context
	 * @param tabNo		タブ番号
	 * @param userId	ユーザーID
     * @return	写真プロフィール画面呼び出しのための準備されたIntent
     */
    public static Intent createIntent(Context context, String tabNo, String userId) {
		// The short form fills fromListType and offsetKey with 0 and searchKeyword with "", the
		// same defaults that ProfileActivity's short form uses.
		return createIntent(context, tabNo, userId, 0, 0, "");
	}

    /**
     * 指定された引数を元に写真プロフィール画面を呼び出すためのIntentを生成する。
     *
     * @param context			Context
     * @param tabNo				呼び出し元のタブの番号
     * @param userId			表示ユーザー情報のユーザーID
     * @param fromListType		画面遷移前の画面
     * @param offsetKey			検索リストの場合のoffsetKey
     * @param searchKeyword		検索条件
     * @return 写真プロフィール画面呼び出しのための準備されたIntent
     */
	public static Intent createIntent(Context context, String tabNo, String userId, int fromListType, int offsetKey, String searchKeyword) {
		Intent intent = new Intent(context, PictureProfileActivity.class);
		// setFlags replaces any flags already on the intent, so the only flag set is
		// FLAG_ACTIVITY_NO_ANIMATION and the screen opens without a transition.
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
		// 処理なし
	}

	@Override
	protected void onPauseInnerProcess() {
		// 処理なし
	}
}
