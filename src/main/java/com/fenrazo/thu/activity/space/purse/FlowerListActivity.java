/*
 * Shows the current user's received flowers in a pull-to-refresh list and loads them in pages of
 * ten. One task type, run on the first open and on every pull, fetches the next page in the
 * background. On success it appends the page to a list that is shared with the adapter. It then
 * ends the refresh indicator. A failed fetch shows the server's message instead.
 */
package com.fenrazo.thu.activity.space.purse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Gift;
import com.fenrazo.thu.service.GiftService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.ReceivedFlowerAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的花
 *
 */
public class FlowerListActivity extends BaseActivity_2 implements PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView lv;
	private ReceivedFlowerAdapter adapter;
	private List<Gift> gifts;
	/**
	 * Next page to request. It starts at 0 and advances only after a successful fetch, so a failed
	 * fetch retries the same page.
	 */
	private volatile int page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flower_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), getResources().getString(R.string.received_flower), 0);
		initListView();
	}
	
	private void initListView() {
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(this);
		// The adapter reads this same list, so items must be appended to it rather than replacing
		// it.
		gifts = new ArrayList<Gift>();
		adapter = new ReceivedFlowerAdapter(this, gifts);
		lv.setAdapter(adapter);
		
		// The serial executor runs fetches one at a time. A pull during a load therefore waits and
		// then asks for the following page.
		new GetReceiveGift().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull appends the next page, and earlier items are never cleared.
		new GetReceiveGift().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	
	class GetReceiveGift extends AsyncTask<Void, Void, Result<List<Gift>>> {

		@Override
		protected Result<List<Gift>> doInBackground(Void... params) {
			String uid = LocalUserService.getUid();
			final com.fenrazo.thu.utils.Result<List<Gift>> result = GiftService.receiveList(uid, page, 10);
			if (result.isSuccess()) {
				page++;
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<Gift>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				
				@Override
				public void isok() {
					if (result.isSuccess()) {
						gifts.addAll(result.getReturnObj());
						adapter.notifyDataSetChanged();
					} else {
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(getApplicationContext(), result.getMsg(), 0).show();
					}
					// This is called in both branches so the pull indicator also stops after a
					// failure.
					lv.onRefreshComplete();
				}
				
				@Override
				public void isNO() {
					
				}
			});
		}
		
	}
}
