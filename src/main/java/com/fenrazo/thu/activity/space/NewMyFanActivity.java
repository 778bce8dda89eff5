/*
 * Shows a paged, pull-to-refresh list of a given user's fans, 20 per request, and opens a fan's
 * space page on tap. loadDate puts the viewed uid in the path and sends the logged-in uid as
 * currentUid. It then replaces the list on a first-page load or appends on a next-page load.
 * Nothing is requested when the intent carries no uid.
 */
package com.fenrazo.thu.activity.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.adapter.FanAdapter;
import com.fenrazo.thu.activity.space.model.FanEntity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.OldHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMyFanActivity extends BaseActivity {
	
	private PullToRefreshListView listView;
	private int page=0;
	private FanAdapter dap;
	private List<FanEntity.FanUser> userList;
	/**
	 * Set from the intent in initView; while it is null, loadDate sends no request.
	 */
	private String uid=null;
	

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.pull_list);
		fenraZoTitle.loadTitle(findViewById(R.id.relayout_title), getIntent().getStringExtra("title"), 0);
		listView=(PullToRefreshListView) this.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		uid=getIntent().getStringExtra("uid");
		showLoading();
		loadDate(true);
	}
	@Override
	protected void loadNetWork() {
		
	}
	
	
	@Override
	protected void onListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDate(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDate(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it=new Intent(NewMyFanActivity.this,NewMySpaceActivity.class);
				// position-1 maps the tapped row to its index in userList.
				it.putExtra("uid",userList.get(position-1).getUid());
				startActivity(it);
			}
		});
		
	}
	
	@Override
	protected void close() {
		
	}

	/**
	 * 加载数据
	 * @param flag true 重新加载第一页，false 加载下一页
	 */
	private void loadDate(final boolean flag){
		if(uid!=null){
			// Pull-down restarts at page 0; pull-up moves one page on.
			if(flag){
				page=0;
			}else{
				page++;
			}
			Map<String, String> params=new HashMap<>();
			params.put("currentUid", LocalUserService.getUid());
			params.put("page",  Integer.toString(page));
			params.put("pagesize", "20");
			oldHttp.Objectrequest(FanEntity.class, 300, params, String.format("http://api2.fenrazo.com/friend/%s/fans/list",uid), new OldHttpUtils.onResult<FanEntity>(){
				@Override
				public void onSuccess(FanEntity result) {
					closeLoading();
					listView.onRefreshComplete();
					// A first-page load, or a next page that arrives before any list exists, swaps
					// in the new list and a fresh adapter; otherwise the rows are appended.
					if(flag||userList==null){
						userList=result.getFans();
						dap=new FanAdapter(NewMyFanActivity.this,userList);
						listView.setAdapter(dap);
					}else{
						userList.addAll(result.getFans());
						dap.notifyDataSetChanged();
					}
				}
				@Override
				public void onFaild(int errCord, String errMsg) {
					// Rolls back the page counter so a retried pull-up requests the same page; for
					// example, a failed page 2 leaves page at 1.
					page--;
					closeLoading();
					listView.onRefreshComplete();
				}
				
			});
		}
		
	}

}
