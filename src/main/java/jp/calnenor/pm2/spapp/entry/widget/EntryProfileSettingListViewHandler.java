/*
 * Wires a RecyclerView to a profile setting adapter laid out as a vertical grid, and forwards item
 * clicks to a caller listener together with the same data list. bind creates the adapter, attaches
 * the click observer, and sets the adapter and the layout manager. updateView uses the adapter
 * stored by bind, so bind must run first. Subclasses can override getAdapter to supply another
 * adapter.
 */
package jp.calnenor.pm2.spapp.entry.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.data.ProfileSettingSelectItemData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

/**
 * プロフィール設定項目のRecyclerViewの生成、設定を担うハンドラー
 */
public class EntryProfileSettingListViewHandler {

    /**
     * Null until bind runs; each call to bind replaces it with a new adapter.
     */
    protected ObservableClickPositionRecyclerViewAdapter adapter;

    /**
     * 生成
     * @param context
     * @param recyclerView
     * @param dataList
     * @param divisionCntPerCol
     * @param itemButtonForm アイテムボタンの形状
     * @param listener アイテムクリックリスナー
     */
    public void bind(Context context, RecyclerView recyclerView, List<ProfileSettingSelectItemData> dataList, int divisionCntPerCol, EntryProfileSettingListViewAdapter.ItemButtonForm itemButtonForm,OnItemClickListener listener) {
        this.adapter = getAdapter(dataList,itemButtonForm);
        // If the listener is null, clicks are ignored. The listener receives the same list
        // instance the adapter displays, so changes it makes show after updateView.
        this.adapter.setClickPositionObserver( (position, view) -> NullCheckUtils.runIfNotNull(listener,nonNullListener -> nonNullListener.onItemClick(position, view, dataList) ) ); //リスナーのセット
        recyclerView.setAdapter(this.adapter); // アダプターセット
        recyclerView.setHasFixedSize(true); // アイテムによってサイズが変わらないことを指定
        // スクロール設定、アイテムの配置方向設定
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context.getApplicationContext(), divisionCntPerCol);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL); // 垂直方向にスクロールするViewであることを指定
        recyclerView.setLayoutManager(gridLayoutManager); // セット
    }

    /**
     * 生成
     * @see #bind(Context, RecyclerView, List, int, EntryProfileSettingListViewAdapter.ItemButtonForm , EntryProfileSettingListViewHandler.OnItemClickListener)
     * ※上記と違って、ボタン形状を指定しないメソッド（LONGを使用）
     * @param context
     * @param recyclerView
     * @param dataList
     * @param divisionCntPerCol
     * @param listener アイテムクリックリスナー
     */
    public void bind(Context context, RecyclerView recyclerView, List<ProfileSettingSelectItemData> dataList, int divisionCntPerCol, OnItemClickListener listener) {
        // Same as the full overload, with the long row layout.
        bind(context,recyclerView,dataList,divisionCntPerCol, EntryProfileSettingListViewAdapter.ItemButtonForm.LONG,listener);
    }

    /**
     * ビュー更新
     */
    public void updateView() {
      // Rebinds every row from the current list; a NullPointerException is thrown if bind has not
      // been called.
      this.adapter.notifyDataSetChanged();
    }

    /**
     * Factory hook called once per bind; an override must return an adapter that supports
     * setClickPositionObserver.
     */
    protected ObservableClickPositionRecyclerViewAdapter getAdapter(List<ProfileSettingSelectItemData> dataList, EntryProfileSettingListViewAdapter.ItemButtonForm itemButtonForm) {
        return new EntryProfileSettingListViewAdapter(dataList,itemButtonForm);
    }


    /**
     * RecyclerViewのアイテムクリック実行
     */
    public interface OnItemClickListener {
        /**
         * RecyclerViewのアイテムがクリックされたときに呼び出される
         * @param position RecyclerViewの表示位置
         * @param view クリックされたアイテムのView
         * @param dataList このハンドラーが把握しているアイテムリスト
         */
        void onItemClick(int position, View view,List<ProfileSettingSelectItemData> dataList);
    }

}
