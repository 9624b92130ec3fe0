/*
 * Holds one prefecture section header: its name, plus an arrow whose selected state marks an
 * expanded section. init clears the click listener, the text and the arrow selection. The
 * fragment's bind code only ever sets the arrow selected and never clears it.
 */
package jp.calnenor.pm2.spapp.sectionedlist.pref_no;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.sectionedlist.widget.SectionViewHolder;

/**
 * SectionedList用セクションViewHolder
 * 都道府県リスト用
 */
public class PrefNoSectionViewHolder extends SectionViewHolder {

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.arrow)
    public ImageView arrow;

    public PrefNoSectionViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        init();
    }

    @Override
    public void init() {
        itemView.setOnClickListener(null);
        name.setText("");
        arrow.setSelected(false);
    }
}
