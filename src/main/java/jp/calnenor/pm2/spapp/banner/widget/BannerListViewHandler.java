/*
 * Sets up a horizontal RecyclerView of banners and forwards taps with their position, view and
 * banner data. bind creates the adapter through the overridable getAdapter and must run before
 * updateView, which uses that adapter.
 */
package jp.calnenor.pm2.spapp.banner.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.data.BannerListData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

public class BannerListViewHandler {
    protected ObservableClickPositionRecyclerViewAdapter adapter;

    public void bind(Context context, RecyclerView recyclerView, List<BannerListData> data, OnItemClickListener listener) {
        adapter = getAdapter(data);
        // Maps the tapped position back to the same list the adapter shows; with a null listener,
        // taps are dropped.
        adapter.setClickPositionObserver((position, view) -> NullCheckUtils.runIfNotNull(listener, obj -> obj.onItemClick(position, view, data.get(position))));
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that content changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * adapter is null until bind runs, so calling this earlier throws a NullPointerException.
     */
    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Subclasses may return another adapter; bind attaches the click observer to whatever this
     * returns.
     */
    protected ObservableClickPositionRecyclerViewAdapter getAdapter(List<BannerListData> dataList) {
        return new BannerListViewAdapter(dataList);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, BannerListData data);
    }
}
