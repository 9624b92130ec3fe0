/*
 * Holds one banner of a banner list. The string fields start null, and bannerSort starts at 0
 * until set.
 */
package jp.calnenor.pm2.spapp.data;

/**
 * バナー一覧のデータクラス
 */
public class BannerListData implements AppData {
	// 表示順
	private int bannerSort;
	// バナーID
	private String bannerId;
	// バナー画像URL
	private String bannerImgUrl;
	// バナーのリンク先URL
	private String bannerLinkUrl;

	/**
	 * Banners never set with a sort value all share 0, so their relative order depends on the
	 * sorting code.
	 */
	public int getBannerSort() {
		return bannerSort;
	}

	public void setBannerSort(int bannerSort) {
		this.bannerSort = bannerSort;
	}

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getBannerImgUrl() {
		return bannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		this.bannerImgUrl = bannerImgUrl;
	}

	public String getBannerLinkUrl() {
		return bannerLinkUrl;
	}

	public void setBannerLinkUrl(String bannerLinkUrl) {
		this.bannerLinkUrl = bannerLinkUrl;
	}
}
