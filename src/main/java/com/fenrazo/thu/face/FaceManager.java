/*
 * Static registry that merges predefined, extended and custom faces, in that order, into one
 * shared list. init must run with a context before the first getFaceManager call. Otherwise
 * getFaceManager logs and returns null. Each new instance rebuilds the static list.
 */
package com.fenrazo.thu.face;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FaceManager {
    private static FaceManager sFaceManager = null;
    private static Context mContext = null;
    private static List<Face> sFaceList = null;
    
	public static void init(Context mContext) {
        FaceManager.mContext = mContext;
        sFaceManager = new FaceManager();
    }
    
	private FaceManager() {
		InitFaceList();
    }
	
	/**
	 * List order sets priority when the watcher matches names, so predefined names are tried
	 * before extended and custom ones.
	 */
	private void InitFaceList() {
		sFaceList = new ArrayList<Face>();
		sFaceList.addAll(PreDefinedFace.InitPreDefinedFaceList(mContext));
		sFaceList.addAll(ExtendFace.InitExtendFaceList(mContext));
		sFaceList.addAll(CustomFace.InitCustomFaceList(mContext));
	}
	
	public void getFaceFromServer(){
		
	}
	
	public List<Face> getFaceList() {
		return sFaceList;
	}
	
    /**
     * 得到FaceManager实例
     * @return 返回FaceManager实例
     */
	public static FaceManager getFaceManager() {
		
		// Built lazily when the list is missing, which needs a context saved by an earlier init.
		if (sFaceList == null) {
			if (mContext == null) {
				Log.d("face manager", "face manager context is null");
				return null;
			}
			
			sFaceManager = new FaceManager();
		}
		
		return sFaceManager;
	}
}
