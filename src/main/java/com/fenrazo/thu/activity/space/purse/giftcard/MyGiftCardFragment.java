/*
 * Shows the current user's gift cards in a pull-to-refresh list, fetched ten per page by a
 * background task. onRefresh works out which end the user pulled and sets page and the
 * isRefreshing/isLoading flags. The task's onPostExecute reads those flags to choose between
 * building the adapter, replacing the list and appending to it. A failed or empty load-more rolls
 * page back so that the same page is requested again.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.BaseFragment_2;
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
 * @describe 我的礼品卡
 */
public class MyGiftCardFragment extends BaseFragment_2 implements  PullToRefreshBase.OnRefreshListener<ListView> {
    private View view;
    private MyGiftCardAdapter giftCardAdapter;
    private PullToRefreshListView giftCardListView;
    private List<GiftCard> listItems;

    private int page=0;
    private boolean FirstTime= true;
    private boolean isLoading=false;
    private boolean isRefreshing=false;

    public MyGiftCardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so it must be detached from any former parent
        // before it is returned, or adding it again would fail.
        if (view==null)
            view=inflater.inflate(R.layout.fragment_giftcard,container,false);
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent!=null){
            parent.removeView(view);
        }
        initView();
        // Each creation of the view starts a fetch for the current page value on the thread pool.
        new yBangDCardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    private void initView() {
        listItems = new ArrayList<>();
        giftCardListView = (PullToRefreshListView)view.findViewById(R.id.pl_giftcard);
        giftCardListView.setOnRefreshListener(MyGiftCardFragment.this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A shown header means a pull-down, which reloads from page 0; otherwise it is a pull-up
        // for the next page, so page 2 becomes 3.
        if (giftCardListView.isHeaderShown()){
            FirstTime = false;
            isRefreshing=true;
            isLoading=false;
            page = 0;
        }else {
            FirstTime=false;
            isRefreshing=false;
            isLoading=true;
            page++;
        }
        new yBangDCardListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    class yBangDCardListTask extends AsyncTask<String,Void,Result<List<GiftCard>>>{

        @Override
        protected Result<List<GiftCard>> doInBackground(String... params) {
            // page is read when the task runs, not when it was created.
            return GiftCardService.ybangDGiftcard(10,page,"All","All","All","YES", LocalUserService.getUid());
        }

        @Override
        protected void onPostExecute(Result<List<GiftCard>> listResult) {
            super.onPostExecute(listResult);
            if (listResult.isSuccess()){
                // The first result, or any result while no adapter exists, becomes the backing
                // list of a new adapter; the later branches change that same list in place.
                if (FirstTime || giftCardAdapter==null){
                    listItems = listResult.getReturnObj();
                    giftCardAdapter = new MyGiftCardAdapter(getActivity(),listItems);
                    giftCardListView.setAdapter(giftCardAdapter);
                    giftCardListView.onRefreshComplete();
                }else if (isRefreshing){
                    listItems.clear();
                    listItems.addAll(listResult.getReturnObj());
                    giftCardAdapter.notifyDataSetChanged();
                    giftCardListView.onRefreshComplete();
                }else  if(isLoading){
                    listItems.addAll(listResult.getReturnObj());
                    // An empty next page means there are no more cards, so page steps back from 3
                    // to 2 and the next pull-up asks for page 3 again.
                    if (listResult.getReturnObj().size()==0) page--;
                    giftCardAdapter.notifyDataSetChanged();
                    giftCardListView.onRefreshComplete();

                }
            }else {
                // A failed load-more also undoes its page increment; every path ends the refresh
                // animation.
                if (isLoading) page--;
                giftCardListView.onRefreshComplete();
                Toast.makeText(getActivity(),listResult.getMsg(),Toast.LENGTH_SHORT).show();
            }

        }
    }
}
