/*
 * Binds search-result profiles to grid rows of a list adapter, reusing each row's
 * SearchCommonListViewHolder stored as the view tag. getView inflates or recycles the row, resets
 * it with init, and then setup fills it from the SearchCommonData at that position. Gender chooses
 * the name colour, placeholder image, balloon image and balloon colour. setModeSelection switches
 * the bulk-mail check mark on or off for all rows, and notifyUpdateCheckBoxState updates a single
 * visible row without rebinding.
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

public class SearchCommonListAdapter extends CommonListAdapter {

    /**
     * When true, setup shows each row's check mark with the data's bulk-mail selection.
     */
    private boolean modeSelection = false;

    public SearchCommonListAdapter(Context context, List<AppData> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_grid_common_profile_row, parent, false);
            SearchCommonListViewHolder viewHolder = new SearchCommonListViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        SearchCommonListViewHolder viewHolder = (SearchCommonListViewHolder) convertView.getTag();
        // Recycled rows keep the previous row's text and visibility, so init must run before setup
        // shows only what applies.
        viewHolder.init();
        // The cast needs every element of the adapter's list to be a SearchCommonData.
        setup((SearchCommonData) data.get(position), viewHolder);
        return convertView;
    }

    /**
     * アダプターにセットされた行を引数で指定されたViewHolderに割り当てる
     *
     * @param data 行
     * @param viewHolder ViewHolder
     */
    private void setup(SearchCommonData data, SearchCommonListViewHolder viewHolder) {
        // Only "1" counts as male; any other value, null included, takes the female colours and
        // images.
        boolean manFlag = TextUtils.equals(data.getGender(), "1");
        int colorId;
        if (manFlag) {
            colorId = R.color.color_common_male;
        } else {
            colorId = R.color.color_common_female;
        }
        int color = ContextCompat.getColor(inflater.getContext(), colorId);

        // An empty or null thumbnail falls back to the gender placeholder, cropped to a circle
        // like real photos.
        if (TextUtils.isEmpty(data.getThumbnail())) {
            int resId;
            if (manFlag) {
                resId = R.drawable.non_img_small_man;
            } else {
                resId = R.drawable.non_img_small_woman;
            }
            Picasso.get().load(resId).transform(new CircleTransformation()).into(viewHolder.profImage);
        } else {
            Picasso.get().load(data.getThumbnail()).transform(new CircleTransformation()).into(viewHolder.profImage);
        }
        viewHolder.name.setText(data.getName());
        viewHolder.name.setTextColor(color);
        String region = data.getRegion();
        String city1Text = data.getCity1Text();
        // city1Textも空の場合はregionを表示
        if (!TextUtils.isEmpty(data.getCity1Id()) && !TextUtils.isEmpty(city1Text)) {
            // A whole-area city name is replaced by the region name looked up in area_items by the
            // code from getRegionFromCity1; with no city id or no city text the plain region is
            // shown instead.
            if (CommonUtility.isCheckWholeArea(city1Text)) {
                String regionCode = data.getRegionFromCity1();
                String regionName = CommonDataUtility.getText(viewHolder.region.getContext(),
                        R.array.area_items, regionCode);
                viewHolder.region.setText(regionName);
            } else {
                viewHolder.region.setText(city1Text);
            }
        } else {
            viewHolder.region.setText(region);
        }
        viewHolder.age.setText(String.format("%s歳", data.getAge()));
        // When the login time is empty the field stays blank from init.
        if (!TextUtils.isEmpty(data.getLoginTime())) {
            viewHolder.loginTime.setText(ChangeFormat.changeDateFormatTimeForChat(data.getLoginTime()));
        }
        if (data.existsAlbum()) {
            viewHolder.iconAlbum.setVisibility(View.VISIBLE);
            viewHolder.albumNum.setText(data.getAlbumNum());
            viewHolder.albumNum.setVisibility(View.VISIBLE);
        }

        // メール一括選択モードの場合はチェックボックス表示
        if (this.modeSelection) {
            viewHolder.bulkMailCheck.setVisibility(View.VISIBLE);
            viewHolder.bulkMailCheck.setSelected(data.isBulkMailSelected());
        }

        String selfPr = data.getSelfPr();
        // Strips leading ASCII whitespace and full-width spaces, so a self-PR made only of spaces
        // hides both balloon views.
        selfPr = selfPr.replaceFirst("^[\\s　]+", "");
        if (TextUtils.isEmpty(selfPr)) {
            viewHolder.fukidashiRight.setVisibility(View.GONE);
            viewHolder.speechBalloon.setVisibility(View.GONE);
        } else {
            viewHolder.speechBalloon.setText(selfPr);
            viewHolder.fukidashiRight.setVisibility(View.VISIBLE);
            viewHolder.speechBalloon.setVisibility(View.VISIBLE);
        }

        final boolean hasHimaDeleteTime = !TextUtils.isEmpty(data.getHimaDeleteTime());
        // Priority is new plus hima first, then new only, then hima only, so at most one of the
        // three icons is shown.
        if (data.getBeginnerIconType() == BeginnerIcon.Type.Within7Days && hasHimaDeleteTime) {
            // hima、1週間以内登録ビギナーの場合は「hima＋1週間以内登録」アイコン表示
            viewHolder.iconMemberNewHima.setVisibility(View.VISIBLE);
        } else if (data.getBeginnerIconType() == BeginnerIcon.Type.Within7Days) {
            // 1週間以内登録ビギナーの場合は「1週間以内登録」アイコン表示
            viewHolder.iconMemberNew.setVisibility(View.VISIBLE);
        } else if (hasHimaDeleteTime) {
            viewHolder.iconMemberHima.setVisibility(View.VISIBLE);
        }

        int drawable = manFlag ? R.drawable.list_hukidashi_man : R.drawable.list_hukidashi_woman;
        viewHolder.fukidashiRight.setImageResource(drawable);

        colorId = manFlag ? R.color.color_fukidashi_male : R.color.color_fukidashi_female;
        color = ContextCompat.getColor(inflater.getContext(), colorId);
        // The cast requires the speech_balloon background in the layout to be a GradientDrawable.
        GradientDrawable gradientDrawable
                = (GradientDrawable) viewHolder.speechBalloon.getBackground();
        gradientDrawable.setColor(color);
    }

    public void setModeSelection(boolean mode) {
        this.modeSelection = mode;
        // Rebinds all rows so the check marks appear or disappear together.
        notifyDataSetChanged();
    }

    /**
     * チェックボックスステート更新
     */
    public void notifyUpdateCheckBoxState(View view, boolean selected) {
        // Only the view's check mark changes; the data's isBulkMailSelected is untouched here and
        // is read again on the next bind.
        Object tag = view.getTag();
        if (tag instanceof SearchCommonListViewHolder) {
            SearchCommonListViewHolder viewHolder = (SearchCommonListViewHolder) tag;
            viewHolder.bulkMailCheck.setSelected(selected);
        }
    }
}
