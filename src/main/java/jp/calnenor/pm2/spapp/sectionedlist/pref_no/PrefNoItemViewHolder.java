/*
 * Holds one prefecture row of the sectioned list: a name, a check mark and two separator lines.
 * The constructor binds the views and then calls init, and init runs again when the adapter
 * recycles the holder. This matters because the fragment's bind code only turns the check mark and
 * the end separator on and never turns them back off.
 */
package jp.calnenor.pm2.spapp.sectionedlist.pref_no;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.sectionedlist.widget.ItemViewHolder;

/**
 * SectionedList用アイテムViewHolder
 * 都道府県リスト用
 */
public class PrefNoItemViewHolder extends ItemViewHolder {

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.checked)
    public ImageView checked;

    @BindView(R.id.separator_middle)
    public View separatorMiddle;

    @BindView(R.id.separator_end)
    public View separatorEnd;

    public PrefNoItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        init();
    }

    @Override
    public void init() {
        itemView.setOnClickListener(null);
        name.setText("");
        checked.setVisibility(View.GONE);
        separatorMiddle.setVisibility(View.VISIBLE);
        separatorEnd.setVisibility(View.GONE);
    }
}
