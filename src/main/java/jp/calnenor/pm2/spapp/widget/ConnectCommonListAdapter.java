/*
 * Binds one ConnectCommonData profile to each row of a list. getView reuses or inflates a row and
 * takes its ConnectCommonListViewHolder from the view tag. It resets the holder with init(), then
 * setup() writes gender colours, avatar, location, age, self-introduction balloon, album count and
 * mode controls. Last of all, setVisibleListType applies the hint text and labels for the list
 * type. The current item and holder are kept in fields that setup and the per-type methods share,
 * so those methods must run right after getView assigns them. The delete and selection mode
 * setters call notifyDataSetChanged so visible rows are redrawn, and row taps are passed on to
 * listRowActionListener.
 */
package jp.calnenor.pm2.spapp.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.common.ImageUtil;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.ConnectCommonData;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.CommonUtility;

public class ConnectCommonListAdapter extends CommonListAdapter {

    /**
     * Item being bound right now; getView overwrites it for each position, and setup and every
     * per-type setting method read it.
     */
    private ConnectCommonData data;
    /**
     * Holder of the row being bound; it is set together with data and used by the same methods.
     */
    private ConnectCommonListViewHolder viewHolder;
    private boolean isModeDelete = false;
    private boolean modeSelection = false;

    public enum ListType {
        FavoriteMine,
        FavoriteOthers,
        FootPrintsMine,
        FootPrintsOthers,
        GoodMine,
        GoodOthers,
        GoodTypeMine,
        GoodTypeOthers,
        GoodTypeMatching
    }

    /**
     * Stays null when the two-argument constructor is used, and then setVisibleListType changes
     * nothing.
     */
    private ListType listType;

    public ConnectCommonListAdapter(Context context, List<AppData> dataList) {
        super(context, dataList);
    }

    public ConnectCommonListAdapter(Context context, List<AppData> dataList, ListType listType) {
        super(context, dataList);
        this.listType = listType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no view to recycle; the holder is kept in the
        // tag so reused rows skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_connect_row_flat, parent, false);
            ConnectCommonListViewHolder holderTmp = new ConnectCommonListViewHolder(convertView);
            convertView.setTag(holderTmp);
        }
        viewHolder = (ConnectCommonListViewHolder) convertView.getTag();
        // Resetting is required because setup only shows some views (album, member-new icon,
        // status text, check mark, labels) under conditions and never hides them again, so a
        // recycled row would keep them.
        viewHolder.init();

