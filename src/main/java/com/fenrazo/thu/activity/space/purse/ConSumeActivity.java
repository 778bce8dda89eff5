/*
 * Shows the current user's spending records in a pull-to-refresh list, 20 per page, fetched from a
 * flow-list endpoint keyed by the local uid. initView shows a loading state and requests page 0.
 * The success callback parses the "flows" array into ConSumer objects. It then either builds the
 * adapter on the first non-empty reply, or replaces or appends rows depending on the shared page
 * field. Pull-down resets page to 0 and pull-up increments it before the same request is sent
 * again. ConSumerAdapter binds each record into a code-built ConSumerItem and attaches a click
 * action chosen by record type.
 */
package com.fenrazo.thu.activity.space.purse;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.NewSendCardActivity;
import com.fenrazo.thu.activity.space.purse.model.ConSumer;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 */

public class ConSumeActivity extends BaseActivity {
    /**
     * Zero-based page index sent with each request. The success handler reads it to decide between
     * replacing rows (page 0) and appending them.
     */
    private int page = 0; // 页码
    private PullToRefreshListView consumer_list; // 下拉列表
    private ConSumerAdapter conSumerAdapter;
    /**
     * Stays true until the first non-empty page arrives. It picks which empty-result toast is
     * shown and whether the adapter still has to be created.
     */
    private boolean first = true;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.consumer_layout);
        consumer_list = (PullToRefreshListView) findViewById(R.id.consumer_list);
        fenraZoTitle.loadTitle(findViewById(R.id.title_layout), "我的消费记录", 0);
        // The list stays hidden behind the loading indicator until the first non-empty page makes
        // it visible, so an empty first reply leaves it hidden.
        consumer_list.setVisibility(View.INVISIBLE);
        showLoading();
        getConSumerList();
    }

    @Override
    protected void loadNetWork() {

    }

    /**
     * The reply is handled asynchronously, so page must be set before this is called. For page 2
     * the params sent are page="2" and pageSize="20".
     */
    public void getConSumerList() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page+"");
        params.put("pageSize","20");
        oldHttp.Stringrequest(300, params, String.format("http://api2.service.example/account/flowlist?uid=%s", LocalUserService.getUid()), new OldHttpUtils.onResult<String>() {
            @Override
            public void onSuccess(String result) {
                closeLoading();
                try {
                    // A reply without a "flows" array throws JSONException, which is caught below
                    // and only printed, so that path skips onRefreshComplete.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("flows");
                    List<ConSumer> conSumerList = new ArrayList<ConSumer>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ConSumer conSumer = new ConSumer(jsonArray.getJSONObject(i));
                        conSumerList.add(conSumer);
                    }
                    // An empty first page shows the no-records toast and returns before the
                    // adapter exists. Later pulls therefore still run with first set to true.
                    if ((first && conSumerList == null) || (first && conSumerList.size() == 0)) {
                        FenraZoApp.toast("没有消费记录");
                        consumer_list.onRefreshComplete();
                        return;
                    }
                    // An empty later page, such as a pull-up past the last record, keeps the
                    // existing rows. Page was already incremented, so the next pull-up asks for
                    // the page after it.
                    if ((!first && conSumerList == null) || (!first && conSumerList.size() == 0)) {
                        FenraZoApp.toast("没有更多记录了");
                        consumer_list.onRefreshComplete();
                        return;
                    }

                    // The first page builds the adapter around the freshly parsed list, which the
                    // adapter then holds and mutates in place.
                    if (first) { // 如果是第一次 实例化数据
                        first = false;
                        conSumerAdapter = new ConSumerAdapter(conSumerList, ConSumeActivity.this);
                        consumer_list.setAdapter(conSumerAdapter);
                        consumer_list.setVisibility(View.VISIBLE);
                    } else {
                        if (conSumerAdapter == null)
                            return;
                        // Once the first load is done, page 0 can only come from pull-down, so
                        // rows are replaced; any other page is appended. Example: after pages 0
                        // and 1 (40 rows), a pull-down reloads page 0 and the list drops back to
                        // 20 rows.
                        if (page == 0) { // 如果是第一页的话
                            conSumerAdapter.setList(conSumerList);
                        } else {
                            conSumerAdapter.add(conSumerList);
                        }
                    }

                    // Ends the refresh animation for both pull directions once the rows are in
                    // place.
                    consumer_list.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                // On failure only the loading and refresh indicators are reset. Page keeps its
                // value, so after a failed pull-up it stays one ahead of the last page shown.
                closeLoading();
                consumer_list.onRefreshComplete();
            }
        });
    }
    /**
     * Both pull directions share getConSumerList and differ only in how they set page beforehand.
     */
    @Override
    protected void onListener() {
        // 设置上拉刷新
        consumer_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 处理下拉刷新
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getConSumerList();
            }
            // 加载下一页
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getConSumerList();
            }
        });
    }

    @Override
    protected void close() {

    }

    /**
     * Adapter over the list parsed from the first page. add and setList change that same list
     * object rather than swapping it.
     */
    class ConSumerAdapter extends BaseAdapter {
        private List<ConSumer> list;
        private Context context;
        public ConSumerAdapter(List<ConSumer> list, Context context) {
            this.list = list;
            this.context = context;
        }

        /**
         * Appends only when at least one incoming record is not already present, judged by
         * ConSumer equality through containsAll. If every record is already there the whole batch
         * is skipped; otherwise the whole batch is added, including any records already shown.
         */
        public void add(List<ConSumer> list) {
            if (!this.list.containsAll(list)) {
                this.list.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the held list and refills it through add. The list is empty at that point, so
         * containsAll is false for any non-empty batch and the batch is added, with add also
         * firing notifyDataSetChanged.
         */
        public void setList(List<ConSumer> list) {
            this.list.clear();
            add(list);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Recycled rows keep their previous click listener and name visibility. That is why each
         * type case sets its own listener and why hideName runs before the switch.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ConSumerItem conSumerItem;
            if (convertView == null) {
                conSumerItem = new ConSumerItem(context);
                convertView = conSumerItem;
            } else {
                conSumerItem = (ConSumerItem) convertView;
            }

            /**
             * 0   全部记录
             * 1   打赏支出
             * 2   礼品卡
             * 3   活动支出
             * 4   点歌支出
             * 5   版权收入
             * 6   活动收入
             */

            final ConSumer conSumer = list.get(position);
            // hideName resets a row recycled from a type 4 record; only case 4 shows the name line
            // again.
            if (conSumer.getIntType() != 0) {
                conSumerItem.hideName();
                conSumerItem.setTitle(conSumer.getTitle());
                conSumerItem.setTime(conSumer.getTime());
                conSumerItem.setPrice(conSumer.getPrice());

                switch (conSumer.getIntType()) {
                    case 1:
                        // Overwrites the plain title set above with the prefixed HTML version.
                        // Clicking opens the space page for the record's uid.
                        conSumerItem.setRewardTitle(conSumer.getTitle());
                        conSumerItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, NewMySpaceActivity.class);
                                intent.putExtra("uid", conSumer.getUid());
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2://交易id为空时记录详情已被删除
                        conSumerItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For a present tradeId, the trade id, card type, time and order
                                // id travel as separate extras to the card screen.
                                if(conSumer.getTradeId()==null||conSumer.getTradeId().equals("")){
                                    FenraZoApp.toast("此条记录详情已被删除");
                                }else {
                                    Intent intentGift = new Intent(context, NewSendCardActivity.class);
                                    intentGift.putExtra("tradeId",conSumer.getTradeId());
                                    intentGift.putExtra("card_type",conSumer.getCard_type());
                                    intentGift.putExtra("time",conSumer.getTime());
                                    intentGift.putExtra("order_id",conSumer.getOrder_id());
                                    startActivity(intentGift);
                                }
                            }
                        });
                        break;
                    case 3:
                        conSumerItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context,NewSendCardActivity.class);
                                // Passes the whole record as one extra, so ConSumer must be
                                // Serializable or Parcelable for this putExtra overload.
                                intent.putExtra("conSumer",conSumer);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 4:
                        conSumerItem.showName();
                        conSumerItem.setName(conSumer.getUname());
                        conSumerItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The song detail opens only when isoff is "on", and the song id
                                // goes through FenraZoApp.store under "musicId" rather than as an
                                // extra. "off" shows a toast, and any other value does nothing.
                                if(conSumer.getIsoff().equals("on")){
                                    Intent intent = new Intent(context,NewSongDetailActivity.class);
                                    FenraZoApp.store("musicId",conSumer.getGoods_id());
                                    startActivity(intent);
                                }
                                if(conSumer.getIsoff().equals("off")){
                                    FenraZoApp.toast("该歌曲以下架");
                                }
                            }
                        });
                        break;
                    case 5:
                    case 6:
                        // Clears any listener a recycled row carried, so tapping these rows does
                        // nothing.
                        conSumerItem.setOnClickListener(null);
                        break;
                    default:
                        break;
                }
            }
            return convertView;
        }
    }

    /** 记录项 */
    class ConSumerItem extends RelativeLayout {
        private TextView text_title;// 标题
        private TextView text_name;// 被打赏对象或礼品卡来自谁名字
        private TextView text_price;// 金额
        private TextView text_time;// 时间
        private View line; // 分割线
        private Context context;

        /**
         * Fixed ids let the BELOW rules refer to sibling views; they only need to be unique within
         * this item.
         */
        private final int TITLE_ID = 1;
        private final int NAME_ID = 2;
        private final int PRICE_ID = 3;
        private final int TIME_ID = 4;

        public ConSumerItem(Context context) {
            super(context);
            this.context = context;
            initView();
            ViewSetting.setViewLeftPadding(this, 20);
            ViewSetting.setViewRightPadding(this, 20);
        }

        private void initView() {
            text_title = new TextView(context);
            text_title.setTextColor(context.getResources().getColor(R.color.new_black_color));
            text_title.setId(TITLE_ID);
            ViewSetting.setTextSize(text_title, 28);

            text_name = new TextView(context);
            text_name.setTextColor(context.getResources().getColor(R.color.gray_black));
            text_name.setId(NAME_ID);
            ViewSetting.setTextSize(text_name, 26);

            text_price = new TextView(context);
            text_price.setId(PRICE_ID);
            text_price.setTextColor(context.getResources().getColor(R.color.new_black_color));
            ViewSetting.setTextSize(text_price, 26);

            text_time = new TextView(context);
            text_time.setTextColor(context.getResources().getColor(R.color.Mark));
            ViewSetting.setTextSize(text_time, 26);
            text_time.setId(TIME_ID);
            // Bounds must be set explicitly because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws using the drawable's current bounds.
            Drawable d = getResources().getDrawable(R.drawable.new_plant_time);
            d.setBounds(0, 0, ViewSetting.getWidth(24), ViewSetting.getWidth(24));
            text_time.setCompoundDrawablePadding(ViewSetting.getWidth(10));
            text_time.setCompoundDrawables(d, null, null, null);

            line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(R.color.Line));

            // Title, name and time stack down the left edge through BELOW rules, the price sits at
            // the right and is vertically centred, and the line goes under the time.
            LayoutParams params_title_tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params_title_tv.addRule(ALIGN_PARENT_LEFT);

            LayoutParams params_name_tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params_name_tv.addRule(ALIGN_PARENT_LEFT);
            params_name_tv.addRule(BELOW, TITLE_ID);

            LayoutParams params_time_tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params_time_tv.addRule(ALIGN_PARENT_LEFT);
            params_time_tv.addRule(BELOW, NAME_ID);

            LayoutParams params_price_tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params_price_tv.addRule(ALIGN_PARENT_RIGHT);
            params_price_tv.addRule(CENTER_VERTICAL);

            LayoutParams params_line = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    ViewSetting.getWidth(2));
            params_line.addRule(ALIGN_PARENT_LEFT);
            params_line.addRule(BELOW, TIME_ID);

            addView(text_title, params_title_tv);
            addView(text_name, params_name_tv);
            addView(text_time, params_time_tv);
            addView(text_price, params_price_tv);
            addView(line, params_line);
            ViewSetting.setViewTopMargin(text_title, 10, 1);
            ViewSetting.setViewTopMargin(line, 10, 1);
        }

        /** 用于打赏记录中 */
        public void setRewardTitle(String title) {
            // Only the title is wrapped in the red font tag; the prefix keeps the default text
            // colour.
            text_title.setText(Html.fromHtml("打赏给 <font color='#E3170D'>" + title + "</font>"));
        }

        /** 项目标题 */
        public void setTitle(String text) {
            text_title.setText(text);
        }

        /** 时间 */
        public void setTime(String time) {
            text_time.setText(time);
        }

        /** 金额 */
        public void setPrice(String price) {
            // For example, a price of "12.5" is shown as ￥12.5元.
            text_price.setText("￥" + price + "元");
        }

        /** 赠送礼品卡人或被打赏人名字 */
        public void setName(String name) {
            text_name.setText(name);
        }

        /**
         * Margins change along with visibility so the time keeps its spacing: 5 and 5 with the
         * name row shown, 0 and 20 without it.
         */
        public void showName() {
            text_name.setVisibility(View.VISIBLE);
            ViewSetting.setViewTopMargin(text_name, 5, 1);
            ViewSetting.setViewTopMargin(text_time, 5, 1);
        }

        public void hideName() {
            ViewSetting.setViewTopMargin(text_name, 0, 1);
            ViewSetting.setViewTopMargin(text_time, 20, 1);
            text_name.setVisibility(GONE);
        }

        public void showLine() {
            line.setVisibility(VISIBLE);
        }

        /**
         * INVISIBLE keeps the line's height reserved in the layout, unlike GONE.
         */
        public void hideLine() {
            line.setVisibility(INVISIBLE);
        }

    }
}
