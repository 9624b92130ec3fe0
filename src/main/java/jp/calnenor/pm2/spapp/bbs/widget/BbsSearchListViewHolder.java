/*
 * Holds the views of one search-list row, bound by ButterKnife from the row view's ids, and resets
 * them so the row can be reused by BbsSearchListAdapter.
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

public class BbsSearchListViewHolder {
    @BindView(R.id.profImage)
    public ImageView profImage;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.age)
    public TextView age;
    @BindView(R.id.region)
    public TextView region;
    @BindView(R.id.cityName)
    public TextView cityName;
    @BindView(R.id.bbs_category_label)
    public ImageView categoryLabel;
    @BindView(R.id.bbs_title)
    public TextView title;
    @BindView(R.id.view_count_text)
    public TextView viewCount;
    @BindView(R.id.timeText)
    public TextView time;
    @BindView(R.id.icon_member_new)
    public ImageView iconMemberNew;


    /**
     * ButterKnife.bind fills the annotated fields through the generated binding, and fails if any
     * of these ids is missing from itemView.
     */
    public BbsSearchListViewHolder(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    /**
     * Clears every text and image, removes the profile-image click listener, and hides cityName
     * and the new-member icon. Call it before filling a recycled row.
     */
    public void init() {
        profImage.setImageBitmap(null);
        profImage.setOnClickListener(null);
        name.setText("");
        age.setText("");
        region.setText("");
        cityName.setText("");
        cityName.setVisibility(View.GONE);
        categoryLabel.setImageBitmap(null);
        title.setText("");
        viewCount.setText("");
        time.setText("");

        iconMemberNew.setVisibility(View.GONE);
    }
}
