/*
 * Fills each view field of the BBS self-list row holder from the row's layout and clears those
 * fields again on unbind. The constructor looks up every child by resource id with Butter Knife's
 * required-view lookup, which throws when the id is absent or the view has another class. The
 * description string passed with each lookup names the field in that error. unbind nulls the same
 * ten fields, so an added binding needs a matching clear there.
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

/**
 * Binds the views of BbsSelfListViewHolder.
 */
public class BbsSelfListViewHolder_ViewBinding implements Unbinder {

    /**
     * Kept only between construction and unbind; a null here marks the bindings as already
     * cleared.
     */
    private BbsSelfListViewHolder target;

    public BbsSelfListViewHolder_ViewBinding(BbsSelfListViewHolder target, View view) {
        this.target = target;
        target.region = Utils.findRequiredViewAsType(view, R.id.region, "field 'region'", TextView.class);
        target.city = Utils.findRequiredViewAsType(view, R.id.city, "field 'city'", TextView.class);
        target.categoryLabel = Utils.findRequiredViewAsType(view, R.id.bbs_category_label, "field 'categoryLabel'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(view, R.id.bbs_title, "field 'title'", TextView.class);
        target.viewCount = Utils.findRequiredViewAsType(view, R.id.view_count_text, "field 'viewCount'", TextView.class);
        // The field name and the layout id differ here; go by the id when editing the layout.
        target.receptionCount = Utils.findRequiredViewAsType(view, R.id.msg_limit, "field 'receptionCount'", TextView.class);
        target.mainText = Utils.findRequiredViewAsType(view, R.id.bbs_main_text, "field 'mainText'", TextView.class);
        target.time = Utils.findRequiredViewAsType(view, R.id.timeText, "field 'time'", TextView.class);
        target.deleteButton = Utils.findRequiredViewAsType(view, R.id.bbs_delete_button, "field 'deleteButton'", ImageButton.class);
        target.copyButton = Utils.findRequiredViewAsType(view, R.id.bbs_copy_button, "field 'copyButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        // The holder is read into a local and the field nulled first, so a second unbind call
        // throws instead of clearing twice.
        BbsSelfListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.region = null;
        target.city = null;
        target.categoryLabel = null;
        target.title = null;
        target.viewCount = null;
        target.receptionCount = null;
        target.mainText = null;
        target.time = null;
        target.deleteButton = null;
        target.copyButton = null;
    }
}
