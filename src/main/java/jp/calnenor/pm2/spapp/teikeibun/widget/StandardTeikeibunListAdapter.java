/*
 * Turns a list of TeikeibunData into RecyclerView rows that show only a title and the comment
 * text, with no placeholder for an empty comment. The whole row is the click target. Each bind
 * clears the old listener through init and sets a new one that passes action id 0 and the bound
 * index to the listener from setActionListener. That listener does nothing while it is null.
 */
package jp.calnenor.pm2.spapp.teikeibun.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.TeikeibunData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

/**
 * スタンダードテンプレート一覧リスト用アダプター
 */
public class StandardTeikeibunListAdapter extends RecyclerView.Adapter<StandardTeikeibunListAdapter.StandardTeikeibunViewHolder> {

    /**
     * Read directly for the row count and for each bind, so edits to it must be followed by a
     * rebind of the affected rows.
     */
    private List<TeikeibunData> dataList;
    private ListRowActionListener actionListener;
    private String userName;

    public StandardTeikeibunListAdapter(List<TeikeibunData> dataList, String userName) {
        this.dataList = dataList;
        this.userName = userName;
    }

    @NonNull
    @Override
    public StandardTeikeibunViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.teikeibun_list_row, parent, false);
        return new StandardTeikeibunViewHolder(view);
    }

    /**
     * The index i captured in the click lambda is fixed at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull StandardTeikeibunViewHolder holder, int i) {

        //デフォルト設定
        holder.init();

        //定型文データの取得
        TeikeibunData data = dataList.get(i);

        //定型句データのセット
        holder.title.setText(data.getMailTitle()); // タイトル
        holder.body.setText(data.getMailComment()); // コメント

        //リストのクリックイベントの設定
        holder.itemView.setOnClickListener(v -> NullCheckUtils.runIfNotNull(actionListener,
                (l) -> l.action(0, i, null)));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setActionListener(ListRowActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public static class StandardTeikeibunViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView body;

        public StandardTeikeibunViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.teikeibunItem_title);
            this.body = itemView.findViewById(R.id.teikeibunItem_mainText);
        }

        /**
         * Clears the listener and both texts so a recycled row shows nothing from its old position
         * until it is rebound.
         */
        public void init() {
            itemView.setOnClickListener(null);
            this.title.setText("");
            this.body.setText("");
        }
    }
}
