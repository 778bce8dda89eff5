/*
 * Builds a white tab strip in which setData fills a horizontal RadioGroup with one RadioButton per
 * title and adds a thin bar along the bottom. Checking a button moves that bar under it, recolors
 * the titles and, if a ViewPager is attached, turns it to the same page. setViewPager closes the
 * loop the other way by checking the matching button when the pager selects a page. Button ids
 * equal their positions, so ids, child indexes and page numbers are used interchangeably. setData
 * must run before any button is checked, because the bar exists only after it.
 */
package com.fenrazo.thu.ui.button;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * 选择菜单
 */
public class SelectButton extends RelativeLayout {
    private RadioGroup radioGroup;
    /**
     * The bottom indicator bar, which stays null until setData creates it.
     */
    private View view;
    /**
     * This is optional, and it stays null unless setViewPager is called; the check listener then
     * skips paging.
     */
    private ViewPager viewPager;
    private Context context;

    public SelectButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Skips building children in the layout editor's preview.
        if (!isInEditMode())
            initView();
    }

    public SelectButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (!isInEditMode())
            initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.White));
        radioGroup = new RadioGroup(context);
        radioGroup.setId(R.id.radioGroup);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        addView(radioGroup);

        ViewSetting.setViewSize(radioGroup, 80, 0);

        // 当前按钮
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This works because setData gives each button an id equal to its child index, so
                // the bar jumps to the checked button's current x position.
                view.setX(group.getChildAt(checkedId).getX());
                if (viewPager != null) {
                    viewPager.setCurrentItem(checkedId);
                }
                // 字体
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Only the checked title gets the accent color, and every other title goes
                    // back to the default black.
                    if (group.getChildAt(i).getId() != checkedId) {
                        ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.new_black_color));
                    } else {
                        ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.fenrazo_style));
                    }

                }

            }
        });
    }

    public void setData(String[] title) {
        for (int i = 0; i < title.length; i++) {
            RadioButton radioButton = (RadioButton) View.inflate(context, R.layout.layout_radiobutton, null);
            // The id equals the position, which lets the check listener and the pager callback map
            // between buttons, children and pages.
            radioButton.setId(i);
            radioButton.setText(title[i]);
            // The first title starts highlighted to match the bar, which begins at x 0 under the
            // first button.
            if (i == 0) {
                radioButton.setTextColor(getResources().getColor(R.color.fenrazo_style));
            } else {
                radioButton.setTextColor(getResources().getColor(R.color.new_black_color));
            }
            ViewSetting.setTextSize(radioButton, 32);
            radioGroup.addView(radioButton);
            // Each button gets an equal integer share of 640: four titles give 160 each, while
            // three give 213 each and drop the remainder.
            ViewSetting.setViewSize(radioButton, 80, 640 / title.length);
        }

        view = new View(context);
        // The bar is one button wide and 4 high. An empty title array skips the loop and throws
        // ArithmeticException here from 640 / 0.
        LayoutParams view_params = new LayoutParams(ViewSetting.getWidth(640 / title.length), ViewSetting.getHeight(4));
        view_params.addRule(ALIGN_PARENT_BOTTOM);
        view.setBackgroundColor(getResources().getColor(R.color.fenrazo_style));
        addView(view, view_params);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Replaces any page listener already set on the pager, and only page selection is acted
        // on.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Checking the button fires the group's listener, which moves the bar, recolors the
            // titles and calls setCurrentItem with this same index.
            @Override
            public void onPageSelected(int i) {
                ((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

}
