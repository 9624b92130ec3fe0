/*
 * Lets the user pick usage purposes from a list fetched from the server and hands the choice back
 * to the caller as activity results. The first onResumeInnerProcess calls the purpose API once.
 * Its success callback parses the response into an id-ordered TreeMap, marks the rows whose ids
 * came in EXTRA_PURPOSE_IDS, and installs a PurposeAdapter that tracks checked rows by list
 * position. Tapping a row toggles its check through PurposeClickListener, with extra rules around
 * the unset row outside profile mode. The on-screen back button returns the checked ids and names
 * once data has loaded, while the system back cancels.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 利用目的を選択する画面。
 */
public class PurposeSelect extends Pm2BaseAppCompatActivity implements OnResumeDialogCheckSkipMarker {

    private static final String TAG = "PurposeSelect";

    /**
     * Intent extra holding an int array of purpose ids to show as already checked; ids not found
     * in the fetched list are ignored.
     */
    public static final String EXTRA_PURPOSE_IDS = "param_purpose_ids";
    /**
     * Boolean extra selecting profile mode: the list leaves out purpose id 6 and has no unset row,
     * and rows toggle freely.
     */
    public static final String EXTRA_PURPOSE_FROM_SET_OF_PROFILE = "param_from_set_of_profile";

    /**
     * Result extras: the checked ids as an int array, and the display names of the checked rows as
     * a String array.
     */
    public static final String RESULT_PURPOSE_IDS = "purpose_ids";
    public static final String RESULT_PURPOSES = "purposes";

    private boolean fromSetOfProfile = false;

    /**
     * Stays true until the first onResumeInnerProcess, so the API is called once per activity
     * instance and not on every resume.
     */
    private boolean isFirst = false;
    // 新規登録からの遷移かどうか
    private boolean isEntryProfileVia = false;

