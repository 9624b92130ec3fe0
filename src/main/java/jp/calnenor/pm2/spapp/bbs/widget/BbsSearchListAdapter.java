/*
 * Feeds a ListView of bulletin-board search results, one BbsData per row, held by reference
 * without copying. Each row is inflated from bbs_new_list_row, and its BbsSearchListViewHolder is
 * cached as the view tag. getView resets the holder with init and then fills it with a profile
 * image, name, age, title, view count, place, time, genre label and new-member icon. Tapping a
 * real thumbnail sends the optional row action listener an action id chosen by gender, the row
 * position and a Bundle carrying "user_id".
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bbs.BbsConst;
import jp.calnenor.pm2.spapp.bitmap.util.RoundedCornerTransformation;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

public class BbsSearchListAdapter extends BaseAdapter {

    private final static int BBS_PROFILE_IMAGE_RADIUS = 10;

    private LayoutInflater inflater;
    private List<BbsData> data;
    private ListRowActionListener listRowActionListener;

    public BbsSearchListAdapter(Context context, List<BbsData> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setListRowActionListener(ListRowActionListener listRowActionListener) {
        this.listRowActionListener = listRowActionListener;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null. A negative position reaches List.get and
        // throws.
        if (position < this.data.size()) {
            return this.data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bbs_new_list_row, parent, false);
            convertView.setTag(new BbsSearchListViewHolder(convertView));
        }
        BbsSearchListViewHolder holder = (BbsSearchListViewHolder) convertView.getTag();
        // init must run before setup. setup only ever shows the new-member icon and only sets the
        // click listener when there is a thumbnail, so without the reset a recycled row would keep
        // the previous row's icon and listener.
        holder.init();

        setup((BbsData) getItem(position), holder, position);

        return convertView;
    }

    private void setup(BbsData data, BbsSearchListViewHolder holder, int position) {
        // Only gender "1" selects the man placeholder and ROW_ACTION_ID_SHOW_PROF_IMAGE. Any other
        // value, including null (TextUtils.equals handles it), selects the woman variants.
        boolean isMale = TextUtils.equals(data.getGender(), "1");
        int nonProfile = isMale ? R.drawable.non_img_small_man : R.drawable.non_img_small_woman;

        // parseInt throws NumberFormatException if the category id is null or not numeric.
        int bbsGenreId = Integer.parseInt(data.getBbsCategoryId());
        if (!TextUtils.isEmpty(data.getProfThumbnail())) {
            Picasso.get()
                    .load(data.getProfThumbnail())
                    .transform(new RoundedCornerTransformation(BBS_PROFILE_IMAGE_RADIUS))
                    .into(holder.profImage);

            // The listener field is read when the tap happens, so a listener set after binding is
            // still used. The data and position are the ones captured when the row was bound.
            holder.profImage.setOnClickListener(v -> {
                NullCheckUtils.runIfNotNull(listRowActionListener, listener -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", data.getUserId());

                    // 500: male profile image, 700: female profile image
                    listener.action(isMale
                                    ? BbsConst.ROW_ACTION_ID_SHOW_PROF_IMAGE
                                    : BbsConst.ROW_ACTION_ID_SHOW_PICTURE_PROF
                            , position
                            , bundle);
                });
            });

        } else {
            // 画像をクリアしてから設定
            Picasso.get()
                    .load((String) null)
                    .into(holder.profImage);

            // The placeholder gets the same rounded corners as a real thumbnail.
            Picasso.get()
                    .load(nonProfile)
                    .transform(new RoundedCornerTransformation(BBS_PROFILE_IMAGE_RADIUS))
                    .into(holder.profImage);
        }

        holder.name.setText(data.getName());

        // For example, an age of "25" is shown as "25歳".
        holder.age.setText(String.format("%s歳", data.getAge()));

        holder.title.setText(data.getBbsTitle());

        holder.viewCount.setText(data.getViewCount());

        String regionText = data.getBbsRegion();
        String cityNameText = data.getCityName();
        // An empty or "秘密" city shows the region alone. "全域" appends the word to the region, so
        // region "Tokyo" gives "Tokyo全域". Any other city name replaces the region.
        if (TextUtils.isEmpty(cityNameText) || TextUtils.equals(cityNameText, "秘密")) {
            holder.region.setText(regionText);
        } else if (TextUtils.equals(cityNameText, "全域")) {
            holder.region.setText(String.format("%s全域", regionText));
        } else {
            holder.region.setText(cityNameText);//有効な市区町村名のみ
        }

        String timeText = data.getBbsTime();
        holder.time.setText(ChangeFormat.changeDateFormatTimeForChat(timeText));

        // 掲示板ラベルの設定
        switch (bbsGenreId) {
            // These ids match the tags used in BbsGenreCheckController. Any other id leaves the
            // label blank, because init has already cleared it.
            case 1:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_talk);
                break;
            case 9:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_asobo);
                break;
            case 15:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_mazime);
                break;
            case 31:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_gohan);
                break;
            case 30:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_hobby);
                break;
            case 37:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_other);
                break;
        }

        // Only Within7Days shows the icon. init has hidden it for every other type.
        if (data.getBeginnerIconType() == BeginnerIcon.Type.Within7Days) {
            holder.iconMemberNew.setVisibility(View.VISIBLE);
        }
    }
}
