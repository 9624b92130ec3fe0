/*
 * Holds the optional child views of one album item, so the adapter looks them up once per inflated
 * view and reuses them while that view is recycled. ButterKnife.bind fills the fields from the
 * view. Each field is @Nullable because the add, editing and browsing layouts hold different
 * subsets, so callers null-check every one. init returns all fields to their default state before
 * an item is filled.
 */
package jp.calnenor.pm2.spapp.customview.album;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

/**
 * アルバムアイテムのViewHolder
 */
public class AlbumThumbnailViewHolder {
    @Nullable
    @BindView(R.id.album_image)
    public ImageView albumImage;
    @Nullable
    @BindView(R.id.album_image_blur)
    public ImageView albumImageBlur;
    @Nullable
    @BindView(R.id.gradation_cover)
    public ImageView gradationCover;
    @Nullable
    @BindView(R.id.gradation_web_only_or_ng_cover)
    public ImageView gradationWebOnlyOrNg;
    @Nullable
    @BindView(R.id.status_text)
    public TextView statusText;
    @Nullable
    @BindView(R.id.ng_text)
    public TextView ngText;
    @Nullable
    @BindView(R.id.web_only_text)
    public TextView webOnlyText;
    @Nullable
    @BindView(R.id.album_image_add)
    public ImageButton albumImageAdd;
    @Nullable
    @BindView(R.id.top_padding)
    public View topPadding;
    @Nullable
    @BindView(R.id.end_padding)
    public View endPadding;
    @Nullable
    @BindView(R.id.bottom_padding)
    public View bottomPadding;
    @Nullable
    @BindView(R.id.select_album)
    public ImageView selectAlbum;

    /**
     * コンストラクタ
     * @param view
     */
    public AlbumThumbnailViewHolder(View view) {
        // Runs AlbumThumbnailViewHolder_ViewBinding, which looks up each id under view and leaves
        // a field null when that id is absent.
        ButterKnife.bind(this, view);
    }

    /**
     * View初期化処理
     */
    public void init() {
        // Clears the old bitmap and click listener, so a recycled view shows neither the previous
        // image nor its callback while Picasso loads the new one.
        if (albumImage != null) {
            albumImage.setImageBitmap(null);
            albumImage.setOnClickListener(null);
        }
        if (albumImageBlur != null) {
            // INVISIBLE rather than GONE keeps the overlay's space in the layout; the adapter's
            // browsing path makes it visible again when needed.
            albumImageBlur.setVisibility(View.INVISIBLE);
        }
        if (gradationCover != null) {
            gradationCover.setVisibility(View.GONE);
        }
        if (gradationWebOnlyOrNg != null) {
            gradationWebOnlyOrNg.setVisibility(View.GONE);
        }
        // The editing path sets a status label for every status value; the other layouts are left
        // with empty text.
        if (statusText != null) {
            statusText.setText("");
        }
        if (ngText != null) {
            ngText.setVisibility(View.GONE);
        }
        if (webOnlyText != null) {
            webOnlyText.setVisibility(View.GONE);
        }
        if (topPadding != null) {
            topPadding.setVisibility(View.GONE);
        }
        if (endPadding != null) {
            endPadding.setVisibility(View.GONE);
        }
        if (bottomPadding != null) {
            bottomPadding.setVisibility(View.GONE);
        }
        if (selectAlbum != null) {
            selectAlbum.setVisibility(View.GONE);
        }
    }
}
