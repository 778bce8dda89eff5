/*
 * Dialog that shows six text fields over an indicator background and closes when touched outside.
 * The constructor binds the views; setBackgroundSetting then styles the background and setTextView
 * fills in the texts.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenrazo.thu.R;

public class ExerciseInfoDialog extends Dialog{

    private TextView textView01,textView02,textView03,textView04,textView05,textView06;
    private RoundAndIndicatorView indicatorView;
	
    public ExerciseInfoDialog(Context context) {
        super(context,R.style.menudialog);
        setContentView(R.layout.dialog_exercise_info);
        setCanceledOnTouchOutside(true);
        findView();
    }
    
    private void findView(){
    	indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
    	textView01 = (TextView) findViewById(R.id.rule);
    	textView02 = (TextView) findViewById(R.id.area);
    	textView03 = (TextView) findViewById(R.id.source);
    	textView04 = (TextView) findViewById(R.id.place);
    	textView05 = (TextView) findViewById(R.id.worksRule);
    	textView06 = (TextView) findViewById(R.id.passRule);
    }

    /**
     * Passes the triangle direction, the colour string and the triangle offset straight to the
     * indicator view.
     */
    public void setBackgroundSetting(boolean isTriangleDown, String color, float trioffset) {
        indicatorView.setTriangleDown(isTriangleDown);
        indicatorView.setBackgroundColor(color);
        indicatorView.setTriangleOffset(trioffset);
    }
    
    /**
     * Expects at least six entries, mapped in order to the rule, area, source, place, worksRule
     * and passRule views; fewer entries throw ArrayIndexOutOfBoundsException.
     */
    public void setTextView(String[] texts){
    	textView01.setText(texts[0]);
    	textView02.setText(texts[1]);
    	textView03.setText(texts[2]);
    	textView04.setText(texts[3]);
    	textView05.setText(texts[4]);
    	textView06.setText(texts[5]);
    }
}
