/*
 * Hosts DiarySearchUserSpecificationFragment under the tag "contents" and hands it this fragment's
 * own arguments. When the comment activity returns the restriction result, isRestrict is set, and
 * each later resume shows the diary penalty dialog. If the reject flag is set in local storage,
 * resuming closes the screen instead. Closing always finishes the activity, first setting
 * RESULT_CODE_REJECT when the child reports doneReject.
 */
package jp.calnenor.pm2.spapp.diary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.diary.DiaryCommentActivity;
import jp.calnenor.pm2.spapp.diary.DiaryConst;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * ユーザー個別の日記一覧
 */
public class DiaryUserSpecificationFragment extends Pm2BaseFragment {

    /**
     * Set once a comment write returns the restriction result; nothing in this class clears it
     * afterwards.
     */
    private boolean isRestrict = false;

    public DiaryUserSpecificationFragment() {
        this.layoutId = R.layout.diary_user_specification_view;
    }

    public static DiaryUserSpecificationFragment newInstance(Bundle bundle) {
        DiaryUserSpecificationFragment fragment = new DiaryUserSpecificationFragment();
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DiaryConst.REQUEST_DIARY_COMMENT_WRITE && resultCode == DiaryCommentActivity.ACTIVITY_RESULT_COMMENT_WRITE_RESTRICTION) {
            this.isRestrict = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.rtnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackKey();
            }
        });

        // On restoration the child fragment manager brings back the earlier child itself, so
        // adding here would stack a second one in contents_area.
        if (!needRestoration) {
            DiarySearchUserSpecificationFragment fragment = DiarySearchUserSpecificationFragment.newInstance(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.contents_area, fragment, "contents").commit();
        }
    }

    @Override
    protected void onResumeInnerProcess() {
        boolean reject = CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key);
        // The reject flag takes priority: the screen closes and the penalty dialog is not shown.
        if (reject) {
            handleBackKey();
            return;
        } else if (isRestrict) {
            CommonPenaltyFlagUtility.showDiaryPenaltyDialog(getActivity());
        }
    }

    @Override
    protected void onPauseInnerProcess() {

    }

    @Override
    public boolean handleBackKey() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("contents");
        if (fragment != null && fragment instanceof DiarySearchUserSpecificationFragment) {
            DiarySearchUserSpecificationFragment specificationFragment = (DiarySearchUserSpecificationFragment) fragment;
            // The result must be set before finish so the calling activity learns that a rejection
            // happened.
            if (specificationFragment.doneReject) {
                getActivity().setResult(DiaryConst.RESULT_CODE_REJECT);
            }
        }

        getActivity().finish();
        // Returns true in every case, including when no child with the tag is found.
        return true;
    }

}
