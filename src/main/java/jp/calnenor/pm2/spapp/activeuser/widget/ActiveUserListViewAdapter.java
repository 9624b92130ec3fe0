/*
 * Horizontal list adapter for active users. Position 0 is inflated from a separate first-item
 * layout and every other position from the normal item layout. Each bind loads a round thumbnail,
 * or a placeholder chosen by gender, with Picasso, then writes the age and may show the new-member
 * icon. Taps on the image are passed to the observer held by the base adapter. Holders are reset
 * by init both when they are created and when they are recycled, so binding only sets what differs
 * from the blank state.
 */
package jp.calnenor.pm2.spapp.activeuser.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.data.ActiveUserListData;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

/**
 * アクティブユーザーListViewAdapter
 */
public class ActiveUserListViewAdapter extends ObservableClickPositionRecyclerViewAdapter<ActiveUserListViewAdapter.ActiveUserListViewHolder> {

    /**
     * The caller's list is kept as given, so changes made to it appear after a notify call on this
     * adapter.
     */
    private final List<ActiveUserListData> dataList;
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_FIRST = 1;

    public ActiveUserListViewAdapter(List<ActiveUserListData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ActiveUserListViewAdapter.ActiveUserListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View target;
        if (viewType == ITEM_TYPE_FIRST) {
            target = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_user_list_first_item, parent, false);
        } else {
            target = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_user_list_item, parent, false);
        }

        return new ActiveUserListViewHolder(target);
    }

    @Override
    public void onBindViewHolder(ActiveUserListViewAdapter.ActiveUserListViewHolder holder, int position) {

        ActiveUserListData data = dataList.get(position);

        holder.imgUserPic.setOnClickListener(v -> {
            // The listener captures the position at bind time, and when no observer is set the tap
            // does nothing.
            NullCheckUtils.runIfNotNull(observer, obs -> obs.subscribe(position, holder.itemView));
        });

        String thumbnail = data.getThumbnail();

        if (TextUtils.isEmpty(thumbnail)) {
            //noImageの場合、性別に応じたプレースホルダーを表示
            int placeholderId = data.getGender().equals("1") ? R.drawable.non_img_small_man : R.drawable.non_img_small_woman;

            Picasso.get()
                    .load(placeholderId)
                    .transform(new CircleTransformation())
                    .into(holder.imgUserPic);

        } else {
            Picasso.get()
                    .load(thumbnail)
                    .transform(new CircleTransformation())
                    .into(holder.imgUserPic);
        }

        // For example, an age of 25 is shown as "25歳".
        holder.ageText.setText(String.format("%s歳", data.getAge()));

        // Only the visible case is set here; the GONE default comes from init, so a recycled
        // holder does not keep another user's icon.
        if (data.getBeginnerIconType() == BeginnerIcon.Type.Within7Days) {
            holder.iconMemberNew.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewRecycled(ActiveUserListViewAdapter.ActiveUserListViewHolder holder) {
        super.onViewRecycled(holder);

        // Clears the image, click listener, age text and icon so the holder starts blank at its
        // next bind.
        holder.init();
    }

    @Override
    public int getItemViewType(int position) {

        // Only the first item gets ITEM_TYPE_FIRST, which onCreateViewHolder uses to pick the
        // first-item layout.
        if (position == 0) {
            return ITEM_TYPE_FIRST;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    static class ActiveUserListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.active_user_list_item_image)
        ImageView imgUserPic;
        @BindView(R.id.active_user_list_item_age)
        TextView ageText;
        @BindView(R.id.icon_member_new)
        ImageView iconMemberNew;

        ActiveUserListViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            init();
        }


        /**
         * This runs from the constructor after ButterKnife.bind and from onViewRecycled; before
         * bind the view fields are still null.
         */
        void init() {
            imgUserPic.setImageBitmap(null);
            imgUserPic.setOnClickListener(null);
            ageText.setText("");
            iconMemberNew.setVisibility(View.GONE);
        }
    }
}
