/*
 * Shows the service packs for one studio in a pull-to-refresh list and opens ServerPack2Activity
 * with the details of a tapped pack. onCreate reads the studio title and id from intent extras,
 * attaches ServerBoxAdapter and starts LoadServerBoxListTask, which fetches the packs from
 * GiftCardService in the background. On success the returned list is kept in giftList for click
 * handling and also appended to the adapter's own list. On failure a toast shows the message. Item
 * clicks index into giftList, so they rely on the load having succeeded.
 */
package com.fenrazo.thu.test.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.giftcard.ServerPack2Activity;
import com.fenrazo.thu.model.ServerPack;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class ServerPackActivity extends Activity{
	private static final String TAG = "ServerPackActivity";

	private TextView tvTitle;
	private ImageButton ibBack;
	private PullToRefreshListView listView;
	private ServerBoxAdapter adapter;
	private List<ServerPack> giftList;
	/**
	 * StudioId, taken from the "id" extra, is the only input to the load task. studioTitle is both
	 * shown as the title and forwarded to the detail screen.
	 */
	private String StudioId,studioTitle;



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serverbox);

		tvTitle = (TextView)findViewById(R.id.tv_title);
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		listView = (PullToRefreshListView)findViewById(R.id.listView);

		adapter=new ServerBoxAdapter(this);
		listView.setAdapter(adapter);

		// getExtras() is dereferenced directly, so the launching intent must carry extras with the
		// keys "tvtitle" and "id".
		studioTitle=getIntent().getExtras().getString("tvtitle");
		StudioId=getIntent().getExtras().getString("id");
		tvTitle.setText(studioTitle);

		//后退
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent = new Intent(getApplicationContext(), ServerPack2Activity.class);
				// ServerBoxAdapter.getItemId returns the position, and after one load the adapter
				// holds giftList's items in the same order. That is why the row id is used as the
				// index into giftList.
				ServerPack bean = giftList.get((int) arg3);
				String packTitle = bean.getTitle();
				String money = bean.getMoney();
				String content = bean.getContent();
				String severId=bean.getId();
				// These extra keys are the ones the detail screen receives for the pack title,
				// studio title, price, content and pack id.
				intent.putExtra("packTitle", packTitle);
				intent.putExtra("studioTitle", studioTitle);
				intent.putExtra("money",money);
				intent.putExtra("content", content);
				intent.putExtra("serverId",severId);
				startActivity(intent);

			}


		});

		// The list is loaded once per onCreate, and nothing here triggers a reload on pull.
		new LoadServerBoxListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}


	class LoadServerBoxListTask extends AsyncTask<Void,Void,Result<List<ServerPack>>>{

		@Override
		protected Result<List<ServerPack>> doInBackground(Void... params) {

			Result<List<ServerPack>> result=GiftCardService.giftServerPackList(StudioId);
			return result;
		}

		@Override
		protected void onPostExecute(Result<List<ServerPack>> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				// giftList keeps the returned list for the click handler. addGiftList copies its
				// items into the adapter's list with addAll, appending rather than replacing.
				giftList=result.getReturnObj();
				adapter.addGiftList(giftList);
				// notifyDataSetChanged makes the list re-query getCount and redraw with the new
				// rows.
				adapter.notifyDataSetChanged();

			}
			else {
				Toast.makeText(ServerPackActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}


	}

	/**
	 * Adapter backed by its own list, which starts empty, so getCount is 0 until the load task
	 * appends items.
	 */
	class ServerBoxAdapter extends BaseAdapter {
		private static final String TAG = "ServerBoxAdapter";
		private Context context;
		private List<ServerPack> flowList;
		public ServerBoxAdapter(Context context) {
			this.context = context;
			flowList = new ArrayList<>(0);
		}

		public void addGiftList(List<ServerPack> giftList){
			flowList.addAll(giftList);
		}

		@Override
		public int getCount() {
			return flowList.size();
		}

		@Override
		public Object getItem(int position) {
			return flowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, which the item click handler uses as an index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only new rows are inflated, and their two TextViews are cached in a ViewHolder
			// stored as the tag. Recycled rows fetch the holder back from the tag, which avoids a
			// findViewById on every bind.
			if(convertView==null){
				convertView=View.inflate(context, R.layout.item_serverbox, null);
				viewHolder=new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.leftTvTitle=(TextView)convertView.findViewById(R.id.left_tvTitle);
				viewHolder.righttvTitle=(TextView)convertView.findViewById(R.id.right_tvTitle);

			}
			else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
			ServerPack bean = (ServerPack)getItem(position);

			String packTitle = bean.getTitle();
			String money = bean.getMoney();

			// The left text shows the pack title and the right text shows its money value as the
			// bean's string.
			viewHolder.leftTvTitle.setText(packTitle);
			viewHolder.righttvTitle.setText(money);

			return convertView;
		}

	}

	/**
	 * Holds the two views of one row for reuse by getView.
	 */
	class ViewHolder {
		private  TextView leftTvTitle;     //标题
		private TextView righttvTitle;
	}


}
