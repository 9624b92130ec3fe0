/*
 * Shows the cities of one prefecture and returns the tapped entry to the host activity as its
 * result. onCreate reads the arguments (title, prefecture number, initially selected code,
 * string-array resource id), and onViewCreated uses them to build the view. When the prefecture
 * number is empty, only a message is shown and no list is bound. Tapping an item finishes the
 * activity with RESULT_OK and the item's code and name; the back button finishes it with
 * RESULT_CANCELED.
 */
package jp.calnenor.pm2.spapp.sectionedlist.city.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.sectionedlist.SectionedListConst;
import jp.calnenor.pm2.spapp.sectionedlist.widget.CityListViewHandler;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class CityListInEntryFragment extends Pm2BaseFragment {

    public static final String ARGS_TITLE = "args_title";
    public static final String ARGS_PREF_NO = "args_pref_no";
    public static final String ARGS_INIT_CODE = "args_init_code";
    public static final String ARGS_ARRAY_RES_ID = "args_array_res_id";

    private String title = "";
    private String prefNo = "";
    private String initCode = "";
    /**
     * Stays 0 when the argument is missing, because Bundle.getInt returns 0 for an absent key.
     */
    private int arrayResId;

    public CityListInEntryFragment() {
        layoutId = R.layout.fragment_city_sectioned_list;
    }

    public static CityListInEntryFragment newInstance(Bundle args) {
        final CityListInEntryFragment fragment = new CityListInEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments an empty Bundle is used, and its getString calls return null, which
        // overwrites the "" defaults above; the later TextUtils.isEmpty check treats a null prefNo
        // as empty.
        final Bundle args = NullCheckUtils.defaultIfNull(getArguments(), new Bundle());
        this.title = args.getString(ARGS_TITLE);
        this.prefNo = args.getString(ARGS_PREF_NO);
        this.initCode = args.getString(ARGS_INIT_CODE);
        this.arrayResId = args.getInt(ARGS_ARRAY_RES_ID);
    }

    @Override
    protected void onResumeInnerProcess() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView titleTextView = view.findViewById(R.id.header_title);
        titleTextView.setText(title);

        final TextView prefTextView = view.findViewById(R.id.pref_text);

        // 都道府県がないときはメッセージ表示を変える
        if(TextUtils.isEmpty(prefNo)) {
            prefTextView.setText(view.getContext().getString(R.string.city_list_non_pref));
        } else {
            // The prefecture's display name is looked up by its code in the R.array.area_items
            // resource.
            final String prefName = CommonUtility.StringArrayResUtils.getNameFromCode(
                    view.getContext(), R.array.area_items, prefNo);
            prefTextView.setText(prefName);

            final List listItemData
                    = CommonUtility.StringArrayResUtils.getAllItems(view.getContext(), arrayResId);

            final RecyclerView recyclerView = view.findViewById(R.id.list);
            // The click callback receives the item as a Pair, and selectItem reads first as the
            // code and second as the name.
            new CityListViewHandler().bind(
                    getContext(),
                    recyclerView,
                    listItemData,
                    initCode,
                    (pos, v, item) -> selectItem(item)
            );
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            // The index of initCode in the same array resource decides how far the list scrolls at
            // start.
            final int offset = CommonUtility.StringArrayResUtils.getIndexFromCode(
                    view.getContext(), arrayResId, initCode);
            // The scroll is posted so that it runs after the RecyclerView has its adapter and
            // layout manager and has been laid out; offset 0 puts the selected city at the top.
            recyclerView.post(() -> layoutManager.scrollToPositionWithOffset(offset, 0));
        }

        final View backButton = view.findViewById(R.id.rtnBtn);
        backButton.setOnClickListener((v) -> handleBackKey());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleBackKey() {
        // getActivity is null once the fragment is detached; in that case nothing is set, but true
        // is still returned.
        if(getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
        return true;
    }

    /**
     * The code and the name go back under the SectionedListConst keys, and finish() delivers them
     * to the caller's result.
     */
    private void selectItem(final Pair<String, String> listItem) {
        if(getActivity() != null) {
            final Intent intent = new Intent();
            intent.putExtra(SectionedListConst.RESULT_DATA_CODE, listItem.first);
            intent.putExtra(SectionedListConst.RESULT_DATA_NAME, listItem.second);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
