/*
 * Computes a window of up to itemsOfSubList indices around a center position, clamped to the list
 * bounds, and records where the center falls inside that window. getAddedSubList instead takes at
 * most that many items from the newly appended tail of a list.
 */
package jp.calnenor.pm2.spapp.util;

import java.util.List;

/**
 * 中心位置を基準としてリストから任意の長さのSubListを生成する
 */
public class SubListRange {
	private int fromIndex = 0;
	private int toIndex   = 0;
	// SubList内での中心要素の位置
	private int indexOfSubList = 0;
	/**
	 * Example with listSize 10 and itemsOfSubList 4: centerIndex 9 gives overflow 2, fromIndex 6,
	 * toIndex 10, center at 3; centerIndex 1 gives fromIndex 0, toIndex 4, center at 1.
	 */
	public SubListRange(int listSize, int itemsOfSubList, int centerIndex){
		int MAX_ITEMS_OF_SUBLIST = itemsOfSubList;
		int QUARTER_MAX_SUBLIST = MAX_ITEMS_OF_SUBLIST / 2;
		int noMatchedIndexRange = Math.max(centerIndex + QUARTER_MAX_SUBLIST - (listSize-1),0);
		fromIndex  = Math.max(centerIndex - QUARTER_MAX_SUBLIST + 1 - noMatchedIndexRange, 0);                     // マイナスにならないようにする
		toIndex    = Math.min(fromIndex + MAX_ITEMS_OF_SUBLIST, listSize);  // 検索範囲を超えないようにする
		indexOfSubList =centerIndex - fromIndex;
	}

	public int getFromIndex() {
		return fromIndex;
	}

	public int getToIndex() {
		return toIndex;
	}

	public int getIndexOfSubList() {
		return indexOfSubList;
	}

	public <T> List<T> subList(List<T> list) {
		return list.subList(fromIndex, toIndex);
	}

	/**
	 * 追加された末尾の要素から最大itemsOfSubList件を返す
	 * @param <T>
	 * @param list
	 * @param listSize
	 * @param newListSize
	 * @param itemsOfSubList
	 * @return
	 */
	public static <T> List<T> getAddedSubList(List<T> list, int listSize, int newListSize, int itemsOfSubList) {
		// The last newListSize - listSize items are the appended ones; e.g. a list grown from 20
		// to 30 items with itemsOfSubList 5 yields the items at indices 20 through 24.
		List<T> addedList = list.subList(list.size() - (newListSize - listSize), list.size());
		return addedList.subList(0, Math.min(addedList.size(), itemsOfSubList));
	}
}
