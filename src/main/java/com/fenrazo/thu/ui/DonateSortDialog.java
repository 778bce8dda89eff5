/*
 * Shows a dialog with a non-cycling wheel of sort choices and remembers which one was picked. The
 * constructor sets the layout and stores the option array, the wheel adapter and the starting
 * choice, then sets up the wheel. Each selection shows the picked item black and large, its two
 * neighbours gray and small, and stores the matching option for getSortContent to return.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.fenrazo.thu.R;
import com.fenrazo.thu.ui.adapter.DonateTypeAdapter;
import com.fenrazo.thu.ui.wheel.TosAdapterView;
import com.fenrazo.thu.ui.wheel.WheelTextView;
import com.fenrazo.thu.ui.wheel.WheelView;

public class DonateSortDialog extends Dialog{

    //the content selected
    private String sortContent;

    private WheelView wheelView;
    
    private DonateTypeAdapter hourAdapter;

    private final int selectedSize = 25;

    private final int unselectedSize = 20;

    private final int unselectedColor = Color.GRAY;

    private final int selectedColor = Color.BLACK;

    private String[] sortTypes;
    
    public DonateSortDialog(Context context, String[] sortT,DonateTypeAdapter houAdapter,String sortC) {
        super(context, R.style.DonateSortDialog);
        setContentView(R.layout.dialog_donate_sort);
        sortTypes = sortT;
        hourAdapter = houAdapter;
        sortContent = sortC;
        initView();
    }

    private void initView() {
        wheelView = (WheelView) findViewById(R.id.wv_report_content);

        wheelView.setScrollCycle(false);

        wheelView.setAdapter(hourAdapter);
        // The first item is styled here by hand, because the listener below only restyles items on
        // later selections.
        wheelView.setSelection(0, true);
        ((WheelTextView) wheelView.getSelectedView()).setTextColor(selectedColor);
        ((WheelTextView) wheelView.getSelectedView()).setTextSize(selectedSize);

        wheelView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {

                ((WheelTextView) view).setTextColor(selectedColor);
                ((WheelTextView) view).setTextSize(selectedSize);
                // The tag is parsed as an int and used both as a child index and as an index into
                // sortTypes. For example, tag "2" with five children grays children 1 and 3 and
                // stores sortTypes[2].
                int index = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                // These bounds checks skip the missing neighbour at either end of the wheel.
                if (index < count - 1) {
                    ((WheelTextView) parent.getChildAt(index + 1)).setTextColor(unselectedColor);
                    ((WheelTextView) parent.getChildAt(index + 1)).setTextSize(unselectedSize);
                }
                if (index > 0) {
                    ((WheelTextView) parent.getChildAt(index - 1)).setTextColor(unselectedColor);
                    ((WheelTextView) parent.getChildAt(index - 1)).setTextSize(unselectedSize);
                }
                sortContent = sortTypes[index];
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });
        
    }

    /**
     * Returns the value passed to the constructor until the user selects an item.
     */
    public String getSortContent() {
        return sortContent;
    }
   
}
