/*
 * Supplies album thumbnail items to an AdapterView, choosing one of three item layouts from the
 * display Mode and from whether the add-picture slot is on. When the slot is on it takes position
 * 0, and every data index shifts by one in getCount and getItem. getView asks getItemViewType for
 * the type and hands off to one builder per type. Each builder reuses convertView and the holder
 * in its tag, resets the holder with init, loads images through Picasso, wires clicks to the
 * shared listener and shows grid padding in the list modes.
 */
package jp.calnenor.pm2.spapp.customview.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.BlurTransformation;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * アルバム画像リストアダプタ 表示条件に合わせて、アイテムを切り替えられる
 */
public class AlbumListViewAdapter extends BaseAdapter {

    /**
     * アルバム画像に掛けるブラーフィルターのパラメータ
     */
    private static final int ALBUM_IMAGE_BLUR_RADIUS = 15;

    /**
     * 表示モード
     */
    public enum Mode {
        // １ライン編集
        ONE_LINE_EDITING,

        // リスト編集
        LIST_EDITING,

        // １ライン閲覧
        ONE_LINE_BROWSING,

        // リスト閲覧
        LIST_BROWSING
    }

    /**
     * Item view types, also passed as viewType to the click listener. They must stay between 0 and
     * getViewTypeCount() - 1, so adding a type means raising the count returned there.
     */
    private final int ITEM_TYPE_ADD = 0;
    private final int ITEM_TYPE_EDITING = 1;
    private final int ITEM_TYPE_BROWSING = 2;

    private LayoutInflater inflater;

    /**
     * Set only by the constructors, so one adapter keeps one mode; it decides the item type and
     * whether list padding is shown.
     */
    private Mode mode;

    // アルバム画像データ
    private List<AlbumData> data;

    // 画像追加ボタンの有効性
    private boolean addPictureBtnVisible = false;
    // リスト編集・閲覧時のカラム数
    private int columnCount = 0;
    // アルバム画像閲覧画面から表示されているか
    private boolean isFromPictureProfile = false;

    // アルバム画像のクリックを通知するリスナ
    private AlbumThumbnailClickListener albumThumbnailClickListener;

    /**
     * The list is kept as given, not copied, so changes the caller makes to it appear after
     * notifyDataSetChanged. isFromPictureProfile stays false here.
     */
    public AlbumListViewAdapter(Context context, Mode mode, List<AlbumData> data) {
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.data = data;
    }

    /**
     * The flag selects the browsing layout variant and the unblurred image path in
     * viewItemBrowsing.
     */
    public AlbumListViewAdapter(Context context, Mode mode, List<AlbumData> data, boolean isFromPictureProfile) {
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.data = data;
        this.isFromPictureProfile = isFromPictureProfile;
    }

    /**
     * 画像追加ボタン表示設定
     *
     * @param visible trueの場合、追加ボタンを表示可。
     */
    public void setAddPictureBtnVisible(boolean visible) {
        // Changing this alters the count and shifts every position, so the adapter needs
        // notifyDataSetChanged afterwards.
        addPictureBtnVisible = visible;
    }

    /**
     * アルバム画像イベントリスナー登録
     *
     * @param albumThumbnailClickListener アルバム画像イベントリスナー
     */
    public void setAlbumThumbnailClickListener(AlbumThumbnailClickListener albumThumbnailClickListener) {
        // リスナを設定
        this.albumThumbnailClickListener = albumThumbnailClickListener;
    }

