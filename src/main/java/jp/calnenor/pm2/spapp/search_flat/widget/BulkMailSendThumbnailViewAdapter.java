/*
 * Supplies a fixed strip of ten thumbnail rows for a RecyclerView, filling each row from a string
 * array of image URLs or placeholder keys. onCreateViewHolder inflates the row and paints the
 * shared frame background once. onBindViewHolder clears the image and then loads the entry for
 * that position with Picasso, so rows past the end of the array stay blank.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import jp.calnenor.pm2.spapp.R;

/**
 * 一括メール送信サムネイルビューのアダプタ
 */
public class BulkMailSendThumbnailViewAdapter extends RecyclerView.Adapter<BulkMailSendThumbnailViewAdapter.ThumbnailViewHolder> {

    /**
     * Each entry is an image URL or one of the keys "no_img_man" and "no_img_woman"; only indexes
     * 0 to 9 are ever shown.
     */
    private final String[] thumbnails;

    private final int thumbnailFrameResId;

    public BulkMailSendThumbnailViewAdapter(String[] thumbnails, int thumbnailFrameResId) {
        this.thumbnails = thumbnails;
        this.thumbnailFrameResId = thumbnailFrameResId;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_mail_send_thumbnail_view, parent, false);
        ThumbnailViewHolder thumbnailViewHolder = new ThumbnailViewHolder(v);
        // The frame background is the same for every row, so it is set once at creation rather
        // than on each bind.
        thumbnailViewHolder.thumbnailFrame.setBackgroundResource(thumbnailFrameResId);
        return thumbnailViewHolder;
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // 初期化
        holder.init();

        // 上限までサムネイル画像設定
        if (position < thumbnails.length) {
            // Example: with a 3-entry array, positions 3 to 9 skip this block and keep the image
            // that init cleared.
            String thumbnailImgUrl = thumbnails[position];
            if (TextUtils.equals(thumbnailImgUrl, "no_img_man")) {
                // 男の人用
                Picasso.get().load(R.drawable.non_img_small_man).into(holder.thumbnail);
            } else if (TextUtils.equals(thumbnailImgUrl, "no_img_woman")) {
                // 女の人用
                Picasso.get().load(R.drawable.non_img_small_woman).into(holder.thumbnail);
            } else {
                Picasso.get().load(thumbnailImgUrl).into(holder.thumbnail);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always ten rows whatever the array length, so a shorter array leaves the trailing rows
        // empty.
        return 10;
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public FrameLayout thumbnailFrame;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_thumbnail);
            thumbnailFrame = itemView.findViewById(R.id.thumbnail_frame);
        }

        public void init() {
            thumbnail.setImageBitmap(null);
        }
    }
}
