/*
 * Holds one album photo entry and converts it between parsed JSON, Android Bundles and a sort
 * order. parseOrderlyJson builds a list from a keyed JSON object, toBundle and parseBundle carry
 * one entry through Intents, and the appeal comparator orders entries through AppealPicSortKey.
 * equals and hashCode rest on albumId alone, so two entries with different photos but the same
 * album id are equal.
 */
package jp.calnenor.pm2.spapp.customview.album;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;

/**
 * アルバムデータ
 */
public class AlbumData {

    public static final String BUNDLE_KEY_STATUS = "status";
    public static final String BUNDLE_KEY_ALBUM_ID = "album_id";
    public static final String BUNDLE_KEY_PHOTO_ID = "photo_id";
    public static final String BUNDLE_KEY_PHOTO_URL = "photo_url";
    public static final String BUNDLE_KEY_THUMBNAIL = "thumbnail";
    public static final String BUNDLE_KEY_ALBUM_APPEAL_NO = "album_appeal_no";
    public static final String BUNDLE_KEY_LIKE = "like";

    public static final int STATUS_OK = 0;
    public static final int STATUS_IN_REVIEW = 1;
    public static final int STATUS_WEB_ONLY = 2;
    public static final int STATUS_NG = 3;

    //ステータス
    private int status;
    //album_id
    private String albumId;
    //photo_id
    private String photoId;
    //photo_url
    private String photoUrl;
    //thumbnail
    private String thumbnail;
    //選択されているか
    private boolean checked = false;

    // アピール画像のソートキー追加、ソート用キー(アピール・ポイント)
    private String albumAppealNo;


    /**
     * オーダリーJSONをもとにデータリストを作成する<br>
     * このデータ型に依存する共通の処理
     * @return データリスト
     */
    public static List<AlbumData> parseOrderlyJson(OrderlyJSONObject albumData) {
        List<AlbumData> list = new ArrayList<>();
        // Keys whose value optJSONObject does not return as an object are skipped, and the list
        // follows the input's key iteration order.
        Iterator itr = albumData.keys();
        while(itr.hasNext()){
            String key = (String) itr.next();
            OrderlyJSONObject object = albumData.optJSONObject(key);
            if (object == null) continue;
            AlbumData data = new AlbumData();
            // A missing album_id becomes "0", and a missing view_status becomes "", which
            // getViewStatus maps to STATUS_NG.
            data.setAlbumId(object.optString("album_id", "0"));
            data.setStatus(getViewStatus(object.optString("view_status", "")));
            data.setAlbumAppealNo(object.optString("album_appeal_no", ""));
            OrderlyJSONObject photo = object.optJSONObject("Images");
            // Without an Images object, the photo id, URL and thumbnail stay null rather than "".
            if (photo != null) {
                data.setPhotoId(photo.optString("photo_id", ""));
                data.setPhotoUrl(photo.optString("photo_url", ""));
                data.setThumbnail(photo.optString("thumbnail", ""));
            }
            list.add(data);
        }
        return list;
    }

    /**
     * アピール・ポイントのソートキー順番<br>
     * 体、笑顔、趣味、グルメ、旅行<br>
     * アピール・ポイントが空の場合、一番後ろに表示してください<br>
     */
    public static Comparator<AlbumData> createAppealPicComparator() {
        final Comparator<AlbumData> comparator = (o1, o2) -> {
            final String str1 = o1.getAlbumAppealNo();
            final String str2 = o2.getAlbumAppealNo();
            final AppealPicSortKey sortKey1 = AppealPicSortKey.getSortKey(str1);
            final AppealPicSortKey sortKey2 = AppealPicSortKey.getSortKey(str2);
            // Keys run from 1 to 999, so the subtraction cannot overflow; an empty appeal number
            // against "3" gives 999 - 3 = 996, which sorts the empty one after.
            return sortKey1.getSortKey() - sortKey2.getSortKey();
        };

        return comparator;
    }

    /**
     * アピール画像のソートキーの列挙体（アピール・ポイント)
     *
     * 体、笑顔、趣味、グルメ、旅行<br>
     * アピール・ポイントが空の場合、一番後ろに表示してください<br>
     */
    public enum AppealPicSortKey {
        Body(AlbumConst.APPEAL_PIC_BODY, AlbumConst.APPEAL_PIC_SORT_KEY_BODY)
        ,SMILE(AlbumConst.APPEAL_PIC_SMILE, AlbumConst.APPEAL_PIC_SORT_KEY_SMILE)
        ,HOBBY(AlbumConst.APPEAL_PIC_HOBBY, AlbumConst.APPEAL_PIC_SORT_KEY_HOBBY)
        ,GOURMET(AlbumConst.APPEAL_PIC_GOURMET, AlbumConst.APPEAL_PIC_SORT_KEY_GOURMET)
        ,TRAVEL(AlbumConst.APPEAL_PIC_TRAVEL, AlbumConst.APPEAL_PIC_SORT_KEY_TRAVEL)
        ,NONE(AlbumConst.ALBUM_TYPE_NONE, AlbumConst.APPEAL_PIC_SORT_KEY_UNKNOWN)
        ;

