/*
 * Holds one city row for CityListViewAdapter: a name, a check mark and two separator lines. init
 * restores the defaults at construction and on every recycle: no listener, empty name, mark
 * hidden, middle separator shown and end separator hidden. The reset is needed because binding
 * only turns the mark and the end separator on.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

/**
 * SectionedList用アイテムViewHolder
 * 市区町村リスト用
 */
public class CityItemViewHolder extends ItemViewHolder {

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.checked)
    public ImageView checked;

    @BindView(R.id.separator_middle)
    public View separatorMiddle;

    @BindView(R.id.separator_end)
    public View separatorEnd;

    public CityItemViewHolder(View view) {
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
