/*
 * Popup menu that builds one row per icon and label on demand, inside an indicator-shaped
 * background. setMenuView inflates the rows into the action layout and then sizes the background
 * to fit them. setBackgroundSetting styles the background's triangle and colour.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.DensityUtil;

public class HorizontalMenuDialog extends Dialog{

    private RoundAndIndicatorView indicatorView;
    
    private LinearLayout lybackground;
    
    // height in dp per menu item
    private float margin = 70;
    
    
    public HorizontalMenuDialog(Context context) {
        super(context,R.style.menudialog);
        setContentView(R.layout.dialog_horizontal_menu);
        setCanceledOnTouchOutside(true);
        findView();
    }
    
    private void findView(){
        indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
        lybackground = (LinearLayout) findViewById(R.id.ly_action);
    }

    public void setBackgroundSetting(boolean isTriangleDown, int color, float trioffset) {
        indicatorView.setTriangleDown(isTriangleDown);
        indicatorView.setBackgroundColor(color);
        indicatorView.setTriangleOffset(trioffset);
    }
    
    /**
     * resIds sets the number of rows. textIds must be at least as long. listeners may be null or
     * shorter, and any rows beyond its length get no click handler.
     */
    public void setMenuView(int[] resIds,int[] textIds,View.OnClickListener[] listeners){
        for(int i=0;i<resIds.length;i++){
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_menu_action, null);
            ImageView imgicon = (ImageView) view.findViewById(R.id.img_avator);
            TextView textview = (TextView) view.findViewById(R.id.tv_title);
            imgicon.setImageResource(resIds[i]);
            textview.setText(textIds[i]);
            if (listeners != null && i < listeners.length) {
                view.setOnClickListener(listeners[i]);
            }
            lybackground.addView(view);
        }
        ViewGroup.LayoutParams nparams = indicatorView.getLayoutParams();
        // Height scales with the row count: three items give 3 × 70 = 210 dp, converted to pixels.
        // Width is fixed at 110 dp.
        nparams.height = DensityUtil.dip2px((resIds.length)*margin);
        nparams.width = DensityUtil.dip2px(110);
    }
    
}
