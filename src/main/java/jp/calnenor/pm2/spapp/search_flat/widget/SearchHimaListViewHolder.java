/*
 * Keeps references to the child views of one list row, bound by id when constructed. init() resets
 * them before the adapter binds the row to another item.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

public class SearchHimaListViewHolder {

	@BindView(R.id.prof_image) public ImageView profImage;
	@BindView(R.id.name) public TextView name;
	@BindView(R.id.region) public TextView region;
	@BindView(R.id.age) public TextView age;
	@BindView(R.id.login_time) public TextView loginTime;
	@BindView(R.id.icon_album) public ImageView iconAlbum;
	@BindView(R.id.album_num) public TextView albumNum;
	@BindView(R.id.bulk_mail_check) public ImageView bulkMailCheck;
	@BindView(R.id.icon_member_new) public ImageView iconMemberNew;
	@BindView(R.id.icon_member_hima) public ImageView iconMemberHima;
	@BindView(R.id.icon_member_new_hima) public ImageView iconMemberNewHima;
	@BindView(R.id.fukidashi_right) public ImageView fukidashiRight;
	@BindView(R.id.speech_balloon) public TextView speechBalloon;

	public SearchHimaListViewHolder(View view) {
		ButterKnife.bind(this, view);
	}

	/**
	 * Clears the texts and image, hides the album and member icons, and hides and deselects the
	 * check, so a reused row carries no earlier state.
	 */
	public void init() {
		profImage.setImageBitmap(null);
		name.setText("");
		region.setText("");
		age.setText("");
		loginTime.setText("");
		iconAlbum.setVisibility(View.GONE);
		albumNum.setVisibility(View.GONE);
		bulkMailCheck.setSelected(false);
		bulkMailCheck.setVisibility(View.GONE);
		iconMemberNew.setVisibility(View.GONE);
		iconMemberHima.setVisibility(View.GONE);
		iconMemberNewHima.setVisibility(View.GONE);
		// The balloon tail is set back to visible here, and the balloon's visibility is left
		// alone. setup sets both from the self-PR text on every bind.
		fukidashiRight.setVisibility(View.VISIBLE);
		speechBalloon.setText("");
	}
}
