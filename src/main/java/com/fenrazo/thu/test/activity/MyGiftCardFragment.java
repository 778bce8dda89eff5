/*
 * Shows the current user's electronic gift cards in a pull-to-refresh list, fetching them page by
 * page from GiftCardService on a background thread. onCreateView reuses the root view, wires the
 * list and starts the first load. onRefresh sets the mode flags and page number before starting
 * another load. The task's onPostExecute then reads those flags on the main thread to build the
 * adapter, replace the list or append a page, and rolls the page back when a load-more fails or
 * comes back empty.
 */
package com.fenrazo.thu.test.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 我的电子卡
 *
 * @ClassName: MyGiftCardFragment
 *
 */
public class MyGiftCardFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener<ListView>{

    private MyGiftCardAdapter giftCardAdapter;
    private PullToRefreshListView giftCardListView;
    private List<GiftCard> listItems;
    /**
     * Zero-based page number sent with each request; pulling down resets it to 0, pulling up
     * increments it before the request.
     */
    private int page = 0;
    private View view;
    /**
     * Stays true until the first onRefresh call; after that, isRefreshing and isLoading are never
     * both true, and they pick the branch in onPostExecute.
     */
    private boolean FirstTime = true;
    private boolean isLoading = false;
    private boolean isRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so later calls reuse it instead of
        // inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_giftcard, container,
                    false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Gives listItems a fresh empty list and re-registers the refresh listener each time the
        // view is created.
        initView();
        new yBangDCardListTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);// 电子卡列表

        return view;
    }

    class yBangDCardListTask extends AsyncTask<String, Void, Result<List<GiftCard>>> {
        @Override
        protected Result<List<GiftCard>> doInBackground(String... params) {
            // Reads page when the task runs, so it sends the value onRefresh set just before
            // starting the task.
            Result<List<GiftCard>> returnMenu = GiftCardService
                    .ybangDGiftcard(10, page, "All", "All", "All", "YES",
                            LocalUserService.getUid());
            return returnMenu;
        }

        @Override
        protected void onPostExecute(Result<List<GiftCard>> result) {

            super.onPostExecute(result);
            if (result.isSuccess()) {
                // On the first load, or when there is no adapter yet, the returned list itself
                // becomes listItems and backs the new adapter.
                if (FirstTime || giftCardAdapter == null) {
                    listItems = result.getReturnObj();
                    giftCardAdapter = new MyGiftCardAdapter(getActivity(),
                            listItems);
                    giftCardListView.setAdapter(giftCardAdapter);
                    giftCardListView.onRefreshComplete();

                } else if (isRefreshing) {
                    // Clears and refills the same list object the adapter holds, so
                    // notifyDataSetChanged is enough to show the new rows.
                    listItems.clear();
                    listItems.addAll(result.getReturnObj());
                    giftCardAdapter.notifyDataSetChanged();
                    giftCardListView.onRefreshComplete();

                } else if (isLoading) {
                    listItems.addAll(result.getReturnObj());
                    // An empty page steps page back, for example from 3 to 2, so the next pull-up
                    // asks for page 3 again.
                    if (result.getReturnObj().size() == 0) {
                        page--;
                    }
                    giftCardAdapter.notifyDataSetChanged();
                    giftCardListView.onRefreshComplete();
                }
            } else {
                // A failed load-more undoes the increment from onRefresh; a failed refresh leaves
                // page at 0.
                if (isLoading) {
                    page--;
                }
                // Ends the refresh indicator so the list can be pulled again, then shows the
                // service's message.
                giftCardListView.onRefreshComplete();
                Toast.makeText(getActivity(), result.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void initView() {
        listItems = new ArrayList<GiftCard>();
        giftCardListView = (PullToRefreshListView) view
                .findViewById(R.id.pl_giftcard);
        giftCardListView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // If the header is shown, the user pulled down and the list reloads from page 0; otherwise
        // the footer was pulled and the next page is loaded.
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
                AsyncTask.THREAD_POOL_EXECUTOR);// 电子卡列表

    }

}
