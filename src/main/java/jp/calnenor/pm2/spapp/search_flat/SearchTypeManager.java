/*
 * Holds the selected search type for the search screen and drives the slide-down menu used to
 * choose it. The selection is an index into the parallel arrays order and iconResourceIdOrder. The
 * constructor seeds it from SharedPreferences, and storeSearchType updates and persists it.
 * openMenu and closeMenu slide the menu area in and out with a translationY animation. The flags
 * isShowMenu and isDuringAnimation make each call do nothing while the menu is already in the
 * target state or still animating.
 */
package jp.calnenor.pm2.spapp.search_flat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;

public class SearchTypeManager {

    /**
     * 検索タイプの種類
     */
    public enum SearchType{
        /**
         * Ids 0 to 4 follow the enum order and match the USER_SEARCH_TAB_INDEX values in
         * SearchConst; these ids are what storeSearchType writes to preferences.
         */
        picture(0),
        rookie(1),
        login(2),
        hima(3),
        keyword(4);

        private final int id;

        SearchType(int id){
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static SearchType from(int id) {
            for (SearchType searchType : values()) {
                if (id == searchType.id) {
                    return searchType;
                }
            }
            // An unknown id, including the -1 read when nothing is stored, falls back to picture.
            return getDefault();
        }

        public static  SearchType getDefault() {
            return picture;
        }
    }

    private int index = 0;
    private static final int SEARCH_TYPE_MENU_DURATION = 500;

    /**
     * Kept in the same order as iconResourceIdOrder, so one index picks both the type and its
     * icon.
     */
    private static final SearchType[] order = new SearchType[]{
            SearchType.picture,
            SearchType.rookie,
            SearchType.login,
            SearchType.hima,
            SearchType.keyword
    };

    private static final int[] iconResourceIdOrder = new int[]{
            R.drawable.btn_switch_search_type_pic_selector,
            R.drawable.btn_switch_search_type_new_selector,
            R.drawable.btn_switch_search_type_login_selector,
            R.drawable.btn_switch_search_type_hima_selector,
            R.drawable.btn_switch_search_type_keyword_selector
    };

    private final View menuArea;
    private final View menuBg;
    private final Context context;
    public boolean isShowMenu = false;
    private boolean isDuringAnimation = false;

    public SearchTypeManager(final Context context, View fragmentView){
        this.context = context;
        menuArea = fragmentView.findViewById(R.id.search_typeMenuArea);
        menuBg = fragmentView.findViewById(R.id.search_typeMenuBg);
        // The empty listener makes the background consume taps, so touches behind the open menu do
        // not reach the views underneath.
        menuBg.setOnClickListener(v -> {});

        ImageButton closeBtn = menuArea.findViewById(R.id.searchTypeMenu_closeBtn);
        closeBtn.setOnClickListener(v -> closeMenu());

        final SearchType type;
        if (context == null) {
            type = SearchType.getDefault();
        } else {
            type = getSearchTypeFromPref(context);
        }
        // Every SearchType is in order, so index is always set; because order follows the ids,
        // index ends up equal to the type's id.
        for (int i = 0; i < order.length; i++) {
            if (type == order[i]) {
                index = i;
                break;
            }
        }
    }

    public int getIconResourceId() {
        return iconResourceIdOrder[index];
    }

    private SearchType getSearchTypeFromPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key),
                Context.MODE_PRIVATE);
        final int id = sp.getInt(context.getString(R.string.search_type_key), -1);
        return SearchType.from(id);
    }

    /**
     * Updates the in-memory index before persisting, so getIconResourceId reflects the new type at
     * once; the preference write is applied asynchronously.
     */
    public void storeSearchType(SearchType searchType) {
        for (int i = 0; i < order.length; i++) {
            if (searchType == order[i]) {
                index = i;
                break;
            }
        }
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key),
                Context.MODE_PRIVATE);
        sp.edit().putInt(context.getString(R.string.search_type_key), searchType.getId())
                .apply();
    }

    public void openMenu() {
        if (!isShowMenu && !isDuringAnimation) {
            // The view is set to INVISIBLE and animated inside post, so it takes part in layout
            // before getHeight is read; a view that was GONE would otherwise give a zero or stale
            // start offset.
            menuArea.setVisibility(View.INVISIBLE);
            menuArea.post(() -> {
                menuArea.setVisibility(View.VISIBLE);
                isShowMenu = true;
                isDuringAnimation = true;
                List<Animator> animeList = new ArrayList<>();
                ObjectAnimator animation = ObjectAnimator.ofFloat(menuArea, "translationY", -menuArea.getHeight(), 0);
                animation.setDuration(SEARCH_TYPE_MENU_DURATION);
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clearing the flag only when the slide ends keeps closeMenu from acting
                        // on a half-finished open.
                        isDuringAnimation = false;
                    }
                });
                animeList.add(animation);

                AnimatorSet animator = new AnimatorSet();
                animator.playSequentially(animeList);
                animator.start();
            });
            menuBg.setVisibility(View.VISIBLE);
        }

    }

    public void closeMenu() {
        if (isShowMenu && !isDuringAnimation) {
            isShowMenu = false;
            isDuringAnimation = true;
            List<Animator> animeList = new ArrayList<>();
            // Slides up by the full height, from 0 to -height, which reverses openMenu.
            ObjectAnimator animation = ObjectAnimator.ofFloat(menuArea, "translationY", 0, -menuArea.getHeight());
            animation.setDuration(SEARCH_TYPE_MENU_DURATION);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only after the slide, so the menu stays visible while it moves;
                    // the background, by contrast, is hidden at once below.
                    menuArea.setVisibility(View.GONE);
                    isDuringAnimation = false;
                }
            });
            animeList.add(animation);

            AnimatorSet animator = new AnimatorSet();
            animator.playSequentially(animeList);
            animator.start();
            menuBg.setVisibility(View.GONE);
        }
    }
}
