/*
 * Loads user-defined faces from the "customFaceConfig" preferences and draws each one from an
 * image under /images/user/. InitCustomFaceList must run before getFaceDrawable, because it stores
 * the Context that the drawable lookup reads.
 */
package com.fenrazo.thu.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

public class CustomFace implements Face {
    /**
     * Shared by all instances and null until InitCustomFaceList runs.
     */
    private static Context mContext = null;
    
	private static final String EXTEND_FACE_CFG_FILE = "customFaceConfig";
	private String faceDescription;
	private String faceName;

	public CustomFace(String faceName, String faceDescription) {
		this.faceName = faceName;
		this.faceDescription = faceDescription;
	}

	public static List<CustomFace> InitCustomFaceList(Context mContex) {
		mContext = mContex;
		List<CustomFace> customFaceList = new LinkedList<CustomFace>();

		SharedPreferences sp = mContex.getSharedPreferences(
				EXTEND_FACE_CFG_FILE, Context.MODE_PRIVATE);

		// Reads entries 0 to count-1: count 2 reads cfn0, cfd0, cfn1 and cfd1. A missing key falls
		// back to its own key name, and a missing count gives an empty list.
		int count = sp.getInt("count", 0);
		for (int i = 0; i < count; ++i) {
			customFaceList.add(new CustomFace(sp.getString("cfn" + i, "cfn"
					+ i), sp.getString("cfd" + i, "cfd" + i)));
		}

		return customFaceList;
	}

	@Override
	public FaceType getFaceType() {
		return FaceType.ExtendFace;
	}

	public String getFaceName() {
		// Example: faceName "smile" gives "(:smile)".
		return "(:" + faceName + ")";
	}

	public String getFaceDescription() {
		return faceDescription;
	}

	@Override
	public Drawable getFaceDrawable() {
		// Uses faceName as the file name exactly, with no extension added.
		Drawable customDrawable = new BitmapDrawable(
				mContext.getResources(), "/images/user/" + faceName); 
		return customDrawable;
	}

}
