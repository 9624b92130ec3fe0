/*
 * Binds and releases the holder's fields. The constructor looks up each id under source and
 * assigns it, and unbind sets them all to null. Lookups are optional, so a layout lacking an id
 * leaves that field null instead of failing. The quoted string names the field in the error raised
 * when the view found is not of the expected class.
 */
package jp.calnenor.pm2.spapp.customview.album;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class AlbumThumbnailViewHolder_ViewBinding implements Unbinder {
  private AlbumThumbnailViewHolder target;

  /**
   * Marked to run on the UI thread, since it reads the view hierarchy.
   */
  @UiThread
  public AlbumThumbnailViewHolder_ViewBinding(AlbumThumbnailViewHolder target, View source) {
    this.target = target;

    target.albumImage = Utils.findOptionalViewAsType(source, R.id.album_image, "field 'albumImage'", ImageView.class);
    target.albumImageBlur = Utils.findOptionalViewAsType(source, R.id.album_image_blur, "field 'albumImageBlur'", ImageView.class);
    target.gradationCover = Utils.findOptionalViewAsType(source, R.id.gradation_cover, "field 'gradationCover'", ImageView.class);
    target.gradationWebOnlyOrNg = Utils.findOptionalViewAsType(source, R.id.gradation_web_only_or_ng_cover, "field 'gradationWebOnlyOrNg'", ImageView.class);
    target.statusText = Utils.findOptionalViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    target.ngText = Utils.findOptionalViewAsType(source, R.id.ng_text, "field 'ngText'", TextView.class);
    target.webOnlyText = Utils.findOptionalViewAsType(source, R.id.web_only_text, "field 'webOnlyText'", TextView.class);
    target.albumImageAdd = Utils.findOptionalViewAsType(source, R.id.album_image_add, "field 'albumImageAdd'", ImageButton.class);
    // Fields typed as plain View need no cast, so findViewById serves; it also returns null when
    // the id is missing.
    target.topPadding = source.findViewById(R.id.top_padding);
    target.endPadding = source.findViewById(R.id.end_padding);
    target.bottomPadding = source.findViewById(R.id.bottom_padding);
    target.selectAlbum = Utils.findOptionalViewAsType(source, R.id.select_album, "field 'selectAlbum'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumThumbnailViewHolder target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumImage = null;
    target.albumImageBlur = null;
    target.gradationCover = null;
    target.gradationWebOnlyOrNg = null;
    target.statusText = null;
    target.ngText = null;
    target.webOnlyText = null;
    target.albumImageAdd = null;
    target.topPadding = null;
    target.endPadding = null;
    target.bottomPadding = null;
    target.selectAlbum = null;
  }
}
