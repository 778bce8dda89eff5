/*
 * Bottom navigation bar of five image-and-label buttons inflated from one layout. init builds
 * three parallel arrays of image, label and background views and tags each image with its index. A
 * click reads that tag, resets the previously highlighted background to black, highlights the new
 * one, and reports the position and click coordinates to the registered listener. lastButton
 * carries the highlighted index between clicks and starts at -1 for none.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;

public class FiveBtnBottomBar extends LinearLayout implements View.OnClickListener {
    /**
     * Base value for button tags; with 0, each tag equals its array index, and onClick relies on
     * this as the lower bound.
     */
    private static final int TAG_0 = 0;

    private ImageView[] imgViews;

    private TextView[] txtViews;

    private LinearLayout[] bgLayouts;

    /**
     * Index of the currently highlighted button, or -1 before any selection; setNormalState
     * ignores -1.
     */
    private int lastButton = -1;

    private Context mContext;

    private final int max_size = 5;

    private OnItemChangedListener onItemChangedListener;

    public FiveBtnBottomBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FiveBtnBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Each array is applied only when it has exactly five entries, so an array of the wrong length
     * is skipped silently while the other array may still apply.
     */
    public void set5BtnsImgAndTitleResIds(int[] btnIds, int[] strIds) {
    	if (btnIds.length == max_size) {
    		for (int i = 0; i < max_size; i++) {
    			imgViews[i].setBackgroundResource(btnIds[i]);
    		}
    	}
    	if (strIds.length == max_size) {
    		for (int i = 0; i < max_size; i++) {
    			txtViews[i].setText(strIds[i]);
    		}
    	}
    }

    public void setHomeButtonView() {
    	int[] btnIds = {R.drawable.bottom_index,
    					R.drawable.bottom_nearby,
    			        R.drawable.bottom_ranking,
    			        R.drawable.bottom_contact,
    			        R.drawable.bottom_plant};
    	int[] strIds = {R.string.home_btn_home,
    			        R.string.home_btn_near,
    			        R.string.home_btn_rank,
    			        R.string.home_btn_contact,
    			        R.string.home_btn_plant};
    	
    	set5BtnsImgAndTitleResIds(btnIds, strIds);
    }
    
    private void init() {
        imgViews = new ImageView[max_size];
        txtViews = new TextView[max_size];
        bgLayouts = new LinearLayout[max_size];
        // inflate bottom navigator
        LayoutInflater infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomBar = infalter.inflate(R.layout.bottom_space_bar, null);
        // Weight 1 lets the inflated bar share space inside this LinearLayout.
        bottomBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        // get ImageView id includes imageView and TextView
        imgViews[0] = (ImageView) bottomBar.findViewById(R.id.iv_btn_1);
        imgViews[1] = (ImageView) bottomBar.findViewById(R.id.iv_btn_2);
        imgViews[2] = (ImageView) bottomBar.findViewById(R.id.iv_btn_3);
        imgViews[3] = (ImageView) bottomBar.findViewById(R.id.iv_btn_4);
        imgViews[4] = (ImageView) bottomBar.findViewById(R.id.iv_btn_5);

        // onClick reads this tag back as the button's position.
        for (int i = 0; i < 5; i++) {
            imgViews[i].setOnClickListener(this);
            imgViews[i].setTag(i + TAG_0);
        }
        // get LinearLayout id
        bgLayouts[0] = (LinearLayout) bottomBar.findViewById(R.id.ly_btn_1);
        bgLayouts[1] = (LinearLayout) bottomBar.findViewById(R.id.ly_btn_2);
        bgLayouts[2] = (LinearLayout) bottomBar.findViewById(R.id.ly_btn_3);
        bgLayouts[3] = (LinearLayout) bottomBar.findViewById(R.id.ly_btn_4);
        bgLayouts[4] = (LinearLayout) bottomBar.findViewById(R.id.ly_btn_5);

        // get TextView id
        txtViews[0] = (TextView) bottomBar.findViewById(R.id.tv_btn_1);
        txtViews[1] = (TextView) bottomBar.findViewById(R.id.tv_btn_2);
        txtViews[2] = (TextView) bottomBar.findViewById(R.id.tv_btn_3);
        txtViews[3] = (TextView) bottomBar.findViewById(R.id.tv_btn_4);
        txtViews[4] = (TextView) bottomBar.findViewById(R.id.tv_btn_5);

        addView(bottomBar);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Reset the old highlight before applying the new one, so only one background stays
        // highlighted.
        if (position < max_size && position >= TAG_0) {
            setNormalState(lastButton);
            setSelectedState(position,v.getX(),v.getY());
        }
    }

    /**
     * Highlighting, the callback and the update of lastButton all happen only when a listener is
     * set and position is not -1. Without a listener the call does nothing, so register a listener
     * before calling this to pick a default tab.
     */
    public void setSelectedState(int position, double X, double Y) {
        if (position > bgLayouts.length) {
            throw new RuntimeException("the value of default bar item can not bigger than string array's length");
        }

        if (position != -1 && onItemChangedListener != null) {
            bgLayouts[position].setBackgroundColor(getResources().getColor(R.color.bottom_bg));
            onItemChangedListener.onItemChanged(position,X,Y);
            lastButton = position;
        }
    }

    /**
     * Restores the black background of a previously highlighted index; -1 means there is nothing
     * to restore.
     */
    private void setNormalState(int position) {
        if (position > bgLayouts.length) {
            throw new RuntimeException("the value of default bar item can not bigger than string array's length");
        }
        if (position != -1) {
            bgLayouts[position].setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Receives the new index and the clicked view's X and Y from View.getX and View.getY, widened
     * to double.
     */
    public interface OnItemChangedListener {
        public void onItemChanged(int position,double X,double Y);
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }
}
