/*
 * Lists exercise content entries, each row showing a title, a line "共计N人" with the participant
 * total and the title of its schedule. The list starts empty and is filled or emptied by the
 * caller through the add and clear methods, which do not refresh the widget, so the caller must
 * call notifyDataSetChanged afterwards. Each row's info icon opens an ExerciseInfoDialog placed
 * beside the icon, whose vertical position depends on which half of the screen the icon is in.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Schedules;
import com.fenrazo.thu.model.Top;
import com.fenrazo.thu.ui.ExerciseInfoDialog;
import com.fenrazo.thu.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:运动内容列表
 *
 */
public class ExerciseContentList2Adapter extends BaseAdapter {

    private Context context;
    private Schedules menuUser;
    private List<Top> accountFlowList;
    /**
     * Overwritten on every getView call with the position just bound.
     */
    int currentPosition;
    private String showStr;

    public ExerciseContentList2Adapter(Context context) {
        this.context = context;
        // Starts as an empty list, never null, so getCount works before anything is added.
        accountFlowList = new ArrayList<Top>(0);
    }

    /**
     * @param accountFlows
     * @describe:增加运动内容列表
     */
    public void addExerciseContentList(List<Top> accountFlows) {
        // Appends after existing entries; the widget shows them only once it is told the data
        // changed.
        accountFlowList.addAll(accountFlows);
    }

    public void addExerciseContent(Top accountFlow) {
        accountFlowList.add(accountFlow);
    }

    /**
     * @describe:清空运动内容列表
     */
    public void clear() {
        accountFlowList.clear();
    }

    @Override
    public int getCount() {
        return accountFlowList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountFlowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holds the position of the most recent bind, not necessarily a visible or tapped row.
        currentPosition = position;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exercise_content, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tv_step);
            viewHolder.ivAbout = (ImageView) convertView.findViewById(R.id.img_about);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Top top = (Top) getItem(position);
        viewHolder.tvName.setText(top.getTitle());//第一句话
        // A total of 12, for example, is shown as "共计12人".
        viewHolder.tvTotal.setText("共计" + top.getTotal() + "人");//第二句
        viewHolder.tvTitle.setText(top.getSchedule().getTitle());//第三句
        // Keyed tags sit beside the plain tag, so the title and id can ride on the row without
        // replacing the ViewHolder.
        convertView.setTag(R.id.tag_first, accountFlowList.get(position).getTitle());
        convertView.setTag(R.id.tag_second, accountFlowList.get(position).getId());
        // A new listener is attached on every bind, so a recycled icon never keeps an older row's
        // handler.
        viewHolder.ivAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuUser = (Schedules) v.getTag();
                ExerciseInfoDialog actionDialog = new ExerciseInfoDialog(context);
                WindowManager.LayoutParams params = actionDialog.getWindow().getAttributes();
                // LEFT|TOP gravity makes params.x and params.y offsets from the window's top-left
                // corner.
                actionDialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);

                int[] location = new int[2];
                // The icon's position within the window is the anchor for the dialog.
                v.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                // The dialog starts 120 dp right of the icon's left edge, e.g. icon x 40 px gives
                // 40 + dip2px(120).
                params.x = x + DensityUtil.dip2px(120f);
                actionDialog.getWindow().setAttributes(params);

                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                int height = wm.getDefaultDisplay().getHeight();
                // On a 1920 px tall display an icon at y 700 is in the upper half (700 < 960), so
                // the dialog sits 10 dp above it; lower icons get it 120 dp above with the flag
                // set to true.
                if (y < height / 2) {
                    params.y = y - DensityUtil.dip2px(10f);
                    actionDialog.setBackgroundSetting(false, "#CC5BA83E", 80f);
                } else {
                    params.y = y - DensityUtil.dip2px(120f);
                    actionDialog.setBackgroundSetting(true, "#CC5BA83E", 80f);
                } 
                // The dialog is given an empty array of lines to show.
                actionDialog.setTextView(new String[0]);
                actionDialog.show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tvName;//第一句
        private TextView tvTotal;//第二句
        private TextView tvTitle;//第三句里标题
        private ImageView ivAbout;
    }
}
