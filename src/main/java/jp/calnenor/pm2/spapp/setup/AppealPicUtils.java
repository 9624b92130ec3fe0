/*
 * Builds five blank AlbumData slots with appeal numbers "1" to "5", sorted by AlbumData's appeal
 * comparator. It also copies source albums into the slots with the same appeal number.
 */
package jp.calnenor.pm2.spapp.setup;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.calnenor.pm2.spapp.customview.album.AlbumData;

public final class AppealPicUtils {
	
	private AppealPicUtils() {
		super();
	}
	public static List<AlbumData> makeEmptyAppealPicData() {
		final String[] appealNo = { "1", "2", "3", "4", "5" };
		
		List<AlbumData> result = new ArrayList<AlbumData>(5);
		for (int i = 0; i < 5; i++) {
			final AlbumData albumData = new AlbumData();
			albumData.setAlbumAppealNo(appealNo[i]);
			result.add(albumData);
		}
		// Order comes from the comparator AlbumData supplies, not from the insertion order above.
		Collections.sort(result, AlbumData.createAppealPicComparator());
		return result;
	}
	
	/**
	 * Each source is copied into the first destination whose appeal number matches; sources with
	 * no match are ignored. TextUtils.equals also treats two null numbers as equal.
	 */
	public static void copy(List<AlbumData> srcAlbums, List<AlbumData> dstAlbums) {
		for (AlbumData srcAlbum : srcAlbums) {
			for (AlbumData dstAlbum : dstAlbums) {
				if (TextUtils.equals(srcAlbum.getAlbumAppealNo(), dstAlbum.getAlbumAppealNo())) {
					dstAlbum.copy(srcAlbum);
					break;
				}
			}
		}
	}
}
