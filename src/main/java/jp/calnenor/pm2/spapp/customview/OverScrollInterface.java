/*
 * Callbacks that the overscroll list and grid views fire after a full pull past an edge.
 */
package jp.calnenor.pm2.spapp.customview;

import java.util.EventListener;

public interface OverScrollInterface extends EventListener {

	/**
	 * 一番下までスクロールした状態で、更にスクロールを下に加えたときのイベントです。
	 */
	void onBottomOverScroll();

	/**
	 * 一番上までスクロールした状態で、更にスクロールを上に加えたときのイベントです。
	 */
	void onTopOverScroll();
}
