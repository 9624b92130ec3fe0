/*
 * Builds one row per board post from a list of BbsData and appends the rows to a given
 * LinearLayout. Each row is filled with the title, the formatted time and the comment, and a tap
 * on the row goes to an optional listener.
 */
package jp.calnenor.pm2.spapp.profile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.util.ChangeFormat;

/**
 * プロフィール詳細のアポ待ち情報（掲示板投稿）を1件1行で親レイアウトへ追加する
 */
public class BbsViewInjection {

    /**
     * Called with the BbsData of the row that was tapped.
     */
    public interface OnBbsClickListener {
        void onClick(BbsData bbsData);
    }

    /**
     * 親レイアウトの既存の行は消さないため、呼び出し側で必要ならremoveAllViewsしておくこと。
     */
    public static void inject(Context context, LinearLayout parent, List<BbsData> bbsDataList, OnBbsClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (BbsData bbsData : bbsDataList) {
            // Inflated against the parent so the row gets the parent's layout params, but it is
            // not attached yet. addView below attaches the rows one per entry, in list order. An
            // empty list adds nothing.
            View row = inflater.inflate(R.layout.profile_bbs_row, parent, false);
            ((TextView) row.findViewById(R.id.bbs_title)).setText(bbsData.getBbsTitle());
            ((TextView) row.findViewById(R.id.bbs_time)).setText(ChangeFormat.changeDateFormatTimeForChat(bbsData.getBbsTime()));
            ((TextView) row.findViewById(R.id.bbs_comment)).setText(bbsData.getBbsComment());
            // タップで投稿詳細へ
            row.setOnClickListener(v -> {
                // The listener is checked at tap time, so rows built with a null listener are
                // still tappable but do nothing.
                if (listener != null) {
                    listener.onClick(bbsData);
                }
            });
            parent.addView(row);
        }
    }
}
