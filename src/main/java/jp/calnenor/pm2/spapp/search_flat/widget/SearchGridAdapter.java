/*
 * Binds SearchCommonData items to grid cells whose layout depends on the fixed column count: 2 and
 * 3 use circle picture rows, and any other count uses the common profile row. getView inflates a
 * row only when none is recycled, keeps a SearchGridViewHolder in its tag and calls setup. setup
 * fills in the region, age, viewer-dependent colours and placeholder, thumbnail, badges, icons and
 * bulk-mail check. setModeSelection rebinds every row, while notifyUpdateCheckBoxState changes one
 * visible row's check without rebinding.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.common.ImageUtil;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.search_flat.SearchCommonData;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.widget.CommonListAdapter;

public class SearchGridAdapter extends CommonListAdapter {
    /**
     * Final, so every recycled row was inflated from the same layout that getView picks.
     */
    private final int columns;

    public enum ItemForm {
        square,
        circle
    }

    /**
     * When true, setup shows each row's bulk-mail check, reflecting the item's selected flag.
     */
    private boolean modeSelection = false;

    public SearchGridAdapter(Context context, List<AppData> items, int columns) {
        super(context, items);
        this.columns = columns;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        int rowLayout = (columns == 2) ? R.layout.search_grid_picture_row_2_columns_circle
                : (columns == 3) ? R.layout.search_grid_picture_row_3_columns_circle
                : R.layout.search_grid_common_profile_row;
        if (row == null) {
            row = inflater.inflate(rowLayout, parent, false);

            SearchGridViewHolder holder = new SearchGridViewHolder(row);
            row.setTag(holder);
        }
        SearchGridViewHolder holder = (SearchGridViewHolder) row.getTag();
        // Called on every bind, whether the row is reused or new, before setup writes the item's
        // values.
        holder.init();
        SearchCommonData data = (SearchCommonData) this.data.get(position);
        setup(data, holder, position);
        return row;
    }

    protected void setup(SearchCommonData itemData, SearchGridViewHolder holder, int position) {
        // City text wins over region2 when both the city id and the city text are present; a
        // whole-area city is replaced by the prefecture text looked up in the area array.
        String region = itemData.getRegion2();
        String cityText = itemData.getCity1Text();
        if (!TextUtils.isEmpty(itemData.getCity1Id()) && !TextUtils.isEmpty(cityText)) {
            if (CommonUtility.isCheckWholeArea(cityText)) {
                String pref = itemData.getRegionFromCity1();
                holder.region.setText(CommonDataUtility.getText(holder.region.getContext(), R.array.area_items_none_pref, pref));
            } else {
                holder.region.setText(cityText);
            }
        } else {
            holder.region.setText(region);
        }

        holder.age.setText(holder.age.getContext().getString(R.string.age_disp, itemData.getAge()));

        // Colours and placeholder follow the viewer's sex: a male viewer gets the female colour
        // and the woman placeholder, and any other viewer gets the male ones.
        boolean isMale = CommonUtility.getIsMale(inflater.getContext());
        // Cancels any pending load aimed at this recycled ImageView, so an earlier item's
        // thumbnail cannot land over this row's image.
        Picasso.get().cancelRequest(holder.profImage);
        if (isMale) {
            holder.region.setTextColor(ContextCompat.getColor(holder.region.getContext(), R.color.color_common_female));
            holder.age.setTextColor(ContextCompat.getColor(holder.age.getContext(), R.color.color_common_female));
            holder.profImage.setImageBitmap(ImageUtil.getRoundedCornerBitmap(BitmapFactory.decodeResource(inflater.getContext().getResources(), R.drawable.non_img_small_woman)));
        } else {
            holder.region.setTextColor(ContextCompat.getColor(holder.region.getContext(), R.color.color_common_male));
            holder.age.setTextColor(ContextCompat.getColor(holder.age.getContext(), R.color.color_common_male));
            holder.profImage.setImageBitmap(ImageUtil.getRoundedCornerBitmap(BitmapFactory.decodeResource(inflater.getContext().getResources(), R.drawable.non_img_small_man)));
        }

        // A photo id that is null, empty, the text "null" or "0" means no photo, so only the
        // placeholder is shown. Otherwise the progress bar is shown and hidden on a successful
        // load; onError does nothing.
        if (itemData.getPhotoId() != null &&
                !itemData.getPhotoId().equals("null") &&
                !itemData.getPhotoId().equals("") &&
                !itemData.getPhotoId().equals("0")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            Picasso p = Picasso.get();
            RequestCreator requestCreator = p
                    .load(itemData.getThumbnail())
                    .transform(new CircleTransformation());
            requestCreator.into(
                    holder.profImage,
                    new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {}
                    }
            );
        }

        if (itemData.existsAlbum()) {
            holder.badgeAlbum.setVisibility(View.VISIBLE);
            holder.albumNum.setText(itemData.getAlbumNum());
            holder.albumNum.setVisibility(View.VISIBLE);
        } else {
            holder.badgeAlbum.setVisibility(View.GONE);
            holder.albumNum.setVisibility(View.GONE);
        }

        if (modeSelection) {
            holder.bulkMailCheck.setVisibility(View.VISIBLE);
            holder.bulkMailCheck.setSelected(itemData.isBulkMailSelected());
        }

        // Picture layouts show the new-member and hima icons separately, so both may appear; the
        // profile row uses the combined icon when both apply.
        if (columns == 2 || columns == 3) {
            if (itemData.getBeginnerIconType() == BeginnerIcon.Type.Within7Days) {
                holder.iconMemberNew.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(itemData.getHimaDeleteTime()))
                holder.iconMemberHima.setVisibility(View.VISIBLE);
        } else {
            boolean himaExists = !TextUtils.isEmpty(itemData.getHimaDeleteTime());
            if (itemData.getBeginnerIconType() == BeginnerIcon.Type.Within7Days && himaExists) {
                holder.iconMemberNewHima.setVisibility(View.VISIBLE);
            } else if (itemData.getBeginnerIconType() == BeginnerIcon.Type.Within7Days) {
                holder.iconMemberNew.setVisibility(View.VISIBLE);
            } else if  (himaExists) {
                holder.iconMemberHima.setVisibility(View.VISIBLE);
            }
        }

        // The category label is only touched when the item has no bbs dislike value.
        if (TextUtils.isEmpty(itemData.getBbsDislike())) {
            setBbsCategory(itemData.getBbsCategoryId(), itemData.existsAlbum(), holder.apoLabel, holder.spaceApoLabelTop);
        }

        // The self PR view is shown only in the two-column layout, and its text is set only when
        // the item's text is non-empty.
        if (columns == 2) {
            holder.columnSelfPr.setVisibility(View.VISIBLE);
            String selfPR = itemData.getSelfPr();
            if (!TextUtils.isEmpty(selfPR)) {
                holder.columnSelfPr.setText(selfPR);
            }
        }
    }

    /**
     * Rebinds all visible rows so the new value takes effect; setup only ever makes the checks
     * visible.
     */
    public void setModeSelection(boolean value) {
        this.modeSelection = value;
        notifyDataSetChanged();
    }

    /**
     * Shows the label when the category id is non-empty and hides it otherwise.
     */
    private void setBbsCategory(String category, boolean hasAlbum , ImageView apoLabel, View space) {
        if (TextUtils.isEmpty(category)) {
            apoLabel.setVisibility(View.GONE);
        }
        else {
            apoLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the check on an already bound row directly, for example right after a tap; views
     * whose tag is not a SearchGridViewHolder are ignored.
     */
    public void notifyUpdateCheckBoxState(View itemView, boolean checked) {
        Object viewHolder = itemView.getTag();
        if (viewHolder instanceof SearchGridViewHolder) {
            SearchGridViewHolder holder = (SearchGridViewHolder) viewHolder;
            holder.bulkMailCheck.setSelected(checked);
        }
    }
}