    /**
     * Set only after a successful response installs the adapter; the back button reads the adapter
     * only when this is true, so an early or failed load finishes with no result set.
     */
    private boolean isPurposeDataGet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purpose_select);

        Intent it = getIntent();
        fromSetOfProfile = it.getBooleanExtra(EXTRA_PURPOSE_FROM_SET_OF_PROFILE, false);

        findViewById(R.id.rtnBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickBackButton(v);
                    }
                });

        isFirst = true;
        isPurposeDataGet = false;

        Intent intent = getIntent();
        isEntryProfileVia = intent.getBooleanExtra("entryProfileSettingVia", false);
        if (intent.getBooleanExtra("hide_menu_tab", false)) {
            findViewById(R.id.menuBtn).setVisibility(View.GONE);
        } else {
            String tab = intent.getStringExtra("tabNo");
            MenuBtn menuBtn = new MenuBtn(this);
            menuBtn.menuBtn(tab);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The label chosen here must match the one closed in onPause; both branches key on the
        // same flag.
        if(isEntryProfileVia){
            G2MHelper.beginView("利用目的 新規登録");
            G2MHelper.trackRegisterFunnel(this,  "【新規登録】利用目的");
        }
        else{
            G2MHelper.beginView("利用目的プロフ設定");
        }

    }

    @Override
    protected void onResumeInnerProcess() {
        if (isFirst) {
            isFirst = false;
            firstCallApi();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(isEntryProfileVia){
            G2MHelper.endView("利用目的 新規登録");
        }else{
            G2MHelper.endView("利用目的プロフ設定");
        }
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected boolean handleBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
        return true;
    }

    /**
     * 利用目的API実行
     */
    private void firstCallApi() {
        ApiPurpose api = new ApiPurpose();
        api.setShowProgressDialog(true);
        api.setApiSendListener(new ApiSendListener() {
                    @Override
                    public void success(JSONObject json, JSONObject headers) {
                        LogUtil.d(TAG, "response = " + json.toString());
                        Map<Integer, String> purposes;
                        // In profile mode the map has no unset row, so list position 0 is a real
                        // purpose there.
                        if (fromSetOfProfile) {
                            purposes = parsePurposeResponseForSetOfProfile(json);
                        } else {
                            purposes = parsePurposeResponse(json);
                        }
                        // TreeMap iterates keys in ascending id order, and the adapter's strings
                        // below come from the same map, so index i here and row i in the list name
                        // the same purpose. Example: ids {0,2,5} with initial ids [5] mark row 2.
                        Integer[] purposeIds = purposes.keySet().toArray(new Integer[purposes.size()]);
                        Set<Integer> initialIndexes = new HashSet<Integer>();

                        int[] initialIds = getIntent().getIntArrayExtra(EXTRA_PURPOSE_IDS);
                        if (initialIds != null) {
                            for (int id : initialIds) {
                                // Each passed id is matched against every row; duplicate ids
                                // collapse in the set, and unknown ids add nothing.
                                for (int i = 0; i < purposeIds.length; i++) {
                                    if (purposeIds[i] == id) {
                                        initialIndexes.add(i);
                                    }
                                }
                            }
                        }
                        LogUtil.d(TAG, "initialIds = " + Arrays.toString(initialIds));
                        LogUtil.d(TAG, "initialIndexes = " + initialIndexes);
                        LogUtil.d(TAG, "purposeIds = " + Arrays.toString(purposeIds));

                        ListView listView = findViewById(R.id.purposeList);
                        // Resource 0 is never inflated, because getView inflates its own row
                        // layout.
                        PurposeAdapter adapter = new PurposeAdapter(getApplicationContext(), 0, purposes.values().toArray(new String[purposes.size()]), purposes, fromSetOfProfile);
                        adapter.addCheckedPurposes(initialIndexes);
                        listView.setAdapter(adapter);

                        isPurposeDataGet = true;
                    }

                    @Override
                    public void error(int statusCode, String message) {
                        // On failure the list stays empty and isPurposeDataGet stays false, so the
                        // back button sets no result.
                        LogUtil.d(TAG, "api call failed. code = " + statusCode + ", message = " + message);
                    }
                });
        api.send(this);

    }

    /**
     * 利用目的APIのレスポンスをListViewに表示するアイテムのリストなどに変換します。
     *
     * @param json 利用目的APIのレスポンス
     * @return 利用目的に関するデータ
     */
    public static Map<Integer, String> parsePurposeResponse(JSONObject json) {
        // Id 0 sorts first in the TreeMap, making it row 0, which the click rules treat as the
        // unset row; a server entry with purpose_id 0 would replace this label.
        Map<Integer, String> out = new TreeMap<Integer, String>();
        out.put(0, "未設定");

        // Only the values matter: each is an object with purpose_id and purpose_name, and the
        // outer keys are discarded. A malformed entry ends the loop, returning whatever was parsed
        // before it.
        Iterator<?> keys = json.keys();
        try {
            while (keys.hasNext()) {
                JSONObject valueJson = json.getJSONObject(keys.next().toString());
                out.put(valueJson.getInt("purpose_id"), valueJson.getString("purpose_name"));
            }
        } catch (JSONException e) {
            LogUtil.d(TAG, "parse failed(purpose)." + e.toString());
        }
        return out;
    }

    public static Map<Integer, String> parsePurposeResponseForSetOfProfile(JSONObject json) {
        Map<Integer, String> out = new TreeMap<Integer, String>();

        Iterator<?> keys = json.keys();
        try {
            while (keys.hasNext()) {
                JSONObject valueJson = json.getJSONObject(keys.next().toString());
                int purpose_id = valueJson.getInt("purpose_id");
                // Integer.parseInt("6") is simply 6; the entry with that id is dropped, and other
                // entries keep their ascending id order.
                if (purpose_id != Integer.parseInt("6")) {
                    out.put(purpose_id, valueJson.getString("purpose_name"));
                }
            }
        } catch (JSONException e) {
            LogUtil.d(TAG, "parse failed(purpose)." + e.toString());
        }
        return out;
    }

    /**
     * 戻るボタンタップ時の処理。
     *
     * @param v 戻るボタン
     */
    public void onClickBackButton(View v) {

        if (isPurposeDataGet) {

            // Safe to cast only because isPurposeDataGet guarantees the PurposeAdapter was
            // installed.
            PurposeAdapter adapter = (PurposeAdapter) ((ListView) findViewById(R.id.purposeList)).getAdapter();

            Intent it = new Intent();
            it.putExtra(RESULT_PURPOSE_IDS, adapter.getCheckedPurposeIdsArray());

            List<String> texts = new ArrayList<String>();
            // Names are read back from the adapter's strings at the checked positions, which line
            // up with the map's values.
            for (int i : adapter.getCheckedPurposeIndexes()) {
                texts.add((String) adapter.getItem(i));
            }
            it.putExtra(RESULT_PURPOSES, texts.toArray(new String[texts.size()]));
            setResult(RESULT_OK, it);

        }

        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 利用目的のリストをListViewに表示するアダプタ。
     */
    private static class PurposeAdapter extends ArrayAdapter<String> {

        private Map<Integer, String> purposes;
        /**
         * Checked rows are stored as list positions, not ids; getCheckedPurposeIds converts them
         * through the map's key order.
         */
        private Set<Integer> checkedItemIndexes = new HashSet<Integer>();
        private boolean fromSetOfProfile = false;

        public PurposeAdapter(Context context, int resource, String[] objects, Map<Integer, String> purposes, boolean from_set_of_profile) {
            super(context, resource, objects);
            this.purposes = purposes;
            this.fromSetOfProfile = from_set_of_profile;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.search_refine_sub_row, parent, false);
                // The listener is attached only when a row is first inflated; recycled views keep
                // it and learn their current position from the tag set below.
                convertView.setOnClickListener(new PurposeClickListener(this));
            }
            // Reset on every bind, because a recycled view may have shown another row before.
            convertView.setTag(position);
            String item = getItem(position);
            ((TextView) convertView.findViewById(R.id.rowLblTxt)).setText(item);
            ImageView checkImage = convertView.findViewById(R.id.rowCheckImage);
            // The check mark is redrawn from the set on each bind, so a recycled row never keeps
            // another row's mark.
            if (isCheckedPurpose(position)) {
                checkImage.setVisibility(View.VISIBLE);
            } else {
                checkImage.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        public boolean isCheckedPurpose(int position) {
            return checkedItemIndexes.contains(position);
        }

        public void addCheckedPurpose(int position) {
            checkedItemIndexes.add(position);
            notifyDataSetChanged();
        }

        public void addCheckedPurposes(Set<Integer> positions) {
            checkedItemIndexes.addAll(positions);
            notifyDataSetChanged();
        }

        public void removeCheckedPurpose(int position) {
            checkedItemIndexes.remove(position);
            notifyDataSetChanged();
        }

        public void clearCheckedPurpose() {
            checkedItemIndexes.clear();
            notifyDataSetChanged();
        }

        public int[] getCheckedPurposeIndexes() {
            return CommonUtility.toIntArray(checkedItemIndexes);
        }

        public Set<Integer> getCheckedPurposeIds() {
            // Positions index into the ascending key array: with ids {0,2,5} and checked positions
            // {1,2} the result is {2,5}.
            Integer[] purposeIds = purposes.keySet().toArray(new Integer[purposes.size()]);
            Set<Integer> out = new HashSet<Integer>();
            for (int index : checkedItemIndexes) {
                out.add(purposeIds[index]);
            }
            return out;
        }

        public int[] getCheckedPurposeIdsArray() {
            return CommonUtility.toIntArray(getCheckedPurposeIds());
        }

        /**
         * 利用目的タップ時の処理。
         */
        private static final class PurposeClickListener implements View.OnClickListener {

            /**
             * Held weakly so the listener stored on row views does not by itself keep the adapter
             * alive; if the adapter is gone, taps do nothing.
             */
            private WeakReference<PurposeAdapter> outer;

            public PurposeClickListener(PurposeAdapter outer) {
                this.outer = new WeakReference<PurposeAdapter>(outer);
            }

            @Override
            public void onClick(View v) {
                PurposeAdapter outerInstance = outer.get();
                if (outerInstance == null) {
                    return;
                }

                int position = (Integer) v.getTag();
                ImageView checkImage = v.findViewById(R.id.rowCheckImage);

                if (outerInstance.fromSetOfProfile) {
                    if (outerInstance.isCheckedPurpose(position)) {
                        // The icon is switched at once; notifyDataSetChanged inside the adapter
                        // call then rebinds every row from the set.
                        checkImage.setVisibility(View.INVISIBLE);
                        outerInstance.removeCheckedPurpose(position);
                    } else {
                        checkImage.setVisibility(View.VISIBLE);
                        outerInstance.addCheckedPurpose(position);
                    }
                } else {
                    // Row 0 is the unset entry here: choosing it clears every other check and
                    // leaves only row 0 checked.
                    if (position == 0) {
                        checkImage.setVisibility(View.VISIBLE);
                        outerInstance.clearCheckedPurpose();
                        outerInstance.addCheckedPurpose(position);
                    } else {
                        if (outerInstance.isCheckedPurpose(position)) {
                            checkImage.setVisibility(View.INVISIBLE);
                            outerInstance.removeCheckedPurpose(position);
                            // Unchecking the last real purpose falls back to row 0, so one row
                            // stays checked. Example: checked {3}, tap row 3 gives {} and then
                            // {0}.
                            if (outerInstance.getCheckedPurposeIds().size() == 0) {
                                outerInstance.addCheckedPurpose(0);
                            }
                        } else {
                            checkImage.setVisibility(View.VISIBLE);
                            // Checking a real purpose drops the unset row first. Example: checked
                            // {0}, tap row 2 gives {2}; checked {2}, tap row 4 gives {2,4}.
                            outerInstance.removeCheckedPurpose(0);
                            outerInstance.addCheckedPurpose(position);
                        }
                    }
                }

            }
        }
    }

}
