/*
 * Binds each row of a community list. SimpleAdapter inflates or recycles the row layout, then
 * setting() fills it from the ProfileData stored under the key "data" in that row's map. The views
 * are looked up once per row through a CommunityListViewHolder cached in the view tag, and init()
 * resets them before each fill so nothing from a recycled row survives. The thumbnail is first set
 * to a round gender placeholder, then replaced by a Picasso load when the profile has a photo id.
 */
package jp.calnenor.pm2.spapp.community.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.bitmap.util.ImageApi;
import jp.calnenor.pm2.spapp.common.ImageUtil;
import jp.calnenor.pm2.spapp.community.ProfileData;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CommonUtility;

public class CommunityListViewAdapter extends SimpleAdapter {
    private ImageApi mImageApi;

    public CommunityListViewAdapter(Context context, List<? extends Map<String, ?>> data) {
        // The from and to arrays are empty, so SimpleAdapter binds nothing itself and only
        // inflates or reuses the row layout.
        super(context, data, R.layout.search_from_community_row, new String[]{}, new int[]{});
        mImageApi = new ImageApi(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Each list element must be a map whose "data" entry is a ProfileData, because the value
        // is cast to that type when passed to setting.
        Map<Object, Object> tmpMap = (Map<Object, Object>) super.getItem(position);

        this.setting(v, (ProfileData)tmpMap.get("data"));
        return v;

    }

    private void setting(View v, ProfileData item) {
        CommunityListViewHolder holder;
        // A recycled row reuses the holder in its tag and skips the lookups again, while a fresh
        // view gets a new holder stored on it.
        if (v.getTag() instanceof CommunityListViewHolder) {
            holder = (CommunityListViewHolder) v.getTag();
        }
        else {
            holder = new CommunityListViewHolder(v);
            v.setTag(holder);
        }
        // Blanks every field and hides the city and exchange views, so a row reused from another
        // profile starts empty.
        holder.init();

        CommonUtility cu = new CommonUtility();
        holder.nameText.setText(item.getName());
        int colorId;
        // Gender "1" picks the male color and any other value the female one; getGender() must not
        // return null here.
        if (item.getGender().equals("1")) {
            colorId = ContextCompat.getColor(v.getContext(), R.color.color_common_male);
        } else {
            colorId = ContextCompat.getColor(v.getContext(), R.color.color_common_female);
        }
        holder.nameText.setTextColor(colorId);

        holder.postAreaNameText.setText(item.getRegion());

        String areaName2 = item.getCity1();
        // A null or empty city hides the second area line rather than leaving a blank gap.
        if (TextUtils.isEmpty(areaName2)) {
            holder.postCityNameText.setVisibility(View.GONE);
        }
        else {
            holder.postCityNameText.setVisibility(View.VISIBLE);
            holder.postCityNameText.setText(areaName2);
        }

        String ageText = v.getContext().getString(R.string.community_row_age_format, item.getAge());
        holder.ageText.setText(ageText);

        holder.genreText.setText(item.getGenreText());

        // Only a non-empty time goes through the formatter; otherwise the raw null or empty value
        // is shown as it is.
        if (!TextUtils.isEmpty(item.getBbsLiteTime())) {
            holder.timeText.setText(ChangeFormat.changeDateFormatTimeForChat(item.getBbsLiteTime()));
        }else{
            holder.timeText.setText(item.getBbsLiteTime());
        }

        //プレースホルダー
        int placeHolderResId = (item.getGender().equals("1")) ? R.drawable.non_img_small_man : R.drawable.non_img_small_woman;
        Bitmap imageBitmap = BitmapFactory.decodeResource(v.getResources(), placeHolderResId);
        Bitmap tmpImg = ImageUtil.getRoundedCircleBitmap(imageBitmap);
        // Cancelling any pending request for this ImageView stops a slow load started for an
        // earlier row from landing on this one after reuse.
        Picasso.get().cancelRequest(holder.thumbnailView);
        holder.thumbnailView.setImageBitmap(tmpImg);

        //画像が存在する場合は再読込
        if (null != item.getPhoto_id() && !item.getPhoto_id().equals("null") && !item.getPhoto_id().equals("")&& !item.getPhoto_id().equals("0")) {
            Picasso.get()
                    .load(item.getThumbnail())
                    .transform(new CircleTransformation())
                    .into(holder.thumbnailView);
        }

    }
}
