/*
 * Gives a picture and its photo id for each implementing class.
 */
package com.fenrazo.thu.model;

public interface IPhoto {

	/**
	 * 图片及Id
	 */
	String getPic();

	String getPhotoId();

}
