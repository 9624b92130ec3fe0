/*
 * Sets up a horizontal RecyclerView with an active-user adapter and turns the adapter's
 * position-and-view callback into an item click that also carries the list entry at that position.
 * bind must run before updateView, because updateView uses the adapter that bind creates.
 */
package jp.calnenor.pm2.spapp.activeuser.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.data.ActiveUserListData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

public class ActiveUserListViewHandler {

    /**
     * アダプター
     */
    protected ObservableClickPositionRecyclerViewAdapter adapter;


    /**
     * _クリック時処理
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, ActiveUserListData listData);
    }


    /**
     * リスト生成
     *
     * @param context
     * @param listView
     * @param list
     * @param listener
     */
    public void bind(Context context, RecyclerView listView, List<ActiveUserListData> list, OnItemClickListener listener) {

        adapter = getAdapter(list);

        // The entry is read from the list at click time, so it reflects what the list holds at
        // that position when the tap happens; a null listener makes the tap do nothing.
        adapter.setClickPositionObserver((position, itemView) -> {
            NullCheckUtils.runIfNotNull(listener,
                    l -> l.onItemClick(position, itemView, list.get(position)));
        });

        listView.setAdapter(adapter);

        listView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        listView.setLayoutManager(layoutManager);

    }

    /**
     * 表示更新
     */
    public void updateView() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Subclasses can override this to supply a different adapter over the same list, and bind then
     * wires it up in the same way.
     */
    protected ObservableClickPositionRecyclerViewAdapter getAdapter(List<ActiveUserListData> list) {
        return new ActiveUserListViewAdapter(list);
    }
}
