/*
 * Holds a label, click listener and bitmap for an extra share-panel entry.
 */
package com.fenrazo.thu.activity.share.oneKeyShare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    public String label;
    public View.OnClickListener listener;
    public Bitmap logo;
}