    /**
     * アルバム列数設定
     *
     * @param columnCount
     */
    public void setColumnCount(int columnCount) {
        // Used only to mark the positions of the first grid row; left at 0, no item gets top
        // padding.
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        // For example, three images with the slot on give a count of 4.
        if (addPictureBtnVisible) {
            return data.size() + 1;
        }

        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // 画像追加ボタン表示中の場合、先頭で画像追加ボタンを表示
        if (addPictureBtnVisible) {
            // Position 0 yields a fresh, empty AlbumData as a placeholder for the add slot. Later
            // positions map back by one: with three images, position 3 returns data.get(2).
            if (position == 0) {
                return new AlbumData();
            } else {
                return data.get(position - 1);
            }
        } else {
            return data.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (addPictureBtnVisible) {
            // With the slot on, ids run one ahead of positions, so position 0 has id 1.
            return position + 1;
        }

        return position;
    }

    /**
     * Covers ITEM_TYPE_ADD, ITEM_TYPE_EDITING and ITEM_TYPE_BROWSING, values 0 to 2.
     */
    @Override
    public int getViewTypeCount() {
        // 画像追加ボタンアイテムの分増やす
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The add type is only used in the editing modes, and only at position 0 with the slot on.
        // Both browsing modes always return the browsing type, so with the slot on, position 0
        // there is drawn from the empty placeholder that getItem returns.
        switch (mode) {
            case ONE_LINE_EDITING:
            case LIST_EDITING:
                return position == 0 && addPictureBtnVisible ? ITEM_TYPE_ADD : ITEM_TYPE_EDITING;
            default:
                return ITEM_TYPE_BROWSING;
        }
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // The type chosen here also picks the layout, so a recycled convertView always reaches the
        // builder that inflated it.
        int type = getItemViewType(position);
        View view;
        switch (type) {
            case ITEM_TYPE_ADD:
                view = viewItemAdd(position, convertView, parent);
                break;
            case ITEM_TYPE_EDITING:
                view = viewItemEditing(position, convertView, parent);
                break;
            default:
                view = viewItemBrowsing(position, convertView, parent);
                break;
        }

        return view;
    }

    /**
     * 画像追加のアイテムを生成する。
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View viewItemAdd(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        AlbumThumbnailViewHolder holder;
        // The view is inflated without attaching it, because the AdapterView adds it itself. The
        // holder is kept in the tag so a recycled view skips the id lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.album_thumbnail_view_add, parent, false);
            holder = new AlbumThumbnailViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AlbumThumbnailViewHolder) view.getTag();
        }
        // A recycled view still carries the visibility, text and listener of the item it showed
        // before, so everything is reset before this item is filled.
        holder.init();

        // The item root, not the button, is handed to the listener; it is copied to a final local
        // so the anonymous class can capture it.
        final View clickedView = view;
        if (holder.albumImageAdd != null) {
            holder.albumImageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 写真追加ボタンがクリックされたことを通知する。
                    if (null != albumThumbnailClickListener) {
                        // The add slot carries no image, so the data argument is null.
                        albumThumbnailClickListener.onClick(clickedView, ITEM_TYPE_ADD, null);
                    }
                }
            });
        }

        // リスト表示の場合、上下のパディングを表示する。（閲覧・編集共通）
        if (mode == AlbumListViewAdapter.Mode.LIST_EDITING || mode == AlbumListViewAdapter.Mode.LIST_BROWSING) {
            if (holder.bottomPadding != null) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            }
            // Only the first grid row gets top padding; with columnCount 3, positions 0, 1 and 2
            // show it. Positions count the add slot, so with the slot on it fills one of those
            // cells.
            if (position < columnCount) {
                if (holder.topPadding != null) {
                    holder.topPadding.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    /**
     * 画像編集時のアイテムを生成する。
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View viewItemEditing(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        AlbumThumbnailViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.album_thumbnail_view, parent, false);
            holder = new AlbumThumbnailViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AlbumThumbnailViewHolder) view.getTag();
        }
        holder.init();

        // アイテムデータをセット
        AlbumData albumData = (AlbumData) getItem(position);

        // ステータスでテキストや画像の表示・非表示を切り替え
        int status = albumData.getStatus();
        // Status 0 and 1 differ only in their label and share the plain gradation cover. Status 2
        // adds the web-only label over the web-only/NG cover. Any other value shows the NG label
        // over that same cover.
        switch (status) {
            case 0:
                if (holder.statusText != null) {
                    holder.statusText.setText(R.string.album_image_status_text_edit);
                }
                if (holder.gradationCover != null) {
                    holder.gradationCover.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (holder.statusText != null) {
                    holder.statusText.setText(R.string.album_image_status_text_in_review);
                }
                if (holder.gradationCover != null) {
                    holder.gradationCover.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (holder.webOnlyText != null) {
                    holder.webOnlyText.setVisibility(View.VISIBLE);
                }
                if (holder.statusText != null) {
                    holder.statusText.setText(R.string.album_image_status_text_edit);
                }
                if (holder.gradationWebOnlyOrNg != null) {
                    holder.gradationWebOnlyOrNg.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (holder.ngText != null) {
                    holder.ngText.setVisibility(View.VISIBLE);
                }
                if (holder.statusText != null) {
                    holder.statusText.setText(R.string.album_image_status_text_edit);
                }
                if (holder.gradationWebOnlyOrNg != null) {
                    holder.gradationWebOnlyOrNg.setVisibility(View.VISIBLE);
                }
                break;
        }

        // 画像のセット
        if (holder.albumImage != null) {
            // 丸型に加工して表示
            Picasso.get().load(albumData.getThumbnail())
                    .transform(new CircleTransformation())
                    .into(holder.albumImage);

            // Both are copied to finals for the listener; the data is the item at this position at
            // the time the view was built.
            final View clickedView = view;
            final AlbumData albumDataCopy = albumData;
            holder.albumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 画像がクリックされたことを通知する。
                    if (null != albumThumbnailClickListener) {
                        albumThumbnailClickListener.onClick(clickedView, ITEM_TYPE_EDITING, albumDataCopy);
                    }
                }
            });
        }

        // リスト表示の場合、上下のパディングを表示する。（閲覧・編集共通）
        if (mode == AlbumListViewAdapter.Mode.LIST_EDITING || mode == AlbumListViewAdapter.Mode.LIST_BROWSING) {
            if (holder.bottomPadding != null) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            }
            if (position < columnCount) {
                if (holder.topPadding != null) {
                    holder.topPadding.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    /**
     * 画像閲覧時のアイテムを生成する。
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View viewItemBrowsing(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        AlbumThumbnailViewHolder holder;
        if (view == null) {
            // The layout is chosen only at inflation. Because the flag is fixed for the adapter's
            // life, recycled views always match it.
            view = inflater.inflate(isFromPictureProfile ? R.layout.album_thumbnail_view_browsing_from_pic_prof :
                    R.layout.album_thumbnail_view_browsing, parent, false);
            holder = new AlbumThumbnailViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AlbumThumbnailViewHolder) view.getTag();
        }
        holder.init();

        // アイテムデータをセット
        final AlbumData albumData = (AlbumData) getItem(position);

        // 画像のセット
        if (holder.albumImage != null) {
            // From the picture profile screen, the image is shown uncropped and unblurred. The
            // separate blur overlay is made visible when CommonUtility.getIsMale reports true, and
            // is otherwise left invisible.
            if(isFromPictureProfile) {
                boolean isMale = CommonUtility.getIsMale(holder.albumImage.getContext());

                // ボカシ無しの画像をそのまま表示
                Picasso.get().load(albumData.getThumbnail())
                        .into(holder.albumImage);

                NullCheckUtils.runIfNotNull(holder.albumImageBlur, blurView -> blurView.setVisibility(isMale ? View.VISIBLE : View.INVISIBLE));
            } else {
                boolean isMale = CommonUtility.getIsMale(holder.albumImage.getContext());
                // LIST_BROWSING shows a circular, unblurred image and relies on the overlay view
                // for the male case. The other browsing mode instead blurs the bitmap itself.
                if (mode == Mode.LIST_BROWSING) {
                    // ボカシ無しの画像を丸型に加工して表示
                    Picasso.get().load(albumData.getThumbnail())
                            .transform(new CircleTransformation())
                            .into(holder.albumImage);

                    NullCheckUtils.runIfNotNull(holder.albumImageBlur, blurView -> blurView.setVisibility(isMale ? View.VISIBLE : View.INVISIBLE));
                } else {
                    // 画像を丸型のボカシ付きに加工して表示
                    if (isMale) {
                        // The blur is applied before the circle crop, with radius
                        // ALBUM_IMAGE_BLUR_RADIUS (15), so the crop's edge stays sharp.
                        Picasso.get().load(albumData.getThumbnail())
                                .transform(new BlurTransformation(holder.albumImage.getContext(), ALBUM_IMAGE_BLUR_RADIUS))
                                .transform(new CircleTransformation())
                                .into(holder.albumImage);
                    } else {
                        Picasso.get().load(albumData.getThumbnail())
                                .transform(new CircleTransformation())
                                .into(holder.albumImage);
                    }
                }
            }

            final View clickedView = view;
            holder.albumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 画像がクリックされたことを通知する。
                    if (null != albumThumbnailClickListener) {
                        // albumData is final here, so the listener gets this item directly.
                        albumThumbnailClickListener.onClick(clickedView, ITEM_TYPE_BROWSING, albumData);
                    }
                }
            });
        }

        // リスト表示の場合、上下のパディングを表示する。（閲覧・編集共通）
        if (mode == AlbumListViewAdapter.Mode.LIST_EDITING || mode == AlbumListViewAdapter.Mode.LIST_BROWSING) {
            if (holder.bottomPadding != null) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            }
            if (position < columnCount) {
                if (holder.topPadding != null) {
                    holder.topPadding.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }
}