        private final String appealNo;
        private final int sortKey;

        private AppealPicSortKey(final String appealNo, final int sortKey) {
            this.appealNo = appealNo;
            this.sortKey = sortKey;
        }

        public int getSortKey() {
            return this.sortKey;
        }

        /**
         * ソートキーを戻します
         */
        public static AppealPicSortKey getSortKey(final String appealNo) {
            final AppealPicSortKey[] sortArray = AppealPicSortKey.values();
            for (AppealPicSortKey sortKey : sortArray) {
                // A linear scan by string; NONE holds "", so an empty appeal number matches NONE
                // directly, and null or any unknown value falls through to NONE as well.
                if (TextUtils.equals(appealNo, sortKey.appealNo)) {
                    return sortKey;
                }
            }

            return NONE;
        }
    }

    /**
     * バンドル情報からデータを取得する
     */
    public static AlbumData parseBundle(final Bundle bundle) {
        final AlbumData data = new AlbumData();

        // Missing keys give STATUS_OK and empty strings, and because getString with a default also
        // returns that default for a null value, a null field written by toBundle comes back as
        // "".
        data.setStatus(bundle.getInt(BUNDLE_KEY_STATUS, STATUS_OK));

        data.setAlbumId(bundle.getString(BUNDLE_KEY_ALBUM_ID, ""));
        data.setPhotoId(bundle.getString(BUNDLE_KEY_PHOTO_ID, ""));
        data.setPhotoUrl(bundle.getString(BUNDLE_KEY_PHOTO_URL, ""));
        data.setThumbnail(bundle.getString(BUNDLE_KEY_THUMBNAIL, ""));
        // ソート用キー(アピール・ポイント)
        data.setAlbumAppealNo(bundle.getString(BUNDLE_KEY_ALBUM_APPEAL_NO, ""));

        return data;
    }

    /**
     * 内部ステータスパース
     */
    public static int getViewStatus(String status) {
        // "12", "1" and "0" map to OK, in review and web only; any other string, including "" and
        // null, gives STATUS_NG.
        if (TextUtils.equals(status, "12")) {
            return STATUS_OK;
        } else if (TextUtils.equals(status, "1")) {
            return STATUS_IN_REVIEW;
        } else if (TextUtils.equals(status, "0")) {
            return STATUS_WEB_ONLY;
        } else {
            return STATUS_NG;
        }
    }


    @Override
    public int hashCode() {
        // A null id hashes to 0, the same as "".hashCode(), which keeps hashCode consistent with
        // equals treating null as "".
        if (this.albumId == null) {
            return 0;
        }
        return this.albumId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {

        // instanceof also rejects null; subclasses still compare by id only.
        if (!(obj instanceof AlbumData)) {
            return false;
        }

        final String t1 = this.albumId == null ? "" : this.albumId;
        AlbumData data = (AlbumData) obj;
        final String t2 = data.getAlbumId() == null ? "" : data.getAlbumId();

        return TextUtils.equals(t1, t2);
    }

    //getter and setter
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getAlbumAppealNo() {
        return albumAppealNo;
    }

    public void setAlbumAppealNo(String albumAppealNo) {
        this.albumAppealNo = albumAppealNo;
    }

    /**
     * データをバンドルに変換する
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        // The keys match the ones parseBundle reads, so parseBundle(toBundle()) restores every
        // field except checked, which is not written.
        bundle.putInt(AlbumData.BUNDLE_KEY_STATUS, this.status);
        bundle.putString(AlbumData.BUNDLE_KEY_ALBUM_ID, this.albumId);
        bundle.putString(AlbumData.BUNDLE_KEY_PHOTO_ID, this.photoId);
        bundle.putString(AlbumData.BUNDLE_KEY_PHOTO_URL, this.photoUrl);
        bundle.putString(AlbumData.BUNDLE_KEY_THUMBNAIL, this.thumbnail);
        // ソート用キー(アピール・ポイント)
        bundle.putString(AlbumData.BUNDLE_KEY_ALBUM_APPEAL_NO, this.albumAppealNo);

        return bundle;
    }

    /**
     * データのディープコピー処理
     */
    public void copy(AlbumData data) {
        // Copies every field including checked; the strings are immutable, so later changes to
        // either object do not affect the other.
        this.status = data.status;
        this.albumId = data.albumId;
        this.photoId = data.photoId;
        this.photoUrl = data.photoUrl;
        this.thumbnail = data.thumbnail;
        this.checked = data.checked;
        this.albumAppealNo = data.albumAppealNo;
    }

}
