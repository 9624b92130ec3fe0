/*
 * Holds the views of one own-post row, bound by ButterKnife, and resets them so BbsSelfListAdapter
 * can reuse the row.
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

public class BbsSelfListViewHolder {
    @BindView(R.id.region)
    public TextView region;
    @BindView(R.id.city)
    public TextView city;
    @BindView(R.id.bbs_category_label)
    public ImageView categoryLabel;
    @BindView(R.id.bbs_title)
    public TextView title;
    @BindView(R.id.bbs_main_text)
    public TextView mainText;
    @BindView(R.id.view_count_text)
    public TextView viewCount;
    @BindView(R.id.msg_limit)
    public TextView receptionCount;
    @BindView(R.id.bbs_delete_button)
    public ImageButton deleteButton;
    @BindView(R.id.bbs_copy_button)
    public ImageButton copyButton;
    @BindView(R.id.timeText)
    public TextView time;

    /**
     * Binding fails if any annotated id is missing from itemView or has the wrong view type.
     */
    public BbsSelfListViewHolder(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    /**
     * Hides the city because setupNormal only shows it for a non-empty name. Removing the button
     * listeners means a recycled row cannot fire delete or copy for its earlier position before
     * setupNormal sets new listeners.
     */
    public void init() {
        region.setText("");
        city.setText("");
        city.setVisibility(View.GONE);
        categoryLabel.setImageBitmap(null);
        title.setText("");
        viewCount.setText("");
        receptionCount.setText("");
        time.setText("");
        mainText.setText("");

        deleteButton.setOnClickListener(null);
        copyButton.setOnClickListener(null);
    }
}
