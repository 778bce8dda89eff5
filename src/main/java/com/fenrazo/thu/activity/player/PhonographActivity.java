/*
 * Displays the activity_phonograph layout on creation and holds no state or other behavior.
 */
package com.fenrazo.thu.activity.player;

import android.app.Activity;
import android.os.Bundle;

import com.fenrazo.thu.R;

public class PhonographActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonograph);

    }

}
