/*
 * Shows a paged, pull-to-refresh list of contact messages and opens either a system notice screen
 * or a chat for the tapped row. initView attaches an empty adapter and starts the first load. The
 * refresh listener calls LoadData with true for a pull from the top and false for a pull from the
 * bottom. LoadData moves the shared page counter before each request and steps it back when the
 * request fails or returns nothing.
 */
package com.fenrazo.thu.activity.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.model.ContactList;
import com.fenrazo.thu.ui.adapter.ContactAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public final class ContactActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ContactAdapter contactAdapter;
	private List<ContactList.Message> list;
	/**
	 * Number of messages requested per page.
	 */
	public static final int PAGESIZE = 10;
	/**
	 * Zero-based index of the most recently requested page: reset to 0 by a refresh, incremented
	 * by a load-more.
	 */
	private int page = 0;
	private ContactList contact;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contact);
		this.fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "消息", 0);
		contact = new ContactList();
		list = new ArrayList<ContactList.Message>();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.contact_list_view);
		contactAdapter = new ContactAdapter(ContactActivity.this, list);
		mPullRefreshListView.setAdapter(contactAdapter);
		showLoading();
		LoadData(true);

	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (refreshView.getCurrentMode().equals(com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.Mode.PULL_FROM_START)) {
					LoadData(true);
				} else {
					LoadData(false);
				}
			}
		});
		// Keeps the list from scrolling while a refresh is running.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 系统通知模块

				LogUtils.e("position:" + position);

				// Row positions are one ahead of adapter indexes, hence the getItem(position-1)
				// below; position 1 is sent to the system notice screen instead of a chat.
				if (position == 1) {
					Intent intent = new Intent(getApplicationContext(), SystemNoticeActivity.class);
					intent.putExtra("is_deal", "YES");
					startActivity(intent);
				} else {
					// For example, tapping position 3 reads adapter item 2.
					ContactList.Message chat =(ContactList.Message) contactAdapter.getItem(position-1);
					Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("to_user", chat.getUser());
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
	}

	public void LoadData(final boolean isUpdate) {

		if (isUpdate)
			page = 0;
		else
			page++;

		contact.loadContact(oldHttp, page, PAGESIZE, new FenraZoApp.onOptions() {

			@Override
			public void isok() {

				// A refresh replaces the list and adapter with the fresh page, so later load-more
				// calls append to this new list.
				if (isUpdate) {
					list = contact.getList();
					contactAdapter = new ContactAdapter(ContactActivity.this, list);
					mPullRefreshListView.setAdapter(contactAdapter);
				} else {
					if (contact.getList().size() == 0) {
						FenraZoApp.toast("没有更多了！");
						// Undoes the increment, so if page 2 comes back empty, page returns to 1
						// and the next pull asks for page 2 again.
						page = page - 1;
					} else {
						// Skips the append when every returned message is already shown, so a
						// repeated page adds no duplicate rows.
						if (!list.containsAll(contact.getList())) {
							list.addAll(contact.getList());
							contactAdapter.notifyDataSetChanged();
						}
					}
				}

				mPullRefreshListView.onRefreshComplete();
				closeLoading();

			}

			@Override
			public void isNO() {
				mPullRefreshListView.onRefreshComplete();
				// Rolls back the counter; after a failed refresh page becomes -1, so the next
				// load-more requests page 0.
				page = page - 1;
				closeLoading();
			}

		});

	}

	@Override
	protected void close() {

	}

}
