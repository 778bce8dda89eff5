/*
 * Predefined faces built from a fixed table of name text and drawable resource id pairs. A static
 * factory turns each row into an instance and stores the context that every instance later uses to
 * load its image. So InitPreDefinedFaceList must run before any getFaceDrawable call. FaceManager
 * calls it as the first source.
 */
package com.fenrazo.thu.face;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenrazo.thu.R;

import java.util.LinkedList;
import java.util.List;

public class PreDefinedFace implements Face {
	private String faceName;
	private int faceDrawableID;
	/**
	 * Shared by all instances; set only by InitPreDefinedFaceList, and needed by getFaceDrawable.
	 */
	private static Context context = null;
	/**
	 * Each row is {name text, drawable resource id}. The name is the exact text the watcher
	 * searches for. Row order is list order and thus match priority. Changing a row's types breaks
	 * the casts in InitPreDefinedFaceList.
	 */
	public static Object[][] preDefinedData = { 
		{ "[U+1f604]", R.drawable.smiles_01_01 }, 
		{ "[U+1f60a]", R.drawable.smiles_01_02 }, 
		{ "[U+1f603]", R.drawable.smiles_01_03 }, 
		{ "[U+1f609]", R.drawable.smiles_01_05 }, 
		{ "[U+1f60d]", R.drawable.smiles_01_06 }, 
		{ "[U+1f618]", R.drawable.smiles_01_07 }, 
		{ "[U+1f61a]", R.drawable.smiles_01_08 }, 
		{ "[U+1f633]", R.drawable.smiles_01_09 }, 
		{ "[U+1f60c]", R.drawable.smiles_01_10 }, 
		{ "[U+1f601]", R.drawable.smiles_01_11 }, 
		{ "[U+1f61c]", R.drawable.smiles_02_01 }, 
		{ "[U+1f613]", R.drawable.smiles_02_05 }, 
		{ "[U+1f614]", R.drawable.smiles_02_06 },
		{ "[U+1f61e]", R.drawable.smiles_02_07 }, 
		{ "[U+1f625]", R.drawable.smiles_02_09 }, 
		{ "[U+1f630]", R.drawable.smiles_02_10 }, 
		{ "[U+1f628]", R.drawable.smiles_02_11 }, 
		{ "[U+1f62d]", R.drawable.smiles_03_03 }, 
		{ "[U+1f602]", R.drawable.smiles_03_04 },
		{ "[U+1f632]", R.drawable.smiles_03_05 }, 
		{ "[U+1f631]", R.drawable.smiles_03_06 }, 
		{ "[U+1f621]", R.drawable.smiles_03_08 }, 
		{ "[U+1f62a]", R.drawable.smiles_03_09 }, 
		{ "[U+1f637]", R.drawable.smiles_03_10 }, 
		{ "[U+2764]",  R.drawable.smiles_04_07 }, 
		{ "[U+1f494]", R.drawable.smiles_04_08 }, 
		{ "[U+1f525]", R.drawable.smiles_05_10 },
		{ "[U+1f44d]", R.drawable.smiles_06_01 }, 
		{ "[U+1f44e]", R.drawable.smiles_06_02 }, 
		{ "[U+1f44c]", R.drawable.smiles_06_03 }, 
		{ "[U+270a]",  R.drawable.smiles_06_05 }, 
		{ "[U+270c]",  R.drawable.smiles_06_06 }, 
		{ "[U+1f64f]", R.drawable.smiles_07_04 }, 
		{ "[U+261d]",  R.drawable.smiles_07_05 }, 
		{ "[U+1f463]", R.drawable.smiles_10_05 }, 
		{ "[U+1f48b]", R.drawable.smiles_10_06 }, 
		{ "[U+1f47b]", R.drawable.bells_02_01 }, 
		{ "[U+1f389]", R.drawable.bells_02_06 }, 
		{ "[U+1f4b0]", R.drawable.bells_05_06 }, 
		{ "[U+1f52b]", R.drawable.bells_05_10 }, 
		{ "[U+1f48a]", R.drawable.bells_05_11 }, 
		{ "[U+1f3c6]", R.drawable.bells_07_05 }, 
		{ "[U+1f3a4]", R.drawable.bells_08_02 }, 
		{ "[U+1f380]", R.drawable.bells_09_06 }, 
		{ "[U+1f37b]", R.drawable.bells_10_08 }, 
		{ "[U+1f374]", R.drawable.bells_10_11 }, 
		{ "[U+1f382]", R.drawable.bells_12_07 }, 
		{ "[U+1f349]", R.drawable.bells_12_11 },
		{ "[U+2600]",  R.drawable.flowers_01_01 }, 
		{ "[U+1f319]", R.drawable.flowers_01_05 }, 
		{ "[U+26a1]",  R.drawable.flowers_01_06 }, 
		{ "[U+1f437]", R.drawable.flowers_02_08 }, 
		{ "[U+1f339]", R.drawable.flowers_04_11 }, 
		{ "[U+1f33b]", R.drawable.flowers_05_01 }, 
		{ "[U+1f334]", R.drawable.flowers_05_06 } 
		};

	/**
	 * Builds a new list of one face per table row on each call, and replaces the shared context
	 * first. Row values are cast to String and Integer, with the Integer unboxed to int. A row of
	 * any other shape throws ClassCastException.
	 */
	public static List<PreDefinedFace> InitPreDefinedFaceList(Context context) {
		PreDefinedFace.context = context;
		List<PreDefinedFace> preDefinedFaceList = new LinkedList<PreDefinedFace>();
		
		for (Object[] tem : preDefinedData) {
			preDefinedFaceList.add(new PreDefinedFace((String) tem[0],
					(Integer) tem[1]));
		}
		
		return preDefinedFaceList;
	}

	public PreDefinedFace(String faceName, int faceDrawableID) {
		this.faceName = faceName;
		this.faceDrawableID = faceDrawableID;
	}

	@Override
	public FaceType getFaceType() {
		return FaceType.PreDefinedFace;
	}

	@Override
	public String getFaceName() {
		return faceName;
	}

	/**
	 * Loads the resource again on each call instead of caching it, using the static context.
	 */
	@Override
	public Drawable getFaceDrawable() {
		Drawable preDefinedDrawable = context.getResources().getDrawable(
				faceDrawableID);
		return preDefinedDrawable;
	}

}
