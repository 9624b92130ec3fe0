/*
 * Builds and drives lists of selectable ProfileSettingSelectItemData entries for the profile
 * registration screens. The init methods append items made from code/text pairs of a string-array
 * resource. The control methods flip each item's isButtonSelected flag in place under
 * single-required, single-optional or multiple-choice rules, then call updateView on the handler.
 * The getters read those flags back out as codes, and all state lives in the caller's list.
 */
package jp.calnenor.pm2.spapp.entry;

import android.content.Context;
import android.widget.ImageButton;

import androidx.annotation.ArrayRes;
import androidx.core.util.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.data.ProfileSettingSelectItemData;
import jp.calnenor.pm2.spapp.entry.widget.EntryProfileSettingListViewHandler;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * 初回登録の詳細プロフィール登録に関する共通処理を集めたクラス
 */
public class EntryCommonAction {

	/**
	 * 詳細プロフィール登録画面用のデータリスト初期化
	 * @param context コンテキスト
	 * @param arrayResId バインディングする文字列配列のリソース
	 * @param profSettingItemList データ格納リスト
	 */
	public static void initProfSettingItemData(Context context, @ArrayRes int arrayResId, List<ProfileSettingSelectItemData> profSettingItemList) {
		// Items are appended without clearing the list first, so a second call duplicates every
		// entry. Null pairs are skipped, so the list can end up shorter than the array.
		int itemSize = context.getResources().getStringArray(arrayResId).length;
		for(int i=0; i<itemSize; ++i) {
			Pair<String, String> codeTextPair = CommonUtility.StringArrayResUtils.getItemAt(context, arrayResId, i);
			ProfileSettingSelectItemData profSettingItem = new ProfileSettingSelectItemData();
			if(codeTextPair != null) {
				profSettingItem.setItemCode(codeTextPair.first);
				profSettingItem.setItemText(codeTextPair.second);
				profSettingItem.setIsButtonSelected(false);	// 状態を追加
				profSettingItemList.add(profSettingItem);
			}
		}
	}

	/**
	 * 詳細プロフィール登録画面用のデータリスト初期化（19歳以下用の処理）
	 * @param context コンテキスト
	 * @param arrayResId バインディングする文字列配列のリソース
	 * @param profSettingItemList データ格納リスト
	 * @param ItemCode 選択済みの項目のアイテムコード
	 */
	public static void initProfSettingItemDataAgeUnder19(Context context, @ArrayRes int arrayResId, List<ProfileSettingSelectItemData> profSettingItemList, String ItemCode) {
		ProfileSettingSelectItemData profSettingItem = new ProfileSettingSelectItemData();
		String itemCode = ItemCode;
		// Builds a single item that is already selected, for the given code, instead of one item
		// per array entry.
		final int itemIndex = CommonUtility.StringArrayResUtils.getIndexFromCode(context, arrayResId, ItemCode);
		Pair<String, String> codeTextPair = CommonUtility.StringArrayResUtils.getItemAt(context, arrayResId, itemIndex);
		// The code comes from the argument and only the text comes from the pair. Nothing is added
		// when the pair is null.
		profSettingItem.setItemCode(itemCode);
		if(codeTextPair != null) {
			profSettingItem.setItemText(codeTextPair.second);
			profSettingItem.setIsButtonSelected(true);
			profSettingItemList.add(profSettingItem);
		}
	}

	/**
	 * 「指定しない」ボタンのコントロール
	 * @param profSettingItemData 複数項目からの単一選択データ
	 * @param profSettingListViewHandler リスト領域Viewのインタラクションを司るクラス
	 * @param unsetBtn 「指定しない」ボタンのImageButtonインスタンス
	 */
	public static void controlUnsetBtn(List<ProfileSettingSelectItemData> profSettingItemData, EntryProfileSettingListViewHandler profSettingListViewHandler, ImageButton unsetBtn) {
		// Set at setup time, before any click and whatever the list's flags are.
		unsetBtn.setSelected(true); // ボタン背景を変更
		unsetBtn.setOnClickListener(v -> {
			// A click clears every flag, which getSelectedSingleItemCode then reports as "0".
			for(ProfileSettingSelectItemData selectItem : profSettingItemData) {
				selectItem.setIsButtonSelected(false);
			}
			unsetBtn.setSelected(true); // ボタン背景を変更
			profSettingListViewHandler.updateView();
		});
	}

