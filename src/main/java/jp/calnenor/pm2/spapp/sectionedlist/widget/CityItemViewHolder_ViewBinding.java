/*
 * Connects a CityItemViewHolder's name, check mark and two separator fields to the views with
 * those ids in the row, failing if any is missing or mistyped. unbind sets all four fields back to
 * null.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class CityItemViewHolder_ViewBinding implements Unbinder {
    private CityItemViewHolder target;

    public CityItemViewHolder_ViewBinding(CityItemViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.checked = Utils.findRequiredViewAsType(source, R.id.checked, "field 'checked'", ImageView.class);
        target.separatorMiddle = Utils.findRequiredView(source, R.id.separator_middle, "field 'separatorMiddle'");
        target.separatorEnd = Utils.findRequiredView(source, R.id.separator_end, "field 'separatorEnd'");
    }

    @Override
    public void unbind() {
        CityItemViewHolder target = this.target;
        // A second unbind finds target already null and throws, so a binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.checked = null;
        target.separatorMiddle = null;
        target.separatorEnd = null;
    }
}
