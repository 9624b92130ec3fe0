/*
 * Shows a list of album items in a horizontal RecyclerView and reports clicks. bind takes the
 * adapter from the subclass's getAdapter, passing the isFavorite value through, and registers an
 * observer that forwards each clicked position and view, together with the item at that position,
 * to the listener. updateView redraws all rows after the list changes. The adapter is assigned
 * only in bind, so bind must run before updateView.
 */
package jp.calnenor.pm2.spapp.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public abstract class AppealAlbumPictureViewHandler {

    protected ObservableClickPositionRecyclerViewAdapter adapter;

    public void bind(Context context,
                     RecyclerView recyclerView,
                     List<AlbumData> items,
                     OnItemClickListener listener, int isFavorite) {
        adapter = getAdapter(items, isFavorite);
        // Skips the call when no listener was given; items.get(position) reads the list at click
        // time, so it must still hold that position.
        adapter.setClickPositionObserver((position, view) ->
                NullCheckUtils.runIfNotNull(listener, listener1 ->
                        listener1.onItemClick(position, view, items.get(position))
                )
        );
        recyclerView.setAdapter(adapter);
        // Fixed size tells the RecyclerView that item changes never resize the view itself, so it
        // can skip a full layout pass.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    protected abstract ObservableClickPositionRecyclerViewAdapter getAdapter(List<AlbumData> items, int isFavorite);

    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void  onItemClick(int position, View view, AlbumData data);
    }
}
