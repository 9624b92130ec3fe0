package jp.calnenor.pm2.spapp.customview.album;

import android.view.View;

/**
 * The viewType values match AlbumListViewAdapter's item type codes.
 */
public interface AlbumThumbnailClickListener {
    /**
     * アルバム画像イベント通知
     * @param view
     * @param viewType  タイプ(0:アルバム選択時画像追加、1:アルバム編集画像選択、2:アルバム閲覧画像選択)
     * @param data      選択された画像情報。画像追加時はnullとする。
     */
    void onClick(View view, final int viewType, AlbumData data);

}