	/**
	 * 単一選択必須項目の制御
	 * @param position 位置
	 * @param profSettingItemData 複数項目からの単一選択データ
	 * @param profSettingListViewHandler リスト領域Viewのインタラクションを司るクラス
	 */
	public static void controlSingleRequiredItemBtn(int position, List<ProfileSettingSelectItemData> profSettingItemData, EntryProfileSettingListViewHandler profSettingListViewHandler) {
		ProfileSettingSelectItemData selectItem = profSettingItemData.get(position);
		// Tapping the item that is already selected does nothing and skips the redraw, so a
		// required choice is never emptied. Any other tap selects only that item.
		if(selectItem.getIsButtonSelected() == false) {
			// データの各アイテムのチェック状態を切り替え
			for (ProfileSettingSelectItemData item : profSettingItemData) {
				item.setIsButtonSelected(false);
			}
			selectItem.setIsButtonSelected(true);
			profSettingListViewHandler.updateView();
		}
	}

	/**
	 * 単一選択任意項目の制御
	 * @param position 位置
	 * @param profSettingItemData 複数項目からの単一選択データ
	 * @param profSettingListViewHandler リスト領域Viewのインタラクションを司るクラス
	 * @param unsetBtn 「指定しない」ボタンのImageButtonインスタンス
	 */
	public static void controlSingleArbitraryItemBtn(int position, List<ProfileSettingSelectItemData> profSettingItemData, EntryProfileSettingListViewHandler profSettingListViewHandler, ImageButton unsetBtn) {
		ProfileSettingSelectItemData selectItem = profSettingItemData.get(position);
		// Tapping the selected item clears it and lights the unset button. Tapping another item
		// moves the selection there and dims the unset button, so the unset button tracks whether
		// nothing is chosen.
		if(selectItem.getIsButtonSelected()) {
			// すでに選択されている項目が選択された場合は項目選択状態を解除する
			selectItem.setIsButtonSelected(false);
			unsetBtn.setSelected(true);
		}
		else {
			// データの各アイテムのチェック状態を切り替え
			for(ProfileSettingSelectItemData item : profSettingItemData) {
				item.setIsButtonSelected(false);
			}
			selectItem.setIsButtonSelected(true);
			unsetBtn.setSelected(false);
		}
		profSettingListViewHandler.updateView();
	}

	/**
	 * 複数選択項目の制御（最後の1つは選択解除しない）
	 * @param position 位置
	 * @param profSettingItemData 複数項目からの複数選択データ
	 * @param profSettingListViewHandler リスト領域Viewのインタラクションを司るクラス
	 */
	public static void controlMultipleItemBtn(int position, List<ProfileSettingSelectItemData> profSettingItemData, EntryProfileSettingListViewHandler profSettingListViewHandler) {
		ProfileSettingSelectItemData selectItem = profSettingItemData.get(position);
		// Example: with items 0 and 2 selected, tapping 2 counts 2 and deselects it. Tapping 0
		// next counts 1 and leaves it on. Unselected items are always switched on, with no upper
		// limit.
		if(selectItem.getIsButtonSelected()) {
			int selectedCount = 0;
			for(ProfileSettingSelectItemData selectItemAc : profSettingItemData) {
				if(selectItemAc.getIsButtonSelected())
					++selectedCount;
			}
			if(selectedCount > 1)
				selectItem.setIsButtonSelected(false);
		}
		else {
			selectItem.setIsButtonSelected(true);
		}
		profSettingListViewHandler.updateView();
	}

	/**
	 * Returns the first selected item's code in list order, or "0" if nothing is selected or the
	 * list is empty.
	 */
	public static String getSelectedSingleItemCode(List<ProfileSettingSelectItemData> profSettingItemList) {
		String itemCode = "0"; // 初期値
		for(ProfileSettingSelectItemData item : profSettingItemList) {
			if(item.getIsButtonSelected()) {
				itemCode = item.getItemCode();
				break;
			}
		}
		return itemCode;
	}

	/**
	 * Codes must be decimal strings because Integer.valueOf throws NumberFormatException
	 * otherwise. Equal codes collapse into one set entry.
	 */
	public static Set<Integer> getSelectedMultipleItemCode(List<ProfileSettingSelectItemData> profSettingItemList) {
		Set<Integer> posses = new HashSet<>();
		for(ProfileSettingSelectItemData item : profSettingItemList) {
			if(item.getIsButtonSelected()) {
				posses.add(Integer.valueOf(item.getItemCode()));
			}
		}
		return posses;
	}
}
