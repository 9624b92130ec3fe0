/*
 * Connects a PrefNoSectionViewHolder's name and arrow fields to the views with those ids in the
 * header row, failing if either is missing or of the wrong type. unbind later sets both fields
 * back to null.
 */
package jp.calnenor.pm2.spapp.sectionedlist.pref_no;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class PrefNoSectionViewHolder_ViewBinding implements Unbinder {
    private PrefNoSectionViewHolder target;

    public PrefNoSectionViewHolder_ViewBinding(PrefNoSectionViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        PrefNoSectionViewHolder target = this.target;
        // Releasing twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.arrow = null;
    }
}
