/*
 * Favourites sub-tab of the diary list. It adds a fixed sort and the opposite gender to the search
 * query, and shows a no-hit message when a search returns nothing. A page-view timer runs while
 * results are on screen: it starts after each finished search and stops on pause. isPause records
 * that pause, so a resume restarts the timer only if it had been stopped.
 */
package jp.calnenor.pm2.spapp.diary.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.AgaloveHttpParameters;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * <PRE>
 * サブタブの「お気に入り」
 * </PRE>
 *
 */
public class DiarySearchFavoriteFragment extends DiarySearchCoreFragment {

    /**
     * 一件もヒットしなかった場合に表示する領域
     */
    private View noHitMessageArea;
    private boolean isPause = false;

    public DiarySearchFavoriteFragment() {
        layoutId = R.layout.fragment_diary_search_favorite;
    }

    public static DiarySearchFavoriteFragment newInstance(Bundle args) {
        DiarySearchFavoriteFragment fragment = new DiarySearchFavoriteFragment();
        // A missing bundle is replaced with an empty one before setupDefaultArgs is applied.
        fragment.setArguments(
                setupDefaultArgs(args == null ? new Bundle() : args));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPause = false;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        noHitMessageArea = v.findViewById(R.id.no_hit_message);
        // Stays hidden until onSearchCoreNoDataFinish reports an empty result.
        noHitMessageArea.setVisibility(View.INVISIBLE);

        // The highlight colour is put into the message as "#" plus hex; masking with 0x00FFFFFF
        // drops the alpha byte, so only the RGB part goes into the HTML.
        String message = getString(R.string.diary_search_favorite_no_hit_text_1,
                "#" + Integer.toHexString(ContextCompat.getColor(getContext(),
                        R.color.color_diary_search_no_data_highlight) & 0x00FFFFFF));
        TextView messageView1 = noHitMessageArea.findViewById(R.id.no_hit_message_text_1);
        // Html.fromHtml turns the markup in the formatted string, including the colour, into
        // styled text.
        messageView1.setText(Html.fromHtml(message));
    }

    @Override
    public void onResume() {
        super.onResume();
        ReproHelper.track("【画面】ひとりごと_お気に入り");
    }

    @Override
    protected void onResumeInnerProcess() {
        super.onResumeInnerProcess();
        // Restarts the timer only after a real pause. When the fragment is first resumed isPause
        // is false, and the timer is started instead by onSearchCoreFinish once the data has
        // loaded.
        if (isPause) {
            isPause = false;
            startPVTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPauseInnerProcess() {
        super.onPauseInnerProcess();
        // pvタイマーを停止する
        cancelPVTimer();
        // Set after the timer is cancelled so the next onResumeInnerProcess knows to start it
        // again.
        isPause = true;
    }

    @Override
    protected void addApiParams(ArrayList<UserSearchParam> queryData) {
        // このtabではソート順を固定する
        queryData.add(
                new UserSearchParam(
                        AgaloveHttpParameters.DiaryList.sort.name(), "2"));

        // 性別は自身の性別とは反対
        boolean gender = CommonUtility.getIsMale(getContext());
        // A male user (true) gets "2" and anyone else gets "1".
        String reverseGender = gender ? "2" : "1";
        queryData.add(
                new UserSearchParam(
                        AgaloveHttpParameters.DiaryList.gender.name(), reverseGender));

    }

    @Override
    protected void onSearchCoreNoDataFinish() {
        super.onSearchCoreNoDataFinish();
        noHitMessageArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSearchCoreFinish() {
        super.onSearchCoreFinish();
        // pvタイマーを開始させる
        listView.post(new Runnable() {
            @Override
            public void run() {
                startPVTimer();
            }
        });
    }

}
