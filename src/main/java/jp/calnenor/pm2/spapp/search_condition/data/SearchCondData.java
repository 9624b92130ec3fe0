package jp.calnenor.pm2.spapp.search_condition.data;

import android.content.Context;

/**
 * 検索条件設定のデータ情報
 */
public interface SearchCondData {
    /**
     * 検索条件の状態を復元します
     *
     * 通常SharedPreferenceから復元します
     */
    void restore(Context context);

    /**
     * 現在設定されている検索条件の状態を保存します
     */
    void store(Context context);

    /**
     * 条件が設定されているかを判断します
     */
    boolean isSettingUp();
}
