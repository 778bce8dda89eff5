/*
 * Lists the signed-in user's saved addresses in a pull-to-refresh list and lets the user pick one
 * as the selected address. The list reloads from AccountService every time the screen starts, so
 * an address added through the title's 新建 button shows on return. Tapping a row stores its id and
 * position in fields, then a background task sends the choice to the server. Its result is applied
 * inside a FenraZoApp.resultOk callback, which marks the row in the adapter and sets the static
 * isChange flag.
 */
package com.fenrazo.thu.activity.space.purse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Address;
import com.fenrazo.thu.service.AccountService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.PurseAddressAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class PurseAddressActivity extends BaseActivity_2 {
	
	private PullToRefreshListView listView;
	private PurseAddressAdapter addressAdapter;
	/**
	 * Written by the item click listener just before AddressSelTask starts and read when it
	 * finishes; a second tap before the first task ends overwrites both fields.
	 */
	private int currentPositon;
	private String currentAddressId;
	/**
	 * Static, and this class only ever sets it to true, after a successful selection.
	 */
	public static boolean isChange = false;//地址是否更改
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_purse_address);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),"地址列表", 200);
		listView = (PullToRefreshListView)findViewById(R.id.lv_listview);
		fenraZoTitle.setRightTextViewText("新建");
		viewSetting();
		
	}
	private void viewSetting(){
		fenraZoTitle.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ShitoAddressActivity.class);
				startActivity(intent);
			}
		});
		addressAdapter = new PurseAddressAdapter(this);
		listView.setAdapter(addressAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The address id travels on each row view under tag_first as a String, so the
				// adapter must set that tag when it binds the row.
				currentAddressId = (String)arg1.getTag(R.id.tag_first);
				currentPositon = arg2;
				new AddressSelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart rather than onCreate reloads the list whenever the screen returns,
		// such as from the new-address screen.
		new LoadDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	class AddressSelTask extends AsyncTask<Void, Void, Result<Void>>{

		@Override
		protected Result<Void> doInBackground(Void... params) {
			return AccountService.addressSel(LocalUserService.getUid(), currentAddressId);
		}
		@Override
		protected void onPostExecute(final Result<Void> listResult) {
			super.onPostExecute(listResult);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				
				@Override
				public void isok() {
					
					if(listResult.isSuccess()){
						Toast.makeText(getApplicationContext(), "地址更改成功", Toast.LENGTH_SHORT).show();
						// The adapter's selection index is the list position minus one; tapping
						// position 2 marks adapter item 1.
						addressAdapter.setSel(currentPositon-1);
						addressAdapter.notifyDataSetChanged();
						isChange = true;
					}else{
						// A failed selection shows the server message only when it is non-null.
						if(listResult.getMsg()!=null)
							Toast.makeText(getApplicationContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void isNO() {}
			});
		}
		
	}
	
	class LoadDetailsTask extends AsyncTask<Void, Void, Result<List<Address>>>{

		@Override
		protected Result<List<Address>> doInBackground(Void... params) {
			return AccountService.addressList(LocalUserService.getUid());
		}
		@Override
		protected void onPostExecute(final Result<List<Address>> listResult) {
			super.onPostExecute(listResult);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if(listResult.isSuccess()){
						// Clearing before adding replaces the list instead of appending, so
						// repeated starts never duplicate rows; onRefreshComplete runs on both
						// paths to stop the pull indicator.
						addressAdapter.clear();
						addressAdapter.addAddressList(listResult.getReturnObj());
						addressAdapter.notifyDataSetChanged();
					}else{
						if(this!=null)
							Toast.makeText(getApplicationContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
					}
					listView.onRefreshComplete();
				}
				@Override
				public void isNO() {}
			});
		}
	}
	
	
	
}
