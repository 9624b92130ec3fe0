/*
 * Holds the row's eight child views, which ButterKnife binds from the view passed to the
 * constructor, and init() returns them to an empty state. The fields are package-private so the
 * binding class in this package can assign them.
 */
package jp.calnenor.pm2.spapp.community.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

public class CommunityListViewHolder {
    @BindView(R.id.thumbnailView)
    ImageView thumbnailView;
    @BindView(R.id.nameText)
    TextView nameText;
    @BindView(R.id.postAreaName)
    TextView postAreaNameText;
    @BindView(R.id.postCityName)
    TextView postCityNameText;
    @BindView(R.id.tvAge)
    TextView ageText;
    @BindView(R.id.tvGenre)
    TextView genreText;
    @BindView(R.id.timeText)
    TextView timeText;
    @BindView(R.id.imageYaritoriView)
    ImageView yaritoriView;


    CommunityListViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * The adapter calls this before each fill, so the thumbnail stays empty and the city line
     * hidden until the adapter decides otherwise.
     */
    public void init() {
        thumbnailView.setImageBitmap(null);
        nameText.setText("");
        postAreaNameText.setText("");
        postCityNameText.setText("");
        postCityNameText.setVisibility(View.GONE);
        ageText.setText("");
        genreText.setText("");
        timeText.setText("");
        yaritoriView.setVisibility(View.GONE);  //コミュニティではやり取り中非表示
    }
}
