/*
 * Connects a PrefNoItemViewHolder's four view fields to the views with matching ids inside the
 * row, and later disconnects them. The constructor fails if a required view is missing or has the
 * wrong type. unbind nulls every field and may be called only once per binding.
 */
package jp.calnenor.pm2.spapp.sectionedlist.pref_no;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class PrefNoItemViewHolder_ViewBinding implements Unbinder {
    private PrefNoItemViewHolder target;

    public PrefNoItemViewHolder_ViewBinding(PrefNoItemViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.checked = Utils.findRequiredViewAsType(source, R.id.checked, "field 'checked'", ImageView.class);
        target.separatorMiddle = Utils.findRequiredView(source, R.id.separator_middle, "field 'separatorMiddle'");
        target.separatorEnd = Utils.findRequiredView(source, R.id.separator_end, "field 'separatorEnd'");
    }

    @Override
    public void unbind() {
        PrefNoItemViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.checked = null;
        target.separatorMiddle = null;
        target.separatorEnd = null;
    }
}
