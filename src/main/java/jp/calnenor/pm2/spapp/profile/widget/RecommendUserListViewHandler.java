/*
 * Sets up a horizontal recommended-user list on a RecyclerView and maps item taps back to the data
 * entries. bind creates the adapter through getAdapter, which subclasses can override, registers a
 * click observer, attaches the adapter and installs a horizontal linear layout. updateView
 * refreshes the whole list afterwards and needs bind to have run first.
 */
package jp.calnenor.pm2.spapp.profile.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.data.RecommendUserListData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

public class RecommendUserListViewHandler {
    public interface OnItemClickListener {
        void onItemClick(int position, View view, @NonNull RecommendUserListData item);
    }

    /**
     * Null until bind runs; updateView dereferences it without a check.
     */
    protected ObservableClickPositionRecyclerViewAdapter adapter;

    public void bind(Context context, RecyclerView recyclerView, @NonNull List<RecommendUserListData> recommendDataList,
                                     @NonNull String myGender, @Nullable OnItemClickListener listener) {
        adapter = getAdapter(recommendDataList, myGender);
        // On a tap at position 2, the listener gets entry 2 of the same list passed to bind,
        // looked up at click time; a null listener makes taps no-ops.
        adapter.setClickPositionObserver((int position, View view) -> NullCheckUtils.runIfNotNull(listener,
                l -> l.onItemClick(position, view, recommendDataList.get(position))));
        recyclerView.setAdapter(adapter);
        // Declares that content changes do not alter the RecyclerView's own size, which fits a
        // fixed-height horizontal strip.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Overridable factory; the default returns the recommended-user adapter sharing the list and
     * gender.
     */
    @NonNull
    protected ObservableClickPositionRecyclerViewAdapter getAdapter(@NonNull List<RecommendUserListData> recommendDataList,
                                                                    @NonNull String myGender) {
        return new RecommendUserListViewAdapter(recommendDataList, myGender);
    }
}
