/*
 * Supplies a ViewPager with pages that all inflate the same expanding-image layout, and leaves
 * their content to whoever listens for the current page. The page count comes only from
 * setPagerCount, and each page's key object is its own view. setPrimaryItem reports a page to the
 * listener once per change of position. notifyDataSetChanged clears that memory and
 * getItemPosition discards every page, so after a refresh the pager rebuilds its pages and the
 * listener hears about the current one again, with its new view.
 */
package jp.calnenor.pm2.spapp.setup.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import jp.calnenor.pm2.spapp.R;

public class AlbumExpandingViewPagerAdapter extends PagerAdapter {
    /**
     * Sentinel that no real position equals, so the first primary item always reaches the
     * listener.
     */
    private static final int INIT_PRIMARY_ITEM_POSITION = -1;

    private int pagerCount;
    private int firstPosition;
    private int lastSetPrimaryItemPosition = INIT_PRIMARY_ITEM_POSITION;
    private CurrentItemListener currentItemListener;


    public AlbumExpandingViewPagerAdapter(int firstPosition){
        this.firstPosition = firstPosition;
    }

    public void setPagerCount(int count){
        pagerCount = count;
    }

    @Override
    public int getCount() {
        return pagerCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        View item = LayoutInflater.from(container.getContext())
                .inflate(R.layout.page_expanding_image_view, container, false);

        container.addView(item);
        return item;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object){
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem many times for the same page, so positions 3, 3, 3 give
        // one callback while 3, 4 give two.
        if(lastSetPrimaryItemPosition != position){
            if(currentItemListener != null){
                currentItemListener.onCurrentItem(position, (View)object);
            }
        }
        lastSetPrimaryItemPosition = position;
    }

    @Override
    public void notifyDataSetChanged(){
        lastSetPrimaryItemPosition = INIT_PRIMARY_ITEM_POSITION;
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View)object);
    }

    public void setCurrentItemListener(CurrentItemListener listener){
        currentItemListener = listener;
    }

    public interface CurrentItemListener{
        public void onCurrentItem(int position, View view);
    }

    @Override
    public int getItemPosition(Object object){
        // Returning POSITION_NONE makes ViewPager destroy and re-create every page on
        // notifyDataSetChanged, since the page views carry no data to match.
        return POSITION_NONE;
    }
}
