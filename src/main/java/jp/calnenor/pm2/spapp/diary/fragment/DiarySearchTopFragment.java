/*
 * Runs the default diary search tab and drives a PV timer around it. The timer starts after each
 * search finishes and is cancelled on every inner pause. isPause marks that a pause happened, so
 * only a resume after a pause restarts the timer. The first resume leaves the start to the search
 * completion.
 */
package jp.calnenor.pm2.spapp.diary.fragment;

import android.os.Bundle;

import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;

/**
 * 普通のやつ
 */
public class DiarySearchTopFragment extends DiarySearchCoreFragment {

    /**
     * True between an inner pause and the next inner resume.
     */
    private boolean isPause = false;

    public static DiarySearchTopFragment newInstance(Bundle bundle) {
        DiarySearchTopFragment fragment = new DiarySearchTopFragment();
        fragment.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(bundle == null ? new Bundle() : bundle));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPause = false;
        isNormalSearch = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ReproHelper.track("【画面】ひとりごと_新着");
    }

    @Override
    protected void onResumeInnerProcess() {
        super.onResumeInnerProcess();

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
        cancelPVTimer();
        isPause = true;
    }

    @Override
    protected void onSearchCoreFinish() {
        super.onSearchCoreFinish();
        // Posting defers the start to a later turn of the UI thread, after the work already queued
        // for the new results has run.
        listView.post(new Runnable() {
            @Override
            public void run() {
                startPVTimer();
            }
        });
    }
}
