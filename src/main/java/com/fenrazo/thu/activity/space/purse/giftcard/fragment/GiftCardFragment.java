/*
 * Shows the local user's gift cards as a paged pull-to-refresh list, and a tap opens
 * SendCardActivity with that card as the "giftCard" extra. onCreateView and onRefresh each start a
 * CardListTask, which fetches one page off the main thread and merges it in onPostExecute.
 * onRefresh sets the flags FirstTime, isRefreshing and isLoading before the task starts. Those
 * flags choose whether the result builds a new adapter, replaces the list contents or is appended.
 */
package com.fenrazo.thu.activity.space.purse.giftcard.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.giftcard.SendCardActivity;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.GiftCardAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品卡
 */
public class GiftCardFragment extends Fragment implements
		OnRefreshListener<ListView> {
	protected static final String TAG = "GiftCardFragment";
	private List<GiftCard> listItems;
	/**
	 * The field is static, so every instance of this fragment shares one adapter. A non-null
	 * adapter left by an earlier instance makes a new instance skip the adapter-building branch
	 * once FirstTime is false.
	 */
	public static GiftCardAdapter giftCardAdapter;
	private PullToRefreshListView giftCardListView;
	private int page = 0;
	private boolean FirstTime = true;
	private boolean isLoading = false;
	private boolean isRefreshing = false;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_giftcard, container, false);
		}
		// The cached view may still sit in its old container, and it must be detached before it is
		// returned for attaching again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		initView();
		new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	// 得到View
	private void initView() {
		if (listItems == null) {
			listItems = new ArrayList<GiftCard>();
		}
		giftCardListView = (PullToRefreshListView) view
				.findViewById(R.id.pl_giftcard);
		giftCardListView.setOnRefreshListener(this);
		giftCardListView.setOnItemClickListener(new OnItemClickListener() {
			// 点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), SendCardActivity.class);
				// 列表头部占一个位置
				GiftCard giftCard = listItems.get(position-1);
				intent.putExtra("giftCard", giftCard);
				startActivity(intent);
			}

		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pull-down restarts at page 0, and pull-up asks for the next page.
		if (giftCardListView.isHeaderShown()) {// 判断是否是下拉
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

		new CardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class CardListTask extends
			AsyncTask<String, Void, Result<List<GiftCard>>> {
		private static final String TAG = "CardListTask";

		// 后台链接服务器得到对象
		@Override
		protected Result<List<GiftCard>> doInBackground(String... params) {
			// Here the count 10 is passed before page.
			return GiftCardService.myGiftCardList(LocalUserService.getUid(), 10,
					page);
		}

		@Override
		protected void onPostExecute(Result<List<GiftCard>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				if (FirstTime || giftCardAdapter == null) {
					// listItems and the adapter get the same list object. The refresh and
					// load-more branches then change that list in place before calling
					// notifyDataSetChanged.
					listItems = result.getReturnObj();
					giftCardAdapter = new GiftCardAdapter(getActivity(),
							listItems);
					giftCardListView.setAdapter(giftCardAdapter);
					giftCardListView.onRefreshComplete();
				} else if (isRefreshing) {
					listItems.clear();
					listItems.addAll(result.getReturnObj());
					giftCardAdapter.notifyDataSetChanged();
					giftCardListView.onRefreshComplete();

				} else if (isLoading) {
					// An empty successful page leaves page raised, so the next pull-up asks for
					// the page after it.
					listItems.addAll(result.getReturnObj());
					giftCardAdapter.notifyDataSetChanged();
					giftCardListView.onRefreshComplete();
				}

			} else {
				// A failed pull-up rolls page back, for example from 2 to 1, so the next pull-up
				// requests page 2 again.
				if (isLoading) page--;
				Toast.makeText(getActivity(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
				giftCardListView.onRefreshComplete();
			}
		}

	}

}
