/*
 * Shows the signed-in user's shopping-cart orders in a pull-to-refresh list, fetched from
 * GiftCardService ten at a time by page index. onCreate wires the views and starts the first load.
 * A pull-down resets the page to 0, a pull-up advances it, and each gesture launches a
 * LoadOrderListTask. That task's onPostExecute builds, replaces or extends the shared giftList
 * depending on the FirstTime, isRefreshing and isLoading flags. The adapter and the row click
 * handler both read giftList directly, and a tapped row opens ServerPack2Activity with that
 * order's packages, debt and order id.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.ShoppingCart;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartActivity extends Activity {
    private static final String TAG = "ShoppingCartActivity";

    private TextView tvTitle;
    private ImageButton ibBack;
    private PullToRefreshListView listView;
    private ShoppingCartAdapter adapter;
    /**
     * Stays null until the first successful load. After that it is the same list object the
     * adapter reads, so later loads change it in place instead of replacing it.
     */
    private List<ShoppingCart> giftList;
    /**
     * Zero-based page index sent to the service. For example, two pull-ups from a fresh list ask
     * for page 2. If that page comes back empty or fails, the index drops back to 1.
     */
    private int page = 0;
    private String StudioId, studioTitle;
    /**
     * True only for the load started in onCreate. Any pull gesture clears it, so from then on
     * results are merged through the isRefreshing and isLoading branches.
     */
    private boolean FirstTime = true;
    private boolean isLoading = false;
    private boolean isRefreshing = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serverbox);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        listView = (PullToRefreshListView) findViewById(R.id.listView);


        tvTitle.setText("我的购物车");
        tvTitle.setTextSize(20);

        //后退
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(getApplicationContext(), ServerPack2Activity.class);
                // arg3 is the id from getItemId, which the adapter sets to the data position, so
                // it indexes giftList directly. arg2 may also count the list's header rows.
                ShoppingCart beans = giftList.get((int) arg3);
                List<ShoppingCart.ServicePackage> returns = beans.getReturns();
                String debt = beans.getDebt();
                String orderid = beans.getOrderid();

                Bundle bundle = new Bundle();
                // Bundle.putSerializable needs a Serializable value, so the cast fails at runtime
                // if the returned list type does not implement it.
                bundle.putSerializable("returns", ((Serializable) returns));
                intent.putExtra("debt", debt);
                intent.putExtra("orderid", orderid);
                intent.putExtras(bundle);
                startActivity(intent);

            }


        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A visible header means the gesture was a pull-down refresh. Otherwise it was a
                // pull-up to load more.
                if (listView.isHeaderShown()) {//下拉刷新
                    FirstTime = false;
                    isRefreshing = true;
                    isLoading = false;
                    page = 0;//把当前列表在服务器的界面放为第一页

                } else {//加载
                    FirstTime = false;
                    isRefreshing = false;
                    isLoading = true;
                    page++;//加载下一页
                }
                // THREAD_POOL_EXECUTOR lets this task run alongside others instead of waiting in
                // the serial default queue.
                new LoadOrderListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
        new LoadOrderListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    class LoadOrderListTask extends AsyncTask<Void, Void, Result<List<ShoppingCart>>> {

        @Override
        protected Result<List<ShoppingCart>> doInBackground(Void... params) {

            // Reads the current page value on the background thread and asks for at most 10
            // orders.
            Result<List<ShoppingCart>> result = GiftCardService.myOrderList(LocalUserService.getUserInfo().getUid(), 10, page);
            return result;
        }

        @Override
        protected void onPostExecute(Result<List<ShoppingCart>> result) {
            super.onPostExecute(result);

            if (result.isSuccess()) {
                // The null check also covers a failed initial load. The first later success still
                // creates the list and the adapter.
                if (FirstTime || giftList == null) {
                    giftList = result.getReturnObj();
                    adapter = new ShoppingCartAdapter(ShoppingCartActivity.this);
                    listView.setAdapter(adapter);
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    if (isRefreshing) {
                        // Cleared in place because the adapter holds no copy and reads giftList on
                        // every call.
                        giftList.clear();///清除原有数据
                        giftList.addAll(result.getReturnObj());
                        listView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    } else if (isLoading) {
                        giftList.addAll(result.getReturnObj());
                        // An empty page is taken as the end of the data. Undoing the increment
                        // means the next pull-up asks for the same index again: page 3 empty sets
                        // page back to 2, and the next pull asks for 3.
                        if (result.getReturnObj().size() == 0)
                            page--;
                        listView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }

                }

            } else {
                // A failed load-more also rolls the page back. A failed refresh leaves page at 0.
                if (isLoading)
                    page--;
                // Each branch calls onRefreshComplete so the pull indicator is dismissed whether
                // the load succeeds or fails.
                listView.onRefreshComplete();
                Toast.makeText(ShoppingCartActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }


    }

    class ShoppingCartAdapter extends BaseAdapter {
        private static final String TAG = "ShoppingCartAdapter";
        private Context context;

        public ShoppingCartAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return giftList.size();
        }

        @Override
        public Object getItem(int position) {
            return giftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the tag, which skips the findViewById
            // lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_serverpack, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_item1 = (TextView) convertView.findViewById(R.id.statu_tvText);
                viewHolder.tv_item2 = (TextView) convertView.findViewById(R.id.btn_tvTitle);
                viewHolder.tv_item3 = (TextView) convertView.findViewById(R.id.money_tvText);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShoppingCart bean = (ShoppingCart) getItem(position);
            String energyBox = bean.getName();
            String price = bean.getMoney();
            String discount = bean.getDebt();

            viewHolder.tv_item.setText(energyBox);
            viewHolder.tv_item.setTextSize(20);

            viewHolder.tv_item1.setText("￥" + price);

            viewHolder.tv_item2.setText("还需￥" + discount);
            viewHolder.tv_item2.setTextSize(18);
            viewHolder.tv_item2.setTextColor(Color.GRAY);

            // Only these two status strings set tv_item3. Any other status leaves it as it was,
            // which on a recycled row is whatever the earlier item set.
            if (bean.getStatus().equals("Buying")) {
                viewHolder.tv_item3.setText("未完成支付");
                viewHolder.tv_item3.setTextSize(16);
                viewHolder.tv_item3.setTextColor(Color.BLACK);
            } else if (bean.getStatus().equals("WaitingForBuy")) {
                viewHolder.tv_item3.setText("待支付");
                viewHolder.tv_item3.setTextSize(16);
                viewHolder.tv_item3.setTextColor(Color.BLACK);


            }


            return convertView;
        }

    }

    /**
     * Caches a row's four text views so that getView can rebind them without searching the layout
     * again.
     */
    class ViewHolder {
        private TextView tv_item;     //标题
        private TextView tv_item1;
        private TextView tv_item2;
        private TextView tv_item3;
    }


}
