/*
 * Binds a SelfViewHolder's view fields to the views inside a root view and clears them again on
 * unbind. The constructor finds each field's view by resource id through the Butterknife Utils
 * helpers. unbind nulls every field so the holder no longer references those views, and it can
 * succeed only once per binding.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class SelfViewHolder_ViewBinding implements Unbinder {
	/**
	 * Held only until unbind and null afterwards, which is how a second unbind call is detected.
	 */
	private SelfViewHolder target;

	public SelfViewHolder_ViewBinding(SelfViewHolder target, View source) {
		this.target = target;

		// Each lookup is required: Butterknife throws, naming the field from the description
		// string, if the id is missing from source or the view has another class. A layout that
		// drops or retypes one of these ids therefore fails when the binding is constructed.
		target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", ImageButton.class);
		target.correctBtn = Utils.findRequiredViewAsType(source, R.id.correction_btn, "field 'correctBtn'", ImageButton.class);
		target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
		target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", TextView.class);
		target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
		target.time = Utils.findRequiredViewAsType(source, R.id.diary_send_time, "field 'time'", TextView.class);
		target.profImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profImage'", ImageView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.diary_row_title, "field 'title'", TextView.class);
		target.viewCountText = Utils.findRequiredViewAsType(source, R.id.view_count_text, "field 'viewCountText'", TextView.class);
		target.labelInReview = Utils.findRequiredViewAsType(source, R.id.label_in_review, "field 'labelInReview'", ImageView.class);
		target.body = Utils.findRequiredViewAsType(source, R.id.diary_row_body_text, "field 'body'", TextView.class);
		target.openAllViewBtn = Utils.findRequiredViewAsType(source, R.id.diary_row_view_all_btn, "field 'openAllViewBtn'", ImageButton.class);
		target.closeAllViewBtn = Utils.findRequiredViewAsType(source, R.id.diary_row_close_view_btn, "field 'closeAllViewBtn'", ImageButton.class);
		// Bound as a plain View, so only the presence check applies here, not a type check.
		target.imageArea = Utils.findRequiredView(source, R.id.diary_row_image_area, "field 'imageArea'");
	}

	@Override
	public void unbind() {
		SelfViewHolder target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.deleteBtn = null;
		target.correctBtn = null;
		target.nickName = null;
		target.region = null;
		target.city = null;
		target.time = null;
		target.profImage = null;
		target.title = null;
		target.viewCountText = null;
		target.labelInReview = null;
		target.body = null;
		target.openAllViewBtn = null;
		target.closeAllViewBtn = null;
		target.imageArea = null;
	}
}
