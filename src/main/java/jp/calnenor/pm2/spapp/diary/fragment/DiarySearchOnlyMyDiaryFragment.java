/*
 * Configures a diary search list tab that adds a fixed sort value to the shared search request. It
 * reads a count from the first result and passes it to the parent DiaryMainFragment's header. When
 * a search ends with no data it shows a message area, with highlighted text and a write button,
 * and sets the header count to 0. refresh hides that message again before reloading.
 */
package jp.calnenor.pm2.spapp.diary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.AgaloveHttpParameters;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.diary.DiaryConst;
import jp.calnenor.pm2.spapp.diary.DiaryData;
import jp.calnenor.pm2.spapp.diary.DiaryWriteActivity;
import jp.calnenor.pm2.spapp.repro.ReproHelper;

/**
 * 自分の日記のみの並び順
 */
public class DiarySearchOnlyMyDiaryFragment extends DiarySearchCoreFragment {

    /**
     * Message area shown only after a search ends with no data; it is hidden at view creation and
     * again on each refresh.
     */
    private View noMyDiaryMessageArea;

    public static DiarySearchOnlyMyDiaryFragment newInstance(Bundle bundle) {
        DiarySearchOnlyMyDiaryFragment fragment = new DiarySearchOnlyMyDiaryFragment();
        // A null bundle is replaced by an empty one before the base default arguments are applied.
        fragment.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(bundle == null ? new Bundle() : bundle));
        return fragment;
    }

    public DiarySearchOnlyMyDiaryFragment() {
        this.layoutId = R.layout.fragment_diary_search_only_my_diary;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //日記メッセージ
        noMyDiaryMessageArea = view.findViewById(R.id.no_my_diary_message);
        noMyDiaryMessageArea.setVisibility(View.INVISIBLE);

        //日記メッセージテキスト
        int color = ContextCompat.getColor(getContext(), R.color.color_diary_search_no_data_highlight);
        // Masking off the alpha byte leaves only RGB for the HTML font color; for example
        // 0xFFE91E63 becomes "#e91e63".
        String hexColor = "#" + Integer.toHexString(color & 0x00ffffff);
        String s = getString(R.string.diary_search_only_me_no_diary_text_1, hexColor);
        TextView tv = noMyDiaryMessageArea.findViewById(R.id.no_my_diary_message_text_1);
        // The formatted string carries HTML markup with the color inserted, so it is parsed rather
        // than set as plain text.
        tv.setText(Html.fromHtml(s));

        ImageButton btn = noMyDiaryMessageArea.findViewById(R.id.btn_diary_write);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DiaryWriteActivity.class);
                intent.putExtra("key_new_create", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Started from the parent fragment so the result for REQUEST_DIARY_WRITE is
                // delivered to the parent, not to this tab.
                getParentFragment().startActivityForResult(intent, DiaryConst.REQUEST_DIARY_WRITE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ReproHelper.track("【画面】ひとりごと_自分のみ");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void addApiParams(ArrayList<UserSearchParam> params) {
        // This fixed sort value is the only parameter this tab adds to the base search request.
        params.add(new UserSearchParam(AgaloveHttpParameters.DiaryList.sort.name(), "3"));
    }

    @Override
    protected void onSearchCoreNoDataFinish() {
        super.onSearchCoreNoDataFinish();
        // The count is set to 0 because there is no result to read it from.
        noMyDiaryMessageArea.setVisibility(View.VISIBLE);
        updateHeader(0);
    }

    @Override
    protected void onSearchCoreFinish() {
        super.onSearchCoreFinish();

        //ヘッダーの情報を更新
        if (!data.isEmpty()) {
            DiaryData firstData = data.get(0);
            try {
                // For example "12" gives 12, while a null or non-numeric value throws and the
                // header keeps its previous count.
                int count = Integer.parseInt(firstData.getDiaryMyCount());
                updateHeader(count);
            } catch (Exception e) {
                //数値変換の失敗は無視する
            }
        }

    }

    private void updateHeader(int count) {
        Fragment parent = getParentFragment();
        // Does nothing unless the parent is a DiaryMainFragment.
        if (parent != null && parent instanceof DiaryMainFragment) {
            DiaryMainFragment mainFragment = (DiaryMainFragment) parent;
            mainFragment.directCallFromOnlyMyDiaryTabToChangeHeader(count);
        }
    }

    @Override
    public void refresh() {
        // Hidden first so an earlier no-data message does not stay over the results of the new
        // search.
        noMyDiaryMessageArea.setVisibility(View.INVISIBLE);
        super.refresh();
    }
}
