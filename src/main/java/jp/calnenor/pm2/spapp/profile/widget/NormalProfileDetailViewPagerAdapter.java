/*
 * Feeds a ViewPager with one inflated profile page per position. Each page can be pre-filled from
 * parallel lists (photo URL, age, region, city, login time, hima status) indexed by page position.
 * The page count is set separately through setPagerCount, so pages past the end of the lists are
 * shown unfilled. A change of the displayed page is reported once to CurrentItemListener.
 * notifyDataSetChanged resets that tracking and, through getItemPosition, makes the pager rebuild
 * every page so new lists take effect.
 */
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
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * プロフィール詳細の1ユーザー1ページのアダプタ。
 * 一覧から開いた場合は受け渡しリストの写真・年齢・地域・ログイン時間・ひま状態を
 * 詳細の読み込み前からページに表示する。
 */
public class NormalProfileDetailViewPagerAdapter extends PagerAdapter {
    /**
     * A sentinel that no real page uses, so the first setPrimaryItem after construction or after a
     * reset always notifies.
     */
    private static final int INIT_PRIMARY_ITEM_POSITION = -1;

    // ページのレイアウト
    protected int layoutId = R.layout.page_profile_detail;
    /**
     * Independent of the list sizes: updateUserDataLists does not change it, so callers set it
     * themselves.
     */
    private int pagerCount;
    private int lastSetPrimaryItemPosition = INIT_PRIMARY_ITEM_POSITION;
    private CurrentItemListener currentItemListener;

    /**
     * Parallel lists: index i of each list describes the user on page i. The photo list gates all
     * pre-filling in instantiateItem, and getOrEmpty covers the others when they are null or
     * short.
     */
    protected List<String> userPicUrlList;
    protected List<String> userAgeList;
    protected List<String> userRegionList;
    private List<String> userCityList;
    private List<String> userLoginTimeList;
    protected List<String> userHimaStatusList;

    public NormalProfileDetailViewPagerAdapter(int firstPosition) {
    }

    public NormalProfileDetailViewPagerAdapter(int firstPosition, List<String> userPicUrlList, List<String> userAgeList,
                                               List<String> userRegionList, List<String> userCityList,
                                               List<String> userLoginTimeList, List<String> userHimaStatusList) {
        updateUserDataLists(userPicUrlList, userAgeList, userRegionList, userCityList, userLoginTimeList, userHimaStatusList);
    }

    /**
     * Stores the references only. Pages already built keep their old contents until
     * notifyDataSetChanged makes the pager recreate them.
     */
    public void updateUserDataLists(List<String> userPicUrlList, List<String> userAgeList,
                                    List<String> userRegionList, List<String> userCityList,
                                    List<String> userLoginTimeList, List<String> userHimaStatusList) {
        this.userPicUrlList = userPicUrlList;
        this.userAgeList = userAgeList;
        this.userRegionList = userRegionList;
        this.userCityList = userCityList;
        this.userLoginTimeList = userLoginTimeList;
        this.userHimaStatusList = userHimaStatusList;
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
                .inflate(layoutId, container, false);
        // Pre-fills only when the photo list covers this position. For example, with 3 URLs and a
        // count of 10, pages 3 to 9 stay as inflated.
        if (userPicUrlList != null && position >= 0 && position < userPicUrlList.size()) {
            setupListData(item, position);
        }
        // Adding the view to the container and returning the same view is what the identity check
        // in isViewFromObject relies on.
        container.addView(item);
        return item;
    }

    /**
     * 受け渡しリストの内容を詳細の読み込み前にページへ表示する
     */
    protected void setupListData(View item, int position) {
        View thumbnailArea = item.findViewById(R.id.profile_thumbnail_area);
        String picUrl = userPicUrlList.get(position);
        if (!TextUtils.isEmpty(picUrl)) {
            Picasso.get().load(picUrl)
                    .transform(new CircleTransformation())
                    .into((ImageView) thumbnailArea.findViewById(R.id.profile_image));
            // The cover area is shown only when a photo URL is present. An empty URL leaves both
            // the image and the cover as the layout has them.
            item.findViewById(R.id.cover_area).setVisibility(View.VISIBLE);
        }
        ((TextView) thumbnailArea.findViewById(R.id.age_text)).setText(String.format("%s歳", getOrEmpty(userAgeList, position)));
        String city = getOrEmpty(userCityList, position);
        // 市区町村が無いか全域の場合は地域を表示
        if (TextUtils.isEmpty(city) || CommonUtility.isCheckWholeArea(city)) {
            // Example: a city of "" with region "A" shows "A".
            city = getOrEmpty(userRegionList, position);
        }
        ((TextView) thumbnailArea.findViewById(R.id.city_text)).setText(city);
        setupLoginTimeAndHima(thumbnailArea, position);
    }

    /**
     * ログイン時間とひま状態を表示する（写メプロフィールと共通）
     */
    protected void setupLoginTimeAndHima(View area, int position) {
        // 一覧の生のログイン時間は詳細と同じ形式で表示する（変換できない値はそのまま）
        String loginTime = getOrEmpty(userLoginTimeList, position);
        String shownTime = ChangeFormat.changeDateFormatTimeForChat(loginTime);
        ((TextView) area.findViewById(R.id.login_time)).setText(TextUtils.isEmpty(shownTime) ? loginTime : shownTime);
        // Only the exact string "1" shows the icon. Any other value, including "" for a missing
        // entry, leaves the icon as laid out.
        if (TextUtils.equals(getOrEmpty(userHimaStatusList, position), "1")) {
            area.findViewById(R.id.hima_icon).setVisibility(View.VISIBLE);
        }
    }

    protected static String getOrEmpty(List<String> list, int position) {
        // Returns "" for a null list or for a position at or past the end, so shorter lists do not
        // throw for pages the photo list covers.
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
        // Updated on every call, so repeated calls for the same page stay silent until the page
        // changes.
        lastSetPrimaryItemPosition = position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resetting makes the next setPrimaryItem report its position even when it is unchanged.
        // For example, after a reload on page 2 the listener is told about page 2 again.
        lastSetPrimaryItemPosition = INIT_PRIMARY_ITEM_POSITION;
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs with the addView in instantiateItem; the object is the page view itself.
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
        // Returning POSITION_NONE for every page makes the pager destroy and re-instantiate all
        // pages on notifyDataSetChanged, so refreshed lists are read again.
        return POSITION_NONE;
    }
}
