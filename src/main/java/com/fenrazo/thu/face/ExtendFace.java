/*
 * Builds the extension faces listed in the "extendFaceConfig" preferences and draws each one from
 * a PNG under /images/extension/. InitExtendFaceList must be called before getFaceDrawable, since
 * it sets the static Context that the drawable lookup uses.
 */
package com.fenrazo.thu.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

public class ExtendFace implements Face {

	private static final String EXTEND_FACE_CFG_FILE = "extendFaceConfig";
	/**
	 * Static, so the last Context passed to InitExtendFaceList serves every instance.
	 */
	private static Context mContext = null;
	private String faceName;
	private String faceDescription;

	public ExtendFace(String faceName, String faceDescription) {
		this.faceName = faceName;
		this.faceDescription = faceDescription;

	}

	public static List<ExtendFace> InitExtendFaceList(Context mContex) {
		mContext = mContex;
		List<ExtendFace> extendFaceList = new LinkedList<ExtendFace>();

		SharedPreferences sp = mContex.getSharedPreferences(
				EXTEND_FACE_CFG_FILE, Context.MODE_PRIVATE);

		// Reads keys efn0/efd0 up to efn(count-1)/efd(count-1). With no stored count the loop is
		// skipped and the list is empty, and a missing entry defaults to its key, such as "efn3".
		int count = sp.getInt("count", 0);
		for (int i = 0; i < count; ++i) {
			extendFaceList.add(new ExtendFace(sp.getString("efn" + i, "efn"
					+ i), sp.getString("efd" + i, "efd" + i)));
		}

		return extendFaceList;
	}

	@Override
	public FaceType getFaceType() {
		return FaceType.ExtendFace;
	}

	public String getFaceName() {
		// Example: "wink" is shown as "(wink)".
		return "(" + faceName + ")";
	}

	public String getFaceDescription() {
		return faceDescription;
	}

	@Override
	public Drawable getFaceDrawable() {
		// Appends ".png", so "wink" loads /images/extension/wink.png.
		Drawable extendDrawable = new BitmapDrawable(
				mContext.getResources(), "/images/extension/" + faceName + ".png"); 
		
		return extendDrawable;
	}

}
