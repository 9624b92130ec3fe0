/*
 * Reuses the profile detail pager with the large-picture page layout and a different pre-fill. It
 * loads the full-size photo with no circle crop and no cover, shows the age and the region only,
 * with no city, and adds the shared login time and hima display.
 */
package jp.calnenor.pm2.spapp.profile.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;

/**
 * 写メプロフィールの1ユーザー1ページのアダプタ。
 * 一覧から開いた場合は受け渡しリストの写真・年齢・地域・ログイン時間・ひま状態を
 * 詳細の読み込み前からページに表示する（ページの作りのほかはプロフィール詳細と同じ）。
 */
public class PictureProfileDetailViewPagerAdapter extends NormalProfileDetailViewPagerAdapter {

    public PictureProfileDetailViewPagerAdapter(int firstPosition) {
        super(firstPosition);
        // Set after the super constructor runs. instantiateItem reads layoutId only when pages are
        // built, so every page uses this layout.
        layoutId = R.layout.page_picture_profile_detail;
    }

    public PictureProfileDetailViewPagerAdapter(int firstPosition, List<String> userPicUrlList, List<String> userAgeList,
                                                List<String> userRegionList, List<String> userLoginTimeList,
                                                List<String> userHimaStatusList) {
        // The city list is passed as null because this page shows the region only.
        super(firstPosition, userPicUrlList, userAgeList, userRegionList, null, userLoginTimeList, userHimaStatusList);
        layoutId = R.layout.page_picture_profile_detail;
    }

    public void updateUserDataLists(List<String> userPicUrlList, List<String> userAgeList,
                                    List<String> userRegionList, List<String> userLoginTimeList) {
        // Replaces the photo, age, region and login time lists, sets the city list to null and
        // keeps the current hima status list.
        updateUserDataLists(userPicUrlList, userAgeList, userRegionList, null, userLoginTimeList, userHimaStatusList);
    }

    @Override
    protected void setupListData(View item, int position) {
        View pictureView = item.findViewById(R.id.profile_with_large_picture_view);
        // Only reached when the position is within the photo list, as checked in instantiateItem.
        String picUrl = userPicUrlList.get(position);
        // 写真が無い場合は画像を空のままにし、詳細の読み込み時に性別の画像を表示させる
        if (!TextUtils.isEmpty(picUrl)) {
            Picasso.get().load(picUrl)
                    .into((ImageView) item.findViewById(R.id.profile_image));
        }
        ((TextView) pictureView.findViewById(R.id.age_text)).setText(String.format("%s歳", getOrEmpty(userAgeList, position)));
        ((TextView) pictureView.findViewById(R.id.region_text)).setText(getOrEmpty(userRegionList, position));
        setupLoginTimeAndHima(pictureView, position);
    }
}
