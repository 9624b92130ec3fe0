/*
 * Holds direct references to the child views of one search grid cell, filled by id when the holder
 * is built. init() clears or hides every one of them so a reused cell shows nothing from the item
 * it held before.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

public class SearchGridViewHolder {

	@BindView(R.id.prof_image) public ImageView profImage;
	@BindView(R.id.region) public TextView region;
	@BindView(R.id.age) public TextView age;
	@BindView(R.id.progressBar) public ProgressBar progressBar;
	@BindView(R.id.badge_album) public ImageView badgeAlbum;
	@BindView(R.id.album_num) public TextView albumNum;
	@BindView(R.id.bulk_mail_check) public ImageView bulkMailCheck;
	@BindView(R.id.icon_member_new) public ImageView iconMemberNew;
	@BindView(R.id.icon_member_hima) public ImageView iconMemberHima;
	@BindView(R.id.icon_member_new_hima) public ImageView iconMemberNewHima;
	@BindView(R.id.apo_label) public ImageView apoLabel;
	@BindView(R.id.space_apo_label_top) public View spaceApoLabelTop;
	@BindView(R.id.column_self_pr) public TextView columnSelfPr;

	/**
	 * Binding runs once, here. Each field is looked up as a required view, so the given view must
	 * contain every listed id or construction fails.
	 */
	public SearchGridViewHolder(View view) {
		ButterKnife.bind(this, view);
	}

	/**
	 * Empties the texts and image, hides the progress bar and every badge, icon, label and spacer,
	 * and deselects the bulk-mail check. Call it before filling the cell with a new item, because
	 * setup code usually only switches views on when data is present.
	 */
	public void init() {
		profImage.setImageBitmap(null);
		region.setText("");
		age.setText("");
		progressBar.setVisibility(View.GONE);
		badgeAlbum.setVisibility(View.GONE);
		albumNum.setVisibility(View.GONE);
		bulkMailCheck.setSelected(false);
		bulkMailCheck.setVisibility(View.GONE);
		iconMemberNew.setVisibility(View.GONE);
		iconMemberHima.setVisibility(View.GONE);
		iconMemberNewHima.setVisibility(View.GONE);
		apoLabel.setVisibility(View.GONE);
		columnSelfPr.setVisibility(View.GONE);
		columnSelfPr.setText("");
		spaceApoLabelTop.setVisibility(View.GONE);
	}
}
