/*
 * Flat RecyclerView adapter for a list of cities given as (code, name) pairs. Each row shows the
 * name, a check mark where the code equals the initial code, and the end separator on the last
 * row. Taps go to the observer held by the base adapter, passed as position and row view.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

/**
 * CityListViewAdapter
 * RecyclerView.Adapter for CityList
 */
public class CityListViewAdapter extends ObservableClickPositionRecyclerViewAdapter<CityItemViewHolder> {

    /**
     * Pair.first is the code compared with initCode; Pair.second is the text shown in the row.
     */
    private final List<Pair<String, String>> dataList;
    private String initCode;

    /**
     * コンストラクタ
     *
     * @param dataList  市区町村データ一覧
     * @param pref_code 初期選択コード
     */
    public CityListViewAdapter(List<Pair<String, String>> dataList, String pref_code) {
        this.dataList = dataList;
        this.initCode = pref_code;
    }

    @Override
    public int getItemCount() {

        return dataList.size();
    }

    @Override
    public CityItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sectioned_list_city_row_item, parent, false);
        return new CityItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CityItemViewHolder holder, final int position) {

        final Pair<String, String> data = dataList.get(position);

        // Reports the position captured at bind time; taps report nothing while no observer is
        // set.
        holder.itemView.setOnClickListener(v -> NullCheckUtils.runIfNotNull(observer, o -> o.subscribe(position, holder.itemView)));

        holder.name.setText(data.second);

        // 初期選択項目のチェック状態表示
        if (TextUtils.equals(data.first, initCode)) {
            // Also reached when both the code and initCode are null, since TextUtils.equals treats
            // two nulls as equal.
            holder.checked.setVisibility(View.VISIBLE);
        }

        // 末尾の項目にRecyclerView中の区切り線消去対応
        if (dataList.size() - 1 == position) {
            holder.separatorMiddle.setVisibility(View.GONE);
            holder.separatorEnd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewRecycled(CityItemViewHolder holder) {
        super.onViewRecycled(holder);

        // Resets the mark and separators that binding may have turned on, so a reused row does not
        // keep them.
        holder.init();
    }
}
