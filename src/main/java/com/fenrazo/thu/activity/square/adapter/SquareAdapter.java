/*
 * Shows square activities as rows with a banner image, a title and a schedule-state label. The
 * constructor reads the screen size once. It fixes the image width to the screen width and the
 * height to one eighth of the screen height. getView uses that height for the image view's layout.
 * It uses both values as the size requested from a thumbnail service, whose URL is built by
 * appending each activity's banner value. Images load through Universal Image Loader, with a
 * default drawable as the placeholder option.
 */
package com.fenrazo.thu.activity.square.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Square_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SquareAdapter extends BaseAdapter {

    private Context context;
    private ViewHolder vh;
    private List<Square_Activity.Activities> bannerImgList ;
    private int width;
    private int height;

    public SquareAdapter(Context context, List<Square_Activity.Activities> bannerImgList) {
        this.context = context;
        this.bannerImgList = bannerImgList;
        // Integer division; for example, a 1080x1920 screen gives width 1080 and height 240.
        width = FenraZoApp.getScreenWidth();
        height = FenraZoApp.getScreenHeight() / 8;
    }

    @Override
    public int getCount() {
        if (bannerImgList == null) {
            return 0;
        }else {
            return bannerImgList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return bannerImgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.square_item,null);
            vh = new ViewHolder();
            vh.square_image = (ImageView) convertView.findViewById(R.id.square_image);
            // Full width with the computed height, set only once when the row is inflated;
            // recycled rows keep it.
            vh.square_image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT , height));
            vh.square_title = (TextView) convertView.findViewById(R.id.square_title);
            vh.square_state = (TextView) convertView.findViewById(R.id.square_state);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The width and height query values are the constructor's fields, and the banner string
        // from getBanners is appended directly after src= in the next line.
        String thumbParams = "http://api.appservice.example/bin/image/thumb" + "?width=" + width + "&height=" + height + "&src=";
        String pic = thumbParams + bannerImgList.get(position).getBanners();
        ImageLoader.getInstance().displayImage(pic, vh.square_image, FenraZoApp.getImageOptions(R.drawable.default_ad1));
        vh.square_title.setText(bannerImgList.get(position).getTitle());
        // Maps the four known schedule_state codes to display labels; any other code sets no label
        // text in this call.
        if (bannerImgList.get(position).getSchedule().getSchedule_state().equals("schedule_ok")) {
            vh.square_state.setText("进行中");
        } else if (bannerImgList.get(position).getSchedule().getSchedule_state().equals("schedule_not_begin")){
            vh.square_state.setText("未开始");
        }else if (bannerImgList.get(position).getSchedule().getSchedule_state().equals("schedule_has_end")){
            vh.square_state.setText("已完结");
        }else if (bannerImgList.get(position).getSchedule().getSchedule_state().equals("schedule_unfound")){
            vh.square_state.setText("未找到");
        }
        return convertView;
    }


    class ViewHolder{
        ImageView square_image ;
        TextView square_title ;
        TextView square_state ;
    }

}
