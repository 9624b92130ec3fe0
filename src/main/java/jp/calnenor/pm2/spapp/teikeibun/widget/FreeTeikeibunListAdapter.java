/*
 * Turns a list of TeikeibunData into RecyclerView rows that each show a title, a body text and two
 * image buttons. Each bind first resets the reused holder with init, then fills in the title and
 * comment, then calls setup. setup switches the row between a placeholder look for an empty
 * comment and a normal look that shows the use button's container. Taps on either button go to the
 * listener from setActionListener as one of the two action ids plus the row position, and are
 * dropped while no listener is set.
 */
package jp.calnenor.pm2.spapp.teikeibun.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.TeikeibunData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

/**
 * フリーテンプレート一覧リスト用アダプター
 */
public class FreeTeikeibunListAdapter extends RecyclerView.Adapter<FreeTeikeibunListAdapter.FreeTeikeibunViewHolder> {

    //テンプレート作成
    public static final int ROW_ACTION_ID_CREATE_OR_EDIT = 10;
    //テンプレート選択
    public static final int ROW_ACTION_ID_USE = 20;
    /**
     * Held by reference and read on every getItemCount and bind, so its size is the row count and
     * it must not be null.
     */
    private List<TeikeibunData> dataList;
    /**
     * Null until setActionListener is called; the click lambdas read it when tapped, not when
     * bound, so a listener set after binding still receives taps.
     */
    private ListRowActionListener actionListener;

    public FreeTeikeibunListAdapter(List<TeikeibunData> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public FreeTeikeibunViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.free_teikeibun_list_row, parent, false);
        return new FreeTeikeibunViewHolder(view);
    }

    /**
     * The position captured by both button lambdas is the one at bind time; it matches the list
     * index only as long as rows are rebound after the list changes.
     */
    @Override
    public void onBindViewHolder(@NonNull FreeTeikeibunViewHolder holder, final int position) {

        //デフォルト設定
        holder.init();

        //定型文データの取得
        TeikeibunData data = dataList.get(position);

        //定型句データのセット
        String mainComment = data.getMailComment();
        holder.title.setText(data.getMailTitle()); // タイトル
        holder.body.setText(mainComment); // コメント

        //空かどうか
        boolean isEmpty = TextUtils.isEmpty(mainComment);

        // isEmpty is true only for a null or empty comment; a comment made only of spaces counts
        // as filled and gets the normal look.
        holder.setup(isEmpty);

        //リストのクリックイベントの設定
        holder.btnCreateOrEdit.setOnClickListener(v -> NullCheckUtils.runIfNotNull(actionListener,
                (l) -> l.action(ROW_ACTION_ID_CREATE_OR_EDIT, position, null)));
        // The use button can only be tapped once setup has made its parent visible, which happens
        // only for a non-empty comment.
        holder.btnUse.setOnClickListener(v -> NullCheckUtils.runIfNotNull(actionListener,
                (l) -> l.action(ROW_ACTION_ID_USE, position, null)));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setActionListener(ListRowActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Looks up the row's four child views once per inflated row so that binding does no view
     * lookups.
     */
    public static class FreeTeikeibunViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView body;
        public ImageButton btnCreateOrEdit;
        public ImageButton btnUse;

        public FreeTeikeibunViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.body = itemView.findViewById(R.id.body);
            this.btnCreateOrEdit = itemView.findViewById(R.id.btn_template_create_or_edit);
            this.btnUse = itemView.findViewById(R.id.btn_template_use);
        }

        /**
         * Puts every view back to the empty-row state, including removing both click listeners, so
         * a recycled holder shows nothing from its previous position before onBindViewHolder
         * refills it.
         */
        public void init() {
            this.title.setText("");
            this.body.setText("");
            this.body.setTextColor(ContextCompat.getColor(this.body.getContext(), R.color.color_template_new));
            this.btnCreateOrEdit.setOnClickListener(null);
            this.btnCreateOrEdit.setSelected(false);
            this.btnUse.setOnClickListener(null);
            ((View) this.btnUse.getParent()).setVisibility(View.INVISIBLE);
        }

        /**
         * Must run after the body text has been set, because the empty branch overwrites that text
         * with the placeholder string.
         */
        public void setup(boolean isEmpty) {
            if (isEmpty) {
                // テンプレなし
                //テンプレ作成ボタンの見た目の変更
                this.btnCreateOrEdit.setSelected(false);
                //説明文の色と文言設定
                this.body.setTextColor(ContextCompat.getColor(this.body.getContext(), R.color.color_template_new));
                this.body.setText(this.body.getContext().getString(R.string.free_teikeibun_template_new));

                // 選択ボタンを隠す
                ((View) this.btnUse.getParent()).setVisibility(View.INVISIBLE);
            } else {
                // テンプレあり
                //テンプレ作成ボタンの見た目の変更
                this.btnCreateOrEdit.setSelected(true);
                //説明文の色設定
                this.body.setTextColor(ContextCompat.getColor(this.body.getContext(), R.color.color_flat_design_common_text));

                //選択ボタンを見せる
                ((View) this.btnUse.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }
}
