/*
 * Hosts the occupation picker fragment for the registration flow and passes its intent extras
 * through as fragment arguments. createIntent builds those extras. The fragment returns the picked
 * codes as this activity's result.
 */
package jp.calnenor.pm2.spapp.sectionedlist.occupation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.sectionedlist.occupation.fragment.OccupationListInEntryFragment;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

/**
 * 職種/職業選択Activity (新規登録画面用)
 */
public class OccupationListInEntryActivity extends AppCompatActivity implements OnResumeDialogCheckSkipMarker {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_base_app_compat);

        FragmentManager fm = getSupportFragmentManager();
        // On recreation the FragmentManager restores the tagged fragment, so checking for the
        // "root" tag keeps a second copy from being added.
        if (fm.findFragmentByTag("root") == null) {
            // 未作成の場合のみフラグメントを追加
            OccupationListInEntryFragment mainFragment = OccupationListInEntryFragment.newInstance(getIntent().getExtras());

            FragmentTransaction transaction = fm.beginTransaction();
            // The fragment goes into the layout's container under the "root" tag that the check
            // above looks up.
            transaction.replace(R.id.root_base_app_compat, mainFragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the background-resume state only when checkStartupFlow returns true.
        if (CommonProcessUtility.checkStartupFlow(this)) {
            CommonProcessUtility.clearAppResumeFromBackground(this);
        }
    }

    /**
     * Intent作成Helper
     * (職業用、結果は section_code / code / name)
     *
     * @param context     コンテキスト
     * @param isMale      男性か（男女で職業の一覧が異なる）
     * @param sectionCode 初期選択の職種コード
     * @param code        初期選択の職業コード
     * @return Intent
     */
    public static Intent createIntent(Context context, boolean isMale, String sectionCode, String code) {

        Intent intent = new Intent(context, OccupationListInEntryActivity.class);

        intent.putExtra("args_title", context.getString(R.string.profile_occupation));

        // SectionedListのID番号
        intent.putExtra("args_sectioned_list_id", isMale ? R.array.sectioned_occupation_man : R.array.sectioned_occupation_woman);

        // 初期選択肢（"職種コード:職業コード"）
        intent.putExtra("args_init_codes", new ArrayList<>(Collections.singletonList(sectionCode + ":" + code)));

        // 必須項目のため未指定なし
        intent.putExtra("args_enabled_unset", false);

        return intent;
    }
}
