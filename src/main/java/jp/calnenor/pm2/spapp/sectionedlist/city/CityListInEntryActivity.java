/*
 * Hosts CityListInEntryFragment inside the common base layout and hands the launch extras to it as
 * fragment arguments. Callers build the launching Intent with createIntent and read the activity
 * result that the fragment sets: RESULT_OK with a code and a name under the SectionedListConst
 * keys, or RESULT_CANCELED on back. The activity also takes part in the app's startup-flow check
 * each time it starts.
 */
package jp.calnenor.pm2.spapp.sectionedlist.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.sectionedlist.city.fragment.CityListInEntryFragment;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

public class CityListInEntryActivity extends AppCompatActivity
        implements OnResumeDialogCheckSkipMarker {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_base_app_compat);

        // 初期フラグメント切替
        final FragmentManager fragManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment tagged "root" by itself;
        // adding a new one here would replace it and drop its state, so a new fragment is created
        // only on the first launch.
        if(fragManager.findFragmentByTag("root") == null){
            final CityListInEntryFragment listFragment =
                    CityListInEntryFragment.newInstance(getIntent().getExtras());

            final FragmentTransaction transaction = fragManager.beginTransaction();
            transaction.replace(R.id.root_base_app_compat, listFragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The resume-from-background marker is cleared only when checkStartupFlow reports true.
        if(CommonProcessUtility.checkStartupFlow(this)){
            CommonProcessUtility.clearAppResumeFromBackground(this);
        }
    }

    /**
     * Each value is stored under the fragment's ARGS_ key so that the fragment's onCreate can read
     * it back; arrayResId is the string-array resource of cities, and an empty or null prefNo
     * makes the fragment show a message instead of the list.
     */
    public static Intent createIntent(Context context, String title, String initCode, int arrayResId, String prefNo) {
        final Intent intent = new Intent(context, CityListInEntryActivity.class);
        intent.putExtra(CityListInEntryFragment.ARGS_TITLE, title);
        intent.putExtra(CityListInEntryFragment.ARGS_INIT_CODE, initCode);
        intent.putExtra(CityListInEntryFragment.ARGS_ARRAY_RES_ID, arrayResId);
        intent.putExtra(CityListInEntryFragment.ARGS_PREF_NO, prefNo);
        return intent;
    }
}
