/*
 * Holds the views of one connect-list row, bound by ButterKnife from the row view, and puts them
 * back to a default state before each reuse.
 */
package jp.calnenor.pm2.spapp.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

public class ConnectCommonListViewHolder {

    @BindView(R.id.profImage)
    public ImageView profImage;

    @BindView(R.id.icon_album)
    public ImageView iconAlbum;

    @BindView(R.id.album_num)
    public TextView albumNum;

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.region_or_city)
    public TextView regionOrCity;

    @BindView(R.id.age)
    public TextView age;

    @BindView(R.id.timeText)
    public TextView timeText;

    @BindView(R.id.list_arrow)
    public ImageView listArrow;

    @BindView(R.id.deleteBtn)
    public ImageButton deleteButton;

    @BindView(R.id.fukidashi_right)
    public ImageView fukidashiRight;

    @BindView(R.id.speech_balloon)
    public TextView speechBalloon;

    @BindView(R.id.icon_member_new)
    public ImageView iconMemberNew;

    @BindView(R.id.bulk_mail_check)
    public ImageView bulkMailCheck;

    @BindView(R.id.newLabel)
    public ImageView newLabel;

    @BindView(R.id.superGoodTypeLabel)
    public ImageView superGoodTypeLabel;

    @BindView(R.id.good_type)
    public ImageView goodType;

    @BindView(R.id.timeHintText)
    public TextView timeHintText;

    // 休止状態
	@BindView(R.id.connectCommon_kyuText)
	public TextView kyuText;

    public ConnectCommonListViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Sets the defaults the adapter relies on: views it shows only under conditions start hidden,
     * texts are cleared and both click listeners are removed, so a recycled row cannot act for its
     * former position.
     */
    public void init() {
        profImage.setImageBitmap(null);
        iconAlbum.setVisibility(View.INVISIBLE);
        albumNum.setVisibility(View.GONE);
        name.setText("");
        regionOrCity.setText("");
        age.setText("");
        speechBalloon.setText("");
        timeText.setText("");
        listArrow.setVisibility(View.VISIBLE);
        fukidashiRight.setVisibility(View.VISIBLE);
        ((View) deleteButton.getParent()).setVisibility(View.GONE);
        deleteButton.setOnClickListener(null);
        iconMemberNew.setVisibility(View.GONE);
        bulkMailCheck.setVisibility(View.GONE);
        newLabel.setVisibility(View.GONE);
        superGoodTypeLabel.setVisibility(View.GONE);
        goodType.setVisibility(View.VISIBLE);
        goodType.setOnClickListener(null);
		timeHintText.setVisibility(View.VISIBLE);
		kyuText.setVisibility(View.GONE);

    }
}
