/*
 * Hosts SearchConditionFragment as the screen for one search-condition type and brackets each
 * visible period with G2MHelper view calls labeled by that type. onCreate reads the condition id
 * (-1 when absent) and the hima flag from the intent. It forwards them, together with tabNo and
 * subtabNo, to the fragment and places the fragment in the root container. onResume and onPause
 * pass the same label, so the begin and end calls pair up.
 */
package jp.calnenor.pm2.spapp.search_condition;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.search_condition.fragment.SearchConditionFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

public class SearchConditionActivity extends Pm2BaseAppCompatActivity {

    private int conditionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_base_app_compat);
        conditionId = getIntent().getIntExtra(SearchConditionConst.SEARCH_CONDITION_ID, -1);

        boolean hima = getIntent().getBooleanExtra(SearchConditionConst.SEARCH_CONDITION_FROM_HIMA_FLAG, false);

        // A new fragment is created only when the inherited needRestoration flag is false;
        // otherwise nothing is placed here.
        if (!needRestoration) {
            Bundle bundle = new Bundle();
            bundle.putString("tabNo", getIntent().getStringExtra("tabNo"));
            bundle.putString("subtabNo", getIntent().getStringExtra("subtabNo"));
            bundle.putInt(SearchConditionConst.SEARCH_CONDITION_ID, conditionId);
            bundle.putBoolean(SearchConditionConst.SEARCH_CONDITION_FROM_HIMA_FLAG, hima);
            SearchConditionFragment fragment = SearchConditionFragment.newInstance(bundle);
            // FragmentManagerからBeginTransactionを取得
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace, under the tag "root", swaps out whatever the container already holds.
            transaction.replace(R.id.root_base_app_compat, fragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        G2MHelper.beginView(getAnalysisViewId(conditionId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        G2MHelper.endView(getAnalysisViewId(conditionId));
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    /**
     * Maps the four condition ids to screen labels; any other id, including the default -1, gives
     * null.
     */
    private String getAnalysisViewId(int conditionId) {
        switch (conditionId) {
            case SearchConditionConst.CONDITION_ID_USER_SEARCH:
                return "絞り込み";
            case SearchConditionConst.CONDITION_ID_COMMUNITY:
                return "絞り込み コミュニティ";
            case SearchConditionConst.CONDITION_ID_DIARY:
                return "絞り込み ひとりごと";
            case SearchConditionConst.CONDITION_ID_BBS:
                return "絞り込み アポ待ち";
        }
        return null;
    }
}
