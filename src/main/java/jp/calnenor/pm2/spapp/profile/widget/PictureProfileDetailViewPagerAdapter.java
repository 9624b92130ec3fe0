package jp.calnenor.pm2.spapp.profile.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.ChangeFormat;

/**
 * 写メプロフィールの1ユーザー1ページのアダプタ。
 * 一覧から開いた場合は受け渡しリストの写真・年齢・地域・ログイン時間・ひま状態を
 * 詳細の読み込み前からページに表示する。
 */
public class PictureProfileDetailViewPagerAdapter extends PagerAdapter {
    private static final int INIT_PRIMARY_ITEM_POSITION = -1;

    private int pagerCount;
    private int firstPosition;
    private int lastSetPrimaryItemPosition = INIT_PRIMARY_ITEM_POSITION;
    private CurrentItemListener currentItemListener;

    private List<String> userPicUrlList;
    private List<String> userAgeList;
    private List<String> userRegionList;
    private List<String> userLoginTimeList;
    private List<String> userHimaStatusList;

    public PictureProfileDetailViewPagerAdapter(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public PictureProfileDetailViewPagerAdapter(int firstPosition, List<String> userPicUrlList, List<String> userAgeList,
                                                List<String> userRegionList, List<String> userLoginTimeList,
                                                List<String> userHimaStatusList) {
        this.firstPosition = firstPosition;
        this.userHimaStatusList = userHimaStatusList;
        updateUserDataLists(userPicUrlList, userAgeList, userRegionList, userLoginTimeList);
    }

    public void updateUserDataLists(List<String> userPicUrlList, List<String> userAgeList,
                                    List<String> userRegionList, List<String> userLoginTimeList) {
        this.userPicUrlList = userPicUrlList;
        this.userAgeList = userAgeList;
        this.userRegionList = userRegionList;
        this.userLoginTimeList = userLoginTimeList;
    }

    public void setPagerCount(int count) {
        pagerCount = count;
    }

    @Override
    public int getCount() {
        return pagerCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = LayoutInflater.from(container.getContext())
                .inflate(R.layout.page_picture_profile_detail, container, false);
        setupListData(item, position);
        container.addView(item);
        return item;
    }

    /**
     * 受け渡しリストの内容を詳細の読み込み前にページへ表示する
     */
    private void setupListData(View item, int position) {
        if (userPicUrlList == null || position < 0 || position >= userPicUrlList.size()) {
            return;
        }
        View pictureView = item.findViewById(R.id.profile_with_large_picture_view);
        String picUrl = userPicUrlList.get(position);
        // 写真が無い場合は画像を空のままにし、詳細の読み込み時に性別の画像を表示させる
        if (!TextUtils.isEmpty(picUrl)) {
            Picasso.get().load(picUrl)
                    .into((ImageView) item.findViewById(R.id.profile_image));
        }
        ((TextView) pictureView.findViewById(R.id.age_text)).setText(String.format("%s歳", getOrEmpty(userAgeList, position)));
        ((TextView) pictureView.findViewById(R.id.region_text)).setText(getOrEmpty(userRegionList, position));
        // 一覧の生のログイン時間は詳細と同じ形式で表示する（変換できない値はそのまま）
        String loginTime = getOrEmpty(userLoginTimeList, position);
        String shownTime = ChangeFormat.changeDateFormatTimeForChat(loginTime);
        ((TextView) pictureView.findViewById(R.id.login_time)).setText(TextUtils.isEmpty(shownTime) ? loginTime : shownTime);
        if (TextUtils.equals(getOrEmpty(userHimaStatusList, position), "1")) {
            pictureView.findViewById(R.id.hima_icon).setVisibility(View.VISIBLE);
        }
    }

    private static String getOrEmpty(List<String> list, int position) {
        return (list != null && position < list.size()) ? list.get(position) : "";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItemは同じページで何度も呼ばれるため、位置が変わった時だけ通知する
        if (lastSetPrimaryItemPosition != position) {
            if (currentItemListener != null) {
                currentItemListener.onCurrentItem(position, (View) object);
            }
        }
        lastSetPrimaryItemPosition = position;
    }

    @Override
    public void notifyDataSetChanged() {
        lastSetPrimaryItemPosition = INIT_PRIMARY_ITEM_POSITION;
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setCurrentItemListener(CurrentItemListener listener) {
        currentItemListener = listener;
    }

    public interface CurrentItemListener {
        void onCurrentItem(int position, View view);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
