/*
 * Renders every item of an AlbumListViewAdapter straight into a LinearLayout instead of an
 * AdapterView, so the one-line album row does not recycle its views. setAdapter only registers a
 * DataSetObserver. The row is built on the adapter's next notifyDataSetChanged, when updateView
 * clears the layout and rebuilds each item.
 */
package jp.calnenor.pm2.spapp.customview.album;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.calnenor.pm2.spapp.R;

/**
 * アルバム画像１ラインリストのサポーター
 * xmlでアルバムリストのxmlをrootのLinearLayoutにしてある場合のみに使用する。
 */
public class AlbumOneListViewSupporter {

    // 指定Viewクラス、ここにAlbumListViewAdapterからリスト表示のViewを追加する
    private LinearLayout root;

    private AlbumListViewAdapter adapter;

    public AlbumOneListViewSupporter(LinearLayout root) {
        this.root = root;
    }

    /**
     * アダプタ設定
     * @param adapter
     */
    public void setAdapter(AlbumListViewAdapter adapter) {
        this.adapter = adapter;
        // Nothing is drawn at this point; call notifyDataSetChanged on the adapter after setting
        // it to fill the row.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateView();
            }
        });
    }

    /**
     * アルバムアダプタを取得する。
     * @return アルバムアダプタ
     */
    public AlbumListViewAdapter getAdapter() {
        return adapter;
    }

    private void updateView() {
        // 一旦、全て消す
        root.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a new view for every item. The holder
            // read from its tag is then used to reveal the end padding.
            View view = adapter.getView(i, null, root);
            AlbumThumbnailViewHolder holder = (AlbumThumbnailViewHolder)view.getTag();
            if (holder.endPadding != null) {
                holder.endPadding.setVisibility(View.VISIBLE);
            }
            RelativeLayout content = view.findViewById(R.id.contents);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
            // Passing 0 removes the CENTER_HORIZONTAL rule from the contents layout. Each item
            // layout must contain a view with id contents whose layout params are
            // RelativeLayout.LayoutParams, or this step fails.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
