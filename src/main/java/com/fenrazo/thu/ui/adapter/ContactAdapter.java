/*
 * Lists recent chat contacts below an extra header row at position 0 that shows the notification
 * summary. The count is the message count plus one, and every row at position 1 or above maps to
 * list index position - 1, so position 3 shows list.get(2). The header is inflated again on each
 * request for it and asks the server for the summary; when the reply arrives with a positive total
 * it shows the number and hides the arrow icon. Message rows are recycled through a ViewHolder,
 * and the header is tagged with a Boolean so it is never mistaken for a recycled message row.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.model.ContactList;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.DateUtils;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.TextHighlight;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<ContactList.Message> list;
    /**
     * Created once when the adapter is built and reused for every row.
     */
    private Date date;
    /**
     * Together with the next two fields this points at the header built most recently; the network
     * callback writes through these fields, so a newer header replaces the one it updates.
     */
    private View view;
    private TextView tv_total;
    private ImageView enterIcon;

    public ContactAdapter(Context context, List<ContactList.Message> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.list = list;
        date = new Date();
    }

    @Override
    public int getCount() {
        // Always one more than the messages for the header, e.g. 4 messages give 5 rows and a null
        // list gives just the header.
        return (null != list) ? list.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Shifted by one to skip the header, so position 1 returns the first message.
        return list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow list indexes, so the header's id comes out as -1.
        return position - 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The header is never recycled: a new view and a new summary request are made each time
        // this row is drawn.
        if (position == 0) {
            view = layoutInflater.inflate(R.layout.activity_news, null);
            tv_total = (TextView) view.findViewById(R.id.tv_total);
            enterIcon = (ImageView) view.findViewById(R.id.enter_icon);
            Map<String,String> params = new HashMap<String,String>();
            // The summary is requested for the logged-in user's uid.
            params.put("current_uid", LocalUserService.getUid());
            new NewHttpUtils().getSecurityString(300, params, "http://api.app.example:8080/bin/notification_center/summary", new NewHttpUtils.onReuslt<String>() {
                @Override
                public void onLoadCatch(String json) {

                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.e("消息汇总接口返回:" + result);
                    // A null reply is ignored; a reply without an integer "total" throws
                    // JSONException, which is caught and only printed.
                    if (result != null) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                            int totalCount = json.getInt("total");
                            // A total of zero or less leaves the count and arrow as the layout
                            // inflated them.
                            if (totalCount > 0) {
                                tv_total.setText(String.valueOf(totalCount));
                                tv_total.setVisibility(View.VISIBLE);
                                enterIcon.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFaild(int errCord, String errMsg) {
                    LogUtils.e("errCord:"+errCord+"errMsg:"+errMsg);
                }
            });
            // A Boolean tag marks the header so the instanceof check below refuses to reuse it as
            // a message row.
            view.setTag(true);
            return view;
        } else {
            ViewHolder viewHolder;
            // A recycled view may be the header, whose tag is not a ViewHolder, so in that case a
            // new message row is inflated.
            if (null == convertView || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = layoutInflater.inflate(R.layout.item_recent_contacts, null);
                viewHolder = new ViewHolder();
                viewHolder.imgAvator = (ImageView) convertView.findViewById(R.id.img_avator);
                viewHolder.textUserName = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.textChatBody = (TextView) convertView.findViewById(R.id.chat_body);
                // Text sizes, margins and the divider size are set only when a row is created;
                // recycled rows keep them.
                ViewSetting.setTextSize(viewHolder.textUserName, 30);
                ViewSetting.setTextSize(viewHolder.textChatBody, 28);
                ViewSetting.setViewLeftMargin(viewHolder.textUserName, 10, 1);
                ViewSetting.setViewLeftMargin(viewHolder.textChatBody, 10, 1);
                viewHolder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_layout);
                viewHolder.view_line = (View) convertView.findViewById(R.id.view_line);
                ViewSetting.setViewTopMargin(viewHolder.view_line, 5, 1);
                ViewSetting.setViewLeftMargin(viewHolder.view_line, 100, 1);
                ViewSetting.setViewSize(viewHolder.view_line, 2, 0);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Same one-row offset as getItem, because position 0 is the header.
            ContactList.Message message = list.get(position - 1);
            ImageLoader.getInstance().displayImage(message.getUser().getIcon(), viewHolder.imgAvator,
                    FenraZoApp.getImageOptions(R.drawable.default_user));
            DateUtils.yyyy_MM_dd(date);
            viewHolder.textUserName.setText(message.getUser().getNickName());
            // SPANNABLE lets TextHighlight attach spans afterwards to the parts of the body
            // between "[" and "]".
            viewHolder.textChatBody.setText(message.getChat().getBody(), TextView.BufferType.SPANNABLE);
            TextHighlight th = new TextHighlight(context);
            th.textHighlightFace(viewHolder.textChatBody, "[", "]");
            return convertView;
        }
    }

    class ViewHolder {
        private ImageView imgAvator;
        private TextView textUserName;
        private TextView textChatBody;
        private RelativeLayout rlLayout;
        private View view_line;
    }
}
