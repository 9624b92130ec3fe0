/*
 * Base adapter for the list screens that serves rows straight from the caller's List. The caller
 * changes that same list and calls notifyDataSetChanged to refresh. Subclasses build each row with
 * the shared inflater and may report row button taps to listRowActionListener, which stays null
 * until set.
 */
package jp.calnenor.pm2.spapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

import jp.calnenor.pm2.spapp.data.AppData;

/**
 * 一覧(つながり・足あと・検索)の共通アダプター。
 * 呼び出し元のリストをそのまま持ち、呼び出し元がリストを更新して notifyDataSetChanged する。
 */
public abstract class CommonListAdapter extends BaseAdapter {

    protected final LayoutInflater inflater;
    protected final List<AppData> data;
    // 行内のボタン操作の通知先 (未設定ならnull)
    protected ListRowActionListener listRowActionListener;

    public CommonListAdapter(Context context, List<AppData> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setListRowActionListener(ListRowActionListener listRowActionListener) {
        this.listRowActionListener = listRowActionListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the caller inserts or removes items.
        return position;
    }
}
