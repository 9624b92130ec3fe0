/*
 * Converts a list of AlbumData into Bundles, one per item, using each item's toBundle.
 */
package jp.calnenor.pm2.spapp.customview.album;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AlbumUtils {

    private AlbumUtils() {
        // ユーティリティなので、プライベートコンストラクタ化
    }

    /**
     * List<AlbumData>の中身を、ArrayList<Bundle>に変換するメソッド
     * @param albumList 変換するList<AlbumData>
     * @return 変換されたArrayList<Bundle>
     */
    public static ArrayList<Bundle> albumDataListToBundleArray(List<AlbumData> albumList) {
        // Input order is kept. An empty list gives an empty ArrayList, and a null list throws a
        // NullPointerException at the loop.
        ArrayList<Bundle> result = new ArrayList<>();
        for(AlbumData album : albumList) {
            result.add(album.toBundle());
        }

        return result;
    }
}
