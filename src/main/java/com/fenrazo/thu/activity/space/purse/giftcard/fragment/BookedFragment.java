/*
 * Shows the service packs of one status, chosen when the fragment is constructed. When the view is
 * created, it starts a background task that asks GiftCardService for the current user's packs in
 * that status. It then installs an inline adapter whose rows show title, money and content.
 * listItems is the state the task and the adapter share: the task replaces it on success and the
 * adapter reads it.
 */
package com.fenrazo.thu.activity.space.purse.giftcard.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.ServerPack;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务包：某一状态（待预约、已预约、已使用、快递中、已完成）下的服务包
 */
public class BookedFragment extends Fragment {

	/**
	 * Passed straight to the service query, and the fragment does not check its value.
	 */
	private String status;
	private List<ServerPack> listItems = new ArrayList<ServerPack>();
	private PullToRefreshListView listView;
	private View view;

	public BookedFragment(String status) {
		this.status = status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_giftcard, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.pl_giftcard);
		// Runs on the thread pool, so this load does not wait behind other AsyncTasks queued on
		// the serial executor.
		new ServerPackListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	class ServerPackListTask extends AsyncTask<Void, Void, Result<List<ServerPack>>> {

		@Override
		protected Result<List<ServerPack>> doInBackground(Void... params) {
			// The request always uses the fixed numbers 10 and 0, and nothing in this fragment
			// asks for any further batch.
			return GiftCardService.myServerPackList(LocalUserService.getUid(), status, 10, 0);
		}

		@Override
		protected void onPostExecute(Result<List<ServerPack>> result) {
			super.onPostExecute(result);
			// On failure or a null payload the previous list stays, which on the first load is the
			// empty list. The adapter is still set, so the list simply shows no rows.
			if (result.isSuccess() && result.getReturnObj() != null) {
				listItems = result.getReturnObj();
			}
			// A new adapter is built each time the task completes, rather than notifying an
			// existing one.
			listView.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return listItems.size();
				}

				@Override
				public Object getItem(int position) {
					return listItems.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_giftcard, null);
					}
					ServerPack pack = listItems.get(position);
					((TextView) convertView.findViewById(R.id.tv_giftcard_name)).setText(pack.getTitle());
					((TextView) convertView.findViewById(R.id.tv_giftcard_value)).setText("￥" + pack.getMoney());
					((TextView) convertView.findViewById(R.id.tv_giftcard_date)).setText(pack.getContent());
					return convertView;
				}
			});
		}
	}
}
