/*
 * Holds one search row's views, bound by ButterKnife from the @BindView ids, and resets them with
 * init before each reuse.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

/**
 * 一行分のViewHolder
 *
 */
public class SearchCommonListViewHolder {

    @BindView(R.id.prof_image)
    public ImageView profImage;

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.region)
    public TextView region;

    @BindView(R.id.age)
    public TextView age;

    @BindView(R.id.login_time)
    public TextView loginTime;

    @BindView(R.id.icon_album)
    public ImageView iconAlbum;

    @BindView(R.id.album_num)
    public TextView albumNum;

    @BindView(R.id.fukidashi_right)
    public ImageView fukidashiRight;

    @BindView(R.id.speech_balloon)
    public TextView speechBalloon;

    @BindView(R.id.bulk_mail_check)
    public ImageView bulkMailCheck;

    @BindView(R.id.icon_member_new)
    public ImageView iconMemberNew;

    @BindView(R.id.icon_member_hima)
    public ImageView iconMemberHima;

    @BindView(R.id.icon_member_new_hima)
    public ImageView iconMemberNewHima;

    @BindView(R.id.apo_label)
    public ImageView apoLabel;

    /**
     * ButterKnife.bind finds the matching _ViewBinding class, which fills every field or throws if
     * a required view is missing.
     */
    public SearchCommonListViewHolder(View convertView) {
        ButterKnife.bind(this, convertView);
    }

    /**
     * Restores the defaults that setup expects: texts empty, image cleared, optional icons, album
     * count and check mark hidden, and the check mark unselected.
     */
    public void init() {
        profImage.setImageBitmap(null);
        name.setText("");
        region.setText("");
        age.setText("");
        loginTime.setText("");
        iconAlbum.setVisibility(View.GONE);
        albumNum.setVisibility(View.GONE);
        // The balloon tail starts visible; setup hides it again when the self-PR is empty.
        fukidashiRight.setVisibility(View.VISIBLE);
        speechBalloon.setText("");
        bulkMailCheck.setSelected(false);
        bulkMailCheck.setVisibility(View.GONE);
        iconMemberNew.setVisibility(View.GONE);
        iconMemberHima.setVisibility(View.GONE);
        iconMemberNewHima.setVisibility(View.GONE);
        // apoLabel is reset to hidden on every reuse.
        apoLabel.setVisibility(View.GONE);
    }
}
