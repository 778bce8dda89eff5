/*
 * Shows the local user's "cardOut" account flow records as a paged list with pull-to-refresh.
 * onCreateView and onRefresh each start an ExpenseCardListTask, which fetches one page off the
 * main thread and merges it into listItems in onPostExecute. onRefresh sets the flags FirstTime,
 * isRefreshing and isLoading before the task starts. Those flags decide whether the result builds
 * a new adapter, replaces the list contents or is appended.
 */
package com.fenrazo.thu.activity.space.purse.giftcard.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.AccountFlow;
import com.fenrazo.thu.service.AccountService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/*
 *	消耗记录
 *
 */
public class ExpenseGiftCardFragment extends Fragment implements
		OnRefreshListener<ListView> {
	private static final String TAG = "ExpenseGiftCardFragment";
	private List<AccountFlow> listItems;
	private ExpenseGiftCardAdapter CardAdapter;
	private PullToRefreshListView giftCardList;
	/**
	 * Page index sent with each request. Pull-down resets it to 0 and pull-up raises it by one.
	 */
	private int page = 0;
	private boolean FirstTime = true;
	private boolean isLoading = false;
	private boolean isRefreshing = false;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a later onCreateView call reuses it instead of
		// inflating again.
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_giftcard, container, false);
		}
		// A kept view can still be attached to its old container, and Android throws when a child
		// that already has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		initView();
		// Each creation fetches whatever page currently holds, which is not necessarily page 0.
		new ExpenseCardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	// 得到View
	private void initView() {
		if (listItems == null) {
			listItems = new ArrayList<AccountFlow>();
		}
		giftCardList = (PullToRefreshListView) view
				.findViewById(R.id.pl_giftcard);
		giftCardList.setOnRefreshListener(this);
	}

	// 下拉刷新
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (giftCardList.isHeaderShown()) {// 判断是否是下拉
			FirstTime = false;
			isRefreshing = true;
			isLoading = false;
			page = 0;
		} else {
			FirstTime = false;
			isRefreshing = false;
			isLoading = true;
			page++;
		}

		new ExpenseCardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 得到卡列表数据的异步
	class ExpenseCardListTask extends
			AsyncTask<String, Void, Result<List<AccountFlow>>> {
		// 后台链接服务器得到对象
		@Override
		protected Result<List<AccountFlow>> doInBackground(String... params) {
			return AccountService.flow2(LocalUserService.getUid(), "cardOut",
					page, 10);
		}

		@Override
		protected void onPostExecute(Result<List<AccountFlow>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// The adapter and listItems share one list object, so later branches edit it in
				// place and call notifyDataSetChanged.
				if (FirstTime || CardAdapter == null) {
					listItems = result.getReturnObj();
					CardAdapter = new ExpenseGiftCardAdapter(getActivity(),
							listItems);
					giftCardList.setAdapter(CardAdapter);
					giftCardList.onRefreshComplete();
				} else if (isRefreshing) {
					listItems.clear();
					listItems.addAll(result.getReturnObj());
					CardAdapter.notifyDataSetChanged();
					giftCardList.onRefreshComplete();

				} else if (isLoading) {
					listItems.addAll(result.getReturnObj());
					// An empty page steps page back, for example from 3 to 2, so the next pull-up
					// asks for page 3 again.
					if (result.getReturnObj().size()==0) {
						page--;	
					}
					CardAdapter.notifyDataSetChanged();
					giftCardList.onRefreshComplete();
				}

			} else {
				Toast.makeText(getActivity(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
				// A failed pull-up undoes the increment made in onRefresh.
				if (isLoading) {
					page--;
				}
				giftCardList.onRefreshComplete();
			}
		}
	}

}
