/*
 * Same flow as the album handler without the isFavorite argument. bind gets the adapter from the
 * subclass's getAdapter, forwards each clicked position and view with the matching AlbumData to
 * the listener when one is given, and lays items out horizontally. The adapter field is set only
 * by bind, so updateView, which redraws every row, depends on bind having run first.
 */
package jp.calnenor.pm2.spapp.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public abstract class AppealPictureViewHandler {

    protected ObservableClickPositionRecyclerViewAdapter adapter;

    public void bind(Context context,
                     RecyclerView recyclerView,
                     List<AlbumData> items,
                     OnItemClickListener listener) {
        adapter = getAdapter(items);
        // The item is read from the list when the click happens, so the list passed to bind must
        // still hold that position.
        adapter.setClickPositionObserver((position, view) ->
                NullCheckUtils.runIfNotNull(listener, listener1 ->
                        listener1.onItemClick(position, view, items.get(position))
                )
        );
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    protected abstract ObservableClickPositionRecyclerViewAdapter getAdapter(List<AlbumData> items);

    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void  onItemClick(int position, View view, AlbumData data);
    }
}
