/*
 * Fills one list row per search result. getView reuses or inflates a row and tags it with a
 * SearchHimaListViewHolder, then resets the holder with init(). setup then copies one
 * SearchCommonData item into the row. Colours, placeholder images and balloon graphics follow the
 * gender code. The selection flag set by setModeSelection is read on every bind to show the
 * bulk-mail check. notifyUpdateCheckBoxState changes one visible row's check without a rebind.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.search_flat.SearchCommonData;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.widget.CommonListAdapter;

/**
 * ヒマ探しリスト表示アダプター
 */
public class SearchHimaListAdapter extends CommonListAdapter {
	
	/**
	 * Read on every bind. Only setModeSelection changes it, and that call redraws all rows.
	 */
	private boolean modeSelection = false;	// 選択モード(メール一括送信)
	
	public SearchHimaListAdapter(Context context, List<AppData> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// A null convertView means there is no row to reuse. The holder is stored as the tag so
		// that later reuse skips the id lookups.
		if (convertView == null) {
			
			view = inflater.inflate(R.layout.search_grid_common_profile_row,  parent, false);
			view.setTag(new SearchHimaListViewHolder(view));
		}
		SearchHimaListViewHolder holder = (SearchHimaListViewHolder)view.getTag();
		// init must run before setup. setup only turns views on when data exists, so without the
		// reset a reused row would keep the previous item's icons, album count and check.
		holder.init();

		// Each element of the data list must be a SearchCommonData, otherwise this cast throws
		// ClassCastException.
		setup((SearchCommonData) data.get(position), holder);

		return view;
	}

	private void setup(SearchCommonData model, SearchHimaListViewHolder holder) {

		// Only the exact string "1" counts as male. Null, empty or any other value takes the
		// female colours and images.
		boolean gender_man = TextUtils.equals(model.getGender(), "1");
		int genderColor = gender_man ? R.color.color_common_male : R.color.color_common_female;

		int color = ContextCompat.getColor(inflater.getContext(), genderColor);

		// With an empty thumbnail, a gender-specific placeholder is loaded instead and cropped by
		// the same circle transformation.
		if (TextUtils.isEmpty(model.getThumbnail())) {

			int default_image = gender_man ? R.drawable.non_img_small_man : R.drawable.non_img_small_woman;
			Picasso.get().load(default_image).transform(new CircleTransformation()).into(holder.profImage);
		
		} else {
			
			Picasso.get().load(model.getThumbnail()).transform(new CircleTransformation()).into(holder.profImage);
		}
		
		holder.name.setText(model.getName());
		holder.name.setTextColor(color);
		
		String region = model.getRegion();
		String cityText = model.getCity1Text();
		
		// The city is shown only when both its id and its text are non-empty; otherwise the plain
		// region text is used. If CommonUtility.isCheckWholeArea accepts the city text, the region
		// derived from the city is looked up in area_items and that label is shown instead.
		if (!TextUtils.isEmpty(model.getCity1Id()) && !TextUtils.isEmpty(cityText)) {
			// 市区町村を表示
			if (CommonUtility.isCheckWholeArea(cityText)) {
				region = model.getRegionFromCity1();
				cityText = CommonDataUtility.getText(holder.region.getContext(), R.array.area_items, region);
				holder.region.setText(cityText);
			} else {
				holder.region.setText(cityText);
			}
		} else {
			holder.region.setText(region);
		}

		// For example, an age of 25 is shown as "25歳".
		holder.age.setText(String.format("%s歳", model.getAge()));
		
		// 最終ログイン
		if (!TextUtils.isEmpty(model.getLoginTime())) {
			
			// When there is no login time, the field keeps the blank text set by init.
			holder.loginTime.setText((ChangeFormat.changeDateFormatTimeForChat(model.getLoginTime())));
		
		}
		
		// アルバムありの場合表示する
		if (model.existsAlbum()) {
			
			holder.iconAlbum.setVisibility(View.VISIBLE);
			holder.albumNum.setText(model.getAlbumNum());
			holder.albumNum.setVisibility(View.VISIBLE);

		}
		
		// The check appears only in selection mode. Its selected state is read from the item, so
		// it survives row recycling.
		if (modeSelection) {
			holder.bulkMailCheck.setVisibility(View.VISIBLE);
			holder.bulkMailCheck.setSelected(model.isBulkMailSelected());
		}

		// 自己PR
		String selfPr = model.getSelfPr();
		selfPr = selfPr.replaceFirst("^[\\s　]+", "");
		if (TextUtils.isEmpty(selfPr)) {
			
			// PR無しの場合枠と吹き出しイメージを非表示にする
			holder.fukidashiRight.setVisibility(View.GONE);
			holder.speechBalloon.setVisibility(View.GONE);
		
		} else {
			
			holder.speechBalloon.setText(selfPr);
			holder.fukidashiRight.setVisibility(View.VISIBLE);
			holder.speechBalloon.setVisibility(View.VISIBLE);

		}

		// 新人・ヒマアイコン
		boolean hima = !TextUtils.isEmpty(model.getHimaDeleteTime());
		// At most one of the three member icons is shown. Within7Days together with a non-empty
		// hima delete time picks the combined icon, and either condition alone picks its own icon.
		// With neither, all three stay hidden from init.
		if (model.getBeginnerIconType() == BeginnerIcon.Type.Within7Days && hima) {

			holder.iconMemberNewHima.setVisibility(View.VISIBLE);
			
		} else if (model.getBeginnerIconType() == BeginnerIcon.Type.Within7Days) {
			
			holder.iconMemberNew.setVisibility(View.VISIBLE);

		} else if (hima) {
			
			holder.iconMemberHima.setVisibility(View.VISIBLE);

		}

		int hukidashiRightId = gender_man ? R.drawable.list_hukidashi_man : R.drawable.list_hukidashi_woman;
		holder.fukidashiRight.setImageResource(hukidashiRightId);

		// 吹き出し背景色設定
		genderColor = gender_man ? R.color.color_fukidashi_male : R.color.color_fukidashi_female;

		color = ContextCompat.getColor(inflater.getContext(), genderColor);
		// The balloon background must be a GradientDrawable or this cast throws. Its fill colour
		// is set on every bind, so it always matches the current item's gender.
		GradientDrawable background = (GradientDrawable) holder.speechBalloon.getBackground();
		background.setColor(color);

	}
	
	/**
	 * Redraws every row so the checks appear or disappear together. The items' own selection flags
	 * are not changed here.
	 */
	public void setModeSelection(boolean isSelected) {
		this.modeSelection = isSelected;
		notifyDataSetChanged();
	}
	
	/**
	 * Changes only the check image of a row that is already bound. The item keeps its old flag, so
	 * the caller must record the selection on the item, or the next rebind restores the previous
	 * state.
	 */
	public void notifyUpdateCheckBoxState(View child, boolean isSelected) {

		Object obj = child.getTag();

		// Tags that are not this holder type, including null, are ignored.
		if (obj instanceof SearchHimaListViewHolder) {

			((SearchHimaListViewHolder)obj).bulkMailCheck.setSelected(isSelected);

		}

	}

}
