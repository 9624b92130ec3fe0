/*
 * Feeds a ListView of the user's own posts, which holds two kinds of row. Items whose type is
 * Normal become post rows; items of any other type become footer rows. getItemViewType chooses the
 * kind for each BbsData, and getView inflates the matching layout, caches its holder as the view
 * tag, resets it with init and fills it. Post rows show place, title, body, view count, message
 * limit, time and genre label, and wire the delete and copy buttons to the optional row action
 * listener with the row position. Footer rows show an HTML string resource.
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bbs.BbsConst;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.UiUtils;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

public class BbsSelfListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BbsData> data;
    private ListRowActionListener listRowActionListener;
    /**
     * View type values must lie from 0 to getViewTypeCount() - 1, which is why these are 0 and 1.
     */
    private final int ROW_TYPE_NORMAL = 0;
    private final int ROW_TYPE_FOOTER = 1;

    public BbsSelfListAdapter(Context context, List<BbsData> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setListRowActionListener(ListRowActionListener listRowActionListener) {
        this.listRowActionListener = listRowActionListener;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < this.data.size()) {
            return this.data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, the ListView only passes a recycled view of the same kind as
        // convertView, so the holder cast in getView matches the layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than Normal, including null, counts as a footer. Unlike getItem, this
        // throws for a position past the end.
        return data.get(position).getType() == BbsConst.SelfListDataType.Normal ? ROW_TYPE_NORMAL : ROW_TYPE_FOOTER;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BbsData item = (BbsData) getItem(position);
        int rowType = getItemViewType(position);
        switch (rowType) {
            case ROW_TYPE_NORMAL: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.bbs_self_list_row, parent, false);
                    convertView.setTag(new BbsSelfListViewHolder(convertView));
                }
                BbsSelfListViewHolder holder = (BbsSelfListViewHolder) convertView.getTag();
                holder.init();

                setupNormal(item, holder, position);
                break;
            }
            case ROW_TYPE_FOOTER: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.bbs_footer_row, parent, false);
                    convertView.setTag(new BbsSelfFooterViewHolder(convertView));
                }
                BbsSelfFooterViewHolder holder = (BbsSelfFooterViewHolder) convertView.getTag();
                holder.init();

                setupFooter(holder);
                break;
            }
        }

        return convertView;
    }

    private void setupNormal(BbsData data, BbsSelfListViewHolder holder, int position) {
        String timeText = data.getBbsTime();
        String maxMsgCount = data.getMaxReceptionCount();
        String accessCount = data.getViewCount();
        // parseInt throws NumberFormatException if the category id is null or not numeric.
        int bbsGenreId = Integer.parseInt(data.getBbsCategoryId());
        data.getThumbnail();
        String bbsViewStatus = data.getBbsViewStatus();

        // View status "0" to "4" each selects one per-status setup method, and any other string
        // selects none. A null status throws NullPointerException, because a switch on a String
        // dereferences it.
        switch (bbsViewStatus) {
            case "0":
                setupStatusWebOnly(holder);
                break;
            case "1":
                setupStatusWebOnlyImageHide(holder);
                break;
            case "2":
                setupStatusAll(holder);
                break;
            case "3":
                setupStatusAllImageHide(holder);
                break;
            case "4":
                setupStatusInReview(holder);
                break;
        }

        holder.region.setText(data.getBbsRegion());
        // The city only becomes visible when it is non-empty. Otherwise init has left it hidden,
        // so a recycled row does not show the previous city.
        if (!TextUtils.isEmpty(data.getCityName())) {
            holder.city.setVisibility(View.VISIBLE);
            holder.city.setText(data.getCityName());
        }

        holder.title.setText(data.getBbsTitle());

        holder.mainText.setText(data.getBbsComment());

        // An empty or null count is shown as "0View". For example, "12" becomes "12View".
        accessCount = TextUtils.isEmpty(accessCount) ? "0" : accessCount;
        holder.viewCount.setText(String.format("%sView", accessCount));

        // A limit of "0" is shown as ∞. For example, reception "3" with limit "0" gives
        // "メッセージ受付上限（3/∞）", and with limit "10" it gives "（3/10）". A null limit throws at equals.
        String roomLimitText = maxMsgCount.equals("0") ? "∞" : maxMsgCount;
        holder.receptionCount.setText(String.format("メッセージ受付上限（%s/%s）"
                , data.getReceptionCount()
                , roomLimitText));

        holder.time.setText(ChangeFormat.changeDateFormatTimeForChat(timeText));

        // 掲示板ラベルの設定
        switch (bbsGenreId) {
            // The same genre-to-label mapping as the search list. Unknown ids leave the label
            // cleared by init.
            case 1:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_talk);
                break;
            case 9:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_asobo);
                break;
            case 15:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_mazime);
                break;
            case 31:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_gohan);
                break;
            case 30:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_hobby);
                break;
            case 37:
                holder.categoryLabel.setImageResource(R.drawable.bbs_label_other);
                break;
        }

        // 300: delete, 400: copy
        holder.deleteButton.setOnClickListener(v -> {
            // The listener is checked when the tap happens, and the action gets an empty Bundle
            // together with the position captured at bind time.
            if (listRowActionListener != null) {
                Bundle bundle = new Bundle();
                listRowActionListener.action(BbsConst.ROW_ACTION_ID_DELETE_SELF, position, bundle);
            }
        });

        // Sends ROW_ACTION_ID_SHOW_REPOST for this row's position when the copy button is tapped.
        holder.copyButton.setOnClickListener(v -> {
            if (listRowActionListener != null) {
                Bundle bundle = new Bundle();
                listRowActionListener.action(BbsConst.ROW_ACTION_ID_SHOW_REPOST, position, bundle);
            }
        });
    }

    private void setupFooter(BbsSelfFooterViewHolder holder) {
        // The footer text comes from a string resource, and UiUtils renders it as HTML.
        UiUtils.setHtmlText(holder.exText, R.string.bbs_self_ex_text);
    }

    private void setupStatusWebOnly(BbsSelfListViewHolder holder) {
    }

    private void setupStatusWebOnlyImageHide(BbsSelfListViewHolder holder) {
    }

    private void setupStatusAll(BbsSelfListViewHolder holder) {
    }

    private void setupStatusAllImageHide(BbsSelfListViewHolder holder) {
    }

    private void setupStatusInReview(BbsSelfListViewHolder holder) {
    }
}
