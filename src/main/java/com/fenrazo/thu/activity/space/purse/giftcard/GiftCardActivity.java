/*
 * Gift card screen with three swipeable tabs: gift card orders, the user's gift cards and spending
 * records. TITLE sets both the tab count and the tab labels, and the adapter maps positions 0 to 2
 * to their fragments. A page-change listener keeps the center title in step with the selected tab.
 * The title bar's right button opens NewBuyGifCarActivity.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.NewBuyGifCarActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.fragment.ExpenseGiftCardFragment;
import com.fenrazo.thu.activity.space.purse.giftcard.fragment.GiftCardFragment;
import com.fenrazo.thu.activity.space.purse.giftcard.fragment.MyGiftCardFragment;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

/**
 * 礼品卡页面
 */
public class GiftCardActivity extends BaseActivity_2 {
    private ViewPager pager;
    private static final String TAG = "GiftCardActivity";
    /**
     * Tab labels shared by the adapter; onPageSelected and the initial title repeat these same
     * strings, so a change here has to be made there too.
     */
    private static String[] TITLE = new String[]{"礼品卡订单", "我的礼品卡", "消费记录"};
    private TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the views inflated from the layout, including
        // the indicator, pick up its styles.
        setTheme(R.style.StyledIndicators);
        setContentView(R.layout.activity_giftcard);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "礼品卡订单", R.drawable.bottom_wallet);
        initView();
        fenraZoTitle.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NewBuyGifCarActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.title_textView_center);
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator is bound to the pager first; the page-change listener is then registered
        // on the indicator rather than on the pager.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 leave the title unchanged.
                if (position == 0) {
                    tv_title.setText("礼品卡订单");
                } else if (position == 1) {
                    tv_title.setText("我的礼品卡");
                } else if (position == 2) {
                    tv_title.setText("消费记录");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 回调接口
     */
    public interface PriorityListener {
        /**
         * Callback with one method that receives a message string; nothing in this class
         * implements or calls it.
         */
        void refreshPriorityUI(String msg);
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // so each tab fragment is created once and kept. Positions past 2 would return null,
            // but getCount stops at 3.
            return position == 0 ? new GiftCardFragment() : position == 1 ? new MyGiftCardFragment() :
                    position == 2 ? new ExpenseGiftCardFragment() : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the lookup in range, e.g. position 4 maps to index 1.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }


}
