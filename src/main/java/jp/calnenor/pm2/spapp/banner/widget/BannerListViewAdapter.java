/*
 * RecyclerView adapter that shows one banner image per list entry and reports taps by position to
 * the click observer inherited from its base class. Each bind sets a fresh click listener and
 * starts a Picasso image load. Recycled holders are reset through init, so they carry no old image
 * or listener.
 */
package jp.calnenor.pm2.spapp.banner.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.BannerListData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

public class BannerListViewAdapter extends ObservableClickPositionRecyclerViewAdapter<BannerListViewAdapter.BannerListViewHolder> {

    /**
     * Kept as passed, so changes to that list appear after notifyDataSetChanged, as
     * BannerListViewHandler.updateView does.
     */
    private final List<BannerListData> dataList;

    public BannerListViewAdapter(List<BannerListData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public BannerListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.banner_list_item, parent, false);
        return new BannerListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerListViewHolder holder, int position) {
        BannerListData data = dataList.get(position);
        // The listener captures the position at bind time; if no observer is set, taps do nothing.
        holder.imgBannerPic.setOnClickListener(v -> {
            NullCheckUtils.runIfNotNull(observer, obj -> obj.subscribe(position, holder.itemView));
        });
        Picasso.get().load(data.getBannerImgUrl()).into(holder.imgBannerPic);
    }

    @Override
    public void onViewRecycled(@NonNull BannerListViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the old picture and listener so a reused holder shows no stale banner and fires
        // no stale position before its next bind.
        holder.init();
    }

    static class BannerListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.banner_list_item_image)
        ImageView imgBannerPic;

        BannerListViewHolder(View itemView) {
            super(itemView);
            // Binding must come before init, because init uses imgBannerPic.
            ButterKnife.bind(this, itemView);
            init();
        }

        void init() {
            imgBannerPic.setImageBitmap(null);
            imgBannerPic.setOnClickListener(null);
        }
    }
}
