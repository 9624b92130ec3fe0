/*
 * Supplies the base view handler with an adapter for the profile screen's album row, which shows
 * at most five thumbnails. photoCount is the total number of photos and may exceed the items
 * shown; when it is above five, the fifth cell shows the "more" text with that total. isMale,
 * fixed at construction, turns on a blur overlay in every cell. Each cell's click is passed, with
 * its position and view, to the observer held by the base adapter.
 */
package jp.calnenor.pm2.spapp.profile.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.AppealAlbumPictureViewHandler;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

/**
 * プロフィール画面のアピール写真（アルバム）横一列表示。
 * 最大5枚まで表示し、写真が5枚を超える場合は5枚目に「もっと見る」を重ねる。
 * 男性が見る場合は写真にボカシを重ねる。
 */
public class AppealAlbumPictureForProfViewHandler extends AppealAlbumPictureViewHandler {
    /** 一列に表示する最大枚数 */
    private static final int MAX_SHOW_COUNT = 5;

    /**
     * Set once by the constructor and handed to each adapter; the no-argument constructor passes
     * false, so no blur is shown.
     */
    private final boolean isMale;

    public AppealAlbumPictureForProfViewHandler() {
        this(false);
    }

    public AppealAlbumPictureForProfViewHandler(boolean isMale) {
        this.isMale = isMale;
    }

    @Override
    protected ObservableClickPositionRecyclerViewAdapter getAdapter(List<AlbumData> items, int photoCount) {
        // The base handler calls this to get the adapter for the given items and total count.
        return new AppealAlbumPictureAdapter(items, photoCount, isMale);
    }

    static class AppealAlbumPictureViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder and reused on every bind.
         */
        final ImageView image;
        final View blur;
        final TextView moreText;

        AppealAlbumPictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.appeal_album_picture_image);
            blur = itemView.findViewById(R.id.appeal_album_picture_blur);
            moreText = itemView.findViewById(R.id.appeal_album_picture_more);
        }
    }

    static class AppealAlbumPictureAdapter extends ObservableClickPositionRecyclerViewAdapter<AppealAlbumPictureViewHolder> {
        @NonNull
        private final List<AlbumData> items;
        /**
         * This is the total photo count, used only for the "more" cell, and it can be larger than
         * items.size().
         */
        private final int photoCount;
        private final boolean isMale;

        AppealAlbumPictureAdapter(@NonNull List<AlbumData> items, int photoCount, boolean isMale) {
            this.items = items;
            this.photoCount = photoCount;
            this.isMale = isMale;
        }

        @Override
        public int getItemCount() {
            // The row is capped at five cells even when more items are given; fewer items give
            // fewer cells.
            return Math.min(items.size(), MAX_SHOW_COUNT);
        }

        @NonNull
        @Override
        public AppealAlbumPictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.appeal_album_picture_for_prof_item, parent, false);
            return new AppealAlbumPictureViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull AppealAlbumPictureViewHolder holder, int position) {
            AlbumData data = items.get(position);
            // The recycled image is cleared first so a previous photo does not show while loading
            // or when this item has no thumbnail.
            holder.image.setImageBitmap(null);
            if (!TextUtils.isEmpty(data.getThumbnail())) {
                Picasso.get().load(data.getThumbnail()).into(holder.image);
            }
            holder.blur.setVisibility(isMale ? View.VISIBLE : View.GONE);

            // 5枚を超える場合、最後の1枚は一覧への入口になる
            boolean isMoreItem = photoCount > MAX_SHOW_COUNT && position == MAX_SHOW_COUNT - 1;
            if (isMoreItem) {
                holder.moreText.setText(holder.itemView.getContext().getString(R.string.album_more_view_text, photoCount));
                holder.moreText.setVisibility(View.VISIBLE);
            } else {
                // The text is hidden explicitly because reused holders may still show it from an
                // earlier bind.
                holder.moreText.setVisibility(View.GONE);
            }
            // The click is forwarded through runIfNotNull with the position captured at bind time
            // and the item view.
            holder.itemView.setOnClickListener(v -> NullCheckUtils.runIfNotNull(observer, o -> o.subscribe(position, holder.itemView)));
        }
    }
}
