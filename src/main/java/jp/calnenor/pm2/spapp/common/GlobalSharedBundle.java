/*
 * Holds one process-wide static Bundle that screens read and write; init swaps in a fresh, empty
 * one.
 */
package jp.calnenor.pm2.spapp.common;

import android.os.Bundle;

/**
 * 画面をまたいで受け渡す値を保持するアプリ内共有のBundle (プロセス内のみ)。
 */
public class GlobalSharedBundle {

	public static Bundle bundle = new Bundle();

	/**
	 * 初期化 (アプリ起動時)
	 */
	public static void init() {
		// Replaces the Bundle instead of clearing it, so a reference taken earlier keeps the old
		// values.
		bundle = new Bundle();
	}

	/**
	 * 値を取り除く
	 */
	public static void remove(String key) {
		bundle.remove(key);
	}
}
