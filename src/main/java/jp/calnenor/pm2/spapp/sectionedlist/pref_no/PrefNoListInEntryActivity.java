/*
 * Screen that hosts PrefNoListInEntryFragment for picking a prefecture. createIntent packs the
 * title, the list resource id, the initial code and the unset flag as extras. onCreate hands those
 * extras unchanged to the fragment as its arguments, and the fragment sends the pick back as this
 * activity's result before finishing it.
 */
package jp.calnenor.pm2.spapp.sectionedlist.pref_no;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.sectionedlist.pref_no.fragment.PrefNoListInEntryFragment;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

/**
 * 地区/都道府県選択Activity (新規登録画面用)
 */
public class PrefNoListInEntryActivity extends AppCompatActivity implements OnResumeDialogCheckSkipMarker {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_base_app_compat);

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the FragmentManager restores the tagged fragment by itself, so adding
        // it again here would stack a second copy over the first.
        if (fm.findFragmentByTag("root") == null) {
            // 未作成の場合のみフラグメントを追加
            PrefNoListInEntryFragment mainFragment = PrefNoListInEntryFragment.newInstance(getIntent().getExtras());

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.root_base_app_compat, mainFragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CommonProcessUtility.checkStartupFlow(this)) {
            CommonProcessUtility.clearAppResumeFromBackground(this);
        }
    }

    /**
     * Intent作成Helper
     * (都道府県用)
     *
     * @param context     コンテキスト
     * @param headerTitle 見出し文言
     * @param code        初期選択コード
     * @return Intent
     */
    public static Intent createIntent(Context context, String headerTitle, String code) {

        // Short form that always enables the unset choice.
        return createIntent(context, headerTitle, code, true);
    }

    /**
     * Intent作成Helper
     * (都道府県用)
     *
     * @param context       コンテキスト
     * @param headerTitle   見出し文言
     * @param code          初期選択コード
     * @param initHasUnsets 未指定有無(初回登録など)
     * @return Intent
     */
    public static Intent createIntent(Context context, String headerTitle, String code, boolean initHasUnsets) {

        Intent intent = new Intent(context, PrefNoListInEntryActivity.class);

        // These extras reach the fragment unchanged through onCreate. The initial code is stored
        // as a one-element list with a ':' prefix, so code "13" becomes [":13"]. Because of string
        // concatenation, a null code becomes [":null"].
        intent.putExtra("args_title", headerTitle);

        // SectionedListのID番号
        intent.putExtra("args_sectioned_list_id", R.array.sectioned_pref_no);

        // 初期選択肢
        intent.putExtra("args_init_codes", new ArrayList<>(Collections.singletonList(":" + code)));

        // 未指定か
        intent.putExtra("args_enabled_unset", initHasUnsets);

        return intent;
    }
}
