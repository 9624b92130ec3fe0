/*
 * Fragment listing the users the current user has blocked, loaded page by page from
 * ApiDenyUserIndex into mList. Each request sends the current row count as its offset. Rows are
 * deduplicated by user id, and an empty page sets noMoreData to stop further paging. When
 * scrolling stops on the last row, loadData(false) fetches the next page, gated by noMoreData and
 * alreadyRunningLoadData. Tapping a row's release button asks for confirmation, calls
 * ApiDenyUserDelete, and on success drops the row and its id from the duplicate set. The return
 * button closes the activity and passes the incoming READ_THREAD flag back as OPENED_MSG.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiDenyUserDelete;
import jp.calnenor.pm2.spapp.apis.ApiDenyUserIndex;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.blockuser.ConfirmBlockUserReleaseDialog;
import jp.calnenor.pm2.spapp.common.ActivityBackGroundFlag;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.common.NoDataMessage;
import jp.calnenor.pm2.spapp.common.StartUpFlow;
import jp.calnenor.pm2.spapp.common.VersionCheck;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONException;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONObject;

public class BlockUserEdit extends SwipeRefreshAbsListBaseFragment<ListView, AppData> {
	   //プリファレンス
    private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    /**
     * Boolean key read in onResume and reset to false once handled.
     */
    private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";
	
	private static final String TAB_NO = "tabNo";
	private static final String OPENED_MSG = "openedMsg";
    /**
     * Extra read in onCreate; its value is returned unchanged under OPENED_MSG.
     */
    private static final String READ_THREAD = "readThread";
	private String mTabSet = null;
	private boolean mOpnMsgFlg = false;

	private List<Row> mList;
	private ListMessageAdapter mAdapter;

	/**
	 * Only non-refresh loads check it; a refresh resets it to false.
	 */
	private boolean noMoreData = false; // データ最後に達したらもうデータがないのでフラグ済みにする
	/**
	 * Holds the user id of every row in mList. A refresh clears it, and a successful delete
	 * removes that id so the user can be listed again later.
	 */
	private Set<String> checkDuplicationSet; // 重複チェック用
	
	public BlockUserEdit() {
	    super();
	    layoutId = R.layout.block_user_edit;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getActivity().getIntent();
		mTabSet = intent.getStringExtra(TAB_NO);
		mOpnMsgFlg = intent.getBooleanExtra(READ_THREAD, false);
		
		checkDuplicationSet = new HashSet<String>();
	}
	/*  インフレートの作成 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { // onViewCreatedはonCreateViewから呼ばれる
	    super.onViewCreated(view, savedInstanceState);
		MenuBtn menu = new MenuBtn(getActivity());
		menu.menuBtn(mTabSet,view);
		
		// スクロールしたときにデータをロードするためにリスナーを設定
        setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                loadNextDataIfLastPositionVisible();
            }
        });
		
		
		/* リターンボタン */
		ImageButton rtnBtn = view.findViewById(R.id.rtnBtn);
		rtnBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent trdIntent = new Intent();
				// Reports the flag received at launch back to the caller along with RESULT_OK.
				trdIntent.putExtra(OPENED_MSG, mOpnMsgFlg);
				getActivity().setResult(Activity.RESULT_OK, trdIntent);
				getActivity().finish();
				getActivity().overridePendingTransition(0,0);
			}
		});
		// Created here rather than in onCreate, so the adapter and the load callbacks need the
		// view to exist first.
		mList = new ArrayList<Row>();
		mAdapter = new ListMessageAdapter(getActivity());
		listView.setAdapter(mAdapter);
	}
	
	 public void onResume(){
	        super.onResume();
	        
         //BackGroundFlagを取得する
         SharedPreferences preferences;
         boolean b_pre;

         // If the background flag is set, a StartUpFlow is created and the flag is cleared.
         // commit() writes it synchronously, so this happens once each time the flag is raised.
         preferences = this.getActivity().getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME,Activity.MODE_PRIVATE);
         b_pre = preferences.getBoolean(PREFERRENCES_BACKGROUND_COL1,false);

         //BackGroundFlagが立っていたら最新情報とか取得する
         if(b_pre){
             StartUpFlow startUpFlo = new StartUpFlow(getActivity(),mTabSet);

             SharedPreferences.Editor editor = preferences.edit();
             editor.putBoolean(PREFERRENCES_BACKGROUND_COL1, false);
             editor.commit();
         }

         //BackGroundFlagがnullならここで起動
         if( ActivityBackGroundFlag.sBackGroundReceive == null ){
             ActivityBackGroundFlag activityBackGroundFlag = new ActivityBackGroundFlag(getActivity(), false);
             activityBackGroundFlag.setBackGroundFlag();

         }

         // バージョンアップ確認
         VersionCheck.checkVersion(getContext());

	    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View view) {
        return (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected ListView getListView(View view) {
        return (ListView) view.findViewById(R.id.list_view);
    }
    
	/**
	 * A new holder is made on every getView call and is not stored on the row view.
	 */
	private static class ViewHolder {
		TextView nameText;
	    ImageView imgView;
	    ImageButton releaseBtn;
	}
	
	private class ListMessageAdapter extends BaseAdapter {
		private Context context;
		
		public ListMessageAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given, but looks up child views again each time. Gender
		 * "2" gets the female colour and placeholder; any other value gets the male ones.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)  {
			Row item = (Row)getItem(position);
			
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.block_user_edit_row,null);
			}
			ViewHolder holder = new ViewHolder();
	         holder.nameText = ((TextView)convertView.findViewById(R.id.nameText));
	         if (item.getGender().equals("2")){
	        	 holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_common_female));
	         }else{
	        	 holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_common_male));
	         }
	         holder.imgView =((ImageView)convertView.findViewById(R.id.imageView1));
	         holder.releaseBtn =((ImageButton)convertView.findViewById(R.id.releaseBtn));

			holder.nameText.setText(item.getNameText());
            if (item.getGender().equals("2")){
                // The placeholder is loaded first and replaced by the thumbnail only when image_id
                // is non-empty and not the literal "null".
                Picasso.get().load(R.drawable.non_img_small_woman).transform(new CircleTransformation()).into(holder.imgView);
            }else {
                Picasso.get().load(R.drawable.non_img_small_man).transform(new CircleTransformation()).into(holder.imgView);
            }
			String image_id = item.getImage_id();
			if(!TextUtils.isEmpty(image_id)&& !TextUtils.equals(image_id,"null") ){
				Picasso.get().load(item.getThumbnail()).transform(new CircleTransformation()).into(holder.imgView);
			}

			// The listener captures this position. On ID_RELEASE it deletes the user whose row is
			// at that index in mList.
			holder.releaseBtn.setOnClickListener(view->{

						final ConfirmBlockUserReleaseDialog dialog = new ConfirmBlockUserReleaseDialog(getContext());
						dialog.setOnAppGenericDialogListener((dialogInterface, which) -> {
							if (which == ConfirmBlockUserReleaseDialog.ID_RELEASE) {
								delApiDenyUserDelete(mList.get(position).getUid(), position);
							}
						});
						dialog.show();
			});
			return convertView;
		}
	}
	
	
	private class Row {
		private String timeText;
		private String nameText;
		private String genderText;
		private String uid;
		private String thumbnail;
		private String photo_url;
		private String image_id;
		public Bitmap bm;
		private boolean isHidden;
		
		public Row(String uid, String name, String gender, String time,
		        String image_id, String thumbnail, String photo_url, boolean isHidden) {
			// The time is formatted once here, when the row is built.
			timeText = ChangeFormat.changeDateFormat(time);
			nameText = name;
			genderText = gender;
			this.uid = uid;
		    this.isHidden = isHidden;
		    this.image_id = image_id;
		    this.thumbnail = thumbnail;
		    this.photo_url = photo_url;
		}
		
		public String getTimeText() {
			return timeText;
		}
		
		public String getNameText() {
			return nameText;
		}
		
        public String getGender() {
           return genderText;
        }
        
		public String getUid() {
			return uid;
		}

	    public String getImage_id() {
	        return image_id;
	    }
	    
	    public boolean getHidden() {
	        return isHidden;
	    }

	    public void setHidden(boolean isHidden) {
	        this.isHidden = isHidden;
	    }
	    
        public String getThumbnail() {
            return thumbnail;
        }
        
        public String getPhoto_url() {
            return photo_url;
        }
	}
	
	
	  /**
	   * A refresh empties the list, the duplicate set and noMoreData, and restarts at offset 0.
	   * Otherwise the offset is the number of rows already held: with 20 rows, "20" is sent.
	   */
	  public void getApiDenyUserIndex(final boolean refresh) {
		  if(refresh){
				mList.clear();
				mAdapter.notifyDataSetChanged();
				offset = 0;
				checkDuplicationSet.clear();
				noMoreData = false;
			}else {
				offset = mList.size();
			}
		    ApiDenyUserIndex api = new ApiDenyUserIndex();
			api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
	            @Override
	            public void success(OrderlyJSONObject json, JSONObject rootJson) {
					// Both callbacks call this first, before any parsing.
					finishLoadDataProcess();
					int len = 0;
	                try {
					    if(json != null){
				            // len counts every entry returned, including duplicates that are
				            // skipped. So a page made up only of duplicates still leaves
				            // noMoreData false.
				            for(Iterator<String> it = json.keys(); it.hasNext();){
				                len++;
				                OrderlyJSONObject jsonObj2 = json.getJSONObject(it.next());

				                String uid = jsonObj2.getString("user_id");
				                String name = jsonObj2.getString("name");
				                String gender = jsonObj2.getString("gender");
				                String time = jsonObj2.getString("last_bbs_time");

								// The literal "null" marks image fields that could not be read.
								final String nullStr = "null";
				                String image_id = nullStr;
				                String photo_url = nullStr;
				                String thumbnail = nullStr;
				                
				                // If any of the three lookups fails, image_id and photo_url are
				                // reset to "null". thumbnail keeps "null" unless its own lookup,
				                // the last one, succeeded.
				                try {
				                    OrderlyJSONObject picturesJson = jsonObj2.getJSONObject("ProfileImages");
				                    image_id = picturesJson.getString("photo_id");
				                    photo_url = picturesJson.getString("photo_url");
				                    thumbnail = picturesJson.getString("thumbnail");

								} catch (OrderlyJSONException e) {
				                    image_id = nullStr;
				                    photo_url = nullStr;
				                }
				                boolean isHidden = false;
								// A thumbnail that is null, "null" or "0" marks the row hidden.
								if(thumbnail == null || thumbnail.equals(nullStr) || thumbnail .equals("0") ) {
									isHidden = true;
								}

				                if (!checkDuplicationSet.contains(uid)) {
				                    mList.add(new Row(uid, name, gender, time, image_id, thumbnail, photo_url, isHidden));

				                    // 新規登録のみ
				                    checkDuplicationSet.add(uid);
				                }
				            }

							mAdapter.notifyDataSetChanged();
				        }else {
				        	// A missing response body shows the no-data message only on the first
				        	// page.
				        	if (offset == 0){
				        		new NoDataMessage(getActivity());
				        	}
				        }
	                } catch (OrderlyJSONException e) {
	                    // Rows parsed before the failure stay in mList, but notifyDataSetChanged
	                    // is not reached.
	                    Log.d("JSONException", e.getMessage());
	                    e.printStackTrace();
	                }
					// A null body also leaves len at 0, so it too stops further paging.
					noMoreData = len == 0;

	            }

	            @Override
	            public void error(int errorCode,String message) {
					Log.d("ApiBord", "ERROR");
					finishLoadDataProcess();
	            }
	        });
	        api.send(getActivity(),Integer.toString(offset));
	    }


	@Override
	protected void loadData(boolean refresh) {
		// Refreshes always run. Next-page loads stop once a page comes back empty.
		// alreadyRunningLoadData keeps requests from overlapping.
		if (!refresh && noMoreData) {
			return;
		}
		if (alreadyRunningLoadData) {
			return;
		}
		alreadyRunningLoadData = true;
		getApiDenyUserIndex(refresh);
	}

	@Override
	protected void loadNextDataIfLastPositionVisible() {
        // Posting delays the check until the list has laid out its rows. The next page loads only
        // when the last visible position is the last row index.
        listView.post(() -> {
            if (listView.getLastVisiblePosition() == mList.size() - 1) {
                loadData(false);
            }
        });
	}

	/**
	 * The base class's AppData hooks are left empty because rows are kept in mList as Row objects
	 * instead.
	 */
	@Override
    protected void takeData() {}

    @Override
    protected void notifyDataSetCleared() {}

    @Override
    protected void updateData(List<AppData> appDataList) {}

    @Override
    protected void onTakeDataFinish() {}


	  /**
	   * On success the row is removed by the index captured when the button was tapped, the id
	   * leaves the duplicate set, and a 1500 ms toast is shown. On error nothing happens and the
	   * row stays.
	   */
	  public void delApiDenyUserDelete(String uid,int pos) {
		  final int delPos = pos;
		  final String delUid = uid;

	      ApiDenyUserDelete api = new ApiDenyUserDelete();
	      api.setApiSendListener(new ApiSendListener() {
	            @Override
	            public void success(JSONObject json, JSONObject rootJson) {
                    //取得したuserIDの番号からListを削除
	                mList.remove(delPos);
                    mAdapter.notifyDataSetChanged();
                    checkDuplicationSet.remove(delUid);
                    ToastDialogFragment.makeText(getString(R.string.block_user_delete_msg), 1500, ToastDialogFragment.GravityType.CENTER).show(getActivity());
	            }

	            @Override
	            public void error(int errorNo, String errorMsg) {
				}
	        });

	        api.send(getActivity(),uid);
	    }
}
