/*
 * Common view of a face: its category, text name and image.
 */
package com.fenrazo.thu.face;

import android.graphics.drawable.Drawable;

public interface Face {
	FaceType getFaceType();

	String getFaceName();

	Drawable getFaceDrawable();
}
