/*
 * Sets up a RecyclerView as a vertical list of cities. bind builds the adapter through getAdapter
 * and turns its click-position reports into OnItemClickListener calls carrying the tapped (code,
 * name) pair. It then installs the adapter and the layout manager. updateView redraws the whole
 * list afterwards.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import android.content.Context;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

/**
 * CityListViewHandler
 * 都道府県からたどる市区町村選択リスト制御Handler
 */
public class CityListViewHandler {

    /**
     * Null until bind runs, so updateView must only be called after bind.
     */
    protected ObservableClickPositionRecyclerViewAdapter adapter;

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {

        void onItemClick(int position, View view, Pair<String, String> item);
    }

    /**
     * RecyclerViewへのバインド
     *
     * @param context       コンテキスト
     * @param recyclerView  RecyclerView
     * @param dataList      データ一覧
     * @param pref_code     初期選択コード
     * @param listener      OnItemClickListener
     */
    public void bind(Context context, RecyclerView recyclerView, List<Pair<String, String>> dataList, String pref_code, final OnItemClickListener listener) {

        adapter = getAdapter(dataList, pref_code);
        // The item is looked up by the reported position in the same dataList the adapter shows; a
        // null listener makes taps do nothing.
        adapter.setClickPositionObserver((position, sender) -> NullCheckUtils.runIfNotNull(listener,
                l -> l.onItemClick(position, sender, dataList.get(position))));

        recyclerView.setAdapter(adapter);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linear = new LinearLayoutManager(context);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linear);
    }

    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter取得
     *
     * @param dataList データ一覧
     * @param pref_code 初期選択コード
     * @return Adapter
     */
    protected ObservableClickPositionRecyclerViewAdapter getAdapter(final List<Pair<String, String>> dataList, String pref_code) {

        // Subclasses may return a different adapter; bind attaches the click observer to whatever
        // comes back.
        return new CityListViewAdapter(dataList, pref_code);
    }
}
