/*
 * Shows one of two lists of purse records, reward entries or sale income flows, as ListView rows;
 * which constructor is used decides the list for the adapter's whole life. The stored type value
 * is read by getCount, getItem and getView to pick that list, so both constructors must set it.
 * Each row is inflated once, its child views are cached in a ViewHolder kept as the view's tag,
 * and the row is refilled from the chosen record on every getView call.
 */
package com.fenrazo.thu.activity.square.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.model.RewardDesc;
import com.fenrazo.thu.activity.space.purse.model.SaleDesc;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

public class IncomeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reassigned at the start of each getView before any use, so it carries nothing from one call
     * to the next.
     */
    private ViewHolder vh;

    //item类型(区分奖赏金和收益金)
    private final int TYPE_REWARD = 1 ;
    private final int TYPE_INCOME = 2 ;

    //奖赏金
    private List<RewardDesc.Data> rewardList ;
    //收益金
    private List<SaleDesc.Flows> copyRightList ;

    /**
     * Set only by the constructors, to TYPE_REWARD or TYPE_INCOME; the list that does not match it
     * stays null.
     */
    private int type;

    public IncomeAdapter(Context context, List<RewardDesc.Data> rewardList) {
        this.rewardList = rewardList;
        this.context = context;
        type = TYPE_REWARD ;
    }

    /**
     * Parameters are in the reverse order of the reward constructor; in the same order the two
     * would clash, because both List types erase to the same signature.
     */
    public IncomeAdapter(List<SaleDesc.Flows> copyRightList, Context context) {
        this.copyRightList = copyRightList;
        this.context = context;
        type = TYPE_INCOME ;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing, so an adapter built with null shows an
        // empty list.
        if (type == TYPE_REWARD){
            if (rewardList != null) {
                return rewardList.size();
            }
        }else if (type == TYPE_INCOME){
            if (copyRightList != null) {
                return copyRightList.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount there is no null check; this relies on callers passing only positions
        // below getCount, which is zero for a null list.
        if (type == TYPE_REWARD) {
            return rewardList.get(position);
        } else if (type == TYPE_INCOME) {
            return copyRightList.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sizes and margins are applied only when a row is first inflated; recycled rows reuse the
        // holder from the tag and keep them.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.layout_incom_item,null);
            vh = new ViewHolder();
            vh.llayout_content = (LinearLayout) convertView.findViewById(R.id.llayout_content);
            ViewSetting.setViewSize(vh.llayout_content,100,0);
            ViewSetting.setViewLeftMargin(vh.llayout_content,20, 1);
            vh.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
            ViewSetting.setTextSize(vh.textView_title, 30);
            vh.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            ViewSetting.setTextSize(vh.textView_time,24);
            vh.textView_price = (TextView) convertView.findViewById(R.id.textView_price);
            ViewSetting.setTextSize(vh.textView_price,28);
            ViewSetting.setViewRightMargin(vh.textView_price, 20, 1);
            vh.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (type == TYPE_REWARD) {
            RewardDesc.Data data = rewardList.get(position);
            // A null remark gets a fixed text prefix before the project; otherwise the remark is
            // wrapped in a font tag and parsed with Html.fromHtml, so it shows in that colour
            // ahead of the project text.
            if (data.getRemark() == null) {
                vh.textView_title.setText("匿名" + data.getProject());
            } else {
                vh.textView_title.setText(Html.fromHtml("<font color='#e30084'>" + data.getRemark() + "</font>" + data.getProject()));
            }
            vh.textView_time.setText(data.getCtime());
            vh.textView_price.setText("￥" + data.getMoney());
        }
        if (type == TYPE_INCOME){
            SaleDesc.Flows flows = copyRightList.get(position);
            vh.textView_title.setText(flows.getObject().getTitle());
            vh.textView_time.setText(flows.getTimeDate());
            vh.textView_price.setText("￥" + flows.getMoney());
        }
        // Both branches set the divider margin, because a recycled view keeps whatever margin it
        // had before. With three rows, positions 0 and 1 get a left margin of 20 and position 2
        // gets 0.
        if (position != getCount() - 1){
            ViewSetting.setViewLeftMargin(vh.view_line, 20, 1);
        }else {
            ViewSetting.setViewLeftMargin(vh.view_line, 0, 1);
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * 内容
         */
        public LinearLayout llayout_content;
        /**
         * 标题
         */
        public TextView textView_title;
        /**
         * 时间
         */
        public TextView textView_time;
        /**
         * 金额
         */
        public TextView textView_price;

        /**
         * 底部的线
         */
        public View view_line;
    }
}
