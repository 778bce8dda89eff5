/*
 * Shows a paged, pull-to-refresh list of the users a given user follows, 20 per request, and opens
 * a followed user's space on tap. loadDate sends the request, replaces the list on a first-page
 * load or appends on a next-page load, then puts the total in the title. When the viewed user is
 * the logged-in one, the screen also registers on the default EventBus. It then broadcasts the new
 * total as an "updateCount_" string and reloads page 0 when such a string arrives from elsewhere.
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
import com.fenrazo.thu.activity.space.model.FollowEntity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.OldHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewFolowActivity extends BaseActivity {
	
	private PullToRefreshListView listView;
	private int page=0;
	private FanAdapter dap;
	private List<FollowEntity.FollowUser> userList;
	private String uid;
	/**
	 * True only when the uid from the intent equals the logged-in user's id.
	 */
	private boolean isMySpace=false;
	/**
	 * Static, so every instance shares it. It is true only while this class posts its own count
	 * event, which lets onEventMainThread skip that event rather than reload and post again in a
	 * loop.
	 */
	private static boolean postingCount=false;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.pull_list);
		fenraZoTitle.loadTitle(findViewById(R.id.relayout_title), getIntent().getStringExtra("title"), 0);
		listView=(PullToRefreshListView) this.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		uid=getIntent().getStringExtra("uid");
		if(LocalUserService.getUid().equals(uid)){
			EventBus.getDefault().register(this);
			isMySpace=true;
		}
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
				Intent it=new Intent(NewFolowActivity.this,NewMySpaceActivity.class);
				// position-1 maps the tapped row back to its index in userList.
				it.putExtra("uid",userList.get(position-1).getUid());
				startActivity(it);
			}
		});
		
	}
	
	@Override
	protected void close() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 加载数据
	 * @param flag true 重新加载第一页，false 加载下一页
	 */
	private void loadDate(final boolean flag){
		if(uid!=null){
			if(flag){
				page=0;
			}else{
				page++;
			}
			Map<String, String> params=new HashMap<>();
			params.put("groupId", "0");
			params.put("page",  Integer.toString(page));
			params.put("pagesize", "20");
			oldHttp.Objectrequest(FollowEntity.class, 300, params, String.format("http://api2.fenrazo.com/friend/%s/following/list",uid), new OldHttpUtils.onResult<FollowEntity>(){
				@Override
				public void onSuccess(FollowEntity result) {
					closeLoading();
					listView.onRefreshComplete();
					// A next-page result that arrives before any list exists is treated like a
					// first page.
					if(flag||userList==null){
						userList=result.getFollowings();
						dap=new FanAdapter(userList,NewFolowActivity.this);
						listView.setAdapter(dap);
					}else{
						userList.addAll(result.getFollowings());
						dap.notifyDataSetChanged();
					}
					if(isMySpace){
						fenraZoTitle.setTitile("我的偶像（"+result.getTotal()+"）");
						postingCount=true;
						// For example, a total of 15 posts "updateCount_15"; the flag set around
						// the post keeps this instance's own subscriber from reacting to it.
						EventBus.getDefault().post("updateCount_"+result.getTotal());
						postingCount=false;
					}else{
						fenraZoTitle.setTitile("Ta的偶像（"+result.getTotal()+"）");
					}
				}

				@Override
				public void onFaild(int errCord, String errMsg) {
					closeLoading();
					listView.onRefreshComplete();
				}
				
			});
		}
		
	}
	
	@Subscribe
	public void onEventMainThread(String event){
		// Any string containing "updateCount_" that is posted outside the own-post window reloads
		// page 0.
		if(!postingCount&&event.contains("updateCount_")){
			loadDate(true);
		}
	}

}