        data = (ConnectCommonData) getItem(position);
        setup(position);
        return convertView;
    }

    private void setup(final int position) {
        final String userId = data.getUserId();
        // Only the gender value "1" picks the male colours and images; any other value, null
        // included, picks the female ones.
        boolean isMale = TextUtils.equals(data.getGender(), "1");
        int colorResource = isMale ? R.color.color_common_male : R.color.color_common_female;
        int fukidashiColorResource = isMale ? R.color.color_fukidashi_male : R.color.color_fukidashi_female;
        int color = ContextCompat.getColor(inflater.getContext(), colorResource);
        int fukidashiColor = ContextCompat.getColor(inflater.getContext(), fukidashiColorResource);

        //吹き出し画像
        int fukidashiResource = isMale ? R.drawable.list_hukidashi_man : R.drawable.list_hukidashi_woman;
        viewHolder.fukidashiRight.setImageResource(fukidashiResource);

        int defaultProfImg = isMale ? R.drawable.non_img_small_man : R.drawable.non_img_small_woman;
        // Cancelling any pending load for this ImageView stops an image from a row's earlier
        // position landing after reuse; the round default image shows until the thumbnail, if any,
        // loads.
        Picasso.get().cancelRequest(viewHolder.profImage);
        viewHolder.profImage.setImageBitmap(
                ImageUtil.getRoundedCircleBitmap(
                        BitmapFactory.decodeResource(inflater.getContext().getResources(),
                                defaultProfImg)));
        if (!TextUtils.isEmpty(data.getThumbnail())) {
           Picasso.get()
                  .load(data.getThumbnail())
                  .transform(new CircleTransformation())
                  .into(viewHolder.profImage);

        }

        boolean doneGoodType = data.isDoneGoodType();
        boolean doneSuperGoodType = data.isDoneSuperGoodType();

        // If the good type is already done, the button shows the super selector and stays enabled
        // only while the super good type is not done; otherwise it shows the plain selector and is
        // enabled.
        if (doneGoodType) {
            viewHolder.goodType.setImageResource(R.drawable.bg_super_good_type_selector);
            viewHolder.goodType.setEnabled(!doneSuperGoodType);
        } else {
            viewHolder.goodType.setImageResource(R.drawable.bg_good_type_selector);
            viewHolder.goodType.setEnabled(true);
        }
        // The lambda captures this row's position, so the listener learns which row was tapped.
        viewHolder.goodType.setOnClickListener(v -> doGoodOrSuperGoodType(position));


        viewHolder.name.setText(data.getName());
		viewHolder.name.setTextColor(color);

		// Status "4" shows the extra text; init hid it, so other statuses leave it hidden.
		if (TextUtils.equals(data.getUserStatus(), "4")) {
            viewHolder.kyuText.setVisibility(View.VISIBLE);
        }

        String city1 = data.getCity1();
        String region = data.getRegion();
        String regionFromCity1 = data.getRegionFromCity1();

        // Location choice: an empty city1 shows region; a city1 that
        // CommonUtility.isCheckWholeArea accepts shows regionFromCity1; any other city1 is shown
        // as is.
        if (TextUtils.isEmpty(city1)) {
            viewHolder.regionOrCity.setText(region);
        } else if (CommonUtility.isCheckWholeArea(city1)) {
            viewHolder.regionOrCity.setText(regionFromCity1);
        } else {
            viewHolder.regionOrCity.setText(city1);
        }

        // Adds the age suffix, e.g. age "25" becomes "25歳".
        viewHolder.age.setText(String.format("%s歳", data.getAge()));

        String timeText = data.getTime();
        viewHolder.timeText.setText(timeText);

        ((GradientDrawable) viewHolder.speechBalloon.getBackground()).setColor(fukidashiColor);

        //自己紹介文(先頭の空白を削除)
		String showSelfPr = data.getSelfPr().replaceFirst("^[\\s　]+", "");
        
		if (TextUtils.isEmpty(showSelfPr)) {
            viewHolder.fukidashiRight.setVisibility(View.GONE);
            viewHolder.speechBalloon.setVisibility(View.GONE);
        } else {
            viewHolder.speechBalloon.setText(showSelfPr);
            viewHolder.fukidashiRight.setVisibility(View.VISIBLE);
            viewHolder.speechBalloon.setVisibility(View.VISIBLE);
        }

        //アルバム表示
        if (data.existsAlbum()) {
            viewHolder.iconAlbum.setVisibility(View.VISIBLE);

			// The count is shown only when an album exists; otherwise init's hidden state stays.
			String albumCount = data.getAlbumNum();
            viewHolder.albumNum.setText(albumCount);
            viewHolder.albumNum.setVisibility(View.VISIBLE);
        }

        // Delete mode shows the container around the delete button and hides the good-type button;
        // the listener uses the userId read at the top of setup.
        if (isModeDelete) {
            ((View) viewHolder.deleteButton.getParent()).setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(view -> doDelete(userId, position));
            viewHolder.goodType.setVisibility(View.GONE);
        } else {
            ((View) viewHolder.deleteButton.getParent()).setVisibility(View.GONE);
            viewHolder.goodType.setVisibility(View.VISIBLE);
        }

        //ニューアイコン
        if (data.getBeginnerIconType() == BeginnerIcon.Type.Within7Days) {
            viewHolder.iconMemberNew.setVisibility(View.VISIBLE);
        }

        // In selection mode the check mark shows the selection stored in the item, so the row
        // stays correct when recycled.
        if (modeSelection) {
            viewHolder.bulkMailCheck.setVisibility(View.VISIBLE);
            viewHolder.bulkMailCheck.setSelected(data.isBulkMailSelected());
        }

        // This runs last so per-type settings can override earlier visibility; for example
        // GoodTypeMatching hides the good-type button even outside delete mode.
        setVisibleListType();
    }

    /**
     * Sends action code 200 with the user id under "user_id"; without a listener the tap does
     * nothing.
     */
    private void doDelete(String userId, int position) {
        if (listRowActionListener != null) {
            Bundle data = new Bundle();
            data.putString("user_id", userId);
            listRowActionListener.action(200, position, data);
        }
    }

    /**
     * Passes a null Bundle, so the listener has to find the row from the position alone.
     */
    private void doGoodOrSuperGoodType(int position) {
        if (listRowActionListener != null) {
            listRowActionListener.action(ConnectCommonConst.ROW_ACTION_ID_DO_GOOD_TYPE, position, null);
        }
    }

    private void setVisibleListType() {
        if (listType != null) {
            switch (listType) {
                case GoodTypeMine:
                    goodTypeMineSetting();
                    break;
                case GoodTypeOthers:
                    goodTypeOthersSetting();
                    break;
                case GoodTypeMatching:
                    goodTypeMatchingSetting();
                    break;
                case GoodMine:
                    goodMineSetting();
                    break;
                case GoodOthers:
                    goodOthersSetting();
                    break;
                case FootPrintsMine:
                    footprintsMineSetting();
                    break;
                case FootPrintsOthers:
                    footprintsOthersSetting();
                    break;
                case FavoriteMine :
                    favoriteMineSetting();
                    break;
                case FavoriteOthers :
                    favoriteOthersSetting();
                    break;
                default:
                    break;
            }
        }
    }

    private void goodTypeMineSetting() {
        // The super good label appears only when the item's check value is "1".
        if (TextUtils.equals(data.getCheckSuperGoodType(), "1")) {
            viewHolder.superGoodTypeLabel.setVisibility(View.VISIBLE);
        }
        viewHolder.timeHintText.setText(R.string.good_type_mine_hint_text);
    }

    private void goodTypeOthersSetting() {
        if (TextUtils.equals(data.getCheckSuperGoodType(), "1")) {
            viewHolder.superGoodTypeLabel.setVisibility(View.VISIBLE);
        }
        viewHolder.timeHintText.setText(R.string.good_type_others_hint_text);
    }

    /**
     * Unlike the other good-type lists, matching rows hide the good-type button.
     */
    private void goodTypeMatchingSetting() {
        if (TextUtils.equals(data.getCheckSuperGoodType(), "1")) {
            viewHolder.superGoodTypeLabel.setVisibility(View.VISIBLE);
        }
        viewHolder.goodType.setVisibility(View.GONE);
        viewHolder.timeHintText.setText(R.string.good_type_matching_hint_text);
    }

    private void goodMineSetting() {
        viewHolder.timeHintText.setText(R.string.good_mine_hint_text);
    }

    private void goodOthersSetting() {
        viewHolder.timeHintText.setText(R.string.good_others_hint_text);
    }

    private void footprintsOthersSetting() {
        viewHolder.timeHintText.setText(R.string.footprints_others_hint_text);
        // The new label appears only when the unread visit flag is "0".
        if (TextUtils.equals(data.getVisitUnreadFlg(), "0")) {
            viewHolder.newLabel.setVisibility(View.VISIBLE);
        }
    }

    private void footprintsMineSetting() {
        viewHolder.timeHintText.setText(R.string.footprint_mine_hint_text);
    }

    private void favoriteMineSetting() {
        viewHolder.timeHintText.setText(R.string.favorite_mine_hint_text);
    }

    private void favoriteOthersSetting() {
        viewHolder.timeHintText.setText(R.string.favorite_others_hint_text);
    }

    /**
     * Redraws all rows so each one shows or hides its delete control.
     */
    public void setModeDelete(boolean modeDelete) {
        this.isModeDelete = modeDelete;
        notifyDataSetChanged();
    }

    public boolean isModeDelete() {
        return isModeDelete;
    }

    /**
     * Redraws all rows so each one shows or hides its check mark.
     */
    public void setModeSelection(boolean selectionMode) {
        this.modeSelection = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Changes one row's check mark without rebinding, ignoring views whose tag is not a holder;
     * the item's stored selection is not touched, so the next rebind shows the stored value.
     */
    public void notifyUpdateCheckBoxState(View view, boolean isSelect) {
        Object tag = view.getTag();
        if (tag instanceof ConnectCommonListViewHolder) {
            ConnectCommonListViewHolder holderTmp = (ConnectCommonListViewHolder) tag;
            holderTmp.bulkMailCheck.setSelected(isSelect);
        }
    }
}
