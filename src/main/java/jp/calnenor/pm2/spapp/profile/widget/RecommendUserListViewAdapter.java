/*
 * Shows a horizontal list of recommended users as rounded thumbnails, one list item per entry in
 * the data list it is given. Each bind loads a placeholder image chosen from the viewer's gender,
 * then the user's thumbnail URL if present, both rounded with the same radius. Taps on the image
 * are reported with their position to the click observer held by the base adapter class. Holders
 * are reset on creation and on recycling so reused rows carry no stale image or click handler.
 */
package jp.calnenor.pm2.spapp.profile.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.RoundedCornerTransformation;
import jp.calnenor.pm2.spapp.data.RecommendUserListData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

public class RecommendUserListViewAdapter
        extends ObservableClickPositionRecyclerViewAdapter<RecommendUserListViewAdapter.RecommendUserListViewHolder> {
    /**
     * Corner radius passed to each RoundedCornerTransformation, used for both the placeholder and
     * the thumbnail.
     */
    private static final int ICON_RADIUS = 30;

    static class RecommendUserListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recommend_user_list_item_image)
        ImageView imgUserPic;

        RecommendUserListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            init();
        }

        /**
         * Clears the bitmap and click listener; called from the constructor and from
         * onViewRecycled.
         */
        void init() {
            imgUserPic.setImageBitmap(null);
            imgUserPic.setOnClickListener(null);
        }
    }

    @NonNull
    private final List<RecommendUserListData> dataList;
    @NonNull
    private final String myGender;

    public RecommendUserListViewAdapter(@NonNull List<RecommendUserListData> dataList,
                                        @NonNull String myGender) {
        this.dataList = dataList;
        this.myGender = myGender;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecommendUserListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_user_list_item, parent, false);
        return new RecommendUserListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecommendUserListViewHolder holder, int position) {
        final RecommendUserListData data = dataList.get(position);
        // The listener captures the position given at bind time and only forwards when the
        // observer is non-null at tap time.
        holder.imgUserPic.setOnClickListener(v -> NullCheckUtils.runIfNotNull(observer, o -> o.subscribe(position, holder.itemView)));
        final String thumbnailUrl = data.getThumbnail();
        // myGender "1" selects the woman placeholder; every other value, including an empty
        // string, selects the man placeholder.
        final @DrawableRes int resId = TextUtils.equals(myGender, "1") ?
                R.drawable.non_img_middle_woman : R.drawable.non_img_middle_man;
        Picasso.get()
                .load(resId)
                .transform(new RoundedCornerTransformation(ICON_RADIUS))
                .into(holder.imgUserPic);
        // Loading the URL into the same view after the placeholder lets the thumbnail replace it
        // once fetched; a null or empty URL leaves only the placeholder.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Picasso.get()
                    .load(thumbnailUrl)
                    .transform(new RoundedCornerTransformation(ICON_RADIUS))
                    .into(holder.imgUserPic);
        }
    }

    @Override
    public void onViewRecycled(RecommendUserListViewHolder holder) {
        // Resets the holder so a recycled row shows no previous image or click target before it is
        // bound again.
        super.onViewRecycled(holder);
        holder.init();
    }
}
