/*
 * Holds the explanation TextView of the own-posts footer row, bound by ButterKnife, and blanks it
 * before the row is reused.
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

public class BbsSelfFooterViewHolder {
    @BindView(R.id.bbs_ex_text)
    public TextView exText;

    public BbsSelfFooterViewHolder(final View itemView) {
        ButterKnife.bind(this, itemView);
    }

    public void init() {
        exText.setText("");
    }
}
