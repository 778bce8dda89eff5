/*
 * Loads the current user's gift cards into a pull-to-refresh list, 10 per page, on a background
 * AsyncTask. onCreateView starts the first load. onRefresh uses the pulled end to pick a mode: the
 * header clears to page 0, the footer moves to the next page. The result handler reads the shared
 * fields page, FirstTime, isRefreshing and isLoading, which onRefresh sets just before each task
 * starts. It then builds the adapter, replaces the list or appends to it, and always ends the
 * refresh spinner.
 */
package com.fenrazo.thu.activity.space.purse.giftcard.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.BaseFragment_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.giftcard.adapter.MyGiftCardAdapter;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class MyGiftCardFragment extends BaseFragment_2 implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private View view;
	private PullToRefreshListView giftCardListView;
	private List<GiftCard> listItems;
	private MyGiftCardAdapter giftCardAdapter;
	/**
	 * Zero-based page index sent to the service. It goes back one after a failed or empty
	 * load-more, so the same page is asked for again next time.
	 */
	private int page = 0;
	/**
	 * Stays true until the first pull, so any successful result before then builds a new adapter
	 * and does not merge into the list.
	 */
	private boolean FirstTime = true;
	/**
	 * isLoading and isRefreshing are set as an opposite pair in onRefresh, so at most one of them
	 * is true.
	 */
	private boolean isLoading = false;
	private boolean isRefreshing = false;

	@Override
	protected void lazyLoad() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls and detached from its old parent before it is
		// returned again, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_giftcard, container,
					false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		initView();
		new yBangDCardListTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		return view;
	}

	private void initView() {
		listItems = new ArrayList<GiftCard>();
		giftCardListView = (PullToRefreshListView) view
				.findViewById(R.id.pl_giftcard);
		giftCardListView.setOnRefreshListener(this);
	}

	class yBangDCardListTask extends
			AsyncTask<String, Void, Result<List<GiftCard>>> {

		@Override
		protected Result<List<GiftCard>> doInBackground(String... params) {
			// The first argument is the page size of 10. Page numbering starts at 0, matching the
			// field's start value and the reset in onRefresh.
			return GiftCardService.ybangDGiftcard(10, page, "All", "All", "All",
					"YES", LocalUserService.getUid());
		}

		@Override
		protected void onPostExecute(final Result<List<GiftCard>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						// The adapter keeps a reference to listItems, so later refreshes change
						// that same list in place and then notify the adapter.
						if (FirstTime || giftCardAdapter == null) {
							listItems = result.getReturnObj();
							giftCardAdapter = new MyGiftCardAdapter(
									getActivity(), listItems);
							giftCardListView.setAdapter(giftCardAdapter);
							giftCardListView.onRefreshComplete();
						} else {
							if (isRefreshing) {
								listItems.clear();
								listItems.addAll(result.getReturnObj());
								giftCardAdapter.notifyDataSetChanged();
								giftCardListView.onRefreshComplete();
							} else if (isLoading) {
								listItems.addAll(result.getReturnObj());
								// Example: page goes from 2 to 3 for a load-more, and page 3 comes
								// back empty, so page returns to 2 and the next pull asks for page
								// 3 again.
								if (result.getReturnObj().size() == 0) {
									page = page - 1;
								}
								giftCardAdapter.notifyDataSetChanged();
								giftCardListView.onRefreshComplete();
							}
						}
					} else {
						// A failed load-more rolls page back to undo the increment done in
						// onRefresh. A failed refresh leaves it at 0.
						if (isLoading) {
							page = page - 1;
						}
						Toast.makeText(getActivity(), result.getMsg(),
								Toast.LENGTH_SHORT).show();
						giftCardListView.onRefreshComplete();
					}
				}

				@Override
				public void isNO() {

				}
			});
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The header shows for a pull from the top, which means refresh. Otherwise the pull came
		// from the footer and means load the next page.
		if (giftCardListView.isHeaderShown()) {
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
		new yBangDCardListTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
